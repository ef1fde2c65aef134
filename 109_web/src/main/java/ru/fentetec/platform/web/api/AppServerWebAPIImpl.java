package ru.fentetec.platform.web.api;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;
import ru.fentetec.platform.business.runtime.IEventManager;
import ru.fentetec.platform.business.runtime.IObjectService;
import ru.fentetec.platform.business.runtime.dao.IDataSourceService;
import ru.fentetec.platform.business.runtime.method.IMethodAdapter;
import ru.fentetec.platform.business.runtime.method.MethodFactory;
import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.business.runtime.method.TransactionManager;
import ru.fentetec.platform.business.runtime.method.binding.IBindingManager;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.audit.IAuditService;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.SessionLimitExceededException;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.dao.PasswordExpiredException;
import ru.fentetec.platform.core.container.orm.Setting;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.service.IAccessService;
import ru.fentetec.platform.core.container.util.TimingListener;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.CheckResult;
import ru.fentetec.platform.web.api.protocol.IRequestCheckService;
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
import ru.fentetec.platform.web.api.protocol.system.SystemNetAddressSetCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemNetAddressSetResult;
import ru.fentetec.platform.web.api.protocol.system.SystemOptionEnabledCheckCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemOptionEnabledCheckResult;
import ru.fentetec.platform.web.api.protocol.system.SystemOptionLimitCheckCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemSetting;
import ru.fentetec.platform.web.api.protocol.system.SystemSettingCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemSettingsCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemSettingsResult;
import ru.fentetec.platform.web.api.protocol.system.SystemUserPrivilegedCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemUserPrivilegedResult;
import ru.fentetec.platform.web.api.protocol.user.UserInfoCommand;
import ru.fentetec.platform.web.api.protocol.user.UserInfoResult;
import ru.fentetec.platform.web.util.BusinessAPI;
import ru.fentetec.platform.web.util.ISystemSettingsService;
import ru.fentetec.platform.web.view.IViewData;
import ru.fentetec.platform.web.view.IViewModel;
import ru.fentetec.platform.web.view.ViewData;
import ru.fentetec.platform.web.view.ViewModel;

/**
 * Web API handlers for session connection, system information and settings requests,
 * plus the finalizers used around method execution.
 */
public class AppServerWebAPIImpl extends AbstractWebApi {

    private static final ILogger LOG = Logger.getLogger(AppServerWebAPIImpl.class);
    private static final ILogger TIMING_LOG = Logger.getLogger(TimingListener.class);

    private static final IEventManager EVENT_MANAGER = (IEventManager) ServiceUtils.lookup(IEventManager.class);
    private static final IDataSourceService DATASOURCE_SERVICE = (IDataSourceService) ServiceUtils.lookup(IDataSourceService.class);
    private static final IBindingManager.Provider BINDING_MANAGER_PROVIDER = (IBindingManager.Provider) ServiceUtils.lookup(IBindingManager.Provider.class);
    private static final IObjectService OBJECT_SERVICE = (IObjectService) ServiceUtils.lookup(IObjectService.class);
    private static final ISystemSettingsService SETTINGS_SERVICE = (ISystemSettingsService) ServiceUtils.lookup(ISystemSettingsService.class);

    private final IViewModel viewModel = new ViewModel();
    private final IViewData viewData = new ViewData();

    private static final String CONSTRAINT_CHECK = "нарушает ограничение-проверку";
    private static final String CONSTRAINT_ERROR_BEGIN = "ОШИБКА: новая строка в отношении";
    private static final String CONSTRAINT_ERROR_END = "Подробности:";

    private static final String REPORT_ERROR = "Запросы на формирование отчетов недоступны.";
    private static final String CI_NOT_AVAILABLE = "Контекстное информирование недоступно.";

    private static final IAuditService AUDIT_SERVICE = (IAuditService) ServiceUtils.lookup(IAuditService.class);
    private static final IRequestCheckService REQUEST_SERVICE = (IRequestCheckService) ServiceUtils.lookup(IRequestCheckService.class);

    /**
     * Base finalizer run around method execution. Subclasses add work through additionalProcess,
     * which runs inside the try block, and processOwnFinally, which always runs last.
     */
    private static class MethodActionFinalizer {
        public MethodActionFinalizer() {
            super();
        }

        /**
         * additionalProcess runs before the module is reset to "Http.Unknown", so a failing
         * rollback also skips that reset. If ignoreFinallyException is true, the failure is only
         * logged and nothing is thrown from the try block. Otherwise it is rethrown as an
         * ApplicationException carrying the same message. Either way, processOwnFinally still
         * runs.
         */
        public void processFinally(boolean ignoreFinallyException) throws ApplicationException {
            try {
                additionalProcess();

                BusinessAPI.get().nav_setmodule("Http.Unknown", "Http.Unknown");
            } catch (Exception ex) {
                if (ignoreFinallyException) {
                    LOG.error(ex);
                } else {
                    throw new ApplicationException(ex.getMessage(), ex);
                }
            } finally {
                processOwnFinally();
            }
        }

