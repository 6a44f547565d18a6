/*
 * Carries a push server answer that reports a failure; the message is the answer's toString, or
 * "null" when none was given.
 */
package com.daltedex.business.func.firebase.push.exception;

import com.daltedex.business.func.firebase.push.model.BaseResult;

/**
 * A push server answer that reports a failure.
 */
public class ResultWrapperException extends Exception {

    private final BaseResult baseResult;

    public ResultWrapperException(BaseResult baseResult) {
        super(String.valueOf(baseResult));
        this.baseResult = baseResult;
    }

    public BaseResult getBaseResult() {
        return baseResult;
    }
}
