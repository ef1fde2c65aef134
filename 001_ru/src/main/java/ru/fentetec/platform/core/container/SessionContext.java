package ru.fentetec.platform.core.container;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import javax.security.auth.Subject;

import ru.fentetec.platform.core.container.audit.IAuditService;
import ru.fentetec.platform.core.container.authentication.BasicAuthenticator;
import ru.fentetec.platform.core.container.authentication.IAuthenticator;
import ru.fentetec.platform.core.container.authentication.NTLMProtocolAuthenticator;
import ru.fentetec.platform.core.container.authentication.SpecificAuthenticationException;
import ru.fentetec.platform.core.container.authentication.SubjectAuthenticator;
import ru.fentetec.platform.core.container.authentication.UserAuthenticator;
import ru.fentetec.platform.core.container.connection.AppAdm;
import ru.fentetec.platform.core.container.connection.AppSrv;
import ru.fentetec.platform.core.container.connection.ConnectionContext;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.SessionLimitExceededException;
import ru.fentetec.platform.core.container.connection.session.SessionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.dao.LicensingDataAccess;
import ru.fentetec.platform.core.container.dao.PasswordExpiredException;
import ru.fentetec.platform.core.container.dao.SecurityDataAccess;
import ru.fentetec.platform.core.container.dao.SysContextAttribute;
import ru.fentetec.platform.core.container.dao.SystemDataAccess;
import ru.fentetec.platform.core.container.dao.authentication.NTLMProtocolAuthenticationContext;
import ru.fentetec.platform.core.container.dao.authentication.NTLMProtocolAuthenticationException;
import ru.fentetec.platform.core.container.event.BusinessApplicationBundleUpdatedEvent;
import ru.fentetec.platform.core.container.event.BusinessApplicationBundleUpdatedEventListener;
import ru.fentetec.platform.core.container.event.EventListeners;
import ru.fentetec.platform.core.container.event.HttpSessionReplicatedEvent;
import ru.fentetec.platform.core.container.event.HttpSessionReplicatedEventListener;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.ITransientPackage;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Класс, описывающий состояние сеанса выполнения операции.
 *
 */
public class SessionContext {

  /**
   * Набор событий определяющих удержание соединения с БД данным серверным вызовом
   */
  public enum ConnectionHoldingEvents {
    /**
     * Оболочка вызова обработчика фильтров
     */
    METHOD_FILTER("session.close.delay.time.filter"),
    /**
     * Вызов обработчика tempTable
     */
    TEMP_TABLE("session.close.delay.time.temp_table"),
    /**
     * Оболочка для static методов
     */
    CORE1_METHOD("session.close.delay.time.core1_method"),
    /**
     * Вызов обработчика SINGLE
     */
    SINGLE("session.close.delay.time.single"),
    /**
     * до "отпускания" формы
     */
    METHOD_FORM("session.close.delay.time.form"),
    /**
     * при удержании lob
     */
    LOB("session.close.delay.time.lob");

    /**
     * The same string serves as the session attribute key for this holding and as toString().
     */
    private final String eventType;

    ConnectionHoldingEvents(String eventType) {
      this.eventType = eventType;
    }

    public String getEventType() {
      return eventType;
    }

    @Override
    public String toString() {
      return eventType;
    }
  }

  private static final ILogger LOG = Logger.getLogger(SessionContext.class);

  public static final String ATTRIBUTE_ITEM_PREFIX = "item.";

  private static final String ATTRIBUTE_NLS_PREFIX = "nls.";

  /**
   * Получение текущего контекста сессии.
   * @return контекст сессии
   */
  public static SessionContext get() {
    return OperationContext.get().accessSessionContext();
  }

  private static final String ATTRIBUTE_NLS_DB_PREFIX = "nls.db.";

  private static final String ATTRIBUTE_COLUMNS_LIST_PREFIX = "column.list.";

  private static final String ATTRIBUTE_VIEW_DATA_COLUMNS_DESCRIPTION_PREFIX = "view.data.columns.description.";

  private static final String ATTRIBUTE_USER_LOGIN_HISTORY = "user.login.history";

  private static final String ATTRIBUTE_USER_ATTRIBUTES = "user.attributes.";

  private static final String ATTRIBUTE_BAD_SESSION = "bad-session-error";

  private static final String ATTRIBUTE_PACKAGES = "packages";

  private static final String ATTRIBUTE_ADM_SERVICES = "adm-services";

  private static final String ATTRIBUTE_SRV_SERVICES = "srv-services";

  private static final String ATTRIBUTE_SEC_SERVICES = "sec-services";

  private static final String ATTRIBUTE_AUTH_EXCEPTION = "auth.exception";

  private static final String ATTRIBUTE_AUTHENTICATION_CONTEXT = "authentication.context";

  private static final String ATTRIBUTE_SYSTEM_NET_ADDRESS_IP = "system.net.address.ip";

  private static final String ATTRIBUTE_SYSTEM_NET_ADDRESS_MAC = "system.net.address.mac";

  private static final String ATTRIBUTE_CLIENT_NETWORK_INFORMATION = "client.network.information";

  private static final String SESSION_ID_KEY = "connection_service_session_id_key";

  private static final String SESSION_USER_KEY = "connection_service_session_user_key";

  private static final String SESSION_LOGON_TIME_KEY = "connection_service_session_logontime_key";

  private static final String ATTRIBUTE_STATISTICS = "statistics";

  private static final String ATTRIBUTE_MONITOR_FLAG = "monitor";

  @Deprecated
  private static final String ATTRIBUTE_EXTRA_LOGGING_FLAG = "extraLogging";

  private static final String ATTRIBUTE_SYS_CONTEXT = "syscontext";

  private static final String ATTRIBUTE_USER = User.class.getName();

  private static final String ATTRIBUTE_BUSINESS_APPLICATION_BUNDLE_VERSION = "business.application.bundle.version";

  private static final String DEFAULT_IP_ADDRESS = "   .   .   .   ";

  private static final String DEFAULT_MAC_ADDRESS = "            ";

  /**
   * These names are computed when the class is loaded, so GlobalSettings must already be available
   * by then.
   */
  public static final String IBS_SYSTEM_NAMESPACE = GlobalSettings.get().getDbOwnerName() + "_SYSTEM";

  public static final String IBS_USER_NAMESPACE = GlobalSettings.get().getDbOwnerName() + "_USER";

  public static final String IBS_SETTS = GlobalSettings.get().getDbOwnerName() + "_SETTS";

  public static final String IBS_OPTIONS_NAMESPACE = GlobalSettings.get().getDbOwnerName() + "_OPTIONS";

  public static final String IBS_GLOBAL_NAMESPACE = GlobalSettings.get().getDbOwnerName() + "_GLOBAL";

  public static final String USERENV_NAMESPACE = "USERENV";

  private static final String ATTR_CHANGE_MODEL = "CHANGE_MODEL";

  private static final String ATTR_ID = "ID";

  private static final String ATTR_USR = "USR";

  private static final String ATTR_USER = "USER";

  private static final String ATTR_ADMIN = "ADMIN";

  public static final String ATTR_BG_JOB_ID = "BG_JOB_ID";

  private static final String ATTRIBUTE_LOGOUT_LISTENERS = "logout-listeners";

  private static final String ATTRIBUTE_RANDOM = "random";

  private static final IAuditService AUDIT_SERVICE = ServiceUtils.lookup(IAuditService.class);

  /**
   * Контекст, реализуемый любым сервером приложений.
   *
   * По-хорошему, интерфейс ContextBackend - это и есть текущий контекст сессии, а класс SessionContext служит лишь фасадом,
   * дополнительно привязывающим к контексту знание о пакетах.
   */
  private final ContextBackend backend;

  /** Идентификатор сеанса, переданный сервером приложений при установке контекста. */
  private final String httpSessionId;

  /** Виртуальный идентификатор сессии */
  private String virtualSessionId;

  /** Количество записей в курсоре */
  private int recordCount = 0;

