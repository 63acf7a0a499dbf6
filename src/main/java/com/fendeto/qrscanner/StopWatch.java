/*
 * Measures elapsed wall-clock milliseconds from construction until stop(), or until now while
 * still running.
 */
package com.fendeto.qrscanner;

public class StopWatch {
	private long startTime = 0;
	private long stopTime = 0;
	private boolean running = false;

	/**
	 * Passing false leaves startTime at 0, so the elapsed time counts from the epoch.
	 */
	public StopWatch(boolean start) {
		if (start) {
			startTime = System.currentTimeMillis();
			running = true;
		}
	}

	public void stop() {
		stopTime = System.currentTimeMillis();
		running = false;
	}

	public long getElapsedTime() {
		return (running ? System.currentTimeMillis() : stopTime) - startTime;
	}
}
