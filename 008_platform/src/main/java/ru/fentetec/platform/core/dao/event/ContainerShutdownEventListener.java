package ru.fentetec.platform.core.dao.event;

/**
 * Registered through META-INF/services; see EventUtil.
 */
public interface ContainerShutdownEventListener {

    void onContainerShutdown(ContainerShutdownEvent event);

}
