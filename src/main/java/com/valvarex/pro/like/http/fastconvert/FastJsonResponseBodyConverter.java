/*
 * Retrofit response converter that reads the whole HTTP body as UTF-8 text and parses it with
 * fastjson into the Type passed at construction. Each converter instance is bound to one target
 * type.
 */
package com.valvarex.pro.like.http.fastconvert;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import retrofit2.Converter;

final class FastJsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private Type mType;

    FastJsonResponseBodyConverter(Type type) {
        this.mType = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        BufferedSource bufferedSource = Okio.buffer(value.source());
        String tempStr = bufferedSource.readUtf8();
        // The source is closed before parsing, so the body is released even when parsing throws.
        bufferedSource.close();
        // Any parse failure is logged and then rethrown to the caller.
        T t = null;
        try {
            t = JSON.parseObject(tempStr, mType);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("FASTJSON-------->", e.toString());
            throw e;
        }
        return t;
    }
}
