package ru.fentetec.platform.sat.player.util;

/**
 * Thread helpers of the player.
 */
public class ThreadHelper {

	/**
	 * The frames one a line, as a stack trace prints them.
	 */
	public static String formatStackTrace(StackTraceElement[] stackTrace) {
		StringBuilder sb = new StringBuilder();
		if (stackTrace != null) {
			for (StackTraceElement e : stackTrace) {
				sb.append("\tat ").append(e).append('\n');
			}
		}
		return sb.toString();
	}
}
