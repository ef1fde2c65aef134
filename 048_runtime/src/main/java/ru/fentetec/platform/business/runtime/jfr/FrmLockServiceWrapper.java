/*
 * Decorates another FrmLockService and passes every call to it unchanged. For setLock and
 * deleteLock it also wraps the call in a Java Flight Recorder event when that event type is
 * enabled. The event records the user, the object and, for set, the class, plus the inner call's
 * result as text; its duration spans the inner call.
 */
package ru.fentetec.platform.business.runtime.jfr;

import java.util.Collection;

import ru.fentetec.platform.business.runtime.jfr.event.FrmLockDelete;
import ru.fentetec.platform.business.runtime.jfr.event.FrmLockSet;
import ru.fentetec.platform.business.runtime.lock.FrmLock;
import ru.fentetec.platform.business.runtime.lock.FrmLockService;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class FrmLockServiceWrapper implements FrmLockService {

    /**
     * The delegate that does the actual locking, set once by the constructor.
     */
    private FrmLockService inner;

    public FrmLockServiceWrapper(FrmLockService inner) {
        this.inner = inner;
    }

    @Override
    public boolean initialize(Database db) {
        return this.inner.initialize(db);
    }

    @Override
    public ru.fentetec.platform.core.runtime.type.Boolean setLock(FrmLock p_lock, rtl.users_info u_info, Varchar2 p_object, Varchar2 p_class,
            ru.fentetec.platform.core.runtime.type.Number p_objscn, Varchar2 p_info, Varchar2 p_einfo) {

        // A new event object is created on every call; when recording is off, the inner service is
        // called directly below and no event fields are filled.
        FrmLockSet event = new FrmLockSet();
        if (event.isEnabled()) {
            try {
                // begin runs before the field copies and the inner call, so the recorded duration
                // includes the inner call.
                event.begin();
                event.userId = u_info.ID.toString();
                event.objectId = p_object.getValue();
                event.classId = p_class.getValue();

                ru.fentetec.platform.core.runtime.type.Boolean result = this.inner.setLock(p_lock, u_info, p_object, p_class, p_objscn, p_info, p_einfo);
                event.result = result.toString();
                return result;
            } finally {
                // commit sits in finally so the event is recorded even when the inner call throws;
                // in that case result stays unset.
                event.commit();
            }
        }
        return this.inner.setLock(p_lock, u_info, p_object, p_class, p_objscn, p_info, p_einfo);
    }

    @Override
    public FrmLock getLock(Varchar2 p_object, boolean forUpdateNoWait) {
        return this.inner.getLock(p_object, forUpdateNoWait);
    }

    @Override
    public Collection<FrmLock> getLocks(ru.fentetec.platform.core.runtime.type.Number p_user_id, Date p_time) {
        return this.inner.getLocks(p_user_id, p_time);
    }

    @Override
    public void refreshLock(FrmLock v_lock) {
        this.inner.refreshLock(v_lock);
    }

    @Override
    public ru.fentetec.platform.core.runtime.type.Number deleteLock(Varchar2 p_object_id,
            ru.fentetec.platform.core.runtime.type.Number p_user_id, ru.fentetec.platform.core.runtime.type.Boolean p_nowait) {
        // Same event pattern as setLock: the fields are captured, the inner deleteLock runs
        // between begin and commit, and its result number is stored as text.
        FrmLockDelete event = new FrmLockDelete();
        if (event.isEnabled()) {
            try {
                event.begin();
                event.userId = p_user_id.toString();
                event.objectId = p_object_id.getValue();
                event.nowait = p_nowait.booleanValue();

                ru.fentetec.platform.core.runtime.type.Number result = this.inner.deleteLock(p_object_id, p_user_id, p_nowait);
                event.result = result.toString();
                return result;
            } finally {
                event.commit();
            }
        }
        return this.inner.deleteLock(p_object_id, p_user_id, p_nowait);
    }

}
