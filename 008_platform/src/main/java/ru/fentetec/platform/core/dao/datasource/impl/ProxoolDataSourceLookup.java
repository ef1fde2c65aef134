/*
 * Builds every Proxool pool once, on the first getDataSource call, and then serves DataSources by
 * alias from a static map. configurePool reads the platform properties and gives each pool's
 * driver URL a "core:<alias>:" prefix. It then loads two JDBC driver classes and passes the
 * properties to Proxool's PropertyConfigurator. For each alias Proxool then reports, it creates a
 * ProxoolDataSource, registers a statistics MBean and binds the DataSource in JNDI. MBean and JNDI
 * failures are only logged, but any other failure leaves the map null, so the next lookup tries
 * the whole setup again.
 */
package ru.fentetec.platform.core.dao.datasource.impl;

import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.logicalcobwebs.proxool.ProxoolException;
import org.logicalcobwebs.proxool.ProxoolFacade;
import org.logicalcobwebs.proxool.admin.servlet.AdminServlet;
import org.logicalcobwebs.proxool.configuration.PropertyConfigurator;

import ru.fentetec.platform.core.dao.datasource.DataSourceLookup;
import ru.fentetec.platform.core.dao.datasource.impl.management.ContainerInitializedEventListenerImpl;
import ru.fentetec.platform.core.dao.datasource.impl.management.ProxoolStat;
import ru.fentetec.platform.core.dao.datasource.impl.management.ProxoolStatMXBean;

/**
 * Lookup для {@link DataSource} использующий Proxool для пулинга соединений к БД
 */
public class ProxoolDataSourceLookup implements DataSourceLookup {
    /** Лог */
    private static final Logger LOGGER = Logger.getLogger(ProxoolDataSourceLookup.class);

    /** Мапа инициализированных в пуле соединений */
    private static volatile Map<String, DataSource> dsMap = null;
    
	/**
     * {@link InitialContext} используемый при привязке к JNDI
     */
	private static InitialContext context = null;
	
	/**
	 * Lazy initialisation with a double check: the volatile read skips locking once the map is
	 * set, and configurePool checks again under the class lock. An unknown name raises
	 * ObjectNotFoundException rather than returning null.
	 */
	@Override
	public DataSource getDataSource(String dataSourceName) throws ObjectNotFoundException {
		// Один раз инициализируем все пулы соединений
        if (dsMap == null) {
            configurePool();
        }
        if (!dsMap.containsKey(dataSourceName)) {
        	throw new ObjectNotFoundException("Data source '" + dataSourceName + "' not found");
        }
        return dsMap.get(dataSourceName);
	}

	/**
	 * Инициализация пулов соединений
	 */
	private static synchronized void configurePool() {
		// Another thread may have finished configuring while this one waited for the lock.
		if (dsMap != null) {
			// Пулы уже проинициализированы кем-то другим
			return;
		}
		Properties props = getPropertiesWithCoreDriverURL();
		
		// dsMap is assigned only after configuration completes, so if anything below throws, later
		// calls retry the configuration.
		Map<String, DataSource> map = new DataSourceMap();
		try {
			// Регистрируем драйверы
			Class.forName("oracle.jdbcftc.CoreConnectionDriver");
			Class.forName("oracle.jdbc.OracleDriver");			
			PropertyConfigurator.configure(props);
			
			// Proxool creates one pool for each alias in the properties, and getAliases returns
			// those aliases.
			for (String alias : ProxoolFacade.getAliases()) {
				DataSource ds = createDataSource(alias);
				map.put(alias, ds);
				// Регистрируем MBean'ы
				try {
					// For alias "main" the name is
					// "ru.fentetec.platform.core.dao.datasource.impl.management:name=ProxoolStatMXBean-main";
					// if that name is already registered, the failure is only logged.
					ManagementFactory.getPlatformMBeanServer().registerMBean(new ProxoolStat(alias),
							new ObjectName(ProxoolStatMXBean.class.getPackage().getName() + ":name="
									+ ProxoolStatMXBean.class.getSimpleName() + "-" + alias));
				} catch (Exception e) {
					LOGGER.error("Error while register proxool MBean: " + e.getMessage());
				}
				// Привязываемся к JNDI
				try {
					if (context == null) {
						// One InitialContext is created and kept in a static field. rebind
						// replaces an existing binding of the same name, and a failure such as a
						// missing naming provider is logged only at debug level.
						context = new InitialContext();
					}
					context.rebind(alias, ds);
				} catch (Exception e) {
					LOGGER.debug("Error while initializing JNDI connection pool: " + e.getMessage());
				}
				 
			}
			ContainerInitializedEventListenerImpl.setDataSourceAdminServletClass(AdminServlet.class);
			// Publishing the map last means other threads never see a partly filled map.
			dsMap = map;

		} 
		catch (Exception e) {
			LOGGER.debug("Error while configure proxool: " + e.getMessage());
			// Callers of getDataSource receive an unchecked exception, with the original failure
			// as its cause.
			throw new RuntimeException("Error initializing Proxool connection pool", e);
		}
	}
	
