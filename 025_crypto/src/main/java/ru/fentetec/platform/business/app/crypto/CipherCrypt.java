/*
 * Holds one JCA Cipher with a fixed key. The constructor picks the transformation and whether an
 * IV applies. Each encrypt or decrypt reinitialises that Cipher before one doFinal, so calls may
 * alternate on one instance.
 */
package ru.fentetec.platform.business.app.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherCrypt {

	private final IvParameterSpec ivParameterSpec;
	private final SecretKeySpec secretKeySpec;
	private final Cipher cipher;

	public CipherCrypt(byte[] key, byte[] ivKey, String alg, String mode, String padd)
			throws NoSuchPaddingException, NoSuchAlgorithmException {
		this.secretKeySpec = new SecretKeySpec(key, alg);
		// With both mode and padding given, the transformation is alg/mode/padd, for example
		// "AES/CBC/PKCS5Padding". If either is null, only the algorithm name is passed and the
		// provider's default mode and padding apply.
		if(mode == null || padd == null) this.cipher = Cipher.getInstance(alg);
		else this.cipher = Cipher.getInstance(alg + "/" + mode + "/" + padd);
		// Without an explicit mode and padding, or in ECB, the IV spec stays null and init then
		// receives no parameters.
		boolean noIv = mode == null || padd == null || "ECB".equalsIgnoreCase(mode);
		byte iv[] = ivKey != null ? ivKey : new byte[this.cipher.getBlockSize()];
		this.ivParameterSpec = noIv ? null : new IvParameterSpec(iv);
	}

	public byte[] encrypt(byte[] toBeEncrypt) throws InvalidAlgorithmParameterException,
			InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
		this.cipher.init(Cipher.ENCRYPT_MODE, this.secretKeySpec, this.ivParameterSpec);
		return this.cipher.doFinal(toBeEncrypt);
	}

	public byte[] decrypt(byte[] toBeDecrypt) throws InvalidAlgorithmParameterException,
			InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
		this.cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
		return this.cipher.doFinal(toBeDecrypt);
	}
}
