package ru.fentetec.platform.core1.web.api;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import ru.fentetec.platform.business.runtime.IObjectService;
import ru.fentetec.platform.business.runtime.method.MetaMethodWrapper;
import ru.fentetec.platform.business.runtime.method.TransactionManager;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.SessionLimitExceededException;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.dao.PasswordExpiredException;
import ru.fentetec.platform.core.container.dao.SettingsDataAccess;
import ru.fentetec.platform.core.container.orm.Setting;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.core1.method.arguments.InterfaceParameters;
import ru.fentetec.platform.core1.util.Queries2DB;
import ru.fentetec.platform.core1.view.ViewData4Core1;
import ru.fentetec.platform.core1.view.ViewModel4Core1;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.AbstractWebApi;
import ru.fentetec.platform.web.api.SessionTimeout;
import ru.fentetec.platform.web.api.WebAPISettings;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.CheckResult;
import ru.fentetec.platform.web.api.protocol.method.ControlState;
import ru.fentetec.platform.web.api.protocol.method.GridCellState;
import ru.fentetec.platform.web.api.protocol.method.GridRowSet;
import ru.fentetec.platform.web.api.protocol.misc.CommandWithExtraLogging;
import ru.fentetec.platform.web.api.protocol.misc.ConnectCommand;
import ru.fentetec.platform.web.api.protocol.misc.ConnectResult;
import ru.fentetec.platform.web.api.protocol.misc.DisconnectCommand;
import ru.fentetec.platform.web.api.protocol.misc.DoneResult;
import ru.fentetec.platform.web.api.protocol.misc.ProtocolInfoCommand;
import ru.fentetec.platform.web.api.protocol.misc.ProtocolInfoResult;
import ru.fentetec.platform.web.api.protocol.misc.SessionInitCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemApplicationNameCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemApplicationNameResult;
import ru.fentetec.platform.web.api.protocol.system.SystemContextCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemContextInfoCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemContextInfoResult;
import ru.fentetec.platform.web.api.protocol.system.SystemContextResult;
import ru.fentetec.platform.web.api.protocol.system.SystemCoreInfoCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemCoreInfoResult;
import ru.fentetec.platform.web.api.protocol.system.SystemInfoCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemInfoResult;
import ru.fentetec.platform.web.api.protocol.system.SystemLimitCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemLimitResult;
import ru.fentetec.platform.web.api.protocol.system.SystemLogWriteCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemLogWriteResult;
import ru.fentetec.platform.web.api.protocol.system.SystemMACAddressCheckCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemNetAddressSetCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemNetAddressSetResult;
import ru.fentetec.platform.web.api.protocol.system.SystemOptionEnabledCheckCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemOptionEnabledCheckResult;
import ru.fentetec.platform.web.api.protocol.system.SystemOptionLimitCheckCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemServerVersionCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemServerVersionResult;
import ru.fentetec.platform.web.api.protocol.system.SystemSetting;
import ru.fentetec.platform.web.api.protocol.system.SystemSettingCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemSettingsCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemSettingsResult;
import ru.fentetec.platform.web.api.protocol.system.SystemUserPrivilegedCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemUserPrivilegedResult;
import ru.fentetec.platform.web.api.protocol.user.UserInfoCommand;
import ru.fentetec.platform.web.api.protocol.user.UserInfoResult;
import ru.fentetec.platform.web.view.IViewData;
import ru.fentetec.platform.web.view.IViewModel;

/**
 * Реализация методов Core1 Web API.
 */
public class WebAPIImpl extends AbstractWebApi {

    private static final ILogger LOG = Logger.getLogger(WebAPIImpl.class);

    private static final IObjectService OBJECT_SERVICE = ServiceUtils.lookup(IObjectService.class);

    private static class ControlsStatesConverter implements IControlsStatesConverter {

        private final MetaMethodWrapper method;

        private final InterfaceParameters result;

        public ControlsStatesConverter(MetaMethodWrapper method, InterfaceParameters result) {
            this.method = method;
            this.result = result;
        }

