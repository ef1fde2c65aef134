/*
 * Adds a lock flag and creation and modification dates to the id-and-owner certificate; the lock
 * counts only once its modification date has passed.
 */
package ru.fentetec.platform.crypto.Certificate;

import java.util.Date;

public final class EdocCertificate extends Certificate implements IEdocCertificate {
    private final boolean certIsLocked;
    private Date certDateCreated;
    private Date certDateModified;

    public EdocCertificate(final String id, final boolean isLocked,
        final Date dateCreated, final Date dateModified, final String userId) {
        super(id,userId);
        certIsLocked = isLocked;
        certDateCreated = dateCreated;
        certDateModified = dateModified;
    }

    @Override
    public boolean getIsLocked() {
        // A flag set with tomorrow's modification date gives false; a null date becomes the
        // earliest date, so it counts as passed.
        return certIsLocked && getDateModified().compareTo(new Date()) <= 0;
    }

    @Override
    public Date getDateCreated() {
        // never return null.
        if (certDateCreated == null) {
            // The earliest Date is stored in the field, so later calls return that same object.
            certDateCreated = new Date(Long.MIN_VALUE);
        }
        return certDateCreated;
    }

    @Override
    public Date getDateModified() {
        // never return null.
        if (certDateModified == null) {
            certDateModified = new Date(Long.MIN_VALUE);
        }
        return certDateModified;
    }
}
