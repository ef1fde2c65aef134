/*
 * On container start-up, installs StatPropertyReaderImpl as the StatisticsFactory property reader,
 * then reloads the statistics file through a new StatisticsManagement; the reader is set before
 * the reload runs.
 */
package ru.fentetec.platform.sla.impl;

import ru.fentetec.platform.core.container.event.ContainerInitializedEvent;
import ru.fentetec.platform.core.container.event.ContainerInitializedEventListener;
import ru.fentetec.platform.sla.api.stat.StatisticsFactory;
import ru.fentetec.platform.sla.api.stat.jmx.StatisticsManagement;

public class ContainerInitializedEventListenerImpl implements ContainerInitializedEventListener {

    public ContainerInitializedEventListenerImpl() {
        super();
    }

    public void onContainerInitialized(ContainerInitializedEvent event) {
        StatisticsFactory.setPropReader(new StatPropertyReaderImpl());
        StatisticsManagement statManager = new StatisticsManagement();
        statManager.reloadStatFile();
    }
}
