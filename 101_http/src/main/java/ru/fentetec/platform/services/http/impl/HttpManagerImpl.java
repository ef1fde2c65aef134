/*
 * Implements the HTTP service over Apache HttpClient and keeps settings shared by all requests: a
 * request-config template holding timeouts and proxy, an optional credentials provider, an
 * optional pooled connection manager, and a client builder carrying the SSL context. Setters
 * change this state. getRequest copies the current template into each new request, and getResponse
 * builds a fresh client from the builder when it executes. So timeout and proxy settings must come
 * before a request is created, while credentials, pooling and SSL must come before it is executed.
 * Responses from clients with their own pool are tracked, so endResponse can close that client
 * along with the response.
 */
package ru.fentetec.platform.services.http.impl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ProtocolVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.client.protocol.RequestExpectContinue;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpProcessorBuilder;
import org.apache.http.protocol.RequestTargetHost;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.EntityUtils;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.NullLogger;
import ru.fentetec.platform.services.http.HttpManager;
import ru.fentetec.platform.services.http.exception.ProtocolException;

public class HttpManagerImpl implements HttpManager {
	private final static ILogger logger = new NullLogger();

	private CloseableHttpClient client;
	/**
	 * Template for every new request's config. getRequest builds an immutable RequestConfig from
	 * it, so later timeout or proxy changes do not reach requests already created.
	 */
	private RequestConfig.Builder requestConfigBuilder;
	/**
	 * Created lazily by getCredentialsProvider on the first authentication call. While it is null,
	 * build leaves the builder's credentials untouched.
	 */
	private CredentialsProvider credentialsProvider;
	/**
	 * Set only by setPersistentConnSupport. While it is null, each built client creates a
	 * connection pool of its own.
	 */
	private HttpClientConnectionManager httpClientConnectionManager;
	/**
	 * Kept so that setProxyAuthentication can scope its credentials to the proxy host.
	 */
	private HttpHost proxy;
	/**
	 * Reused by every build. setKeystore puts the SSL context on it, and build adds credentials
	 * and the connection manager just before each client is created.
	 */
	private HttpClientBuilder builder;
	// A client built with its own connection pool, by the response it gave; it is closed with that
	// response.
	private final Map<HttpResponse, CloseableHttpClient> ownPoolClients = Collections.synchronizedMap(new WeakHashMap<>());

	public HttpManagerImpl() {
		client = null;
		requestConfigBuilder = RequestConfig.custom();
		createBuilder();
		credentialsProvider = null;
		httpClientConnectionManager = null;
		proxy = null;
	}

	private void createBuilder() {

		// A custom processor replaces the builder's default interceptor chain, so only Host and
		// Expect: 100-continue handling run on outgoing requests.
		builder = HttpClients.custom().setHttpProcessor(
				HttpProcessorBuilder.create().add(new RequestTargetHost()).add(new RequestExpectContinue()).build());
	}

	/**
	 * Applies the current credentials and connection manager to the shared builder, then builds a
	 * new client and stores it in client, replacing the previous reference.
	 */
	private CloseableHttpClient build() {
		if (credentialsProvider != null) {
			builder.setDefaultCredentialsProvider(credentialsProvider);
		}
		if (httpClientConnectionManager != null) {
			builder.setConnectionManager(httpClientConnectionManager);
		}
		client = builder.build();
		return client;
	}

	@Override
	public void setHeader(HttpRequestBase req, String name, String value) {
		// A null value is sent as an empty header. addHeader appends, so repeating a name produces
		// several headers.
		req.addHeader(name, value == null ? "" : value);
	}

	@Override
	public Header getHeader(HttpResponse r, int n) {
		logger.debug("Get header at number " + n);
		Header[] headers = r.getAllHeaders();
		// n is a zero-based index into the headers in received order. For example, with 3 headers
		// n=3 returns null, while a negative n throws ArrayIndexOutOfBoundsException.
		if (n < headers.length)
			return headers[n];
		else
			return null;
	}

	@Override
	public HttpRequestBase getRequest(String url, String method, String http_version) {
		logger.debug("Get " + method + " request");
		// The config is built from the shared template at this point, so timeouts set later reach
		// this request only through setTransferTimeout(req, ...).
		RequestBuilder requestBuilder = RequestBuilder.create(method).setUri(url)
				.setConfig(requestConfigBuilder.build());

		// A null or empty version keeps the builder's default protocol version.
		if (http_version != null && !http_version.isEmpty())
			requestBuilder.setVersion(parseHttpVersion(http_version));

		return (HttpRequestBase) requestBuilder.build();
	}

	@Override
	public void endRequest(HttpRequestBase req) {
		logger.debug("End request(abort)");
		// The check skips a second abort on a request that is already aborted.
		if (!req.isAborted())
			req.abort();
	}

