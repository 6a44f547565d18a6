package com.daltedex.tark.syswrapper.hook;

import android.util.Log;

import com.daltedex.tark.syswrapper.SysWrapperConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * One hooked method: beforeInvoke can skip the real call and afterInvoke can replace its result.
 */
public abstract class BaseMethodHandler {

    public abstract String getMethodName();

    // 返回是否结束执行
    protected boolean beforeInvoke(Object originalObject, Method method, Object[] args) {
        return false;
    }

    /**
     * Also runs when the real call was skipped, with result null. For a primitive return type it
     * must then return non-null or the proxy throws NullPointerException.
     */
    protected Object afterInvoke(Object originalObject, Method method, Object[] args,
                                 Object result) {
        return result;
    }

    public Object invoke(Object originalObject, Object proxy, Method method, Object[] args) throws
            Throwable {

        if (SysWrapperConfig.debug) {
            Log.i("BaseMethodHandler",
                    getClass().getSimpleName() + " do invoke " + method.getName() + "\nargs----------------");
            if (args != null) {
                int length = args.length;
                for (int i = 0; i < length; i++) {
                    Log.i("BaseMethodHandler", "arg:[" + args[i] + ']');
                }
            }
        }
        // Args are logged again after this because beforeInvoke may change the array in place
        // before it is passed on.
        boolean preInvokeRet = beforeInvoke(originalObject, method, args);
        if (SysWrapperConfig.debug) {
            Log.i("BaseMethodHandler",
                    "preInvoke is executed handled ? " + preInvokeRet);
            if (args != null) {
                int length = args.length;
                for (int i = 0; i < length; i++) {
                    Log.i("BaseMethodHandler", "arg:[" + args[i] + ']');
                }
            }
        }

        Object result = null;
        if (!preInvokeRet) {
            try {
                result = method.invoke(originalObject, args);
            } catch (InvocationTargetException e) {
                // Unwraps to the original exception; afterInvoke is not reached in that case.
                throw e.getTargetException();
            }
        }

        if (SysWrapperConfig.debug) {
            Log.i("BaseMethodHandler",
                    "after invoke " + result);
        }
        Object alResult = afterInvoke(originalObject, method, args, result);
        if (SysWrapperConfig.debug) {
            Log.i("BaseMethodHandler",
                    "after post invoke " + alResult);
        }
        return alResult;
    }

}
