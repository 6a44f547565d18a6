package com.daltedex.tark.preferences;

public class DebugConfig {
	/**
	 * Enables debug logging.
	 */
	public static boolean debugEnabled = false;
}
