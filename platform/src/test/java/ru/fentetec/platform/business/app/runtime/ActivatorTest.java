/*
 * Starts an embedded OSGi framework, installs a bundle that has only a manifest naming Activator,
 * and starts it. It then looks up the HTTP_MGR service and uses it to fetch "pong" from a loopback
 * HTTP server. After that it stops the bundle and checks that the service reference is gone. The
 * finally block stops the framework and the server even when an assertion fails.
 */
package ru.fentetec.platform.business.app.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

import com.sun.net.httpserver.HttpServer;

import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * The bundle's Activator registers the HTTP_MGR package under its api interface in a running
 * framework; the package answers a request to a loopback server, and stopping the bundle withdraws it.
 */
public class ActivatorTest {

	@Test
	public void packageIsRegisteredAndCalled() throws Exception {
		// Port 0 binds any free loopback port, and the /ping handler answers 200 with the four
		// UTF-8 bytes "pong".
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ping", exchange -> {
			byte[] body = "pong".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();

		File storage = Files.createTempDirectory("osgi").toFile();
		Map<String, String> config = new HashMap<String, String>();
		// Bundle storage goes to a new temporary directory, and the framework cleans it on first
		// init.
		config.put(Constants.FRAMEWORK_STORAGE, storage.getPath());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		// the bundle's classes come from the class path of the test
		config.put(Constants.FRAMEWORK_BOOTDELEGATION, "*");
		// The application class loader is the bundle parent, so Activator and its package load
		// from the test class path along with the boot delegation of "*".
		config.put(Constants.FRAMEWORK_BUNDLE_PARENT, Constants.FRAMEWORK_BUNDLE_PARENT_APP);
		// The first FrameworkFactory found on the class path is used; with none, next() throws
		// NoSuchElementException.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		try {
			// The jar holds only this manifest, with a symbolic name and Activator as the bundle
			// activator, and no classes.
			Manifest manifest = new Manifest();
			Attributes attributes = manifest.getMainAttributes();
			attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
			attributes.putValue(Constants.BUNDLE_MANIFESTVERSION, "2");
			attributes.putValue(Constants.BUNDLE_SYMBOLICNAME, "ru.fentetec.platform.business.app.runtime");
			attributes.putValue(Constants.BUNDLE_ACTIVATOR, Activator.class.getName());
			File jar = new File(storage, "http_mgr.jar");
			try (OutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
			}
			BundleContext context = framework.getBundleContext();
			Bundle bundle = context.installBundle(jar.toURI().toString());
			// Starting the bundle runs Activator, which must register the HTTP_MGR service that is
			// looked up next.
			bundle.start();

			ServiceReference<ru.fentetec.platform.business.app.runtime.api.HTTP_MGR> reference =
					context.getServiceReference(ru.fentetec.platform.business.app.runtime.api.HTTP_MGR.class);
			assertNotNull(reference);
			ru.fentetec.platform.business.app.runtime.api.HTTP_MGR http = context.getService(reference);
			ru.fentetec.platform.business.app.runtime.api.HTTP_MGR.REQ req = http.BEGIN_REQUEST(
					new Varchar2("http://127.0.0.1:" + server.getAddress().getPort() + "/ping"), new Varchar2("GET"));
			// The request, response and READ_TEXT calls go through the service object obtained
			// from the framework.
			ru.fentetec.platform.business.app.runtime.api.HTTP_MGR.RESP resp = http.GET_RESPONSE(req);
			assertEquals(200, resp.STATUS_CODE.getIntValue());
			Varchar2 data = new Varchar2(100);
			http.READ_TEXT(resp, data);
			assertEquals("pong", data.getValue());
			http.END_RESPONSE(resp);

			// Stopping the bundle must withdraw its registration, so a later lookup returns null.
			bundle.stop();
			assertNull(context.getServiceReference(ru.fentetec.platform.business.app.runtime.api.HTTP_MGR.class));
		} finally {
			// The framework gets up to 10 seconds to stop, and then the HTTP server stops with no
			// delay.
			framework.stop();
			framework.waitForStop(10000);
			server.stop(0);
		}
	}
}
