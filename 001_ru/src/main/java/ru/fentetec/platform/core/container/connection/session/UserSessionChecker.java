/*
 * Keeps a periodically refreshed view, per session service, of which session ids exist for this
 * host, and answers whether an AppAdm's session is still among them. checkAndStart creates and
 * starts the single daemon instance only when every setting allows it; until then
 * checkSessionExists returns true. Refreshes build a new map and swap it in under the write lock
 * while lookups hold the read lock, and any uncertain case is answered as existing.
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
   * Container setting key whose value is the refresh period in seconds; absent, empty, unparsable
   * or 0 leaves the checker off.
   */
  private static String SessionCheckerInterval = "session.check.interval";
  
  // Дополнительный запас в миллисекундах после входа в сессию, в течение которого сессия считается существующей
  private static final long LOGON_TIME_DELTA = 3 * 1000;

  private static UserSessionChecker instance;
  private static String hostName;
  
  /**
   * Refresh period in seconds, written by the constructor and also read by the static grace-period
   * test.
   */
  private static long interval;
  
  /**
   * Latest snapshot keyed by SessionService.getId(); replaced as a whole on each refresh and never
   * changed in place.
   */
  private Map<String, Set<Integer>> sessions = new HashMap<>();
  private boolean error;
  private ReentrantReadWriteLock sessionsLock = new ReentrantReadWriteLock();

  public static boolean checkSessionExists(AppAdm adm) {
    if (instance == null) {
      return true;
    }
    if (adm.getSessionLogonTime() != null) {
      long logonTime = adm.getSessionLogonTime();

      if (logonTime <= 0) {
        return true;
      }

      long sessionCheckInterval = interval * 1000;

      // Grace window: with interval 30 the limit is 30000 + 3000 = 33000 ms, so a session that
      // logged on 20 s ago counts as existing without the snapshot, which may have been taken
      // before that logon.
      if (System.currentTimeMillis() - logonTime < sessionCheckInterval + LOGON_TIME_DELTA) {
        return true;
      }
    }
    return instance.checkSession(adm);
  }
  
  public static synchronized void checkAndStart() {
    if (instance != null) {
      return;
    }
    // This local shadows the static field, which is set only when the constructor runs at the end,
    // so a disabled checker leaves the static interval at its old value.
    long interval = getSetting(SessionCheckerInterval, 0);
    if (interval == 0) {
      if (LOG.isInfoEnabled()) {
        LOG.info("User session checker is disabled");
      }
      return;
    }

    if (LOG.isInfoEnabled()) {
      LOG.info("User session checker is enabled with interval = " + interval + " sec.");
    }
    if (!GlobalSettings.get().getEnableMigrationService()) {
      if (LOG.isInfoEnabled()) {
        LOG.info("User session checker is disabled. EnableMigrationService is not set.");
      }
      return;
    }

    if (!GlobalSettings.get().getEnableLightSessions()) {
      if (LOG.isInfoEnabled()) {
        LOG.info("User session checker is disabled. Light session is disabled.");
      }
      return;
    }

    hostName = ContainerBootstrap.getFullHostName();
    if (hostName == null || hostName.isEmpty()) {
      if (LOG.isInfoEnabled()) {
        LOG.info("User session checker is disabled. Host name is null.");
      }
      return;
    }

    instance = new UserSessionChecker(interval);
    instance.setDaemon(true);
    instance.setName(UserSessionChecker.class.getSimpleName());
    instance.start();
  }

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
      // The loop never ends on its own: a throwable from a refresh or a pause is printed and the
      // next cycle still runs.
      while (true) {
        try {
          updateSessions();
        } catch (Throwable e) {
          e.printStackTrace();
        }
        try {
          sleepThread(interval * 1000);
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }
    } finally {
      LOG.info("Session checker thread is stopped");
    }
  }

  /**
   * A timed pause: nothing notifies the local object, so wait returns after timeout ms; an
   * interrupt cuts the pause short and is swallowed.
   */
  private void sleepThread(long timeout) {
    try {
      Object obj = new Object();
      synchronized (obj) {
        obj.wait(timeout);
      }
    } catch (InterruptedException e) {}
  }

  private boolean checkSession(AppAdm adm) {
    Integer sessionId = adm.getSessionId();
    SessionService sessionService = adm.getSessionService();
    try {
      if (sessionId == null || sessionId == 0) {
        return true;
      }
      sessionsLock.readLock().lock();
      try {
        // Returns false only when the last refresh succeeded, the service has an entry and that
        // entry lacks the id; every other path, including exceptions, ends in true.
        if (!error && sessions.containsKey(sessionService.getId())) {
          if (!LOG.isTraceEnabled()) {
            return sessions.get(sessionService.getId()).contains(sessionId);
          } else {
            boolean flag = sessions.get(sessionService.getId()).contains(sessionId);
            if (!flag) {
              LOG.trace("User session " + sessionId + " has been removed");
            }
            return flag;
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

  private void updateSessions() {
    Map<String, Set<Integer>> sessions = new HashMap<>();
    boolean error = false;
    try {
      CDAContainer.get().getAllDatabases().forEach(db -> {
        SessionService ss = AppAdm.getSessionService(db);
        sessions.put(ss.getId(), ss.getAllSessionIds(hostName));
      });
    } catch (Exception e) {
      LOG.error(e);
      // One failing database marks the whole snapshot as failed, though the entries gathered
      // before it are still stored.
      error = true;
    }

    sessionsLock.writeLock().lock();
    try {
      this.sessions = sessions;
      this.error = error;
    } finally {
      sessionsLock.writeLock().unlock();
    }
  }
}
