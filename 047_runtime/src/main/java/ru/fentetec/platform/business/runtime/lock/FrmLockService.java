package ru.fentetec.platform.business.runtime.lock;

import java.util.Collection;

import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Storage of form locks (FRM_LOCKS) of one database. Implementations are found with ServiceUtils
 * (see FrmLockManager.getService): the one whose initialize accepts the database serves it.
 */
public interface FrmLockService {

    /**
     * Binds the service to db; false when the service does not serve this kind of database.
     */
    boolean initialize(Database db);

    /**
     * Takes the lock of p_object for the user of u_info. TRUE when the user holds it afterwards;
     * p_lock then describes the stored lock, or its current holder when the lock is refused.
     */
    Boolean setLock(FrmLock p_lock, rtl.users_info u_info, Varchar2 p_object, Varchar2 p_class, Number p_objscn,
            Varchar2 p_info, Varchar2 p_einfo);

    /**
     * The lock of p_object or null; forUpdateNoWait row-locks it and fails at once when it is busy.
     */
    FrmLock getLock(Varchar2 p_object, boolean forUpdateNoWait);

    /**
     * Locks of a user, taken no later than p_time when p_time is not NULL.
     */
    Collection<FrmLock> getLocks(Number p_user_id, Date p_time);

    /**
     * Reads the lock row again.
     */
    void refreshLock(FrmLock v_lock);

    /**
     * Deletes the locks of an object and/or a user and returns the count; with p_nowait only tests
     * that the rows are free (0) or busy (-1).
     */
    Number deleteLock(Varchar2 p_object_id, Number p_user_id, Boolean p_nowait);
}
