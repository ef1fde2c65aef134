package ru.fentetec.platform.services.http;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.client.methods.HttpRequestBase;

import ru.fentetec.platform.services.http.exception.ProtocolException;

/**
 * Interface for Http Manager Service
 *
 */
public interface HttpManager {

	/**
	 * Set HTTP Request Header
	 * 
	 * @param req
	 *            Completed Request
	 * 
	 * @param name
	 *            name Header
	 * 
	 * @param value
	 *            value Header
	 */
	public void setHeader(HttpRequestBase req, String name, String value);

	/**
	 * Get HTTP Response Header
	 * 
	 * @param r
	 *            Completed Response
	 * 
	 * @param n
	 *            number Header
	 * 
	 * @return Found Header (<b>null</b> if Header not found)
	 */
	public Header getHeader(HttpResponse r, int n);

	/**
	 * Get created Http Request
	 * 
	 * @param url
	 *            uri
	 * 
	 * @param method
	 *            GET,PUT,POST, etc.
	 * 
	 * @param http_version
	 *            Http version 1.1
	 * 
	 * @return Http Request
	 */
	public HttpRequestBase getRequest(String url, String method, String http_version);

	/**
	 * Abort Http Request
	 * 
	 * @param req
	 *            working Request
	 */
	public void endRequest(HttpRequestBase req);

	/**
	 * Close Http Response
	 * 
	 * @param res
	 *            working Response
	 * 
	 */
	public void endResponse(HttpResponse res);

	/**
	 * Get executed Http Response
	 * 
	 * 
	 * @param r
	 *            Request
	 * @param return_info_response
	 *            not used
	 * @return Http Response
	 * @throws ProtocolException
	 *             HTTP protocol error
	 * @throws IOException
	 *             unknown host, connection cancelled
	 */
	public HttpResponse getResponse(HttpRequestBase r, boolean return_info_response)
			throws ProtocolException, IOException;

	/**
	 * Return body as string
	 * 
	 * @param r
	 *            working Response
	 * @param len
	 *            length body
	 * @return body as string
	 * @throws IOException
	 *             transport error
	 */
	public String readText(HttpResponse r, int len) throws IOException;

	/**
	 * Return body as string
	 * 
	 * @param r
	 *            working Response
	 * @param len
	 *            length body
	 * @param charset
	 *            charset with which text is encoded (ex. ASCII)
	 * @return Body as String
	 * @throws IOException
	 *             transport error
	 */
	public String readText(HttpResponse r, int len, Charset charset) throws IOException;

	/**
	 * Set body to POST request as string
	 * 
	 * @param r
	 *            working Request
	 * @param s
	 *            string body (perhaps like JSON, XML, etc.)
	 * @return completed request with String body
	 */
	public HttpRequestBase writeText(HttpRequestBase r, String s);

	/**
	 * Set body to POST request as string
	 * 
	 * @param r
	 *            working Request
	 * @param s
	 *            string body (perhaps like JSON, XML, etc.)
	 * @param charset
	 *            charset with which text is encoded (ex. ASCII)
	 * @return completed request with String body
	 */
	public HttpRequestBase writeText(HttpRequestBase r, String s, Charset charset);

	/**
	 * <p>
	 * Set transfer timeout /connection, connetion with pool, waiting for data
	 * (sockets)/ and set it for new connections. Value <b>timeout</b> is
	 * milliseconds
	 * 
	 * @param timeout
	 */
	public void setTransferTimeout(int timeout);

	/**
	 * <p>
	 * Set transfer timeout /connection, connetion with pool, waiting for data
	 * (sockets)/ and set it for working Request. Value <b>timeout</b> is
	 * milliseconds
	 * 
	 * @param req
	 *            working Request
	 * @param timeout
	 *            timeout
	 */
	public void setTransferTimeout(HttpRequestBase req, int timeout);

	/**
	 * <p>
	 * Get transfer timeout /connection, connetion with pool, waiting for data
	 * (sockets)/ for ALL Request with withot direct setting timeout. Value
	 * <b>timeout</b> is milliseconds
	 * 
	 * @return timeout
	 */
	public int getTransferTimeout();

	/**
	 * Return converted string a HTTP Prorocol type (ex. HTTP/1.1)
	 * 
	 * @param protocolVersion
	 *            string protocol version
	 * @return HTTP Protocol Version
	 */
	public ProtocolVersion parseHttpVersion(String protocolVersion);

	/**
	 * Set sharing connections TCP for all Requests with setting MAX total count
	 * connections
	 * 
	 * @param enable
	 *            persistent connection
	 * 
	 * @param max_connection
	 *            maximal count connections
	 */
	public void setPersistentConnSupport(boolean enable, int max_connection);

	/**
	 * Set sharing connections TCP for indicated Request
	 * 
	 * @param enable
	 *            persistent connection
	 * @param r
	 *            indicated Request
	 * 
	 */
	public void setPersistentConnSupport(HttpRequest r, boolean enable);

	/**
	 * Set http(s) Proxy for all Request
	 * 
	 * @param url
	 *            Proxy Server name
	 */
	public void setProxy(String url);

	/**
	 * Set Proxy Authentication
	 * 
	 * @param name
	 *            user name
	 * @param pass
	 *            user password
	 */
	public void setProxyAuthentication(String name, String pass);

	/**
	 * Set basic Authentication to indicated URI for next Requests
	 * 
	 * @param uri
	 *            URI Service
	 * @param name
	 *            user name
	 * @param pass
	 *            user password
	 */
	public void setAuthentication(URI uri, String name, String pass);

	/**
	 * <p>
	 * Allow to secure connection (https) and Authentication PEM-certificate
	 * client.
	 * <p>
	 * <b>path_ks, pass_ks</b> add PEM-certificate to trusted, verification
	 * Server.
	 * <p>
	 * <b>path_ks, pass_ks, pass_store, pass_key</b> add PEM-certificate for
	 * Authenticate Client.
	 * <p>
	 * <b>path_ks</b> is Server keystore with trusted Server certificate.
	 * <p>
	 * <b>path_set_ks</b> is Client keystore with cerificate signed by Server
	 * key.
	 * <p>
	 * To convert Client certificate PEM-format to PKCS12-format are used
	 * commands and parameters.
	 * 
	 * <pre>
	 * {@code 
	 *  openssl pkcs12 -export -in ssl.pem -inkey key.pem -out ssl.p12 -passin pass:"password!"
	 *  keytool -importkeystore -srckeystore ssl.p12 -destkeystore ssl.jks -srcstorepass password! -deststorepass password!
	 * }
	 * </pre>
	 * 
	 * @param path_ks
	 *            path keystore with certificate
	 * @param pass_ks
	 *            keystore password
	 * @param path_set_ks
	 *            path keystore with PKCS12-certificate
	 * @param pass_set_store
	 *            password of keystore
	 * @param pass_set_key
	 *            password of private key in that keystore
	 * @throws IOException
	 */
	public void setKeystore(String path_ks, String pass_ks, String path_set_ks, String pass_set_store,
			String pass_set_key) throws IOException;

	/**
	 * Clear resources and streams.
	 * 
	 */
	public void deinitialize();

}
