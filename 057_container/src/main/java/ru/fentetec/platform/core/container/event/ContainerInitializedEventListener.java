package ru.fentetec.platform.core.container.event;

/**
 * Registered through META-INF/services; see EventListeners.
 */
public interface ContainerInitializedEventListener {

    void onContainerInitialized(ContainerInitializedEvent event);

}
