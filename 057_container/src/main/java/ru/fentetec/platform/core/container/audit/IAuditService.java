package ru.fentetec.platform.core.container.audit;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.Objects;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.util.AuditUtil;

/**
 * Сервис технологического журнала.
 */
public interface IAuditService {
    /**
     * Код события для технологического журнала в случае клиентского подключения ("REG_CLIENT")
     */
    String REG_CLIENT = "REG_CLIENT";
    /**
     * Код события для технологического журнала в случае подключения сервера приложений ("REG_APPSRV")
     */
    String REG_APPSRV = "REG_APPSRV";
    /**
     * Код события для технологического журнала в случае подключения терминального сервера ("REG_TERMSRV")
     */
    String REG_TRMSRV = "REG_TERMSRV";
    /**
     * Код события для технологического журнала в случае клиентского подключения ("REG_CLIENT_APPSRV")
     */
    String REG_CLIENT_APPSRV = "REG_CLIENT_APPSRV";

    /**
     * Writes a registration record for a node. For REG_CLIENT only, it also sets the audit user
     * name and calls AuditUtil.auditLoginTo2MCA.
     */
    default void registerNode(String code, String name, String ip, String user, String moduleName) {
        String dbUser;
        // If the database user name cannot be read, the record is still written with an empty
        // database user.
        try (Connection cn = OperationContext.get().getCurrentDatabase().getConnection()) {
            dbUser = cn.getMetaData().getUserName();
        } catch (Exception e) {
            dbUser = "";
        }

        // This requires an established session context with an authenticated user.
        String usr = SessionContext.get().getAuthenticatedUser().getUserName();

        String vName = name != null ? name : "";
        String vIp = ip != null ? ip : "";

        String vOsUser = user != null ? user : "";
        String vDbUser = dbUser != null ? dbUser : "";
        String vUsr = usr != null ? usr : "";

        String par = String.format("%s, %s-%s (%s - %s - %s)", moduleName, vName, vIp, vUsr, vOsUser, vDbUser);

        // Registration records use isSession false and pass moduleName as the user description.
        writeLog("I", par, null, code, moduleName, null, false);

        // Only REG_CLIENT sets the audit user. REG_CLIENT_APPSRV and the server codes do not.
        if (Objects.equals(REG_CLIENT, code)) {
            AuditUtil.setUserName(vUsr + " - " + vOsUser);
            AuditUtil.auditLoginTo2MCA();
        }
    }

    /**
     * This overload writes a session record with no object id, user or level.
     */
    default void writeLog(String topic, String text, String code) {
        writeLog(topic, text, null, code, null, null, true);
    }

    default void writeLog(String topic, String text, String code, String user) {
        // This overload passes level -1 whenever a user description is supplied.
        writeLog(topic, text, null, code, user, new BigDecimal(-1), true);
    }

    /**
     * Запись в технологический журнал
     *
     * @param topic     Параметры сообщения в журнал
     * @param text      Текст сообщения в журнал
     * @param id        Идентификатор объекта
     * @param code      Код события для технологического журнала
     * @param user      Описание пользователя
     * @param level     Уровень
     * @param isSession Признак записи в журнал сессии
     */
    void writeLog(String topic, String text, BigDecimal id, String code, String user, BigDecimal level, boolean isSession);

    /**
     * Запись в технологический журнал
     *
     * @param id      Идентификатор объекта
     * @param topic   Параметры сообщения в журнал
     * @param text    Текст сообщения в журнал
     * @param pkValue ПК
     */
    void log_param(BigDecimal id, String topic, String text, String pkValue);

    /**
     * Запись в технологический журнал
     *
     * @param topic     Параметры сообщения в журнал
     * @param text      Текст сообщения в журнал
     * @param pkValue   ПК
     * @param tableName Имя таблицы
     * @param id        Идентификатор объекта
     * @param oldValue  Старое значение поля таблицы
     * @param newValue  Новое значение поля таблицы
     */
    void log_vals(String topic, String text, String pkValue, String tableName, BigDecimal id, String oldValue, String newValue);

    /**
     * Запись в технологический журнал
     *
     * @param topic   Параметры сообщения в журнал
     * @param text    Текст сообщения в журнал
     * @param id      Идентификатор объекта
     * @param pkValue ПК
     * @param state   Признак
     */
    void log_state(String topic, String text, BigDecimal id, String pkValue, String state);

    /**
     * Получение следующего значения последовательности идентификаторов журнала
     */
    long getDiaryIdSequenceNextValue();
}
