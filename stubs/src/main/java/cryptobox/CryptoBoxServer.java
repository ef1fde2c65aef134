// Stand-in for the CryptoBox signing server that 073_bcr's DirectCryptoDriver (CryptoBox, RemoteCall)
// calls over TCP; no registry serves it and no machine here runs it. It speaks the same XDR-like
// protocol: a request is a big-endian int code and its fields (int; string = length with the
// terminating NUL, bytes, padding to 4; bytes = length, bytes, padding), a reply starts with the
// status int minus 2^31 (0x80000000 = success), then the reply fields. Done here: 0 hello, 10
// register, 1 sgn_buf (sign a buffer with the named key), 2 chk_buf (verify it: status 0 and the
// signer's key id; 2 a bad signature, 11 no signature), 8 err_msg, 13 get_ver, and the file
// procedures, whose data comes in pieces: 11 hsh_set_for_sgn (the key), 12 hsh_set_for_chk (the
// length of the BICS block that ends a signature), 18 hsh_set_for_chk_sgns (where the signatures
// lie in the data) begin the data, 5 hsh_add adds a piece (these four have no reply), then 6 sgn_hsh
// signs it, 7 chk_hsh verifies a signature of it (status and, for a valid one, the key id), 20
// ret_hsh gives its SHA-256, 19 chk_hsh_for_chk_sgns verifies each signature it holds of the data
// before it (a 34-byte record each: status, 0, key id). Any other procedure is answered "procedure
// unavailable" and the connection is closed. The keys are EC P-256 key pairs made on the first use
// of a key id and kept while the server runs; a signature is the key id (32 bytes, NUL-padded)
// followed by the 64-byte r||s signature of the data (SHA-256). A file signature, appended to the
// file, is 0, 64, the r||s signature, the key id and its length (one byte).
// Run: java -cp stubs.jar cryptobox.CryptoBoxServer <port>
package cryptobox;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CryptoBoxServer implements AutoCloseable {

	private static final int SUCCESS = 0;
	private static final int PROCEDURE_UNAVAILABLE = 6;
	private static final int STATUS_OFFSET = Integer.MIN_VALUE;
	private static final int L_ID = 32;
	private static final int L_SIGN = 64;
	private static final int BAD_SIGNATURE = 2;
	private static final int NO_SIGNATURE = 11;

	private final ServerSocket serverSocket;
	private final Map<String, KeyPair> keys = new ConcurrentHashMap<String, KeyPair>();

	public CryptoBoxServer(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(this::accept, "CryptoBox stand-in");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	@Override
	public void close() throws IOException {
		serverSocket.close();
	}

	private void accept() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				Thread session = new Thread(() -> serve(socket), "CryptoBox session");
				session.setDaemon(true);
				session.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Socket socket) {
		String lastError = "";
		ByteArrayOutputStream hashed = new ByteArrayOutputStream();
		String signKey = "";
		int bics = 0;
		int[][] signs = new int[0][];
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			while (true) {
				int code;
				try {
					code = in.readInt();
				} catch (IOException e) {
					return;
				}
				switch (code) {
				case 0: // hello
				case 10: // register
					readString(in);
					in.readInt();
					in.readInt();
					out.writeInt(SUCCESS + STATUS_OFFSET);
					break;
				case 1: { // sgn_buf
					String keyId = readString(in);
					byte[] data = readBytes(in);
					try {
						byte[] signature = sign(keyId, data);
						out.writeInt(SUCCESS + STATUS_OFFSET);
						writeBytes(out, signature);
					} catch (GeneralSecurityException e) {
						lastError = e.toString();
						out.writeInt(SUCCESS + STATUS_OFFSET);
						writeBytes(out, new byte[0]);
					}
					break;
				}
				case 2: { // chk_buf
					readString(in);
					byte[] data = readBytes(in);
					byte[] signature = readBytes(in);
					int status;
					byte[] keyId = new byte[0];
					if (signature.length != L_ID + L_SIGN) {
						status = NO_SIGNATURE;
						lastError = "No signature";
					} else {
						keyId = Arrays.copyOf(signature, L_ID);
						status = verify(keyId, data, Arrays.copyOfRange(signature, L_ID, L_ID + L_SIGN)) ? SUCCESS : BAD_SIGNATURE;
						if (status != SUCCESS) {
							lastError = "Signature is not valid";
						}
					}
					out.writeInt(SUCCESS + STATUS_OFFSET);
					out.writeInt(status);
					writeBytes(out, keyId);
					break;
				}
				case 11: // hsh_set_for_sgn
					signKey = readString(in);
					hashed.reset();
					break;
				case 12: // hsh_set_for_chk
					bics = in.readInt();
					hashed.reset();
					break;
				case 18: // hsh_set_for_chk_sgns: per signature its BICS flag, offset and length
					signs = new int[in.readInt()][];
					for (int i = 0; i < signs.length; i++) {
						signs[i] = new int[] {in.readInt(), in.readInt(), in.readInt()};
					}
					hashed.reset();
					break;
				case 5: // hsh_add
					hashed.write(readBytes(in));
					break;
				case 6: { // sgn_hsh
					byte[] id = idBytes(signKey);
					int idLength = signKey.isEmpty() ? 0 : Math.min(signKey.getBytes(StandardCharsets.UTF_8).length, L_ID);
					byte[] trailer = new byte[2 + L_SIGN + idLength + 1];
					trailer[1] = L_SIGN;
					try {
						System.arraycopy(sign(signKey, hashed.toByteArray()), L_ID, trailer, 2, L_SIGN);
					} catch (GeneralSecurityException e) {
						lastError = e.toString();
						trailer = new byte[0];
					}
					if (trailer.length > 0) {
						System.arraycopy(id, 0, trailer, 2 + L_SIGN, idLength);
						trailer[trailer.length - 1] = (byte) idLength;
					}
					out.writeInt(SUCCESS + STATUS_OFFSET);
					writeBytes(out, trailer);
					break;
				}
				case 7: { // chk_hsh
					readString(in);
					byte[] trailer = readBytes(in);
					byte[] data = hashed.toByteArray();
					byte[] keyId = new byte[L_ID];
					int status = checkTrailer(data, trailer, bics, keyId);
					lastError = status == SUCCESS ? lastError : status == NO_SIGNATURE ? "No signature" : "Signature is not valid";
					out.writeInt(SUCCESS + STATUS_OFFSET);
					out.writeInt(status);
					writeBytes(out, status == SUCCESS ? keyId : new byte[0]);
					break;
				}
				case 20: // ret_hsh
					out.writeInt(SUCCESS + STATUS_OFFSET);
					try {
						writeBytes(out, MessageDigest.getInstance("SHA-256").digest(hashed.toByteArray()));
					} catch (GeneralSecurityException e) {
						throw new IllegalStateException(e);
					}
					break;
				case 19: { // chk_hsh_for_chk_sgns
					readString(in);
					readBytes(in);
					byte[] data = hashed.toByteArray();
					ByteArrayOutputStream stats = new ByteArrayOutputStream();
					for (int[] sign : signs) {
						byte[] keyId = new byte[L_ID];
						int status = NO_SIGNATURE;
						if (sign[1] >= 0 && sign[2] >= 0 && sign[1] + sign[2] <= data.length) {
							status = checkTrailer(Arrays.copyOf(data, sign[1]),
									Arrays.copyOfRange(data, sign[1], sign[1] + sign[2]), sign[0] == 0 ? 0 : 4, keyId);
						}
						stats.write(status);
						stats.write(0);
						stats.write(status == SUCCESS ? keyId : new byte[L_ID]);
					}
					out.writeInt(SUCCESS + STATUS_OFFSET);
					writeBytes(out, stats.toByteArray());
					break;
				}
				case 8: // err_msg
					out.writeInt(SUCCESS + STATUS_OFFSET);
					writeBytes(out, lastError.getBytes(StandardCharsets.UTF_8));
					break;
				case 13: // get_ver
					out.writeInt(SUCCESS + STATUS_OFFSET);
					writeString(out, "CryptoBox stand-in 1.0");
					break;
				default:
					out.writeInt(PROCEDURE_UNAVAILABLE + STATUS_OFFSET);
					out.flush();
					return;
				}
				out.flush();
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	private byte[] sign(String keyId, byte[] data) throws GeneralSecurityException {
		KeyPair pair = keys.computeIfAbsent(keyId, id -> newKeyPair());
		Signature signer = Signature.getInstance("SHA256withECDSAinP1363Format");
		signer.initSign(pair.getPrivate());
		signer.update(data);
		byte[] sign = signer.sign();
		byte[] result = Arrays.copyOf(idBytes(keyId), L_ID + L_SIGN);
		System.arraycopy(sign, 0, result, L_ID, L_SIGN);
		return result;
	}

	/**
	 * The status of a file signature (trailer, ending in a BICS block of bics bytes) of data: 0
	 * valid, its key id copied to keyId; 2 not valid; 11 no well-formed signature.
	 */
	private int checkTrailer(byte[] data, byte[] trailer, int bics, byte[] keyId) {
		int idLength = trailer.length < 2 + L_SIGN + 1 + bics ? -1 : trailer[trailer.length - bics - 1];
		if (idLength < 0 || idLength > L_ID || trailer.length != 2 + L_SIGN + idLength + 1 + bics
				|| trailer[0] != 0 || trailer[1] != L_SIGN) {
			return NO_SIGNATURE;
		}
		System.arraycopy(trailer, 2 + L_SIGN, keyId, 0, idLength);
		return verify(keyId, data, Arrays.copyOfRange(trailer, 2, 2 + L_SIGN)) ? SUCCESS : BAD_SIGNATURE;
	}

	private boolean verify(byte[] keyId, byte[] data, byte[] sign) {
		int end = 0;
		while (end < keyId.length && keyId[end] != 0) {
			end++;
		}
		KeyPair pair = keys.get(new String(keyId, 0, end, StandardCharsets.UTF_8));
		if (pair == null) {
			return false;
		}
		try {
			Signature verifier = Signature.getInstance("SHA256withECDSAinP1363Format");
			verifier.initVerify(pair.getPublic());
			verifier.update(data);
			return verifier.verify(sign);
		} catch (GeneralSecurityException e) {
			return false;
		}
	}

	private static byte[] idBytes(String keyId) {
		return Arrays.copyOf(keyId.getBytes(StandardCharsets.UTF_8), L_ID);
	}

	private static KeyPair newKeyPair() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
			generator.initialize(new ECGenParameterSpec("secp256r1"));
			return generator.generateKeyPair();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readBytes(DataInputStream in) throws IOException {
		int length = in.readInt();
		byte[] data = new byte[Math.max(length, 0)];
		in.readFully(data);
		skipPad(in, data.length);
		return data;
	}

	/** A string without its terminating NUL. */
	private static String readString(DataInputStream in) throws IOException {
		byte[] data = readBytes(in);
		int end = data.length;
		while (end > 0 && data[end - 1] == 0) {
			end--;
		}
		return new String(data, 0, end, StandardCharsets.UTF_8);
	}

	private static void skipPad(InputStream in, int length) throws IOException {
		for (int i = (4 - length % 4) % 4; i > 0; i--) {
			if (in.read() < 0) {
				throw new IOException("end of stream");
			}
		}
	}

	private static void writeBytes(DataOutputStream out, byte[] data) throws IOException {
		out.writeInt(data.length);
		out.write(data);
		writePad(out, data.length);
	}

	private static void writeString(DataOutputStream out, String text) throws IOException {
		byte[] data = (text + '\0').getBytes(StandardCharsets.UTF_8);
		writeBytes(out, data);
	}

	private static void writePad(OutputStream out, int length) throws IOException {
		for (int i = (4 - length % 4) % 4; i > 0; i--) {
			out.write(0);
		}
	}

	public static void main(String[] args) throws Exception {
		CryptoBoxServer server = new CryptoBoxServer(Integer.parseInt(args[0]));
		System.out.println("CryptoBox stand-in listening on 127.0.0.1:" + server.getPort());
		Thread.currentThread().join();
	}
}
