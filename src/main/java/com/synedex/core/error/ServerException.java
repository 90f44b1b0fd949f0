/*
 * ApiException2 subtype that GsonResponseBodyConverter throws for the two codes declared below.
 */
package com.synedex.core.error;

/**
 * 服务器要求客户端处理的异常："2000" 需要重新登录，"2001" 签名校验失败。
 */
public class ServerException extends ApiException2 {

    public static final String RELOGIN = "2000";
    public static final String SIGN_ERROR = "2001";

    public ServerException(String code, String message) {
        super(code, message);
    }
}
