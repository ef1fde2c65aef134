package ru.fentetec.platform.hibernate.cfg;

import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

import ru.fentetec.platform.configuration.Configurator;
import ru.fentetec.platform.hibernate.HibernateMapReader;

/**
 * Hibernate Configuration that reads the platform settings: configure() takes hibernate.cfg.xml
 * and points ehcache at the platform's ehcache.xml. Factories it builds are listed with
 * CommonConfiguration's, so the statistics utilities see them.
 */
public class WrappedConfiguration extends Configuration {

	private static final long serialVersionUID = 1L;

	private static final String HIBERNATE_SETTINGS_FILE_DEFAULT_NAME = "hibernate.cfg.xml";
	private static final String EHCACHE_SETTINGS_FILE_DEFAULT_NAME = "ehcache.xml";
	private static final String NET_SF_EHCACHE_CONFIGURATION_RESOURCE_NAME = "net.sf.ehcache.configurationResourceName";

	@Override
	public Configuration configure() throws HibernateException {
		Properties extraProperties = new Properties();
		// If the settings file cannot be located, ehcache gets the bare file name.
		try {
			String ehcacheSettingsUri = Configurator.getSettingsAsUrl(EHCACHE_SETTINGS_FILE_DEFAULT_NAME).toURI().toString();
			extraProperties.put(NET_SF_EHCACHE_CONFIGURATION_RESOURCE_NAME, ehcacheSettingsUri);
		} catch (Exception e) {
			extraProperties.put(NET_SF_EHCACHE_CONFIGURATION_RESOURCE_NAME, EHCACHE_SETTINGS_FILE_DEFAULT_NAME);
		}
		addProperties(extraProperties);

		// Any error while reading or applying the settings surfaces as HibernateException.
		try {
			return configure(new HibernateMapReader(this).getDocumentMapping(HIBERNATE_SETTINGS_FILE_DEFAULT_NAME));
		} catch (Exception e) {
			throw new HibernateException(e);
		}
	}

	@Override
	public SessionFactory buildSessionFactory() throws HibernateException {
		SessionFactory factory = super.buildSessionFactory();
		CommonConfiguration.getFactories().add(factory);
		return factory;
	}
}