        @Override
        public void onGridRowSet(int gridControlIndex, GridRowSet rowState) {
            // Each cell is resolved to its control by id, and its value is written at that
            // control's column and the row's index.
            for (GridCellState cellState : rowState.getCells()) {
                MetaMethodControl cellControl = method.getControlById(cellState.getControlId());
                result.setGridColumnValue(
                        cellControl.getNullSafeControlIndex(), (int) rowState.getRowIndex(),
                        cellControl.getAttributeClass().getBaseClass(), cellState.getValue());
            }
        }

        @Override
        public void onNonGridControlUpdate(int controlIndex, MetaMethodControl control, ControlState state) {
            int maxOleIdLength = 128;
            String value = state.getValue();
            // Значение поля типа OLE длиннее maxOleIdLength символов сбрасывается в пустую строку
            if ("OLE".equalsIgnoreCase(control.getControl()) && StringUtils.isNotEmpty(value) && value.length() > maxOleIdLength) {
                value = "";
            }
            result.set(controlIndex, control.getAttributeClass().getBaseClass(), value);
        }

    }

    /**
     * Сборщик строк, к которым применяется команда построчной вставки.
     */
    private static class GridsRowsInserter implements IControlsStatesConverter {

        /**
         * TreeMap and TreeSet keep grids and rows in ascending order and drop duplicate row
         * indexes. insert() relies on both to detect consecutive runs.
         */
        private final Map<Integer, Set<Integer>> gridsRows = new TreeMap<Integer, Set<Integer>>();

        public GridsRowsInserter() {
        }

        @Override
        public void onGridRowSet(int gridControlIndex, GridRowSet rowState) {
            // The first row seen for a grid creates its row set.
            if (!gridsRows.containsKey(gridControlIndex)) {
                gridsRows.put(gridControlIndex, new TreeSet<Integer>());
            }
            gridsRows.get(gridControlIndex).add((int)rowState.getRowIndex());
        }

        @Override
        public void onNonGridControlUpdate(int controlIndex, MetaMethodControl control, ControlState state) {
            // empty
        }

        /**
         * Collapses each grid's row indexes into runs of consecutive rows and issues one insert
         * command per run. For example, rows {2, 3, 4, 7, 9} give three inserts as (start, count):
         * (2, 3), (7, 1) and (9, 1).
         */
        public void insert(InterfaceParameters result) {
            for (Map.Entry<Integer, Set<Integer>> entry : gridsRows.entrySet()) {
                int gridControlIndex = entry.getKey();
                Integer startRowIndex = null;
                Integer endRowIndex = null;

                for (int rowIndex : entry.getValue()) {
                    if (startRowIndex == null) {
                        startRowIndex = rowIndex;
                    }
                    // A gap after the previous row ends the current run. That run is emitted
                    // before a new one starts at this row.
                    if (endRowIndex != null && endRowIndex != rowIndex - 1) {
                        insertRows(result, gridControlIndex, startRowIndex, endRowIndex);
                        startRowIndex = rowIndex;
                    }
                    endRowIndex = rowIndex;
                }

                // The last run of a grid is never emitted inside the loop, so it is emitted here.
                // startRowIndex stays null only for an empty row set.
                if (startRowIndex != null) {
                    insertRows(result, gridControlIndex, startRowIndex, endRowIndex);
                }
            }
        }

        private void insertRows(InterfaceParameters result, int gridControlIndex, int startRowIndex, int endRowIndex) {
            // The count is inclusive of both ends: start 7 and end 9 give 3 rows.
            result.setGridCommandRowInsert(gridControlIndex, startRowIndex, endRowIndex - startRowIndex + 1);
        }

    }

    /**
     * Cleanup after a method action. It rolls back to the savepoint if one was taken, resets the
     * database module, and then always runs the subclass cleanup.
     */
    private static class MethodActionFinalizer {

        public MethodActionFinalizer() {
        }

