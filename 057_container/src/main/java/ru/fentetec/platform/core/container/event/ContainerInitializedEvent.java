package ru.fentetec.platform.core.container.event;

/**
 * Fired by ContainerBootstrap once the settings and the databases of the container are up.
 */
public class ContainerInitializedEvent {
}
