package com.daltedex.tark.syswrapper.hook;

import android.util.Log;

import com.daltedex.tark.syswrapper.SysWrapperConfig;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 每个被hook的接口都有一个BaseHookHandler的子类，方法的具体执行要经过BaseHookHandler -> BaseMethodHandler
 * <p>
 * 同时，子类也要通过{@link #getMethodHandlers()}来注册要hook的方法
 */
public abstract class BaseHookHandler implements InvocationHandler {

    private HashMap<String, BaseMethodHandler> hooks;
    private Object originalObject; // 原有接口的带代理的对象

    /**
     * initHookMap runs inside this constructor, before subclass field initializers, so
     * getMethodHandlers must not rely on subclass instance fields.
     */
    public BaseHookHandler(Object originalObject) {
        this.originalObject = originalObject;
        initHookMap();
    }

    /**
     * Keyed by method name only, so overloads share one handler and a later handler with the same
     * name replaces an earlier one. A null array passes every call through.
     */
    protected void initHookMap() {
        BaseMethodHandler[] mArray = getMethodHandlers();
        if (mArray != null) {
            hooks = new HashMap<>(mArray.length);
            for (BaseMethodHandler ele : mArray) {
                hooks.put(ele.getMethodName(), ele);
            }
        }
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (SysWrapperConfig.debug) {
            Log.i("BaseHookHandler", "\n[" + getClass().getSimpleName() + "]\npre invoke [" + method.getName() + "]"
                    + '\n' + "originalObject " +
                    originalObject.getClass());
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    Log.i("BaseHookHandler", "arg[" + i + "]=" + args[i]);
                }
            }
        }
        Object result = null;

        BaseMethodHandler handler = findHandler(method);
        if (handler != null) {
            result = handler.invoke(originalObject, proxy, method, args);
        } else {
            // not in hook,do normal invoke
            try {
                result = method.invoke(originalObject, args);
            } catch (InvocationTargetException e) {
                // Rethrows the wrapped object's own exception so the caller sees what the real
                // call threw.
                throw e.getTargetException();
            }
        }
        if (SysWrapperConfig.debug)
            Log.i("BaseHookHandler", this.getClass().getSimpleName() + " post invoke " + result);
        return result;
    }

    private BaseMethodHandler findHandler(Method method) {
        return hooks != null ? hooks.get(method.getName()) : null;
    }

    protected abstract BaseMethodHandler[] getMethodHandlers();
}
