package ru.fentetec.platform.business.runtime.lock;

import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Form locks on a read-only database, where nothing can be changed: every check passes and every
 * lock is granted without being stored.
 */
class FrmLockManagerStub extends FrmLockManager {

    @Override
    public void checkLock(Database db, Varchar2 obj, Varchar2 cls) {
    }

    @Override
    protected Varchar2 req_lock(Database db, Varchar2 obj, Varchar2 cls, Varchar2 info, boolean checkCls) {
        return Null.toVarchar2();
    }
}
