/*
 * Connects the shared signed-license handling to this application: the license version is read
 * from SysInfoDao on each call, and parsing uses the database-backed LicParserSig.
 */
package ru.fentetec.platform.pjadmin.license;

import ru.fentetec.platform.licensing.tools.license.AbstractLicParserSig;
import ru.fentetec.platform.licensing.tools.license.AbstractLicenseSignedData;
import ru.fentetec.platform.pjadmin.dao.SysInfoDao;

public class LicSignedData extends AbstractLicenseSignedData {

	@Override
    protected String getLicenseVersion() {
        return new SysInfoDao().getLicVersion();
    }

    @Override
    protected AbstractLicParserSig createLicParserSig() {
        return new LicParserSig();
    }
    
}
