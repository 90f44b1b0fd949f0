package com.synedex.http.json;

import b.ac;
import b.w;

import c.f;

import com.google.gson.Gson;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import retrofit2.e;

/**
 * Convert entity to json.
 *
 * @param <T> Type.
 */
final class GsonRequestBodyConverter<T> implements e {
    private static final w MEDIA_TYPE = w.a("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final com.google.gson.TypeAdapter<T> adapter;

    @Override
    public Object b(Object value) throws IOException {
        return convert((T) value);
    }

    GsonRequestBodyConverter(Gson gson, com.google.gson.TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    public ac convert(T value) throws IOException {
        c.c_2 buffer = new c.c_2();
        Writer writer = new OutputStreamWriter(buffer.d(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        jsonWriter.close();
        f content = buffer.s();
        return ac.a(MEDIA_TYPE, content);
    }
}
