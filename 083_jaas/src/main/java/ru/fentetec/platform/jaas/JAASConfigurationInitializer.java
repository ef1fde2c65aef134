/*
 * Sets up the JAAS configuration when the web application starts and tears it down when the
 * application stops.
 */
package ru.fentetec.platform.jaas;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

@WebListener
public class JAASConfigurationInitializer implements ServletContextListener {
    @Override
    public void contextInitialized(ServletContextEvent sce) {
        new JAASConfiguration().initialize();
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        // An IllegalStateException from getInstance or deinitialize is swallowed, so context
        // shutdown continues.
        try {
            JAASConfiguration.getInstance().deinitialize();
        } catch (IllegalStateException ex) {
            // do nothing
        }
    }
}
