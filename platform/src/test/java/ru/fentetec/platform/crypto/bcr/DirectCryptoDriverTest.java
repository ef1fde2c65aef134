package ru.fentetec.platform.crypto.bcr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

import cryptobox.CryptoBoxServer;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * The CryptoBox driver signs a buffer at the signing server (the stand-in on loopback) and has the
 * signature verified there: the signer's key id comes back; changed data is refused.
 */
public class DirectCryptoDriverTest {

	@Test
	public void signatureIsMadeAndVerified() throws Exception {
		try (CryptoBoxServer server = new CryptoBoxServer(0)) {
			DirectCryptoDriver driver = new DirectCryptoDriver();
			assertEquals(0, driver.begin(new Varchar2("bcr"), new Number(0), new Varchar2("localhost"),
					new Varchar2(String.valueOf(server.getPort()))).getIntValue());
			try {
				byte[] data = "платёжный документ 42".getBytes(StandardCharsets.UTF_8);
				Raw sign = new Raw();
				assertEquals(0, driver.sign_data(new Varchar2("KEY01"), new Raw(data), sign).getIntValue());

				Raw keyId = new Raw();
				assertEquals(0, driver.verify_data_sign(new Varchar2("keys"), new Raw(data), sign, new Varchar2(), keyId).getIntValue());
				assertArrayEquals(Arrays.copyOf("KEY01".getBytes(StandardCharsets.UTF_8), 32), keyId.getValue());

				byte[] changed = data.clone();
				changed[0] ^= 1;
				assertEquals(2, driver.verify_data_sign(new Varchar2("keys"), new Raw(changed), sign, new Varchar2(), new Raw()).getIntValue());
				Raw message = new Raw();
				assertEquals(0, driver.err_msg(message).getIntValue());
				assertEquals("Signature is not valid", new String(message.getValue(), StandardCharsets.UTF_8));
			} finally {
				driver.end();
			}
		}
	}
}
