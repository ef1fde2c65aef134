/*
 * Result of a license check: a status, a message and an expiry date, set once in the constructor
 * and only read afterwards.
 */
package ru.fentetec.platform.licensing.tools;

import java.util.Date;

public class LicenseStatus {

    public enum Status {
        VALID,
        BROKEN,
        EXPIRED,
        NOT_EXIST
    }

    private Status status;
    private String statusMessage;
    private Date expireDate;

    public LicenseStatus(Status status, String statusMessage, Date expireDate) {
        this.status = status;
        this.statusMessage = statusMessage;
        this.expireDate = expireDate;
    }

    /**
     * True only for VALID; BROKEN, EXPIRED, NOT_EXIST and a null status all give false.
     */
    public boolean isValid() {
        return Status.VALID.equals(status);
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public Status getStatus() {
        return status;
    }
}
