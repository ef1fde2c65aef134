/*
 * Builds the WebAPI implementation at application startup and keeps it, or the exception that
 * prevented it, for later callers. contextInitialized logs the server version, then creates the
 * implementation and publishes this container as a context attribute only on success; getWebAPI
 * rethrows a stored creation failure as a ServletException on every call.
 */
package ru.fentetec.platform.web.api;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletException;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class WebAPIContainer {

	private static final ILogger LOG = Logger.getLogger(WebAPIContainer.class);
	private WebAPI webAPI;
	private Exception exceptionCreateWebAPI;
	public static final String CONTEXT_ATTRIBUTE = WebAPIContainer.class.getName();
	
	private static final String APPLICATION_SERVER_VERSION_TEXT = "Версия СП [%s]";
	private static final String CREATE_PROTOCOL_IMPLEMENTATION_ERROR_TEXT = "Ошибка создания имплементатора протокола";

	public WebAPI getWebAPI() throws ServletException {
		checkCreateError();
		return webAPI;
	}

	private void checkCreateError() throws ServletException {
		if (exceptionCreateWebAPI != null) {
			throw new ServletException(exceptionCreateWebAPI.getMessage(), exceptionCreateWebAPI);
		}
	}

	public void contextInitialized(ServletContextEvent sce) {
		WebAPISettings.readServerVersion(sce.getServletContext(), LOG);
		LOG.info(String.format(APPLICATION_SERVER_VERSION_TEXT, WebAPISettings.getServerVersion()));

		try {
			webAPI = WebAPIFactory.createWebAPIImplementation();
			// Set only after creation succeeds, so a failed startup leaves no attribute under this
			// name.
			sce.getServletContext().setAttribute(CONTEXT_ATTRIBUTE, this);
		} catch (Exception e) {
			exceptionCreateWebAPI = e;
			LOG.error(CREATE_PROTOCOL_IMPLEMENTATION_ERROR_TEXT, e);
		}

	}

	public void contextDestroyed(ServletContextEvent sce) {
		sce.getServletContext().removeAttribute(CONTEXT_ATTRIBUTE);
	}

}
