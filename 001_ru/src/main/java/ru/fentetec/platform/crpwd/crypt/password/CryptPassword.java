package ru.fentetec.platform.crpwd.crypt.password;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import ru.fentetec.platform.crpwd.util.Base64;

/**
 * Encrypts the passwords written into configuration files (the password tool CryptPasswordForm
 * shows "=" + Base64 of crypt) and decrypts them again where the files are read (the JAAS login
 * modules): AES/CBC with a random IV in front of the cipher text.
 */
public class CryptPassword {

	private static final String ALGORITHM = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;
	private static final String KEY_TEXT = "ru.fentetec.platform.crpwd.crypt.password";

	public byte[] crypt(String password) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
		byte[] data = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
		byte[] result = Arrays.copyOf(iv, IV_LENGTH + data.length);
		System.arraycopy(data, 0, result, IV_LENGTH, data.length);
		return result;
	}

	private String decrypt(byte[] crypted) throws Exception {
		if (crypted == null || crypted.length <= IV_LENGTH) {
			throw new Exception("Not an encrypted password");
		}
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(crypted, 0, IV_LENGTH));
		return new String(cipher.doFinal(crypted, IV_LENGTH, crypted.length - IV_LENGTH), StandardCharsets.UTF_8);
	}

	public String decryptBase64(String cryptedBase64) throws Exception {
		return decrypt(Base64.decode(cryptedBase64));
	}

	private static SecretKeySpec key() throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_TEXT.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}
}
