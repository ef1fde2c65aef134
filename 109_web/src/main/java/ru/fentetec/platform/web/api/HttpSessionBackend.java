/*
 * Keeps a per-session attribute map for the container context inside an HttpSession, stored as a
 * ContextHolder under "session.map" together with an init marker and the name of the host that
 * created it. The constructor builds a fresh map for a new session or reuses the stored one. When
 * the map is gone but the marker is present, a different host name counts as replication, and the
 * map is rebuilt from the session's own attributes. Plain puts stay in the map only; dispose
 * empties everything and invalidates the session.
 */
package ru.fentetec.platform.web.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import ru.fentetec.platform.core.container.ContainerBootstrap;
import ru.fentetec.platform.core.container.ContextBackend;
import ru.fentetec.platform.core.container.Disposable;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * The HTTPSession implementation of backing store
 */
public class HttpSessionBackend implements ContextBackend.Replicable {

	private final static ILogger log = Logger.getLogger(HttpSessionBackend.class);

	private final HttpSession httpSession;

	private final static String SESSION_MAP_ATTRIBUTE_NAME = "session.map";
	private final static String SESSION_MAP_ATTRIBUTE_INITED_NAME = "session.map.inited";
	private final static String SESSION_MAP_ATTRIBUTE_INITED_VALUE = "1";
	private final static String SESSION_HOST_NAME = "session.host.name";

	public static final String ATTRIBUTE_SSL_SUBJECT_DN = "SubjectDN";
	public static final String ATTRIBUTE_SSL_ISSUER_DN = "IssuerDN";

	/**
	 * The map is transient, so a serialized copy carries no attributes and isEmpty reports true,
	 * which the constructor reads as a lost map.
	 */
	private static class ContextHolder implements Serializable {

		private static final long serialVersionUID = 4424592285849497455L;

		// Transient: the map is empty after deserialization
		private transient Map<String, Object> sessionAttrMap = new HashMap<String, Object>();

		ContextHolder() {
			sessionAttrMap = new HashMap<String, Object>();
		}

		/**
		 * Recreates the map after deserialization, which also clears the signal isEmpty gives, so
		 * isEmpty must be checked before the first call here.
		 */
		Map<String, Object> getSessionContext() {
			if (sessionAttrMap == null) {
				sessionAttrMap = new HashMap<String, Object>();
			}
			return sessionAttrMap;
		}

		private void writeObject(ObjectOutputStream oos) throws IOException {
			oos.defaultWriteObject();
		}

		private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
			ois.defaultReadObject();
		}

