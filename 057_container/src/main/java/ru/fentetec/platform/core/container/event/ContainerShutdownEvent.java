package ru.fentetec.platform.core.container.event;

/**
 * Fired by ContainerBootstrap at shutdown, while the databases are still up.
 */
public class ContainerShutdownEvent {
}
