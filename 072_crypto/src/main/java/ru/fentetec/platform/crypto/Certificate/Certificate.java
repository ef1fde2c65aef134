package ru.fentetec.platform.crypto.Certificate;

/**
 * Immutable pair of a certificate id and the id of its owning user. Both values are stored exactly
 * as passed, including null.
 */
public class Certificate implements ICertificate {
    private final String certId;
    private final String certUserId;

    public Certificate(final String id, final String userId) {
        certId = id;
        certUserId = userId;
    }
    /*
     * @return Id of the certificate
     */
    @Override
	public String getId() {
        return certId;
    }
    /*
     * @return Id of the user owning the certificate
     */
    @Override
    public String getUserId() {
        return certUserId;
    }

}
