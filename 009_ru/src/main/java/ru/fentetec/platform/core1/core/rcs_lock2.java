/*
 * Forwards lock calls to the database package rcs_lock2 by running one anonymous PL/SQL block per
 * method on the connection from Context.getCurrentConnection(). request and release mirror the
 * same calls in rcs_lock. request_autonomous and release_autonomous call procedures of the same
 * names, each in a form with no results and in an overload that also returns a status number and a
 * handle string. Every method binds by position and sends Boolean flags as Varchar2 values from
 * rtl.bool_char, which valmgr.char2bool decodes inside the block. Each wraps SQLException in a
 * CoreRuntimeException naming the procedure and closes its statement in finally.
 */
package ru.fentetec.platform.core1.core;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.rcs_lock2.Service;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class rcs_lock2 implements Service {
    public void request(Varchar2 lock_name,
                        Number lock_mode,
                        Number timeout,
                        Boolean release_on_commit,
                        Boolean p_skip_4,
                        Varchar2 p_prefix) {
        // Kept outside the try so finally can close it; it remains null when prepareStatement
        // fails.
        PreparedStatement ps = null;
        try {
            ps = Context.getCurrentConnection().prepareStatement(
                    "begin " +
                            "rcs_lock2.request(?, ?, ?, valmgr.char2bool(?), valmgr.char2bool(?), ?); " +
                            "end;"
            );

            StatementTools.setVarchar2(ps, 1, lock_name);
            StatementTools.setNumber(ps, 2, lock_mode);
            StatementTools.setNumber(ps, 3, timeout);
            // Flags at positions 4 and 5 are read by valmgr.char2bool in the block text, so the
            // bind order must follow the placeholder order.
            StatementTools.setVarchar2(ps, 4, rtl.bool_char(release_on_commit));
            StatementTools.setVarchar2(ps, 5, rtl.bool_char(p_skip_4));
            StatementTools.setVarchar2(ps, 6, p_prefix);

            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("rcs_lock2.request call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }
    }

    public void release(Varchar2 lock_name, Boolean p_skip_4) {
        PreparedStatement ps = null;
        try {
            ps = Context.getCurrentConnection().prepareStatement(
                    "begin " +
                            "rcs_lock2.release(?, valmgr.char2bool(?)); " +
                            "end;"
            );

            StatementTools.setVarchar2(ps, 1, lock_name);
            StatementTools.setVarchar2(ps, 2, rtl.bool_char(p_skip_4));

            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("rcs_lock2.release call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }
    }

    /**
     * Passes the same six values as request but to rcs_lock2.request_autonomous, and gives back
     * nothing; use the eight-argument overload to receive the status and handle.
     */
    public void request_autonomous(Varchar2 lock_name,
                                   Number lock_mode,
                                   Number timeout,
                                   Boolean release_on_commit,
                                   Boolean p_skip_4,
                                   Varchar2 p_prefix) {
        PreparedStatement ps = null;
        try {
            ps = Context.getCurrentConnection().prepareStatement(
                    "begin " +
                            "rcs_lock2.request_autonomous(?, ?, ?, valmgr.char2bool(?), valmgr.char2bool(?), ?); " +
                            "end;"
            );

            StatementTools.setVarchar2(ps, 1, lock_name);
            StatementTools.setNumber(ps, 2, lock_mode);
            StatementTools.setNumber(ps, 3, timeout);
            StatementTools.setVarchar2(ps, 4, rtl.bool_char(release_on_commit));
            StatementTools.setVarchar2(ps, 5, rtl.bool_char(p_skip_4));
            StatementTools.setVarchar2(ps, 6, p_prefix);

            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("rcs_lock2.request_autonomous call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }
    }

    /**
     * Like the six-argument form, but the block has two more placeholders whose values the
     * procedure supplies. These are read after execution, with p_status and p_handle passed as the
     * targets rather than returned.
     */
    public void request_autonomous(Varchar2 lock_name,
                                   Number lock_mode,
                                   Number timeout,
                                   Boolean release_on_commit,
                                   Boolean p_skip_4,
                                   Varchar2 p_prefix,
                                   Number p_status /*out*/,
                                   Varchar2 p_handle /*out*/) {
        // A CallableStatement is needed here, unlike the forms without results, because only it
        // can register and read output parameters.
        CallableStatement cs = null;
        try {
            cs = Context.getCurrentConnection().prepareCall(
                    "begin " +
                            "rcs_lock2.request_autonomous(?, ?, ?, valmgr.char2bool(?), valmgr.char2bool(?), ?, ?, ?); " +
                            "end;"
            );

            StatementTools.setVarchar2(cs, 1, lock_name);
            StatementTools.setNumber(cs, 2, lock_mode);
            StatementTools.setNumber(cs, 3, timeout);
            StatementTools.setVarchar2(cs, 4, rtl.bool_char(release_on_commit));
            StatementTools.setVarchar2(cs, 5, rtl.bool_char(p_skip_4));
            StatementTools.setVarchar2(cs, 6, p_prefix);
            // Positions 7 and 8 are registered as outputs before execution; reading them
            // afterwards depends on this registration.
            StatementTools.registerNumber(cs, 7);
            StatementTools.registerVarchar2(cs, 8);

            cs.executeUpdate();

            // Read only after executeUpdate returns; if it throws, the catch rethrows and p_status
            // and p_handle are not touched by this method.
            StatementTools.getNumber(cs, 7, p_status);
            StatementTools.getVarchar2(cs, 8, p_handle);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rcs_lock2.request_autonomous call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
    }

    /**
     * Counterpart of the two-argument release that calls rcs_lock2.release_autonomous instead;
     * unlike the four-argument overload, no status or handle comes back to the caller.
     */
    public void release_autonomous(Varchar2 lock_name, Boolean p_skip_4) {
        PreparedStatement ps = null;
        try {
            ps = Context.getCurrentConnection().prepareStatement(
                    "begin " +
                            "rcs_lock2.release_autonomous(?, valmgr.char2bool(?)); " +
                            "end;"
            );

            StatementTools.setVarchar2(ps, 1, lock_name);
            StatementTools.setVarchar2(ps, 2, rtl.bool_char(p_skip_4));

            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("rcs_lock2.release_autonomous call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }
    }

    /**
     * Same call as the two-argument form plus output positions 3 and 4, read into p_status and
     * p_handle after execution. Positions 1 and 2 are the inputs, with p_skip_4 decoded by
     * valmgr.char2bool.
     */
    public void release_autonomous(Varchar2 lock_name,
                                   Boolean p_skip_4,
                                   Number p_status /*out*/,
                                   Varchar2 p_handle /*out*/) {
        CallableStatement cs = null;
        try {
            cs = Context.getCurrentConnection().prepareCall(
                    "begin " +
                            "rcs_lock2.release_autonomous(?, valmgr.char2bool(?), ?, ?); " +
                            "end;"
            );

            StatementTools.setVarchar2(cs, 1, lock_name);
            StatementTools.setVarchar2(cs, 2, rtl.bool_char(p_skip_4));
            // Output registration must happen before executeUpdate; if a placeholder is added to
            // the block, these indices shift with it.
            StatementTools.registerNumber(cs, 3);
            StatementTools.registerVarchar2(cs, 4);

            cs.executeUpdate();

            StatementTools.getNumber(cs, 3, p_status);
            StatementTools.getVarchar2(cs, 4, p_handle);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rcs_lock2.release_autonomous call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
    }
}
