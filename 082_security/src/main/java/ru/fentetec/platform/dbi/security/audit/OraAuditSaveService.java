/*
 * Oracle save service: each insert method wraps a call to a procedure of the auditor schema in an
 * anonymous PL/SQL block. It binds the database owner name as the first argument and the record
 * fields after it, then executes on AuditDAO's current connection. AuditService uses it when
 * isSuitableFor sees the Oracle dialect. Only insert2Diary may commit, and SQL errors are rethrown
 * as CoreRuntimeException named after the procedure.
 */
package ru.fentetec.platform.dbi.security.audit;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collections;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.core.dao.TransactionWarningException;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.dbi.security.dao.AuditDAO;
import ru.fentetec.platform.hibernate.SQLDialect;

public class OraAuditSaveService implements AuditService.SaveService {

    /**
     * getDiaryIdSQL passes this text through JDBCUtil.replaceAuditor before use; the alias
     * diary_id is the column AuditService reads.
     */
    private static final String DIARY_ID_SQL_ORA = "select $$$.diary_id.nextval diary_id from dual";

    @Override
    public void insert2Diary(BigDecimal id, BigDecimal audsid, String user, String topic, String code, String text,
                             boolean doCommit) {
        // The count 7 must equal the placeholders bound below: owner, id, audsid, user, topic,
        // code and text, in that order.
        String sql = procedureCall("diarys_ins", 7);

        try (PreparedStatement ps = AuditDAO.get().getCurrentConnection().prepareStatement(sql)) {
            ps.setString(1, GlobalSettings.get().getDbOwnerName());
            // Null id and audsid are bound with an explicit NUMERIC type rather than through
            // setBigDecimal.
            if (id == null) {
                ps.setNull(2, Types.NUMERIC);
            } else {
                ps.setBigDecimal(2, id);
            }

            if (audsid == null) {
                ps.setNull(3, Types.NUMERIC);
            } else {
                ps.setBigDecimal(3, audsid);
            }

            ps.setString(4, user);
            ps.setString(5, topic);
            ps.setString(6, code);
            ps.setString(7, text);

            ps.executeUpdate();

            // AuditService passes true on its autonomous path; with false the row stays in the
            // caller's transaction.
            if (doCommit) {
                TransactionContext.get().commitTransaction();
            }
        } catch (SQLException | TransactionWarningException e) {
            // Transaction warnings from the commit are wrapped the same way as SQL errors.
            throw new CoreRuntimeException("diarys_ins call", e);
        }
    }

    @Override
    public void insert2OSH(String p_obj_id, String p_state, BigDecimal p_audsid, String p_user_id, String p_class_id) {
        String sql = procedureCall("osh_ins", 7);

        try (PreparedStatement ps = AuditDAO.get().getCurrentConnection().prepareStatement(sql)) {
            ps.setString(1, GlobalSettings.get().getDbOwnerName());
            // Argument 2 is always bound as NULL here, as it is in valsh_ins.
            ps.setNull(2, Types.NUMERIC);
            ps.setString(3, p_obj_id);
            ps.setString(4, p_state);
            if (p_audsid == null) {
                ps.setNull(5, Types.NUMERIC);
            } else {
                ps.setBigDecimal(5, p_audsid);
            }
            ps.setString(6, p_user_id);
            ps.setString(7, p_class_id);

            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("osh_ins call", e);
        }
    }

    @Override
    public boolean isSuitableFor(DAO dao) {
        // Picks Oracle by comparing the database of the DAO's current session dialect.
        return dao.getCurrentSession().getSQLDialect().getDatabase() == SQLDialect.Database.ORACLE;
    }

    @Override
    public void insert2DP(BigDecimal p_id, String p_qual, String p_text, String p_base) {
        String sql = procedureCall("dparam_ins", 5);

        try (PreparedStatement ps = AuditDAO.get().getCurrentConnection().prepareStatement(sql)) {
            ps.setString(1, GlobalSettings.get().getDbOwnerName());
            ps.setBigDecimal(2, p_id);
            ps.setString(3, p_qual);
            // Parameter text is cut to its first 4000 characters, so a 4500-character text loses
            // its last 500; null passes through unchanged.
            if (p_text != null && p_text.length() > 4000) {
                p_text = p_text.substring(0, 4000);
            }
            ps.setString(4, p_text);
            ps.setString(5, p_base);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("dparam_ins call", e);
        }
    }

    @Override
    public void insert2Valsh(String p_obj_id, String p_qual, String p_base, String p_value,
                             BigDecimal p_audsid, String p_user_id, String p_class_id) {
        // Nine placeholders: owner, a NULL, object id, audsid, user id, qual, base, value and
        // class id.
        String sql = procedureCall("valsh_ins", 9);

        try (PreparedStatement ps = AuditDAO.get().getCurrentConnection().prepareStatement(sql)) {
            ps.setString(1, GlobalSettings.get().getDbOwnerName());
            ps.setNull(2, Types.NUMERIC);
            ps.setString(3, p_obj_id);
            ps.setBigDecimal(4, p_audsid);
            ps.setString(5, p_user_id);
            ps.setString(6, p_qual);
            ps.setString(7, p_base);
            ps.setString(8, p_value);
            ps.setString(9, p_class_id);

            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("valsh_ins call", e);
        }
    }

    /**
     * The call of a procedure of the auditor schema with argCount bound arguments.
     */
    protected String procedureCall(String procedure, int argCount) {
        // Builds the block from the auditor name in GlobalSettings; with auditor AUD,
        // procedureCall("osh_ins", 3) yields begin, a line AUD.osh_ins(?, ?, ?);, and end;.
        return "begin\n" +
                "    ".concat(GlobalSettings.get().getDbAuditorName()).concat("." + procedure + "(" + String.join(", ", Collections.nCopies(argCount, "?")) + ");\n") +
                "end;";
    }

    @Override
    public String getDiaryIdSQL() {
        return JDBCUtil.replaceAuditor(DIARY_ID_SQL_ORA);
    }
}
