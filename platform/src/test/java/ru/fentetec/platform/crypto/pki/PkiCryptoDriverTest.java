package ru.fentetec.platform.crypto.pki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import pki.PkiServer;
import ru.fentetec.platform.crypto.EdocDataProvider.IEdocDataProvider;
import ru.fentetec.platform.crypto.EdocLogger.IEdocLogger;
import ru.fentetec.platform.crypto.Tools.Convert;

/**
 * The PKI driver has a document signed by the crypto server of the EDO settings (the stand-in on
 * loopback) and the signature verified there: the certificate comes back; a changed document gets
 * the invalid-signature error.
 */
public class PkiCryptoDriverTest {

	private static IEdocDataProvider settings(final String url) {
		return (IEdocDataProvider) Proxy.newProxyInstance(PkiCryptoDriverTest.class.getClassLoader(),
				new Class<?>[] { IEdocDataProvider.class }, (proxy, method, args) -> {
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

	private static IEdocLogger logger() {
		return (IEdocLogger) Proxy.newProxyInstance(PkiCryptoDriverTest.class.getClassLoader(),
				new Class<?>[] { IEdocLogger.class }, (proxy, method, args) -> null);
	}

	@Test
	public void signatureIsMadeAndVerified() throws Exception {
		try (PkiServer server = new PkiServer(0)) {
			PkiCryptoDriver driver = new PkiCryptoDriver(settings("localhost:" + server.getPort() + "/pki"), logger());
			String document = Convert.byteToHexString("Платёжное поручение № 15".getBytes(StandardCharsets.UTF_8));

			IPkiResponse signed = driver.signData("CERT-7", document, PkiCryptoDriver.SIGN_DATA_REQUEST);
			assertEquals(0, signed.getErrorNumber());
			String signature = signed.getSignature();
			assertNotNull(signature);

			IPkiResponse verified = driver.verifySignedData(document, signature, PkiCryptoDriver.SIGN_VERIFY_REQUEST);
			assertEquals(verified.getErrorText(), 0, verified.getErrorNumber());
			assertEquals("CERT-7", verified.getCertificateId());
			assertNotNull(verified.getSignDate());

			String changed = Convert.byteToHexString("Платёжное поручение № 16".getBytes(StandardCharsets.UTF_8));
			assertEquals(-20452, driver.verifySignedData(changed, signature, PkiCryptoDriver.SIGN_VERIFY_REQUEST).getErrorNumber());
		}
	}
}
