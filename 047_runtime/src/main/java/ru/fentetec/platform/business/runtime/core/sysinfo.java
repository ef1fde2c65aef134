package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.core.util.DbPackageCall;
import ru.fentetec.platform.core.container.dao.SettingsDataAccess;
import ru.fentetec.platform.core.container.orm.Setting;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Named system values with a description, kept by the sysinfo package of the database on Oracle
 * and as the system settings (SettingsDataAccess) elsewhere.
 */
public class sysinfo extends Package {

    private static final long serialVersionUID = 1L;

    /**
     * The value of p_name; null when it is not set.
     */
    public static Varchar2 getvalue(Varchar2 p_name) {
        if (DbPackageCall.oracle()) {
            return DbPackageCall.call("begin ? := sysinfo.getvalue(?); end;", new Varchar2(), p_name);
        }
        Setting setting = SettingsDataAccess.getInstance().getSetting(p_name.getValue());
        return new Varchar2(setting == null ? null : setting.getValue());
    }

    /**
     * Sets the value; the description stays as it is when null.
     */
    public static void setvalue(Varchar2 p_name, Varchar2 p_value, Varchar2 p_description) {
        if (DbPackageCall.oracle()) {
            DbPackageCall.exec("begin sysinfo.setvalue(?, ?, ?); end;", p_name, p_value, p_description);
            return;
        }
        Setting setting = SettingsDataAccess.getInstance().getSetting(p_name.getValue());
        if (setting == null) {
            setting = new Setting();
            setting.setName(p_name.getValue());
        }
        setting.setValue(p_value.getValue());
        if (p_description != null && !p_description.isNull_booleanValue()) {
            setting.setDescription(p_description.getValue());
        }
        SettingsDataAccess.getInstance().save(setting);
    }

    public static void setvalue(Varchar2 p_name, Varchar2 p_value) {
        setvalue(p_name, p_value, null);
    }

    @Override
    public void initialize() {
    }
}
