/*
 * Licensing access resolved once through ServiceUtils.lookup into INSTANCE; callers run the
 * auto-logon, user-group and general license checks and read license data by id.
 */
package ru.fentetec.platform.core.container.dao;

import ru.fentetec.platform.core.container.orm.LicenseData;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public interface LicensingDataAccess {
    LicensingDataAccess INSTANCE = ServiceUtils.lookup(LicensingDataAccess.class);

    static LicensingDataAccess getInstance() {
        return INSTANCE;
    }

    void checkAutoLogonLicense();

    void checkUserGroupLicense();

    void checkLicense();

    LicenseData getLicenseData(String id);

}
