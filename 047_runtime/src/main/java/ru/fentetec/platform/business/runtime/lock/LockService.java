package ru.fentetec.platform.business.runtime.lock;

import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * The lock routines of RTL for one database: object locks of RTL_LOCKS, the lock info stack and
 * form locks. Implementations are found by LockManager.getService with ServiceUtils: the one whose
 * initialize accepts the database serves it.
 */
public interface LockService {

    /**
     * Binds the service to db; false when the service does not serve this kind of database.
     */
    boolean initialize(Database db);

    Boolean get_lock_list(rtl.locks_tbl p_locks, Number p_user_id, Date p_time, Varchar2 p_subject, Number p_user_sid);

    Boolean get_user_locks(rtl.locks_tbl p_locks, Number p_user_id, Date p_time);

    void push_info();

    Boolean stack_info(Number p_idx);

    Boolean pop_info();

    void clear_stack();

    void lock_put_push(Varchar2 p_object, Varchar2 p_subject, Varchar2 p_info);

    void lock_get_push(Varchar2 p_object, Varchar2 p_subject);

    Varchar2 lock_request(Varchar2 p_object, Varchar2 p_class, Varchar2 p_info, Number p_wait);

    void lock_clear(Boolean p_all, Number p_user_id, Boolean p_clear);

    void lock_del(Varchar2 p_object, Varchar2 p_subject);

    Boolean get_lock_info(rtl.locks_info l_info, Number l_idx);

    Boolean lock_info(rtl.locks_info l_info, ru.fentetec.platform.core.packages.rtl.users_info u_info);

    Number clear_locks(Varchar2 p_object, Number p_user_id, Boolean p_nowait);

    void lock_get(Varchar2 p_object, Varchar2 p_subject);

    void lock_put(Varchar2 p_object, Varchar2 p_subject, Varchar2 p_info, Number p_user_id);

    void lock_put_get(Varchar2 p_object, Varchar2 p_subject, Varchar2 p_info);

    /**
     * Requests the form lock of an object (or of a comma list of objects); NULL when granted,
     * otherwise the text describing who holds it.
     */
    Varchar2 request_lock(Varchar2 p_object, Varchar2 p_class, Varchar2 p_info);

    /**
     * Raises the CHECK_OBJECT info error when the current user does not hold the form lock.
     */
    void checkLock(Varchar2 p_object, Varchar2 p_class);

    void relock(Varchar2 p_object, Varchar2 p_class, Boolean p_self, Boolean chk, Varchar2 p_info, boolean checkCls);

    /**
     * Drops every lock of a closed session. Not every database keeps locks per session.
     */
    default void clearAllLocks(Long sessionId) {
        throw new NotImplemented(getClass().getSimpleName() + ".clearAllLocks");
    }
}
