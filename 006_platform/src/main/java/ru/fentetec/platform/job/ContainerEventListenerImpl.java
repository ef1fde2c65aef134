/*
 * Ties the job subsystem to the container lifecycle. Once the container is initialized,
 * JobScheduler checks for and starts the job machine; on container shutdown, JobScheduler is shut
 * down. Both handlers ignore the event object.
 */
package ru.fentetec.platform.job;

import ru.fentetec.platform.core.container.event.ContainerInitializedEvent;
import ru.fentetec.platform.core.container.event.ContainerInitializedEventListener;
import ru.fentetec.platform.core.dao.event.ContainerShutdownEvent;
import ru.fentetec.platform.core.dao.event.ContainerShutdownEventListener;

public class ContainerEventListenerImpl
        implements ContainerInitializedEventListener, ContainerShutdownEventListener {

    @Override
    public void onContainerInitialized(final ContainerInitializedEvent event) {
        JobScheduler.checkAndStartJobMachine();
    }

    @Override
    public void onContainerShutdown(final ContainerShutdownEvent event) {
        JobScheduler.shutdown();
    }

}
