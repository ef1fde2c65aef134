package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.core.util.DbPackageCall;
import ru.fentetec.platform.core.container.dao.SecurityDataAccess;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Access rights checked by the security package of the database on Oracle, elsewhere by the
 * security data access.
 */
public class security extends Package {

    private static final long serialVersionUID = 1L;

    /**
     * "1" when user p_user may access class p_class_id, else "0".
     */
    public static Varchar2 cls_accessible(Varchar2 p_class_id, Varchar2 p_user) {
        if (DbPackageCall.oracle()) {
            return DbPackageCall.call("begin ? := security.cls_accessible(?, ?); end;", new Varchar2(), p_class_id, p_user);
        }
        // elsewhere the rights on classes are those the security data access reads
        return new Varchar2(SecurityDataAccess.getInstance().checkClassAccessible(p_class_id.getValue(), p_user.getValue(), false) ? "1" : "0");
    }

    @Override
    public void initialize() {
    }
}
