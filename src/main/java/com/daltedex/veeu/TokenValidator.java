/*
 * Single-method callback that receives a token string for checking.
 */
package com.daltedex.veeu;

/**
 * Description:token校验接口
 */
public interface TokenValidator {
    void validate(String token);
}