        protected void additionalProcess() {
        }

        protected void processOwnFinally() {
        }
    }

    /**
     * Rolls back to the savepoint handed in. A null savepoint means there is nothing to roll back,
     * and the step is skipped.
     */
    private static class MethodActionWithSavePointFinalizer extends MethodActionFinalizer {
        private Integer savePoint;

        public MethodActionWithSavePointFinalizer(Integer savePoint) {
            this.savePoint = savePoint;
        }

        @Override
        protected void additionalProcess() {
            if (savePoint != null) {
                TransactionManager.get().savePointRollback(this.savePoint);
            }
        }
    }

    /**
     * The logout sits in processOwnFinally rather than additionalProcess, so it still happens when
     * the rollback or the module reset throws.
     */
    private static class MethodValidateDefaultFinalizer extends MethodActionWithSavePointFinalizer {
        private boolean logout;

        public MethodValidateDefaultFinalizer(Integer savePoint, boolean logout) {
            super(savePoint);
            this.logout = logout;
        }

        @Override
        protected void processOwnFinally() {
            if (logout) {
                SessionContext.get().logout();
            }
        }
    }

    private WebAPI proxyImpl = null;

    private boolean proxy() {
        return proxy(MethodStack.get());
    }

    /**
     * Calls are delegated to the proxy implementation when every method is core1, or when the
     * current stack is a core1 stack.
     */
    private boolean proxy(MethodStack stack) {
        return MethodFactory.isCompletelyMethodsCore1() || stack.isCore1MethodStack();
    }

    private boolean proxy(String method) {
        return MethodFactory.isCore1Method(method);
    }

    /**
     * Fails with an ApplicationException instead of returning null when the stack has no current
     * adapter.
     */
    private static IMethodAdapter getCurrentAdapter(MethodStack stack) throws ApplicationException {
        IMethodAdapter method = (IMethodAdapter) stack.getCurrentAdapter();
        if (method == null) {
            throw new ApplicationException("Текущее состояние пакетов было сброшено.");
        }
        return method;
    }

    @Override
    public ProtocolInfoResult handle(ProtocolInfoCommand request) throws ApplicationException {
        // The session is checked only when a non-empty session id is supplied. A null or empty id
        // gets the protocol version with no session check.
        if (request.getSessionId() != null && request.getSessionId().length() > 0) {
            checkSession(request);
            canHandleCommand(false, request.getSessionId());
        }
        ProtocolInfoResult result = new ProtocolInfoResult();
        result.setVersion(WebAPISettings.getProtocolVersion());
        return result;
    }

    @Override
    public ConnectResult handle(ConnectCommand request) throws ApplicationException, PasswordExpiredException, SessionLimitExceededException {
        SessionContext context = SessionContext.get();
        // An already authenticated session is aborted before a new login, so one HTTP session
        // never carries two logins.
        if (context.isAuthenticated()) {
            LOG.error("Session already exists: " + context.getHttpSessionId());
            context.abort();
        }

        String login = request.getLogin();
        String password = request.getPassword();
        String clientInfo = request.getClientInfo();
        boolean loginByCert = false;
        // The certificate data stored in the session is used only when both login and password are
        // null or empty. loginByCert becomes true only if at least one of the two attributes is
        // non-empty.
        if ((login == null || login.isEmpty()) && (password == null || password.isEmpty())) {
            login = context.getSessionAttribute(String.class, "SubjectDN");
            password = context.getSessionAttribute(String.class, "IssuerDN");
            if ((login != null && !login.isEmpty()) || (password != null && !password.isEmpty())) {
                // Вход по данным сертификата из сессии
                loginByCert = true;
            }
        }
        context.login(login, password, clientInfo, request.isKillSessions(), request.isDoNotOpenSession(),
                      loginByCert);

        setExtraLogging(request, context);

        // This runs after login, and it is the only handler here that passes true as the first
        // argument.
        canHandleCommand(true, context.getHttpSessionId());

        ConnectResult result = new ConnectResult();
        result.setSessionId(context.getHttpSessionId());
        // A debug pipe name is returned only when a session is actually opened.
        if (!request.isDoNotOpenSession()) {
            result.setDebugPipeName(BusinessAPI.get().rtl_getDebugPipeName());
        }
        return result;
    }

    @Deprecated
    private static void setExtraLogging(CommandWithExtraLogging request, SessionContext context) {
        if (request.isExtraLogging()) {
            context.setExtraLogging();
        }
    }

