/*
 * Tests PkiCryptoDriver against a PkiServer on loopback, once per test method. Each test builds
 * the driver from a proxy settings provider that answers only the crypto box URL and charset. It
 * then signs a hex-encoded document and verifies the result. Verification always comes after
 * signing, because the verify calls reuse the signature text that signing returned. Documents
 * travel as hex strings of their bytes, so the charset used to encode the text decides which bytes
 * are signed. Try-with-resources closes the server when each test ends.
 */
package ru.fentetec.platform.crypto.pki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import pki.PkiServer;
import ru.fentetec.platform.crypto.EdocDataProvider.IEdocDataProvider;
import ru.fentetec.platform.crypto.EdocLogger.IEdocLogger;
import ru.fentetec.platform.crypto.Tools.Convert;
import ru.fentetec.platform.crypto.Tools.DOMUtils;
import ru.fentetec.platform.crypto.xmldsig.XMLSignatureFactory;

/**
 * The PKI driver has a document and an XML document signed by the crypto server of the EDO
 * settings (the stand-in on loopback) and the signatures verified there: the certificate comes
 * back; a changed document gets the invalid-signature error.
 */
public class PkiCryptoDriverTest {

	/**
	 * Builds a dynamic proxy for IEdocDataProvider that answers by method name. getCryptoBoxURL
	 * returns the given address and getCryptoboxCharset returns UTF-8. Every other method returns
	 * null, so the driver under test must not depend on any other setting.
	 */
	private static IEdocDataProvider settings(final String url) {
		return (IEdocDataProvider) Proxy.newProxyInstance(PkiCryptoDriverTest.class.getClassLoader(),
				new Class<?>[] { IEdocDataProvider.class }, (proxy, method, args) -> {
					// Matching on the name rather than the Method object makes every overload of a
					// name give the same answer.
					switch (method.getName()) {
					case "getCryptoBoxURL":
						return url;
					case "getCryptoboxCharset":
						return StandardCharsets.UTF_8;
					default:
						return null;
					}
				});
	}

	/**
	 * Logger proxy that accepts every call and returns null, so the tests write no log output.
	 */
	private static IEdocLogger logger() {
		return (IEdocLogger) Proxy.newProxyInstance(PkiCryptoDriverTest.class.getClassLoader(),
				new Class<?>[] { IEdocLogger.class }, (proxy, method, args) -> null);
	}

	@Test
	public void signatureIsMadeAndVerified() throws Exception {
		// Port 0 is passed rather than a fixed port, so the real port is read back with getPort
		// when the address is built.
		try (PkiServer server = new PkiServer(0)) {
			// The address has a host, a port and the /pki path but no scheme; the second test
			// covers the opposite shape.
			PkiCryptoDriver driver = new PkiCryptoDriver(settings("localhost:" + server.getPort() + "/pki"), logger());
			// The Cyrillic text encodes to several bytes per letter in UTF-8, so the hex string is
			// longer than the text.
			String document = Convert.byteToHexString("Платёжное поручение № 15".getBytes(StandardCharsets.UTF_8));

			// The certificate id CERT-7 is what verification must report back as the signer.
			IPkiResponse signed = driver.signData("CERT-7", document, PkiCryptoDriver.SIGN_DATA_REQUEST);
			assertEquals(0, signed.getErrorNumber());
			String signature = signed.getSignature();
			assertNotNull(signature);

			IPkiResponse verified = driver.verifySignedData(document, signature, PkiCryptoDriver.SIGN_VERIFY_REQUEST);
			// The server's error text is the assertion message, so a failure shows why the server
			// refused.
			assertEquals(verified.getErrorText(), 0, verified.getErrorNumber());
			assertEquals("CERT-7", verified.getCertificateId());
			assertNotNull(verified.getSignDate());

			// Only the number changes from 15 to 16, so the changed document differs in a single
			// byte from the signed one.
			String changed = Convert.byteToHexString("Платёжное поручение № 16".getBytes(StandardCharsets.UTF_8));
			// Verifying the old signature against the changed bytes must give error number -20452.
			assertEquals(-20452, driver.verifySignedData(changed, signature, PkiCryptoDriver.SIGN_VERIFY_REQUEST).getErrorNumber());
		}
	}

