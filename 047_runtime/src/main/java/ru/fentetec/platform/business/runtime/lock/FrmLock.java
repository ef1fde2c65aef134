/*
 * Mutable holder for one form-lock row: lock services fill it through the setters or assign, and
 * the lock managers read the holder and the lock text from it. The lock time is stored as a JDBC
 * Timestamp but read and written as the runtime Date type, converted in both directions.
 */
package ru.fentetec.platform.business.runtime.lock;

import java.io.Serializable;
import java.sql.Timestamp;

import ru.fentetec.platform.core.runtime.type.Date;

/**
 * Form lock of one object, a row of FRM_LOCKS keyed by the object id (see FrmLock.hbm.xml).
 */
public class FrmLock implements Serializable {

    private static final long serialVersionUID = 1L;

    private String objectID;
    private String classID;
    /**
     * FrmLockManagerImpl.checkLock compares this with the current user's id; a null id counts as a
     * lock the user does not hold.
     */
    private Long userID;
    private Long userSID;
    private Long objectSCN;
    private Timestamp time;
    private String info;
    private String einfo;

    public String getObjectID() {
        return objectID;
    }

    public void setObjectID(String objectID) {
        this.objectID = objectID;
    }

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public Long getUserID() {
        return userID;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public Long getUserSID() {
        return userSID;
    }

    public void setUserSID(Long userSID) {
        this.userSID = userSID;
    }

    public Long getObjectSCN() {
        return objectSCN;
    }

    public void setObjectSCN(Long objectSCN) {
        this.objectSCN = objectSCN;
    }

    /**
     * The lock time as a runtime date; NULL when the row has none.
     */
    public Date getTime() {
        return new Date(time);
    }

    public void setTime(Date time) {
        // A null Date clears the stored time; otherwise the Date's underlying Timestamp value is
        // kept.
        this.time = time == null ? null : time.getValue();
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getEinfo() {
        return einfo;
    }

    public void setEinfo(String einfo) {
        this.einfo = einfo;
    }

    /**
     * Copies every field of other; a null other (no row) leaves this lock unchanged.
     */
    public void assign(FrmLock other) {
        if (other == null) {
            return;
        }
        // References are copied as they are, so after the copy both locks share the same Timestamp
        // instance.
        objectID = other.objectID;
        classID = other.classID;
        userID = other.userID;
        userSID = other.userSID;
        objectSCN = other.objectSCN;
        time = other.time;
        info = other.info;
        einfo = other.einfo;
    }

    @Override
    public String toString() {
        // einfo is left out of this text.
        return "FrmLock{" + objectID + ", " + classID + ", user " + userID + "/" + userSID + ", scn " + objectSCN
                + ", " + time + ", " + info + "}";
    }
}