    @Override
    public ConnectResult handle(SessionInitCommand request) throws ApplicationException, PasswordExpiredException,
            SessionLimitExceededException {

        SessionContext context = SessionContext.get();

        // A failure recorded during authentication is raised before any other check.
        // PasswordExpiredException and CoreRuntimeException keep their own type, and any other
        // exception is wrapped in a RuntimeException.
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

        canHandleCommand(false, context.getHttpSessionId());

        setExtraLogging(request, context);

        User authenticatedUser = context.getAuthenticatedUser();
        syncUserGroup(context, authenticatedUser);

        // Either flag is enough to register a monitor session instead of a full one, and in that
        // case no debug pipe name is returned.
        boolean doNotOpenSession = request.isDoNotOpenSession() || request.isDoNotOpenSessionIfPossible();
        if (doNotOpenSession) {
            context.registerMonitorSession();
        } else {
            context.registerSession(request.isKillSessions());
        }

        ConnectResult result = new ConnectResult();
        result.setSessionId(context.getHttpSessionId());
        if (!doNotOpenSession) {
            result.setDebugPipeName(BusinessAPI.get().rtl_getDebugPipeName());
        }

        // Установка режима подключения к БД
        if (!SessionContext.get().isMonitorSession()) {
            // Applies only to non-monitor sessions. The value is compared to "SINGLE" ignoring
            // case, so "single" also matches. A null or any other value leaves the holding mode
            // unchanged.
            String asDbSessionMode = getUserProfileSettingValue("AS.DB_SESSION_MODE");
            if ("SINGLE".equalsIgnoreCase(asDbSessionMode)) {
                SessionContext.get().setConnectionHolding(SessionContext.ConnectionHoldingEvents.SINGLE, true);
            }
        }

        // Включение управления таймаутом для активных сессий
        if (request.getAliveActiveSession()) {
            SessionTimeout.enableAliveActiveSessionTimeoutManagement();
        }

        return result;
    }

    @Override
    public DoneResult handle(DisconnectCommand request) throws ApplicationException {
        checkSession(request, true);
        canHandleCommand(false, request.getSessionId());

        // Снятие режима подключения к БД
        SessionContext.get().setConnectionHolding(SessionContext.ConnectionHoldingEvents.SINGLE, false);

        SessionContext.get().logout();
        SessionContext.get().abort();
        return new DoneResult();
    }

    @Override
    public UserInfoResult handle(UserInfoCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        UserInfoResult result = new UserInfoResult();
        User user = SessionContext.get().getAuthenticatedUser();
        result.setName(IAccessService.INSTANCE.getUserName(user));
        result.setShortName(IAccessService.INSTANCE.getUserShortName(user));
        result.setProperties(IAccessService.INSTANCE.getUserProperties(user));
        return result;
    }

    @Override
    public SystemSettingsResult handle(SystemSettingsCommand request) throws ApplicationException {
        checkSession(request);

        // The initialization level is set after checkSession and before canHandleCommand, so the
        // check already runs with it.
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);

        canHandleCommand(false, request.getSessionId());

