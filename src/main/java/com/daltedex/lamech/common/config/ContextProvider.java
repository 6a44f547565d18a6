/*
 * Supplies the Context returned by LamechCommon.getContext.
 */
package com.daltedex.lamech.common.config;

import android.content.Context;

public interface ContextProvider {
    Context getContext();
}