        public void processFinally(Integer savePoint, Connection connection, boolean ignoreFinallyException) throws ApplicationException {
            try {

                // A null savepoint means there is nothing to roll back.
                if (savePoint != null) {
                    TransactionManager.get().savePointRollback(savePoint);
                }

                Queries2DB.SetModule(connection, "Http.Unknown", "Http.Unknown"); // сброс модуля
            } catch (Exception e) {
                // With ignoreFinallyException set, a cleanup failure is only logged, so it does
                // not replace the caller's result or exception. Otherwise it is rethrown as
                // ApplicationException with the original cause.
                if (ignoreFinallyException) {
                    LOG.error(e);
                } else {
                    throw new ApplicationException(e.getMessage(), e);
                }
            } finally {
                // Runs even when the rollback or the module reset fails, and before any wrapped
                // exception leaves this method.
                processOwnFinally();
            }
        }

        protected void processOwnFinally() {
        }

    }

    /**
     * Adds a logout of the session context after the shared cleanup, when the logout flag is set.
     */
    private static class MethodValidateFinalizer extends MethodActionFinalizer {

        private boolean logout;

        public MethodValidateFinalizer(boolean logout) {
            this.logout = logout;
        }

        @Override
        protected void processOwnFinally() {

            if (logout) {
                SessionContext.get().logout();
            }
        }

    }

    private final IViewModel viewModel = new ViewModel4Core1();
    private final IViewData viewData = new ViewData4Core1();

    /**
     * This implementation always reports the Core1 protocol.
     */
    public boolean isCore1Protocol() {
        return true;
    }

    public ProtocolInfoResult handle(ProtocolInfoCommand request) {
        ProtocolInfoResult response = new ProtocolInfoResult();
        response.setVersion(WebAPISettings.getProtocolVersion());
        return response;
    }

    public ConnectResult handle(ConnectCommand request) throws ApplicationException, PasswordExpiredException, SessionLimitExceededException, SQLException {
        SessionContext context = SessionContext.get();

        // An already authenticated HTTP session is aborted before the new login, so it never
        // carries two logins at once.
        if (context.isAuthenticated()) {
            LOG.error("Session already exists: " + context.getHttpSessionId());
            // Прервем существующую сессию
            context.abort();
        }

        String login = request.getLogin();
        String password = request.getPassword();
        final String clientInfo = request.getClientInfo();

        // Логинимся по умолчанию без сертификата.
        boolean loginByCert = false;

        // The certificate fallback is used only when both login and password are null or empty. In
        // that case SubjectDN serves as the login and IssuerDN as the password.
        if ((login == null || login.isEmpty()) && (password == null || password.isEmpty())) {
            // Логин и пароль не переданы: берем DN сертификата из атрибутов сессии.
            login = context.getSessionAttribute(String.class, "SubjectDN");
            password = context.getSessionAttribute(String.class, "IssuerDN");

            // Login by certificate is chosen only if at least one DN is present. Otherwise the
            // empty credentials are passed to login with loginByCert false.
            if ((login != null && !login.isEmpty()) || (password != null && !password.isEmpty())) {
                // Т.к. login не передан, а сертификат при этом присутствует, то логинимся сертификатом.
                loginByCert = true;
            }
        }

        context.login(login, password, clientInfo, request.isKillSessions(), request.isDoNotOpenSession(), loginByCert);

        // Extra logging is enabled only after login returns, so a failed login leaves it off.
        setExtraLogging(request, context);

        ConnectResult result = new ConnectResult();
        result.setSessionId(context.getHttpSessionId());
        // With doNotOpenSession the database is not touched, and the debug pipe name stays unset.
        if (!request.isDoNotOpenSession()) {
            Connection connect = OperationContext.get().getCurrentConnection();
            result.setDebugPipeName(Queries2DB.getDebugPipeName(connect));
            SessionContext.get().uploadUserContextItems(connect);
        }
        return result;
    }

    /**
     * Дополнительное логирование обработки запросов над сессией.
     * @param request запрос, для которого включается дополнительное логирование
     * @param context контекст сессии
     * @deprecated Текущая логика включения дополнительного логирования устарела.
     */
    @Deprecated
    private static void setExtraLogging(CommandWithExtraLogging request, SessionContext context) {
        if (request.isExtraLogging()) {
            context.setExtraLogging();
        }
    }


