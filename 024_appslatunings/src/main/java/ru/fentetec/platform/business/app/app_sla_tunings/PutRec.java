/*
 * Sends one record through the aq_lib_int package taken from Context. init_put first receives the
 * option code and delivery settings, then put_raw receives the queue name, option code and Raw
 * payload. Exceptions propagate to the caller.
 */
package ru.fentetec.platform.business.app.app_sla_tunings;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.oracle.aq_lib_int;

public class PutRec {

    public static void putRecToQueue(DTOAqLibInt rec) {
        Context.getPackage(aq_lib_int.class).init_put(
                rec.OPTION_CODE,
                rec.VISIBLE_IMMEDIATE,
                rec.TRANSFORMATION,
                rec.PRIORITY,
                rec.DELAY_TIME,
                rec.EXPIRE_TIME,
                rec.CORRELATION,
                rec.RECIPIENT_LIST,
                rec.EXCEPTION_QUEUE
        );

        Context.getPackage(aq_lib_int.class).put_raw(
                rec.QUEUE_NAME,
                rec.OPTION_CODE,
                rec.RAW
        );
    };
}
