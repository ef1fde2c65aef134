package ru.fentetec.platform.core.dao.datasource.impl.management;

import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.event.ContainerInitializedEvent;
import ru.fentetec.platform.core.dao.event.ContainerInitializedEventListener;

/**
 * Hands the data source admin servlet to the container once it is initialized. The lookups set the
 * servlet class while the container is still being built, when CDAContainer.get() is not yet
 * available.
 */
public class ContainerInitializedEventListenerImpl implements ContainerInitializedEventListener {

    private static Class<?> dataSourceAdminServletClass;

    public static void setDataSourceAdminServletClass(Class<?> servletClass) {
        dataSourceAdminServletClass = servletClass;
    }

    @Override
    public void onContainerInitialized(ContainerInitializedEvent event) {
        CDAContainer.get().setDataSourceAdminServletClass(dataSourceAdminServletClass);
    }

}
