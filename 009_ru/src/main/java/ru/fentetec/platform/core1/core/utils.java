/*
 * Provides session and text utilities that forward each call to the Oracle runtime wrappers
 * dbms_session, dbms_utility, dbms_system and ora_standard, passing the arguments through
 * unchanged. Only the two trace methods and reset_package add logic: they choose which wrapper
 * call to make. set_sql_trace_in_session also derives a numeric trace level from three flags. The
 * class holds no state.
 */
package ru.fentetec.platform.core1.core;

import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.oracle.runtime.dbms_session;
import ru.fentetec.platform.oracle.runtime.dbms_system;
import ru.fentetec.platform.oracle.runtime.dbms_utility;
import ru.fentetec.platform.oracle.runtime.proxy.ora_standard;

public final class utils implements ru.fentetec.platform.business.runtime.core.utils.Service
{

    @Override
    public Varchar2 session_id()
    {

        return dbms_session.unique_session_id();
    }

    @Override
    public ru.fentetec.platform.core.runtime.type.Number hash_value( final Varchar2 name, final ru.fentetec.platform.core.runtime.type.Number base, final ru.fentetec.platform.core.runtime.type.Number hash_size )
    {

        // name, base and hash_size go straight to dbms_utility.get_hash_value, so the result's
        // range is whatever that wrapper produces for them.
        return dbms_utility.get_hash_value(name, base, hash_size);
    }

    @Override
    public void set_sql_trace( final ru.fentetec.platform.core.runtime.type.Boolean sql_trace, final ru.fentetec.platform.core.runtime.type.Boolean p_waits, final ru.fentetec.platform.core.runtime.type.Boolean p_binds )
    {
        // The session flag is set from sql_trace in both branches. The waits and binds options
        // only matter when tracing is turned on.
        dbms_session.set_sql_trace (sql_trace);
        if (sql_trace.booleanValue())
            dbms_session.session_trace_enable (p_waits, p_binds);
        else
            dbms_session.session_trace_disable ();
    }

    @Override
    public void set_sql_trace_in_session( final ru.fentetec.platform.core.runtime.type.Number sid, final ru.fentetec.platform.core.runtime.type.Number serial, 
                                          final ru.fentetec.platform.core.runtime.type.Boolean sql_trace, final ru.fentetec.platform.core.runtime.type.Boolean p_waits, final ru.fentetec.platform.core.runtime.type.Boolean p_binds )
    {
        // The level stays 0 when sql_trace is false, whatever p_waits and p_binds say. Otherwise,
        // waits with binds gives 12, waits alone 8, binds alone 4 and neither 1.
        ru.fentetec.platform.core.runtime.type.Number v_level = new ru.fentetec.platform.core.runtime.type.Number (0);
        if (sql_trace.booleanValue())
        {
            if (p_waits.booleanValue())
            {
                v_level = new ru.fentetec.platform.core.runtime.type.Number (8);
                if (p_binds.booleanValue())
                    v_level = new ru.fentetec.platform.core.runtime.type.Number (12);
            }
            else if (p_binds.booleanValue())
                v_level = new ru.fentetec.platform.core.runtime.type.Number (4);
            else
                v_level = new ru.fentetec.platform.core.runtime.type.Number (1);
        }
        // The level is applied to the session identified by sid and serial, not the current one,
        // through dbms_system.set_ev with event number 10046 and an empty Varchar2 as the last
        // argument.
        dbms_system.set_ev(sid, serial, new ru.fentetec.platform.core.runtime.type.Number (10046), v_level, new Varchar2 (""));
    }

    @Override
    public void reset_package( final boolean p_free_all )
    {

        // true passes FREE_ALL_RESOURCES and false passes REINITIALIZE to
        // dbms_session.modify_package_state.
        if (p_free_all)
            dbms_session.modify_package_state (dbms_session.FREE_ALL_RESOURCES);
        else
            dbms_session.modify_package_state (dbms_session.REINITIALIZE);
    }

    @Override
    public Varchar2 regexp_replace( final Varchar2 source_string, final Varchar2 pattern, final Varchar2 replace_string, 
                                    final ru.fentetec.platform.core.runtime.type.Number position, final ru.fentetec.platform.core.runtime.type.Number occurrence, final Varchar2 match_parameter )
    {
        // The regexp methods keep the argument order of the SQL regular-expression functions and
        // forward to ora_standard, so null or out-of-range arguments behave as that wrapper
        // defines.
        return ora_standard.regexp_replace(source_string, pattern, replace_string, position, occurrence, match_parameter);
    }

    @Override
    public ru.fentetec.platform.core.runtime.type.Number regexp_count( final Varchar2 source_string, final Varchar2 pattern, 
                                final ru.fentetec.platform.core.runtime.type.Number position, final Varchar2 match_parameter )
    {
        return ora_standard.regexp_count(source_string, pattern, position, match_parameter);
    }

    @Override
    public ru.fentetec.platform.core.runtime.type.Number regexp_instr( final Varchar2 source_string, final Varchar2 pattern, 
                                final ru.fentetec.platform.core.runtime.type.Number position, final ru.fentetec.platform.core.runtime.type.Number occurrence, final ru.fentetec.platform.core.runtime.type.Number return_option, 
                                final Varchar2 match_parameter, final ru.fentetec.platform.core.runtime.type.Number subexpr )
    {
        return ora_standard.regexp_instr(source_string, pattern, position, occurrence, return_option, match_parameter, subexpr);
    }

    @Override
    public Varchar2 regexp_substr( final Varchar2 source_string, final Varchar2 pattern, 
                                   final ru.fentetec.platform.core.runtime.type.Number position, final ru.fentetec.platform.core.runtime.type.Number occurrence, 
                                   final Varchar2 match_parameter, final ru.fentetec.platform.core.runtime.type.Number subexpr )
    {
        return ora_standard.regexp_substr(source_string, pattern, position, occurrence, match_parameter, subexpr);
    }

    @Override
    public ru.fentetec.platform.core.runtime.type.Boolean regexp_like( final Varchar2 source_string, final Varchar2 pattern, final Varchar2 match_parameter )
    {
        return ora_standard.regexp_like(source_string, pattern, match_parameter);
    }

}
