/*
 * Server-side subtype of ApiException2 that only forwards to two of its parent's constructors.
 */
package com.synedex.core.error;

import com.synedex.core.model.BaseResponse;

public class ServerException2 extends ApiException2 {

    public ServerException2(String code, String message, BaseResponse error){
        super(code, message, error);
    }

    public ServerException2(String message){
        super(message);
    }
}
