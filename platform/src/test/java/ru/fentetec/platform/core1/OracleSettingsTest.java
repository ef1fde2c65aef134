package ru.fentetec.platform.core1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

/**
 * The Oracle settings example (src/test/resources/oracle/settings.xml): with it, the lookups hand
 * out the Core1 implementations, and the Web API factory the Core1 Web API. The container runs in
 * a class loader of its own, so that the services it looks up here stay out of the other tests.
 */
public class OracleSettingsTest {

    @Test
    public void lookupsHandOutTheCore1Implementations() throws Exception {
        Properties settings = new Properties();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("oracle/settings.xml")) {
            settings.loadFromXML(in);
        }
        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        // left open: the threads that the container starts there (ehcache) still load classes
        URLClassLoader loader = new URLClassLoader(classPath(), ClassLoader.getPlatformClassLoader());
        try {
            Thread.currentThread().setContextClassLoader(loader);
            loader.loadClass("ru.fentetec.platform.core.container.GlobalSettings")
                    .getMethod("initalize", Properties.class).invoke(null, settings);
            Method lookup = loader.loadClass("ru.fentetec.platform.core.runtime.util.ServiceUtils")
                    .getMethod("lookup", Class.class);
            int interfaces = 0;
            for (String key : settings.stringPropertyNames()) {
                Class<?> service = serviceClass(loader, key);
                if (service == null) {
                    continue;
                }
                assertEquals(key, settings.getProperty(key), lookup.invoke(null, service).getClass().getName());
                interfaces++;
            }
            assertTrue(interfaces > 40);
            Object webApi = loader.loadClass("ru.fentetec.platform.web.api.WebAPIFactory")
                    .getMethod("createWebAPIImplementation").invoke(null);
            assertEquals("ru.fentetec.platform.core1.web.api.WebAPIImpl", webApi.getClass().getName());
        } finally {
            Thread.currentThread().setContextClassLoader(previous);
        }
    }

    /**
     * The interface a setting key names (nested interfaces by their canonical name), or null for a
     * plain setting.
     */
    private static Class<?> serviceClass(ClassLoader loader, String key) {
        String name = key;
        while (true) {
            try {
                return loader.loadClass(name);
            } catch (ClassNotFoundException e) {
                int dot = name.lastIndexOf('.');
                if (dot < 0) {
                    return null;
                }
                name = name.substring(0, dot) + '$' + name.substring(dot + 1);
            }
        }
    }

    private static URL[] classPath() throws Exception {
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(new File(entry).toURI().toURL());
        }
        return urls.toArray(new URL[0]);
    }
}
