/*
 * Gives callers named locks by handing each call to a Service implementation that is looked up
 * once when the class loads, and republishes the lock mode constants and wait limit from
 * LockPackage. The short request, request_autonomous and release overloads fill in the missing
 * arguments and chain down to a longer overload, which passes everything to SERVICE unchanged. The
 * defaults are the x_mode field for the mode, zero for the timeout, FALSE for both flags and a new
 * empty Varchar2 for the prefix. sleep goes to LockPackage rather than to the service.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.LockPackage;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public class rcs_lock2 extends ru.fentetec.platform.core.runtime.type.Package {
    private static final long serialVersionUID = -6680813350474517327L;

    /**
     * Resolved in the static initializer, so all instances share one service, and every lock call
     * below depends on this lookup having succeeded.
     */
    static final Service SERVICE = ServiceUtils.lookup(Service.class);

    public final Number nl_mode;

    public final Number ss_mode;

    public final Number sx_mode;

    public final Number s_mode;

    public final Number ssx_mode;

    public final Number x_mode;

    public final Number maxwait;

    /**
     * Copies the LockPackage constants into final instance fields so that callers holding a
     * package instance can read them. They are assigned once and never change afterwards.
     */
    public rcs_lock2() {
        nl_mode = LockPackage.nl_mode;
        ss_mode = LockPackage.ss_mode;
        sx_mode = LockPackage.sx_mode;
        s_mode = LockPackage.s_mode;
        ssx_mode = LockPackage.ssx_mode;
        x_mode = LockPackage.x_mode;
        maxwait = LockPackage.maxwait;
    }

    @Override
    public void initialize() {

    }

    /**
     * Both constructors use the same message key and code -20991. The second constructor also
     * keeps the underlying exception as the cause.
     */
    public static final class request_timeout extends CoreRuntimeException {
        private static final long serialVersionUID = 1L;

        public request_timeout() {
            super("core.rcs_lock2.request_timeout", -20991);
        }

        public request_timeout(Exception e) {
            super("core.rcs_lock2.request_timeout", -20991, e);
        }

    }

    public interface Service {
        void request(Varchar2 p_id, Number p_mode, Number p_timeout,
                     Boolean p_early_release, Boolean p_unique_id,
                     Varchar2 p_prefix);

        void request_autonomous(Varchar2 p_id, Number p_mode, Number p_timeout,
                                Boolean p_early_release, Boolean p_unique_id,
                                Varchar2 p_prefix);

        void request_autonomous(Varchar2 p_id, Number p_mode, Number p_timeout,
                                Boolean p_early_release, Boolean p_unique_id, Varchar2 p_prefix,
                                Number p_status, Varchar2 p_lockhandle);

        void release(Varchar2 p_id, Boolean p_unique_id);


        void release_autonomous(Varchar2 p_id, Boolean p_unique_id);


        void release_autonomous(Varchar2 p_id, Boolean p_unique_id, Number p_status, Varchar2 p_lockhandle);


    }

    /**
     * This is the only request overload that reaches SERVICE. The shorter overloads below supply
     * defaults and end up here.
     */
    public void request(Varchar2 lock_name, Number lock_mode, Number timeout, Boolean release_on_commit, Boolean p_skip_4, Varchar2 p_prefix) {
        SERVICE.request(lock_name, lock_mode, timeout, release_on_commit, p_skip_4, p_prefix);
    }

    public void request(Varchar2 lock_name, Number lock_mode, Number timeout, Boolean release_on_commit, Boolean p_skip_4) {
        request(lock_name, lock_mode, timeout, release_on_commit, p_skip_4, new Varchar2());
    }

    public void request(Varchar2 lock_name, Number lock_mode, Number timeout, Boolean release_on_commit) {
        request(lock_name, lock_mode, timeout, release_on_commit, Boolean.FALSE, new Varchar2());
    }

    public void request(Varchar2 lock_name, Number lock_mode, Number timeout) {
        request(lock_name, lock_mode, timeout, Boolean.FALSE, Boolean.FALSE, new Varchar2());
    }

    /**
     * With no timeout given, Number.ZERO() is passed. For example, request(name, s_mode) forwards
     * (name, s_mode, 0, FALSE, FALSE, empty prefix).
     */
    public void request(Varchar2 lock_name, Number lock_mode) {
        request(lock_name, lock_mode, Number.ZERO(), Boolean.FALSE, Boolean.FALSE, new Varchar2());
    }

    /**
     * The mode defaults to this instance's x_mode field, which holds LockPackage.x_mode as copied
     * by the constructor.
     */
    public void request(Varchar2 lock_name) {
        request(lock_name, x_mode, Number.ZERO(), Boolean.FALSE, Boolean.FALSE, new Varchar2());
    }

    /**
     * Goes straight to SERVICE.release. The one-argument overload below passes FALSE for p_skip_4.
     */
    public void release(Varchar2 lock_name, Boolean p_skip_4) {
        SERVICE.release(lock_name, p_skip_4);
    }

    public void release(Varchar2 lock_name) {
        release(lock_name, Boolean.FALSE);

    }

    /**
     * This is the only request path that passes status and lockhandle. The overloads without them
     * use the six-argument service method, so they never supply these two values.
     */
    public void request_autonomous(Varchar2 lock_name, Number lock_mode, Number timeout, Boolean release_on_commit, Boolean p_skip_4, Varchar2 p_prefix, Number status, Varchar2 lockhandle) {
        SERVICE.request_autonomous(lock_name, lock_mode, timeout, release_on_commit, p_skip_4, p_prefix, status, lockhandle);

    }

    /**
     * All the shorter request_autonomous overloads below chain into this one and pass the same
     * defaults as the plain request family.
     */
    public void request_autonomous(Varchar2 lock_name, Number lock_mode, Number timeout, Boolean release_on_commit, Boolean p_skip_4, Varchar2 p_prefix) {
        SERVICE.request_autonomous(lock_name, lock_mode, timeout, release_on_commit, p_skip_4, p_prefix);
    }

    public void request_autonomous(Varchar2 lock_name, Number lock_mode, Number timeout, Boolean release_on_commit, Boolean p_skip_4) {
        request_autonomous(lock_name, lock_mode, timeout, release_on_commit, p_skip_4, new Varchar2());

    }

    public void request_autonomous(Varchar2 lock_name, Number lock_mode, Number timeout, Boolean release_on_commit) {
        request_autonomous(lock_name, lock_mode, timeout, release_on_commit, Boolean.FALSE, new Varchar2());
    }

    public void request_autonomous(Varchar2 lock_name, Number lock_mode, Number timeout) {
        request_autonomous(lock_name, lock_mode, timeout, Boolean.FALSE, Boolean.FALSE, new Varchar2());
    }

    public void request_autonomous(Varchar2 lock_name, Number lock_mode) {
        request_autonomous(lock_name, lock_mode, Number.ZERO(), Boolean.FALSE, Boolean.FALSE, new Varchar2());
    }

    public void request_autonomous(Varchar2 lock_name) {
        request_autonomous(lock_name, x_mode, Number.ZERO(), Boolean.FALSE, Boolean.FALSE, new Varchar2());
    }

    /**
     * Like the autonomous request, only this overload forwards status and lockhandle, and it uses
     * a separate service method.
     */
    public void release_autonomous(Varchar2 lock_name, Boolean p_skip_4, Number status, Varchar2 lockhandle) {
        SERVICE.release_autonomous(lock_name, p_skip_4, status, lockhandle);
    }

    public void release_autonomous(Varchar2 lock_name, Boolean p_skip_4) {
        SERVICE.release_autonomous(lock_name, p_skip_4);
    }

    public void release_autonomous(Varchar2 lock_name) {
        release_autonomous(lock_name, Boolean.FALSE);

    }

    /**
     * Delegates to LockPackage.sleep and does not go through SERVICE.
     */
    public void sleep(Number seconds) {
        LockPackage.sleep(seconds);
    }
}
