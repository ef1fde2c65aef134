package ru.fentetec.platform.business.runtime.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Static helpers for finding classes by package; not instantiable.
 */
public class PackageTools {
	protected static final ILogger LOGGER = Logger.getLogger(PackageTools.class);

	private final static char DOT = '.';
	private final static char SLASH = '/';
	private final static char BACK_SLASH = '\\';
	private final static String CLASS_SUFFIX = ".class";

	private PackageTools() {
	}

	/**
	 * Scans all classes accessible from the context class loader which belong to the
	 * given package and subpackages.
	 * 
	 * @param packageName The base package
	 * @param type The type the classes must be assignable to
	 * @return Map of all classes found, keyed by upper-cased class name
	 * 
	 */
	public static final <T> Map<String, Class<T>> getClassesInPackage(final String packageName, Class<T> type) {
		// Results from every resource with this path are merged, so a later entry with the same
		// upper-cased name replaces an earlier one. An IOException yields an empty map.
		LOGGER.trace("Loading classes for " + packageName + " ...");
		Map<String, Class<T>> classes = new HashMap<>();
		String packagePath = packageName.replace(DOT, SLASH);
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		Enumeration<URL> resources;
		try {
			resources = classLoader.getResources(packagePath);
		} catch (IOException e) {
			LOGGER.error("Error. Could not retrieve URL resource: " + packagePath, e);
			return classes;
		}
		while (resources.hasMoreElements()) {
			// URL.getFile keeps percent-encoding; only %20 is turned back into a space, and other
			// escapes stay encoded.
			File file = new File(resources.nextElement().getFile().replace("%20", " "));
			classes.putAll(findClasses(file, packageName, type));
		}
		return classes;
	}

	/**
	 * Recursive method used to find all classes in a given directory and subdirs,
	 * or in the jar file the path points into.
	 * 
	 * @param file The base directory or a path inside a jar
	 * @param packageName The package name for classes found inside the base directory
	 * @param type The type the classes must be assignable to
	 * @return The classes
	 */
	private static final <T> Map<String, Class<T>> findClasses(final File file, final String packageName, Class<T> type) {
		Class<?> clazz = null;
		Map<String, Class<T>> classes = new HashMap<>();
		String packagePath = packageName.replace(DOT, SLASH);
		// A path that does not exist on disk is treated as a location inside a jar.
		if (file.exists()) {
			for (File f : file.listFiles()) {
				String fileName = f.getName();
				if (f.isDirectory()) {
					classes.putAll(findClasses(f, packageName + DOT + fileName, type));
				} else if (fileName.endsWith(CLASS_SUFFIX)) {
					fileName = fileName.substring(0, fileName.length() - CLASS_SUFFIX.length());
					clazz = getClass(packageName + DOT + fileName);
					if (clazz != null && type.isAssignableFrom(clazz)) {
						// Keys are upper-cased fully qualified names, so names differing only in
						// case collide and the last one wins.
						classes.put(clazz.getName().toUpperCase(), (Class<T>) clazz);
						LOGGER.trace("Loading class " + packageName + DOT + fileName);
					}
				}
			}
		} else {

			// Cuts everything after ".jar!" and the "file:" prefix, e.g. "file:/lib/app.jar!/a/b"
			// becomes "/lib/app.jar".
			String jarPath = file.getPath().replaceFirst("[.]jar[!].*", ".jar").replaceFirst("file:", "");
			try (JarFile jarFile = new JarFile(jarPath);) {
				for (Enumeration<JarEntry> entries = jarFile.entries(); entries.hasMoreElements();) {
					JarEntry entry = entries.nextElement();
					String entryName = entry.getName();
					// The length check skips the entry for the package directory itself.
					if (!entry.isDirectory() && entryName.startsWith(packagePath) && entryName.length() > packagePath.length() + 1) {
						String className = entryName.replace(SLASH, DOT).replace(BACK_SLASH, DOT);
						className = className.substring(0, className.length() - CLASS_SUFFIX.length());
						clazz = getClass(className);
						if (clazz != null && type.isAssignableFrom(clazz)) {
							classes.put(clazz.getName().toUpperCase(), (Class<T>) clazz);
							LOGGER.trace("Loading class " + packageName + DOT + className);
						}
					}
				}
			} catch (IOException e) {
				LOGGER.error("IOException loading " + packageName + " (" + file + ")", e);
			}
		}

		return classes;
	}

	/**
	 * Class.forName also runs static initializers. Any failure, including an Error, is logged and
	 * gives null, so one bad class does not stop the scan.
	 */
	private static final Class<?> getClass(final String className) {
		try {
			LOGGER.trace("Loading class " + className);
			return Class.forName(className);
		} catch (Exception e) {
			LOGGER.error("Error loading class " + className + " : " + e.getMessage(), e);
		} catch (Error e) {
			LOGGER.error("Error loading class " + className + " : " + e.getMessage(), e);
		}
		return null;
	}

}
