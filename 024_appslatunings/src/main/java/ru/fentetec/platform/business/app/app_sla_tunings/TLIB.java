/*
 * Business package for class APP_SLA_TUNINGS. Its PUT_EVENT2QUEUE entry point turns an event into
 * a DTOAqLibInt and hands it to the batching cache instead of enqueuing it directly.
 */
package ru.fentetec.platform.business.app.app_sla_tunings;

import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.utils;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler = "plp2java", version = 1)
public class TLIB extends BusinessPackage
{
    public void initialize()
    {
    }

    public String getClassId()
    {
        return "APP_SLA_TUNINGS";
    }

    public String getShortName()
    {
        return "TLIB";
    }

    @Redirect(proc = "PUT_EVENT2QUEUE")
    public void PUT_EVENT2QUEUE( Varchar2 QNAME, Varchar2 BODY, ru.fentetec.platform.core.runtime.type.Number EXP_TIME, Varchar2 CORR, Varchar2 BTYPE, Varchar2 EXCEPTION_QUEUE ) {
        ru.fentetec.platform.core.runtime.type.Number plp$EXP_TIME = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(EXP_TIME);
        // BTYPE becomes OPTION_CODE and VISIBLE_IMMEDIATE is TRUE. Transformation and recipient
        // list are empty Varchar2 values, priority and delay are fresh Numbers, and BODY is
        // converted to Raw with utils.str_raw.
        OutputQueueCacheAlternate.getInstance().addCache( new DTOAqLibInt( QNAME, BTYPE, ru.fentetec.platform.core.runtime.type.Boolean.TRUE,  new Varchar2(),  new ru.fentetec.platform.core.runtime.type.Number(),  new ru.fentetec.platform.core.runtime.type.Number(), plp$EXP_TIME, CORR,  new Varchar2(), EXCEPTION_QUEUE, utils.str_raw(BODY))
        );
    }
}
