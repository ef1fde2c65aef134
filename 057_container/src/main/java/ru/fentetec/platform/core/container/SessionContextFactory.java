package ru.fentetec.platform.core.container;

import java.lang.reflect.Constructor;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Creates the session contexts: SessionContext, or the subclass named by the container setting
 * session-context-class (read once, when the class is loaded).
 */
public class SessionContextFactory {
    private static final ILogger LOG = Logger.getLogger(SessionContextFactory.class);

    /**
     * Null when the setting is absent or names an unknown class.
     */
    private static Class<? extends SessionContext> classSessionContext;

    static {
        String className = GlobalSettings.get().getContainerSetting(Parameters.SESSION_CONTEXT_CLASS);
        if (className != null) {
            try {
                classSessionContext = Class.forName(className).asSubclass(SessionContext.class);
            } catch (ClassNotFoundException | ClassCastException e) {
                LOG.error("Class for session context " + className + " can't be used.\nWill be used default session context : "
                        + SessionContext.class.getCanonicalName());
            }
        }
    }

    public static SessionContext createSessionContext(ContextBackend backend, String httpSessionId) {
        return createSessionContext(backend, httpSessionId, classSessionContext);
    }

    /**
     * A null class gives the default context. A custom class needs a constructor taking a
     * ContextBackend and a String; if it cannot be used, the failure is logged and the default is
     * created.
     */
    public static SessionContext createSessionContext(ContextBackend backend, String httpSessionId, Class<? extends SessionContext> clasz) {
        if (clasz != null) {
            try {
                Constructor<? extends SessionContext> constructor = clasz.getDeclaredConstructor(ContextBackend.class, String.class);
                constructor.setAccessible(true);
                return constructor.newInstance(backend, httpSessionId);
            } catch (ReflectiveOperationException | IllegalArgumentException | SecurityException e) {
                LOG.error("Can't create session context : " + clasz.getCanonicalName() + ".\n", e);
            }
        }
        return new SessionContext(backend, httpSessionId);
    }
}
