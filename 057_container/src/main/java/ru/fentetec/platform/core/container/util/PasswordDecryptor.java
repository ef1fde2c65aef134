package ru.fentetec.platform.core.container.util;

/**
 * Decrypts passwords of the configuration files and settings. An encrypted password is written
 * with a leading "=" (as the password encryption tool gives it, "=" + Base64); any other value is
 * a plain password and is returned unchanged.
 */
public class PasswordDecryptor {

    /**
     * Marks an encrypted value.
     */
    public static final String ENCRYPTED_PREFIX = "=";

    /**
     * Returns a plain (or null) value unchanged. An encrypted value cannot be decrypted here: the
     * decryption algorithm is not part of this code, so an Exception is thrown (callers then keep
     * the value as written or report the error).
     */
    public static String decrypt(String value) throws Exception {
        if (value == null || !value.startsWith(ENCRYPTED_PREFIX)) {
            return value;
        }
        throw new Exception("Encrypted passwords are not supported: the decryption algorithm is not available");
    }
}