    /** Инициализация сессии после аутентификации
     */
    public ConnectResult handle(SessionInitCommand request) throws ApplicationException, PasswordExpiredException, SessionLimitExceededException, SQLException {
        SessionContext context = SessionContext.get();
        
        // An exception stored during authentication is rethrown here, before the authentication
        // check, so its cause is not hidden behind the generic error. PasswordExpiredException and
        // CoreRuntimeException are rethrown as they are, and anything else is wrapped in
        // RuntimeException.
        Exception e = context.getAuthException();
        if (e != null) {
            if (e instanceof PasswordExpiredException) {
                throw (PasswordExpiredException) e;
            } else if (e instanceof CoreRuntimeException) {
                throw (CoreRuntimeException) e;
            } else {
                throw new RuntimeException(e);
            }
        }

        if (!context.isAuthenticated()) {
            String err = "Authenticated user not found for session: " + context.getHttpSessionId();
            LOG.error(err);
            throw new ApplicationException(err);
        }

        setExtraLogging(request, context);

        // The user group is synchronized before the session is registered.
        syncUserGroup(context, context.getAuthenticatedUser());
        // A session that does not open a database session is registered as a monitor session, and
        // the killSessions flag is not applied to it.
        if (request.isDoNotOpenSession()) {
            context.registerMonitorSession();
        } else {
            context.registerSession(request.isKillSessions());
        }

        ConnectResult result = new ConnectResult();
        result.setSessionId(context.getHttpSessionId());
        // Не общаемся с БД, если клиентом не было запрошено открытие сессии.
        if (!request.isDoNotOpenSession()) {
            Connection connect = OperationContext.get().getCurrentConnection();
            // doNotOpenSessionIfPossible skips only the debug pipe name. User context items are
            // still uploaded.
            if (!request.isDoNotOpenSessionIfPossible()) {
                result.setDebugPipeName(Queries2DB.getDebugPipeName(connect));
            }
            SessionContext.get().uploadUserContextItems(connect);
        }

        // Monitor sessions never get single-connection holding. For other sessions it is turned on
        // only when the profile setting AS.DB_SESSION_MODE equals SINGLE, ignoring case.
        if (!SessionContext.get().isMonitorSession()) {
            final String asDbSessionMode = getUserProfileSettingValue("AS.DB_SESSION_MODE");
            if ("SINGLE".equalsIgnoreCase(asDbSessionMode)) {
                // включаем удержание единого соединения
                SessionContext.get().setConnectionHolding(SessionContext.ConnectionHoldingEvents.SINGLE, true);
            }
        }

        // Turns on timeout management for alive active sessions only when the client asks for it.
        if (request.getAliveActiveSession()) {
            SessionTimeout.enableAliveActiveSessionTimeoutManagement();
        }
        return result;
    }

    /** Отключение сессии
     */
    public DoneResult handle(DisconnectCommand request) throws ApplicationException {
        DoneResult response = new DoneResult();
        checkSession(request, true);
        // необходимо снять холдирование соединения и закрыть его для завершения сессии
        final SessionContext context = SessionContext.get();
        context.setConnectionHolding(SessionContext.ConnectionHoldingEvents.SINGLE, false);
        context.logout();
        context.abort();

        return response;
    }

    /** Получение информации о пользователе с которым установлена сессия с сервером
     */
    public UserInfoResult handle(UserInfoCommand request) throws ApplicationException, SQLException {
        UserInfoResult response = new UserInfoResult();
        checkSession(request);
        final Connection c = OperationContext.get().getCurrentConnection();
        ArrayList<String> info = Queries2DB.getUserInfo(c);
        // The fields are filled only when exactly three values come back. Any other count leaves
        // the response empty.
        if (info.size() == 3) {
            response.setName(info.get(0));
            response.setShortName(info.get(1));
            response.setProperties(info.get(2));
        }
        return response;
    }

