/*
 * Answers JAAS password callbacks during a change-password login. It extends the name/password
 * handler so that the one prompt asking for the new password gets it.
 */
package ru.fentetec.platform.core.container.dao.authentication;

import javax.security.auth.callback.PasswordCallback;

public class OCINamePasswordAuthenticationCallbackHandler extends NamePasswordAuthenticationCallbackHandler {

    /**
     * Handed out only to callbacks whose prompt is exactly "OCINewPassword".
     */
    private final String newPassword;

    public OCINamePasswordAuthenticationCallbackHandler(final String userName, final String userPassword, final String newPassword,
        final String clientInfo) {
        super(userName, userPassword, clientInfo);
        this.newPassword = newPassword;
    }

    @Override
    protected void handle(final PasswordCallback callback) {
        // The "OCINewPassword" prompt asks for the new password; all other prompts use the default handling
        if ("OCINewPassword".equals(callback.getPrompt())) {
            setPassword(callback, newPassword);
        } else {
            super.handle(callback);
        }
    }
}
