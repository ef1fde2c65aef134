package ru.fentetec.platform.jaas;

import javax.security.auth.callback.Callback;

/**
 * Carries the NTLM type 1 or type 3 message from the caller's callback handler into the login module.
 */
public class BytesMessageCallback implements Callback {

    private byte[] type1Or3Message;

    public byte[] getType1Or3Message() {
        return type1Or3Message;
    }

    public void setType1Or3Message(byte[] type1Or3Message) {
        this.type1Or3Message = type1Or3Message;
    }
}
