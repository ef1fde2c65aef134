/*
 * Holds the result of a license check: one of four Status values, a message and an expiry date,
 * all fixed at construction and read through getters.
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
     * True only for VALID; a null status gives false.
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
