package ru.fentetec.platform.core.container.dao.authentication;

/**
 * The NTLM login needs one more round: carries the type 2 (challenge) message for the client and
 * the context to resume with the client's answer.
 */
public class NTLMProtocolAuthenticationException extends Exception {

    private static final long serialVersionUID = 1L;

    private final transient NTLMProtocolAuthenticationContext context;
    private final byte[] type2Message;

    public NTLMProtocolAuthenticationException(final NTLMProtocolAuthenticationContext context, final byte[] type2Message) {
        super("NTLM challenge");
        this.context = context;
        this.type2Message = type2Message;
    }

    public NTLMProtocolAuthenticationContext getContext() {
        return context;
    }

    public byte[] getType2Message() {
        return type2Message;
    }
}
