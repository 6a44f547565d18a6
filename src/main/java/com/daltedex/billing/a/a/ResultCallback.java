/*
 * Single-method callback that receives one integer status code.
 */
package com.daltedex.billing.a.a;

public interface ResultCallback
{

	void onStatus(int i);
}
