/*
 * Forwards lock requests and releases to the database procedures rcs_lock.request and
 * rcs_lock.release. Each call runs as a one-statement anonymous PL/SQL block on the connection
 * from Context.getCurrentConnection(), so it joins whatever transaction that connection already
 * has open. Both methods bind arguments by position and send Boolean flags as Varchar2 values from
 * rtl.bool_char, which valmgr.char2bool turns back inside the block. Any SQLException is wrapped
 * in a CoreRuntimeException naming the procedure, and the statement is closed in a finally block.
 * No state is kept between calls.
 */
package ru.fentetec.platform.core1.core;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.rcs_lock.Service;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class rcs_lock implements Service {
    public void request(Varchar2 lock_name,
                        Number lock_mode,
                        Number timeout,
                        Boolean release_on_commit,
                        Boolean p_skip_4,
                        Varchar2 p_prefix) {
        // Declared outside the try so the finally block can reach it; it is still null there if
        // prepareStatement throws.
        PreparedStatement ps = null;
        try {
            ps = Context.getCurrentConnection().prepareStatement(
                    "begin " +
                            "rcs_lock.request(?, ?, ?, valmgr.char2bool(?), valmgr.char2bool(?), ?); " +
                            "end;"
            );

            StatementTools.setVarchar2(ps, 1, lock_name);
            StatementTools.setNumber(ps, 2, lock_mode);
            StatementTools.setNumber(ps, 3, timeout);
            // Positions 4 and 5 sit inside valmgr.char2bool in the block text, so these binds must
            // stay in the same order as the placeholders.
            StatementTools.setVarchar2(ps, 4, rtl.bool_char(release_on_commit));
            StatementTools.setVarchar2(ps, 5, rtl.bool_char(p_skip_4));
            StatementTools.setVarchar2(ps, 6, p_prefix);

            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("rcs_lock.request call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }
    }

    public void release(Varchar2 lock_name, Boolean p_skip_4) {
        PreparedStatement ps = null;
        try {
            ps = Context.getCurrentConnection().prepareStatement(
                    "begin " +
                            "rcs_lock.release(?, valmgr.char2bool(?)); " +
                            "end;"
            );

            StatementTools.setVarchar2(ps, 1, lock_name);
            StatementTools.setVarchar2(ps, 2, rtl.bool_char(p_skip_4));

            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("rcs_lock.release call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }
    }
}
