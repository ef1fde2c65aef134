package ru.fentetec.platform.core.runtime.util;

/**
 * Call stacks as text for logs: one frame a line, as a stack trace prints them ("\tat frame").
 */
public class CallStackUtil {

	/**
	 * The stack of the calling thread, from the caller of this method down.
	 */
	public static String getCallStackAsString() {
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		// Frame 0 is Thread.getStackTrace, frame 1 this method.
		StackTraceElement[] frames = new StackTraceElement[Math.max(stack.length - 2, 0)];
		System.arraycopy(stack, stack.length - frames.length, frames, 0, frames.length);
		return getCallStackAsString(frames);
	}

	/**
	 * The current stack of another thread.
	 */
	public static String getCallStackAsString(Thread thread) {
		return getCallStackAsString(thread.getStackTrace());
	}

	public static String getCallStackAsString(StackTraceElement[] stack) {
		StringBuilder sb = new StringBuilder();
		for (StackTraceElement element : stack) {
			sb.append("\tat ").append(element).append('\n');
		}
		return sb.toString();
	}
}
