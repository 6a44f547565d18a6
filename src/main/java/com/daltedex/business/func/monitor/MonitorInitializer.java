/*
 * Single callback interface; DeattingMonitor implements it and registers through bbase.ext.
 */
package com.daltedex.business.func.monitor;

public interface MonitorInitializer {
	void initialize();
}
