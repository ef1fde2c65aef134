/*
 * Reads and writes e-document signing data in an Oracle database for the crypto layer:
 * certificates, active and archived signing processes, PKI settings, state transition rules and
 * signature rows. Each method prepares one SQL query or PL/SQL call through the shared
 * StatementTools helper, binds its arguments by position, reads the result and closes what it
 * opened in a finally block. Active and archived processes are loaded on first use and then cached
 * in fields for the life of the instance. The interface-package methods take a package name, such
 * as the one getInterfacePackageName returns, and build their call text from it. Two methods build
 * Oracle collection objects over the driver's default connection.
 */
package ru.fentetec.platform.crypto.EdocDataProvider;

import java.nio.charset.Charset;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import oracle.jdbc.OracleDriver;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.BLOB;
import oracle.sql.DATE;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;

import ru.fentetec.platform.crypto.Certificate.EdocCertificate;
import ru.fentetec.platform.crypto.Certificate.IEdocCertificate;
import ru.fentetec.platform.crypto.EdocException;
import ru.fentetec.platform.crypto.EdocLogger.IEdocLogger;
import ru.fentetec.platform.crypto.EdocLogger.LogLevel;
import ru.fentetec.platform.crypto.EdocProcess.EdocProcess;
import ru.fentetec.platform.crypto.EdocProcess.IEdocProcess;
import ru.fentetec.platform.crypto.PackageException;
import ru.fentetec.platform.crypto.Sign.ISign;
import ru.fentetec.platform.crypto.Sign.SignatureInfo;
import ru.fentetec.platform.crypto.StatementTools;
import ru.fentetec.platform.crypto.StringHelper;
import ru.fentetec.platform.crypto.Tools.Convert;
import ru.fentetec.platform.crypto.Transition.ITransitionInputState;
import ru.fentetec.platform.crypto.Transition.ITransitionOutputState;
import ru.fentetec.platform.crypto.Transition.TransitionInputState;
import ru.fentetec.platform.crypto.Transition.TransitionOutputState;

/**
 * Обогащение данных из БД
 */
public final class EdocDataProviderOra implements IEdocDataProvider {
    /**
     * Most lookups log an SQLException and return null, false or an empty value instead of
     * throwing. Only addSign, getEdtId, getObjectState, getSignData,
     * convertSignaturesInfoToOracleArray and getSchemaOwner pass errors on.
     */
    private final IEdocLogger edocLogger;
    /**
     * Shared helper that prepares every statement and call in this class and closes them in the
     * finally blocks. The two Oracle array builders open the driver's default connection
     * themselves instead.
     */
    private final StatementTools tools;

    /**
     * Cache of active processes keyed by certificate id (the key_id column). It is filled on the
     * first getProcess call and never reloaded. A failed load leaves a partial or empty
     * dictionary, and that dictionary is kept as it is.
     */
    private Dictionary<String, IEdocProcess> processes;
    /**
     * Cache of archived process intervals, filled on the first getProcessArchive call in
     * descending order of end time and never reloaded.
     */
    private List<IEdocProcess> archiveProcesses;

    /**
     * Конструктор класса
     *
     * @param logger Объект логгирования
     */
    public EdocDataProviderOra(IEdocLogger logger) {
        this.edocLogger = logger;
        // Both caches stay null here, so nothing reaches the database until a method is called.
        this.tools = new StatementTools();
    }

    /**
     * Получение данных сертификата из БД
     *
     * @param certificateId UUID Кода сертификата
     * @return Объект {@link IEdocCertificate}
     */
    @Override
    public IEdocCertificate getCertificate(String certificateId) {
        // The join with edoc_users means a certificate whose user row is missing is not found, and
        // the method returns null.
        final String getCertificateSql = "select ec.id, ec.locked, ec.created, ec.modified, ec.user_id " +
                " from edoc_users eu, edoc_certificates ec" +
                " where eu.id = ec.user_id " +
                "  and ec.id = ?";

        IEdocCertificate certificate = null;

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String messageText =
                    String.format("[GET_CERTIFICATE] Поиск сертификата пользователя %1$s в БД", certificateId);
            edocLogger.log(LogLevel.Info, messageText);

            stmt = tools.prepareStatement(getCertificateSql);
            stmt.setString(1, certificateId);
            rs = stmt.executeQuery();
            // If several rows came back, the last one read would be the certificate returned; with
            // no row, null is returned.
            while (rs.next()) {
                String id = rs.getString("id");
                // By JDBC rules getBoolean reads 0 as false, 1 as true and SQL NULL as false.
                boolean isBlocked = rs.getBoolean("locked");
                Date dateCreated = rs.getTimestamp("created");
                Date dateModified = rs.getTimestamp("modified");
                String userId = rs.getString("user_id");

                certificate =
                        new EdocCertificate(id, isBlocked, dateCreated,
                                dateModified, userId);
            }
        } catch (SQLException e) {
            edocLogger.log("[GET_CERTIFICATE] Ошибка выполнения запроса получения данных сертификата", e);
        } finally {
            // Both close calls run even when preparation failed and one or both objects are still
            // null.
            tools.close(stmt);
            tools.close(rs);
        }

