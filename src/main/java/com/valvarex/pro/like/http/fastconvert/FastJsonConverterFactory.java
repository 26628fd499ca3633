/*
 * A Retrofit converter factory that passes every response type to FastJsonResponseBodyConverter.
 * Only responseBodyConverter is overridden, so request bodies are left to other factories.
 */
package com.valvarex.pro.like.http.fastconvert;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Parses response bodies with FastJson through FastJsonResponseBodyConverter.
 */
public final class FastJsonConverterFactory extends Converter.Factory {

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    private FastJsonConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // It never returns null, so Retrofit uses this converter for every response type, and
        // factories added after it are not asked.
        return new FastJsonResponseBodyConverter<>(type);
    }
}
