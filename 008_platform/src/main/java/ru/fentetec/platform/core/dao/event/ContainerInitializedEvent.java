package ru.fentetec.platform.core.dao.event;

/**
 * Fired by CDAContainer once its databases are set up and the session factories are built.
 */
public class ContainerInitializedEvent {
}
