/*
 * Ties the platform container's lifecycle to the web application's, and starts and stops the web
 * API container inside it. On startup the platform container is initialized first and the web API
 * container second; on shutdown the order is reversed, so the web API layer never runs without the
 * platform container beneath it.
 */
package ru.fentetec.platform.web.api;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

import ru.fentetec.platform.core.container.ContainerBootstrap;

/**
 * Слушатель web - контейнера. Поднимает и останавливает контейнер платформы.
 * 
 */
@WebListener
public class ServletContextListenerImpl implements ServletContextListener {

	private WebAPIContainer webapiContainer = new WebAPIContainer();

	@Override
	public void contextInitialized(ServletContextEvent event) {
		System.out.println("ServletContextListenerImpl: contextInitialized");
		// Must come before the web API container starts, since that container runs on top of the
		// platform container.
		ContainerBootstrap.initalizeContainer();
		webapiContainer.contextInitialized(event);
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		System.out.println("ServletContextListenerImpl: contextDestroyed");
		webapiContainer.contextDestroyed(event);
		// Runs last, after the web API container has released what it holds.
		ContainerBootstrap.shutdownContainer();
	}

}