	private static Properties getPropertiesWithCoreDriverURL() {
		// Ищем все настроечные tag'и
		Properties allProperties = DataSourceUtil.getProperties();
		Map<String, Properties> propertiesMap = new HashMap<String, Properties>();
		Properties result = new Properties();
		
		// Разбиение настрочных свойств на отдельные tag'и

		Iterator<?> allPropertyKeysIterator = allProperties.keySet().iterator(); 
		while (allPropertyKeysIterator.hasNext()) {
			String key = (String) allPropertyKeysIterator.next();
			String value = allProperties.getProperty(key);
			result.setProperty(key, value);
			// Keys with other prefixes are still copied above but take no part in the rewrite.
			if (!(key.startsWith("jdbc") || key.startsWith("ucp"))) {
				continue;
			}
			int dotIndex = key.indexOf(".");
			// A matching key without a dot has no tag, so it is left out of the grouping.
			if (dotIndex > -1) {
				String tag = key.substring(0, dotIndex);
				String name = key.substring(dotIndex + 1);
				Properties props = propertiesMap.get(tag);
				if (props == null) {
					props = new Properties();
					propertiesMap.put(tag, props);
				}
				props.put(name, value);
			}
		}

		Iterator<String> tags = propertiesMap.keySet().iterator();
		while (tags.hasNext()) {
			String tag = tags.next();
			Properties props = propertiesMap.get(tag);
			
	 		String driverUrl = props.getProperty("proxool.driver-url");
	 		String alias = props.getProperty("proxool.alias");
	 		// A URL that already starts with "core:" is left as it is, so the prefix is never
	 		// doubled.
	 		if (alias != null && driverUrl != null && !checkCoreDriverURL(driverUrl)) {
				result.setProperty(tag + ".proxool.driver-url", "core:" + alias + ":" + driverUrl);
	 		}

	 		// The second form covers settings written without the "proxool." segment, such as
	 		// "tag.alias" and "tag.driver-url".
	 		driverUrl = props.getProperty("driver-url");
	 		alias = props.getProperty("alias");
	 		if (alias != null && driverUrl != null && !checkCoreDriverURL(driverUrl)) {
				result.setProperty(tag + ".driver-url", "core:" + alias + ":" + driverUrl);
	 		}
		}
		return result;
	}
	
	private static boolean checkCoreDriverURL(String driverUrl) {
		return driverUrl.startsWith("core:");
	}
	
	/**
	 * The pool definition may name the class in its delegate property data-source-class-name;
	 * otherwise the xa ProxoolDataSource is used. The class needs a public no-argument constructor
	 * and must be a ProxoolDataSource, otherwise the cast fails and the outer catch aborts
	 * configuration. For alias "main" the URL becomes "proxool.main".
	 */
	private static DataSource createDataSource(String alias) throws ProxoolException, InstantiationException, IllegalAccessException, ClassNotFoundException {
		String className = 
		ProxoolFacade.getConnectionPoolDefinition(alias).getDelegateProperties()
		.getProperty("data-source-class-name", ru.fentetec.platform.core.dao.datasource.impl.xa.ProxoolDataSource.class.getName());
		ProxoolDataSource pds = (ProxoolDataSource) Class.forName(className).newInstance();
		pds.setURL("proxool." + alias);
		return pds;
	}
	
}
