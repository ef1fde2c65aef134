/*
 * A daemon thread that regularly takes a snapshot of the session ids open for this host, one set
 * per session service, and answers whether an AppAdm's session is still in that snapshot.
 * checkAndStart creates at most one instance, and only when the interval setting is non-zero, the
 * migration service and light sessions are enabled, and the host name is non-empty. Otherwise
 * instance stays null and checkSessionExists returns true. The run loop refreshes and then waits
 * interval seconds. updateSessions builds a new map outside the lock and swaps it in under the
 * write lock, while checkSession reads under the read lock.
 */
package ru.fentetec.platform.core.container.connection.session;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import ru.fentetec.platform.core.container.ContainerBootstrap;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.connection.AppAdm;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class UserSessionChecker extends Thread {

	private static final ILogger LOG = Logger.getLogger(UserSessionChecker.class);

	/**
	 * Container setting key for the refresh interval in seconds; a missing, empty, zero or
	 * unparsable value leaves the checker off.
	 */
	private static String SessionCheckerInterval = "session.check.interval";

	/**
	 * Set only by checkAndStart; while it is null, every session counts as existing.
	 */
	private static UserSessionChecker instance;

	/**
	 * Keyed by SessionService.getId(). The whole map is replaced on each refresh and never changed
	 * in place, so a reader holding the read lock sees one complete snapshot.
	 */
	private Map<String, Set<Long>> sessions = new HashMap<>();

	private static String hostName;
	/**
	 * Seconds between refreshes. It is static and written by the constructor, so
	 * checkSessionExists can read it for the grace period.
	 */
	private static long interval;

	/**
	 * True when the last refresh threw; checkSession then answers true until a refresh succeeds.
	 */
	private boolean error;

	private ReentrantReadWriteLock sessionsLock = new ReentrantReadWriteLock();


	public static boolean checkSessionExists(AppAdm adm) {
		if (instance == null) {
			// сервис отключен
			return true;
		}

		if (adm.getSessionLogonTime() != null) {
			long logonTime = adm.getSessionLogonTime();
			// если время входа неизвестно или сессия была только что открыта, то проверка не нужна
			if (logonTime <= 0 || ((System.currentTimeMillis() - logonTime) < ((1L * interval) * 1000) + 3000)) {
				return true;
			}
		}

		return instance.checkSession(adm);
	}

	public static synchronized void checkAndStart() {
		if (instance != null) {
			return;
		}
		// This local shadows the static field; the static one is set only when the constructor
		// runs below.
		long interval = getSetting(SessionCheckerInterval, 0);
		if (interval == 0) {
			if (LOG.isInfoEnabled()) {
				LOG.info("User session checker is disabled");
			}
			return;
		} else if (LOG.isInfoEnabled()) {
			LOG.info("User session checker is enabled with interval = " + interval + " sec.");
		}

		// Each disabling check returns before instance is assigned, so a later call reads the
		// settings again.
		boolean enableMigrationService = GlobalSettings.get().getEnableMigrationService();
		if (!enableMigrationService) {
		    if (LOG.isInfoEnabled()) {
		        LOG.info("User session checker is disabled. EnableMigrationService is not set.");
		    }
		    return;
		}

		boolean useLightSession = GlobalSettings.get().getEnableLightSessions();
		if (!useLightSession) {
		    if (LOG.isInfoEnabled()) {
		        LOG.info("User session checker is disabled. Light session is disabled.");
		    }
		    return;
		}

		// Assigned before the thread starts, so the first refresh already filters by this host.
		hostName = ContainerBootstrap.getFullHostName();
		if (hostName == null || hostName.isEmpty()) {
		    if (LOG.isInfoEnabled()) {
		        LOG.info("User session checker is disabled. Host name is null.");
		    }
		    return;
		}


		instance = new UserSessionChecker(interval);
		// Daemon, so the endless loop does not keep the JVM running.
		instance.setDaemon(true);
		instance.setName(UserSessionChecker.class.getSimpleName());
		instance.start();
	}

	/**
	 * Any parse error is swallowed and the default comes back, e.g. "abc" gives 0.
	 */
	private static long getSetting(String key, long defaultValue) {
		long value = defaultValue;
		try {
			String param = GlobalSettings.get().getContainerSetting(key);
			if (param != null && param.length() > 0) {
				value = Long.parseLong(param);
			}
		} catch (Exception e) {
		}
		return value;
	}

	public UserSessionChecker(long interval) {
		UserSessionChecker.interval = interval;
	}

	@Override
	public void run() {
		try {
			LOG.info("Session checker thread started...");
			// Failures in a refresh or a wait are printed and the loop goes on, so one bad refresh
			// does not stop later ones.
			while (true) {
				try {
					updateSessions();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				try {
					sleepThread(interval * 1000);
				} catch(Throwable e) {
					e.printStackTrace();
				}
			}
		} finally {
			LOG.info("Session checker thread is stopped");
		}
	}

	/**
	 * No code notifies the private monitor, so the wait lasts the full timeout unless interrupted.
	 * The interrupt is swallowed, and wait has already cleared the interrupt flag.
	 */
	private void sleepThread(long timeout) {
		try {
			Object obj = new Object();
			synchronized (obj) {
				obj.wait(timeout);
			}
		} catch (InterruptedException ign) {}
	}

	/**
	 * Returns false only when the snapshot has an entry for this service and that set lacks the
	 * id. A null or zero id, a failed refresh, an unknown service id or any exception gives true.
	 */
	private boolean checkSession(AppAdm adm) {
		Long sessionId = adm.getSessionId();
		SessionService sessionService = adm.getSessionService();
		try {
			if (sessionId == null || sessionId == 0) {
				return true;
			}
			sessionsLock.readLock().lock();
			try {
				if (!error && sessions.containsKey(sessionService.getId())) {
					if (LOG.isTraceEnabled()) {
						boolean flag = sessions.get(sessionService.getId()).contains(sessionId);
						if (!flag) {
							LOG.trace("User session " + sessionId + " has been removed");
						}
						return flag;
					} else {
						return sessions.get(sessionService.getId()).contains(sessionId);
					}
				}
			} finally {
				sessionsLock.readLock().unlock();
			}
		} catch (Exception e) {
			LOG.error(e);
		}

		return true;
	}

	/**
	 * A local map and flag let readers keep the old snapshot during the database queries.
	 */
	private void updateSessions() {
		Map<String, Set<Long>> sessions = new HashMap<>();
		boolean error = false;
		try {
			CDAContainer.get().getAllDatabases().forEach((db) -> {
				SessionService ss = AppAdm.getSessionService(db);
				// If two databases report the same service id, the later one overwrites the
				// earlier.
				sessions.put(ss.getId(), ss.getAllSessionIds(hostName));
			});
		} catch (Exception e) {
			LOG.error(e);
			error = true;
		}
		// On failure, the map filled so far is still published, together with error set to true.
		sessionsLock.writeLock().lock();
		try {
			this.sessions = sessions;
			this.error = error;
		} finally {
			sessionsLock.writeLock().unlock();
		}
	}


}
