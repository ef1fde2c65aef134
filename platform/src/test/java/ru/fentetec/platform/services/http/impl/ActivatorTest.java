/*
 * Two integration tests of the HTTP manager. The first starts a loopback HttpServer that answers
 * "pong" on /ping and boots an OSGi framework found through ServiceLoader. It then installs a jar
 * whose manifest only names the Activator, and checks that starting the bundle registers an
 * HttpManager service able to fetch that page, and that stopping the bundle leaves no such
 * service. The second uses a raw ServerSocket to see what endResponse does to the connection: once
 * the response is read, the server reads again and expects end of stream. Servers and the
 * framework are stopped in finally blocks or try-with-resources.
 */
package ru.fentetec.platform.services.http.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

import com.sun.net.httpserver.HttpServer;

import ru.fentetec.platform.services.http.HttpManager;

/**
 * The bundle's Activator registers the HTTP manager as an OSGi service in a running framework; the
 * service answers a request to a loopback server, and stopping the bundle withdraws it.
 */
public class ActivatorTest {

	@Test
	public void serviceIsRegisteredAndCalled() throws Exception {
		// Port 0 lets the system pick a free port, and the request URL later takes the real one
		// from getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ping", exchange -> {
			byte[] body = "pong".getBytes(StandardCharsets.UTF_8);
			// The length argument (4 for "pong") is sent as Content-Length, so the client knows
			// where the body ends.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();

		File storage = Files.createTempDirectory("osgi").toFile();
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, storage.getPath());
		// Cleans the bundle cache in the storage directory when the framework first initializes,
		// so no bundle from an earlier run is reloaded.
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		// the bundle's classes come from the class path of the test
		config.put(Constants.FRAMEWORK_BOOTDELEGATION, "*");
		// With the application class loader as parent and boot delegation "*", Activator and
		// HttpManager load from the test class path, which is why the installed jar can hold
		// nothing but its manifest.
		config.put(Constants.FRAMEWORK_BUNDLE_PARENT, Constants.FRAMEWORK_BUNDLE_PARENT_APP);
		// Takes the first FrameworkFactory on the class path; if none is present, next() throws
		// NoSuchElementException.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		try {
			Manifest manifest = new Manifest();
			Attributes attributes = manifest.getMainAttributes();
			attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
			attributes.putValue(Constants.BUNDLE_MANIFESTVERSION, "2");
			attributes.putValue(Constants.BUNDLE_SYMBOLICNAME, "ru.fentetec.platform.services.http");
			attributes.putValue(Constants.BUNDLE_ACTIVATOR, Activator.class.getName());
			File jar = new File(storage, "http.jar");
			// The empty block only closes the stream, which writes out the manifest and finishes
			// the jar file before it is installed.
			try (OutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
			}
			BundleContext context = framework.getBundleContext();
			Bundle bundle = context.installBundle(jar.toURI().toString());
			bundle.start();

			// Null here means the Activator registered no HttpManager when the bundle started.
			ServiceReference<HttpManager> reference = context.getServiceReference(HttpManager.class);
			assertNotNull(reference);
			HttpManager manager = context.getService(reference);
			HttpRequestBase request = manager.getRequest(
					"http://127.0.0.1:" + server.getAddress().getPort() + "/ping", "GET", "HTTP/1.1");
			HttpResponse response = manager.getResponse(request, false);
			assertEquals(200, response.getStatusLine().getStatusCode());
			assertEquals("pong", manager.readText(response, 100));
			manager.endResponse(response);

			// Stopping the bundle runs the Activator's stop, and OSGi also unregisters every
			// service the bundle registered, so the lookup below must come back null.
			bundle.stop();
			assertNull(context.getServiceReference(HttpManager.class));
		} finally {
			framework.stop();
			// Framework.stop returns at once and stops asynchronously, so the test waits up to 10
			// s before stopping the HTTP server.
			framework.waitForStop(10000);
			server.stop(0);
		}
	}

	/** Ending a response closes its connection instead of leaving it open in a dropped pool. */
	@Test
	public void endResponseClosesConnection() throws Exception {
		// Backlog 1, bound to loopback on a free port; the single client is the manager below.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			// Runs on the common pool and yields the first byte read after the response. -1 means
			// the client closed the connection, -2 means any exception (including the 5 s read
			// timeout), and anything else means the client sent more data.
			CompletableFuture<Integer> afterResponse = CompletableFuture.supplyAsync(() -> {
				try (Socket socket = server.accept()) {
					socket.setSoTimeout(5000);
					InputStream in = socket.getInputStream();
					int last = 0, ch;
					// read the request head up to its empty line
					while ((ch = in.read()) != -1) {
						// last keeps the four most recent bytes, one per byte of the int. After CR
						// LF CR LF it equals 0x0D0A0D0A, the blank line that ends the request
						// head.
						last = (last << 8 | ch) & 0xFFFFFFFF;
						if (last == 0x0D0A0D0A)
							break;
					}
					// Content-Length 4 matches the four bytes of "pong", so the client can read
					// the whole body without waiting for the socket to close.
					socket.getOutputStream().write(
							"HTTP/1.1 200 OK\r\nContent-Length: 4\r\n\r\npong".getBytes(StandardCharsets.US_ASCII));
					socket.getOutputStream().flush();
					return in.read();
				} catch (Exception e) {
					return -2;
				}
			});
			// Built directly, without OSGi, so only the manager's own connection handling is under
			// test.
			HttpManagerImpl manager = new HttpManagerImpl();
			HttpRequestBase request = manager.getRequest(
					"http://127.0.0.1:" + server.getLocalPort() + "/ping", "GET", "HTTP/1.1");
			HttpResponse response = manager.getResponse(request, false);
			assertEquals("pong", manager.readText(response, 100));
			manager.endResponse(response);
			// Waits up to 10 s for the server side; only -1, the client closing after endResponse,
			// passes.
			assertEquals(Integer.valueOf(-1), afterResponse.get(10, TimeUnit.SECONDS));
		}
	}
}
