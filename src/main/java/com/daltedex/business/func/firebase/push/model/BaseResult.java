/*
 * The common envelope Gson fills from every push answer: an error code and a message, both printed
 * by toString.
 */
package com.daltedex.business.func.firebase.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every push server answer.
 */
public class BaseResult {

    /**
     * Stays -1 when the answer carries no "error_code".
     */
    @SerializedName("error_code")
    private int errorCode = -1;
    @SerializedName("message")
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{errorCode=" + errorCode + ", message='" + message + "'}";
    }
}
