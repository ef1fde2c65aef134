/*
 * Checked exception carrying only a message, such as the codes CryptMgrAdapter throws.
 */
package ru.fentetec.platform.crypto;

public class EdocException extends Exception {
    public EdocException(String message) {
        super(message);
    }

    private static final long serialVersionUID = -2296169041683054133L;
}
