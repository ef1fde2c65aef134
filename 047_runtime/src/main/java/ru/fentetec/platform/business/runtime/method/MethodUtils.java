package ru.fentetec.platform.business.runtime.method;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.fentetec.platform.business.runtime.util.PackageTools;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.osgi.ServicesFactory;
import ru.fentetec.platform.core.runtime.type.Package;

/**
 * Finds the generated package of a method and its Java methods by the names of the metamodel.
 * The package of a class is the business package (setting business-package) plus the class id in
 * lower case; the package class is named by the method short name in upper case. A '#' of a name
 * is a '$' in Java ("DELETE#AUTO" gives DELETE$AUTO).
 */
public final class MethodUtils {

    /**
     * Classes found by scanning, keyed by "CLASS.METHOD" in upper case.
     */
    private static final Map<String, Class<? extends Package>> SCANNED = new ConcurrentHashMap<>();

    private MethodUtils() {
    }

    /**
     * name with each '#' as '$'; it serves short names and qualified class names alike.
     */
    public static String escapeMethodShortName(String name) {
        return name == null ? null : name.replace('#', '$');
    }

    /**
     * The Java name of a procedure of a generated package, for example "PAY_EXECUTE" or
     * "DELETE$AUTO_EXECUTE" for "delete#auto_execute".
     */
    public static String getMethodShortName(String name) {
        return name == null ? null : escapeMethodShortName(name.toUpperCase());
    }

    /**
     * The public method of that name (case is ignored) with parameterCount parameters; -1 takes
     * the overload with the most parameters, which is the full signature of a generated
     * procedure. Null when none matches.
     */
    public static Method getMethodWithParameters(Method[] methods, String name, int parameterCount) {
        Method result = null;
        for (Method method : methods) {
            if (!method.getName().equalsIgnoreCase(name)) {
                continue;
            }
            int count = method.getParameterTypes().length;
            if (parameterCount < 0) {
                if (result == null || count > result.getParameterTypes().length) {
                    result = method;
                }
            } else if (count == parameterCount) {
                return method;
            }
        }
        return result;
    }

    public static Class<? extends Package> getMethodClass(MetaMethod method) throws ClassNotFoundException {
        return getMethodClass(method.getOwnerClass().getId(), method.getShortName());
    }

    /**
     * The package class of method methodSN of class classSN. When no class bears the short name
     * (LIB of CONVERTER_TUNE is LIB_JAVA), the package of the class is searched for the business
     * package whose getShortName is methodSN.
     *
     * @throws ClassNotFoundException when neither way finds it
     */
    public static Class<? extends Package> getMethodClass(String classSN, String methodSN) throws ClassNotFoundException {
        String packageName = GlobalSettings.get().getBusinessPackage() + "." + escapeMethodShortName(classSN.toLowerCase());
        String className = packageName + "." + escapeMethodShortName(methodSN.toUpperCase());
        Class<?> cls = loadClass(className);
        if (cls == null) {
            String key = (classSN + "." + methodSN).toUpperCase();
            cls = SCANNED.get(key);
            if (cls == null) {
                cls = findByShortName(packageName, methodSN);
                if (cls != null) {
                    SCANNED.put(key, cls.asSubclass(Package.class));
                }
            }
        }
        if (cls == null || !Package.class.isAssignableFrom(cls)) {
            throw new ClassNotFoundException(className);
        }
        return cls.asSubclass(Package.class);
    }

    /**
     * True when the class id holds the "$$$" mark that stands for the class of the object itself.
     */
    public static boolean isClassIdHas$$$(String classId) {
        return classId != null && classId.contains("$$$");
    }

    /**
     * The text of a value as the web API sends it: dates as "YYYY-MM-DD HH24:MI:SS", booleans as
     * "1"/"0", references by their id; null stays null.
     */
    public static <T> String valueToString(T value) {
        return value == null ? null : MethodAdapter.getVarchar2ValueFromObject(value, MethodAdapter.DATE_FORMAT).getValue();
    }

    /**
     * Loads from the class path, then from the business application bundle; null when neither
     * has the class.
     */
    private static Class<?> loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            try {
                return ServicesFactory.getBusinessApplicationFactory().getJavaClass(className);
            } catch (Exception | LinkageError ex) {
                return null;
            }
        }
    }

    private static Class<?> findByShortName(String packageName, String methodSN) {
        for (Class<BusinessPackage> cls : PackageTools.getClassesInPackage(packageName, BusinessPackage.class, true).values()) {
            try {
                if (methodSN.equalsIgnoreCase(cls.getDeclaredConstructor().newInstance().getShortName())) {
                    return cls;
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                // a package that cannot be created is not the one looked for
            }
        }
        return null;
    }
}
