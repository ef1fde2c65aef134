/*
 * Answers a login module's JAAS callbacks with the user name, password and client information
 * fixed at construction. handle walks the callbacks in order: name callbacks get the user name,
 * text input callbacks get the client information, and password callbacks go to the overridable
 * handle(PasswordCallback), which fills only the "password" prompt through setPassword. Any other
 * callback type aborts the rest of the batch with UnsupportedCallbackException, but the callbacks
 * before it have already been answered.
 */
package ru.fentetec.platform.core.container.dao.authentication;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Gives a login module the user name, the password (prompt "password") and the client
 * information (text input). Other password prompts stay unanswered here; subclasses answer them.
 */
public class NamePasswordAuthenticationCallbackHandler implements CallbackHandler {

    private static final String PASSWORD_PROMPT = "password";

    private final String userName;
    private final String userPassword;
    private final String clientInfo;

    public NamePasswordAuthenticationCallbackHandler(final String userName, final String userPassword, final String clientInfo) {
        this.userName = userName;
        this.userPassword = userPassword;
        this.clientInfo = clientInfo;
    }

    @Override
    public void handle(final Callback[] callbacks) throws IOException, UnsupportedCallbackException {
        for (Callback callback : callbacks) {
            if (callback instanceof NameCallback) {
                ((NameCallback) callback).setName(userName);
            } else if (callback instanceof PasswordCallback) {
                // The cast selects the protected overload, so a subclass can answer extra password
                // prompts without touching this loop.
                handle((PasswordCallback) callback);
            } else if (callback instanceof TextInputCallback) {
                ((TextInputCallback) callback).setText(clientInfo);
            } else {
                throw new UnsupportedCallbackException(callback);
            }
        }
    }

    protected void handle(final PasswordCallback callback) {
        // Calling equals on the constant means a null prompt is simply left unanswered instead of
        // throwing.
        if (PASSWORD_PROMPT.equals(callback.getPrompt())) {
            setPassword(callback, userPassword);
        }
    }

    /**
     * Sets the password; null leaves the callback without one.
     */
    protected void setPassword(final PasswordCallback callback, final String password) {
        if (password != null) {
            // toCharArray returns a new array on each call, so every callback gets its own copy.
            callback.setPassword(password.toCharArray());
        }
    }
}
