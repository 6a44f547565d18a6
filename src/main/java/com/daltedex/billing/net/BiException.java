package com.daltedex.billing.net;

/**
 * A failed billing server request: its server error code (-1 when the server gave none) and message.
 */
public class BiException extends Exception {

    private final int code;

    public BiException(String message) {
        this(-1, message);
    }

    public BiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
