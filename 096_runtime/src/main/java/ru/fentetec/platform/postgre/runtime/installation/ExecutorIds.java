/*
 * Checks whether a certificate matches one of a fixed set of subject and issuer pairs kept as
 * hexadecimal text. findeCertInGUL turns each pair into a Certificate holding just those two
 * fields and compares it with the given one through Certificate.equals, so that class decides what
 * counts as a match. The pairs are decoded again on every call, and nothing besides the constant
 * list is kept between calls.
 */
package ru.fentetec.platform.postgre.runtime.installation;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

import ru.fentetec.platform.licensing.tools.installation.certificate.Certificate;

public class ExecutorIds {
    /**
     * Pairs a certificate subject (id1) with its issuer (id2), both as hexadecimal text that
     * findeCertInGUL decodes into strings.
     */
    private static class IdPair {
        String id1;
        String id2;

        public IdPair(String id1, String id2) {
            this.id1 = id1;
            this.id2 = id2;
        }
    }
    private static final IdPair coreId1 = new IdPair("434e3d5665726b686f76736b696a6a20416c656b73656a6a20566c6164696d69726f766963682c204f3d5a414f204346542c204c3d4e6f766f7369626972736b2c20433d5255", "434e3d436c61737320322043412c204f3d43656e746572206f662046696e616e6369616c20546563686e6f6c6f676965732c20433d5255");
    private static final IdPair coreId2 = new IdPair("434e3d4665646f73656e6b6f20416c656b73616e64722047656e6e61646965766963682c204f3d43465420436f72652c204c3d4e6f766f7369626972736b2c20433d5255", "434e3d436c61737320322043412c204f3d43656e746572206f662046696e616e6369616c20546563686e6f6c6f676965732c20433d5255");
    private static final IdPair coreId3 = new IdPair("434e3d5461726173656e6b6f204a756c696a6120536572676565766e612c204f3d5a414f202743656e74722046696e616e736f76796b682054656b686e6f6c6f67696a6a272c204c3d4e6f766f7369626972736b2c20433d5255", "434e3d436c61737320322043412c204f3d43656e746572206f662046696e616e6369616c20546563686e6f6c6f676965732c20433d5255");
    private static final IdPair workId = new IdPair("434e3d6d616e6167657220617574686f726974792c204f553d72657365727665645f4f555f666f725f355f636c6173732c204f3d4346542c204c3d4e6f766f7369626972736b2c20433d5255", "434e3d436f6d6d6f6e20312043412c204f3d43656e746572206f662046696e616e6369616c20546563686e6f6c6f676965732c20433d5255");
    private static final IdPair devId1 = new IdPair("434e3d746573742067756c2c204f3d4346542c204c3d41646c65722c20433d5255", "434e3d436c61737320322043412c204f3d43656e746572206f662046696e616e6369616c20546563686e6f6c6f676965732c20433d5255");
    private static final IdPair devId2 = new IdPair("434e3d737570657220746573742067756c2c204f3d43656e746572206f662046696e616e6369616c20546563686e6f6c6f676965732c204c3d4e6f766f7369626972736b2c20433d5255", "434e3d436c61737320322043412c204f3d43656e746572206f662046696e616e6369616c20546563686e6f6c6f676965732c20433d5255");
    /**
     * The list order is the search order, and the search stops at the first matching pair.
     */
    private static final List<IdPair> IDs = Arrays.asList(workId, coreId1, coreId2, coreId3, devId1, devId2);

    /**
     * Returns true at the first pair whose rebuilt certificate equals the argument, and false once
     * all six pairs have failed.
     */
    public static boolean findeCertInGUL(Certificate cert) {
        for (IdPair executorId : IDs) {
            Certificate certificate = new Certificate();
            // BigInteger parses the hex digits in base 16 and toByteArray yields their bytes,
            // which String decodes with the platform default charset.
            certificate.setSubject(new String(new BigInteger(executorId.id1, 16).toByteArray()));
            certificate.setIssuer(new String(new BigInteger(executorId.id2, 16).toByteArray()));
            if (certificate.equals(cert)) {
                return true;
            }
        }
        return false;
    }
}
