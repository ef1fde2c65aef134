/*
 * Keeps one ReentrantLock per HTTP session id, so requests on the same session can be serialized.
 * The servlet container calls it as both a session listener and a context listener. Locks are
 * created when a session is created, or lazily on the first acquire, and removed when the session
 * is destroyed. At context start the instance publishes itself as a context attribute so request
 * code can find it. A request acquires before its work and releases afterwards from the same
 * thread, because a ReentrantLock can be unlocked only by its owner.
 */
package ru.fentetec.platform.web.api;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Управляет доступом к сессиям.
 * Позволяет заблокировать сессию для использовании в запросе и освободить её после запроса.
 * 
 *
 */
@WebListener
public class SessionLockManager implements HttpSessionListener, ServletContextListener {
	
	private static final ILogger LOG = Logger.getLogger(SessionLockManager.class);
	
	/**
	 * In seconds, since the timed tryLock below uses TimeUnit.SECONDS.
	 */
	public static final long SESSION_LOCK_TIMEOUT_DEFAULT = 10;
	
	public static final String CONTEXT_ATTRIBUTE = SessionLockManager.class.getName();
	
	/**
	 * Keyed by the id of the HTTP session.
	 */
	private final ConcurrentMap<String, ReentrantLock> sessionLocks = new ConcurrentHashMap<String, ReentrantLock>();
	
	private final long sessionLockTimeout;
	
	public SessionLockManager() {
		this.sessionLockTimeout = SESSION_LOCK_TIMEOUT_DEFAULT;
	}
	
	/**
	 * When silent, tries once without waiting and ignores lockTimeout. Otherwise it waits up to
	 * lockTimeout seconds and returns false if the time runs out. InterruptedException from the
	 * timed wait reaches the caller.
	 */
	private boolean acquireForSession(HttpSession session, long lockTimeout, boolean silent) throws InterruptedException {
		
		String sessionId = session.getId();
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("Trying to acquire lock for session [" + sessionId + "]");
		}
		
		Lock sessionLock = sessionLocks.get(sessionId);
		
		if (sessionLock == null) {
			ReentrantLock newLock = new ReentrantLock();
			// If two threads both saw no lock, putIfAbsent keeps only one. The loser adopts the
			// stored lock, so both threads contend on the same object.
			ReentrantLock existingLock = sessionLocks.putIfAbsent(sessionId, newLock);
			sessionLock = existingLock != null ? existingLock : newLock;
		}
		
		boolean locked = false;
		if (silent) {
			locked = sessionLock.tryLock();
		} else {
			locked = sessionLock.tryLock(lockTimeout, TimeUnit.SECONDS);
		}
		
		if (locked) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Lock for session [" + sessionId + "] acquired successfuly");
			}
		} else {
			// A timeout is logged as an error, but a busy lock under a silent try is only a debug
			// message.
			if (!silent) {
				LOG.error("Timeout while trying to acquire lock for session [" + sessionId + "]");
			} else {
				LOG.debug("Session [" + sessionId + "] already locked");
			}
		}
		
		return locked;
	}
	
	public boolean acquireForSession(HttpSession session, long lockTimeout) throws InterruptedException {
		return acquireForSession(session, lockTimeout, false);
	}
	
	public boolean acquireForSession(HttpSession session, boolean silent) throws InterruptedException {
		return acquireForSession(session, sessionLockTimeout,silent);
	}
	
	/**
	 * With the default timeout of 10, a busy session makes the caller wait up to 10 seconds before
	 * getting false.
	 */
	public boolean acquireForSession(HttpSession session) throws InterruptedException {
		return acquireForSession(session, sessionLockTimeout);
	}
	
	/**
	 * Each successful acquire needs one release, because a ReentrantLock counts holds. A thread
	 * that acquired twice still holds the lock after a single release.
	 */
	public void releaseForSession(HttpSession session) {

		String sessionId = session.getId();
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("Trying to release lock for session ["+ sessionId +"]");
		}		 
		
		try {
			ReentrantLock sessionLock = sessionLocks.get(sessionId);
			
			if (sessionLock != null) {
				sessionLock.unlock();
				if (LOG.isDebugEnabled()) {
					LOG.debug("Lock for session [" + sessionId + "] released successfuly");
				}
			} else {
				if (LOG.isDebugEnabled()) {
					LOG.debug("Lock for session [" +	 session.getId() + "] is missing, probably this session was aborted");
				}
			}
		} catch (IllegalMonitorStateException e) {
			// Thrown when the calling thread does not hold the lock; the error is logged and not
			// passed on.
			LOG.error("Illegal lock state for session [" + session.getId() + "]");
		}
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent se) {
		String sessionId = se.getSession().getId();
		// If another request still holds the removed lock, a later acquire for the same id creates
		// a fresh lock and does not wait for it.
		sessionLocks.remove(se.getSession().getId());
		if (LOG.isDebugEnabled()) {
			LOG.debug("Removed lock for destroyed session [" + sessionId + "]");
		}
	}
	
	private void sessionCreated(String sessionId) {
		// putIfAbsent keeps a lock that an earlier acquire may already have created lazily.
		sessionLocks.putIfAbsent(sessionId, new ReentrantLock());
		if (LOG.isDebugEnabled()) {
			LOG.debug("Created lock for created session [" + sessionId + "]");
		}
		
	}

	@Override
	public void sessionCreated(HttpSessionEvent se) {
		String sessionId = se.getSession().getId();
		sessionCreated(sessionId);
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
	}

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		LOG.debug("Started for context [" + sce.getServletContext().getContextPath() + "]");
		// Lets request code look up this listener instance by its class name.
		sce.getServletContext().setAttribute(CONTEXT_ATTRIBUTE, this);
	}
}