	/**
	 * A crypto server address with a scheme and a port but no path is used as it is.
	 */
	@Test
	public void signatureIsMadeOnAnAddressWithoutPath() throws Exception {
		try (PkiServer server = new PkiServer(0)) {
			PkiCryptoDriver driver = new PkiCryptoDriver(settings("http://localhost:" + server.getPort()), logger());
			String document = Convert.byteToHexString("Платёжное поручение № 17".getBytes(StandardCharsets.UTF_8));

			IPkiResponse signed = driver.signData("CERT-9", document, PkiCryptoDriver.SIGN_DATA_REQUEST);
			assertEquals(signed.getErrorText(), 0, signed.getErrorNumber());
			assertNotNull(signed.getSignature());
		}
	}

	/**
	 * An XML document comes back with an enveloped signature that carries the signer's
	 * certificate (as 072's XMLSignatureFactory reads it) and verifies with its cert id; a changed
	 * document is refused.
	 */
	@Test
	public void xmlDocumentIsSignedAndVerified() throws Exception {
		try (PkiServer server = new PkiServer(0)) {
			PkiCryptoDriver driver = new PkiCryptoDriver(settings("localhost:" + server.getPort() + "/pki"), logger());
			// The XML declares windows-1251 and is encoded with that same charset, so the
			// declaration matches the bytes being signed.
			String xml = "<?xml version=\"1.0\" encoding=\"windows-1251\"?><Платёж><Сумма>15.00</Сумма></Платёж>";
			String document = Convert.byteToHexString(xml.getBytes("windows-1251"));

			IPkiResponse signed = driver.signXMLDSigData("CERT-8", document, "windows-1251", "", PkiCryptoDriver.SIGN_XMLDSIG_DATA_REQUEST);
			assertEquals(signed.getErrorText(), 0, signed.getErrorNumber());
			// The signature field holds the hex of the whole signed XML document, not a detached
			// signature, so it is decoded back to bytes.
			byte[] signedXml = Convert.hexStringToByte(signed.getSignature());
			// Takes the first Signature element in the XMLDSig namespace, which is where the
			// enveloped signature sits.
			org.w3c.dom.Node signature = DOMUtils.getDocument(signedXml, "windows-1251")
					.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature").item(0);
			// The embedded certificate's subject must be CN= followed by the certificate id that
			// signing was asked for.
			assertEquals("CN=CERT-8", new XMLSignatureFactory().unmarshal(signature).getCertificate().getSubjectX500Principal().getName());

			// The document argument is left empty and the signed XML goes in the signature
			// argument, because the enveloped signature carries its own content.
			IPkiResponse verified = driver.verifyXMLDSigSignedData("", signed.getSignature(), "windows-1251", "", PkiCryptoDriver.SIGN_XMLDSIG_VERIFY_REQUEST);
			assertEquals(verified.getErrorText(), 0, verified.getErrorNumber());
			// Verify results are counted from 1; index 2 returns null because the document holds
			// only one signature.
			assertEquals("CERT-8", verified.getVerifyResults(1).cert_id);
			assertNull(verified.getVerifyResults(2));

			// Decodes the signed XML, changes the amount from 15.00 to 16.00 and re-encodes it in
			// windows-1251. The signature element stays in place while the signed content no
			// longer matches.
			String changed = Convert.byteToHexString(new String(signedXml, "windows-1251").replace("15.00", "16.00").getBytes("windows-1251"));
			assertEquals(-20452, driver.verifyXMLDSigSignedData("", changed, "windows-1251", "", PkiCryptoDriver.SIGN_XMLDSIG_VERIFY_REQUEST).getErrorNumber());
		}
	}
}
