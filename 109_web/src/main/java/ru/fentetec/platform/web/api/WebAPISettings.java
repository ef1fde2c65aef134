/*
 * Holds the Web API's setting names and defaults and the build information shown for the running
 * server. Protocol version and debug mode are read from container settings on each call; the
 * application version comes from a classpath properties file and is cached after the first read,
 * while type, build date and build user are filled from the web application's version.info
 * resource by readServerVersion, which WebAPIContainer calls at startup. Until that call, or if
 * the resource is missing, the type stays "UNKNOWN" and the build date is the container start
 * time.
 */
package ru.fentetec.platform.web.api;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.ServletContext;

import org.apache.commons.lang3.StringUtils;

import ru.fentetec.platform.core.container.ContainerBootstrap;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class WebAPISettings {

	protected static final ILogger LOGGER = Logger.getLogger(WebAPISettings.class);

	private static final String PROTOCOL_VERSION = "9.54";
	public static final String SETTING_WEB_API_IGNORE_SESSION_ID = "ignore.web.api.sessionId";
	
	public static final String APP_TYPE_PROPERTY = "app.type";
	public static final String APP_BUILD_TIMESTAMP_PROPERTY = "app.buildTimestamp";
	public static final String APP_BUILD_USER = "app.buildUser";
	public static final String APP_VERSION_DEFAULT = "UNKNOWN";
	public static final int VIEW_MAX_FETCH_SIZE = 1000;
	public static final String VIEW_ROWS_LIMIT = "view.rows.limit";
	public static final String VIEW_ROWS_LOG = "view.rows.log";
	public static final String VIEW_PING_TIMEOUT = "view.ping.timeout";
	public static final String VIEW_PING_LIVES = "view.ping.lives";
	public static final String VIEW_HEAVY_ROWS = "view.heavy.rows";
	public static final String VIEW_HEAVY_TIME = "view.heavy.time";
	public static final String VIEW_JOB_LIMIT = "view.job.limit";
	public static final String SDE_SERVLET_MODE = "sde.servlet.mode";

	public static String WEB_APP_NAME;
	public static String AUTH_SERVLET_NAME;

	private static final String VERSION_INFO_CONTEXT_PATH = "/version.info";

	public static final String SETTING_PROTOCOL_VERSION = "protocol.version";

	public static boolean isCoreEISDebugMode() {
		String value = GlobalSettings.get().getContainerSetting(SETTING_CORE_EIS_DEBUG_MODE);
		// Only the exact lowercase text "true" enables debug mode; null, empty or any other value,
		// including "TRUE", gives false.
		return value != null && !value.isEmpty() ? "true".equals(value) : false;
	}

	public static String getProtocolVersion() {
		String value = GlobalSettings.get().getContainerSetting(SETTING_PROTOCOL_VERSION);
		// An unset or empty setting falls back to the built-in protocol version.
		return value != null && !value.isEmpty() ? value : PROTOCOL_VERSION;
	}

	public static final String SETTING_CORE_EIS_DEBUG_MODE = "CORE.EIS.DEBUG.MODE";

	private static final String VERSION_PROPERTIES_FILE_PATH
			= "ru/fentetec/platform/web/version/version.properties";
	private static final String VERSION_PROPERTY_NAME = "app.version";

	private static String SERVER_VERSION;
	private static String serverType = APP_VERSION_DEFAULT;
	private static Date serverWARDate = new Date(ContainerBootstrap.getStartTime());
	private static String serverUserBuild = APP_BUILD_USER;

	public static String getServerVersion() {
		if (SERVER_VERSION == null) {
			Properties properties = loadProperties();
			// Cached even when empty: if the properties file is missing, the version stays "" for
			// the life of the class rather than being read again.
			SERVER_VERSION = properties.getProperty(VERSION_PROPERTY_NAME, "");
		}
		return SERVER_VERSION;
	}

	public static String getServerType() {
		return serverType;
	}
	
	public static Date getServerWARDate() {
		return serverWARDate;
	}
	
	public static String getServerUserBuild() { return serverUserBuild; }

	public static void readServerVersion(ServletContext context, ILogger logger) {
		try (InputStream is = context.getResourceAsStream(VERSION_INFO_CONTEXT_PATH)) {
			// A missing resource leaves every build field at its default.
			if (is == null) {
				logger.warn("Version information file is missing");
				return;
			}

			logger.info("Loading version information from file: " +
					context.getResource(VERSION_INFO_CONTEXT_PATH).getFile());

			Properties versionInfo = new Properties();
			versionInfo.load(is);

			String appType = versionInfo.getProperty(APP_TYPE_PROPERTY);
			String appBuildTimestamp = versionInfo.getProperty(APP_BUILD_TIMESTAMP_PROPERTY);
			String appUserBuild = versionInfo.getProperty(APP_BUILD_USER);

			if (StringUtils.isNotBlank(appType)) {
				// "PROD" gives a null second element, so no type is appended after the fixed
				// prefix; any other type, such as "TEST", is joined to it after a space.
				serverType = StringUtils.join(new String[]{"2MCA",
						"PROD".equals(appType) ? null : appType}, " ");
			}

			try {
				// build-version-info writes Date.toString() ("Thu Dec 17 11:30:00 UTC 2026"), read
				// as /diag reads it. On a parse failure the earlier date is kept.
				serverWARDate = appBuildTimestamp == null ? serverWARDate : new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ROOT).parse(appBuildTimestamp);
			} catch (ParseException e) {
				logger.error("Unable to parse date in version information file", e);
			}

			// A blank or missing build user keeps the previous value.
			serverUserBuild = StringUtils.isBlank(appUserBuild) ? serverUserBuild : appUserBuild;

		} catch (IOException e) {
			logger.error("Unable to read version information file", e);
		}
	}

	public String getVersion() {
		// Unlike getServerVersion, this reads the properties file again on every call.
		Properties properties = loadProperties();
		return properties.getProperty(VERSION_PROPERTY_NAME, "");
	}

	private static Properties loadProperties() {
		try (InputStream inputStream = WebAPISettings.class.getClassLoader()
				.getResourceAsStream(VERSION_PROPERTIES_FILE_PATH)) {
			if (inputStream == null) {
				// Caught just below, so callers get an empty Properties and their own defaults
				// instead of an exception.
				throw new IOException("\u0421ould not find file: " + VERSION_PROPERTIES_FILE_PATH);
			}
			Properties properties = new Properties();
			properties.load(inputStream);
			return properties;
		} catch (IOException e) {
			LOGGER.error("Error loading version properties", e);
		}
		return new Properties();
	}

}
