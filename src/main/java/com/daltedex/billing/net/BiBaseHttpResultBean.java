/*
 * Gson-read error code and message of a billing server answer; code 0 means success.
 */
package com.daltedex.billing.net;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every billing server answer.
 */
public class BiBaseHttpResultBean {

    /**
     * Stays -1, a failure, when the answer lacks error_code.
     */
    @SerializedName("error_code")
    private int errorCode = -1;
    @SerializedName("msg")
    private String msg;

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }
}
