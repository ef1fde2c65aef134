package ru.fentetec.platform.configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.NoInitialContextException;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Provides retrieval of resource settings file for client configuration
 */
public class Configurator {
	private static final ILogger LOGGER = Logger.getLogger(Configurator.class);
    public static final boolean JFR_ENABLED = Boolean
            .valueOf(System.getProperty("ru.fentetec.platform.jfr.enabled"));
	/**
	 * Static caches keyed by the settings file name exactly as passed: props holds loaded
	 * properties, resources holds where each file was found.
	 */
	private static Map<String, Properties> props = new HashMap<String, Properties>();
	private static HashMap<String, ResourceFile> resources = new HashMap<String, ResourceFile>();

	// File and/or Url in resources directories
	private static class ResourceFile {
		private File file;

		private URL url;

		private boolean isresource;

		public ResourceFile(File file) {
			this.file = file;
			try {
				// On failure url stays null, so getSettingsAsUrl returns null for this entry.
				this.url = new URL(file.toURI().toString());
			} catch (MalformedURLException e) {
				LOGGER.error("Configurator error", e);
			}
			isresource = false;
		}

		public ResourceFile(URL url) {
			this.file = null;
			this.url = url;
			isresource = true;
		}

		public String getPath() {
			try {
				return isresource ? url.toURI().toString() : file
						.getAbsolutePath();
			} catch (URISyntaxException e) {
				LOGGER.error("Configurator error", e);
			}
			return null;
		}

		public File getFile() {
			return file;
		}

		public URL getUrl() {
			return url;
		}

		public InputStream getInputStream() throws Exception {
			return isresource ? url.openStream() : new FileInputStream(file);
		}
	}

	/**
	 * Look up settings in a file with specified name and return as properties
	 * 
	 * @param settingsFileName
	 *            name of the properties file
	 */
	public static Properties getPropertySettings(String settingsFileName) {
		if (settingsFileName == null || settingsFileName.isEmpty())
			return null;

		Properties prp = props.get(settingsFileName);
		if (prp != null) {
			return prp;
		}

		// retrieve a file
		registerResource(settingsFileName);
		// Throws if registration found nothing, since no resources entry exists then.
		return configurePropertySettings(settingsFileName);
	}

	/**
	 * Get URL of a file with specified name
	 * 
	 * @param settingsFileName
	 *            name of the properties file
	 */
	public static URL getSettingsAsUrl(String settingsFileName) {
		if (settingsFileName == null || settingsFileName.isEmpty())
			return null;

		URL url = resources.get(settingsFileName) == null ? null : resources
				.get(settingsFileName).getUrl();
		if (url != null) {
			return url;
		}

		// retrieve a file
		registerResource(settingsFileName);
		return resources.get(settingsFileName) == null ? null : resources.get(
				settingsFileName).getUrl();
	}

	/**
	 * Get a file with specified name
	 * 
	 * @param settingsFileName
	 *            name of the properties file
	 */
	public static File getSettingsAsFile(String settingsFileName) {
		if (settingsFileName == null || settingsFileName.isEmpty())
			return null;

		// URL-only resources have no file, so every call for them repeats the whole lookup and
		// still returns null.
		File file = resources.get(settingsFileName) == null ? null : resources
				.get(settingsFileName).getFile();

		if (file != null) {
			return file;
		}

		// retrieve a file
		registerResource(settingsFileName);
		return resources.get(settingsFileName) == null ? null : resources.get(
				settingsFileName).getFile();
	}

	/**
	 * Removes and reloads properties from a file with specified name
	 * 
	 * @param settingsFileName
	 *            name of the properties file
	 */
	public static void resetPropertySettings(String settingsFileName) {
		// getPropertySettings resolves the location again, so a moved file is picked up on reload.
		props.remove(settingsFileName);
		getPropertySettings(settingsFileName);
	}

