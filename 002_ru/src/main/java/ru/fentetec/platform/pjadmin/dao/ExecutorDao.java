/*
 * Wraps the PL/SQL routines of the database's executor package: locks, an identifier check, the
 * installation id, log records, notifications and limits. Each method prepares an anonymous block,
 * binds its placeholders by position, runs it and reads any OUT value. Every call is bracketed
 * with CoreDao's begin/end debug logging, and the end entry is written in finally even when the
 * call fails. Most methods first check through init that the connection is open, then turn any
 * SQLException into a log entry and a default result; getLimit instead lets the exception reach
 * the caller.
 */
package ru.fentetec.platform.pjadmin.dao;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Level;

import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.pjadmin.connection.StandaloneConnection;

/**
 * Класс запросов к пакету executor БД
 */
public class ExecutorDao {

    /**
     * The fourth bind is an int, and (? <> 0) turns it into the boolean argument, so 1 means TRUE
     * and 0 means FALSE.
     */
    private static final String LOCK_OPEN = "begin ? := executor.lock_open(?, ?, (? <> 0)); end;";
    private static final String LOCK_CLOSE = "begin executor.lock_close(); end;";
    private static final String LOCK_REFRESH = "begin executor.lock_refresh(); end;";
    /**
     * The boolean from check_ids is mapped to 1 or 0 in res and returned through the third
     * placeholder, so Java reads a number rather than a PL/SQL boolean.
     */
    private static final String CHECK_IDS = "declare res LONG; begin if executor.check_ids(?, ?) then res := 1; else res := 0; end if; ? := res; end;";
    private static final String GET_INSTALLATION_ID = "begin ? := executor.get_installation_id(); end;";
    private static final String WRITE_LOG = "begin executor.write_log(?, ?, ?, ?); end;";
    private static final String SEND_NOTIFY = "begin executor.send_notify(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); end;";
    /**
     * Same pattern: res starts at 0 and becomes 1 only when check_notify_event is true.
     */
    private static final String CHECK_NOTIFY_EVENT = "declare res integer := 0; begin if executor.check_notify_event(?) then res := 1; end if; ? := res;end;";
    private static final String GET_LIMIT = "begin ? := executor.get_limit(?); end;";

    /**
     * Either the shared standalone connection or one supplied by the caller; this class never
     * closes it.
     */
    private final Connection connection;

    public ExecutorDao() {
        connection = StandaloneConnection.get().getConnection();
    }
    public ExecutorDao(Connection connection) {
        this.connection = connection;
    }

    /**
     * Guard used before most calls. It returns false for a null or closed connection, and also
     * when isClosed itself throws, which is logged only at DEBUG.
     */
    public boolean init() {
        try {
            return (null != connection && !connection.isClosed());
        } catch (SQLException e) {
            Log.get().write(e.getMessage(), e, Level.DEBUG);
            return false;
        }
    }

    /**
     * Закрыть блокировку
     * @return true - если блокировка закрыта
     */
    public boolean lockClose() { return lockClose(false); }

    /**
     * Закрыть блокировку
     * @param doNotShowError Не выводить сообщение об ошибке
     * @return true - если блокировка закрыта
     */
    public boolean lockClose(boolean doNotShowError) {
        // With no usable connection this returns false, whatever doNotShowError says.
        if (!init()) return false;
        CoreDao.debugBeginSqlQuery(LOCK_CLOSE);
        try (PreparedStatement ps = connection.prepareCall(LOCK_CLOSE)) {
            ps.executeUpdate();
        } catch (SQLException e) {
            // When doNotShowError is true, the failure is logged at DEBUG and the method still
            // returns true, so the caller sees success; otherwise it logs at ERROR and returns
            // false.
            Log.get().write(e.getMessage(), e, (doNotShowError ? Level.DEBUG : Level.ERROR));
            return doNotShowError;
        } finally {
            CoreDao.debugEndSqlQuery();
        }
        return true;
    }

    /**
     * Открыть блокировку
     * @param name Имя блокировки
     * @param info Информация о блокировке
     * @return Результат открытия блокировки
     */
    public int lockOpen(String name, String info) {
        // Defaults to committing, which binds 1 as the fourth parameter.
        return lockOpen(name, info, true);
    }

    /**
     * Открыть блокировку
     * @param name Имя блокировки
     * @param info Информация о блокировке
     * @param commit Признак фиксации транзакции
     * @return Результат открытия блокировки
     */
    public int lockOpen(String name, String info, boolean commit) {
        // The logged indices match the placeholders: index 1 is the OUT result, so the inputs
        // start at 2.
        CoreDao.debugBeginSqlQuery(LOCK_OPEN,
                new Parameter(Type.IN, 2, name),
                new Parameter(Type.IN, 3, info),
                new Parameter(Type.IN, 4, commit));

        // Returned as 0 when the call fails; the end log in finally then shows 0 as the OUT value.
        int result = 0;
        try (CallableStatement cs = connection.prepareCall(LOCK_OPEN)) {
            cs.registerOutParameter(1, Types.INTEGER);
            cs.setString(2, name);
            cs.setString(3, info);
            cs.setInt(4, commit ? 1 : 0);
            cs.executeUpdate();
            result = cs.getInt(1);
        } catch (SQLException ignore) {
            Log.get().write(ignore);
        } finally {
            CoreDao.debugEndSqlQuery(new Parameter(Type.OUT, 1, String.valueOf(result)));
        }

        return result;
    }