    /** Получение настроек системы
     */
    public SystemSettingsResult handle(SystemSettingsCommand request) throws ApplicationException, SQLException 
    {
        checkSession(request);
        
        // Уменьшение уровня инициализации соединения.
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
                
        SystemSettingsResult result = new SystemSettingsResult();

        final Collection<Setting> allSettings = SettingsDataAccess.getInstance().getSettings();
        // Settings are returned sorted by name in ascending order. A null name on the left side is
        // compared as an empty string.
        allSettings.stream().sorted((s1, s2) -> StringUtils.defaultString(s1.getName()).compareTo(s2.getName())).forEach(
            s -> result.addSetting(s.getName(), s.getValue())
        );
        
        return result;
    }


    /** Получение настройки системы
     */
    public SystemSetting handle(SystemSettingCommand request) throws ApplicationException, SQLException 
    {
        checkSession(request, true);

        // Уменьшение уровня инициализации соединения.
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
        
        // The name is upper-cased, so both the lookup and the returned name are upper case
        // whatever case the client sent.
        final String name = request.getName().toUpperCase();
        Setting setting = null;
        // A RuntimeException from the lookup is logged at info level and gives a setting with a
        // null value instead of an error.
        try {
            setting = SettingsDataAccess.getInstance().getSetting(name);
        } catch (RuntimeException e) {
            LOG.info(e.getMessage() + "\nНастройка будет загружена пустой");
        }

        final String value = (setting == null) ? null : setting.getValue();        
        return new SystemSetting(name, value);
    }

    /** Получение информации о контексте Ядра Системы
     */
    public SystemContextInfoResult handle(SystemContextInfoCommand request) throws ApplicationException, SQLException {
        SystemContextInfoResult response = new SystemContextInfoResult();
        checkSession(request);

        // Выбираются данные из контекста, поэтому обращение с БД обязательно.
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.MEDIUM_INITIALIZATION);
        
        final Connection c = OperationContext.get().getCurrentConnection();
        // User context items are uploaded first, on the same connection that the context query
        // then uses.
        SessionContext.get().uploadUserContextItems(c);

