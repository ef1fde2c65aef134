/*
 * Writes audit records by calling stored procedures of the auditor schema, whose name comes from
 * inst_info.auditor(), over the current SystemDAO connection. writeLog fills in a missing user,
 * session id and message code before binding seven parameters to diarys_ins. log_param, log_vals
 * and log_state bind their arguments to dparam_ins, valsh_ins and osh_ins, with the instance owner
 * as the first parameter. Each call prepares, binds, executes and closes its own statement, and
 * turns an SQLException into a CoreRuntimeException that names the procedure.
 * getDiaryIdSequenceNextValue reads the next value of the diary_id sequence.
 */
package ru.fentetec.platform.core1.service;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.inst_info;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.audit.IAuditService;
import ru.fentetec.platform.core.container.dao.DataAccessException;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.SystemDAO;

public class AuditService implements IAuditService {
    @Override
    public void writeLog(String entity_id, String text, BigDecimal row_id, String diary_code, String diary_user, BigDecimal diary_audsid, boolean autonom) {
        // writeLog returns before any defaulting or database work when the operation's DAO is
        // read-only.
        if (OperationContext.get().getDAO().isReadOnly()) {
            return;
        }
        // Wrapping every argument in Varchar2 or Number lets null Java values be tested with
        // isNull_booleanValue and edited with substr and assign below.
        Varchar2 v_entity_id = new Varchar2(entity_id);
        Varchar2 v_text = new Varchar2(text);
        Number v_row_id = new Number(row_id);
        Varchar2 v_diary_code = new Varchar2(diary_code);
        Varchar2 v_diary_user = new Varchar2(diary_user);
        Number v_diary_audsid = new Number(diary_audsid);

        // A missing user becomes the authenticated user's name and OS user joined by a dot, e.g.
        // "USR" and "os1" give "USR.os1".
        if (v_diary_user.isNull_booleanValue()) {
            v_diary_user.assign(SessionContext.get().getAuthenticatedUser().getUserName() + "." + SessionContext.get().getAuthenticatedUser().getOsUser());
        }
        // A missing session id falls back to the operation's session id; if that is also null, a
        // null Number is bound.
        if (v_diary_audsid.isNull_booleanValue()) {
            Long sid = OperationContext.get().getSessionId();
            v_diary_audsid = null == sid ? new Number() : new Number(BigDecimal.valueOf(sid));
        }
        // The code is derived only when none was given and the topic is L or P; in every other
        // case, including a code that was passed in, the text is only cut to 4000 characters.
        if (v_diary_code.isNull_booleanValue() && v_entity_id.in(new String[]{"L", "P"}).booleanValue()) {
            if (v_entity_id.eq("P").booleanValue()) {
                // For topic P the code is the first 30 characters of the text, and the text itself
                // is left at full length.
                v_diary_code.assign(v_text.substr(1, 30));
            } else {
                // the code is the part of the text before the first dot, the rest is the message
                int i = v_text.instr(".").getIntValue();
                // Example: for "ERR01.Disk full" instr gives 6, so the code is substr(1, 5) =
                // "ERR01" and the text becomes substr(7, 4000) = "Disk full".
                v_diary_code.assign(v_text.substr(1, i - 1));
                v_text.assign(v_text.substr(i + 1, 4000));
            }
        } else {
            v_text.assign(v_text.substr(1, 4000));
        }

        String log_Stmt;
        if (autonom) {
            log_Stmt = "declare\n" +
                    "    procedure writelog$auto(p_owner varchar2, p_id number, p_audsid number, p_user_id varchar2, " +
                    "p_topic varchar2, p_code varchar2, p_text varchar2) is\n" +
                    "        pragma autonomous_transaction;\n" +
                    "    begin\n" +
                    "        " + inst_info.auditor().getValue() + ".diarys_ins(p_owner, p_id, p_audsid, p_user_id, p_topic, p_code, p_text);\n" +
                    "        commit;\n" +
                    "    end;\n" +
                    "begin\n" +
                    "    writelog$auto(?, ?, ?, ?, ?, ?, ?);\n" +
                    "end;";
        } else {
            log_Stmt = "begin\n" +
                    "    " + inst_info.auditor().getValue() + ".diarys_ins(?, ?, ?, ?, ?, ?, ?);\n" +
                    "end;";
        }

        PreparedStatement log_Call = null;
        try {
            log_Call = SystemDAO.get().getCurrentConnection().prepareStatement(log_Stmt);
            // The bind order must match owner, row id, session id, user, topic, code, text, the
            // placeholder list both statement variants share.
            StatementTools.setVarchar2(log_Call, 1, Packages.inst_info().owner());
            StatementTools.setNumber(log_Call, 2, v_row_id);
            StatementTools.setNumber(log_Call, 3, v_diary_audsid);
            StatementTools.setVarchar2(log_Call, 4, v_diary_user);
            StatementTools.setVarchar2(log_Call, 5, v_entity_id);
            StatementTools.setVarchar2(log_Call, 6, v_diary_code);
            StatementTools.setVarchar2(log_Call, 7, v_text);

            log_Call.executeUpdate();
        } catch (java.sql.SQLException x) {
            // The message names the schema-qualified procedure that failed; the finally block
            // closes the statement whether or not the call succeeded.
            throw new CoreRuntimeException(inst_info.auditor().getValue().concat(".diarys_ins call"), x);
        } finally {
            StatementTools.closeStatement(log_Call);
        }
    }

