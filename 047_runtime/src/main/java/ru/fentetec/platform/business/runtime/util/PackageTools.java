/*
 * Finds classes under a package on the context class path that are assignable to a given type,
 * optionally keeping only those whose simple names appear in a given collection.
 * getClassesInPackage asks the class loader for each resource matching the package path and hands
 * it to findClasses. findClasses either walks a directory tree recursively or scans the entries of
 * the enclosing jar. Each candidate name goes through getClass, which loads it only when
 * needLoadClass accepts its simple name and turns any load failure into null. Results are merged
 * into one map keyed by the upper-cased fully qualified class name, so a class reached through
 * several resources keeps a single entry.
 */
package ru.fentetec.platform.business.runtime.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.lang3.StringUtils;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class PackageTools {

    protected static final ILogger LOGGER = Logger.getLogger(PackageTools.class);

    private static final char DOT = '.';
    private static final char SLASH = '/';
    private static final char BACK_SLASH = '\\';
    private static final String CLASS_SUFFIX = ".class";
    private static final String INNER_CLASS = "$ServiceHolder";

    private PackageTools() {
        // Do nothing
    }

    /**
     * Loads every matching class, with no filtering by simple name.
     */
    public static final <T> Map<String, Class<T>> getClassesInPackage(String packageName, Class<T> type, boolean ignoreInnerClasses) {
        return getClassesInPackage(packageName, type, ignoreInnerClasses, null);
    }

    public static final <T> Map<String, Class<T>> getClassesInPackage(String packageName, Class<T> type, boolean ignoreInnerClasses, Collection<String> classNames) {
        LOGGER.trace("Loading classes for " +  packageName + " ...");
        HashMap<String, Class<T>> classes = new HashMap<>();
        // Class loaders look resources up by slash-separated path, so "ru.x.y" becomes "ru/x/y";
        // each class path root holding that path yields one URL.
        String packagePath = packageName.replace(DOT, SLASH);
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        Enumeration<URL> resources;
        try {
            resources = classLoader.getResources(packagePath);
        } catch (IOException e) {
            LOGGER.error("Error. Could not retrieve URL resource: " +  packagePath, e);
            // If the lookup fails, the caller gets an empty map rather than an exception.
            return classes;
        }
        while (resources.hasMoreElements()) {
            // Only "%20" is turned back into a space before the URL path is treated as a file
            // path.
            File file = new File(resources.nextElement().getFile().replace("%20", " "));
            classes.putAll(findClasses(file, packageName, type, ignoreInnerClasses, classNames));
        }
        return classes;
    }

    private static final <T> Map<String, Class<T>> findClasses(File file, String packageName, Class<T> type, boolean ignoreInnerClasses, Collection<String> classNames) {
        Class<?> clasz = null;
        HashMap<String, Class<T>> classes = new HashMap<>();
        // A resource inside a jar has a URL path like "file:/lib/app.jar!/ru/fentetec", which is not an
        // existing file, so it falls through to the jar branch.
        if (file.exists()) {
            for (File ff : file.listFiles()) {
                String fileName = ff.getName();
                if (ff.isDirectory()) {
                    // Subdirectories are subpackages, so the directory name is appended to the
                    // package to give their classes full names.
                    classes.putAll(findClasses(ff, packageName + DOT + fileName, type, ignoreInnerClasses, classNames));
                } else if (fileName.endsWith(CLASS_SUFFIX)) {
                    fileName = fileName.substring(0, fileName.length() - CLASS_SUFFIX.length());

                    // With ignoreInnerClasses, a name such as "Foo$ServiceHolder" is cut back to
                    // "Foo", so the outer class is loaded in its place.
                    if (ignoreInnerClasses && fileName.contains(INNER_CLASS)) {
                        fileName = fileName.substring(0, fileName.indexOf(INNER_CLASS) );
                    }

                    clasz = getClass(packageName + DOT + fileName, classNames);
                    if (clasz != null && type.isAssignableFrom(clasz)) {
                        classes.put(clasz.getName().toUpperCase(), (Class<T>) clasz);
                        LOGGER.trace("Loading class " + packageName + "." + fileName);
                    }
                }
            }
        } else {
            // Cuts everything after ".jar!" and the "file:" scheme, e.g.
            // "file:/lib/app.jar!/ru/fentetec" becomes "/lib/app.jar".
            String jarPath = file.getPath().replaceFirst("[.]jar[!].*", ".jar").replaceFirst("file:", "");
            try (JarFile jarFile = new JarFile(jarPath)) {
                Enumeration<JarEntry> entries = jarFile.entries();
                while (entries.hasMoreElements()) {
                    JarEntry entry = entries.nextElement();
                    String entryName = entry.getName();
                    if (!entry.isDirectory()) {
                        String className = entryName.replace(SLASH, DOT).replace(BACK_SLASH, DOT);
                        // Only class files under the package or any of its subpackages are
                        // considered.
                        if (className.startsWith(packageName + DOT) && (className.length() > packageName.length() + 1)
                                && className.endsWith(CLASS_SUFFIX)) {
                            className = className.substring(0, className.length() - CLASS_SUFFIX.length());
                            clasz = getClass(className, classNames);
                            if (clasz != null && type.isAssignableFrom(clasz)) {
                                classes.put(clasz.getName().toUpperCase(), (Class<T>) clasz);
                                LOGGER.trace("Loading class " + packageName + DOT + className);
                            }
                        }
                    }
                }
            }
            catch (IOException e) {
                LOGGER.error("IOException loading " + packageName +" (" + file + ")", e);
            }
        }
        return classes;
    }

    /**
     * Class.forName with one argument also initializes the class, so static initializers run here.
     * Both exceptions and errors, such as a missing dependency, are logged and reported as null,
     * so one bad class does not stop the scan.
     */
    private static final Class<?> getClass(String className, Collection<String> classNames ) {
        if (needLoadClass(className, classNames)) {
            try {
                LOGGER.trace("Loading class " + className);
                return Class.forName(className);
            } catch (Exception e) {
                LOGGER.error("Error loading class " + className + " : " + e.getMessage(), e);
                return null;
            } catch (Error e) {
                LOGGER.error("Error loading class " + className + " : " + e.getMessage(), e);
                return null;
            }
        }
        return null;
    }

    /**
     * The filter holds simple names, so "ru.x.Foo" is checked as "Foo", and a null collection
     * accepts every class.
     */
    private static boolean needLoadClass(final String className, final Collection<String> classNames) {
        final String name = StringUtils.substringAfterLast(className, DOT);

        return classNames == null || classNames.contains(name);
    }
}
