/*
 * Keeps one process-wide registry of container event listeners, found through ServiceLoader.
 * initialize loads each of the five listener interfaces into an unmodifiable list and publishes
 * that list by replacing a volatile field. The getters return those lists directly, so callers
 * iterate without copying and see either the old set or the new one. Before initialize runs, every
 * getter returns an empty list.
 */
package ru.fentetec.platform.core.container.event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.ServiceLoader;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * The listeners of the container events: the implementations of each listener interface
 * registered in META-INF/services. GlobalSettings loads them when the settings are read.
 */
public class EventListeners {

    private static final ILogger LOG = Logger.getLogger(EventListeners.class);

    /**
     * Created eagerly when the class loads, so get needs no locking.
     */
    private static final EventListeners instance = new EventListeners();

    /**
     * Volatile because initialize may run on another thread than the readers. Each field is
     * replaced whole and never changed in place. The five fields are assigned one after another,
     * so a reader during initialize can see new lists for some events and old lists for others.
     */
    private volatile List<ContainerInitializedEventListener> containerInitializedEventListeners = Collections.emptyList();
    private volatile List<ContainerShutdownEventListener> containerShutdownEventListeners = Collections.emptyList();
    private volatile List<HttpSessionReplicatedEventListener> httpSessionReplicatedEventListeners = Collections.emptyList();
    private volatile List<ConnectionCreatedEventListener> connectionCreatedEventListeners = Collections.emptyList();
    private volatile List<BusinessApplicationBundleUpdatedEventListener> businessApplicationBundleUpdatedEventListeners = Collections.emptyList();

    private EventListeners() {
    }

    public static EventListeners get() {
        return instance;
    }

    /**
     * Loads every listener again, replacing the ones loaded before. Until the first call all
     * lists are empty.
     */
    public void initialize() {
        containerInitializedEventListeners = load(ContainerInitializedEventListener.class);
        containerShutdownEventListeners = load(ContainerShutdownEventListener.class);
        httpSessionReplicatedEventListeners = load(HttpSessionReplicatedEventListener.class);
        connectionCreatedEventListeners = load(ConnectionCreatedEventListener.class);
        businessApplicationBundleUpdatedEventListeners = load(BusinessApplicationBundleUpdatedEventListener.class);
    }

    /**
     * One instance of each registered class, in ServiceLoader order.
     */
    private static <T> List<T> load(Class<T> listenerClass) {
        List<T> listeners = new ArrayList<>();
        // The iteration creates the providers lazily. A provider that cannot be loaded throws
        // ServiceConfigurationError out of initialize, and any fields not yet assigned keep their
        // earlier lists.
        for (T listener : ServiceLoader.load(listenerClass)) {
            LOG.debug(listenerClass.getSimpleName() + ": " + listener.getClass().getName());
            listeners.add(listener);
        }
        // Read-only so callers of the getters cannot change the shared list.
        return Collections.unmodifiableList(listeners);
    }

    public Collection<ContainerInitializedEventListener> getContainerInitializedEventListeners() {
        return containerInitializedEventListeners;
    }

    public Collection<ContainerShutdownEventListener> getContainerShutdownEventListeners() {
        return containerShutdownEventListeners;
    }

    public Collection<HttpSessionReplicatedEventListener> getHttpSessionReplicatedEventListeners() {
        return httpSessionReplicatedEventListeners;
    }

    public Collection<ConnectionCreatedEventListener> getConnectionCreatedEventListeners() {
        return connectionCreatedEventListeners;
    }

    public Collection<BusinessApplicationBundleUpdatedEventListener> getBusinessApplicationBundleUpdatedEventListeners() {
        return businessApplicationBundleUpdatedEventListeners;
    }

}
