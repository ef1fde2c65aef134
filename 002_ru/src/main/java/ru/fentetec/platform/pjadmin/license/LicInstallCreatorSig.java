/*
 * Fits the shared signed-license installation creator to this application: createInstallation
 * delegates to the inherited create. The hooks supply the current date from CoreDao.getSysDate, a
 * new LicParserSig and a new ModLic, each built fresh on every call.
 */
package ru.fentetec.platform.pjadmin.license;

import java.util.Date;

import ru.fentetec.platform.licensing.tools.installation.Installation;
import ru.fentetec.platform.licensing.tools.license.AbstractLicInstallCreatorSig;
import ru.fentetec.platform.licensing.tools.license.AbstractLicParserSig;
import ru.fentetec.platform.licensing.tools.license.AbstractModLic;
import ru.fentetec.platform.pjadmin.dao.CoreDao;

public class LicInstallCreatorSig extends AbstractLicInstallCreatorSig {

  public LicInstallCreatorSig() {

  }

  @Override
  public boolean createInstallation(Installation inst) {
    return create(inst);
  }

  /**
   * The date comes from CoreDao.getSysDate rather than the JVM clock.
   */
  @Override
  protected Date getCurrentDate() {
    final CoreDao dao = new CoreDao();
    return dao.getSysDate();
  }

  @Override
  protected AbstractLicParserSig getLicParserSig() {
    return new LicParserSig();
  }

  @Override
  protected AbstractModLic getModLic() {
    return new ModLic();
  }
}