        ArrayList<String> context = Queries2DB.getContextInfo(c);
        // The fields are filled only when exactly three values come back.
        if (context.size() == 3) {
            response.setSystemDate(context.get(0));
            response.setSystemName(context.get(1));
            response.setSystemInfo(context.get(2));
        }
        return response;
    }

    /** Получение данных из контекста
     */
    public SystemContextResult handle(SystemContextCommand request) throws ApplicationException, SQLException {
        SystemContextResult response = new SystemContextResult();

        checkSession(request);

        // Выбираются данные из контекста, поэтому обращение с БД обязательно.
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.MEDIUM_INITIALIZATION);

        final Connection c = OperationContext.get().getCurrentConnection();
        // User context items are uploaded first, on the same connection that the context query
        // then uses.
        SessionContext.get().uploadUserContextItems(c);

        response.setValue(Queries2DB.getSystemContext(c, request.getNamespace(), request.getAttributeName()));
        return response;
    }

    /** Получение информации о ядре системы
     */
    public SystemCoreInfoResult handle(SystemCoreInfoCommand request) throws ApplicationException, SQLException {
        checkSession(request, true);

        SystemCoreInfoResult response = new SystemCoreInfoResult();
        final Connection c = OperationContext.get().getCurrentConnection();
        ArrayList<String> info = Queries2DB.getCoreInfo(c);

        // Only exactly five values fill the response. The application server version and WAR date
        // are also set only in that case.
        if (info.size() == 5) {
            response.setAuditor(info.get(0));
            response.setOwner(info.get(1));
            response.setVersion(info.get(2));
            response.setBuild(info.get(3));
            response.setRevision(info.get(4));
            response.setAppServerVersion(WebAPISettings.getServerVersion());
            response.setAppServerWARDate(WebAPISettings.getServerWARDate());
        }
        return response;
    }

    /** Получение лимита ядра
     */
    public SystemLimitResult handle(SystemLimitCommand request) throws ApplicationException, SQLException {
        SystemLimitResult response = new SystemLimitResult();
        checkSession(request);

        final Connection c = OperationContext.get().getCurrentConnection();
        response.setValue(Queries2DB.getSystemLimit(c, request.getLimitName()));
        return response;
    }

    /** Получение системной информации
     */
    public SystemInfoResult handle(SystemInfoCommand request) throws ApplicationException, SQLException {
        checkSession(request, true);

        SystemInfoResult response = new SystemInfoResult();
        final Connection c = OperationContext.get().getCurrentConnection();
        response.setValue(Queries2DB.getSystemInfo(c, request.getParameterName()));
        return response;
    }

    /** Получение имени приложения
     */
    public SystemApplicationNameResult handle(SystemApplicationNameCommand request) throws ApplicationException, SQLException {
        checkSession(request);

        SystemApplicationNameResult response = new SystemApplicationNameResult();
        final Connection c = OperationContext.get().getCurrentConnection();
        response.setName(Queries2DB.getApplicationName(c));
        return response;
    }

    /** Проверка привилегии пользователя системы
     */
    public SystemUserPrivilegedResult handle(SystemUserPrivilegedCommand request)
        throws ApplicationException, SQLException 
    {
        checkSession(request);

        SystemUserPrivilegedResult response = new SystemUserPrivilegedResult();
        final Connection c = OperationContext.get().getCurrentConnection();
        response.setIsPrivileged(Queries2DB.getUserPrivileged(c));
        return response;
    }

    /** Получение версии сервера
     */
    public SystemServerVersionResult handle(SystemServerVersionCommand request)
        throws ApplicationException, SQLException 
    {
        checkSession(request);

        SystemServerVersionResult response = new SystemServerVersionResult();
        final Connection c = OperationContext.get().getCurrentConnection();
        response.setVersion(Queries2DB.getServerVersion(c));
    return response;
    }

    /** Запись в лог сообщение
     */
    public SystemLogWriteResult handle(SystemLogWriteCommand request) throws ApplicationException, SQLException
    {
        checkSession(request, true);
    
        SystemLogWriteResult response = new SystemLogWriteResult();
        final Connection c = OperationContext.get().getCurrentConnection();
        Queries2DB.logWrite(c, request.getTopic(), request.getText(), request.getCode());
        return response;
    }

    /** Проверка, включена опция или нет.
     */
    public SystemOptionEnabledCheckResult handle(SystemOptionEnabledCheckCommand request) throws ApplicationException, SQLException 
    {
        checkSession(request);

        SystemOptionEnabledCheckResult result = new SystemOptionEnabledCheckResult();
        final Connection c = OperationContext.get().getCurrentConnection();
        result.setEnabled(Queries2DB.optionEnabled(c, request.getOptionName()));
        return result;
    }

    /** Проверка лимита опции.
     */ 
    public CheckResult handle(SystemOptionLimitCheckCommand request) throws ApplicationException, SQLException 
    {
        checkSession(request);

        final Connection c = OperationContext.get().getCurrentConnection();
        
        final CheckResult result = new CheckResult();
        final boolean checked = Queries2DB.checkSystemOptionLimit(c, request.getOptionName());
        // The check result is sent as the string "1" for true or "0" for false.
        result.setValue(checked ? "1" : "0");
        return result;
    }
    
    /** Установка MAC- и IP-адреса для проверки MAC на сервере.
     */ 
    public SystemNetAddressSetResult handle(SystemNetAddressSetCommand request) throws ApplicationException, SQLException 
    {
        SystemNetAddressSetResult response = new SystemNetAddressSetResult();
        
        checkSession(request);

        final Connection c = OperationContext.get().getCurrentConnection();
        Queries2DB.netAddressSet(c, request.getMACAddress(), request.getIPAddress());
        
        return response;
    }

    /** Проверка MAC-адреса для пользователя.
     */ 
    public CheckResult handle(SystemMACAddressCheckCommand request) throws ApplicationException, SQLException 
    {
        CheckResult response = new CheckResult();
        
        checkSession(request);
        
        final Connection c = OperationContext.get().getCurrentConnection();
        response.setValue(Queries2DB.MACAddressCheck(c, request.getMACAddress(), request.getUser()));
        
        return response;
    }

}
