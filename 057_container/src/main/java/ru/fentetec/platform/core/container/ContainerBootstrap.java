package ru.fentetec.platform.core.container;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

import ru.fentetec.platform.configuration.Configurator;
import ru.fentetec.platform.core.container.connection.AppAdm;
import ru.fentetec.platform.core.container.connection.ConnectionCloseDelayService;
import ru.fentetec.platform.core.container.connection.session.UserSessionChecker;
import ru.fentetec.platform.core.container.event.ContainerInitializedEvent;
import ru.fentetec.platform.core.container.event.ContainerInitializedEventListener;
import ru.fentetec.platform.core.container.event.ContainerShutdownEvent;
import ru.fentetec.platform.core.container.event.ContainerShutdownEventListener;
import ru.fentetec.platform.core.container.event.EventListeners;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.runtime.RuntimeSettings;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Starts and stops the platform container: settings, databases, sessions of this host and the
 * container listeners. Used by the web listener and, in a plain JVM, by the test framework.
 */
public class ContainerBootstrap {

    private static final ILogger LOG = Logger.getLogger(ContainerBootstrap.class);

    /**
     * The container settings (XML properties), found by Configurator.
     */
    public static final String SETTINGS_FILE_NAME = "settings.xml";

    private static final String HOST_NAME = resolveHostName(false);

    private static final String FULL_HOST_NAME = resolveHostName(true);

    private static long startTime;

    private static boolean initialized;

    private ContainerBootstrap() {
    }

    /**
     * Each step needs the ones before it: the settings (they also load the event listeners), the
     * runtime listeners, the databases (CDAContainer fires its own initialized event), the
     * sessions this host left in the databases, then the container listeners and the session
     * checker. A failed step is rethrown as a RuntimeException. The container starts once: a
     * call while it runs (the test framework's, inside the started back end) leaves it as it is.
     */
    public static synchronized void initalizeContainer() {
        if (initialized) {
            return;
        }
        startTime = System.currentTimeMillis();
        LOG.info("Container initialization on " + FULL_HOST_NAME);
        try {
            Properties settings = Configurator.getPropertySettings(SETTINGS_FILE_NAME);
            GlobalSettings.initalize(settings);
            RuntimeSettings.initialize();
            CDAContainer.initalize();
            AppAdm.clearThisHost();
            ContainerInitializedEvent event = new ContainerInitializedEvent();
            for (ContainerInitializedEventListener listener : EventListeners.get().getContainerInitializedEventListeners()) {
                listener.onContainerInitialized(event);
            }
            UserSessionChecker.checkAndStart();
            initialized = true;
        } catch (RuntimeException e) {
            LOG.error("Container initialization failed", e);
            throw e;
        } catch (Exception e) {
            LOG.error("Container initialization failed", e);
            throw new RuntimeException("Container initialization failed", e);
        }
        LOG.info("Container initialized");
    }

    /**
     * The reverse of initalizeContainer: the container listeners while the databases are still
     * up, then the connections held for closing, then the databases.
     */
    public static synchronized void shutdownContainer() {
        LOG.info("Container shutdown");
        initialized = false;
        ContainerShutdownEvent event = new ContainerShutdownEvent();
        for (ContainerShutdownEventListener listener : EventListeners.get().getContainerShutdownEventListeners()) {
            listener.onContainerShutdown(event);
        }
        ConnectionCloseDelayService.shutdown();
        CDAContainer.shutdown();
    }

    /**
     * Name of this host, e.g. "app1"; "" when it cannot be resolved.
     */
    public static String getHostName() {
        return HOST_NAME;
    }

    /**
     * Fully qualified name of this host, e.g. "app1.example.org"; "" when it cannot be resolved.
     * Sessions in the databases are marked with it.
     */
    public static String getFullHostName() {
        return FULL_HOST_NAME;
    }

    /**
     * Time of the container's start in milliseconds, 0 before it.
     */
    public static long getStartTime() {
        return startTime;
    }

    private static String resolveHostName(boolean full) {
        try {
            InetAddress address = InetAddress.getLocalHost();
            return full ? address.getCanonicalHostName() : address.getHostName();
        } catch (UnknownHostException e) {
            LOG.error("Unable to resolve the host name: " + e.getMessage());
            return "";
        }
    }
}
