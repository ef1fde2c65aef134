/*
 * A core package whose drop_report_role overloads all end in the three-argument form, which raises
 * NotImplemented with the runtime class name.
 */
package ru.fentetec.platform.core.packages;

import ru.fentetec.platform.core.packages.util.CorePackage;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class secadmin extends CorePackage {

    private static final long serialVersionUID = -6654039495289845217L;

    public secadmin(CorePackageProvider packageProvider) {
        super(packageProvider);
    }

    public void drop_report_role(Varchar2 p_name, Varchar2 p_role, Boolean p_grant_check) {
        throw new NotImplemented(getClass().getName());
    }

    /**
     * Omitting the grant check defaults it to Boolean.TRUE.
     */
    public void drop_report_role(Varchar2 p_name, Varchar2 p_role) {
        drop_report_role(p_name, p_role, Boolean.TRUE);
    }

    /**
     * Omitting the role passes a null Varchar2 role, which the two-argument form then pairs with a
     * TRUE grant check.
     */
    public void drop_report_role(Varchar2 p_name) {
        drop_report_role(p_name, Null.toVarchar2());
    }
}
