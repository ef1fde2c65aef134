/*
 * Writes audit records by handing each call to the SaveService that matches the database of
 * AuditDAO's connection, looked up again on every call. writeLog first fills a missing user and
 * session id from the contexts and derives or trims code and text. It then clips code, text and
 * user to 30, 4000 and 70 characters and inserts in the current transaction or in an autonomous
 * one.
 */
package ru.fentetec.platform.dbi.security.audit;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.ServiceConfigurationError;

import org.apache.commons.lang.StringUtils;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.audit.IAuditService;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.dbi.security.dao.AuditDAO;

public class AuditService implements IAuditService {

    /**
     * Shared by every instance and created once; the order matters, since getService returns the
     * first entry whose isSuitableFor accepts the DAO, with Oracle checked before PostgreSQL.
     */
    private static final Collection<SaveService> services = Arrays.asList(new OraAuditSaveService(), new PgAuditSaveService());

    @Override
    public void writeLog(String topic, String text, BigDecimal id, String code, String user, BigDecimal audsid,
                         boolean inAutonomousTransaction) {
        if (user == null || user.isEmpty()) {
            // A null or empty user becomes the authenticated login and OS user joined by a dot, so
            // login A with OS user B is written as A.B, then cut to 70 characters below.
            user = SessionContext.get().getAuthenticatedUser().getUserName() + "." + SessionContext.get().getAuthenticatedUser().getOsUser();
        }

        if (audsid == null) {
            // When the operation context has no session id either, audsid stays null and reaches
            // the save service as null.
            Long sid = OperationContext.get().getSessionId();
            if (sid != null) {
                audsid = new BigDecimal(sid);
            }
        }

        // Если код не задан и тема L или P, код извлекается из текста:
        //  при P код - это начало текста (до 30 символов);
        //  при L текст имеет вид "Код события.Текст события" и делится по первой точке.
        // Иначе текст только обрезается до 4000 символов.
        if ((code == null || code.isEmpty()) && topic != null && (topic.equals("L") || topic.equals("P"))) {
            if (topic.equals("P")) {
                // Пишет бизнес событие
                code = text != null ? text.substring(0, Math.min(text.length(), 30)) : null;
            } else {
                // Пишет лог
                if (text != null) {
                    // Splits at the first dot. For example, "E1.Done" gives code "E1" and text
                    // "Done"; a text without a dot has no code and stays whole.
                    int i = text.indexOf(".");
                    // Код события.Текст события
                    code = i < 0 ? null : text.substring(0, i);
                    // Both ends are capped at 4000, so a 5000-character text with its dot at index
                    // 2 keeps characters 3 to 3999; with no dot i is -1 and the start becomes 0.
                    text = text.substring(Math.min(i + 1, Math.min(text.length(), 4000)), Math.min(text.length(), 4000));
                } else {
                    code = null;
                }
            }
        } else {
            // Текст не нужно парсить
            if (text != null) {
                text = text.substring(0, Math.min(text.length(), 4000));
            }
        }

        // These caps keep null and empty values as they are; the code cap matters for topic L,
        // where the part before the dot can be longer than 30 characters.
        String code_ = StringUtils.isEmpty(code) || code.length() <= 30 ? code : code.substring(0, 30);
        String text_ = StringUtils.isEmpty(text) || text.length() <= 4000 ? text : text.substring(0, 4000);
        String user_ = StringUtils.isEmpty(user) || user.length() <= 70 ? user : user.substring(0, 70);


        if (inAutonomousTransaction) {
            // The lambda needs an effectively final copy because audsid may be reassigned above.
            BigDecimal audsid_ = audsid;
            // In this branch doCommit is true, so the save service commits its own insert; the
            // other branch leaves the commit to the caller's transaction.
            TransactionContext.executeAutonomously(
                    () -> insert2Diary(id, audsid_, user_, topic, code_, text_, true));
        } else {
            insert2Diary(id, audsid, user_, topic, code_, text_, false);
        }
    }

    /**
     * Throws ServiceConfigurationError, an Error rather than an exception, when no service matches
     * the DAO's dialect.
     */
    private SaveService getService(DAO dao) {
        for (SaveService service : services) {
            if (service.isSuitableFor(dao)) {
                return service;
            }
        }
        throw new ServiceConfigurationError("No one " + SaveService.class.getCanonicalName() + " found");
    }

    private void insert2Diary(BigDecimal id, BigDecimal audsid, String user, String topic, String code, String text, boolean doCommit) {
        getService(AuditDAO.get()).insert2Diary(id, audsid, user, topic, code, text, doCommit);
    }

    public void log_param(BigDecimal p_id, String p_qual, String p_text, String p_base) {
        getService(AuditDAO.get()).insert2DP(p_id, p_qual, p_text, p_base);
    }

    public void log_vals(String p_obj_id, String p_qual, String p_base, String p_value, BigDecimal p_audsid,
                         String p_user_id, String p_class_id) {
        getService(AuditDAO.get()).insert2Valsh(p_obj_id, p_qual, p_base, p_value, p_audsid, p_user_id, p_class_id);
    }

    public void log_state(String p_obj_id, String p_state, BigDecimal p_audsid, String p_user_id, String p_class_id) {
        getService(AuditDAO.get()).insert2OSH(p_obj_id, p_state, p_audsid, p_user_id, p_class_id);
    }

    /**
     * Runs the service's sequence query on AuditDAO's current connection and reads the diary_id
     * column of the first row; SQL errors become CoreRuntimeException.
     */
    public long getDiaryIdSequenceNextValue() {
        try (PreparedStatement ps = AuditDAO.get().getCurrentConnection()
                .prepareStatement(getService(AuditDAO.get()).getDiaryIdSQL())) {
            ResultSet set = ps.executeQuery();
            set.next();
            return set.getLong("diary_id");
        } catch (SQLException e) {
            throw new CoreRuntimeException("getDiaryIdSequenceNextValue call", e);
        }
    }

    /**
     * One implementation per database, chosen through isSuitableFor.
     */
    public interface SaveService {

        void insert2Diary(BigDecimal id, BigDecimal audsid, String user, String topic, String code, String text, boolean doCommit);

        void insert2OSH(String p_obj_id, String p_state, BigDecimal p_audsid, String p_user_id, String p_class_id);

        void insert2DP(BigDecimal p_id, String p_qual, String p_text, String p_base);

        void insert2Valsh(String p_obj_id, String p_qual, String p_base, String p_value, BigDecimal p_audsid,
                          String p_user_id, String p_class_id);

        boolean isSuitableFor(DAO dao);

        String getDiaryIdSQL();
    }
}
