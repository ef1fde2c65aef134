/*
 * Carries one message for the aq_lib_int package: the target queue, an option code, delivery
 * settings and a Raw payload. TLIB builds it and PutRec unpacks its fields into init_put and
 * put_raw. The fields are package-private and are set only by the constructor.
 */
package ru.fentetec.platform.business.app.app_sla_tunings;

import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class DTOAqLibInt
{
    Varchar2 QUEUE_NAME;
    Varchar2 OPTION_CODE;
    ru.fentetec.platform.core.runtime.type.Boolean VISIBLE_IMMEDIATE;
    Varchar2 TRANSFORMATION;
    ru.fentetec.platform.core.runtime.type.Number PRIORITY;
    ru.fentetec.platform.core.runtime.type.Number DELAY_TIME;
    ru.fentetec.platform.core.runtime.type.Number EXPIRE_TIME;
    Varchar2 CORRELATION;
    Varchar2 RECIPIENT_LIST;
    Varchar2 EXCEPTION_QUEUE;
    Raw RAW;

    /**
     * Arguments are positional and several share the Varchar2 type, so swapping two of them still
     * compiles. Keep their order in step with the field list and with TLIB's call.
     */
    public DTOAqLibInt(Varchar2 QUEUE_NAME, Varchar2 OPTION_CODE, ru.fentetec.platform.core.runtime.type.Boolean VISIBLE_IMMEDIATE, Varchar2 TRANSFORMATION, ru.fentetec.platform.core.runtime.type.Number PRIORITY, ru.fentetec.platform.core.runtime.type.Number DELAY_TIME, ru.fentetec.platform.core.runtime.type.Number EXPIRE_TIME, Varchar2 CORRELATION, Varchar2 RECIPIENT_LIST, Varchar2 EXCEPTION_QUEUE, Raw RAW)
    {
        this.QUEUE_NAME = QUEUE_NAME;
        this.OPTION_CODE = OPTION_CODE;
        this.VISIBLE_IMMEDIATE = VISIBLE_IMMEDIATE;
        this.TRANSFORMATION = TRANSFORMATION;
        this.PRIORITY = PRIORITY;
        this.DELAY_TIME = DELAY_TIME;
        this.EXPIRE_TIME = EXPIRE_TIME;
        this.CORRELATION = CORRELATION;
        this.RECIPIENT_LIST = RECIPIENT_LIST;
        this.EXCEPTION_QUEUE = EXCEPTION_QUEUE;
        this.RAW = RAW;
    }
}
