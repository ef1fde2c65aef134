/*
 * Tapestry IoC module for the forms subsystem. It contributes application defaults tied to the fs
 * folder and binds the subsystem's application context and request handler. The shared setup is
 * delegated to the base module.
 */
package ru.fentetec.platform.web.ui.fs.services;

import org.apache.tapestry5.commons.MappedConfiguration;
import org.apache.tapestry5.ioc.ServiceBinder;

import ru.fentetec.platform.web.ui.fs.context.FormsSubsystemApplicationContext;
import ru.fentetec.platform.web.ui.fs.requests.FormsSubsystemRequestHandler;
import ru.fentetec.platform.web.ui.tapestry.services.BaseTapestryModule;

/**
 * Модуль "Подсистема форм".
 */
public class FormsSubsystemModule extends BaseTapestryModule {

    private static final String APPLICATION_FOLDER = "fs";

    /**
     * Tapestry finds this static method by its name and calls it while building the application
     * defaults configuration.
     */
    public static void contributeApplicationDefaults(MappedConfiguration<String, Object> configuration) {
        contributeApplicationDefaultsBase(configuration, APPLICATION_FOLDER, FormsSubsystemModule.class);
    }

    public static void bind(ServiceBinder binder) {
        bindBase(binder, FormsSubsystemApplicationContext.class);
        binder.bind(FormsSubsystemRequestHandler.class);
    }

}
