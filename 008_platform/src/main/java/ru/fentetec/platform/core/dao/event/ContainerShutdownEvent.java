package ru.fentetec.platform.core.dao.event;

/**
 * Fired by CDAContainer before it shuts down, while CDAContainer.get() still works.
 */
public class ContainerShutdownEvent {
}
