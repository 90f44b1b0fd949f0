/*
 * Unchecked exception that carries a string error code, its own copy of the message and an
 * optional BaseResponse with business error details. The message-only constructor falls back to
 * DEFAULT_CODE. Setters can change code, message and error after construction, and a handled flag
 * lets a catcher mark it as dealt with.
 */
package com.synedex.core.error;

import com.synedex.core.model.BaseResponse;

/**
 * Exception carrying an error code, a message and an optional error response.
 */
public class ApiException2 extends RuntimeException {

    protected final static String DEFAULT_CODE = "-1";
    /** Exception code **/
    protected String code;
    /** Exception message **/
    protected String message;
    /** Business exception info **/
    protected BaseResponse error;

    /**
     * False until setHandled(true) is called; no constructor sets it.
     */
    protected boolean handled;
    public ApiException2(String code, String message){
        super(message);
        this.code = code;
        this.message = message;
    }

    public ApiException2(String code, String message, BaseResponse error){
        super(message);
        this.code = code;
        this.message = message;
        this.error = error;
    }

    public ApiException2(String message){
        super(message);
        this.code = DEFAULT_CODE;
        this.message = message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Changes only this field, which getErrorMessage and toString read; getMessage() still returns
     * the text passed to super at construction.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public void setError(BaseResponse error) {
        this.error = error;
    }

    public String getCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }

    public BaseResponse getError() {
        return error;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    @Override
    public String toString() {
        // Replaces Throwable's format, so the class name is left out; code -1 with message timeout
        // gives "code=-1, msg=timeout".
        return String.format("code=%s, msg=%s", code, message);
    }


}