    @Override
    public void log_param(BigDecimal p_id, String p_qual, String p_text, String p_base) {
        PreparedStatement pstmt = null;
        try {
            // The statement text is rebuilt on each call from the auditor name read from
            // inst_info.auditor() at that moment.
            String sql = "begin ".concat(inst_info.auditor().getValue()).concat(".dparam_ins(?, ?, ?, ?, ?); end;");

            pstmt = SystemDAO.get().getCurrentConnection().prepareStatement(sql);

            StatementTools.setVarchar2(pstmt, 1, Packages.inst_info().owner());
            StatementTools.setNumber(pstmt, 2, new Number(p_id));
            StatementTools.setVarchar2(pstmt, 3, new Varchar2(p_qual));
            // Only the text is cut to 4000 characters; qualifier and base are passed unchanged.
            StatementTools.setVarchar2(pstmt, 4, new Varchar2(p_text).substr(1, 4000));
            StatementTools.setVarchar2(pstmt, 5, new Varchar2(p_base));
            pstmt.executeUpdate();
        } catch (java.sql.SQLException x) {
            throw new CoreRuntimeException(inst_info.auditor().getValue().concat(".dparam_ins call"), x);
        } finally {
            StatementTools.closeStatement(pstmt);
        }
    }

    @Override
    public void log_vals(String p_obj_id, String p_qual, String p_base, String p_value, BigDecimal p_audsid, String p_user_id, String p_class_id) {
        PreparedStatement pstmt = null;
        try {
            String sql = "begin ".concat(inst_info.auditor().getValue()).concat(".valsh_ins(?, ?, ?, ?, ?, ?, ?, ?, ?); end;");
            pstmt = SystemDAO.get().getCurrentConnection().prepareStatement(sql);

            StatementTools.setVarchar2(pstmt, 1, Packages.inst_info().owner());
            // The second procedure argument is always bound as a null number, so the object id
            // goes in slot 3.
            StatementTools.setNumber(pstmt, 2, Null.toNumber());
            StatementTools.setVarchar2(pstmt, 3, new Varchar2(p_obj_id));//p_obj_id
            StatementTools.setNumber(pstmt, 4, new Number(p_audsid));//p_audsid
            StatementTools.setVarchar2(pstmt, 5, new Varchar2(p_user_id));//p_user_id
            StatementTools.setVarchar2(pstmt, 6, new Varchar2(p_qual));//p_qual
            StatementTools.setVarchar2(pstmt, 7, new Varchar2(p_base));//p_base
            StatementTools.setVarchar2(pstmt, 8, new Varchar2(p_value));//p_value
            StatementTools.setVarchar2(pstmt, 9, new Varchar2(p_class_id));//p_class_id

            pstmt.executeUpdate();
        } catch (java.sql.SQLException x) {
            throw new CoreRuntimeException(inst_info.auditor().getValue().concat(".valsh_ins call"), x);
        } finally {
            StatementTools.closeStatement(pstmt);
        }
    }

    @Override
    public void log_state(String p_obj_id, String p_state, BigDecimal p_audsid, String p_user_id, String p_class_id) {
        PreparedStatement pstmt = null;
        try {
            String sql = "begin ".concat(inst_info.auditor().getValue()).concat(".osh_ins(?, ?, ?, ?, ?, ?, ?); end;");

            pstmt = SystemDAO.get().getCurrentConnection().prepareStatement(sql);
            StatementTools.setVarchar2(pstmt, 1, Packages.inst_info().owner());
            // As in log_vals, slot 2 is a null number and the remaining slots follow the trailing
            // comments.
            StatementTools.setNumber(pstmt, 2, Null.toNumber());
            StatementTools.setVarchar2(pstmt, 3, new Varchar2(p_obj_id));//p_obj_id
            StatementTools.setVarchar2(pstmt, 4, new Varchar2(p_state));//p_state
            StatementTools.setNumber(pstmt, 5, new Number(p_audsid));//p_audsid
            StatementTools.setVarchar2(pstmt, 6, new Varchar2(p_user_id));//p_user_id
            StatementTools.setVarchar2(pstmt, 7, new Varchar2(p_class_id));//p_class_id

            pstmt.executeUpdate();
        } catch (java.sql.SQLException x) {
            throw new CoreRuntimeException(inst_info.auditor().getValue().concat(".osh_ins call"), x);
        } finally {
            StatementTools.closeStatement(pstmt);
        }
    }

    @Override
    public long getDiaryIdSequenceNextValue() {
        PreparedStatement statement = null;
        ResultSet set = null;
        try {
            // Here the $$$ token is passed through JDBCUtil.replaceAuditor before preparing,
            // instead of concatenating the auditor name as the other methods do.
            statement = SystemDAO.get().getCurrentConnection().prepareStatement(JDBCUtil.replaceAuditor("select $$$.diary_id.nextval as value from dual"));
            set = statement.executeQuery();
            // A sequence select from dual yields one row, read through its column alias value.
            set.next();
            return set.getLong("value");
        } catch (java.sql.SQLException x) {
            throw new DataAccessException("Unable to query server version", x);
        } finally {
            // The result set is closed before the statement that produced it.
            JDBCUtil.closeQuietly(set);
            JDBCUtil.closeQuietly(statement);
        }
    }
}
