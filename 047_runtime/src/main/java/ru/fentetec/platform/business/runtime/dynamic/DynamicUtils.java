package ru.fentetec.platform.business.runtime.dynamic;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jboss.vfs.VFS;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Environment of the code compiled at runtime (dynamic PL/Plus, calendar rules): the web
 * container, the class path handed to the compiler and the class loader of the business
 * application. Under JBoss the classes come from OSGi bundles whose files live in the JBoss
 * virtual file system (vfs: URLs).
 */
public final class DynamicUtils {

    private static final ILogger LOGGER = Logger.getLogger(DynamicUtils.class);

    private static final String VFS_PROTOCOL = "vfs";
    private static final String REFERENCE_PREFIX = "reference:";

    private static volatile String webContainer;
    private static volatile boolean initialized;

    private DynamicUtils() {
    }

    /**
     * Detects the web container once; later calls do nothing.
     */
    public static void initalize() {
        if (!initialized) {
            webContainer = detectWebContainer();
            initialized = true;
        }
    }

    /**
     * "jboss" or "tomcat" after the home directory property the container sets, otherwise null.
     */
    public static String getWebContainer() {
        initalize();
        return webContainer;
    }

    private static String detectWebContainer() {
        if (System.getProperty("jboss.home.dir") != null) {
            return "jboss";
        }
        if (System.getProperty("catalina.home") != null) {
            return "tomcat";
        }
        return null;
    }

    /**
     * True when the runtime itself was loaded from an OSGi bundle.
     */
    public static boolean isOsgi() {
        return FrameworkUtil.getBundle(DynamicUtils.class) != null;
    }

    /**
     * A vfs: URL converted to the URL of the physical file behind it; other URLs, and URLs that
     * cannot be converted, are returned unchanged.
     */
    public static URL convertURL(URL url) {
        if (url == null || !VFS_PROTOCOL.equals(url.getProtocol())) {
            return url;
        }
        try {
            return VFS.getChild(url).getPhysicalFile().toURI().toURL();
        } catch (URISyntaxException | IOException e) {
            LOGGER.warn("Cannot convert URL " + url + ": " + e.getMessage());
            return url;
        }
    }

    /**
     * The class path of cls: the JVM class path, the URLs of the URL class loaders from the loader
     * of cls up to the system loader, and the location of cls itself, without duplicates.
     */
    public static String generateClassPath(Class<?> cls) {
        Set<String> entries = new LinkedHashSet<>();
        String javaClassPath = System.getProperty("java.class.path");
        if (javaClassPath != null && !javaClassPath.isEmpty()) {
            for (String entry : javaClassPath.split(File.pathSeparator)) {
                entries.add(entry);
            }
        }
        for (ClassLoader loader = cls.getClassLoader(); loader != null; loader = loader.getParent()) {
            if (loader instanceof URLClassLoader) {
                for (URL url : ((URLClassLoader) loader).getURLs()) {
                    addFile(entries, url);
                }
            }
        }
        if (cls.getProtectionDomain().getCodeSource() != null) {
            addFile(entries, cls.getProtectionDomain().getCodeSource().getLocation());
        }
        return String.join(File.pathSeparator, entries);
    }

    /**
     * The class path made of the files of the bundles. Bundles whose location is not a file (such
     * as the system bundle) are left out.
     */
    public static String generateClassPathOSGI(Bundle[] bundles) {
        Set<String> entries = new LinkedHashSet<>();
        for (Bundle bundle : bundles) {
            String location = bundle.getLocation();
            if (location == null) {
                continue;
            }
            if (location.startsWith(REFERENCE_PREFIX)) {
                location = location.substring(REFERENCE_PREFIX.length());
            }
            try {
                addFile(entries, convertURL(new URL(location)));
            } catch (MalformedURLException e) {
                LOGGER.debug("Bundle " + bundle.getSymbolicName() + " skipped, location " + location);
            }
        }
        return String.join(File.pathSeparator, entries);
    }

    /**
     * The class loader that sees the classes of the business application: the context class
     * loader of the thread, or the loader of the runtime when there is none.
     */
    public static ClassLoader getBAClassloader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : DynamicUtils.class.getClassLoader();
    }

    private static void addFile(Set<String> entries, URL url) {
        if (url == null || !"file".equals(url.getProtocol())) {
            return;
        }
        try {
            entries.add(new File(url.toURI()).getPath());
        } catch (URISyntaxException | IllegalArgumentException e) {
            entries.add(url.getPath());
        }
    }
}
