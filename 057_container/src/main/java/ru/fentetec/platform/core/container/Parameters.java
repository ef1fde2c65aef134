package ru.fentetec.platform.core.container;

/**
 * Список настроек
 */
public class Parameters {
    // db package
    public static final String DB_WAIT_INIT_TIME = "wait-init-time";
    /**
     * Like every key here, this value is a compile-time constant, so classes that use it hold
     * their own copy of the string. Changing the value means recompiling those classes, not just
     * this one.
     */
    public static final String DB_WAIT_INIT_COUNT = "wait-init-count";
    /**
     * The two db keys use a dot while the wait-init keys use hyphens. Configuration must match
     * each value exactly, so keep the string as is when renaming the constant.
     */
    public static final String DB_OWNER = "db.owner";
    public static final String DB_AUDITOR = "db.auditor";

    // containers package
    public static final String BUSINESS_PACKAGE = "business-package";
    /**
     * Lookups use the string value, such as db-package, not the constant name.
     */
    public static final String DB_PACKAGE = "db-package";
    public static final String EDOC_INSTALLED = "edoc.installed";

    // stdio package
    public static final String STDIO_HOME_DIR = "stdio.home_path";
    /**
     * The constant names end in DIR, but the keys end in _path. Search configuration by the value,
     * not by the constant name.
     */
    public static final String STDIO_TEMP_DIR = "stdio.temp_path";
    public static final String STDIO_DEF_SLASH = "stdio.def_slash";

    // проверка версий объектов
    public static final String OBJ_VER_CHECK = "object.version.check";
    // количество попыток
    public static final String LOCK_COUNT = "lock.count";
    // время ожидания между попытками блокировки
    public static final String LOCK_SLEEP = "lock.sleep";
    // количество повторов проверки версии объекта
    public static final String OBJ_VER_CHECK_REPS = "object.version.repeats";

    // путь к папке содержащей файлы из отчетов
    public static final String FILE_ON_REPORT_PATH = "file.on.report.path";
    /**
     * Neither this key nor the next one has a description.
     */
    public static final String ENTITY_MODIFIED_REFRESH = "entities.modified.refresh";
    public static final String LOCK_FORM_ENTITY = "lock.form.entity";

    /**
     * Загрузка сущностей через Hibernate
     */
    public static final String HIBERNATE_ENTITY_LOAD = "hibernate.entity.load";

    /**
     * check ValidationManager usage by every method call
     */
    public static final String VALMGR_CHECK_TYPES = "valmgr.check.types";

    /**
     * Путь к tnsnames.ora
     */
    public static final String TNS_ADMIN = "oracle.net.tns_admin";

    /**
     * Classpath среды выполнения PLP
     */
    public static final String RUNTIME_PLP_CLASSPATH = "runtime.plp.classpath";

    /**
     * Отключает сервис продления блокировок (lock touch)
     */
    public static final String DISABLE_LOCK_TOUCH_SERVICE = "disable-lock-touch-service";

    /**
     * Включает сервис миграции
     */
    public static final String ENABLE_MIGRATION_SERVICE = "enable-migration-service";

    /**
     * Настройка управляет тем, создает ли контейнер ContainerUserSession или LightUserSession.
     * Нижние уровни модели (БД и App Server) работают в общем случае с классом UserSession,
     * поэтому, в зависимости от настройки, создается полный объект сессии либо ссылка на сессию
     * пользователя в модели.
     */
    public static final String ENABLE_LIGHT_SESSIONS = "enable-light-sessions";

    /**
     * Включает сервис сопоставления атрибутов
     */
    public static final String ENABLE_ATTR_MAPPING_SERVICE = "enable-attribute-mapping-service";

    /**
     * Анализатор контекста представлений
     */
    public static final String VIEWS_CONTEXT_ANALYZER = "views.context.analyzer";

    /**
     * надо ли очищать сессию от уис при завершении вызова на AppSrv
     */
    public static final String SESSION_PACKAGES_CLEAR = "session.packages.clear";

    /**
     * размер statement cache для jdbc соединений
     */
    public static final String STATEMENT_CACHE_SETTING = "oracle.statement.cache.size";

    /**
     * Включает проверку дат средствами Java Calendar
     */
    public static final String ENABLE_JAVA_CALENDAR_CHECK_DATE = "enable-java-calendar-check-date";

    /**
    *
    * Настройка управляет тем, инициализирует ли контейнер настройки NLS сессий (ISO, TIME_ZONE)
    */
    public static final String SESSION_NLS_INIT = "session.nls.init";

    /**
     * уникальный идентификатор сервера
     */
    public static final String SERVER_UID = "server.uid";

    /**
     * параметры для LDAP авторизации
     */
    public static final String ACTIVE_DIRECTORY_SERVER = "active-directory.server";
    /**
     * All Active Directory keys share the active-directory. prefix and use hyphens after it,
     * unlike the dot-only keys elsewhere in this class.
     */
    public static final String ACTIVE_DIRECTORY_SEARCH_BASE = "active-directory.search-base";
    public static final String ACTIVE_DIRECTORY_USERNAME = "active-directory.username";
    /**
     * This constant holds only the name of the setting, not a password.
     */
    public static final String ACTIVE_DIRECTORY_PASSWORD = "active-directory.password";
    public static final String ACTIVE_DIRECTORY_DEFAULT_DOMAIN = "active-directory.default-domain";

