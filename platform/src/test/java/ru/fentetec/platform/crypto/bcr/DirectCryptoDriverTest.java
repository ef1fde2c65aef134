package ru.fentetec.platform.crypto.bcr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import cryptobox.CryptoBoxServer;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * The CryptoBox driver signs a buffer and a file at the signing server (the stand-in on loopback)
 * and has the signatures verified there: the signer's key id comes back; changed data is refused.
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

				// a file that cannot be read fails first; the later refusal's message is the server's
				assertEquals(-5, driver.hash_file(new Varchar2(new File("no-such-dir", "no.txt").getPath()), new Raw()).getIntValue());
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

	/**
	 * A file is hashed and signed twice (each signature appended to it); check_file_signs reports
	 * both signers, last first; verify_file_sign checks and strips the last signature; a changed
	 * file is refused. Signed twice, the file is 16,400 bytes: more than BUFFER_SIZE (16,384) and at
	 * most BUFFER_SIZE + d, which verify_file_sign reads in one go.
	 */
	@Test
	public void fileIsSignedHashedAndVerified() throws Exception {
		File file = File.createTempFile("bcr", ".txt");
		file.deleteOnExit();
		byte[] content = Arrays.copyOf("реестр платежей 2026-12".getBytes(StandardCharsets.UTF_8), 16251);
		Files.write(file.toPath(), content);
		Varchar2 path = new Varchar2(file.getPath());
		try (CryptoBoxServer server = new CryptoBoxServer(0)) {
			DirectCryptoDriver driver = new DirectCryptoDriver();
			driver.begin(new Varchar2("bcr"), new Number(0), new Varchar2("localhost"), new Varchar2(String.valueOf(server.getPort())));
			try {
				Raw hash = new Raw();
				assertEquals(0, driver.hash_file(path, hash).getIntValue());
				assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(content), hash.getValue());

				assertEquals(0, driver.sign_file(new Varchar2("KEY01"), path).getIntValue());
				assertEquals(0, driver.sign_file(new Varchar2("KEY2"), path).getIntValue());
				assertEquals(content.length + driver.L_sgn(5, 0) + driver.L_sgn(4, 0), file.length());

				Raw stats = new Raw();
				assertEquals(0, driver.check_file_signs(new Varchar2("keys"), path, new Number(0), new Varchar2("\u0001\u0002"), stats).getIntValue());
				byte[] expected = new byte[68];
				System.arraycopy("KEY2".getBytes(StandardCharsets.UTF_8), 0, expected, 2, 4);
				System.arraycopy("KEY01".getBytes(StandardCharsets.UTF_8), 0, expected, 36, 5);
				assertArrayEquals(expected, stats.getValue());

				Raw keyId = new Raw();
				assertEquals(0, driver.verify_file_sign(new Varchar2("keys"), path, new Number(1), keyId).getIntValue());
				assertArrayEquals(Arrays.copyOf("KEY2".getBytes(StandardCharsets.UTF_8), 32), keyId.getValue());
				assertEquals(content.length + driver.L_sgn(5, 0), file.length());

				byte[] changed = Files.readAllBytes(file.toPath());
				changed[0] ^= 1;
				Files.write(file.toPath(), changed);
				assertEquals(2, driver.verify_file_sign(new Varchar2("keys"), path, new Number(1), new Raw()).getIntValue());
				assertEquals(content.length + driver.L_sgn(5, 0), file.length());
			} finally {
				driver.end();
			}
		}
	}

	/** An unreachable server is reported as a server error (-1), not as a connection. */
	@Test
	public void beginReportsUnreachableServer() throws Exception {
		int port;
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = closed.getLocalPort();
		}
		DirectCryptoDriver driver = new DirectCryptoDriver();
		assertEquals(-1, driver.begin(new Varchar2("bcr"), new Number(0), new Varchar2("127.0.0.1"),
				new Varchar2(String.valueOf(port))).getIntValue());
	}

	/** A character set set on one driver leaves others at the default; a null restores it. */
	@Test
	public void characterSetIsPerDriverAndNullRestoresDefault() {
		DirectCryptoDriver driver = new DirectCryptoDriver();
		driver.set_characterset(new Varchar2("CL8KOI8R"));
		assertEquals("CL8MSWIN1251", new DirectCryptoDriver().get_characterset().getValue());
		driver.set_characterset(new Varchar2());
		assertEquals("CL8MSWIN1251", driver.get_characterset().getValue());
	}

	/** A Cyrillic key id reaches the server as its IBM866 bytes, whatever the JVM's encoding. */
	@Test
	public void keyIdIsSentInServerEncoding() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			FutureTask<byte[]> sent = new FutureTask<>(() -> {
				try (Socket s = server.accept()) {
					DataInputStream in = new DataInputStream(s.getInputStream());
					in.readInt(); // register: host name, pid, time
					in.skipBytes((in.readInt() + 3) & ~3);
					in.readInt();
					in.readInt();
					new DataOutputStream(s.getOutputStream()).writeInt(Integer.MIN_VALUE);
					in.readInt(); // sgn_buf: key id
					byte[] keyId = new byte[in.readInt()];
					in.readFully(keyId);
					return keyId;
				}
			});
			new Thread(sent).start();
			DirectCryptoDriver driver = new DirectCryptoDriver();
			assertEquals(0, driver.begin(new Varchar2("bcr"), new Number(0), new Varchar2("127.0.0.1"),
					new Varchar2(String.valueOf(server.getLocalPort()))).getIntValue());
			driver.sign_data(new Varchar2("КЛЮЧ"), new Raw(new byte[] {1}), new Raw());
			assertArrayEquals("КЛЮЧ\0".getBytes("IBM866"), sent.get(10, TimeUnit.SECONDS));
		}
	}
}
