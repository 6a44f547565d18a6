package com.daltedex.billing.c;

/**
 * Holding the instance here means it is created only when getInstance first loads this class.
 */
class MainThreadHolder
{

	static MainThreadRunner instance = new MainThreadRunner();

}
