/*
 * Retrofit converter that parses the body with Gson and, for BaseResponse results, either throws
 * or stores the returned credentials.
 */
package com.synedex.http.json;

import com.google.gson.Gson;
import com.synedex.core.error.ServerException;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.storage.StorageConfig;
import com.synedex.http.client.NetworkClientManager;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;

/**
 * 响应 JSON 转实体。BaseResponse 中非空的 u/t/v/ts 存入 StorageConfig；
 * state != 1 且 resultcode 为 "2000"（需重新登录）或 "2001"（签名校验失败）时抛出 ServerException。
 */
final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final Type type;

    GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            // An empty body parses to null, which skips the BaseResponse branch and returns null.
            T result = gson.fromJson(value.string(), type);
            if (result instanceof BaseResponse) {
                BaseResponse response = (BaseResponse) result;
                // This check runs before saving, so a relogin or sign-error response never updates
                // the stored credentials.
                if (response.state != 1 && (ServerException.RELOGIN.equals(response.code) || ServerException.SIGN_ERROR.equals(response.code))) {
                    throw new ServerException(response.code, response.msg);
                }
                StorageConfig.getInstance(NetworkClientManager.getInstance().application)
                        .save(response.u, response.t, response.v, response.ts);
            }
            return result;
        } finally {
            value.close();
        }
    }
}
