/*
 * Answers license limit and status queries. get_limit returns a fixed value for CORE.EIS.MODE,
 * reads SYS_NAME from settings for one owner, and otherwise asks LicContainer. get_status only
 * checks whether one of three options exists in LicContainer. The owner matters only for SYS_NAME
 * and for the null check in get_status.
 */
package ru.fentetec.platform.postgre.runtime.service.core;

import ru.fentetec.platform.core.container.dao.SettingsDataAccess;
import ru.fentetec.platform.core.container.orm.Setting;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.postgre.runtime.installation.LicContainer;

public class lic_mgr implements ru.fentetec.platform.business.runtime.core.lic_mgr.Service {
    private static final String IBS = "IBS";

    private static final String OPT_CORE_EIS_MODE = "CORE.EIS.MODE";

    private static final String VALID = "VALID";

    private static final String NOT_EXISTS = "NOT EXISTS";

    private static final String NOT_OWNER = "NOT OWNER";

    private static final String OPT_2MCA_WEBPROXY = "2MCA.WEBPROXY";

    private static final String OPT_2MCA_WEBPROXY_METHODS = "2MCA.WEBPROXY.METHODS";

    private static final String BGP_MAX_SLAVES = "BGP.MAX_SLAVES";

    private static final String LIC_MGR = "lic_mgr";

    private static final String OPT_SYS_NAME = "SYS_NAME";

    @Override
    public Varchar2 get_limit(Varchar2 p_owner, Varchar2 p_id) {
        String option = p_id.getValue();
        Varchar2 result = new Varchar2("");

        // A switch on a String matches case-sensitively and throws NullPointerException if p_id
        // holds a null value.
        switch (option) {
            case OPT_CORE_EIS_MODE:
                return new Varchar2("0");

            case OPT_SYS_NAME:
                Varchar2 owner = new Varchar2(p_owner);
                // SYS_NAME is read from settings only when the owner equals IBS. Any other owner,
                // or a missing setting, returns the empty result.
                if (owner.eq(IBS).booleanValue()) {
                    Setting s = SettingsDataAccess.getInstance().getSetting(OPT_SYS_NAME);
                    if (s != null) result.assign(s.getValue());
                }
                return result;

            default:
                // Any other option is looked up in LicContainer, and the text it returns is
                // wrapped as it is.
                return new Varchar2(LicContainer.get().getLimit(option));
        }
    }

    public Varchar2 get_status(Varchar2 p_owner, Varchar2 p_id, ru.fentetec.platform.core.runtime.type.Boolean p_check) {
        // A null owner returns before p_id is read, so a null p_id is tolerated in that case.
        if (p_owner == null) {
            return new Varchar2(NOT_OWNER);
        }
        String option = p_id.getValue();
        switch (option) {
            case OPT_2MCA_WEBPROXY:
            case OPT_2MCA_WEBPROXY_METHODS:
            case BGP_MAX_SLAVES:
                // Existence alone decides the answer: the option's value and p_check are never
                // consulted.
                if (!LicContainer.get().isOptionExists(option)) {
                    return new Varchar2(NOT_EXISTS);
                }
                return new Varchar2(VALID);
            default:
                // Any other option, including CORE.EIS.MODE which get_limit handles, throws here.
                throw new NotImplemented(LIC_MGR);
        }
    }
}
