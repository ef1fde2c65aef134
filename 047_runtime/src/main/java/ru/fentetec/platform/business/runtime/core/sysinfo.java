package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.core.util.DbPackageCall;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Named system values with a description, kept by the sysinfo package of the database.
 */
public class sysinfo extends Package {

    private static final long serialVersionUID = 1L;

    /**
     * The value of p_name; null when it is not set.
     */
    public static Varchar2 getvalue(Varchar2 p_name) {
        return DbPackageCall.call("begin ? := sysinfo.getvalue(?); end;", new Varchar2(), p_name);
    }

    /**
     * Sets the value; the description stays as it is when null.
     */
    public static void setvalue(Varchar2 p_name, Varchar2 p_value, Varchar2 p_description) {
        DbPackageCall.exec("begin sysinfo.setvalue(?, ?, ?); end;", p_name, p_value, p_description);
    }

    public static void setvalue(Varchar2 p_name, Varchar2 p_value) {
        setvalue(p_name, p_value, null);
    }

    @Override
    public void initialize() {
    }
}
