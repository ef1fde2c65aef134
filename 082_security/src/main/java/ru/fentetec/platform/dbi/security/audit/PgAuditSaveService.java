package ru.fentetec.platform.dbi.security.audit;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.core.dao.TransactionWarningException;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.dbi.security.dao.AuditDAO;
import ru.fentetec.platform.hibernate.SQLDialect;

/**
 * PostgreSQL implementation. Like the Oracle one, it calls the diarys_ins, osh_ins, dparam_ins and
 * valsh_ins functions of the auditor schema (the $$$ marker, resolved by JDBCUtil.replaceAuditor)
 * with the same arguments; all values are bound as parameters.
 */
public class PgAuditSaveService implements AuditService.SaveService {

    private static final String DIARY_ID_SQL_PG = "select nextval('$$$.diary_id') diary_id";

    @Override
    public void insert2Diary(BigDecimal id, BigDecimal audsid, String user, String topic, String code, String text,
                             boolean doCommit) {
        String sql = JDBCUtil.replaceAuditor("select $$$.diarys_ins(?, ?, ?, ?, ?, ?, ?)");

        try (PreparedStatement ps = AuditDAO.get().getCurrentConnection().prepareStatement(sql)) {
            ps.setString(1, GlobalSettings.get().getDbOwnerName());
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

            ps.execute();

            // Set only by AuditService's autonomous path.
            if (doCommit) {
                TransactionContext.get().commitTransaction();
            }
        } catch (SQLException | TransactionWarningException e) {
            throw new CoreRuntimeException("diarys_ins call", e);
        }
    }

    @Override
    public void insert2OSH(String p_obj_id, String p_state, BigDecimal p_audsid, String p_user_id, String p_class_id) {
        String sql = JDBCUtil.replaceAuditor("select $$$.osh_ins(?, ?, ?, ?, ?, ?, ?)");

        try (PreparedStatement ps = AuditDAO.get().getCurrentConnection().prepareStatement(sql)) {
            ps.setString(1, GlobalSettings.get().getDbOwnerName());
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

            ps.execute();
        } catch (SQLException e) {
            throw new CoreRuntimeException("osh_ins call", e);
        }
    }

    @Override
    public boolean isSuitableFor(DAO dao) {
        // Chosen only for the POSTGRESQL dialect.
        return dao.getCurrentSession().getSQLDialect().getDatabase() == SQLDialect.Database.POSTGRESQL;
    }

    @Override
    public void insert2DP(BigDecimal p_id, String p_qual, String p_text, String p_base) {
        String sql = JDBCUtil.replaceAuditor("select $$$.dparam_ins(?, ?, ?, ?, ?)");

        try (PreparedStatement ps = AuditDAO.get().getCurrentConnection().prepareStatement(sql)) {
            ps.setString(1, GlobalSettings.get().getDbOwnerName());
            ps.setBigDecimal(2, p_id);
            ps.setString(3, p_qual);
            // AuditService.log_param passes the text unshortened.
            if (p_text != null && p_text.length() > 4000) {
                p_text = p_text.substring(0, 4000);
            }
            ps.setString(4, p_text);
            ps.setString(5, p_base);
            ps.execute();
        } catch (SQLException e) {
            throw new CoreRuntimeException("dparam_ins call", e);
        }
    }

    @Override
    public void insert2Valsh(String p_obj_id, String p_qual, String p_base, String p_value,
                             BigDecimal p_audsid, String p_user_id, String p_class_id) {
        String sql = JDBCUtil.replaceAuditor("select $$$.valsh_ins(?, ?, ?, ?, ?, ?, ?, ?, ?)");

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

            ps.execute();
        } catch (SQLException e) {
            throw new CoreRuntimeException("valsh_ins call", e);
        }
    }

    @Override
    public String getDiaryIdSQL() {
        return JDBCUtil.replaceAuditor(DIARY_ID_SQL_PG);
    }
}
