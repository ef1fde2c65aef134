/*
 * Sends a timestamped debug line to a database pipe through the dbms_pipe package taken from
 * Context, but only while the storage_utils service's verbose flag is on.
 */
package ru.fentetec.platform.core1.core;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.oracle.dbms_pipe;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class storage_utils implements ru.fentetec.platform.business.runtime.core.storage_utils.Service
{

    public void WS( final Varchar2 msg_str )
    {

        // Any CoreRuntimeException from the pipe calls is dropped, so a failed write never reaches
        // the caller.
        try
        {

            if (ru.fentetec.platform.business.runtime.core.storage_utils.verbose.booleanValue())
            {
                // Clearing the buffer first keeps anything packed earlier in the session out of
                // this message.
                Context.getPackage(dbms_pipe.class).reset_buffer();
                // Prefixes the database time and a space, then keeps characters 1 to 4000. For
                // example, "start" sent at 14:05:09 becomes "14:05:09 start".
                Context.getPackage(dbms_pipe.class).pack_message(standard.substr(standard.sysdate().to_char("HH24:MI:SS").concat(" ").concat(msg_str),new ru.fentetec.platform.core.runtime.type.Number(1),new ru.fentetec.platform.core.runtime.type.Number(4000)));
                Context.getPackage(dbms_pipe.class).send_message(ru.fentetec.platform.business.runtime.core.storage_utils.pipe_name);
            }

        }
        catch (CoreRuntimeException e)
        {}

    }
}