	@Override
	public void endResponse(HttpResponse res) {
		logger.debug("End response(close)");
		if (res instanceof CloseableHttpResponse)
			try {
				((CloseableHttpResponse) res).close();
			} catch (IOException e) {
				logger.debug(e.getMessage(), e);
			}
		// The entry is removed whether or not the response was closeable, so a response is tracked
		// at most until its first endResponse.
		CloseableHttpClient ownPoolClient = ownPoolClients.remove(res);
		if (ownPoolClient != null)
			try {
				ownPoolClient.close();
			} catch (IOException e) {
				logger.debug(e.getMessage(), e);
			}
	}

	@Override
	public HttpResponse getResponse(HttpRequestBase r, boolean return_info_response)
			throws ProtocolException, IOException {
		logger.debug("Get response(execute request)");
		CloseableHttpResponse resp = null;

		// Each call builds a fresh client from the shared builder, so credentials, the connection
		// manager and the SSL context set before this call take effect here. Without a connection
		// manager the client has a pool of its own, closed with the response by endResponse.
		boolean ownPool = httpClientConnectionManager == null;
		CloseableHttpClient requestClient = build();

		try {
			resp = requestClient.execute(r);
			// The map holds its keys weakly, so an entry does not by itself keep the response
			// reachable.
			if (ownPool)
				ownPoolClients.put(resp, requestClient);

			return resp;

		} catch (ClientProtocolException e) {
			// Protocol errors are wrapped in the service's own exception, while other I/O errors
			// pass through unchanged.
			throw new ProtocolException(e);
		} catch (IOException e) {
			throw e;
		}

	}

	@Override
	public String readText(HttpResponse r, int len) throws IOException {
		logger.debug("Read body response");

		// len caps how many characters are read and presizes the buffer. Each byte is appended as
		// one char with the byte's value (0 to 255), so a two-byte UTF-8 letter becomes two chars.
		CharArrayBuffer result = new CharArrayBuffer(len);

		int ch = 0, i = 0;

		InputStream is_entity = r.getEntity().getContent();

		if (is_entity == null)
			throw new IOException("Body is null");

		while (i < len && (ch = is_entity.read()) != -1) {
			result.append((char) ch);
			i++;
		}

		// Reads one byte past the limit. With len=5 and a 3-byte body, this read returns -1 and
		// the stream is closed. With a 10-byte body, the sixth byte is consumed and the stream
		// stays open.
		if (is_entity.read() == -1)
			is_entity.close();

		return result.toString();
	}

	@Override
	public String readText(HttpResponse r, int len, Charset charset) throws IOException {
		logger.debug("Read body response");

		HttpEntity entity = r.getEntity();

		// Reads and consumes the whole body, ignoring len. A charset declared in the response's
		// Content-Type takes precedence, and the given charset is only the fallback.
		String body = EntityUtils.toString(entity, charset);

		if (body == null)
			throw new IOException("Body is null");

		return body;
	}

	@Override
	public HttpRequestBase writeText(HttpRequestBase r, String data) {
		// HTTP.DEF_CONTENT_CHARSET is ISO-8859-1.
		return writeText(r, data, HTTP.DEF_CONTENT_CHARSET);
	}

	@Override
	public HttpRequestBase writeText(HttpRequestBase r, String data, Charset charset) {
		logger.debug("Write body request");

		HttpEntity entity = new StringEntity(data, charset);

		// Returns a new request copied from r with the entity attached. r itself gets no body, so
		// callers must use the returned request.
		return (HttpRequestBase) RequestBuilder.copy(r).setEntity(entity).build();
	}

	@Override
	public void setTransferTimeout(int timeout) {
		logger.debug("Set transfer timeout; timeout=" + timeout);
		setTransferTimeout(requestConfigBuilder, timeout);
	}

	@Override
	public void setTransferTimeout(HttpRequestBase req, int timeout) {
		logger.debug("Set transfer timeout for request; timeout=" + timeout);

		RequestConfig old_request_config = req.getConfig();
		// Copies the request's config and replaces only the three timeouts, keeping its proxy and
		// other settings. Requests from getRequest always carry a config to copy.
		RequestConfig new_request_config = setTransferTimeout(RequestConfig.copy(old_request_config), timeout).build();

		req.setConfig(new_request_config);
	}

	private RequestConfig.Builder setTransferTimeout(RequestConfig.Builder rcb, int timeout) {
		// One value in milliseconds is applied to the connect, pool-lease and socket-read timeouts
		// alike.
		return rcb.setConnectTimeout(timeout).setConnectionRequestTimeout(timeout).setSocketTimeout(timeout);
	}

