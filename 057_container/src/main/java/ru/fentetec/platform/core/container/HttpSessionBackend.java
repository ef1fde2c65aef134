/*
 * Keeps per-session attributes in a ContextHolder stored in the HttpSession, whose map lives only
 * in memory, and rebuilds that map when the session arrives without it. The constructor either
 * runs a fresh init, reuses the stored holder, or rebuilds when the init marker is present but the
 * map is gone. When the recorded host differs, the rebuild copies all HttpSession attributes; on
 * the same host it starts empty. Values given to putReplicatedAttribute are also written to the
 * HttpSession, so they can be restored this way. Every accessor checks validity, and dispose ends
 * the session.
 */
package ru.fentetec.platform.core.container;

import jakarta.servlet.http.HttpSession;

import java.io.Serializable;
import java.util.Enumeration;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Реализация http сессии с поддержкой репликации
 *
 */
public class HttpSessionBackend implements ContextBackend {

    private static final ILogger log = Logger.getLogger(HttpSessionBackend.class);

    private final HttpSession httpSession;

    private static final String SESSION_MAP_ATTRIBUTE_NAME = "session.map";
    private static final String SESSION_MAP_ATTRIBUTE_INITED_NAME = "session.map.inited";
    private static final String SESSION_MAP_ATTRIBUTE_INITED_VALUE = "1";
    private static final String SESSION_HOST_NAME = "session.host.name";    //Имя сервера на котором была создана сессия


    public static final String ATTRIBUTE_SSL_SUBJECT_DN = "SubjectDN";
    public static final String ATTRIBUTE_SSL_ISSUER_DN = "IssuerDN";


    private ContextHolder holder = null;
    private boolean valid = true;
    private boolean isTraceEnabled = false;
    private boolean isDebugEnabled = false;
    private boolean replicated = false;


    public HttpSessionBackend(HttpSession httpSession) {
        this.httpSession = httpSession;
        // Log levels are read once here, and debug counts as on whenever trace is on, so level
        // changes after construction are not seen.
        isTraceEnabled = log.isTraceEnabled();
        if (isTraceEnabled) {
            isDebugEnabled = true;
        } else {
            isDebugEnabled = log.isDebugEnabled();
        }

        //1. When first time session created
        if (this.httpSession.isNew()) {
            if (isDebugEnabled) {
                log.debug("Session is new.");
            }
            init();
        } else {
            // A session that is not new reuses the holder it carries; after deserialization that
            // holder's map is null, which the next check detects through isEmpty.
            holder = (ContextHolder) this.httpSession.getAttribute(SESSION_MAP_ATTRIBUTE_NAME);
        }

        //2. Replicated session not from same host
        try {
            // Example: a session created on host A and deserialized on host B has marker "1", an
            // emptied holder and host A recorded, so it is flagged replicated and its map is
            // refilled from the HttpSession attributes.
            if ((holder == null || holder.isEmpty())
                    && SESSION_MAP_ATTRIBUTE_INITED_VALUE.equals(this.httpSession.getAttribute(SESSION_MAP_ATTRIBUTE_INITED_NAME))) {

                final String hostName = ContainerBootstrap.getHostName();
                if (!hostName.equals(this.httpSession.getAttribute(SESSION_HOST_NAME))) {
                    replicated = true;
                    if (isDebugEnabled) {
                        log.debug("Session is replicated.");
                    }
                    init();
                    reInit();
                } else {
                    // On the same host the lost local map cannot be recovered, so only a fresh
                    // holder with the SSL values is built.
                    log.debug("Session can not be restored from the same host " + hostName);

                    //re-init with same hostname
                    init();
                }
            }
        } catch (Exception e) {
            // A failure is printed and leaves holder as it was at that point; if it is null, every
            // accessor throws.
            e.printStackTrace();
        }
    }

    public boolean isReplicated() {
        return replicated;
    }

    @Override
    public Object getAttribute(String attribute) {
        checkValid();
		Object value = holder.getSessionContext().get(attribute);
        // Disposable values are stored wrapped, so callers get back the object they put.
        if (value instanceof SessionDisposableAdapter) {
            value = ((SessionDisposableAdapter) value).getItem();
        }
        return value;
    }

    @Override
    public void putAttribute(String attribute, Object value) {
        checkValid();
        Object actualValue = value;
        if (value instanceof Disposable) {
            actualValue = new SessionDisposableAdapter((Disposable) value);
        }

        // A null value removes the key rather than storing null, so hasAttribute then returns
        // false.
        if (actualValue == null) {
            this.holder.getSessionContext().remove(attribute);
        } else {
            this.holder.getSessionContext().put(attribute, actualValue);
        }
    }

