/*
 * Answers isOptionEnabled and getValue from the database, each by running an anonymous PL/SQL
 * block through the connection from getUadmDao(). It hands checkValue and getLimit on to the
 * LicenseManager given through setLicenseManager. Any failure in the database calls is rethrown
 * wrapped in SecadminException.
 */
package ru.fentetec.platform.securityadmin.license.oracle;

import java.sql.CallableStatement;
import java.sql.Types;

import ru.fentetec.platform.securityadmin.SecadminException;
import ru.fentetec.platform.securityadmin.dao.AbstractDao;
import ru.fentetec.platform.securityadmin.license.LicenseManager;
import ru.fentetec.platform.securityadmin.license.OptionManager;

public class OracleOptionManager extends AbstractDao implements OptionManager {

    private LicenseManager licenseManager;

    @Override
    public void setLicenseManager(LicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    @Override
    public LicenseManager getLicenseManager() {
        return this.licenseManager;
    }

    @Override
    public boolean isOptionEnabled(String pid) throws SecadminException {
        // The CASE turns the PL/SQL boolean result into 1 or 0 so it can be read back as an
        // INTEGER out parameter.
        String SQL = "begin ? := CASE executor.option_enabled(?) WHEN TRUE THEN 1 ELSE 0 END; " +
                " end;";
        try (CallableStatement cs = getUadmDao().getConnection().prepareCall(SQL)) {
            cs.registerOutParameter(1, Types.INTEGER);
            cs.setString(2, pid);
            cs.execute();
            // A NULL result reads as 0 through getInt, so it counts as disabled.
            return cs.getInt(1) > 0;
        } catch (Exception e){
            throw new SecadminException(e);
        }
    }

    @Override
    public String getValue(String pid) throws SecadminException {
        String SQL = "begin ? := executor.get_value(?); end;";
        try(CallableStatement cs = getUadmDao().getConnection().prepareCall(SQL)) {
            cs.registerOutParameter(1, Types.VARCHAR);
            cs.setString(2, pid);
            cs.execute();
            return cs.getString(1);
        } catch (Exception e) {
            throw new SecadminException(e);
        }
    }

    @Override
    public boolean checkValue(String pid) throws SecadminException {
        // setLicenseManager must be called first; with no manager set this throws
        // NullPointerException.
        return licenseManager.checkValue(pid);
    }

    @Override
    public String getLimit(String pid) throws SecadminException {
        return licenseManager.getLimit(pid);
    }
}
