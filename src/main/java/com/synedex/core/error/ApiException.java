/*
 * Unchecked request error carrying a string code, a display message and, when built from
 * ApiException2, the server's error body. The constructors differ in where the message comes from:
 * a code lookup, the wrapped exception, or the message itself with code "-1". Many getters are
 * aliases that return the same code, message or body.
 */
package com.synedex.core.error;

import com.synedex.core.model.BaseResponse;

/**
 * 统一的请求异常：错误码、提示信息和服务器返回的错误数据。
 */
public class ApiException extends RuntimeException {

    private final String code;
    private final String msg;
    private BaseResponse error;
    private boolean handled;

    public ApiException(Throwable cause, String code) {
        super(cause);
        this.code = code;
        // The switch in defaultMessage throws NullPointerException on a null code, so callers must
        // pass a code.
        this.msg = defaultMessage(code);
    }

    public ApiException(ApiException2 e) {
        super(e);
        this.code = e.getCode();
        this.msg = e.getErrorMessage();
        this.error = e.getError();
    }

    public ApiException(String msg) {
        super(msg);
        this.code = "-1";
        this.msg = msg;
    }

    private static String defaultMessage(String code) {
        switch (code) {
            case "1002":
                return "网络错误";
            case "10021":
                return "连接超时";
            case "1003":
                return "解析错误";
            case "1004":
                return "权限错误";
            default:
                return "未知错误";
        }
    }

    public String getCode() {
        return code;
    }

    public String getErrorCode() {
        return code;
    }

    /**
     * Returns msg rather than Throwable's message, so a wrapped cause's own text is not shown
     * here.
     */
    @Override
    public String getMessage() {
        return msg;
    }

    public String getErrorMessage() {
        return msg;
    }

    public String getMsg() {
        return msg;
    }

    public String getErrorMsg() {
        return msg;
    }

    public String getDisplayMessage() {
        return msg;
    }

    public BaseResponse getError() {
        return error;
    }

    public BaseResponse getErrorInfo() {
        return error;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
