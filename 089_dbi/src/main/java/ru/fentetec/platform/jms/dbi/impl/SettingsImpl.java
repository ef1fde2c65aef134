/*
 * Holds queue connection settings read from a property file and grouped by alias, as one
 * process-wide instance. getInstance builds that instance on first use and passes the file's
 * properties to loadSettings. loadSettings splits each key at its first dot, resolves the tag's
 * alias, decrypts password values where it can, and stores each value in a per-alias map that
 * getSettings seeds with defaults. Force-queue lists map queue names to an alias. Static getters
 * read single values from one alias map, and getSettingsConfig renders all maps back as entries
 * with passwords left out.
 */
package ru.fentetec.platform.jms.dbi.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import ru.fentetec.platform.configuration.Configurator;
import ru.fentetec.platform.core.container.util.PasswordDecryptor;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class SettingsImpl {
	private static final ILogger log = Logger.getLogger(SettingsImpl.class);
	
	/**
	 * Created and loaded on the first getInstance call.
	 */
	private static SettingsImpl instance = null;

	/**
	 * Alias to its settings. The key is the property name after the first dot, so
	 * "queue1.cft-jms-factory-url" is stored as "cft-jms-factory-url" under queue1's alias.
	 */
	private HashMap<String, HashMap<String, String>> loadedSettings = new HashMap<>();
	/**
	 * Queue name to alias, filled from cft-force-queues lists. A queue that is listed again keeps
	 * the alias from the last list processed.
	 */
	private HashMap<String, String> forceAliases = new HashMap<>();
	
	private static final String QUEUE_SETTINGS_FILE_NAME	 = "queue-settings.xml";

	private static final String nameRoot 					=  "cft-";
	private static final String nameForceQueues 			=  nameRoot + "force-queues";
	private static final String nameCacheMode	     		=  nameRoot	+ "cache-mode";
	private static final String nameJmsRoot 				=  nameRoot + "jms-factory-";
	private static final String nameJmxRoot 				=  nameRoot + "jmx-";
	private static final String nameJmsFactoryName 			=  nameJmsRoot + "name";
	private static final String nameJmsFactoryURL 			=  nameJmsRoot + "url";  
	private static final String nameJmsUsername 			=  nameJmsRoot + "username";
	private static final String nameJmsPassword				=  nameJmsRoot + "password";
	private static final String nameJmsPrefix 				=  nameJmsRoot + "prefix";
	private static final String nameJmsMinWaitTime			=  nameJmsRoot + "minwait";
	private static final String nameJmsConnectionFactory	=  nameJmsRoot + "connectionFactory";
	private static final String nameJmsRevertPriority	    =  nameJmsRoot + "revertPriority";
	private static final String nameJmsEnableConsumers	    =  nameJmsRoot + "enableConsumers";
	private static final String nameJmxURL 					=  nameJmxRoot + "url";
	private static final String nameJmxBroker 				=  nameJmxRoot + "broker";
	private static final String nameJmxUsername 			=  nameJmxRoot + "username";
	private static final String nameJmxPassword				=  nameJmxRoot + "password";
	public static final String DEFAULT						= "default";
	
	/**
	 * If getProp returns null, loadSettings does nothing and the instance starts with no aliases.
	 */
	public static synchronized SettingsImpl getInstance() {
		if (instance == null) {
			instance = new SettingsImpl();
			instance.loadSettings(getProp());
		}
		return instance;
	}
	
	/**
	 * Aliases are numbered in HashMap iteration order, which is unspecified. Any setting whose key
	 * contains "password" in any letter case is skipped.
	 */
	public String getSettingsConfig() {
		StringBuilder res = new StringBuilder();
		res.append("<properties>\n");
		int i = 0;
		// For example, index 0, key "cft-jms-factory-name" and value "f" give <entry
		// key="queue-0.cft-jms-factory-name">f</entry>.
		String entry = "<entry key=\"queue-%d.%s\">%s</entry>\n";
		for(Map.Entry<String, HashMap<String, String>> conn: loadedSettings.entrySet()) {
			res.append( String.format(entry, i, "alias", conn.getKey() ));
			for(Map.Entry<String, String> sett: conn.getValue().entrySet()) {
				if (sett.getKey().toLowerCase().indexOf("password") == -1) {
					res.append( String.format(entry, i, sett.getKey(), sett.getValue() ));
				}
			}
			++i;
		}
		res.append("</properties>");
		return res.toString();
	}
	
	public void loadSettings(Properties props) {
		if (props != null) {
			Map<String, String> aliases = new HashMap<>();
			Iterator<?> allPropertyKeysIterator = props.keySet().iterator();
	        while (allPropertyKeysIterator.hasNext()) {
	            String key = (String) allPropertyKeysIterator.next();
	            String value = props.getProperty(key);
	            int dotIndex;
	            // The key must start with "queue" and contain a dot. "queue1.x" passes, while
	            // "other.x" is logged and skipped. For "queue.a.b" the tag is "queue" and the name
	            // is "a.b".
	            if (!key.startsWith(getPropertiesPrefix()) || ((dotIndex = key.indexOf(".")) <= 0)) {
					log.error(String.format("Connection pool property '%s' ignored: property should be of the format '%s*.*'", key, getPropertiesPrefix()));
	            	continue;
	            }
				String tag = key.substring(0, dotIndex);
	            // Each tag's alias is looked up once and cached. A tag without a ".alias" entry
	            // falls back to "default", so several such tags share one map and overwrite each
	            // other's values.
	            String alias = aliases.computeIfAbsent(tag, t -> props.getProperty(tag + ".alias", SettingsImpl.DEFAULT));
	            String name = key.substring(dotIndex + 1);
	            // A value such as "q1,q2" maps both queues to this tag's alias and is not stored
	            // as a setting. Entries are not trimmed.
	            if (SettingsImpl.nameForceQueues.equals(name)) {
					for (String queue : value.split(",")) {
						forceAliases.put(queue, alias);
					}
					continue;
				} else if ("alias".equals(name)) {
	            	continue;
				}
				// Creating the map here puts the defaults in first, so loaded values override
				// them.
				Map<String, String> queueProperties = getSettings(alias);
				if ((name != null) && (name.toLowerCase().indexOf("password") >= 0) ) {
					try {
						// If decryption throws, the value is kept as written.
						value = PasswordDecryptor.decrypt(value);
					} catch (Exception e) {
						// ignore, if something went wrong we should use value as is
					}
				}
				queueProperties.put(name, value);
	        }
        }
	}
	
	/**
	 * Returns the stored map itself, so changes made through it persist. An unknown alias gets a
	 * new map with the four defaults.
	 */
	public Map<String, String> getSettings(String aliasName) {
		return loadedSettings.computeIfAbsent(aliasName, t -> {
			HashMap<String, String> def = new HashMap<>();
			def.put(SettingsImpl.nameJmsConnectionFactory, "ConnectionFactory");
			def.put(SettingsImpl.nameJmsMinWaitTime, "1");
			def.put(SettingsImpl.nameJmsRevertPriority, "true");
			def.put(SettingsImpl.nameCacheMode, "false");
			return def;
		});
	}
	
	/**
	 * Returns null for a queue that is not in any force list.
	 */
	public String getForceAlias(String queueName) {
		return forceAliases.get(queueName);
	}
	
	public static String getSetting(Map<String, String> sett, String settingName) {
		return sett.get(settingName);
	}
	
	public static String getFactoryName(Map<String, String> sett) {
		return getSetting(sett, SettingsImpl.nameJmsFactoryName);
	}

	public static String getFactoryURL(Map<String, String> sett) {
		return getSetting(sett, SettingsImpl.nameJmsFactoryURL);
	}
	  
	public static String getUsername(Map<String, String> sett) {
		return getSetting(sett, SettingsImpl.nameJmsUsername);
	}
	 
	public static String getPassword(Map<String, String> sett) {
		return getSetting(sett, SettingsImpl.nameJmsPassword);
	}

	public static String getPrefix(Map<String, String> sett) {
		return getSetting(sett, SettingsImpl.nameJmsPrefix);
	}

	public static String getNameConnectionFactory(Map<String, String> sett) {
		return getSetting(sett, SettingsImpl.nameJmsConnectionFactory);
	}

	public static long getMinWaitTime(Map<String, String> sett) {
		// Throws NumberFormatException if the value is missing or not numeric. Maps made by
		// getSettings start at 1.
		return Long.parseLong(getSetting(sett, SettingsImpl.nameJmsMinWaitTime));
	}

	public static String getJMXUrl(Map<String, String> sett) {
		return getSetting(sett, SettingsImpl.nameJmxURL);
	}
	
	public static String getJMXBroker(Map<String, String> sett) {
		return getSetting(sett, SettingsImpl.nameJmxBroker);
	}
	
	public static String getJMXUsername(Map<String, String> sett) {
		return getSetting(sett, SettingsImpl.nameJmxUsername);
	}
	
	public static String getJMXPassword(Map<String, String> sett) {
		return getSetting(sett, SettingsImpl.nameJmxPassword);
	}
	
	/**
	 * parseBoolean gives false for null or any text other than "true" in any letter case.
	 */
	public static Boolean isRevertPriority(Map<String, String> sett) {
		return Boolean.parseBoolean(getSetting(sett, SettingsImpl.nameJmsRevertPriority));
	}
	
	public static Boolean isCacheMode(Map<String, String> sett) {
		return Boolean.parseBoolean(getSetting(sett, SettingsImpl.nameCacheMode));
	}

	/**
	 * This key has no default, so the result is false unless it is set.
	 */
	public static Boolean isEnabledConsumers(Map<String, String> sett) {
		return Boolean.parseBoolean(getSetting(sett, SettingsImpl.nameJmsEnableConsumers));
	}
	/**
	 * Passes on only the settings without the cft- prefix, for example extra provider properties
	 * set under a queue tag.
	 */
	public static Properties getProperties(Map<String, String> sett) {
		Properties retVal = new Properties();

		sett.forEach((key, value) -> {
			if (!key.startsWith("cft-")) { // settings with the cft- prefix are internal and not passed on
				retVal.put(key, value);
			}
		});
		return retVal;
	}

	/**
	 * Prefix that loadSettings requires on every key. Subclasses may change it.
	 */
	protected String getPropertiesPrefix() {
		return "queue";
	}

	/**
	 * Any RuntimeException from reading the file gives null, which loadSettings treats as no
	 * settings.
	 */
	protected static Properties getProp() {
		Properties result = null;
		try {
			result = Configurator.getPropertySettings(QUEUE_SETTINGS_FILE_NAME);
		} catch (RuntimeException e) {
			//ignore
		}
		return result;
	}
}
