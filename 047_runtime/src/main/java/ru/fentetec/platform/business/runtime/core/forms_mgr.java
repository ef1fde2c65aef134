/*
 * Manages forms for a method through static overloads that fill in default flags and pass the call
 * to a looked-up Service. Defaults: frm_touch uses p_pack TRUE and p_readonly FALSE, frm_drop uses
 * p_pack FALSE, and frm_auto uses p_pack TRUE and p_include_vars FALSE. Each full-argument
 * overload replaces a null method name with a new empty Varchar2 before delegating.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public class forms_mgr extends ru.fentetec.platform.core.runtime.type.Package {
    private static final long serialVersionUID = 619763555120379974L;

    public interface Service {
        void frm_touch(Varchar2 meth, Boolean p_pack, Boolean p_readonly);

        void frm_drop(Varchar2 meth, Boolean p_pack);

        void frm_auto(Varchar2 meth, Boolean p_pack, Boolean p_include_vars);
    }

    /**
     * Resolved on first access, so the service lookup happens only when one of the form operations
     * is first called.
     */
    private static class ServiceHolder {
        static final Service INSTANCE = ServiceUtils.lookup(Service.class);
    }

    @Override
    public void initialize() {
    }

    public static void frm_touch(Varchar2 meth) {
        // The one-argument call chains straight to the three-argument form, so frm_touch(m)
        // becomes frm_touch(m, TRUE, FALSE).
        forms_mgr.frm_touch(meth, Boolean.TRUE, Boolean.FALSE);
    }

    public static void frm_touch(Varchar2 meth, Boolean p_pack) {
        forms_mgr.frm_touch(meth, p_pack, Boolean.FALSE);
    }

    public static void frm_touch(Varchar2 meth, Boolean p_pack, Boolean p_readonly) {
        if (meth == null)
            meth = new Varchar2();
        ServiceHolder.INSTANCE.frm_touch(meth, p_pack, p_readonly);
    }

    public static void frm_drop(Varchar2 meth) {
        // Dropping defaults p_pack to FALSE, the opposite of frm_touch and frm_auto.
        forms_mgr.frm_drop(meth, Boolean.FALSE);
    }

    public static void frm_drop(Varchar2 meth, Boolean p_pack) {
        if (meth == null)
            meth = new Varchar2();
        ServiceHolder.INSTANCE.frm_drop(meth, p_pack);
    }

    public static void frm_auto(Varchar2 meth) {
        // Goes through the two-argument overload, so frm_auto(m) becomes frm_auto(m, TRUE, FALSE).
        forms_mgr.frm_auto(meth, Boolean.TRUE);
    }

    public static void frm_auto(Varchar2 meth, Boolean p_pack) {
        forms_mgr.frm_auto(meth, p_pack, Boolean.FALSE);
    }

    public static void frm_auto(Varchar2 meth, Boolean p_pack, Boolean p_include_vars) {
        if (meth == null)
            meth = new Varchar2();
        ServiceHolder.INSTANCE.frm_auto(meth, p_pack, p_include_vars);
    }

}