    /**
     * Включена ли синхронизация пользователей и групп при логине.
     */
    public static final String ENABLE_USER_GROUP_SYNCHRONIZATION = "enable-user-group-synchronization";
    /**
     * This key has its own value. The synchronization description above belongs to
     * ENABLE_USER_GROUP_SYNCHRONIZATION only.
     */
    public static final String ENABLE_USER_GROUPS_TRANSFER_TO_MODEL = "enable-user-groups-transfer-to-model";

    /**
     * Возможность отключить контроль доступа к полям/колонкам.
     */
    public static final String DISABLE_COLUMN_CONTROL = "disable-column-control";

    /**
     * Набор сервлетов, которые не рассматриваются как кандидаты для начала каких-либо активностей.
     */
    public static final String DISABLED_SERVLETS = "disabled-servlets";

    /**
     * This key is phrased as a disable flag, while ENABLE_RTL_READ_IN_METHODS below is phrased as
     * an enable flag. Check which polarity a change concerns.
     */
    public static final String DISABLE_EVENTS_RTL_READ = "disable-events-rtl-read";

    /**
     * This key and the next have no description.
     */
    public static final String ENABLE_APP_COMPATIBILITY_CHECK = "enable-app-compatibility-check";

    public static final String ENABLE_SERVLET_HTTP_SESSION_TIMEOUT = "enable-servlet-http-session-timeout";

    /**
     * Настройка переключает преобразование параметров для методов XMLTYPE на Java
     */
    public static final String ENABLE_JAVA_XMLTYPE_TRANSFORM = "enable-java-xmltype-transform";

    /**
     * Настройка переключает преобразование {@code DBMS_XMLGEN} на Java
     */
    public static final String ENABLE_JAVA_DBMSXMLGEN_CONVERT = "enable-java-dbmsxmlgen-convert";

    /**
     * Настройка переключает преобразование {@code DBMS_LOB.convert} на Java
     */
    public static final String ENABLE_JAVA_DBMSLOB_CONVERT = "enable-java-dbmslob-convert";

    /**
     * Разрешает rtl-read в методах
     */
    public static final String ENABLE_RTL_READ_IN_METHODS = "enable-rtl-read-in-methods";

    /**
     * The extra spaces in the declaration do not reach the key. The value has no leading or
     * trailing whitespace.
     */
    public static final String  PROCESS_ONLY_BINDPARAMETER_FILTER =  "process.only.bindparameter.filter";
    /**
     * Поддержка lock-get
     */
    public static final String LOCK_GET_SUPPORT = "lock-get-support";

    /**
     * Включает/выключает все продлеваемые сессии для форм
     */
    @Deprecated
    public static final String FORM_LONG_SESSION = "form.long.session";

    /**
     * Настройка позволяет выбрать способ реализации методов Web API.
     */
    public static final String SETTING_WEB_API_IMPL = "web.api.impl";

    /**
     * "proxy" - используем Proxy-сервис для перенаправления вызова метода Web API на сервис-редактор соответствующей версии
     */
    public static final String WEB_API_IMPL_NAME_PROXY = "proxy";
    /**
     * "appserver" - направляем вызов метода Web API на сервис-редактор соответствующей версии средствами прикладного сервера
     */
    public static final String WEB_API_IMPL_NAME_APP_SERVER = "appserver";

    /**
     * "cbr" - реализуем методы Web API средствами прикладного сервера на основе API контрактов
     */
    public static final String WEB_API_IMPL_NAME_CBR = "cbr";

    /**
     * Позволяет игнорировать организацию установки приложения.
     */
    public static final String IGNORE_BUSINESS_APPLICATION_SETTING = "ignore.business.application";
    
    /**
     * Name of the JAAS jdbc configuration used by default.
     */
    public static final String DEFAULT_JDBC_LOGIN_CONFIG = "CoreOracleJDBCLoginModule";

    /**
     * Настройка задает JAAS-конфигурацию для JDBC-подключения
     */
    public static final String JAAS_CONFIG_SETTING = "core.jaas.config.name";
    
    /**
     * Настройка содержит класс контекста сессии {@link SessionContext}
     */
    public static final String SESSION_CONTEXT_CLASS = "session-context-class";

    /**
     * Настройка содержит класс контекста операции {@link OperationContext}
     */
    public static final String OPERATION_CONTEXT_CLASS = "operation-context-class";

    /**
     * Настройка задает JAAS-конфигурацию(Логин модули выполняются Последовательно) для Веб-аутентификации
     */
    public static final String CHAIN_WEB_AUTH_SETTING = "core.web.auth.chain.names";

    /**
     * Настройка задает JAAS-конфигурацию(Логин модуль выбирается после предъявления) для Веб-аутентификации
     */
    public static final String CHOICE_WEB_AUTH_SETTING = "core.web.auth.choice.names";

    /**
     * Параметр содержит путь к файлу, в котором находятся условия фильтрации по Active Directory.
     */
    public static final String FILTER_CLAUSE_FILE_PATH = "filter.clause.file.path";

    /**
     * Параметр отвечает за вставку комментария в SQL запросы.
     */
    public static final String USE_APP_SRC_SQL_COMMENT = "use_appsrc_sql_comment";
}
