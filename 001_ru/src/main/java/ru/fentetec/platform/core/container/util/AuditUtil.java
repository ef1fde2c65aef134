/*
 * Builds pipe-separated audit text about the running server and writes it through the looked-up
 * audit service. The text covers the user, the WAR version from a classpath properties file, the
 * Java version, database details, an optional compiler version and an optional host id. The user
 * and version values sit in static fields that the setters fill, so they should be set before an
 * audit call; an unset user or DB value is written as the text "null". audit2MCA also writes
 * classpath manifest title and version pairs in size-limited chunks. Both public audit entry
 * points log exceptions instead of throwing them.
 */
package ru.fentetec.platform.core.container.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.jar.Attributes;
import java.util.jar.Attributes.Name;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Collectors;

import ru.fentetec.platform.core.container.audit.IAuditService;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class AuditUtil {
    private final static ILogger LOG = Logger.getLogger(AuditUtil.class);
    private static final String VERSION_PROPERTIES_FILE_PATH = "ru/fentetec/platform/web/version/version.properties";
    private static final String VERSION_PROPERTY_NAME = "app.version";
    private static final IAuditService AUDIT_SERVICE = ServiceUtils.lookup(IAuditService.class);

    private static String SERVER_VERSION;
    private static String JAVA_COMPILER_VERSION;
    private static String DB_VERSION;
    private static String DATABASE_VERSION;
    private static String USER_NAME;
    /**
     * Generated once per class load, this id tags REG_APPSRV records and forms the "Host id" text,
     * so it identifies this server instance.
     */
    private static String UNIQUE_ID = UUID.randomUUID().toString();
    /**
     * This field is only filled as a side effect of getDependencies, so it stays null until a
     * manifest titled "calendars" has been scanned.
     */
    private static String CALENDARS_VERSION;

    public static void auditLoginTo2MCA() {
        try {
            // The login record puts the host id into the text (getAuditLog(true)) but passes null
            // as the id argument.
            AUDIT_SERVICE.writeLog("J", getAuditLog(true), null, "REG_CLIENT_APPSRV", null, null,false);
        } catch (Exception e) {
            LOG.error(e);
        }
    }

    public static void audit2MCA() {
        try {
            // Registration passes UNIQUE_ID as the id argument but leaves it out of the text; if
            // this write throws, the dependency records are skipped.
            AUDIT_SERVICE.writeLog("J", getAuditLog(false), null, "REG_APPSRV", UNIQUE_ID, null,false);
            logDependencies();
        } catch (Exception e) {
            LOG.error(e);
        }
    }

    /**
     * Each chunk becomes one record in the form "User: (name) | " followed by the chunk's entries
     * joined by newlines.
     */
    private static void logDependencies(){
        for (List<String> dependencies : getLimitedDependencies()) {
            StringJoiner joiner = new StringJoiner(" | ");
            joiner.add(getUser());
            joiner.add(dependencies.stream().collect(Collectors.joining("\n")));
            AUDIT_SERVICE.writeLog("J", joiner.toString(), null, "REG_APPSRV", UNIQUE_ID, null,false);
        }
    }

    private static String getAuditLog(boolean uniqueId) {
        StringJoiner joiner = new StringJoiner(" | ");
        joiner.add(getUser());
        joiner.add(getWarVersion());
        joiner.add(getJavaVersion());
        // The DB part is always added and reads "DB: null" when setDbVersion was never called.
        joiner.add(getDbInfo());
        // The database and compiler parts are added only when they are set and non-empty.
        if (!(DATABASE_VERSION == null || DATABASE_VERSION.isEmpty())) {
            joiner.add(getDatabaseVersion());
        }
        if (!(JAVA_COMPILER_VERSION == null || JAVA_COMPILER_VERSION.isEmpty())) {
            joiner.add(getJavaCompilerVersion());
        }
        if (uniqueId) {
            joiner.add(getHost());
        }

        return joiner.toString();
    }

    public static void setDbVersion(String dbVersion) {
        AuditUtil.DB_VERSION = dbVersion;
    }

    public static void setDatabaseVersion(String postgresVersion) {
        AuditUtil.DATABASE_VERSION = postgresVersion;
    }

    public static void setJavaCompilerVersion(String javaCompilerVersion) {
        AuditUtil.JAVA_COMPILER_VERSION = javaCompilerVersion;
    }

    public static void setUserName(String userName) {
        AuditUtil.USER_NAME = userName;
    }

    private static String getDatabaseVersion() {
        return DATABASE_VERSION;
    }

    private static String getHost() {
        return "Host id: " + UNIQUE_ID;
    }

    private static String getWarVersion() {
        return "WAR version: " + getServerVersion();
    }

    private static String getUser() {
        return String.format("User: (%s)",USER_NAME);
    }

    private static String getJavaCompilerVersion() {
        return "Java compiler version: " + JAVA_COMPILER_VERSION;
    }

    private static String getDbInfo() {
        return "DB: " + DB_VERSION;
    }

    /**
     * The version is read once and cached. A missing file caches "" through the empty Properties
     * fallback, so the file is not read again.
     */
    public static String getServerVersion() {
        if (SERVER_VERSION == null) {
            Properties properties = loadProperties();
            SERVER_VERSION = properties.getProperty(VERSION_PROPERTY_NAME, "");
        }
        return SERVER_VERSION;
    }

    public static String getCalendarsVersion(){
        return CALENDARS_VERSION;
    }

    /**
     * On a missing or unreadable resource this logs and returns empty Properties, so callers get
     * their default value instead of an exception.
     */
    private static Properties loadProperties() {
        try (InputStream inputStream = AuditUtil.class.getClassLoader().getResourceAsStream(VERSION_PROPERTIES_FILE_PATH)) {
            if (inputStream == null) {
                throw new IOException("Сould not find file: " + VERSION_PROPERTIES_FILE_PATH);
            }
            Properties properties = new Properties();
            properties.load(inputStream);
            return properties;
        } catch (IOException e) {
            LOG.error("Error loading version properties", e);
            return new Properties();
        }
    }

    private static String getJavaVersion() {
        return "Java version: " + System.getProperty("java.version");
    }

    /**
     * Unlike getServerVersion, this instance method re-reads the properties file on every call.
     */
    public String getVersion() {
        Properties properties = loadProperties();
        return properties.getProperty(VERSION_PROPERTY_NAME, "");
    }

    /**
     * A new chunk starts once the summed entry lengths reach 3500, and the check runs before
     * adding the next entry, so a chunk can exceed the limit by one entry. With entries of lengths
     * 3000, 600 and 100, the first chunk holds the first two (3600) and the 100 starts a second
     * chunk. The newline separators are not counted.
     */
    private static List<List<String>> getLimitedDependencies(){
        List<List<String>> limitedDependencies = new ArrayList<>();
        List<String> chunk = new ArrayList<>();
        int size=0;
        for (String dependency : getDependencies()) {
            if(size>= 3500){
                limitedDependencies.add(chunk);
                chunk =  new ArrayList<>();
                size=0;
            }
            chunk.add(dependency);
            size += dependency.length();
        }
        // Keeps out an empty trailing chunk, so with no dependencies no record is written.
        if(!chunk.isEmpty()){
            limitedDependencies.add(chunk);
        }
        return limitedDependencies;
    }

    /**
     * Reads every META-INF/MANIFEST.MF visible to the context class loader and lists "Title:
     * Version" only when both attributes are present, with each part trimmed.
     */
    public static List<String> getDependencies(){
        List<String> versions = new ArrayList<>();
        try {
            Enumeration<URL> resEnum = Thread.currentThread().getContextClassLoader()
                    .getResources(JarFile.MANIFEST_NAME);

            while (resEnum.hasMoreElements()) {
                try (InputStream is = resEnum.nextElement().openStream()) {
                    if (is != null) {
                        Manifest manifest = new Manifest(is);
                        Attributes mainAttribs = manifest.getMainAttributes();
                        String title = mainAttribs.getValue(Name.IMPLEMENTATION_TITLE);
                        String version = mainAttribs.getValue(Name.IMPLEMENTATION_VERSION);
                        if(title != null && version != null) {
                            versions.add(String.format("%s: %s", title.trim(), version.trim()));
                        }
                        // This compares the untrimmed title and runs even when the version is
                        // null, which then resets CALENDARS_VERSION to null.
                        if("calendars".equals(title)){
                            CALENDARS_VERSION = version;
                        }
                    }
                } catch (Exception e) {
                    // Silently ignore wrong manifests on classpath
                }
            }
        } catch (IOException e1) {
            // Silently ignore wrong manifests on classpath
        }
        // A manifest that fails to parse is skipped on its own; if enumerating the resources
        // fails, the list comes back empty.
        return versions;
    }
}
