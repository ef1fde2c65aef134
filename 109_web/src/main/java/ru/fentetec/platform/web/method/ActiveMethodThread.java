/*
 * Tracks one service method running in a thread for an HTTP session, along with the time that
 * method was last pinged. touch refreshes that time, and a watcher compares getLastPingTime with a
 * timeout. When the method runs too long, the watcher calls interrupt, which logs the thread's
 * call stack and interrupts it. isFinished reports whether the thread has ended.
 */
package ru.fentetec.platform.web.method;

import ru.fentetec.platform.core.runtime.util.CallStackUtil;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Информация о методе сервиса, запущенном в потоке
 */
public class ActiveMethodThread {

	private static final ILogger LOG = Logger.getLogger(ActiveMethodThread.class);

	private final String httpSessionId;
	private final Thread mythread;
	private long lastPingTime;

	public ActiveMethodThread(String httpSessionId, Thread activeThread) {
		this.httpSessionId = httpSessionId;
		this.mythread = activeThread;
		// The idle clock starts at construction, so a method that is never touched still ages and
		// can time out.
		lastPingTime = System.currentTimeMillis();
	}

	public String getHttpSessionId() {
		return httpSessionId;
	}

	public long getLastPingTime() {
		return lastPingTime;
	}

	public void touch() {
		LOG.debug("Active method thread touch last ping time for httpSessionId=" + httpSessionId + " for thread " + mythread.getName());
		lastPingTime = System.currentTimeMillis();
	}

	public boolean isFinished() {
		return !mythread.isAlive();
	}

	public void interrupt() {
		LOG.warn("Try to remove timeout thread " + mythread.getName() + " from session " + httpSessionId);
		LOG.debug("Try to mark thread " + mythread.getName() + " failed in session " + httpSessionId);
		LOG.debug("CallStack for failed thread for session " + httpSessionId + ":\n" + CallStackUtil.getCallStackAsString(mythread));
		mythread.interrupt();
	}

}