  /**
   * Установка контекста. Вызывается перед вызовом первого "экшена" на сервере приложений.
   *
   * @param backend Интерфейс, определяющий реализацию хранения состояния сессии
   * @param httpSessionId
   */
  public static void establish(ContextBackend backend, String httpSessionId) {
    OperationContext.setSessionContext(SessionContextFactory.createSessionContext(backend, httpSessionId), false);
    // Listeners run only for a replicated backend, after the new context is installed, so
    // SessionContext.get() inside them already returns it.
    if (backend instanceof ContextBackend.Replicable) {
      if (((ContextBackend.Replicable)backend).isReplicated()) {
        HttpSessionReplicatedEvent event = new HttpSessionReplicatedEvent(httpSessionId);
        for (HttpSessionReplicatedEventListener listener :
          EventListeners.get().getHttpSessionReplicatedEventListeners()) {
          listener.onHttpSessionReplicated(event);
        }
      }
    }
  }

  /**
   * Простой вариант установки контекста для локальной работы - например, для тестов и команд только чтения.
   */
  public static void establishLocal() {
    OperationContext.setSessionContext(SessionContextFactory.createSessionContext(new MapBackend(), null), true);
  }

  public static void establishLocal(ContextBackend backend) {
    OperationContext.setSessionContext(SessionContextFactory.createSessionContext(backend, null), true);
  }

  public static void establishLocal(ContextBackend backend, Class<? extends SessionContext> clasz) {
    OperationContext.setSessionContext(SessionContextFactory.
        createSessionContext(backend, null, clasz), true);
  }

  public static void establishLocal(ContextBackend backend, String job_id) {
    // The job id is passed where establish passes the HTTP session id.
    OperationContext.setSessionContext(SessionContextFactory.createSessionContext(backend, job_id), true);
  }

  /**
   * Набор используемых в ходе обработки операции объектов контекста.
   * Используется для хранения состояния, объем которого потенциально велик и не подходит для сериализации в основном "бэкенде" контекста.
   */
  private final Map<Class<? extends ContextItem>, ContextItem> usedItems;

  /**
   * Набор используемых в ходе обработки операции пакетов.
   */
  private Map<String, ru.fentetec.platform.core.runtime.type.Package> usedPackages;

  /** Фабрика для создания долгих транзакций */
  private static final LongTransaction.Factory<LongTransaction> TRANSACTION_FACTORY =
    new LongTransaction.Factory<LongTransaction>() {
      public LongTransaction createLongTransaction(String key) {
        return new LongTransaction(key);
      }
    };

  /** Текущая долгая транзакция */
  protected LongTransaction longTransaction;

  /** Признак необходимости маркировки создаваемых пакетов в сесионной области жизни */
  private boolean markPackagesWithSessionScope = false;

  /** Признак необходимости "чистки" пакетов с областью жизни ОПЕРАЦИЯ */
  private boolean needRemovePackages = true;

  /**
   * Создание контекста сессии.
   * Вызывается из конкретной фабрики, которая может делать штуки типа расширения (переопределения) стандартных классов.
   *
   * @param backend Реализация состояния контекста
   * @param httpSessionId Идентификатор сессии HTTP
   */
  protected SessionContext(ContextBackend backend, String httpSessionId) {
    usedItems = new HashMap<Class<? extends ContextItem>, ContextItem>();
    recordCount = 0;
    this.backend = backend;
    this.httpSessionId = httpSessionId;
    virtualSessionId = null;
    // getPackages() stores a new empty map in the backend when none exists. This field and the
    // backend attribute then refer to the same map until logout resets the backend.
    usedPackages = getPackages();
    // A key left in the backend by checkLongTransaction lets a long transaction opened by an
    // earlier call continue in this new context object.
    longTransaction = resumeLongTransaction();
    // The field default is overridden here, so operation-scoped packages are removed only when the
    // container setting session.packages.clear is enabled. logout forces removal regardless.
    needRemovePackages = false; // по умолчанию не удаляем
    if (GlobalSettings.get().
            isContainerSettingEnabled("session.packages.clear")) {
      needRemovePackages = true; // удаляем пакеты
    }
  }

  /**
   * Установить количество записей в курсоре сессии.
   * @param scCount - количество строк.
   */
  public void setRowCount(int scCount) {
    recordCount = scCount;
  }

  /**
   * Возвращает кол-во записей в источнике данных.
   * @return количество строк.
   */
  public int getRowCount() {
    return recordCount;
  }

  /**
   * Определение необходимости использования механизма долгих транзакций для выполнения бизнес-операции.
   *
   * @return Если true, то открытие и закрытие транзакций при работе с БД определяется АБ, а не диспатчером.
   */
  public boolean hasLongTransaction() {
    // A transaction object that exists but is not active does not count as a long transaction.
    return longTransaction != null && longTransaction.isActive();
  }

  /**
   * Возобновить долгую транзакцию, начатую на предыдущем вызове Core1 - метода.
   *
   * @return возобновленная долгая транзакция или <b>null</b>, если ключ транзакции не задан в контексте сессии
   * или транзакция перестала существовать.
   */
  private LongTransaction resumeLongTransaction() {
    // Получаем ключ из контекста
    String key = (String) backend.getAttribute("LongTransactionTable.key");
    // No key means no long transaction was ever started in this session. A key whose transaction
    // is gone is logged and treated as if no transaction existed.
    if (key == null) {
      return null;
    }
    LongTransaction tr = LongTransactionTable.getInstance().getTransaction(key);
    if (tr == null) {
      LOG.warn("LongTransaction is declared but not present; it will be ignored");
    }
    return tr;
  }

  /**
   * Освобождение состояния сессии.
   */
  public void abort() {
    backend.dispose();
  }

  public String getHttpSessionId() {
    return httpSessionId;
  }

  /**
   * Получить идентификатор пользовательской сессии, связанной с базой данных, с которой работает DAO.
   *
   * @param dao объект доступа к данным
   * @return идентификатор сессии или null, если административный сервис для базы отсутствует
   */
  public Long getUserSessionId(DAO dao) {
    // A null DAO or an unresolved database raises NullPointerException, while a database without
    // an admin service gives null.
    if (dao == null) {
      throw new NullPointerException("DAO is null");
    }
    Database db = dao.getDatabaseUnit().getDatabase(dao.getCurrentDatabaseType());
    if (db == null) {
      throw new NullPointerException("Database is null");
    }
    AppAdm adm = AppAdm.get(db);
    if (adm == null) {
      return null;
    } else {
      return adm.getSessionId();
    }
  }

  /**
   * Если указан непустой ID, то это виртуальная сессия.
   * Для затирания значения установить null в вызывающем методе(!)
   */
  public void setVirtualSessionId(String virtualSessionId) {
    this.virtualSessionId = virtualSessionId;
  }

  /**
   * Получение конкретного элемента контекста.
   *
   * Отдельное хранение элементов контекста позволяет избежать (дорогой) сериализации всего состояния.
   * Однако, таким образом в сеансе контекста может постоянно пребывать большой объем данных, используемых для кэширования.
   * Поэтому упомянутое кэширование данных следует производить лишь в тех случаях, когда объем (и время подготовки)
   * таких данных существенен.
   *
   * @param <T> тип элемента
   * @param itemClass класс элемента
   * @return экземпляр элемента контекста
   */
  public <T extends ContextItem> T getItem(Class<T> itemClass) {
    return getItem(itemClass, false, false);
  }

  /**
   * Получение конкретного элемента контекста с управлением сессией.
   *
   * @see SessionContext#getItem(Class)
   */
  public <T extends ContextItem> T getItem(Class<T> itemClass, boolean forVirtualSession, boolean force) {
    // The cache is keyed by class alone. The virtual-session suffix therefore only takes effect
    // when the item is first loaded or when force is set; otherwise the instance already cached is
    // returned.
    T item = null;

    if (!force) {
      item = itemClass.cast(usedItems.get(itemClass));
      if (item != null) {
        return item;
      }
    }
    try {
      item = itemClass.newInstance();
      // Each item reads its state from its own backend prefix, for example "item.com.example.Foo"
      // or, for virtual session "42", "item.com.example.Foo.42". The class needs an accessible
      // no-argument constructor; any failure becomes a RuntimeException.
      item.restore(new NestedBackend(ATTRIBUTE_ITEM_PREFIX + itemClass.getCanonicalName()
              + ((forVirtualSession && isVirtualSession()) ? "." + virtualSessionId : ""), backend));
      usedItems.put(itemClass, item);
      return item;
    } catch (Exception e) {
      throw new RuntimeException("Unable to create context item " + itemClass.getName(), e);
    }
  }

