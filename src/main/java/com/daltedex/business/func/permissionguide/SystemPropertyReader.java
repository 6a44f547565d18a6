/*
 * Reads a named system property by calling the hidden android.os.SystemProperties.get(String)
 * through reflection. When the class or method cannot be found or the call fails, the stack trace
 * is printed, nothing is rethrown, and the empty string is returned.
 */
package com.daltedex.business.func.permissionguide;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class SystemPropertyReader {

	/**
	 * Because failures also return the empty string, a caller cannot tell a failed lookup from a
	 * property whose value is empty.
	 */
	public static String getSystemProperty(String propName) {
		String systemProperty = "";
		try {
			Class systemPropsClazz = Class.forName("android.os.SystemProperties");
			Method method = systemPropsClazz.getDeclaredMethod("get", String.class);
			systemProperty = (String) method.invoke(systemPropsClazz, propName);
		} catch (ClassNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
		} catch (NoSuchMethodException e) {
            ThrowableExtension.printStackTrace(e);
		} catch (IllegalAccessException e) {
            ThrowableExtension.printStackTrace(e);
		} catch (InvocationTargetException e) {
            ThrowableExtension.printStackTrace(e);
		}
		return systemProperty;
	}

}
