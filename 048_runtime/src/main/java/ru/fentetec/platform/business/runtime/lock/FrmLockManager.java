/*
 * Coordinates locks on business objects. get returns the stub instance when the current
 * operation's DAO is read-only and the real implementation otherwise, and getService caches one
 * FrmLockService per Database. Callers pass a single id or a comma-separated id list to relock or
 * request_lock. A single id goes through requestLock and a list through requestLocks; both call
 * the subclass's req_lock and gather any lock messages it returns. relock turns those messages
 * into a LockObjectException when asked to check, while request_lock returns them.
 */
package ru.fentetec.platform.business.runtime.lock;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceConfigurationError;
import java.util.StringTokenizer;

import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.exception.LockObjectException;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public abstract class FrmLockManager {

    private static final String DAT_FORMAT = "HH24:MI:SS DD/MM/YY";

    private static FrmLockManager instance = new FrmLockManagerImpl();
    private static FrmLockManager stub = new FrmLockManagerStub();
    /**
     * Holds one lock service per Database. computeIfAbsent on the synchronized map runs the lookup
     * under the map's lock, so concurrent first calls cannot create two services. A lookup that
     * throws leaves no entry, so the next call retries it.
     */
    private static Map<Database, FrmLockService> serviceMap = Collections.synchronizedMap(new HashMap<>());

    public static FrmLockManager get() {
        return OperationContext.get().getDAO().isReadOnly()
                ? stub
                : instance;
    }

    public static FrmLockService getService(Database db) {
        return serviceMap.computeIfAbsent(db, FrmLockManager::lookupService);
    }

    private static FrmLockService lookupService(Database db) throws ServiceConfigurationError {
        return ServiceUtils.lookup(FrmLockService.class, svc -> svc.initialize(db), true);
    }

    /**
     * Resolves the object through valmgr and throws IllegalArgumentException instead of returning
     * null.
     */
    protected Object getObject(Varchar2 objId, Varchar2 classId) {
        Object obj = valmgr.getObject(objId, classId);
        if (obj == null) {
            throw new IllegalArgumentException("Couldn't init object by id");
        }
        return obj;
    }

    public abstract void checkLock(Database db, Varchar2 obj, Varchar2 cls);

    protected abstract Varchar2 req_lock(Database db, Varchar2 obj, Varchar2 cls, Varchar2 info, boolean checkCls);

    /**
     * A null id yields a null result without calling req_lock.
     */
    private Varchar2 requestLock(Database db, Varchar2 obj_id_, Varchar2 _class_, Varchar2 info_, boolean checkCls) {
        if (obj_id_.isNull_booleanValue()) {
            return Null.toVarchar2();
        } else {
            return this.req_lock(db, obj_id_, _class_, info_, checkCls);
        }
    }

    // requests a lock for each comma-separated id and collects the lock messages while the text stays short enough
    private Varchar2 requestLocks(Database db, Varchar2 objs_, Varchar2 _class_, Varchar2 info_, boolean checkCls) {
        String id = "";
        Varchar2 s = new Varchar2();
        Varchar2 r = new Varchar2();
        // StringTokenizer skips empty pieces, so ",," or a trailing comma adds no call. Tokens are
        // not trimmed, so a space after a comma stays part of the id.
        StringTokenizer t = new StringTokenizer(objs_.getValue(), ",");

        while (t.hasMoreTokens()) {
            id = t.nextToken();
            s.assign(this.req_lock(db, new Varchar2(id), _class_, info_, checkCls));

            // nvl is needed because an empty r has a null length. A message is kept only while r's
            // length plus the new message's length is below 9996: with r at 9000, a 995-character
            // message is kept and a 996-character one is dropped, though later shorter messages
            // can still be added. The appended separator is not counted in this check.
            if (!s.isNull_booleanValue() && standard.nvl(r.length(), new ru.fentetec.platform.core.runtime.type.Number(0)).add(s.length()).lt(9996).booleanValue()) {
                r.assign(r.concat(s).concat("...\n\n"));
            }
        }

        return r;
    }

    public void relock(Database db, Varchar2 obj, Varchar2 cls, ru.fentetec.platform.core.runtime.type.Boolean self,
                       ru.fentetec.platform.core.runtime.type.Boolean chk, Varchar2 info, boolean checkCls) {
        Varchar2 v_req;

        // Java nulls become Null-valued Varchar2 or Boolean objects so the checks below never
        // dereference null.
        Varchar2 obj_ = obj != null ? obj : new Varchar2(Null.toVarchar2());
        Varchar2 cls_ = cls != null ? cls : new Varchar2(Null.toVarchar2());
        ru.fentetec.platform.core.runtime.type.Boolean chk_ = chk != null ? chk
                : new ru.fentetec.platform.core.runtime.type.Boolean(Null.toBoolean());
        Varchar2 info_ = info != null ? info : new Varchar2(Null.toVarchar2());
        v_req = new Varchar2();

        if (obj_.instr(",").gt(0).booleanValue()) {
            //список объектов
            v_req.assign(this.requestLocks(db, obj_, cls_, info_, checkCls));
        } else {
            //один объект
            v_req.assign(this.requestLock(db, obj_, cls_, info_, checkCls));
        }

        // Throws only when chk is true and at least one lock message came back; when chk is null
        // or false, the messages are discarded.
        if (!chk_.isNull_booleanValue() && chk_.booleanValue() && !v_req.isNull_booleanValue()) {
            throw new LockObjectException(Packages.message().info_error_number().getIntValue(), v_req.getValue());
        }
    }

    /**
     * Same as the four-argument form, with a null info text.
     */
    public Varchar2 request_lock(Database db, Varchar2 p_object, Varchar2 p_class) {
        return this.request_lock(db, p_object, p_class, Null.toVarchar2());
    }

    public Varchar2 request_lock(Database db, Varchar2 _p_object, Varchar2 _p_class, Varchar2 _p_info) {
        Varchar2 v_req;
        Varchar2 p_object = _p_object != null ? _p_object : new Varchar2(Null.toVarchar2());
        Varchar2 p_class = _p_class != null ? _p_class : new Varchar2(Null.toVarchar2());
        Varchar2 p_info = _p_info != null ? _p_info : new Varchar2(Null.toVarchar2());
        v_req = new Varchar2();

        if (p_object.isNull_booleanValue()) {
            return Null.toVarchar2();
        }

        // Uses the same split as relock, but class checking is always off and the messages are
        // returned instead of thrown.
        if (p_object.instr(",").eq(0).booleanValue()) {
            v_req.assign(this.requestLock(db, p_object, p_class, p_info, false));
        } else {
            v_req.assign(this.requestLocks(db, p_object, p_class, p_info, false));
        }

        return v_req;
    }

    /**
     * Builds the lock error text. It loads the lock owner's session details through init_user,
     * then fills lock_error with five parts: object and class, lock time with its info, ORA_USER
     * and OS_USER, the user name, and the owner's INFO with line feeds replaced by " - " followed
     * by the user id.
     */
    public Varchar2 lock_text(FrmLock lock) {
        rtl.users_info v_user = new rtl.users_info();
        Varchar2 p1, p2, p3, p4, p5;

        v_user.ID.assign(lock.getUserID().longValue());
        if (lock.getUserSID() != null) {
            v_user.SID.assign(lock.getUserSID().longValue());
        }
        Packages.rtl().init_user(v_user);

        p1 = new Varchar2(lock.getObjectID().concat(" - ").concat(lock.getClassID()));
        p2 = standard.to_char(lock.getTime(), new Varchar2(DAT_FORMAT)).concat(" (").concat(lock.getInfo()).concat(")");
        p3 = v_user.ORA_USER.concat(" - ").concat(v_user.OS_USER);
        p4 = v_user.USERNAME;
        p5 = standard.replace(v_user.INFO, ru.fentetec.platform.business.runtime.core.rtl.lf$, new Varchar2(" - ")).concat(" - ").concat(
                v_user.ID);

        return Packages.message().gettext(constant.lock_error, new Varchar2("BLOCK"), p1, p2, p3, p4, p5, null,
                null, null, null);
    }
}