	/**
	 * Register a settings file
	 */
	private static void registerResource(String settingsFileName) {
		// Lookup order: system property, JNDI entry, working directory, directories of already
		// registered files, classpath. E.g. "sysSettings.xml" gives property
		// "ibso.container.syssettings" and JNDI name "java:comp/env/ibsoContainerSyssettings".
		try {
			// Check for empty parm
			if (settingsFileName == null || settingsFileName.isEmpty())
				return;

			// Read property settings file full path from system properties
			// Get JNDI name
			String name = settingsFileName;
			// Requiring a dot after position 0 keeps a name like ".xml" whole instead of leaving
			// an empty context name.
			if (name.lastIndexOf(".") > 0) { // extract context name from a file
												// name
				name = name.substring(0, name.lastIndexOf("."));
			}
			name = toProperCase(name);

			String settingsFullFileName = System
					.getProperty(SYSTEM_PROPERTY_CONTAINER_SETTINGS_PREFIX
							+ name.toLowerCase());

			// If not set, try to lookup in JNDI
			if (settingsFullFileName == null) {
				LOGGER.info("System property "
						+ SYSTEM_PROPERTY_CONTAINER_SETTINGS_PREFIX
						+ name.toLowerCase()
						+ " is undefined, looking for environment entry "
						+ JNDI_CONTAINER_SETTINGS_PREFIX + name);
				settingsFullFileName = getSettingsFileNameViaJNDI(JNDI_CONTAINER_SETTINGS_PREFIX + name);
				// Looking for properties file on default path
				if (settingsFullFileName == null) {
					LOGGER.info("Environment entry "
							+ JNDI_CONTAINER_SETTINGS_PREFIX + name
							+ " is undefined, looking for "
							+ settingsFileName
							+ " file in current working directory");
					File defaultPath = new File(settingsFileName);
					settingsFullFileName = defaultPath.getAbsolutePath();
				}
			}

			// Register properties file on full path
			LOGGER.info("Try read settings from file: " + settingsFullFileName);
			File settingsFile = new File(settingsFullFileName);
			if (!settingsFile.exists()) {
				File foundFile = null;
				// settings file is not found in default path, try
				// directories of already registered files
				for (ResourceFile f : resources.values()) {
					if (f.getFile() != null) {
						try {
							File[] files = f.getFile().getParentFile()
									.listFiles(new OnlyFile(settingsFileName));
							if (files.length != 0) {
								// OnlyFile matches case-insensitively; only the first listed match
								// is used.
								foundFile = files[0]; // Нам нужен только первый
							}
						}  catch(Exception e){
							LOGGER.error("Configurator error", e);
						}
					}
					if(foundFile == null) continue;
					// Properties file is found
					LOGGER.info("Try read settings from file: "
							+ foundFile.getAbsolutePath());
					if (!foundFile.exists())
						continue;
					if (!foundFile.canRead()) {
						throw new RuntimeException("Settings file "
								+ foundFile.getAbsolutePath() + " is not readable");
					}
					resources.put(settingsFileName, new ResourceFile(foundFile));
					break;
				}
				// Properties file is not found in default path and in default directory tree
				// Try to find properties file in resources directory
				if(foundFile == null){
					URL url = getSettingsFileFromResources(settingsFileName);
					if (url != null) {
						// For file URLs this gives a readable path; a URL inside a jar yields no
						// existing file, so the URL itself is registered.
						foundFile = new File(url.getFile().toString());
						if (!(foundFile.exists() && foundFile.canRead())){
							// Properties file might be in a jar file
							resources.put(settingsFileName, new ResourceFile(url));
							return;
						}
						resources.put(settingsFileName, new ResourceFile(foundFile));
					}
				}
				// When nothing is found, no entry is registered and configurePropertySettings
				// later throws FileNotFoundException.
				return;
			}
			if (!settingsFile.canRead()) {
				throw new RuntimeException("Settings file "
						+ settingsFile.getAbsolutePath() + " is not readable");
			}
			resources.put(settingsFileName, new ResourceFile(settingsFile));
		} catch (Exception e) {
			// Reset container path to default
			resources.remove(settingsFileName);
			throw new RuntimeException("Error reading settings", e);
		}
	}

	private static Properties configurePropertySettings(String settingsFileName) {

		// Check resource file
		ResourceFile rFile = resources.get(settingsFileName);
		if (rFile == null) {
			throw new RuntimeException(new FileNotFoundException(
					settingsFileName));
		}

		// Try to read properties file
		LOGGER.info("Configure settings from file " + rFile.getPath());
		InputStream stream = null;
		try {
			stream = rFile.getInputStream();
			Properties properties = new Properties();
			// Settings files must be in the XML properties format, not key=value text.
			properties.loadFromXML(stream);
			props.put(settingsFileName, properties);
			return properties;
		} catch (Exception e) {
			throw new RuntimeException("Configure settings from file "
					+ rFile.getPath(), e);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * System property name that defines the full path of the settings file.
	 * Name of property is composed as prefix and context name from fileName
	 * in lowercase, for example ibso.container.syssettings for fileName
	 * sysSettings.properties.
	 */
	private static final String SYSTEM_PROPERTY_CONTAINER_SETTINGS_PREFIX = "ibso.container.";

	/**
	 * Optional JNDI name prefix for String-value environment entry that defines
	 * the full path of the settings file, for example you can define
	 * &lt;env-entry&gt;&lt;env-entry-name&gt;ibsoContainerSettings
	 * &lt;/env-entry-name&gt;&lt;env-entry-type&gt;java.lang.String
	 * &lt;/env-entry-type&gt;&lt;env-entry-value&gt;/opt/settings/settings.xml
	 * &lt;/env-entry-value&gt; &lt;/env-entry&gt;. Value of property is retrieved
	 * via JNDI lookup up name java:comp/env/ibsoContainerSettings.
	 */
	private static final String JNDI_CONTAINER_SETTINGS_PREFIX = "java:comp/env/ibsoContainer";

	/**
	 * A missing JNDI context or name gives null; any other failure is logged and also gives null.
	 */
	private static String getSettingsFileNameViaJNDI(String name)
			throws NamingException {
		try {
			Context context = new InitialContext();
			return (String) context.lookup(name);
		} catch (NoInitialContextException e) {
			return null;
		} catch (NameNotFoundException e) {
			return null;
		}catch (Throwable e){
			LOGGER.error("Configurator error", e);
		}
		return null;
	}

	/**
	 * Assumes a non-empty name; callers exclude empty names first.
	 */
	private static String toProperCase(String name) {
		return name.substring(0, 1).toUpperCase()
				+ name.substring(1).toLowerCase();
	}

	// Class implements method accept for looking for settings given a file name
	public static class OnlyFile implements FilenameFilter {
		String fileName;

		public OnlyFile(String fileName) {
			this.fileName = fileName;
		}

		@Override
		public boolean accept(File dir, String name) {
			return name.equalsIgnoreCase(fileName);
		}
	}

	/**
	 * Tries the context class loader with a leading slash stripped, then a lookup through this
	 * class with the name as given, then this class's own loader.
	 */
	private static URL getSettingsFileFromResources(String resource) {
		String stripped = resource.startsWith("/") ? resource.substring(1)
				: resource;

		URL url = null;
		ClassLoader classLoader;
		classLoader = Thread.currentThread().getContextClassLoader();
		if (classLoader != null) {
			url = classLoader.getResource(stripped);
		}
		if (url == null) {
			url = Configurator.class.getResource(resource);
		}
		if (url == null) {
			url = Configurator.class.getClassLoader().getResource(stripped);
		}

		return url;
	}
}
