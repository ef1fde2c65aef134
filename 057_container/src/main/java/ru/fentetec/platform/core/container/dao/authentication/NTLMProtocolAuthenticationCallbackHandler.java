package ru.fentetec.platform.core.container.dao.authentication;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import ru.fentetec.platform.jaas.BytesMessageCallback;

/**
 * Gives the NTLM protocol login module the client's message: first the type 1 message, then,
 * after the challenge, the type 3 message.
 */
public class NTLMProtocolAuthenticationCallbackHandler implements CallbackHandler {

    private byte[] message;

    public NTLMProtocolAuthenticationCallbackHandler(final byte[] type1Message) {
        this.message = type1Message;
    }

    /**
     * The client's answer to the challenge, for the next round of the same login.
     */
    public void setType3Message(final byte[] type3Message) {
        this.message = type3Message;
    }

    @Override
    public void handle(final Callback[] callbacks) throws IOException, UnsupportedCallbackException {
        for (Callback callback : callbacks) {
            if (callback instanceof BytesMessageCallback) {
                ((BytesMessageCallback) callback).setType1Or3Message(message);
            } else {
                throw new UnsupportedCallbackException(callback);
            }
        }
    }
}
