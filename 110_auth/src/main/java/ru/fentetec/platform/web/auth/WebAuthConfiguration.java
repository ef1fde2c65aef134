package ru.fentetec.platform.web.auth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.FilterRegistration;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletRegistration;
import javax.servlet.annotation.WebListener;

import ru.fentetec.platform.configuration.Configurator;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.auth.filter.PageRenderFilter;
import ru.fentetec.platform.web.auth.filter.SessionInitFilter;
import ru.fentetec.platform.web.auth.servlet.ChainAuthServlet;
import ru.fentetec.platform.web.auth.servlet.ChoiceAuthServlet;

@WebListener
public class WebAuthConfiguration implements ServletContextListener {

	private static final ILogger LOGGER = Logger.getLogger(WebAuthConfiguration.class);

	/**
	 * Static guard, so the registration runs at most once per loaded class. It is set even when
	 * setup throws, so a failure is not retried.
	 */
	static boolean isInitialized = false;
	/**
	 * Trimmed choice module names, added in the order GlobalSettings lists them.
	 */
	public static List<String> choiceModuleNames = new ArrayList<String>();

	private static final String SETTING_NAME = "auth-settings.xml";

	@Override
	public void contextInitialized(ServletContextEvent sce) {

		if(!isInitialized) {

			try {
				Properties props = Configurator.getPropertySettings(SETTING_NAME);
				Map<String, Map<String, String>> map = new HashMap<>();

				// Each key is split at its first dot. For example, "ldap.server.uri" gives module
				// "ldap" and property "server.uri".
				for (String key : props.stringPropertyNames()) {
					int index = key.indexOf(".");
					String moduleName = key.substring(0, index);
					String modulePropertyName = key.substring(index + ".".length());
					Map<String, String> p = map.computeIfAbsent(moduleName, v -> new HashMap<>());
					p.put(modulePropertyName, props.getProperty(key));
				}

				// standard authentication filters
				Map<String, FilterRegistration> loadedFilters = new HashMap<>();

				for (Map.Entry<String, Map<String, String>> filterEntity : map.entrySet()) {
					String filterName = filterEntity.getKey();
					Map<String, String> filterProperties = filterEntity.getValue();

					// Removed so that the class name is not passed on as an init parameter.
					String filterClass = filterProperties.remove("class");
					FilterRegistration.Dynamic filter = sce.getServletContext().addFilter(filterName, filterClass);

					// addFilter returns null when a filter of that name is already registered, and
					// such a module is left out of loadedFilters.
					if (filter != null) {
						filter.setInitParameters(filterProperties);
						loadedFilters.put(filterName, filter);
					}
				}

				// session intialization filter
				FilterRegistration.Dynamic sessionInitFilter = sce.getServletContext().addFilter("SessionInitFilter", SessionInitFilter.class);
				sessionInitFilter.addMappingForUrlPatterns(null, true, "/auth/*");

                // page render filter
                FilterRegistration.Dynamic pageRenderFilter = sce.getServletContext().addFilter("PageRenderFilter", PageRenderFilter.class);
                pageRenderFilter.addMappingForUrlPatterns(null, true, "/auth/*");

				// All chain modules are mapped to the same servlet, so a request to /auth/chain
				// passes through each of them in turn.
				if (GlobalSettings.get().getWebAuthChainNames().size() > 0) {
					ServletRegistration.Dynamic servlet = sce.getServletContext().addServlet("ChainAuthServlet", ChainAuthServlet.class);
					servlet.addMapping("/auth/chain");
					for (String chainModuleName : GlobalSettings.get().getWebAuthChainNames()) {
						chainModuleName = chainModuleName.trim();
						loadedFilters.get(chainModuleName).addMappingForServletNames(null, true,
								new String[] { "ChainAuthServlet" });
					}
				}

				if (GlobalSettings.get().getWebAuthChoiceNames().size() > 0) {
					ServletRegistration.Dynamic servlet = sce.getServletContext().addServlet("ChoiceAuthServlet", ChoiceAuthServlet.class);
					servlet.addMapping("/auth/choice", "/auth/choice/*");
					for (String choiceModuleName : GlobalSettings.get().getWebAuthChoiceNames()) {
						// Empty entries are skipped. Each remaining name is trimmed, recorded and
						// given its own URL under /auth/choice/.
						if (choiceModuleName.isEmpty()) continue;
						choiceModuleName = choiceModuleName.trim();
						choiceModuleNames.add(choiceModuleName);
						loadedFilters.get(choiceModuleName).addMappingForUrlPatterns(null, true,
								"/auth/choice/" + choiceModuleName);
					}
				}

			} catch (Exception e) {
				// Any exception during setup is only logged. Registrations made before it stay in
				// place.
				LOGGER.warn("Authentication settings are not set. Error: " + e.getMessage());
			}

			isInitialized = true;
		}
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
	}
}
