/*
 * Reacts to container initialization by giving the statistics factory a property reader, then
 * asking a new statistics management object to reload the statistics file.
 */
package ru.fentetec.platform.web.api.sla;

import ru.fentetec.platform.core.container.event.ContainerInitializedEvent;
import ru.fentetec.platform.core.container.event.ContainerInitializedEventListener;
import ru.fentetec.platform.sla.api.stat.StatisticsFactory;
import ru.fentetec.platform.sla.api.stat.jmx.StatisticsManagement;
import ru.fentetec.platform.sla.impl.StatPropertyReaderImpl;

public class ContainerInitializedEventListenerImpl implements ContainerInitializedEventListener {

    @Override
    public void onContainerInitialized(ContainerInitializedEvent event) {
        // Set first, so the reader is already in place when the reload below runs.
        StatisticsFactory.setPropReader(new StatPropertyReaderImpl());
        // A fresh instance is created on each event and is not kept after the reload.
        StatisticsManagement statManager = new StatisticsManagement();
        statManager.reloadStatFile();
    }
}