		public boolean isEmpty() {
			return sessionAttrMap == null;
		}
	};

	private ContextHolder holder = null;

	private boolean valid = true;

	private boolean isTraceEnabled = false;

	private boolean isDebugEnabled = false;

	private boolean replicated = false;

	public HttpSessionBackend(HttpSession httpSession) {
		this.httpSession = httpSession;
		isTraceEnabled = log.isTraceEnabled();
		if (isTraceEnabled) {
			isDebugEnabled = true;
		} else {
			isDebugEnabled = log.isDebugEnabled();
		}
		if (this.httpSession.isNew()) {
            if (isDebugEnabled)
                log.debug("Session is new.");
			init();
		} else {
			holder = (ContextHolder) this.httpSession.getAttribute(SESSION_MAP_ATTRIBUTE_NAME);
		}

        try {
            // Node A creates the session and marker; after failover, node B receives the holder
            // with a null map and a different host name, so replicated is set and the map is
            // refilled. The same host with a lost map just starts a fresh map.
            if ((holder == null || holder.isEmpty()) &&
                    SESSION_MAP_ATTRIBUTE_INITED_VALUE.equals(this.httpSession.getAttribute(SESSION_MAP_ATTRIBUTE_INITED_NAME))) {
                String hostName = ContainerBootstrap.getHostName();
                if (!hostName.equals(this.httpSession.getAttribute(SESSION_HOST_NAME))) {
                    replicated = true;
                    if (isDebugEnabled)
                        log.debug("Session is replicated.");
                    init();
                    reInit();
                } else {
                    log.debug("Session can not be restored from the same host " + hostName);
                    init();
                }
            }
        } catch (Exception e) {
            // A failure here is only printed; the constructor still completes with whatever holder
            // it had.
            e.printStackTrace();
        }

	}

	public boolean isReplicated() {
		return replicated;
	}

	public Object getAttribute(String attribute) {
		checkValid();
		return holder.getSessionContext().get(attribute);
	}

	/**
	 * A null value removes the key, so hasAttribute then returns false.
	 */
	public void putAttribute(String attribute, Object value) {
		checkValid();
		if (value == null) {
			holder.getSessionContext().remove(attribute);
		} else {
			holder.getSessionContext().put(attribute, value);
		}
	}

	/**
	 * Writing to the HttpSession as well as to the map lets reInit copy the value back after
	 * replication.
	 */
	public void putReplicatedAttribute(String attribute, Object value) {
		checkValid();
		httpSession.setAttribute(attribute, value);
		putAttribute(attribute, value);
		if (isTraceEnabled)
			log.trace("putReplicatedAttribute(attribute=" + attribute + ", value=" + value);
	}

	public boolean hasAttribute(String attribute) {
		checkValid();
		return holder.getSessionContext().containsKey(attribute);
	}

	/**
	 * Keeps the session alive but disposes the values and starts a new map.
	 */
	public void reset() {
		disposeItems();
		init();
	}

	public void dispose() {
		if (isDebugEnabled)
			log.debug("dispose()");
		disposeItems();
		// After the bookkeeping attributes are cleared and valid is false, every accessor throws
		// IllegalStateException.
		httpSession.setAttribute(SESSION_MAP_ATTRIBUTE_NAME, null);
		httpSession.setAttribute(SESSION_MAP_ATTRIBUTE_INITED_NAME, null);
		httpSession.setAttribute(SESSION_HOST_NAME, null);
		valid = false;
		httpSession.invalidate();
	}

	/**
	 * Disposes the Disposable values of the context, as the session ends or is reset; a failure
	 * is logged, so the rest are still disposed.
	 */
	private void disposeItems() {
		if (holder != null) {
			for (Object value : holder.getSessionContext().values()) {
				if (value instanceof Disposable) {
					try {
						((Disposable) value).dispose();
					} catch (Throwable e) {
						log.error("Error disposing an item " + value.getClass(), e);
					}
				}
			}
		}
	}

	private void init() {
		holder = new ContextHolder();
		if (isDebugEnabled)
			log.debug("init()");
		// Both SSL attributes are put even when null, so hasAttribute reports them present.
		holder.getSessionContext().put(ATTRIBUTE_SSL_SUBJECT_DN, httpSession.getAttribute(ATTRIBUTE_SSL_SUBJECT_DN));
		holder.getSessionContext().put(ATTRIBUTE_SSL_ISSUER_DN, httpSession.getAttribute(ATTRIBUTE_SSL_ISSUER_DN));
		httpSession.setAttribute(SESSION_MAP_ATTRIBUTE_INITED_NAME, SESSION_MAP_ATTRIBUTE_INITED_VALUE);
		httpSession.setAttribute(SESSION_MAP_ATTRIBUTE_NAME, holder);
		httpSession.setAttribute(SESSION_HOST_NAME, ContainerBootstrap.getHostName());
		// Rereads the holder from the session so the field refers to the object the session
		// returns.
		holder = (ContextHolder) httpSession.getAttribute(SESSION_MAP_ATTRIBUTE_NAME);
	}

	private void reInit() {
		if (isDebugEnabled) {
			log.debug("reInit()");
		}
		// Copies every session attribute except the holder, including the marker, host name and
		// SSL attributes, overwriting any map entry with the same key.
		Enumeration<String> e = httpSession.getAttributeNames();
		while (e.hasMoreElements()) {
			String key = e.nextElement();
			Object value = httpSession.getAttribute(key);
			if (!SESSION_MAP_ATTRIBUTE_NAME.equals(key)) {
				holder.getSessionContext().put(key, value);
				if (isTraceEnabled) {
					log.trace("put in map key: " + key + "=" + value);
				}
			}
		}
	}

	private void checkValid() {
		if (!isValid()) {
			throw new IllegalStateException("HttpSession was invalidated");
		}
	}

	public boolean isValid() {
		boolean result = valid && holder != null;
		if (!result) {
			if (isDebugEnabled) {
				log.debug("HttpSessionBackend.valid=" + valid);
				log.debug("sessionAttrMap == null=" + (holder == null));
			}
		}
		return result;
	}
}
