/*
 * Callback that receives an integer code and a message string on error.
 */
package com.daltedex.billing.a.a;

public interface ErrorCallback
{

	void onError(int i, String s);
}
