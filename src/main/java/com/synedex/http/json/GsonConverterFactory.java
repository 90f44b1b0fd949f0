package com.synedex.http.json;

import b.ae;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.e;
import retrofit2.m;

/**
 * Converter factory that parses json response bodies with Gson.
 */
public class GsonConverterFactory extends e.a_2 {

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    /**
     * Create factory with default gson.
     */
    public static GsonConverterFactory createDefault(){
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
    public e<ae, ?> a(Type type, Annotation[] annotations, m retrofit) {
        return new GsonResponseBodyConverter<>(gson, type);
    }
}
