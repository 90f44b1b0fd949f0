/*
 * Immutable wrapper around one response payload of type T, which may be null.
 */
package com.synedex.core.http.result;

public class ApiResponse<T> {

    private final T data;

    public ApiResponse(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
