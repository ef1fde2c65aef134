/*
 * Immutable value holder: the constructor stores the three strings once, without checking them,
 * and each getter only returns its field, so instances carry no behaviour beyond their data.
 */
package ru.fentetec.platform.core.container.security;

import java.io.Serializable;

/**
 * A certificate registered for electronic documents: its id, subject and issuer.
 */
public class Certificate implements Serializable {

    /**
     * Fixed stream version, so serialized instances stay readable while the field set stays the
     * same.
     */
    private static final long serialVersionUID = 1L;

    private final String id;
    private final String subject;
    private final String issuer;

    public Certificate(String id, String subject, String issuer) {
        this.id = id;
        this.subject = subject;
        this.issuer = issuer;
    }

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getIssuer() {
        return issuer;
    }
}
