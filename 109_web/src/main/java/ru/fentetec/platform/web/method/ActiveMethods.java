/*
 * Keeps a process-wide registry of service-method threads keyed by HTTP session id, and runs a
 * daemon watchdog thread that scans it about once a second. When a still-running thread has gone
 * unpinged longer than the timeout, the watchdog drops its entry and interrupts it. It then logs
 * the session out on a separate thread, using the HttpSession found in AliveSessions. The
 * singleton and its watchdog start on the first get. shutdown, which the container shutdown
 * listener also calls, stops the watchdog and clears the instance so a later get starts a fresh
 * one.
 */
package ru.fentetec.platform.web.method;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

import ru.fentetec.platform.core.container.LongTransactionTable;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.event.ContainerShutdownEvent;
import ru.fentetec.platform.core.container.event.ContainerShutdownEventListener;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.HttpSessionBackend;
import ru.fentetec.platform.web.util.DAOUtil;

/**
 * Список потоков сервиса, запущенных в контейнере.
 * Выполняет контроль времени жизни методов сервиса,
 * при превышении времени без опроса - завершает метод через исключение в потоке.
 */
public class ActiveMethods implements Runnable {

	private static final ILogger LOG = Logger.getLogger(ActiveMethods.class);

	/**
	 * Default idle limit in seconds (36000 s is ten hours), used when no positive setting has been
	 * given.
	 */
	private static final int METHOD_PING_TIMEOUT_DEFAULT = 36000;

	private static volatile ActiveMethods instance = null;

	/**
	 * Configured ping interval in seconds; getTimeout doubles it, and values of zero or below
	 * select the default.
	 */
	private static volatile int timeoutSettings = 0;

	/**
	 * One entry per session id; a second put for the same session replaces the earlier thread.
	 */
	private Map<String, ActiveMethodThread> threads = new ConcurrentHashMap<>();

	private Thread mythread = new Thread(this);

	/**
	 * The watchdog starts as soon as the singleton is built, and it is a daemon so it never blocks
	 * JVM exit.
	 */
	private ActiveMethods() {
		mythread.setName("ActiveMethods");
		mythread.setDaemon(true);
		mythread.start();
	}

	public static boolean isInitialized() {
		return instance != null;
	}

	public static ActiveMethods get() {
		if (instance == null) {
			createInstance();
		}
		return instance;
	}

	/**
	 * Re-checks under the class lock so concurrent first calls to get build only one instance and
	 * one watchdog.
	 */
	private static synchronized void createInstance() {
		if (instance == null) {
			instance = new ActiveMethods();
		}
	}

	public static void setTimeoutSettings(int timeout) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("setTimeoutSettings: " + timeout);
		}
		timeoutSettings = timeout;
	}

	/**
	 * Waits at most two seconds for the watchdog to stop. If this wait is interrupted, instance is
	 * left set.
	 */
	public synchronized static void shutdown() {
		if (instance == null) {
			return;
		}
		try {
			instance.mythread.interrupt();
			instance.mythread.join(2000);
			instance = null;
		} catch (InterruptedException e) {
			LOG.warn("ActiveMethods shutdown was interrupted", e);
		}
	}

	public void put(String httpSessionId, Thread thread) {
		threads.put(httpSessionId, new ActiveMethodThread(httpSessionId, thread));
	}

	public ActiveMethodThread get(String httpSessionId) {
		return threads.get(httpSessionId);
	}

	public void remove(String httpSessionId) {
		threads.remove(httpSessionId);
	}

	private static int getTimeout() {
		// Allows two ping intervals of silence. For example, a setting of 30 gives 60 seconds,
		// while 0 or -5 gives 36000.
		int timeout = timeoutSettings <= 0 ? METHOD_PING_TIMEOUT_DEFAULT : timeoutSettings * 2;
		if (LOG.isDebugEnabled()) {
			LOG.debug("getTimeout: " + timeout);
		}
		return timeout;
	}

	public void run() {
		int timeout = getTimeout();
		while (!(Thread.interrupted())) {
			try {
				// Re-read on every pass so that setTimeoutSettings takes effect without restarting
				// the watchdog.
				timeout = getTimeout();
				for (ActiveMethodThread methodThread : threads.values()) {
					if (methodThread == null) {
						continue;
					}
					long currentTime = System.currentTimeMillis();
					// Elapsed time is truncated to whole seconds. With timeout 60, 61999 ms gives
					// 61 and triggers, but 60999 ms gives 60 and does not. Threads that have
					// already finished are skipped here and not removed.
					if ((currentTime - methodThread.getLastPingTime()) / 1000 > timeout && !methodThread.isFinished()) {
						LOG.warn("MethodPingTimeOutThread httpSessionId=" + methodThread.getHttpSessionId() + ", currentTime=" + currentTime + ", lastPingTime=" + methodThread.getLastPingTime() + ", liveTimeOut=" + timeout);
						// The entry is removed before interrupting, so later passes do not process
						// the same session again. ConcurrentHashMap iteration tolerates this
						// removal.
						remove(methodThread.getHttpSessionId());
						methodThread.interrupt();
						logoutInThread(methodThread.getHttpSessionId());
					}
				}
				// An interrupt during this sleep, such as from shutdown, lands in the catch below
				// and ends the loop.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				break;
			} catch (Throwable t) {
				LOG.error("Error in ActiveMethods thread!", t);
			}
		}
	}

	/**
	 * Logout runs on its own thread so that a slow logout does not delay the scan of the other
	 * sessions.
	 */
	private void logoutInThread(String httpSessionId) {
		Thread activeMethodLogout = new Thread(new ActiveMethodLogout(mythread.getName(), httpSessionId));
		activeMethodLogout.setName("ActiveMethodLogout-" + mythread.getId());
		activeMethodLogout.start();
	}

	/**
	 * Logs out a timed-out session. If AliveSessions has no session for the id, it does nothing.
	 * Otherwise it first terminates the long transaction whose key is stored in the session, then
	 * establishes operation and session contexts and calls logout.
	 */
	private class ActiveMethodLogout implements Runnable {
		private final String outThreadName;
		private final String httpSessionId;

		public ActiveMethodLogout(String outThreadName, String httpSessionId) {
			this.outThreadName = outThreadName;
			this.httpSessionId = httpSessionId;
		}

		@Override
		public void run() {
			try {
				HttpSession session = AliveSessions.get().get(httpSessionId);
				if (session == null) {
					return;
				}
	
				LOG.debug("Logout session " + httpSessionId);
	
				String key = (String) session.getAttribute("LongTransactionTable.key");
	
				if (key != null) {
					LongTransactionTable.getInstance().terminate(key);
				}
	
				try {
					// Clears any operation context left on this thread before a new one is
					// established. The finally block revokes it again on every exit path,
					// including the early return for an invalid session.
					OperationContext.revoke();
	
					HttpSessionBackend backend = new HttpSessionBackend(session);
					if (!backend.isValid()) {
						return;
					}
					OperationContext.establish(DAOUtil.get());
					SessionContext.establish(new HttpSessionBackend(session), session.getId());
					SessionContext.get().logout();
				} catch (Exception e) {
					if (LOG.isDebugEnabled()) {
						LOG.debug(e.getMessage(), e);
					}
				} finally {
					OperationContext.revoke();
				}
			} catch (Throwable e) {
				LOG.error("Error during logout in timeout thread " + outThreadName + ":", e);
			}
		}

	}

	public static class ContainerEventListener implements ContainerShutdownEventListener {
		@Override
		public void onContainerShutdown(ContainerShutdownEvent event) {
			ActiveMethods.shutdown();
		}
	}

}