  private boolean isVirtualSession() {
    // Both null and the empty string mean the session is not virtual.
    return virtualSessionId != null && !virtualSessionId.isEmpty();
  }

  /**
   * Получение пакета.
   *
   * Подразумевается, что пакет, уже используемый в ходе текущего сеанса, будет возвращен повторно.
   * Таким образом, для всех пакетов обеспечивается application scope.
   *
   * @param packageClass класс пакета
   *
   * @return экземпляр пакета
   */
  public <T extends ru.fentetec.platform.core.runtime.type.Package> T getPackage(Class<T> packageClass) {
    return getPackage(packageClass, true);
  }

  /**
   * Получение пакета.
   *
   * Подразумевается, что пакет, уже используемый в ходе текущего сеанса, будет возвращен повторно.
   * Таким образом, для всех пакетов обеспечивается application scope.
   *
   * Парметр needInitialize задает необходимость инициализации пакета сразу после создания - в тех случаях,
   * когда не требуется вызов функции инициализации, он может быть подавлен.
   *
   * @param packageClass класс пакета
   * @param needInitialize - means to execute initialize() method for package
   *
   * @return экземпляр пакета
   */
  public <T extends ru.fentetec.platform.core.runtime.type.Package> T getPackage(Class<T> packageClass, boolean needInitialize) {
    return getPackage(packageClass, null, needInitialize);
  }

  private static IPackageFactory packageFactory = ServiceUtils.lookup(IPackageFactory.class, null, false);

  /**
   * Получение пакета.
   *
   * Подразумевается, что пакет, уже используемый в ходе текущего сеанса, будет возвращен повторно.
   * Таким образом, для всех пакетов обеспечивается application scope.
   *
   * Парметр needInitialize задает необходимость инициализации пакета сразу после создания - в тех случаях,
   * когда не требуется вызов функции инициализации, он может быть подавлен.
   *
   * @param packageClass класс пакета
   *
   * @param instanceSupplier - поставщик экземпляров пакетов. Используется, если фабрика пакетов не создала экземпляр;
   * если передан null, экземпляр создается через конструктор по умолчанию.
   * @param needInitialize - means to execute initialize() method for package
   *
   * @return экземпляр пакета
   */
  public <T extends ru.fentetec.platform.core.runtime.type.Package> T getPackage(Class<T> packageClass, Supplier<T> instanceSupplier, boolean needInitialize) {
    T pkg;
    boolean isNewPkg = false;
    try {
      if (usedPackages == null) {
        usedPackages = getPackages();
      }

      // Transient packages live in the operation context while one is established, so they are not
      // kept across operations. Without an operation context they fall through to the session map
      // and are stored there below.
      if (ITransientPackage.class.isAssignableFrom(packageClass) && OperationContext.isEstablished()) {
        pkg = OperationContext.get().getPackage(packageClass);
      } else {
        // A package already in the session map is returned as is. Whether it was created with or
        // without initialization, needInitialize is ignored for it.
        pkg = packageClass.cast(usedPackages.get(packageClass.getName()));
      }

      if (pkg == null) {
        isNewPkg = true;

        // The factory lookup may yield null; creation then falls back to the supplier or the
        // constructor.
        if (packageFactory != null) {
          // The factory may change the initialization decision through this flag. Its final value,
          // not the caller's, decides whether initialize() runs below.
          AtomicBoolean needInit = new AtomicBoolean(needInitialize);
          pkg = packageFactory.create(packageClass, needInit);
          needInitialize = needInit.get();
        }

        // Used when there is no factory or the factory returned null. Without a supplier the class
        // needs an accessible no-argument constructor; otherwise the failure is wrapped by the
        // generic handler.
        if (pkg == null) {
          pkg = instanceSupplier == null ? packageClass.newInstance() : instanceSupplier.get();
        }

        // Every new package takes the session's current marking. removePackages(false) later
        // deinitializes only packages whose flag is false.
        pkg.setSessionScope(isMarkPackagesWithSessionScope());

        if (pkg instanceof ITransientPackage) {
          if (OperationContext.isEstablished())
            OperationContext.get().trackPackage(packageClass.getName(), pkg);
          else {
            LOG.warn("No operation context for transient package " + pkg.getClass().getName() + ", use as persistent.");
            usedPackages.put(packageClass.getName(), pkg);
          }
        } else {
          usedPackages.put(packageClass.getName(), pkg);
        }
      } else if (pkg instanceof OperationAware) {
        ((OperationAware)pkg).prepareOperation();
      }
    } catch (ClassCastException e) {
      // A ClassCastException anywhere in this try block, most likely from the casts above when a
      // stored package was built from a different class definition than the one requested, is
      // handled as stale package state. The business-application-bundle listeners are notified,
      // every package held by the session is dropped without deinitialize, and a
      // CoreRuntimeException with code -4068 is thrown. That exception is raised from the catch
      // clause, so the generic handler below does not wrap it again.
      BusinessApplicationBundleUpdatedEvent event = new BusinessApplicationBundleUpdatedEvent();
      for (BusinessApplicationBundleUpdatedEventListener listener :
          EventListeners.get().getBusinessApplicationBundleUpdatedEventListeners()) {
        listener.onBusinessApplicationBundleUpdated(event);
      }

      // reset session to prevent restoration of old binary version of packages in existing (has been upgraded) sessions
      usedPackages.clear();
      throw new CoreRuntimeException(
        "existing state of packages has been discarded",
        -4068,
        "Текущее состояние пакетов было сброшено."
      );

    } catch (Exception e) {
      // CoreRuntimeExceptions are rethrown unchanged so their codes and messages are not wrapped
      // twice. Everything else, checked exceptions included, is wrapped.
      if (e instanceof CoreRuntimeException) {
        throw (CoreRuntimeException)e;
      }
      throw new CoreRuntimeException(e);
    }

    // initialize() runs only after the package is registered. A nested getPackage for the same
    // class made during initialization therefore gets this instance instead of creating a second
    // one. If initialize() throws, the instance stays registered and later calls return it without
    // initializing it again.
    if (isNewPkg && needInitialize) {
      try {
        pkg.initialize();
      } catch (Exception e) {
        if (e instanceof CoreRuntimeException) {
          throw (CoreRuntimeException)e;
        }
        throw new CoreRuntimeException(e);
      }
    }

    return pkg;
  }

  private Map<String, ru.fentetec.platform.core.runtime.type.Package> getPackages() {
    // The map is created on first use and stored as a plain, non-replicated attribute.
    // getAdmServices and getSrvServices follow the same rule.
    Map<String, ru.fentetec.platform.core.runtime.type.Package> packages = getSessionAttribute(Map.class, ATTRIBUTE_PACKAGES);
    if (packages == null) {
      packages = new HashMap<String, ru.fentetec.platform.core.runtime.type.Package>();
      setSessionAttribute(ATTRIBUTE_PACKAGES, packages);
    }
    return packages;
  }

  /**
   * Список имен используемых в ходе текущего сеанса пакетов.
   *
   * @return Набор имен пакетов, используемых в сеансе в текущий момент времени
   */
  public Collection<String> getUsedPackageNames() {
    // This is a read-only live view of the stored package names. Transient packages tracked by the
    // operation context are not included.
    return Collections.unmodifiableCollection(getPackages().keySet());
  }

  /**
   * Финализация пакетов (метод deinitialize()) при завершении операции / сеанса.
   */
  public void removePackages() {
    removePackages(false);
  }

  public void removePackages(boolean forceRemove) {
    // This does nothing unless clearing is enabled or forced. A forced call deinitializes every
    // package; otherwise session-scoped ones are kept. If deinitialize throws, iteration stops and
    // the remaining packages stay in the map.
    if (!needRemovePackages && !forceRemove) return;
    Iterator<Map.Entry<String, ru.fentetec.platform.core.runtime.type.Package>> i = usedPackages.entrySet().iterator();
    while (i.hasNext()) {
      Map.Entry<String, ru.fentetec.platform.core.runtime.type.Package> pkg = i.next();
      // при принудительном удалении удаляются все пакеты, иначе только пакеты без сессионной области жизни
      if (pkg != null && (forceRemove || !pkg.getValue().isSessionScope())) {
        pkg.getValue().deinitialize();
        i.remove();
      }
    }
  }

