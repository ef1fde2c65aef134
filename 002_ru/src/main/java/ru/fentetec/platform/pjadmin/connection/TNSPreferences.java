/*
 * Turns a server string into an Oracle thin JDBC URL. A string that matches SERVICE_NAME_PATTERN
 * is used as is. Any other string is treated as a TNS alias: on first use the TNS admin directory
 * is taken from the environment, published as the oracle.net.tns_admin system property, and the
 * default domain from its sqlnet.ora is cached in the singleton. That domain is then appended to
 * aliases without a dot. Configuration problems surface as SecurityException.
 */
package ru.fentetec.platform.pjadmin.connection;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.log4j.Level;

import ru.fentetec.platform.licensing.tools.log.Log;

public class TNSPreferences {
	private final static String EMPTY = "";

	/**
	 * The top-level alternation gives two tests: non-space text, a colon, digits and a slash at
	 * the start, or a colon followed by word characters at the end. host:1521/orcl matches the
	 * first, host:1521:orcl matches the second, and MYDB matches neither.
	 */
	private static final String SERVICE_NAME_PATTERN = "^\\S+\\:\\d+(\\/)|(\\:)(\\w|\\d|\\_)+$";

	private static final String TNS_NAME_URL_TEMPLATE = "jdbc:oracle:thin:@%s";
	private static final String TNS_ADMIN_DEFAULT_DOMAIN = "names.default_domain";
	private static final String SQLNET_ORA = "sqlnet.ora";

	private static final String TNS_ADMIN_PROPERTY = "oracle.net.tns_admin";
	private static final String NETWORK_ADMIN = "network" + File.separator + "admin";
	private static final String ORACLE_HOME = "ORACLE_HOME";
	private static final String TNS_ADMIN = "TNS_ADMIN";

	private String defaultDomain;

	private static TNSPreferences instance;

	public static TNSPreferences get() {
		if (instance == null) {
			instance = new TNSPreferences();
		}
		return instance;
	}

	private TNSPreferences() {
	}

	/**
	 * Возвращает путь к каталогу TNS_ADMIN и при необходимости корректирует его.
	 * 
	 * TNS_ADMIN если TNS_ADMIN задан. Если TNS_ADMIN не задан и задан ORACLE_HOME,
	 * то возвращает ORACLE_HOME\network\admin,
	 */
	private String getEnvAdminPath() {
		String envTnsAdminPath = System.getenv(TNS_ADMIN);
		if ((envTnsAdminPath != null) && !envTnsAdminPath.isEmpty()) {
			// A value made only of spaces passes the isEmpty check but trims to empty, which the
			// caller treats as not configured.
			return envTnsAdminPath.trim();
		}
		envTnsAdminPath = System.getenv(ORACLE_HOME);
		if ((envTnsAdminPath != null) && !envTnsAdminPath.isEmpty()) {
			envTnsAdminPath = envTnsAdminPath.trim();
			// A separator is added only when it is missing, so /opt/oracle and /opt/oracle/ both
			// give /opt/oracle/network/admin.
			return envTnsAdminPath + (envTnsAdminPath.endsWith(File.separator) ? EMPTY : File.separator)
					+ NETWORK_ADMIN;
		}

		return EMPTY;
	}

	/**
	 * Возвращает дефолтный домен из sqlnet.ora, находящийся в envTnsAdminPath.
	 * 
	 * @param envTnsAdminPath путь к каталогу TNS_ADMIN
	 * @return - домен, если он корректно задан
	 * 
	 * @throws SecurityException - в случае, если файл sqlnet.ora не найден в
	 *                           envTnsAdminPath либо домен не указан корректно
	 */
	private String getDefaultDomain(String envTnsAdminPath) {
		String result = null;
		try {
			File sqlnet = new File(envTnsAdminPath, SQLNET_ORA);
			if (!sqlnet.exists()) {
				throw new SecurityException(String.format("File %s not found in %s.", SQLNET_ORA, envTnsAdminPath));
			}
			// отдельно делаем инициализацию Properties, т.к. в sqlnet.ora ключи могут быть
			// с большой буквы
			Properties prop = new Properties() {
				private static final long serialVersionUID = -6883133831561515525L;

				@SuppressWarnings("deprecation")
				@Override
				public synchronized Object put(Object key, Object value) {
					// Keys are lower-cased as they are loaded, so differently cased spellings of
					// one key collapse into one entry, and the last one read wins.
					return super.put(key instanceof String ? getKeyInLowerCase((String) key) : key, value);
				}

				@Override
				public String getProperty(String key, String defaultValue) {
					return super.getProperty(getKeyInLowerCase(key), defaultValue);
				}

				private String getKeyInLowerCase(String key) {
					return (key != null) ? key.toLowerCase() : key;
				}
			};
			try (FileInputStream in = new FileInputStream(sqlnet)) {
				prop.load(in);
			}

			result = prop.getProperty(TNS_ADMIN_DEFAULT_DOMAIN, null);
		} catch (Exception e) {

		}
		// Every failure inside the try, including the missing-file exception above, is swallowed
		// there, so callers always see this message instead.
		if ((result == null) || result.isEmpty()) {
			throw new SecurityException(String.format("Default domain is not set. Check the settings in '%s\\%s'",
					envTnsAdminPath, SQLNET_ORA));
		}
		return result;
	}

	public String buildConnectionURLTnsName(String tnsName) {
		// Host-and-port forms skip the environment lookup and domain handling entirely.
		if (Pattern.compile(SERVICE_NAME_PATTERN).matcher(tnsName).find()) {
			return String.format(TNS_NAME_URL_TEMPLATE, tnsName);
		}

		// The environment and sqlnet.ora are read only while no domain is cached; if that lookup
		// throws, defaultDomain stays empty and the next call tries again.
		if ((defaultDomain == null) || defaultDomain.isEmpty()) {
			String envTnsAdminPath = getEnvAdminPath();

			if (envTnsAdminPath.isEmpty()) {
				throw new SecurityException(
						"The path to the TNS_ADMIN directory is not configured. The environment variables TNS_ADMIN and ORACLE_HOME are not set.");
			}

			Log.get().write(String.format("Путь до каталога TNS_ADMIN: %s", envTnsAdminPath), Level.INFO);

			// This lets the thin driver find the tnsnames.ora in the same directory when it
			// resolves the alias.
			System.setProperty(TNS_ADMIN_PROPERTY, envTnsAdminPath);
			defaultDomain = getDefaultDomain(envTnsAdminPath);

		}

		return buildConnectionURLTnsName(tnsName, defaultDomain);
	}

	private String buildConnectionURLTnsName(String tnsName, String domain) {
		// Example: with domain CORP, MYDB becomes MYDB.CORP and the URL is
		// jdbc:oracle:thin:@MYDB.CORP, while MYDB.OTHER keeps its own suffix.
		if (!tnsName.contains(".")) {
			tnsName += (domain == null ? EMPTY : ("." + domain));
		}

		return String.format(TNS_NAME_URL_TEMPLATE, tnsName);
	}

}
