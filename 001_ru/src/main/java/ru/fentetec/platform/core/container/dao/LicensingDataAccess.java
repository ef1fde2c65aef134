/*
 * Licence checks plus license data by product id; the one implementation is looked up via
 * ServiceUtils when the interface initializes, and getInstance returns it.
 */
package ru.fentetec.platform.core.container.dao;

import ru.fentetec.platform.core.container.orm.LicenseData;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public interface LicensingDataAccess {
  LicensingDataAccess INSTANCE = ServiceUtils.lookup(LicensingDataAccess.class);

  public static LicensingDataAccess getInstance() {
    return INSTANCE;
  }

  void checkAutoLogonLicense();

  void checkUserGroupLicense();

  void checkLicense();

  LicenseData getLicenseData(String productId);
}
