/*
 * Checks license options by running anonymous PL/SQL blocks that call executor.get_limit and
 * executor.option_enabled in the owner schema, on SystemDAO's current connection. Passing results
 * go into a shared static Ehcache, so a passing check skips the database until its entry expires.
 * A failed check is never cached and is retried on every call. checkLicense needs both the
 * installation id and the option for the current WebAPI mode. The auto logon and user group checks
 * pass when either of their two options is enabled.
 */
package ru.fentetec.platform.core1.dao;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.dao.DAOUtils;
import ru.fentetec.platform.core.container.dao.LicensingDataAccess;
import ru.fentetec.platform.core.container.dao.SystemDataAccess;
import ru.fentetec.platform.core.container.orm.LicenseData;
import ru.fentetec.platform.core.container.util.JDBCUtil;

public class LicensingDataAccessImpl implements LicensingDataAccess
{
    private final static String OPTIONS_INSTALLATION_ID = "INSTALLATION_ID";
    private final static String OPTIONS_2MCA_APP = "2MCA.APP";
    private final static String OPTIONS_2MCA_PROXY = "2MCA_PROXY";
    private final static String OPTIONS_CBR_APP = "CBR_APP";
    private final static String OPTIONS_UAUTH_EXT = "UAUTH_EXT";
    private final static String OPTIONS_URIGHTS_EXT = "URIGHTS_EXT";

    /**
     * Each template takes the owner schema and an option name and assigns one value to the next
     * positional out parameter. Concatenating two of them therefore fills parameters 1 and 2.
     */
    private final static String GET_LIMIT_SQL = "?:= %s.executor.get_limit('%s'); ";
    private final static String OPTION_ENABLED_SQL = "?:= case %s.executor.option_enabled('%s') when TRUE then 'TRUE' else 'FALSE' end; ";

    private final static String UNKNOWN_WEBAPI_IMPL_MODE_ERROR_TEXT = "Неопознаный режим реализации WebAPI";

    /**
     * Ehcache arguments: at most two entries in memory, no disk overflow, not eternal, a 300
     * second time to live, and no idle limit.
     */
    private static Cache cache = new Cache("licence.options.cache", 2, false, false, 300, 0);

    static
    {
        // The cache becomes usable only after it is added to a CacheManager, and this happens
        // once, when the class loads.
        CacheManager.getInstance().addCache(cache);
    }

    public void checkAutoLogonLicense()
    {
        // CBR_APP is queried first. UAUTH_EXT is queried only when CBR_APP is not enabled, because
        // && short-circuits.
        if (!checkOption(OPTIONS_CBR_APP) && !checkOption(OPTIONS_UAUTH_EXT))
            throw new RuntimeException("Checking license option auto logon failed.");
    }

    public void checkUserGroupLicense()
    {
        if (!checkOption(OPTIONS_CBR_APP) && !checkOption(OPTIONS_URIGHTS_EXT))
            throw new RuntimeException("Checking license option user group failed.");
    }

    public void checkLicense()
    {
        CallableStatement cs = null;
        try
        {
            String current2MCAOption;
            // Maps the WebAPI mode to the option it requires; for example, PROXY requires
            // 2MCA_PROXY. Any mode without a case here is rejected.
            switch (SystemDataAccess.getInstance().getWebAPIImplMode())
            {
                case APPSERVER:
                    current2MCAOption = OPTIONS_2MCA_APP;
                    break;
                case PROXY:
                    current2MCAOption = OPTIONS_2MCA_PROXY;
                    break;
                case CBR:
                    current2MCAOption = OPTIONS_CBR_APP;
                    break;
                default:
                    throw new RuntimeException(UNKNOWN_WEBAPI_IMPL_MODE_ERROR_TEXT);
            }

            Element element = cache.get(OPTIONS_INSTALLATION_ID);
            Element element2 = cache.get(current2MCAOption);
            // The database is queried again when either entry is missing or expired, even if the
            // other one is still cached.
            if (element == null || element2 == null)
            {
                String sql = "begin "
                        + String.format(GET_LIMIT_SQL,
                                GlobalSettings.get().getDbOwnerName(),
                                OPTIONS_INSTALLATION_ID)
                        + String.format(OPTION_ENABLED_SQL,
                                GlobalSettings.get().getDbOwnerName(),
                                current2MCAOption)
                        + "end;";

                cs = SystemDAO.get().getCurrentConnection().prepareCall(sql);
                cs.registerOutParameter(1, Types.VARCHAR);
                cs.registerOutParameter(2, Types.VARCHAR);
                cs.executeUpdate();

                String res = cs.getString(1);
                String res2 = cs.getString(2);
                // A null limit fails the whole check. The option passes only when it is exactly
                // the string TRUE, so FALSE or null both fail.
                if (res == null)
                    throw new RuntimeException("Checking license failed.");
                if (res2 == null || !res2.equals("TRUE"))
                    throw new RuntimeException("Checking license option '"+current2MCAOption+"' failed.");

                //Добавляем результаты удачной проверки в кэш
                cache.put(new Element(OPTIONS_INSTALLATION_ID, res));
                // Both entries are cached only after both results have passed.
                cache.put(new Element(current2MCAOption, res2));
            }
        }
        catch (SQLException e)
        {
            throw new RuntimeException(e);
        } finally
        {
            JDBCUtil.closeQuietly(cs);
        }
    }

    @Override
    public LicenseData getLicenseData(String id)
    {
        return (LicenseData) DAOUtils.getById(SystemDAO.get(), LicenseData.class, id);
    }

    /**
     * Returns true from a cached entry or from a TRUE result, which is then cached, and returns
     * false otherwise. SQLException becomes RuntimeException, and the finally block also runs on
     * the early cached return, while cs is still null.
     */
    private boolean checkOption(String currentOption)
    {
        CallableStatement cs = null;
        try
        {
            try
            {
                //Проверяет, закэширован ли до этого момента результат удачной проверки данной опции
                Element element2 = cache.get(currentOption);
                if (element2 != null)
                    return true;

                String sql = "begin "
                        + String.format(OPTION_ENABLED_SQL,
                                GlobalSettings.get().getDbOwnerName(),
                                currentOption)
                        + "end;";

                cs = SystemDAO.get().getCurrentConnection().prepareCall(sql);
                cs.registerOutParameter(1, Types.VARCHAR);
                cs.executeUpdate();

                String res = cs.getString(1);
                if (res != null && res.equals("TRUE")) {
                    cache.put(new Element(currentOption, res));
                    return true;
                }
            }
            catch (SQLException e)
            {
                throw new RuntimeException(e);
            }
        } finally
        {
            JDBCUtil.closeQuietly(cs);
        }
        return false;
    }
}
