/*
 * Computes an HMAC in one pass; the key spec is tagged with the same algorithm code the Mac was
 * obtained for.
 */
package ru.fentetec.platform.business.app.crypto;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MacWrapper {

	public static byte[] mac(byte[] src, String alg, byte[] key) throws Exception {
		String algorithm = EnumUtils.getValidCode(EnumHmacAlgorithm.class, alg);
		Mac mac = Mac.getInstance(algorithm);
		SecretKeySpec secKey = new SecretKeySpec(key, algorithm);
		mac.init(secKey);
		return mac.doFinal(src);
	}
}