    public <T extends Serializable> void putReplicatedAttribute(String attribute, T value) {
        checkValid();
        // The value also goes into the HttpSession, which lets reInit on another host copy it back
        // into the map.
        httpSession.setAttribute(attribute, value);
        putAttribute(attribute, value);

        if (isTraceEnabled) {
            log.trace("putReplicatedAttribute(attribute=" + attribute + ", value=" + value);
        }
    }

    @Override
    public boolean hasAttribute(String attribute) {
        checkValid();
        // True for the two SSL keys after any init, even when their values are null, because init
        // stores them unconditionally.
        return this.holder.getSessionContext().containsKey(attribute);
    }

    /**
     * Очищает контекст и заново его формирует.
     */
    @Override
    public void reset() {
        // Disposes the stored Disposable objects, then drops every local attribute except the SSL
        // values. HttpSession attributes are kept.
        disposeItems();
        init();
    }

    @Override
    public void dispose() {
        if (isDebugEnabled) {
            log.debug("dispose()");
        }

        disposeItems();
        // The bookkeeping attributes are cleared and valid set false before invalidation, so any
        // later accessor call throws IllegalStateException.
        this.httpSession.setAttribute(SESSION_MAP_ATTRIBUTE_NAME, null);
        this.httpSession.setAttribute(SESSION_MAP_ATTRIBUTE_INITED_NAME, null);
        this.httpSession.setAttribute(SESSION_HOST_NAME, null);
        this.valid = false;
        this.httpSession.invalidate();
    }

    /**
     * The adapters are kept only in the local map, which the session never unbinds, so the
     * Disposable objects are disposed here, as the session would on unbinding.
     */
    private void disposeItems() {
        if (this.holder != null) {
            for (Object value : this.holder.getSessionContext().values()) {
                if (value instanceof SessionDisposableAdapter) {
                    ((SessionDisposableAdapter) value).valueUnbound(null);
                }
            }
        }
    }

    private void init() {

        // init always replaces the holder, so entries of the previous map are lost unless reInit
        // refills them.
        this.holder = new ContextHolder();

        if (isDebugEnabled) {
            log.debug("init()");
        }
        //SUBJECT_DN
        this.holder.getSessionContext().put(ATTRIBUTE_SSL_SUBJECT_DN, httpSession.getAttribute(ATTRIBUTE_SSL_SUBJECT_DN));
        // The SSL values come from the HttpSession and may be null; the HashMap stores the null.
        this.holder.getSessionContext().put(ATTRIBUTE_SSL_ISSUER_DN, httpSession.getAttribute(ATTRIBUTE_SSL_ISSUER_DN));

        // The marker and host name let a later constructor tell a previously initialised session
        // from a new one and see which host created it.
        this.httpSession.setAttribute(SESSION_MAP_ATTRIBUTE_INITED_NAME, SESSION_MAP_ATTRIBUTE_INITED_VALUE);
        this.httpSession.setAttribute(SESSION_MAP_ATTRIBUTE_NAME, this.holder);
        this.httpSession.setAttribute(SESSION_HOST_NAME, ContainerBootstrap.getHostName());

        // The holder is read back so the field refers to the object the session returns for that
        // attribute.
        this.holder = (ContextHolder) httpSession.getAttribute(SESSION_MAP_ATTRIBUTE_NAME);
    }

    private void reInit() {
        if (isDebugEnabled) {
            log.debug("reInit()");
        }

        Enumeration<String> e = this.httpSession.getAttributeNames();
        while (e.hasMoreElements()) {
            String key = e.nextElement();
            Object value = httpSession.getAttribute(key);
            // Every attribute except the holder itself is copied, including the marker, host name
            // and SSL values, overwriting what init put.
            if (!SESSION_MAP_ATTRIBUTE_NAME.equals(key)) {
                this.holder.getSessionContext().put(key, value);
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
        // The holder is null only if the constructor failed before init or found a non-new session
        // with neither a stored holder nor the marker.
        final boolean result = valid && holder != null;
        if (!result && isDebugEnabled) {
            log.debug("HttpSessionBackend.valid=" + valid);
            log.debug("sessionAttrMap == null=" + (holder == null));
        }
        return result;
    }

}
