package ru.tormevex.utils.thread;

/**
 * Thread helpers.
 */
public class UtilThreading {

	/**
	 * Sleeps the current thread; an interruption ends the sleep early and keeps the interrupt flag.
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