        SystemSettingsResult result = new SystemSettingsResult();
        Collection<Setting> allSettings;
        try {
            allSettings = SETTINGS_SERVICE.getSettings();
        } catch (RuntimeException e) {
            allSettings = new ArrayList<>();
            LOG.info(e.getMessage() + "\nСписок настроек будет загружен пустым");
        }
        allSettings.stream()
                .sorted((s1, s2) -> StringUtils.defaultString(s1.getName()).compareTo(StringUtils.defaultString(s2.getName())))
                .forEach(s -> result.addSetting(s.getName(), s.getValue()));
        return result;
    }

    @Override
    public SystemSetting handle(SystemSettingCommand request) throws ApplicationException {
        checkSession(request, true);

        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);

        canHandleCommand(false, request.getSessionId());

        // The name is upper-cased before lookup and in the reply, so "db_mode" is looked up and
        // returned as "DB_MODE". A null name is not accepted here.
        String name = request.getName().toUpperCase();
        Setting setting = null;
        try {
            setting = SETTINGS_SERVICE.getSetting(name);
        } catch (RuntimeException e) {
            LOG.info(e.getMessage() + "\nНастройка будет загружена пустой");
        }
        String value = setting == null ? null : setting.getValue();
        return new SystemSetting(name, value);
    }

    @Override
    public SystemContextInfoResult handle(SystemContextInfoCommand request) throws ApplicationException, SQLException {
        checkSession(request);

        canHandleCommand(false, request.getSessionId());

        // The proxy check comes before the initialization level is set, so the proxied path leaves
        // that level untouched.
        if (proxy()) {
            return getProxyImpl().handle(request);
        }

        // Для этой команды инициализация сессии не требуется
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);

        SessionContext context = SessionContext.get();
        SystemContextInfoResult result = new SystemContextInfoResult();
        result.setSystemDate(context.getUserContextItem("SYS_DATE"));
        result.setSystemInfo(context.getUserContextItem("SYS_INFO"));
        result.setSystemName(context.getUserContextItem("SYS_NAME"));
        return result;
    }

    /**
     * The proxy is created on first use and then reused by this instance. If creation fails, the
     * field stays null, so the next call tries again.
     */
    private WebAPI getProxyImpl() throws ApplicationException {
        if (proxyImpl == null) {
            try {
                proxyImpl = WebAPIFactory.createWebProxy();
            } catch (ClassNotFoundException e) {
                throw new ApplicationException(e.getMessage(), e);
            }
        }
        return proxyImpl;
    }

    @Override
    public SystemContextResult handle(SystemContextCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        // Proxied requests return before the context item is read locally.
        if (proxy()) {
            return getProxyImpl().handle(request);
        }

        String value = SessionContext.get().getContextItem(request.getNamespace(), request.getAttributeName());
        SystemContextResult result = new SystemContextResult();
        result.setValue(value);
        return result;
    }

    @Override
    public SystemCoreInfoResult handle(SystemCoreInfoCommand request) throws ApplicationException {
        checkSession(request, true);
        canHandleCommand(false, request.getSessionId());

        SystemCoreInfoResult result = new SystemCoreInfoResult();
        result.setAuditor(GlobalSettings.get().getDbAuditorName());
        result.setOwner(GlobalSettings.get().getDbOwnerName());
        result.setBuild(BusinessAPI.get().inst_info_build_no());
        result.setRevision(BusinessAPI.get().inst_info_revision());
        result.setVersion(BusinessAPI.get().inst_info_version());
        result.setAppServerVersion(WebAPISettings.getServerVersion());
        result.setAppServerWARDate(WebAPISettings.getServerWARDate());
        return result;
    }

    @Override
    public SystemLimitResult handle(SystemLimitCommand request) throws ApplicationException {
        checkSession(request);

        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);

        canHandleCommand(false, request.getSessionId());

        String value = BusinessAPI.get().executor_get_limit(request.getLimitName());
        SystemLimitResult result = new SystemLimitResult();
        // A null limit value is sent back as an empty string, never as null.
        result.setValue(value == null ? "" : value);
        return result;
    }

    @Override
    public SystemInfoResult handle(SystemInfoCommand request) throws ApplicationException {
        checkSession(request, true);

        canHandleCommand(false, request.getSessionId());

        String value = BusinessAPI.get().nav_get_sysinfo(request.getParameterName());
        SystemInfoResult result = new SystemInfoResult();
        // A null system info value is sent back as an empty string.
        result.setValue(value == null ? "" : value);
        return result;
    }

    @Override
    public SystemApplicationNameResult handle(SystemApplicationNameCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        String appName = BusinessAPI.get().executor_get_app_name();
        SystemApplicationNameResult result = new SystemApplicationNameResult();
        // A missing application name becomes an empty string.
        result.setName(appName == null ? "" : appName);
        return result;
    }

    @Override
    public SystemUserPrivilegedResult handle(SystemUserPrivilegedCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        SystemUserPrivilegedResult result = new SystemUserPrivilegedResult();
        // The flag is sent as the string "true" or "false", not as a boolean.
        result.setIsPrivileged(Boolean.toString(IAccessService.INSTANCE.checkUserPrivileged(null)));
        return result;
    }

    @Override
    public SystemLogWriteResult handle(SystemLogWriteCommand request) throws ApplicationException {
        checkSession(request, true);
        canHandleCommand(false, request.getSessionId());

        AUDIT_SERVICE.writeLog(request.getTopic(), request.getText(), request.getCode());
        return new SystemLogWriteResult();
    }

    @Override
    public SystemOptionEnabledCheckResult handle(SystemOptionEnabledCheckCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        SystemOptionEnabledCheckResult result = new SystemOptionEnabledCheckResult();
        result.setEnabled(BusinessAPI.get().executor_option_enabled(request.getOptionName()));

        return result;
    }

    @Override
    public CheckResult handle(SystemOptionLimitCheckCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        CheckResult result = new CheckResult();
        // The check result is encoded as "1" when true and "0" when false.
        result.setValue(BusinessAPI.get().checkSystemOptionLimit(request.getOptionName()) ? "1" : "0");

        return result;
    }

    @Override
    public SystemNetAddressSetResult handle(SystemNetAddressSetCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        // Both addresses are stored exactly as the client sent them.
        SessionContext.get().setMacAddress(request.getMACAddress());
        SessionContext.get().setIpAddress(request.getIPAddress());

        return new SystemNetAddressSetResult();
    }

}
