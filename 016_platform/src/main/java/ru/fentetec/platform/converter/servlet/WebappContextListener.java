/*
 * Starts ConverterAPI when the web application is deployed and shuts it down when it is
 * undeployed, so the converter's lifetime matches the application's.
 */
package ru.fentetec.platform.converter.servlet;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

import ru.fentetec.platform.converter.ConverterAPI;

@WebListener
public class WebappContextListener implements ServletContextListener {

    @Override
    public void contextInitialized(ServletContextEvent event) {
        ConverterAPI.init();
    }

    @Override
    public void contextDestroyed(ServletContextEvent event) {
        ConverterAPI.destroy();
    }
}
