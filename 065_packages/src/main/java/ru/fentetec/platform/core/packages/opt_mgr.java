/*
 * A core package of four Boolean queries: one is keyed by an option id, and three by an object's
 * type with its class and short name, or with an object id. Each raises NotImplemented carrying
 * the runtime class name, so any caller that reaches it through CorePackage.opt_mgr() gets that
 * exception rather than a Boolean.
 */
package ru.fentetec.platform.core.packages;

import ru.fentetec.platform.core.packages.util.CorePackage;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class opt_mgr extends CorePackage {

    private static final long serialVersionUID = -3238496265136799676L;

    public opt_mgr(CorePackageProvider packageProvider) {
        super(packageProvider);
    }

    public Boolean option_enabled(Varchar2 p_id) {
        throw new NotImplemented(getClass().getName());
    }

    public Boolean is_object_local_ext(Varchar2 p_type, Varchar2 p_class, Varchar2 p_short_name) {
        throw new NotImplemented(getClass().getName());
    }

    public Boolean is_api_denied(Boolean p_flag, Varchar2 p_type, Varchar2 p_object_id) {
        throw new NotImplemented(getClass().getName());
    }

    public Boolean is_check_obj_access(Varchar2 p_type, Varchar2 p_class, Varchar2 p_short_name) {
        throw new NotImplemented(getClass().getName());
    }
}