  public Map<Database, AppAdm> getAdmServices() {
    Map<Database, AppAdm> services = getSessionAttribute(Map.class, ATTRIBUTE_ADM_SERVICES);
    if (services == null) {
      services = new HashMap<Database, AppAdm>();
      setSessionAttribute(ATTRIBUTE_ADM_SERVICES, services);
    }
    return services;
  }

  public Map<Database, AppSrv> getSrvServices() {
    Map<Database, AppSrv> services = getSessionAttribute(Map.class, ATTRIBUTE_SRV_SERVICES);
    if (services == null) {
      services = new HashMap<Database, AppSrv>();
      setSessionAttribute(ATTRIBUTE_SRV_SERVICES, services);
    }
    return services;
  }

  public void login(String userName, String userPassword, String clientInfo, boolean canKillSessions, boolean
      monitorSession, boolean loginByCert) throws PasswordExpiredException, SessionLimitExceededException {
    authenticate(userName, userPassword, clientInfo, loginByCert);
    // A monitor session only sets the monitor flag; it does not open database sessions and does
    // not use canKillSessions.
    if (monitorSession) {
      registerMonitorSession();
    } else {
      registerSession(canKillSessions);
    }
  }

  public void login(String userName, String userPassword, String clientInfo, boolean canKillSessions, boolean
      monitorSession) throws PasswordExpiredException, SessionLimitExceededException {
    login(userName, userPassword, clientInfo, canKillSessions, monitorSession, false);
  }

  /**
   * Аутентификация текущего пользователя.
   *
   * @param userName логин
   * @param userPassword пароль
   * @throws PasswordExpiredException срок действия пароля пользователя истек
   * @throws CoreRuntimeException другая ошибка аутентификации
   */
  public void authenticate(String userName, String userPassword, String clientInfo, boolean loginByCert) throws
      PasswordExpiredException, CoreRuntimeException {
    BasicAuthenticator authenticator = new BasicAuthenticator(userName, userPassword, clientInfo, loginByCert);
    try {
      authenticate(authenticator);
    } catch (SpecificAuthenticationException e) {
      // An expired password is surfaced as the authenticator's own exception and is kept in the
      // session for getAuthException().
      PasswordExpiredException exception = authenticator.getSpecificException();
      setAuthException(exception);
      throw exception;
    }
  }

  public void authenticate(User user) throws CoreRuntimeException {
    UserAuthenticator authenticator = new UserAuthenticator(user);
    try {
      authenticate(authenticator);
    } catch (SpecificAuthenticationException e) {
      throw recreateAndSaveAuthenticationError(e);
    }
  }

  public void authenticate(Subject subject) throws CoreRuntimeException {
    SubjectAuthenticator authenticator = new SubjectAuthenticator(subject);
    try {
      authenticate(authenticator);
    } catch (SpecificAuthenticationException e) {
      throw recreateAndSaveAuthenticationError(e);
    }
  }

  public byte[] authenticate(byte[] authorizationMessage, String clientInfo) throws CoreRuntimeException {
    NTLMProtocolAuthenticator authenticator =
        new NTLMProtocolAuthenticator(getAuthenticationContext(), authorizationMessage);
    // The handshake context is taken and cleared before the attempt, so a failed round never
    // leaves an old context behind. A null return means authentication finished. Otherwise the
    // returned bytes are the challenge for the next round, and the context needed for it has been
    // saved again.
    setAuthenticationContext(null);
    try {
      // The auto-logon license is checked in addition to the general license check done inside
      // authenticate.
      LicensingDataAccess.getInstance().checkAutoLogonLicense();
      authenticate(authenticator);
      return null;
    } catch (SpecificAuthenticationException e) {
      NTLMProtocolAuthenticationException exception = authenticator.getSpecificException();
      setAuthenticationContext(exception.getContext());
      return exception.getType2Message();
    }
  }

  private void authenticate(IAuthenticator authenticator) throws SpecificAuthenticationException,
      CoreRuntimeException {
    LicensingDataAccess.getInstance().checkLicense();
    // The license is checked before any credentials are examined, and a stale authentication error
    // from an earlier attempt is cleared first.
    try {
      setAuthException(null);
      User user = authenticator.authenticate();
      if (user == null) {
        throw new Exception("Пользователь не зарегистрирован в системе!");
      }
      // The administrator flag is set before the user is stored, so the stored (possibly
      // replicated) user object already carries it.
      setAdministrator(user);
      setAuthenticatedUser(user);
    } catch (SpecificAuthenticationException e) {
      throw e;
    } catch (Exception e) {
      throw recreateAndSaveAuthenticationError(e);
    }
  }

  public void setAdministrator(User user) {
    user.setAdministrator(SecurityDataAccess.getInstance().checkAdministratorRights(user));
  }

  private CoreRuntimeException recreateAndSaveAuthenticationError(Exception e) {
    CoreRuntimeException exception = new CoreRuntimeException(e);
    setAuthException(exception);
    return exception;
  }

  private NTLMProtocolAuthenticationContext getAuthenticationContext() {
    return getSessionAttribute(NTLMProtocolAuthenticationContext.class, ATTRIBUTE_AUTHENTICATION_CONTEXT);
  }

  private void setAuthenticationContext(NTLMProtocolAuthenticationContext context) {
    setSessionAttribute(ATTRIBUTE_AUTHENTICATION_CONTEXT, context);
  }

  /**
   * Регистрация сессии.
   *
   * @throws SessionLimitExceededException предел сессий
   * @throws CoreRuntimeException другая ошибка регистрации сессии
   */
  public void registerSession(boolean canKillSessions) throws SessionLimitExceededException, CoreRuntimeException {
    registerSession(canKillSessions, null);
  }

