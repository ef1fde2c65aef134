/*
 * Chooses which WebAPI to serve: in proxy mode the service found by lookup, otherwise the class
 * named by the "web.api.impl" container setting, with AppServerWebAPIImpl as the default.
 */
package ru.fentetec.platform.web.api;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class WebAPIFactory {
	
	private static final ILogger LOG = Logger.getLogger(WebAPIFactory.class);
	
	/**
	 * Looked up once when the class loads; null when no provider is found.
	 */
	private static final WebAPI WEB_PROXY_SERVICE = ServiceUtils.lookup(WebAPI.class, null, false);
	
	public static WebAPI createWebAPIImplementation() throws InstantiationException, IllegalAccessException, ClassNotFoundException {
		String webApiImpl = GlobalSettings.get().getContainerSetting("web.api.impl");
		LOG.info("Creating Web API implementation of type [" + webApiImpl + "]");
		WebAPI result;
		if (GlobalSettings.get().isProxyMode()) {
			result = createWebProxy();
		} else if ("appserver".equals(webApiImpl) || (webApiImpl == null) || webApiImpl.isEmpty()) {
			result = new AppServerWebAPIImpl();
		} else {
			// Any other value is taken as a class name and built with its no-argument constructor;
			// a class that is not a WebAPI fails the cast with ClassCastException.
			result = (WebAPI) Class.forName(webApiImpl).newInstance();
		}
		return result;
	}
	
	public static WebAPI createWebProxy() throws ClassNotFoundException {
		
		if (WEB_PROXY_SERVICE == null) {
			throw new ClassNotFoundException("No one web proxy service found");
		}
		
		return WEB_PROXY_SERVICE;
	}
}
