/*
 * Hibernate configuration that locates its Ehcache and Hibernate settings through Configurator. It
 * records each SessionFactory it builds in a static list shared by all instances. configure first
 * points the Ehcache property at the resolved settings URL, then reads hibernate.cfg.xml through
 * HibernateMapReader and applies it. addFactory lets other code register factories built
 * elsewhere.
 */
package ru.fentetec.platform.hibernate.cfg;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

import ru.fentetec.platform.configuration.Configurator;
import ru.fentetec.platform.hibernate.HibernateMapReader;

public class CommonConfiguration extends Configuration {
	
	private static final long serialVersionUID = 1L;
	
	private static final String HIBERNATE_SETTINGS_FILE_DEFAULT_NAME = "hibernate.cfg.xml";
	private static final String EHCACHE_SETTINGS_FILE_DEFAULT_NAME = "ehcache.xml";
	private final String NET_SF_EHCACHE_CONFIGURATION_RESOURCE_NAME = "net.sf.ehcache.configurationResourceName";
	
	/**
	 * getFactories returns this live list itself, so callers see every factory registered so far,
	 * from any instance.
	 */
	private static List<SessionFactory> factories = new ArrayList<SessionFactory>();

	@Override
	public Configuration configure() throws HibernateException {
		// расположение настроек Ehcache
		Properties  extraProperties = new Properties();
		// Any exception from resolving the settings file or converting it to a URI is absorbed
		// here, so configuration continues with the fallback.
		try {
			String ehcacheConfigUrl = Configurator.getSettingsAsUrl(EHCACHE_SETTINGS_FILE_DEFAULT_NAME).toURI().toString();
			extraProperties.put(NET_SF_EHCACHE_CONFIGURATION_RESOURCE_NAME, ehcacheConfigUrl);
		} catch (Exception e) { // fall back to the plain resource name
			extraProperties.put(NET_SF_EHCACHE_CONFIGURATION_RESOURCE_NAME, EHCACHE_SETTINGS_FILE_DEFAULT_NAME);
		}
		// These properties are added before the XML settings are read and applied.
		addProperties(extraProperties);
		
		HibernateMapReader mapReader = new HibernateMapReader(this);
		try {
			// Any failure while reading or applying the mapping document is rethrown as a
			// HibernateException that wraps the cause.
			return this.configure(mapReader.getDocumentMapping(HIBERNATE_SETTINGS_FILE_DEFAULT_NAME));
		} catch (Exception e) {
			throw new HibernateException(e);
		}
	}

	public static List<SessionFactory> getFactories() {
		return factories;
	}
	public static void addFactory(SessionFactory factory) {
		factories.add(factory);
	}

	@Override
	public SessionFactory buildSessionFactory() throws HibernateException {
		SessionFactory factory = super.buildSessionFactory();
		// Registration happens only after super returns, so a factory whose build threw is never
		// added.
		factories.add(factory);
		return factory;
	}
	
	}