    /**
     * Обновить блокировку
     */
    public void lockRefresh() {
        // Failures only produce a log entry, so the caller cannot tell whether the refresh ran.
        CoreDao.debugBeginSqlQuery(LOCK_REFRESH);

        try (CallableStatement cs = connection.prepareCall(LOCK_REFRESH)) {
            cs.executeUpdate();
        } catch (SQLException ignore) {
            Log.get().write(ignore);
        } finally {
            CoreDao.debugEndSqlQuery();
        }
    }

    /**
     * Проверить идентификаторы
     * @param p_id1 Идентификатор 1
     * @param p_id2 Идентификатор 2
     * @return Результат проверки
     */
    public Long checkIds(String p_id1, String p_id2) {
        CoreDao.debugBeginSqlQuery(CHECK_IDS,
                new Parameter(Type.IN, 1, p_id1), new Parameter(Type.IN, 2, p_id2));
        // -1 marks a failed call; a completed call yields 1 when check_ids is true and 0
        // otherwise.
        Long result = -1L;
        try (CallableStatement cs = connection.prepareCall(CHECK_IDS)) {
            cs.setString(1, p_id1);
            cs.setString(2, p_id2);
            cs.registerOutParameter(3, Types.LONGVARCHAR);
            cs.executeUpdate();
            result = cs.getLong(3);
        } catch (SQLException ignore) {
            Log.get().write(ignore);
        } finally {
            CoreDao.debugEndSqlQuery(new Parameter(Type.OUT, 3, String.valueOf(result)));
        }

        return result;
    }

    /**
     * Получить идентификатор установки
     * @return Идентификатор установки
     */
    public String getInstallationId() {
        // A null here means no open connection; a null after the call means the call failed or the
        // function returned null.
        if (!init()) return null;

        CoreDao.debugBeginSqlQuery(GET_INSTALLATION_ID);
        String result = null;

        try (CallableStatement callableStatement = connection.prepareCall(GET_INSTALLATION_ID)) {
            callableStatement.registerOutParameter(1, Types.VARCHAR);
            callableStatement.executeUpdate();
            result = callableStatement.getString(1);
        } catch (SQLException ignore) {
            Log.get().write(ignore);
        } finally {
            // The result may still be null here, and the log entry then shows it as null.
            CoreDao.debugEndSqlQuery(new Parameter(Type.OUT, 1, result));
        }

        return result;
    }

    /**
     * Записать сообщение в лог
     * @param topic Тема сообщения
     * @param text Текст сообщения
     * @param id Идентификатор сообщения
     * @param code Код сообщения
     */
    public void writeLog(String topic, String text, Integer id, String code) {
        // Delegates without commit, so the record stays in the current transaction until something
        // else commits it.
        writeLog(topic, text, id, code, false);
    }

    /**
     * Записать сообщение в лог
     * @param topic Тема сообщения
     * @param text Текст сообщения
     * @param id Идентификатор сообщения
     * @param code Код сообщения
     * @param commit с записью изменений
     */
    public void writeLog(String topic, String text, Integer id, String code, boolean commit) {
        if (!init()) return;

        CoreDao.debugBeginSqlQuery(WRITE_LOG,
                new Parameter(Type.IN, 1, topic),
                new Parameter(Type.IN, 2, text),
                new Parameter(Type.IN, 3, id),
                new Parameter(Type.IN, 4, code));

        try (PreparedStatement ps = connection.prepareCall(WRITE_LOG)) {
            ps.setString(1, topic);
            ps.setString(2, text);
            // setInt takes a primitive, so a null id would fail on unboxing; setNull binds SQL
            // NULL instead.
            if (id == null) ps.setNull(3, Types.INTEGER); else ps.setInt(3, id);
            ps.setString(4, code);
            ps.executeUpdate();
            // The commit runs only after a successful execute; on SQLException control goes to the
            // catch and nothing is committed here.
            if (commit) connection.commit();
        } catch (SQLException e) {
            // Failures are logged only at DEBUG and are not reported to the caller.
            Log.get().write(e.getMessage(), e, Level.DEBUG);
        } finally {
            CoreDao.debugEndSqlQuery();
        }
    }

