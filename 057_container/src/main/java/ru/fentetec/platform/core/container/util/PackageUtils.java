package ru.fentetec.platform.core.container.util;

import java.io.File;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaHostSource;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.ddl2hbm.runner.pck.PckEntry;
import ru.fentetec.platform.ddl2hbm.runner.pck.PckManager;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Finds operations whose Java source on the database (HOST_SOURCES, type JAVA) was generated after
 * the application was built, so the built application does not hold their current code. The
 * build date is app.buildTimestamp of version.info in the application jar (the jar of
 * <business package>.runtime.STDLIB), or the jar's modification time without it. While the build
 * date is unknown no operation counts as expired. The lookups need an established operation
 * context.
 */
public class PackageUtils {

    private static final ILogger LOGGER = Logger.getLogger(PackageUtils.class);

    private static final String APPLICATION_CLASS = ".runtime.STDLIB";
    private static final String VERSION_INFO = "version.info";
    private static final String BUILD_TIMESTAMP_PROPERTY = "app.buildTimestamp";
    /**
     * How the build writes app.buildTimestamp (Date.toString()).
     */
    private static final String BUILD_TIMESTAMP_FORMAT = "EEE MMM dd HH:mm:ss z yyyy";
    /**
     * As MetaHostSource.getModifiedStr shows the source dates.
     */
    private static final String DATE_FORMAT = "dd.MM.yyyy HH:mm:ss";
    private static final String UNKNOWN = "UNKNOWN";

    private static final String EXPIRED_SQL = "select m.class_id, m.short_name from $$$.methods m, $$$.host_sources hs"
            + " where m.id = hs.id and hs.type = 'JAVA' and hs.modified > ? order by m.class_id, m.short_name";

    private static Date buildDate;
    private static boolean buildDateRead;

    /**
     * The build date as "dd.MM.yyyy HH:mm:ss", "UNKNOWN" when it cannot be read.
     */
    public static String getBuildDateStr() {
        Date date = getBuildDate();
        return date == null ? UNKNOWN : new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    /**
     * All expired operations, ordered by type and operation name.
     */
    public static Set<MetaHostSource> getExpired() {
        Set<MetaHostSource> result = new LinkedHashSet<>();
        Date date = getBuildDate();
        if (date == null) {
            return result;
        }
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = OperationContext.get().getCurrentConnection().prepareStatement(JDBCUtil.replaceOwner(EXPIRED_SQL));
            ps.setTimestamp(1, new Timestamp(date.getTime()));
            rs = ps.executeQuery();
            while (rs.next()) {
                result.addAll(getExpired(rs.getString(1), rs.getString(2)));
            }
        } catch (SQLException e) {
            throw new CoreRuntimeException("PackageUtils.getExpired", e);
        } finally {
            JDBCUtil.closeQuietly(rs);
            JDBCUtil.closeQuietly(ps);
        }
        return result;
    }

    /**
     * The operation classId.methodShortName when it is expired, otherwise (also when it has no Java
     * source) an empty set.
     */
    public static Set<MetaHostSource> getExpired(String classId, String methodShortName) {
        Set<MetaHostSource> result = new LinkedHashSet<>();
        Date date = getBuildDate();
        if (date == null) {
            return result;
        }
        MetaHostSource source = MetamodelDataAccess.getInstance().getHostSource(classId, methodShortName);
        if (source != null && source.getModified() != null && source.getModified().after(date)) {
            result.add(source);
        }
        return result;
    }

    /**
     * The expired operations among the METH lines of a .pck file ("METH CLASS OPERATION"), in file
     * order. Other lines are not looked at.
     */
    public static Set<MetaHostSource> getExpired(File pckFile) {
        Set<MetaHostSource> result = new LinkedHashSet<>();
        for (PckEntry entry : new PckManager(pckFile.getAbsolutePath()).getMethods()) {
            result.addAll(getExpired(entry.getClassId(), entry.getElementId()));
        }
        return result;
    }

    /**
     * Read once; a failure is logged and leaves the date unknown for good.
     */
    private static synchronized Date getBuildDate() {
        if (!buildDateRead) {
            try {
                buildDate = readBuildDate();
            } catch (Exception e) {
                LOGGER.error("Unable to read the application build date: " + e.getMessage(), e);
            }
            buildDateRead = true;
        }
        return buildDate;
    }

    /**
     * Null when the application classes do not come from a jar.
     */
    private static Date readBuildDate() throws Exception {
        Class<?> cls = Class.forName(GlobalSettings.get().getBusinessPackage() + APPLICATION_CLASS);
        URL url = cls.getResource(cls.getSimpleName() + ".class");
        if (url == null || !"jar".equals(url.getProtocol())) {
            return null;
        }
        JarURLConnection connection = (JarURLConnection) url.openConnection();
        File jar = new File(connection.getJarFileURL().toURI());
        try (ZipFile zip = new ZipFile(jar)) {
            ZipEntry entry = zip.getEntry(VERSION_INFO);
            if (entry != null) {
                java.util.Properties versionInfo = new java.util.Properties();
                try (InputStream in = zip.getInputStream(entry)) {
                    versionInfo.load(in);
                }
                String timestamp = versionInfo.getProperty(BUILD_TIMESTAMP_PROPERTY);
                if (timestamp != null) {
                    try {
                        return new SimpleDateFormat(BUILD_TIMESTAMP_FORMAT, Locale.ROOT).parse(timestamp);
                    } catch (ParseException e) {
                        LOGGER.error("Unable to parse " + BUILD_TIMESTAMP_PROPERTY + " of " + jar, e);
                    }
                }
            }
        }
        return new Date(jar.lastModified());
    }
}
