package ru.fentetec.platform.jaas;

import javax.security.auth.login.LoginException;

/**
 * Thrown by login when the NTLM negotiation needs one more round trip: it carries the type 2 message
 * that the caller sends back to the client.
 */
public class BytesMessageException extends LoginException {

    private static final long serialVersionUID = 1L;

    private final byte[] type2Message;

    public BytesMessageException(byte[] type2Message) {
        super("NTLM type 2 message");
        this.type2Message = type2Message;
    }

    public byte[] getType2Message() {
        return type2Message;
    }
}
