package ru.fentetec.platform.web.ui.dvs.services;

import org.apache.tapestry5.commons.Configuration;
import org.apache.tapestry5.commons.MappedConfiguration;
import org.apache.tapestry5.ioc.ServiceBinder;

import ru.fentetec.platform.web.ui.dvs.context.DataVisualizationSubsystemApplicationContext;
import ru.fentetec.platform.web.ui.tapestry.services.BaseTapestryModule;

public class DataVisualizationSubsystemModule extends BaseTapestryModule {
    private static final String    APPLICATION_FOLDER = "dvs";

    /**
     * Tapestry IoC finds this static method by its name, so the name must stay as is.
     */
    public static void contributeApplicationDefaults(MappedConfiguration<String, Object> configuration) {
        contributeApplicationDefaultsBase(configuration, APPLICATION_FOLDER, DataVisualizationSubsystemModule.class);
    }

    /**
     * Tapestry loads these pages when the registry starts: their static initialisers register the
     * access information that a login and the JSON pages look up by the page's name.
     */
    public static void contributePagePreloader(Configuration<String> configuration) {
        for (String page : new String[] {"IndirectDashboard", "Dashboard", "OP", "IPadDashboard", "IndirectIPadDashboard"}) {
            configuration.add(page);
        }
    }

    /**
     * Tapestry IoC also finds bind by name; it registers services around the subsystem's
     * application context class.
     */
    public static void bind(ServiceBinder binder) {
        bindBase(binder, DataVisualizationSubsystemApplicationContext.class);
    }
}
