/*
 * Gson-mapped, serializable response envelope carrying a numeric state, message, code, server
 * signature and assorted extra fields; BaseSubscriber reads state, code and msg to decide between
 * success and failure.
 */
package com.synedex.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseResponse implements Serializable {

    @SerializedName("state")
    public int state;

    /**
     * Filled from "message", or from "resultmsg" when that name appears instead.
     */
    @SerializedName(alternate = "resultmsg", value = "message")
    public String msg;

    /**
     * Filled from "resultcode", or from "code" when that name appears instead.
     */
    @SerializedName(alternate = "code", value = "resultcode")
    public String code;

    //服务器签名
    @SerializedName("ngis")
    public String sign;

    @SerializedName("u")
    public String u;

    @SerializedName("t")
    public String t;

    @SerializedName("ts")
    public long ts;

    @SerializedName("v")
    public String v;

    @SerializedName("status")
    public int status;

    @SerializedName("json")
    public String jsonStr;

    /**
     * No annotation, so Gson maps it by the field name "totalCount".
     */
    public int totalCount;

    @Override
    public String toString() {
        // Includes totalCount but leaves out status and jsonStr.
        return "ResBase{"
                + "state=" + state
                + ", msg='" + msg + '\''
                + ", code='" + code + '\''
                + ", sign='" + sign + '\''
                + ", totalCount=" + totalCount
                + ", u='" + u + '\''
                + ", t='" + t + '\''
                + ", v='" + v + '\''
                + ", ts=" + ts
                + '}';
    }
}