	@Override
	public int getTransferTimeout() {
		// The connect timeout stands for all three, since setTransferTimeout sets them equal.
		// Before any call it is the RequestConfig default of -1.
		int value = requestConfigBuilder.build().getConnectTimeout();
		logger.debug("Get transfer timeout; timeout=" + value);
		return value;

	}

	@Override
	public ProtocolVersion parseHttpVersion(String protocolVersion) {

		// For "HTTP/1.1", i=4 and dot=6, giving protocol "HTTP", major 1 and minor 1. "HTTP/2" has
		// no dot and falls back to HTTP/1.1, and non-numeric parts throw NumberFormatException.
		int i = protocolVersion.indexOf('/');
		int dot = protocolVersion.indexOf('.');

		if (i > 0 && dot > 0) {
			String protocol = protocolVersion.substring(0, i);
			int major = Integer.parseInt(protocolVersion.substring(i + 1, dot));
			int minor = Integer.parseInt(protocolVersion.substring(dot + 1, protocolVersion.length()));
			return new ProtocolVersion(protocol, major, minor);
		} else {
			return HttpVersion.HTTP_1_1;
		}
	}

	@Override
	public void setPersistentConnSupport(boolean enable, int max_connection) {

		// enable=false or max_connection<=0 changes nothing, and any existing pool stays in place.
		if (enable && max_connection > 0) {
			PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager();
			// Allows one connection per route: requests to the same host wait for that single
			// connection, up to the connection-request timeout, while max_connection caps the
			// total across hosts.
			manager.setDefaultMaxPerRoute(1);
			manager.setMaxTotal(max_connection);
			httpClientConnectionManager = manager;
		}
	}

	@Override
	public void setPersistentConnSupport(HttpRequest request, boolean enable) {
	}

	private CredentialsProvider getCredentialsProvider() {
		if (credentialsProvider == null)
			credentialsProvider = new BasicCredentialsProvider();
		return credentialsProvider;
	}

	@Override
	public void setProxy(String url) {
		logger.debug("Set proxy url=" + url);

		proxy = HttpHost.create(url);

		requestConfigBuilder.setProxy(proxy);
	}

	@Override
	public void setProxyAuthentication(String name, String pass) {
		logger.debug("Set ProxyAuthentication name=" + name);

		// setProxy must be called first, because the credentials are scoped to that proxy host.
		if (proxy == null)
			throw new RuntimeException("Not settings proxy");

		getCredentialsProvider().setCredentials(new AuthScope(proxy), new UsernamePasswordCredentials(name, pass));
	}

	@Override
	public void setAuthentication(URI uri, String name, String pass) {

		// Scoped to host and port only, so any scheme or path on that host matches. A URI without
		// an explicit port gives -1, which AuthScope treats as any port.
		getCredentialsProvider().setCredentials(new AuthScope(new HttpHost(uri.getHost(), uri.getPort())),
				new UsernamePasswordCredentials(name, pass));
	}

	@Override
	public void setKeystore(String path_ks, String pass_ks, String path_set_ks, String pass_set_store,
			String pass_set_key) throws IOException {

		SSLContextBuilder SSLBuilder = SSLContexts.custom();

		try {
			// A trust store is required, and pass_ks must be non-null.
			SSLBuilder = SSLBuilder.loadTrustMaterial(new File(path_ks), pass_ks.toCharArray());
		} catch (NoSuchAlgorithmException | KeyStoreException | CertificateException | IOException e) {
			throw new IOException(e.getMessage());
		}

		// Client key material is loaded only when a client keystore path is given, and then both
		// of its passwords must be non-null.
		if (path_set_ks != null && !path_set_ks.isEmpty())
			try {
				SSLBuilder = SSLBuilder.loadKeyMaterial(new File(path_set_ks), pass_set_store.toCharArray(),
						pass_set_key.toCharArray());
			} catch (NoSuchAlgorithmException | KeyStoreException | CertificateException | UnrecoverableKeyException
					| IOException e) {
				throw new IOException(e.getMessage());
			}

		SSLContext sslcontext;
		try {
			sslcontext = SSLBuilder.build();
			// Takes effect from the next getResponse onward, since each execution builds a new
			// client from this builder.
			builder = builder.setSSLContext(sslcontext);
		} catch (KeyManagementException | NoSuchAlgorithmException e) {
			throw new IOException(e.getMessage());
		}

	}

	@Override
	public void deinitialize() {
		// Closes only the client from the most recent build. Clients tied to tracked responses are
		// closed through endResponse.
		if (client != null)
			try {
				client.close();
			} catch (IOException e) {
				logger.error("Deinitialize error", e);
			}
	}

}
