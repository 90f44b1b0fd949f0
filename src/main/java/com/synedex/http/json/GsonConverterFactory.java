package com.synedex.http.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converter factory that parses json response bodies with Gson.
 */
public class GsonConverterFactory extends Converter.Factory {

    /**
     * A null gson makes the constructor throw NullPointerException.
     */
    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    /**
     * Create factory with default gson.
     */
    public static GsonConverterFactory createDefault(){
        // Uses a Gson with default settings, not the serializeNulls instance the client manager
        // builds.
        return create(new Gson());
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        if (gson == null) {
            throw new NullPointerException(GsonConverterFactory.class.getSimpleName() + ":gson == null");
        }
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        gson.getAdapter(TypeToken.get(type)); // built once here: Gson 2.8 shares half-built adapters of self-referencing types between threads
        return new GsonResponseBodyConverter<>(gson, type);
    }
}
