package ru.fentetec.platform.business.runtime.lock;

import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Form locks kept by the FrmLockService of the database, on behalf of the current user.
 */
class FrmLockManagerImpl extends FrmLockManager {

    /**
     * Raises the CHECK_OBJECT info error unless the current user holds the form lock of obj.
     */
    @Override
    public void checkLock(Database db, Varchar2 obj, Varchar2 cls) {
        FrmLock lock = getService(db).getLock(obj, false);
        Long userId = lock == null ? null : lock.getUserID();
        if (userId == null || userId.longValue() != Packages.rtl().userid().getLongValue()) {
            Packages.message().err(Packages.message().info_error_number(), constant.lock_error, new Varchar2("CHECK_OBJECT"), obj, cls);
        }
    }

    /**
     * Takes the form lock of obj for the current user; NULL when it is held afterwards, otherwise
     * the text telling who holds it. With checkCls the object must exist in cls.
     */
    @Override
    protected Varchar2 req_lock(Database db, Varchar2 obj, Varchar2 cls, Varchar2 info, boolean checkCls) {
        if (checkCls) {
            getObject(obj, cls);
        }
        rtl.users_info user = new rtl.users_info();
        user.ID.assign(Packages.rtl().userid());
        Packages.rtl().init_user(user);
        FrmLock lock = new FrmLock();
        // The session id marks the lock, so a repeated request of the same session finds it
        // already held: the database session's where init_user gives it, else the platform
        // session's (a lock row always has its mark).
        ru.fentetec.platform.core.runtime.type.Boolean granted = getService(db).setLock(lock, user, obj, cls,
                user.SID.isNull_booleanValue() ? user.ID : user.SID, info == null ? Null.toVarchar2() : info, Null.toVarchar2());
        if (granted.booleanValue()) {
            return Null.toVarchar2();
        }
        return lock_text(lock);
    }
}
