/*
 * Maps digest-algorithm OIDs to the names used elsewhere, as when CertificateInfo turns a signer's
 * digest OID into hashAlgName.
 */
package ru.fentetec.platform.crypto.Certificate;

import java.util.HashMap;
import java.util.Map;

/**
 * Digest algorithms.
 */
public final class HashAlgorithm {
    public static final String DIGEST_ALG_NAME         = "GOST3411";
    public static final String DIGEST_2012_256_ALG_NAME= "GOST3411_2012_256";
    public static final String DIGEST_2012_512_ALG_NAME= "GOST3411_2012_512";
    public static final String DIGEST_4GL              = "4GL";

    /**
     * Сопоставление OID - Наименование
     */
    public static Map<String, String> Alg;
    // Заполнение соответствия OID - Наименование
    static {
        // A HashMap lookup of an OID not listed here returns null, and callers receive that null
        // as the name.
        Alg = new HashMap<String,String>();
        // Three OIDs map to SHA1, so a name does not identify a single OID.
        Alg.put("1.3.14.3.2.26", "SHA1");
        Alg.put("1.2.840.113549.1.1.5", "SHA1");
        Alg.put("1.3.14.3.2.29", "SHA1");
        Alg.put("2.16.840.1.101.3.4.2.1", "SHA256");
        Alg.put("2.16.840.1.101.3.4.2.2", "SHA384");
        Alg.put("2.16.840.1.101.3.4.2.3", "SHA512");
        Alg.put("1.2.840.113549.2.5", "MD5");//MD5
        // The GOST entries reuse the public constants, so their name strings match.
        Alg.put("1.2.643.2.2.9", DIGEST_ALG_NAME);
        Alg.put("1.2.643.7.1.1.2.2", DIGEST_2012_256_ALG_NAME);
        Alg.put("1.2.643.7.1.1.2.3", DIGEST_2012_512_ALG_NAME);
    }
}