    /**
     * Отправить уведомление
     * @param event Имя события
     * @param subj1 Параметр 1
     * @param subj2 Параметр 2
     * @param subj3 Параметр 3
     * @param mes1 Параметр 1
     */
    public void sendNotify(String event, String subj1, String subj2, String subj3, String mes1) {
        // Short form for a single message field: mes2 through mes9 are passed as null.
        sendNotify(event, subj1, subj2, subj3, mes1, null, null, null, null, null, null, null, null);
    }

    /**
     * Отправить уведомление
     * @param event Имя события
     * @param subj1 Параметр 1
     * @param subj2 Параметр 2
     * @param subj3 Параметр 3
     * @param mes1 Параметр 1
     * @param mes2 Параметр 2
     * @param mes3 Параметр 3
     * @param mes4 Параметр 4
     * @param mes5 Параметр 5
     * @param mes6 Параметр 6
     * @param mes7 Параметр 7
     * @param mes8 Параметр 8
     * @param mes9 Параметр 9
     */
    public void sendNotify(String event, String subj1, String subj2, String subj3,
                           String mes1, String mes2, String mes3, String mes4, String mes5,
                           String mes6, String mes7, String mes8, String mes9) {
        if (!init()) return;

        CoreDao.debugBeginSqlQuery(SEND_NOTIFY,
                new Parameter(Type.IN, 1, event),
                new Parameter(Type.IN, 2, subj1),
                new Parameter(Type.IN, 3, subj2),
                new Parameter(Type.IN, 4, subj3),
                new Parameter(Type.IN, 5, mes1),
                new Parameter(Type.IN, 6, mes2),
                new Parameter(Type.IN, 7, mes3),
                new Parameter(Type.IN, 8, mes4),
                new Parameter(Type.IN, 9, mes5),
                new Parameter(Type.IN, 10, mes6),
                new Parameter(Type.IN, 11, mes7),
                new Parameter(Type.IN, 12, mes8),
                new Parameter(Type.IN, 13, mes9));
        try (PreparedStatement ps = connection.prepareCall(SEND_NOTIFY)) {
            // Bind positions follow the parameter list: event is 1, subj1 to subj3 are 2 to 4, and
            // mes1 to mes9 are 5 to 13.
            ps.setString(1, event);
            ps.setString(2, subj1);
            ps.setString(3, subj2);
            ps.setString(4, subj3);
            ps.setString(5, mes1);
            ps.setString(6, mes2);
            ps.setString(7, mes3);
            ps.setString(8, mes4);
            ps.setString(9, mes5);
            ps.setString(10, mes6);
            ps.setString(11, mes7);
            ps.setString(12, mes8);
            ps.setString(13, mes9);
            ps.executeUpdate();
        } catch (SQLException e) {
            Log.get().write(e.getMessage(), e, Level.DEBUG);
        } finally {
            CoreDao.debugEndSqlQuery();
        }
    }

    /**
     * Проверить событие уведомления
     * @param event Имя события
     * @return Результат проверки
     */
    public boolean checkNotifyEvent(String event) {
        // Returns false when the connection is unusable, when the call throws, and when the block
        // yields 0.
        if (!init()) return false;

        CoreDao.debugBeginSqlQuery(CHECK_NOTIFY_EVENT, new Parameter(Type.IN, 1, event));
        boolean result = false;
        try (CallableStatement cs = connection.prepareCall(CHECK_NOTIFY_EVENT)) {
            cs.setString(1, event);
            cs.registerOutParameter(2, Types.INTEGER);
            cs.executeUpdate();
            // Only an OUT value of exactly 1 counts as true.
            result = (1 == cs.getInt(2));
        } catch (SQLException e) {
            Log.get().write(e.getMessage(), e, Level.DEBUG);
        } finally {
            // The boolean constructor logs this as TRUE or FALSE.
            CoreDao.debugEndSqlQuery(new Parameter(Type.OUT, 2, result));
        }

        return result;
    }

    /**
     * Получить лимит
     *
     * @param id Идентификатор лимита
     * @return Значение лимита
     *
     * @throws SQLException
     */
    public String getLimit(String id) throws SQLException {
        // Unlike the other readers, a closed connection gives null here, while a failing call
        // throws SQLException to the caller.
        if (!init()) return null;

        // Index 2 matches the placeholder, since index 1 holds the returned value.
        CoreDao.debugBeginSqlQuery(GET_LIMIT, new Parameter(Type.IN, 2, id));
        // The empty string is seen only by the finally log when the call throws; otherwise
        // getString replaces it with what get_limit returns, possibly null.
        String result = "";
        try (CallableStatement cs = connection.prepareCall(GET_LIMIT)) {
            cs.registerOutParameter(1, Types.VARCHAR);
            cs.setString(2, id);
            cs.execute();
            result = cs.getString(1);
        } finally {
            CoreDao.debugEndSqlQuery(new Parameter(Type.OUT, 1, result));
        }
        return result;
    }
}