  public void registerSession(boolean canKillSessions, Properties properties) throws SessionLimitExceededException,
      CoreRuntimeException {
    try {
      // Without an authenticated user this throws IllegalStateException, which reaches the caller
      // wrapped in CoreRuntimeException.
      User user = getAuthenticatedUser();
      if (LOG.isInfoEnabled()) {
        LOG.info("Starting session for user " + user.getName());
      }
      // Sessions are opened in the databases first. The transaction context is reset, the required
      // initialization level is lowered to light, and the user-context initializers run only after
      // all opens succeed.
      registerUser(user, canKillSessions, properties);
      OperationContext.get().resetTransactionContext();
      ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.LIGHT_INITIALIZATION);
      fireInitContext();
    } catch (SessionLimitExceededException e) {
      throw e;
    } catch (Exception e) {
      throw new CoreRuntimeException(e);
    }
  }

  public void registerMonitorSession() throws CoreRuntimeException {
    try {
      User user = getAuthenticatedUser();
      if (LOG.isInfoEnabled()) {
        LOG.info("Starting monitor session for user " + user.getName());
      }
      setMonitorSession();
    } catch (Exception e) {
      throw new CoreRuntimeException(e);
    }
  }

  public void releaseFormConnectionHolding() {
    // создали форму удержали
    if (!checkConnectionHolding(ConnectionHoldingEvents.METHOD_FORM))
      return;

    // закрыли форму, отпустили
    setConnectionHolding(SessionContext.ConnectionHoldingEvents.METHOD_FORM, false);

    // Если больше нечего удерживать, выставим таймаут
    if (!OperationContext.get().hasSessionConnectionHolding()) {
      // The close delay is reset only when no other holding event remains active.
      OperationContext.get().resetCloseDelayTime();
    }
  }

  public void logout() {
    // Logout proceeds in this order: listeners are notified and cleared, all packages are
    // force-deinitialized, the long transaction is deactivated, the transaction context is reset,
    // and the admin sessions are closed. Only then is the backend state wiped. A failure in
    // AppAdm.closeAll() is rethrown before the reset, so the backend and items are left intact in
    // that case.
    Set<ILogoutListener> logoutListeners = getLogoutListeners();
    if (logoutListeners != null) {
      for (ILogoutListener logoutListener : logoutListeners) {
        logoutListener.onLogout();
      }
      logoutListeners.clear();
    }

    OperationContext.get().resetCloseDelayTime();

    // принудительное удаление всех пакетов сессии
    removePackages(true);

    // Завершить долгую транзакцию
    if ((hasLongTransaction())) {
      endLongTransaction();
    }

    OperationContext.get().resetTransactionContext();

    try {
      AppAdm.closeAll();
    } catch (Exception e) {
      throw new CoreRuntimeException(e);
    }

    backend.reset();
    // Items are dropped without store(), so any unsaved item state is discarded on logout.
    usedItems.clear();

    // backend.reset() dropped the stored package map. Re-reading it puts a fresh map back into the
    // backend, so this field does not keep pointing at the discarded one.
    usedPackages = getPackages();
  }

  private void registerUser(User user, boolean canKillSessions, Properties properties) throws Exception {
    // Only admin services that exist and are not yet open are opened. If any database fails, every
    // service opened by this call is closed quietly and the first recorded exception is thrown.
    // Services that were already open stay open.
    List<AppAdm> opened = Collections.synchronizedList(new ArrayList<>());
    List<Exception> exs = Collections.synchronizedList(new ArrayList<>());
    CDAContainer.get().getAllDatabases().forEach(db -> {
      AppAdm adm = AppAdm.get(db);
      if (adm != null && !adm.isOpened()) {
        try {
          adm.setProperties(properties);
          adm.open(user, canKillSessions);
          opened.add(adm);
        } catch (Exception e) {
          exs.add(e);
        }
      }
    });
    if (exs.isEmpty() == false) {
      opened.forEach(AppAdm::closeQuietly);
      throw exs.get(0);
    }
  }

  public static void fireInitContext() {
    for (UserContextInitializer initializer : UserContextInitializer.Holder.getInstances()) {
      initializer.initializeContext();
    }
  }

  /**
   * Установка аутентифицированного пользователя.
   */
  protected void setAuthenticatedUser(ru.fentetec.platform.core.container.security.orm.User user) {
    setSerializableSessionAttribute(ATTRIBUTE_USER, user);
  }

  /**
   * Получение аутентифицированного пользователя.
   */
  public User getAuthenticatedUser() throws IllegalStateException {
    User user = getSessionAttribute(ru.fentetec.platform.core.container.security.orm.User.class, ATTRIBUTE_USER);
    if (user == null) {
      // Reaching this means the session has no user: never logged in, or logged out.
      throw new IllegalStateException("Сессия закрыта. Зайдите заново.");
    }

    return user;
  }

  /**
   * Получение имени аутентифицированного пользователя.
   */
  public String getAuthenticatedUserName() throws IllegalStateException {
    return getAuthenticatedUser().getUserName();
  }

  /**
   * Проверка факта аутентификации пользователя.
   */
  public boolean isAuthenticated() {
    return hasSessionAttribute(ATTRIBUTE_USER);
  }

  public <T> void setUserLoginHistory(List<T> userLoginHistory) {
    setSessionAttribute(ATTRIBUTE_USER_LOGIN_HISTORY, userLoginHistory);
  }

  public <T> List<T> getUserLoginHistory() {
    return getSessionAttribute(List.class, ATTRIBUTE_USER_LOGIN_HISTORY);
  }

  public <T> void setColumnsList(String viewID, List<T> columnsList) {
    setSessionAttribute(ATTRIBUTE_COLUMNS_LIST_PREFIX + viewID, columnsList);
  }

  public List getColumnsList(String viewID) {
    return getSessionAttribute(List.class, ATTRIBUTE_COLUMNS_LIST_PREFIX + viewID);
  }

  public void setViewDataColumnsDescription(String viewID,
                                            ViewDataColumnsDescription viewDataColumnsDescription) {
    setSessionAttribute(ATTRIBUTE_VIEW_DATA_COLUMNS_DESCRIPTION_PREFIX + viewID, viewDataColumnsDescription);
  }

  public ViewDataColumnsDescription getViewDataColumnsDescription(String viewID) {
    return getSessionAttribute(ViewDataColumnsDescription.class, ATTRIBUTE_VIEW_DATA_COLUMNS_DESCRIPTION_PREFIX + viewID);
  }

  /**
   * Получить НЛС параметр для текущей сессии (с использованием кэша сессии).
   * @param paramName - имя параметра
   * @return значение параметра
   */
  public String getNlsParameter(String paramName) {
    return getNlsParameter(paramName, false);
  }

  /**
   * Получить НЛС параметр для текущей сессии.
   * @param paramName - имя скоррелированное с именем колонки в view NLS_SESSION_PARAMETERS
   * @param needRefreshFromDB - признак необходимости обновить кэш из базы.
   * @return значение параметра или null, если пользователь не аутентифицирован
   */
  public String getNlsParameter(String paramName, boolean needRefreshFromDB) {
    // Before authentication no lookup is made and null is returned.
    if (!isAuthenticated())
      return null;
    String key = ATTRIBUTE_NLS_PREFIX + paramName;
    String value = getSessionAttribute(String.class, key);
    // если параметр не найден в сессии или обновляется по требованию
    if (value == null || needRefreshFromDB) {
      value = SystemDataAccess.getInstance().getNlsParameterValue(paramName,
          SystemDataAccess.NlsSource.USER);
      setSerializableSessionAttribute(key, value);
    }
    return value;
  }

  /* NLS параметры базы кэшируются в сессии. */
  public String getNlsDbParameter(String paramName) {
    if (!isAuthenticated())
      return null;

    String key = ATTRIBUTE_NLS_DB_PREFIX + paramName;
    String value = getSessionAttribute(String.class, key);
    // если параметр не найден в сессии - грузим его из БД
    if (value == null) {
      value = SystemDataAccess.getInstance().getNlsParameterValue(paramName,
          SystemDataAccess.NlsSource.DATABASE);
      setSerializableSessionAttribute(key, value);
    }
    return value;
  }

  public void putSystemContextItem(String attribute, String value) {
    putContextItem(IBS_SYSTEM_NAMESPACE, attribute, value);
  }

  /**
   * Обновление в сессии значения контекстной переменной CHANGE_MODEL
   */
  public void updateChangeModelContextItem() {
    SysContextAttribute attribute = SystemDataAccess.getInstance().getSysContextAttribute(
      IBS_SYSTEM_NAMESPACE, ATTR_CHANGE_MODEL);
    // An existing cached attribute object keeps its identity and only takes the fresh value.
    // Otherwise the attribute read from the database is cached.
    getSysContext().compute(getSysContextKey(IBS_SYSTEM_NAMESPACE, ATTR_CHANGE_MODEL), (k, v) -> {
      if (v == null)
        return attribute;
      v.setValue(attribute.getValue());
      return v;
    });
  }

  public void putChangeModelContextItem(String value) {
    putSystemContextItem(ATTR_CHANGE_MODEL, value);
  }

  public String getChangeModelContextItem() {
    return getContextItem(IBS_SYSTEM_NAMESPACE, ATTR_CHANGE_MODEL);
  }

  public void putContextItem(String namespace, String attribute, String value) {
    if (namespace == null) {
      throw new IllegalArgumentException("Context namespace cannot be null");
    }
    if (attribute == null) {
      return;
    }

    namespace = namespace.toUpperCase();
    // Names are upper-cased before the key is built, so "my_ns"/"flag" and "MY_NS"/"FLAG" both
    // address the key "MY_NS.FLAG". A null namespace is rejected, while a null attribute is
    // silently ignored.
    attribute = attribute.toUpperCase();

    Map<String, SysContextAttribute> sysContext = getSysContext();
    String key = getSysContextKey(namespace, attribute);
    SysContextAttribute contextAttribute = sysContext.get(key);
    if (contextAttribute == null) {
      contextAttribute = new SysContextAttribute(namespace, attribute);
      sysContext.put(key, contextAttribute);
    }

    contextAttribute.setValue(value);
  }

  // Это основной метод чтения context-параметра.
  public String getContextItem(String namespace, String attribute) {
    if (namespace == null) {
      throw new IllegalArgumentException("Context namespace cannot be null");
    }
    if (attribute == null) {
      return null;
    }

    namespace = namespace.toUpperCase();
    // Case is normalized the same way as in putContextItem, so reads find what was written in any
    // case.
    attribute = attribute.toUpperCase();

    Map<String, SysContextAttribute> sysContext = getSysContext();
    String key = getSysContextKey(namespace, attribute);
    SysContextAttribute contextAttribute = null;
    // Если значения кэшируемые, то попробуем сначала найти их в кэше
    if (isContextCached(namespace)) {
      // находим контекст в кэше
      contextAttribute = sysContext.get(key);
    }
    if (contextAttribute == null) {
      // Values found here are cached under "NAMESPACE.ATTRIBUTE", USERENV values included. USERENV
      // entries are still looked up again on every read because isContextCached excludes them from
      // the lookup above.
      if (IBS_USER_NAMESPACE.equals(namespace)) {
        // A missing user-namespace attribute is cached with no value and is not looked up in the
        // database. getUserContextItem then falls back to the system settings.
        contextAttribute = new SysContextAttribute(namespace, attribute);
      } else if (IBS_SYSTEM_NAMESPACE.equals(namespace)) {
        if (attribute.equalsIgnoreCase(ATTR_ID)) {
          // The session id is returned directly and never cached.
          return OperationContext.get().getSessionId().toString();
        } else if (attribute.equalsIgnoreCase(ATTR_USR)) {
          contextAttribute = new SysContextAttribute(namespace, attribute);
          contextAttribute.setValue(get().getAuthenticatedUserName());
        } else if (attribute.equalsIgnoreCase(ATTR_USER)) {
          contextAttribute = new SysContextAttribute(namespace, attribute);
          contextAttribute.setValue(get().getAuthenticatedUserName());
        } else if (attribute.equalsIgnoreCase(ATTR_ADMIN)) {
          contextAttribute = new SysContextAttribute(namespace, attribute);
          contextAttribute.setValue(get().getAuthenticatedUser().isAdministrator() ? "1" : "0");
        } else if (attribute.equalsIgnoreCase(ATTR_CHANGE_MODEL)) {
          contextAttribute = new SysContextAttribute(namespace, attribute);
          // CHANGE_MODEL reads as "0" until a value is stored or refreshed by
          // updateChangeModelContextItem.
          contextAttribute.setValue("0");
        } else {
          contextAttribute = SystemDataAccess.getInstance().getSysContextAttribute(namespace, attribute);
        }
      } else if (USERENV_NAMESPACE.equalsIgnoreCase(namespace)) {
        if (attribute.equalsIgnoreCase(ATTR_BG_JOB_ID)) {
          Object bgJobIDAttribute = OperationContext.get().getAttribute(ATTR_BG_JOB_ID);
          // Only the String "0" in the operation attribute yields "0"; any other value or its
          // absence yields null.
          boolean isJobContext = bgJobIDAttribute != null
              && bgJobIDAttribute instanceof String
              && ((String) bgJobIDAttribute).equals("0");
          contextAttribute = new SysContextAttribute(namespace, attribute);
          contextAttribute.setValue(isJobContext ? "0" : null);
        } else {
          contextAttribute = SystemDataAccess.getInstance().getSysContextAttribute(namespace, attribute);
        }
      } else {
        // Чтение обычных атрибутов.
        contextAttribute = SystemDataAccess.getInstance().getSysContextAttribute(namespace, attribute);
      }
      // кэшируем значение
      sysContext.put(key, contextAttribute);
    }
    return contextAttribute.getValue();
  }
  
  private boolean isContextCached(String namespace){
    if (USERENV_NAMESPACE.equalsIgnoreCase(namespace)) {
      return false;
    }
    return true;
  }

  public void removeContextItem(String namespace, String attribute) {
    if (namespace == null) {
      throw new IllegalArgumentException("Context namespace cannot be null");
    }
    if (attribute == null) {
      return;
    }

    namespace = namespace.toUpperCase();
    attribute = attribute.toUpperCase();

    Map<String, SysContextAttribute> sysContext = getSysContext();
    String key = getSysContextKey(namespace, attribute);
    sysContext.remove(key);
  }

  public void removeGlobalContextItem(String attribute) {
    removeContextItem(IBS_GLOBAL_NAMESPACE, attribute);
  }

  public boolean getContextItemFlag(String namespace, String attribute) {
    String value = getContextItem(namespace, attribute);
    // Only the exact string "1" counts as set. Null and any other value read as false.
    return "1".equals(value);
  }

  public String getUserContextItem(String attribute) {
    return getUserContextItem(attribute, true);
  }

  public String getUserContextItem(String attribute, boolean getSystemSettingDefault) {
    String value = getContextItem(IBS_USER_NAMESPACE, attribute);
    if (value == null && getSystemSettingDefault) {
      LOG.debug("Attribute " + attribute + " not found in owner's context, using system setting");
      value = GlobalSettings.get().getSystemSettingsValue(attribute);
    }
    return value;
  }

  public void putUserContextItem(String attribute, String value) {
    putContextItem(IBS_USER_NAMESPACE, attribute, value);
  }

  /**
   * Установка значения глобальной переменной контекста сеанса.
   *
   * @param attribute - название переменной
   * @param value - значение переменной
   */
  public void putGlobalContextItem(String attribute, String value){
    putContextItem(IBS_GLOBAL_NAMESPACE, attribute, value);
  }

  public String getOptionsContextItem(String attribute) {
    return getContextItem(IBS_OPTIONS_NAMESPACE, attribute);
  }

  public String getUserEnvContextItem(String attribute) {
    return getContextItem(USERENV_NAMESPACE, attribute);
  }

  public void uploadUserContextItems(Connection connection) {
    // Connections that do not expose a ConnectionContext are skipped silently. The two upload
    // methods differ only in the flag passed to upload.
    ConnectionService.unwrap(connection, ConnectionContext.class)
        .ifPresent(c -> c.upload(getSysContext(), false));
  }

  public void uploadAllUserContextItems(Connection connection) {
    ConnectionService.unwrap(connection, ConnectionContext.class)
        .ifPresent(c -> c.upload(getSysContext(), true));
  }

  public void downloadUserContextItems(Connection connection) {
    ConnectionService.unwrap(connection, ConnectionContext.class).ifPresent(c -> {
      Map<String, SysContextAttribute> dwnlContext = c.download();
      Map<String, SysContextAttribute> sysContext = getSysContext();
      // Downloaded attributes replace session entries with the same key. Entries absent from the
      // download are kept.
      for (SysContextAttribute contextAttribute : dwnlContext.values()) {
        String key = getSysContextKey(
            contextAttribute.getNamespace(),
            contextAttribute.getName()
        );
        sysContext.put(key, contextAttribute);
      }
    });
  }

  /**
   * Проверка существования долгой транзакции при вызове Core1 - метода.
   * Если ее нет - метод должен открыть ее.
   */
  protected void checkLongTransaction() {
    // This runs only when no transaction object exists. If a key was found but the table no longer
    // holds that transaction, a new one is created here and its key overwrites the old one.
    if (longTransaction == null) {
      initLongTransaction();
      backend.putAttribute(
          "LongTransactionTable.key",
          longTransaction.getKey()
      );

      OperationContext.get().setLongTransaction(longTransaction);
    }
  }

  /**
   * Открытие сквозной транзакции, с которой надо работать до конца бизнес-операции.
   * <p/>
   * Если транзакции нет, она создается; затем транзакция помечается активной.
   * В виртуальной сессии открытие запрещено.
   */
  public void beginLongTransaction() throws IllegalStateException {
    // Virtual sessions may not open long transactions. The check runs before anything is created
    // or stored.
    if (isVirtualSession()) {
      throw new IllegalStateException("Нельзя открывать длинную транзакцию в виртуальной сессии.");
    }
    checkLongTransaction();
    longTransaction.setActive(true);
  }

  /**
   * Запомнить "точку сохранения" в долгой транзакции.
   *
   * @param savePoint - "точка сохранения"
   */
  public void setSavePoint(Integer savePoint) {
    if (longTransaction != null) {
      longTransaction.setSavePoint(savePoint);
    }
  }

  /**
   * Узнать "точку сохранения" долгой транзакции.
   *
   * @return "точка сохранения" или null, если долгой транзакции нет
   */
  public Integer getSavePoint() {
    return longTransaction == null ? null : longTransaction.getSavePoint();
  }

  /**
   * Закрытие долгой транзакции: транзакция помечается неактивной.
   */
  public void endLongTransaction() {
    if (longTransaction != null) {
      // The transaction is only marked inactive. The object and its backend key remain, so the
      // next beginLongTransaction reuses the same transaction instead of creating one.
      longTransaction.setActive(false);
    }
  }

  public LongTransaction getLongTransaction() {
    return longTransaction;
  }

  /**
   * Создание новой долгой транзакции.
   */
  protected void initLongTransaction() {
    longTransaction = LongTransactionTable.getInstance().createLongTransaction(TRANSACTION_FACTORY);
  }

  /**
   * Определение признака сессии наблюдения (мониторинга).
   */
  public boolean isMonitorSession() {
    Boolean flag = getSessionAttribute(Boolean.class, ATTRIBUTE_MONITOR_FLAG);
    return flag != null && flag;
  }

  public boolean isBadSession() {
    Boolean flag = getSessionAttribute(Boolean.class, ATTRIBUTE_BAD_SESSION);
    return flag != null && flag;
  }

  public void setBadSession(boolean badSession) {
    setSerializableSessionAttribute(ATTRIBUTE_BAD_SESSION, badSession);
  }

  /**
   * Выставить флаг extraLogging для данной сессии
   * Если флаг extraLogging установлен, то в логах появляется расширенная диагностическая информация.
   */
  @Deprecated
  public void setExtraLogging() {
    setSerializableSessionAttribute(ATTRIBUTE_EXTRA_LOGGING_FLAG, true);
  }

  /**
   * Проверить флаг extraLogging данной сессии
   * Если флаг extraLogging установлен, то в логах появляется расширенная диагностическая информация.
   */
  @Deprecated
  public boolean isExtraLogging() {
    try {
      Boolean flag = getSessionAttribute(Boolean.class, ATTRIBUTE_EXTRA_LOGGING_FLAG);
      // An IllegalStateException while reading the flag is treated as the flag being off.
      return flag != null && flag;
    } catch (IllegalStateException e) {
      return false;
    }
  }

  /**
   * Дополнительный шаг завершения работы с сессией при очередном обращении к контексту.
   */
  void onOperationFinished() {
    // Централизованная выгрузка контекстных объектов, время выгрузки которых ментально привязывается к моменту
    // "окончания операции".
    for (ContextItem item : usedItems.values()) {
      // Items write their state back to the backend here. Changes made to an item after this call
      // stay in memory until the next operation finishes.
      item.store();
    }
  }
  public void saveAppAdmState(String key, AppAdm adm) {
    if (key == null || key.isEmpty()) {
      LOG.warn("url of RDMS is not initialized or not defined in app service");
    }
    // The key prefixes the fixed suffixes, for example "db1" gives
    // "db1_connection_service_session_id_key". An empty or null key is only logged and still used
    // as the prefix. These values go through the replicating path.
    setSerializableSessionAttribute(key + "_" + SESSION_ID_KEY, adm.getSessionId());
    setSerializableSessionAttribute(key + "_" + SESSION_USER_KEY, adm.getUser());
    setSerializableSessionAttribute(key + "_" + SESSION_LOGON_TIME_KEY, adm.getSessionLogonTime());
  }

  public Long restoreAppAdmSessionId(String key) {
    // The restore methods read through SessionContext.get(), the context bound to the current
    // operation, not necessarily this instance.
    return get().getSessionAttribute(Long.class, key + "_" + SESSION_ID_KEY);
  }

  public User restoreAppAdmUser(String key) {
    return get().getSessionAttribute(User.class, key + "_" + SESSION_USER_KEY);
  }

  public Long restoreAppAdmSessionLogonTime(String key) {
    return get().getSessionAttribute(Long.class, key + "_" + SESSION_LOGON_TIME_KEY);
  }

  /**
   * Установка атрибута пользователя в контекст сессии.
   *
   * @param namespace идентификатор пространства имен (рекомендуется использовать java qname - например,
   * com.example.foo)
   * @param name идентификатор атрибута в пределах пространства имен
   * @param value значение атрибута
   * @param <T> тип атрибута
   */
  public <T> void setSessionAttribute(String namespace, String name, T value) {
    // Namespaced attributes share one map per namespace under "user.attributes." plus the
    // namespace. The map is mutated in place after it has been stored, and it is not put on the
    // replicating path.
    Map<String, T> map = getSessionAttribute(Map.class, ATTRIBUTE_USER_ATTRIBUTES + namespace);
    if (map == null) {
      map = new HashMap<String, T>();
      setSessionAttribute(ATTRIBUTE_USER_ATTRIBUTES + namespace, map);
    }
    map.put(name, value);
  }

  /**
   * Получение атрибута пользователя из контекста сессии.
   *
   * @param namespace идентификатор пространства имен (рекомендуется использовать java qname - например,
   * com.example.foo)
   * @param name идентификатор атрибута в пределах пространства имен
   * @param <T> тип атрибута
   *
   * @return значение атрибута
   */
  public <T> T getSessionAttribute(String namespace, String name) {
    Map<String, T> map = getSessionAttribute(Map.class, ATTRIBUTE_USER_ATTRIBUTES + namespace);
    if (map == null) {
      return null;
    }

    return map.get(name);
  }

  /**
   * Установка сериализуемого значения в переменную контекста сессии.
   *
   * Сделано для поддержки кластера, в рамках которого имеет место сериализация контекста.
   * Для хранения служебных переменных, "живущих" на уровне контекста сеанса, рекомендуется использовать более простой в части
   * неимения дополнительных ограничений на тип переменной метод {@link #setSessionAttribute}.
   *
   * @see SessionContext#setSessionAttribute(String, Object)
   *
   * @param attributeName название переменной
   * @param value           значение переменной
   * @param <T>             тип переменной
   */
  public <T extends Serializable> void setSerializableSessionAttribute(String attributeName, T value) {
    // Replicable backends receive the value through their replicating call. Other backends store
    // it like any attribute.
    if (backend instanceof ContextBackend.Replicable) {
      ((ContextBackend.Replicable)backend).putReplicatedAttribute(attributeName, value);
    } else {
      backend.putAttribute(attributeName, value);
    }
  }

  /**
   * Установка значения переменной контекста сессии.
   *
   * @see SessionContext#setSerializableSessionAttribute(String, Serializable)
   *
   * @param attributeName название переменной
   * @param value           значение переменной
   * @param <T>             тип переменной
   */
  public <T> void setSessionAttribute(String attributeName, T value) {
    backend.putAttribute(attributeName, value);
  }

  /**
   * Получение значения из контекста сессии.
   *
   * @param attributeName название переменной
   * @param <T> тип переменной
   *
   * @return значение переменной
   */
  public <T> T getSessionAttribute(Class<T> c, String attributeName) {
    // A stored value of a different type makes the cast throw ClassCastException.
    return c.cast(backend.getAttribute(attributeName));
  }

  protected boolean hasSessionAttribute(String attributeName) {
    return backend.hasAttribute(attributeName);
  }

  protected Map<String, SysContextAttribute> getSysContext() {
    Map<String, SysContextAttribute> sysContext = getSessionAttribute(Map.class, ATTRIBUTE_SYS_CONTEXT);
    if (sysContext == null) {
      sysContext = new HashMap<String, SysContextAttribute>();
      setSessionAttribute(ATTRIBUTE_SYS_CONTEXT, sysContext);
    }
    return sysContext;
  }

  public Map<String, SysContextAttribute> getSysContextMap() {
    return Collections.unmodifiableMap(getSysContext());
  }

  private String getSysContextKey(String namespace, String attribute) {
    return namespace + "." + attribute;
  }


  private void setMonitorSession() {
    setSerializableSessionAttribute(ATTRIBUTE_MONITOR_FLAG, true);
  }

  private void setAuthException(Exception e) {
    setSessionAttribute(ATTRIBUTE_AUTH_EXCEPTION, e);
  }

  public Exception getAuthException() {
    return getSessionAttribute(Exception.class, ATTRIBUTE_AUTH_EXCEPTION);
  }

  public void setMarkPackagesWithSessionScope(boolean value) {
    markPackagesWithSessionScope = value;
  }

  public boolean isMarkPackagesWithSessionScope() {
    return markPackagesWithSessionScope;
  }

  public Object getStatistics() {
    return getSessionAttribute(Object.class, ATTRIBUTE_STATISTICS);
  }

  public void setStatistics(Object statistics) {
    setSessionAttribute(ATTRIBUTE_STATISTICS, statistics);
  }

  public String getBusinessApplicationBundleVersion() {
    return getSessionAttribute(String.class, ATTRIBUTE_BUSINESS_APPLICATION_BUNDLE_VERSION);
  }

  public void setBusinessApplicationBundleVersion(String baBundleVersion) {
    setSessionAttribute(ATTRIBUTE_BUSINESS_APPLICATION_BUNDLE_VERSION, baBundleVersion);
  }

  public boolean inScriptsMode() {
    // These are fixed values here; subclasses may override them.
    return false;
  }

  public boolean inScriptsPlayMode() {
    return false;
  }

  public boolean getCommitAllowed() {
    return true;
  }

  public void addLogoutListener(ILogoutListener listener) {
    getLogoutListeners(true).add(listener);
  }

  private Set<ILogoutListener> getLogoutListeners() {
    return getLogoutListeners(false);
  }

  private Set<ILogoutListener> getLogoutListeners(boolean force) {
    // This returns null when no listener was ever added, unless force is set. logout relies on
    // that null check. Listeners are kept in a set, so adding an equal one twice has no effect.
    Set<ILogoutListener> logoutListeners = getSessionAttribute(Set.class, ATTRIBUTE_LOGOUT_LISTENERS);
    if (force && logoutListeners == null) {
      logoutListeners = new HashSet<ILogoutListener>();
      setSessionAttribute(ATTRIBUTE_LOGOUT_LISTENERS, logoutListeners);
    }
    return logoutListeners;
  }

  public String generateRandomId() {
    // One Random per session is kept as a plain attribute. The id is the decimal form of a signed
    // long and may start with "-".
    Random random = getSessionAttribute(Random.class, ATTRIBUTE_RANDOM);
    if (random == null) {
      random = new Random();
      setSessionAttribute(ATTRIBUTE_RANDOM, random);
    }
    return Long.toString(random.nextLong());
  }

  public String getIpAddress() {
    String value = getSessionAttribute(String.class, ATTRIBUTE_SYSTEM_NET_ADDRESS_IP);
    // Without a stored value, a fixed placeholder of spaces and dots is returned, never null.
    return (value != null ? value : DEFAULT_IP_ADDRESS);
  }

  public void setIpAddress(String ipAddress) {
    setSessionAttribute(SessionContext.ATTRIBUTE_SYSTEM_NET_ADDRESS_IP, ipAddress);
  }

  public String getMacAddress() {
    String value = getSessionAttribute(String.class, ATTRIBUTE_SYSTEM_NET_ADDRESS_MAC);
    return (value != null ? value : DEFAULT_MAC_ADDRESS);
  }

  public void setMacAddress(String macAddress) {
    setSessionAttribute(SessionContext.ATTRIBUTE_SYSTEM_NET_ADDRESS_MAC, macAddress);
  }

  public void setNetworkInformation(NetworkInformation networkInformation) {
    setSessionAttribute(ATTRIBUTE_CLIENT_NETWORK_INFORMATION, networkInformation);
    // The value is stored first, then pushed to the database session, then logged. A null value is
    // stored and the last two steps do nothing.
    setNetworkInformationDB(networkInformation);
    logNetworkInformation(networkInformation);
  }

  public void logNetworkInformation() {
    logNetworkInformation(getSessionAttribute(NetworkInformation.class, ATTRIBUTE_CLIENT_NETWORK_INFORMATION));
  }

  public void resetNetworkInformation() {
    // The stored information is applied again to the current database session without writing
    // another audit record.
    setNetworkInformationDB(getSessionAttribute(NetworkInformation.class, ATTRIBUTE_CLIENT_NETWORK_INFORMATION));
  }

  private void setNetworkInformationDB(NetworkInformation networkInformation) {
    //  защита от отсутствия networkInformation
    if (networkInformation == null)
      return;

    //  и от отсутствия сервиса сессий для текущей базы
    SessionService ss = AppAdm.getSessionService(OperationContext.get().getCurrentDatabase());
    if (ss != null) {
      ss.setNetworkInformation(OperationContext.get().getSessionId(), networkInformation);
    }
  }

  private void logNetworkInformation(NetworkInformation networkInformation) {
    if (networkInformation == null)
      return;

    if (GlobalSettings.get().isProxyMode()) {
      logNetworkInformationProxy(networkInformation);
    } else {
      // ЗАХОДИМ если мы не в прокси-режиме
      // Регистрация клиентских хостов
      AUDIT_SERVICE.registerNode(
          "REG_CLIENT",
          networkInformation.getClientName(),
          networkInformation.getClientIP(),
          networkInformation.getClientUser(),
          networkInformation.getModuleName()
      );

      // Терминальные серверы
      if ((networkInformation.getTerminalServerIP() != null) ||
          (networkInformation.getTerminalServerName() != null) ||
          (networkInformation.getTerminalServerUser() != null)) {
        AUDIT_SERVICE.registerNode(
            "REG_TERMSRV",
            networkInformation.getTerminalServerName(),
            networkInformation.getTerminalServerIP(),
            networkInformation.getTerminalServerUser(),
            null
        );
      }
      // The current operation transaction is committed after registration, which also commits any
      // other pending work in it.
      OperationContext.get().commitTransaction();
    }
  }

  /**
   * В режиме прокси регистрация клиентских и терминальных хостов
   * выполняется в базе отдельным блоком с собственным commit.
   */
  private static void logNetworkInformationProxy(NetworkInformation networkInformation) {
    if (networkInformation == null)
      return;
    try {
      Connection c = OperationContext.get().getCurrentConnection();
      String cName = networkInformation.getClientName();
      String cIp = networkInformation.getClientIP();
      String cUser = networkInformation.getClientUser();
      String cModuleName = networkInformation.getModuleName();
      String tsName = networkInformation.getTerminalServerName();
      String tsIp = networkInformation.getTerminalServerIP();
      String tsUser = networkInformation.getTerminalServerUser();
      // Terminal-server registration is added only if at least one of its three fields is present.
      // The bind positions 5 to 7 exist only in that case, so the block text and the setString
      // calls must change together.
      boolean hasTerminalServer = tsName != null || tsIp != null || tsUser != null;
      String sql = "begin ";
      sql += "$$$.nav.network_register_node('0', ?, ?, ?, ?);";
      if (hasTerminalServer) {
        sql += "$$$.nav.network_register_node('2', ?, ?, ?);";
      }
      sql += "commit; end;";
      PreparedStatement st = null;
      try {
        // The statement text passes through JDBCUtil.replaceOwner before it is prepared. The block
        // commits on its own.
        st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
        st.setString(1, cName);
        st.setString(2, cIp);
        st.setString(3, cUser);
        st.setString(4, cModuleName);
        if (hasTerminalServer) {
          st.setString(5, tsName);
          st.setString(6, tsIp);
          st.setString(7, tsUser);
        }
        st.executeUpdate();
      } finally {
        if (st != null) {
          st.close();
        }
      }
    } catch (SQLException e) {
      // SQL failures are only logged, so failing to register nodes does not break the caller.
      // Other runtime exceptions still propagate.
      LOG.error(e.getMessage(), e);
    }
  }

  /**
   * Установка флага или сброс удержания соединения с БД
   * @param event событие-тип удержания
   * @param enabled удержание активно(true) или сброшено(false)
   */
  public void setConnectionHolding(SessionContext.ConnectionHoldingEvents event, boolean enabled) {
    // The event type string is the session attribute key. The operation context is told to
    // recompute the close delay, since holdings determine it.
    SessionContext.get().setSessionAttribute(event.getEventType(), enabled);
    // при смене таймаута нужно пересчитать
    OperationContext.get().needCheckConnectionDelayTime = true;
  }

  /**
   * Проверка текущего значения флага удержания соединения с БД.
   * @param event событие-тип удержания
   * @return true - событие(тип удержания) активно(ожидаемое время удержания не позволяет закрыть соединение), false - таймаут не установлен
   */
  public boolean checkConnectionHolding(SessionContext.ConnectionHoldingEvents event) {
    // An event that was never set reads as not held.
    Boolean value = SessionContext.get().getSessionAttribute(Boolean.class, event.getEventType());
    return value != null ? value : false;
  }
}