        return certificate;
    }

    /**
     * Получение данных архивного сертификата из БД
     *
     * @param certificateId UUID Кода сертификата
     * @param date Дата создания подписи
     * @return Объект {@link IEdocCertificate}
     */
    @Override
    public IEdocCertificate getCertificateArchive(String certificateId, Date date) {
        // between is inclusive at both ends, and rownum <= 1 limits the result to one row. With no
        // order by, the database decides which matching row that is.
        final String getCertificateSql = "select ec.id, ec.date_from, ec.date_to, ec.user_id " +
                " from edoc_archive_certificates ec" +
                " where ec.cert_id = ? " +
                "  and ? between ec.date_from and ec.date_to " +
                "  and rownum <= 1";

        IEdocCertificate certificate = null;

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String messageText =
                    String.format("[GET_CERTIFICATE_ARCHIVE] Поиск архивного сертификата пользователя %1$s в БД", certificateId);
            edocLogger.log(LogLevel.Info, messageText);

            stmt = tools.prepareStatement(getCertificateSql);
            stmt.setString(1, certificateId);
            // date must not be null. date.getTime() would throw a NullPointerException, and the
            // SQLException handler does not catch it, so the exception leaves the method.
            Timestamp signDate = new Timestamp(date.getTime());
            stmt.setTimestamp(2, signDate);
            rs = stmt.executeQuery();
            while (rs.next()) {
                String id = rs.getString("id");
                Date dateCreated = rs.getTimestamp("date_from");
                Date dateModified = rs.getTimestamp("date_to");
                String userId = rs.getString("user_id");

                // Archive certificates are always built with the blocked flag set to true.
                // date_from and date_to fill the created and modified dates.
                certificate =
                        new EdocCertificate(id, true, dateCreated,
                                dateModified, userId);
            }
        } catch (SQLException e) {
            edocLogger.log("[GET_CERTIFICATE_ARCHIVE] Ошибка выполнения запроса получения данных архивного сертификата", e);
        } finally {
            tools.close(stmt);
            tools.close(rs);
        }

        return certificate;
    }

    /**
     * Получение данных об активном процессе из БД
     *
     * @param certificateId UUID Кода сертификата
     * @return Объект {@link IEdocProcess}
     */
    @Override
    public IEdocProcess getProcess(String certificateId) {
        // The first call runs getProcesses and every later call reuses that dictionary. Hashtable
        // rejects a null key, so a null certificateId throws a NullPointerException.
        if (processes == null) this.processes = getProcesses();

        return this.processes.get(certificateId);
    }

    /**
     * Получение данных об архивном процессе из БД
     *
     * @param certificateId UUID Кода сертификата
     * @param date          Дата проверки
     * @return Объект {@link IEdocProcess}
     */
    @Override
    public IEdocProcess getProcessArchive(String certificateId, Date date) {
        // The first call loads the archive list and every later call scans the same list.
        if (archiveProcesses == null) this.archiveProcesses = getProcessesArchive();

        // Linear scan over a list that getProcessesArchive sorts by end time descending, so when
        // intervals overlap, the one that ends latest is returned. For example, a date of 10:00
        // matches an interval from 09:00 to 11:00. A date exactly equal to either bound also
        // matches, because both comparisons are inclusive.
        for (IEdocProcess process : this.archiveProcesses) {
            if (process.getCertificateId().equals(certificateId)) {
                if (date.compareTo(process.getDateCreated()) >= 0 && date.compareTo(process.getDateModified()) <= 0) {
                    return process;
                }
            }
        }

        // Null is returned when no certificate matches or when no interval of a matching
        // certificate contains the date.
        return null;
    }

    /**
     * Получение URL для взаимодействия с подсистемой PKI
     *
     * @return Возвращает значение строки - URL
     */
    @Override
    public String getCryptoBoxURL() {
        // getSetting yields an empty string if the call fails, or null if the database returns no
        // value.
        return getSetting("PKI", "URL");
    }

    /**
     * Получение кодировки символьных данных
     *
     * @return Кодировка символьных данных
     */
    @Override
    public Charset getCryptoboxCharset() {
        // Falls back to windows-1251 when the setting is empty, null or anything other than the
        // ISO 8859-5 code.
        return convertToJavaCP(getSetting("PKI", "CHARACTERSET"));
    }

    /**
     * Returns the PKI connection timeout as the raw setting string. Parsing it, and handling the
     * empty string after a failed call or a null value, is left to the caller.
     */
    @Override
    public String getCryptoboxConnectionTimeout(){
        return getSetting("PKI", "CONNECTION_TIMEOUT");
    }

    /**
     * Works like the connection timeout, but for the PKI read timeout setting.
     */
    @Override
    public String getCryptoboxReadTimeout(){
        return getSetting("PKI", "READ_TIMEOUT");
    }

    /**
     * Признак кеширования последнего автосертификата (настройка EDOC.CACHE_LAST_AUTOCERT)
     *
     * @return Истинно, если значение настройки равно "YES"
     */
    @Override
    public boolean getIsCacheLastAutocert() {
        String value = getSetting("EDOC", "CACHE_LAST_AUTOCERT");

        // Surrounding spaces and letter case are ignored, so " yes " counts as true. "Y", the
        // empty string after a failed call, and null all give false.
        return value != null && value.trim().toUpperCase().equals("YES");
    }

    /**
     * Получение информации о том, поставил ли пользователь подпись, по заданным параметрам
     *
     * @param objId Код объекта, для которого нужно проверить есть ли подписи
     * @param userId Код пользователя
     * @return Значение истинно если пользователь уже ставил подпись или ложно если нет
     */
    @Override
    public Boolean hasUserCertSign(String objId, String certId, String userId) {
        // rownum = 1 lets the database stop at the first matching signature. The answer depends
        // only on whether any row exists for this object, certificate and user together.
        final String getSignsSql = "select '1' " +
                " from edoc_signs" +
                " where obj_id = ? " +
                "  and key_id = ? " +
                "  and user_id = ?" +
                "  and rownum = 1";
        final int objIdPos = 1;
        final int certIdPos = 2;
        final int userIdPos = 3;

        boolean hasSign = false;

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = tools.prepareStatement(getSignsSql);
            stmt.setString(objIdPos, objId);
            stmt.setString(certIdPos, certId);
            stmt.setString(userIdPos, userId);
            rs = stmt.executeQuery();

            // A first row means at least one signature exists. Errors are logged and leave the
            // result false, so a caller cannot tell a failure from a missing signature.
            hasSign = rs.next();

        } catch (SQLException e) {
            String messageText = String.format(
                    "[HAS_USER_SIGNS] Ошибка выполнения запроса получения подписей пользователя: \n\tЭкземпляр: %1$s\n\tСертификат: %2$s\n\tПользователь: %3$s", objId, certId, userId);
            edocLogger.log(messageText, e);
        } finally {
            tools.close(stmt);
            tools.close(rs);
        }

        return hasSign;
    }

    /**
     * Получение системной таймзоны БД
     * @return Таймзона БД
     */
    @Override
    public TimeZone getDbSystemTimeZone() {
        final String getSignsSql = "select to_char(systimestamp, 'TZR') TZR from dual";

        PreparedStatement stmt = null;
        ResultSet rs = null;

        TimeZone dbTimeZone = null;

        try {
            stmt = tools.prepareStatement(getSignsSql);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // TZR formats the time zone of systimestamp as the database reports it. An offset
                // such as +03:00 becomes "GMT+03:00", which TimeZone reads as a fixed offset. Dual
                // has one row, so the loop body runs once.
                dbTimeZone = TimeZone.getTimeZone("GMT" + rs.getString("TZR"));
            }
        } catch (SQLException e) {
            edocLogger.log("[GET_DB_SYSTEM_TIMEZONE] Ошибка выполнения запроса получения временной зоны БД", e);
            // Returns null on error, and the finally block still closes the statement and result
            // set before the method exits.
            return dbTimeZone;
        }finally {
            tools.close(stmt);
            tools.close(rs);
        }

        return dbTimeZone;
    }

    /**
     * Получение кодировки БД
     *
     * @return Значение кодировки БД
     */
    @Override
    public Charset getDbCharset() {
        final int resultPos = 1;
        CallableStatement statement = null;
        String charset = null;

        try {
            // The database function reports its own character set name. executeUpdate runs the
            // call and fills the out parameter at position 1.
            statement = tools.prepareCall("{? = call edoc_utils.get_db_characterset}");
            statement.registerOutParameter(resultPos, Types.VARCHAR);
            statement.executeUpdate();

            charset = statement.getString(resultPos);
        } catch (SQLException e) {
            edocLogger.log("[GET_DB_CHARSET] Ошибка выполнения запроса получения \"NLS_CHARACTERSET\"", e);
        } finally {
            tools.close(statement);
        }

        // On failure charset is still null, and convertToJavaCP turns it into windows-1251, so
        // callers still receive a Charset.
        return convertToJavaCP(charset);
    }

    /**
     * Метод для внедрения в БД сведения о факте подписывания документа
     *
     * @param edtId   ИД типа эл-го документа
     * @param objId   ИД эл-го документа
     * @param sign    Объект содержащий данные электронной подписи
     * @param stateId Состояние эл-го документа, на котором проставляется подпись
     * @param userId  Пользователь подписавший документ
     * @param keyId   ИД ключа
     * @throws EdocException Ошибка сохранения подписи
     */
    @Override
    public void addSign(String edtId, String objId, ISign sign, String stateId, String userId, String keyId)
            throws EdocException {
        // The row is inserted with two empty BLOBs, and RETURNING hands their locators back
        // through out parameters 7 and 8; the bytes are written into those locators afterwards. ID
        // comes from the edoc_id sequence, CREATED from sysdate and CHARACTERSET from the database
        // function.
        final String insertQuery = " begin "
                + "INSERT INTO EDOC_SIGNS(ID, CREATED, CHARACTERSET, TYPE_ID, OBJ_ID, DATA, SIGN, STATE_ID, IS_NEW, USER_ID, KEY_ID) VALUES "
                + "(edoc_id.nextval, sysdate, edoc_utils.get_db_characterset, ?, ?, EMPTY_BLOB(), EMPTY_BLOB(), ?, ?, ?, ?) RETURNING DATA, SIGN INTO ?, ?; end;";
        CallableStatement statementC = null;
        try {
            statementC = tools.prepareCall(insertQuery);

            statementC.setString(1, edtId);
            statementC.setString(2, objId);
            statementC.setString(3, stateId);
            // IS_NEW is always stored as 1 for the row inserted here.
            statementC.setInt(4, 1);
            statementC.setString(5, userId);
            statementC.setString(6, keyId);

            statementC.registerOutParameter(7, java.sql.Types.BLOB);
            statementC.registerOutParameter(8, java.sql.Types.BLOB);

            int affectedRows = statementC.executeUpdate();

            // A zero count is turned into an SQLException, so it follows the same logging and
            // EdocException path as any other error.
            if (affectedRows == 0) {
                throw new SQLException("Ошибка при сохранении ЭЦП на схеме БД");
            }

            // DATA receives the sign data converted from its hex string form, and SIGN receives
            // the raw signature bytes. Both writes need the locators returned by the insert, so
            // they can only come after it.
            Convert.saveToBLOB(Convert.hexStringToByte(sign.getSignData()), (BLOB) statementC.getBlob(7));
            Convert.saveToBLOB(sign.getSignatureBytes(), (BLOB) statementC.getBlob(8));
        } catch (Exception e) {
            edocLogger.log("[ADDASSIGN] Ошибка выполнения запроса сохранения подписи", e);
            throw new EdocException(e.getMessage());
        } finally {
            tools.close(statementC);
        }
    }

    /**
     * Получение имени интерфейсного пакета по коду класса эл-го документа
     *
     * @param classId Код класса эл-го документы
     * @return Интерфейсный пакет
     */
    @Override
    public String getInterfacePackageName(String classId) {
        final int resultPos = 1;
        final int classIdPos = 2;
        CallableStatement statement = null;
        String interfacePackageName = null;

        try {
            // class_mgr.interface_package maps a class id to a package name. getEdtId,
            // getObjectState and getSignData splice that name into their call text.
            statement = tools.prepareCall("{? = call class_mgr.interface_package(?)}");
            statement.registerOutParameter(resultPos, Types.VARCHAR);
            statement.setString(classIdPos, classId);
            statement.executeUpdate();

            interfacePackageName = statement.getString(resultPos);
        } catch (SQLException e) {
            edocLogger.log("[GETINTERFACEPACKAGENAME] Ошибка выполнения запроса получения названия интерфейсного пакета", e);
            // On error null is returned, and the finally block still closes the statement.
            return interfacePackageName;
        } finally {
            tools.close(statement);
        }

        return interfacePackageName;
    }

    /**
     * возвращает код типа ЭД для текущего документа в классе eDoc
     *
     * @param interfacePackageName - Название cинтерфейсного пакета
     * @param objId                - Код эл-го документа
     * @return ИД типа эл-го документа
     * @throws PackageException - ошибка работы с пакетом
     */
    @Override
    public String getEdtId(String interfacePackageName, String objId) throws PackageException {
        final int edtIdPos = 1;
        final int objIdPos = 2;

        CallableStatement statement = null;
        String edtId = null;

        try {
            // The package name cannot be a bind parameter because it names the routine being
            // called, so it is formatted into the call text. It has to be a package name such as
            // the one getInterfacePackageName returns.
            String query = String.format("{? = call %s.get_edoc_type(?)}", interfacePackageName);
            statement = tools.prepareCall(query);
            statement.registerOutParameter(edtIdPos, Types.VARCHAR);
            statement.setString(objIdPos, objId);
            statement.executeUpdate();

            edtId = statement.getString(edtIdPos);
        } catch (SQLException e) {
            edocLogger.log("[GETTEDID] Ошибка выполнения запроса получения ТЭД", e);

            throw new PackageException(e);
        } finally {
            tools.close(statement);
        }
        // A null or empty type id gives null; an SQL error is logged and rethrown. Otherwise it is
        // uppercased, for example "doc_type" becomes "DOC_TYPE".
        if (!StringHelper.isNullOrEmpty(edtId)) {
            return edtId.toUpperCase();
        }
        return null;
    }

    /**
     * Получение текущего статуса эл-го документа
     *
     * @param interfacePackageName - Название cинтерфейсного пакета
     * @param objId                - Код эл-го документа
     * @return ИД текущего состояния eDoc-a
     * @throws PackageException - ошибка работы с пакетом
     */
    @Override
    public String getObjectState(String interfacePackageName, String objId) throws PackageException {
        final int stateIdPos = 1;
        final int objIdPos = 2;
        CallableStatement statement = null;
        String stateId = null;

        try {
            // get_object(?) returns a record, and .state_id reads one field of it inside the same
            // call, so only the state id comes back to Java. Unlike getEdtId, the value is
            // returned as it is, with no uppercasing or empty check.
            String query = String.format("{? = call %s.get_object(?).state_id}", interfacePackageName);
            statement = tools.prepareCall(query);
            statement.registerOutParameter(stateIdPos, Types.VARCHAR);
            statement.setString(objIdPos, objId);
            statement.executeUpdate();

            stateId = statement.getString(stateIdPos);

        } catch (SQLException e) {
            edocLogger.log("[GETOBJECTSTATE] Ошибка выполнения запроса получения статуса экземпляра", e);
            throw new PackageException(e);
        } finally {
            tools.close(statement);
        }

        return stateId;
    }

    /**
     * Получение данных для подписи
     *
     * @param interfacePackageName - Название cинтерфейсного пакета
     * @param edtId                - ИД типа эл-го документа
     * @param objId                - Код эл-го документа
     * @return Блок данных для подписи
     * @throws PackageException
     */
    @Override
    public String getSignData(String interfacePackageName, String edtId, String objId) throws PackageException {
        final int signDataPos = 1;
        final int edtIdPos = 2;
        final int objIdPos = 3;
        CallableStatement statement = null;
        String signData = null;

        try {
            // get_edoc_block receives the document type id at position 2 and the object id at
            // position 3. Its text result comes back through position 1.
            String query = String.format("{? = call  %s.get_edoc_block(?, ?)  }", interfacePackageName);
            statement = tools.prepareCall(query);
            statement.registerOutParameter(signDataPos, Types.VARCHAR);
            statement.setString(edtIdPos, edtId);
            statement.setString(objIdPos, objId);
            statement.executeUpdate();

            signData = statement.getString(signDataPos);
        } catch (SQLException e) {
            edocLogger.log("[GETDATATOSIGN] Ошибка выполнения запроса получения блока данных для подписи", e);
            throw new PackageException(e);
        } finally {
            tools.close(statement);
        }

        // A NULL block from the database is returned as null; only SQL errors are turned into
        // PackageException.
        return signData;
    }

    /**
     * check_user_role
     *
     * @param typeId - ИД типа документа
     * @param roleId - Код роли
     * @return - Пользователь обладает ролью или нет
     */
    @Override
    public boolean CurrentUserInRole(String typeId, String roleId) {
        // rtl.usr is evaluated inside the database, so the check applies to the session's user and
        // needs no user argument. Any matching role row gives true.
        final String query = "select 1 " +
                " from edoc_user_roles" +
                " where user_id = rtl.usr" +
                "  and type_id = ?" +
                "  and role_id = ?";
        PreparedStatement statement = null;
        ResultSet rs = null;
        boolean isCheck = false;
        try {
            statement = tools.prepareStatement(query);
            statement.setString(1, typeId);
            statement.setString(2, roleId);

            rs = statement.executeQuery();
            isCheck = rs.next();

        } catch (SQLException e) {
            edocLogger.log("Ошибка выполнения запроса проверки роли у пользователя", e);
            // Errors are logged and give false, the same result as a missing role.
            return isCheck;
        } finally {
            tools.close(rs);
            tools.close(statement);
        }

        return isCheck;
    }

    /**
     * Получение данных о входящем состоянии
     *
     * @param edtId        - Код эл-го документа
     * @param inputStateId - ИД входящего состояния
     * @return Входящее состояние
     */
    @Override
    public ITransitionInputState getTransitionInputState(String edtId, String inputStateId) {
        // nvl turns a NULL marker, auto-sign flag or failed-signs flag into '0', so the equals
        // calls below never see null. required_signs_i and role_id_i have no such default.
        final String query =
                "select required_signs_i," +
                        "       nvl(marker, '0') as marker," +
                        "       role_id_i," +
                        "       nvl(allow_as_i, '0') as allow_as," +
                        "       nvl(failed_signs_i, '0') as failed_signs_i" +
                        "  from edoc_type_states" +
                        " where type_id = ?" +
                        "   and state_id = ?";

        ITransitionInputState transitionState = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = tools.prepareStatement(query);
            statement.setString(1, edtId);
            statement.setString(2, inputStateId);
            rs = statement.executeQuery();

            Integer requiredSignsCount = null;
            String roleId = null;
            boolean allowAutoSign = false;
            boolean failedSign = false;
            boolean archiveAbility = false;

            if (rs.next()) {
                // getInt would turn SQL NULL into 0, so getObject is checked first. An unset count
                // stays null and is not confused with a required count of zero.
                requiredSignsCount = rs.getObject("required_signs_i") != null ?
                        rs.getInt("required_signs_i") : null;
                roleId = rs.getString("role_id_i");
                // Each flag is true only for the exact string '1'. For example, marker '1',
                // allow_as_i NULL and failed_signs_i '0' give archiveAbility true, allowAutoSign
                // false and failedSign false.
                allowAutoSign = rs.getString("allow_as").equals("1");
                failedSign = rs.getString("failed_signs_i").equals("1");
                archiveAbility = rs.getString("marker").equals("1");
            }

            // The state is built even when no row matched, with a null count, a null role and all
            // flags false. Only a query error yields null.
            transitionState =
                    new TransitionInputState(inputStateId, requiredSignsCount, roleId, allowAutoSign, failedSign,
                            archiveAbility);
        } catch (SQLException e) {
            edocLogger.log("Ошибка выполнения запроса получения состояния на входе", e);

            return transitionState;
        } finally {
            tools.close(rs);
            tools.close(statement);
        }

        return transitionState;
    }

    /**
     * Loads the output-side rules of a state for a document type, and checks whether the given
     * object already has archive markers of that type.
     */
    @Override
    public ITransitionOutputState getTransitionOutputState(String edtId, String outputStateId, String objId) {
        // The subquery counts markers for the object and type under rownum <= 1, so
        // archive_markers is 0 or 1 however many markers exist.
        final String query = "select ets.required_signs_o," +
                "       nvl(ets.marker, '0') as marker," +
                "       ets.role_id_o," +
                "       nvl(ets.allow_as_o, '0') as allow_as," +
                "       (select count(*)" +
                "          from edoc_markers em" +
                "         where em.type_id = ets.type_id" +
                "           and em.obj_id = ?" +
                "           and rownum <= 1) as archive_markers" +
                "  from edoc_type_states ets" +
                " where ets.type_id = ?" +
                "   and ets.state_id = ?";

        ITransitionOutputState transitionState = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = tools.prepareStatement(query);

            // Positional parameters follow their order in the text. The object id of the subquery
            // comes first, before the type and state ids of the outer where clause.
            statement.setString(1, objId);
            statement.setString(2, edtId);
            statement.setString(3, outputStateId);

            rs = statement.executeQuery();

            Integer requiredSignsCount = null;
            String roleId = null;
            boolean allowAutoSign = false;
            boolean archiveCheck = false;
            boolean archiveMarkers = false;

            if (rs.next()) {
                requiredSignsCount = rs.getObject("required_signs_o") != null ?
                        rs.getInt("required_signs_o") : null;
                roleId = rs.getString("role_id_o");
                allowAutoSign = rs.getString("allow_as").equals("1");
                archiveCheck = rs.getString("marker").equals("1");
                // archiveCheck is true if the state's marker is set or, failing that, if the
                // object has a marker; archiveMarkers records only the second case. For example,
                // marker '0' with one marker row gives both true. Marker '1' gives archiveCheck
                // true and leaves archiveMarkers false even when markers exist.
                if (!archiveCheck) {
                    archiveMarkers = rs.getString("archive_markers").equals("1");
                    archiveCheck = archiveMarkers;
                }
            }
            // As with the input state, a missing row still builds a state with default values;
            // only a query error returns null.
            transitionState =
                    new TransitionOutputState(outputStateId, requiredSignsCount, roleId, allowAutoSign, archiveCheck,
                            archiveMarkers);
        } catch (SQLException e) {
            edocLogger.log("Ошибка выполнения запроса получения состояния на выходе", e);

            return transitionState;
        } finally {
            tools.close(rs);
            tools.close(statement);
        }

        return transitionState;
    }

    /**
     * Получение Oracle Array из произвольного набора входных данных
     *
     * @param typeName - Наименование ORACLE TYPE
     * @param listIds  - Массив идентификаторов
     * @return Oracle Array с переданными идентификаторами
     */
    @Override
    public ARRAY getOracleArray(String typeName, List<String> listIds) {
        // get oracle connection
        Connection connection = null;
        ARRAY oraArray = null;

        try {
            // defaultConnection returns the session's own connection when the code runs in the
            // database's Java VM. createDescriptor then looks the collection type up by typeName,
            // which must name an existing collection type for these ids. The finally block closes
            // the connection through a new StatementTools instance.
            connection = new OracleDriver().defaultConnection();
            // create oracle object type from data base
            ArrayDescriptor certDescriptor = ArrayDescriptor.createDescriptor(typeName, connection);

            // get oracle array
            oraArray = new ARRAY(certDescriptor, connection, listIds.toArray());

        } catch (SQLException exception) {
            // Any SQLException is logged and null is returned. A null listIds would throw a
            // NullPointerException, which this handler does not catch.
            edocLogger.log("CREATE_ORACLE_ARRAY_ERROR", exception);
        } finally {
            StatementTools tools = new StatementTools();
            tools.close(connection);
        }

        return oraArray;
    }

    /**
     * Получение данных об активных процессах из БД
     *
     * @return Словарь с объектами {@link IEdocProcess}
     */
    private Dictionary<String, IEdocProcess> getProcesses() {
        // Every row of edoc_processes is read, so the dictionary holds all active processes at
        // once.
        final String getProcessesSql = "select id, created, key_id from edoc_processes";
        Dictionary<String, IEdocProcess> processDictionary = new Hashtable<>();

        PreparedStatement stmt = null;
        ResultSet rs = null;

        // id is declared outside the loop so the generic error handler can name the row that was
        // being read when it failed.
        String id = null;
        try {
            edocLogger.log(LogLevel.Info, "[GET_PROCESSES] Загруженные активные процессы:");

            stmt = tools.prepareStatement(getProcessesSql);
            rs = stmt.executeQuery();
            while (rs.next()) {
                id = rs.getString("id");
                Date dateCreated = rs.getTimestamp("created");
                String certId = rs.getString("key_id");

                // The key is the certificate id, not the process id, so of two processes on the
                // same certificate only the later row remains. A null key_id makes Hashtable.put
                // throw a NullPointerException, which the second catch logs before returning what
                // was loaded so far.
                processDictionary.put(certId, new EdocProcess(id, certId, dateCreated));
                // %2$tF %2$tT prints the creation time as an ISO date followed by a 24-hour time.
                String messageText =
                        String.format("[GET_PROCESSES]\n\tПроцесс: %1$s\n\tДата создания: %2$tF %2$tT\n\tСертификат: %3$s",
                                id, dateCreated, certId);
                edocLogger.log(LogLevel.Info, messageText);
            }
        } catch (SQLException e) {
            edocLogger.log("[GET_PROCESSES] Ошибка выполнения запроса получения процессов", e);
            // Rows read before a failure stay in the returned dictionary, and getProcess caches it
            // as the full set.
            return processDictionary;
        } catch (Exception ex) {
            edocLogger.log(LogLevel.Info, "ERROR: Поля таблицы edoc_processes (id, created, key_id) содержат некорректные данные. ID = " + id + ".\n" + ex.getMessage());
            return processDictionary;
        } finally {
            tools.close(stmt);
            tools.close(rs);
        }

        return processDictionary;
    }

    /**
     * Получение данных об архивных процессах из БД
     *
     * @return Список объектов {@link IEdocProcess}
     */
    private List<IEdocProcess> getProcessesArchive() {
        // date_from is the start of each interval and time is its end. Ordering by time descending
        // is what makes getProcessArchive prefer the interval that ends latest.
        final String getProcessSql = "select id, date_from, time, key_id " +
                " from edoc_proc_changes" +
                " order by time desc";

        List<IEdocProcess> processList = new LinkedList<>();

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            edocLogger.log(LogLevel.Info, "[GET_PROCESSES_ARCHIVE] Загруженные архивные процессы:");

            stmt = tools.prepareStatement(getProcessSql);
            rs = stmt.executeQuery();
            while (rs.next()) {
                String id = rs.getString("id");
                Date dateCreated = rs.getTimestamp("date_from");
                Date dateModified = rs.getTimestamp("time");
                String certId = rs.getString("key_id");

                processList.add(new EdocProcess(id, certId, dateCreated, dateModified));

                String messageText =
                        String.format("[GET_PROCESSES_ARCHIVE]\n\tПроцесс: %1$s" +
                                        "\n\tДата начала действия: %2$tF %2$tT" +
                                        "\n\tДата окончания действия: %3$tF %3$tT\n\tСертификат: %4$s",
                                id, dateCreated,
                                dateModified, certId);
                edocLogger.log(LogLevel.Info, messageText);
            }
        } catch (SQLException e) {
            edocLogger.log("[GET_PROCESSES_ARCHIVE] Ошибка выполнения запроса получения архивных процессов", e);
            // Only SQLException is caught here, unlike getProcesses, so other runtime errors
            // propagate. On an SQL error the rows read so far are returned and cached.
            return processList;
        } finally {
            tools.close(stmt);
            tools.close(rs);
        }

        return processList;
    }

    /**
     * Calls edoc_utils.get_setting with a group id and a setting name, for example ("PKI", "URL").
     * The value starts as an empty string, so a failed call returns "" while a successful call may
     * return null when the setting has no value.
     */
    private String getSetting(String Id, String settingName) {
        final int resultPos = 1;
        CallableStatement statement = null;
        String value = "";
        try {
            statement = tools.prepareCall("{? = call edoc_utils.get_setting(?, ?)}");

            statement.registerOutParameter(resultPos, Types.VARCHAR);
            // Inputs are bound at positions 2 and 3 because position 1 holds the function result.
            statement.setString(2, Id);
            statement.setString(3, settingName);
            statement.executeUpdate();

            value = statement.getString(resultPos);
        } catch (SQLException e) {
            edocLogger.log(String.format("[GET_SETTING] Ошибка выполнения запроса получения значения настройки %1$s",
                    settingName), e);
            return value;
        } finally {
            tools.close(statement);
        }

        return value;
    }

    /**
     * Maps an Oracle character set name to a Java Charset. Any name containing CL8ISO8859P5,
     * compared in upper case, becomes ISO-8859-5; everything else, including null, becomes
     * windows-1251. For example, "cl8iso8859p5" gives ISO-8859-5 and "AL32UTF8" gives
     * windows-1251.
     */
    private Charset convertToJavaCP(String charset) {
        if (charset != null && charset.toUpperCase().contains("CL8ISO8859P5")) {
            return Charset.forName("ISO-8859-5");
        }

        return Charset.forName("windows-1251");
    }

    /**
     * Builds a database collection of EDOC_SIGN_INFO_TYPE objects, one per signature, in list
     * order. SQL errors, including those from getSchemaOwner, pass to the caller, and the finally
     * block closes the connection either way.
     */
    @Override
    public ARRAY convertSignaturesInfoToOracleArray(List<SignatureInfo> signaturesInfo) throws SQLException {
        // get oracle connection
        Connection connection = null;
        try {
            connection = new OracleDriver().defaultConnection();

            // Both type names are qualified with the schema owner, so an owner named APP gives
            // APP.EDOC_SIGN_INFO_TYPE and APP.EDOC_SIGN_INFO_TABLE.
            String owner = getSchemaOwner();
            // get oracle object type
            String edocSignInfoType = owner + ".EDOC_SIGN_INFO_TYPE";
            StructDescriptor signInfoType = StructDescriptor.createDescriptor(edocSignInfoType, connection);

            // get oracle array type
            String edocSignInfoTable = owner + ".EDOC_SIGN_INFO_TABLE";
            ArrayDescriptor signInfoTable = ArrayDescriptor.createDescriptor(edocSignInfoTable, connection);

            // prepare data
            List<STRUCT> raw_data = new ArrayList<>();
            for (SignatureInfo signatureInfo : signaturesInfo) {
                String signId = signatureInfo.getId();
                DATE created = null;
                // keyId is the certificate serial number, issuer and subject come from the same
                // certificate info, and created is always sent as NULL.
                String keyId = signatureInfo.getCertificateInfo().getSerialNumber();
                String issuer = signatureInfo.getCertificateInfo().getIssuer();
                String subject = signatureInfo.getCertificateInfo().getSubject();

                DATE validFrom = Convert.javaDateToOracleDate(signatureInfo.getCertificateInfo().getValidFrom());
                DATE validTo = Convert.javaDateToOracleDate(signatureInfo.getCertificateInfo().getValidTo());

                // STRUCT attributes are positional, so this array must list its values in the
                // attribute order of EDOC_SIGN_INFO_TYPE.
                Object[] attributesInfoType =
                        new Object[]{signId, created, keyId, issuer, subject, validFrom, validTo};
                STRUCT struct = new STRUCT(signInfoType, connection, attributesInfoType);
                raw_data.add(struct);
            }
            // An empty input list yields an empty collection, not null.
            STRUCT[] raw_data_array = raw_data.toArray(new STRUCT[raw_data.size()]);

            // create oracle object
            return new ARRAY(signInfoTable, connection, raw_data_array);
        } finally {
            StatementTools tools = new StatementTools();
            tools.close(connection);
        }
    }

    /**
     * Returns the schema owner reported by inst_info.owner. Unlike most lookups here, it logs and
     * then rethrows the same SQLException, and a NULL result comes back as null.
     */
    public String getSchemaOwner() throws SQLException {
        final int resultPos = 1;
        CallableStatement statement = null;
        String owner = null;
        try {
            statement = tools.prepareCall("{? = call inst_info.owner}");

            statement.registerOutParameter(resultPos, Types.VARCHAR);
            statement.executeUpdate();

            owner = statement.getString(resultPos);
        } catch (SQLException e) {
            edocLogger.log("[GET_OWNER] Ошибка выполнения запроса получения имени владельца схемы", e);
            throw e;
        } finally {
            tools.close(statement);
        }

        return owner;
    }

}
