/*
 * Supplies Oracle connections for the core. get(Database) opens one connection to a Core1Database
 * to record the session initialization API version and uses its JDBC URL as the service id. After
 * that, getConnection takes a connection from the server data source, runs one-time session setup
 * on it and wraps it in Core1Connection. The wrapper tracks whether the session is initialized,
 * reads a debug buffer on the first init, and keeps copies of user context attributes so that only
 * changed ones are uploaded. A key placed in the connection's type map marks that setup has run,
 * so a marked connection is not set up again.
 */
package ru.fentetec.platform.core1;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import oracle.jdbc.OracleConnection;

import ru.fentetec.platform.business.runtime.triggers.AttributeMappingService;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.Version;
import ru.fentetec.platform.core.container.connection.AppAdm;
import ru.fentetec.platform.core.container.connection.AppSrv;
import ru.fentetec.platform.core.container.connection.ConnectionBuffer;
import ru.fentetec.platform.core.container.connection.ConnectionContext;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.BadSessionException;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.connection.session.initialization.InitializableConnection;
import ru.fentetec.platform.core.container.connection.session.initialization.InitializableConnectionService;
import ru.fentetec.platform.core.container.dao.SysContextAttribute;
import ru.fentetec.platform.core.container.event.ConnectionCreatedEvent;
import ru.fentetec.platform.core.container.event.ConnectionCreatedEventListener;
import ru.fentetec.platform.core.container.event.EventListeners;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.dao.sql.AbstractConnectionWrapper;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.util.CallStackUtil;
import ru.fentetec.platform.core1.context.UserContextService;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Сервис получения соединений с БД для ядра.
 *
 */
public class Core1ConnectionService implements InitializableConnectionService.Provider, InitializableConnectionService {

  private static final ILogger LOGGER = Logger.getLogger(Core1ConnectionService.class);

  /**
   * The public constructor leaves db and id null. Only instances built by get(Database) through
   * the private constructor carry them.
   */
  private Core1Database db;
  private String id;

  /**
   * Connection wrapper that adds session init and finit, debug buffer access and user context
   * transfer. It also exposes AttributeMappingService through unwrap.
   */
  private static class Core1Connection extends AbstractConnectionWrapper implements InitializableConnection, ConnectionBuffer, ConnectionContext {

    /* Признак инициализации соединения.*/
    private boolean initialized;    
    /* Чтение отладочного буфера.*/
    private DebugTextReader bufferReader = DebugTextReader.get();
    /* Контекст шлется только если изменился или при принудительной заливке. */
    private Map<String, SysContextAttribute> contextAttributes = new HashMap<>();
    /* Признак того что контекст залит. */
    private boolean contextUploaded;

    protected Core1Connection(Connection inner) {
      super(inner, new Class<?>[] {InitializableConnection.class, ConnectionBuffer.class, ConnectionContext.class,
                                   AttributeMappingService.class});
    }

    public InitSessionLevel init(AppAdm adm, AppSrv srv, InitSessionLevel level) {      
      // Session id and user come from AppAdm, and the wait time and count from AppSrv. The level
      // returned by the initialization service becomes the result.
      level = UserSessionInitializationService.get().initSession(this, adm.getSessionId(), adm.getUser(), srv.getWaitInitTime(), srv.getWaitInitCount(), level); 

      // The debug buffer is read only on the first init after creation or after finit, and only
      // when the initialization service asks for it.
      if (!initialized) {
    	if (UserSessionInitializationService.get().needReadBuffer()) {
    		read();
    	}
      }
      initialized = true;
      
      return level;
    }

    public void finit(InitSessionLevel currentLevel, boolean temporarily) {
      // Clears initialized so the next init reads the debug buffer again if that is required.
      initialized = false;

      UserSessionInitializationService.FinitMode mode;
      // A temporary finit leaves the context in place. A full finit uses CLEAR_CONTEXT once this
      // connection has uploaded context, and CLEAR_CONTEXT_BY_SYSTEM otherwise. contextUploaded is
      // never reset, so after one upload every full finit uses CLEAR_CONTEXT.
      if (temporarily) {
        mode = UserSessionInitializationService.FinitMode.LEAVE_CONTEXT;
      } else {
        mode = contextUploaded ? UserSessionInitializationService.FinitMode.CLEAR_CONTEXT
            : UserSessionInitializationService.FinitMode.CLEAR_CONTEXT_BY_SYSTEM;
      }
      UserSessionInitializationService.get().finitSession(this, mode, currentLevel);
    }

    public void read() {
        this.bufferReader.readBuffer(this);        
    }

    public String release() {
      return this.bufferReader.getBuffer();
    }

    public Map<String, SysContextAttribute> download() {
        Map<String, String> context = UserContextService.get().downloadContext(this);
        // Each name/value pair is wrapped as a SysContextAttribute in UserContextService.NAMESPACE
        // and marked unchanged. The result map is keyed by the bare attribute name.
        Map<String, SysContextAttribute> result = new HashMap<>();
        for (Map.Entry<String, String> entry : context.entrySet()) {
            SysContextAttribute contextAttribute = new SysContextAttribute(UserContextService.NAMESPACE, entry.getKey());
            contextAttribute.setValue(entry.getValue());
            contextAttribute.setChanged(false);
            result.put(contextAttribute.getName(), contextAttribute);
        }
        return result;
    }

    public void upload(Map<String, SysContextAttribute> attributes, boolean force) {
        Map<String, String> context = new HashMap<>();
        // Attributes outside UserContextService.NAMESPACE are ignored. An attribute seen for the
        // first time is copied into contextAttributes and always sent. A known one gets its cached
        // value updated and is sent only when force is true or the cached copy reports isChanged.
        // Example: a new attribute A and a cached, unchanged B with force false send only A; with
        // force true both are sent.
        for (SysContextAttribute contextAttribute : attributes.values()) {
            if (UserContextService.NAMESPACE.equals(contextAttribute.getNamespace())) {
                String key = contextAttribute.getNamespace() + "." + contextAttribute.getName();
                SysContextAttribute attr = contextAttributes.get(key);
                if (attr == null) {
                    SysContextAttribute newAttr = new SysContextAttribute(contextAttribute.getNamespace(), contextAttribute.getName());
                    newAttr.setValue(contextAttribute.getValue());
                    contextAttributes.put(key, newAttr);
                    context.put(newAttr.getName(), newAttr.getValue());
                    newAttr.setChanged(false);
                } else {
                    attr.setValue(contextAttribute.getValue());
                    if (force || attr.isChanged()) {
                        context.put(attr.getName(), attr.getValue());
                        contextAttribute.setChanged(false);
                    }
                }
            }
        }
        // Nothing is sent when no attribute qualified. After an upload, contextUploaded is set and
        // the cached copies of the sent names are marked unchanged.
        if (context.size() > 0) {
        	// The full call stack is built only when trace logging is on.
        	if (LOGGER.isTraceEnabled()) {
                LOGGER.trace("Upload context stacktrace: " + CallStackUtil.getCallStackAsString());            	
        	}
            UserContextService.get().uploadContext(this, context);
            contextUploaded = true;
            // Контекст залит, атрибуты сбрасываем
            for (String attrName : context.keySet()) {
                String key = UserContextService.NAMESPACE + "." + attrName;
                SysContextAttribute sysContextAttribute = contextAttributes.get(key);
                if (sysContextAttribute != null) {
                    sysContextAttribute.setChanged(false);
                }
            }            
        }
    }

    public boolean isUploaded() {
      return contextUploaded;
    }
    
    @SuppressWarnings("unchecked")
	@Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
    	// Each call returns a new AttributeMappingService bound to this wrapper. Every other
    	// interface goes to the superclass.
    	if (iface.equals(AttributeMappingService.class)) {
    		return (T) new AttributeMappingService(this);
    	}
    	return super.unwrap(iface);
    }    

  }

  public Core1ConnectionService() {
  }

  private Core1ConnectionService(Core1Database db, String id) {
    this.db = db;
    this.id = id;
  }

  public InitializableConnectionService get(Database db) {
    // Databases other than Core1Database get null. The probe connection is closed in finally, and
    // any failure is rethrown wrapped in a RuntimeException.
    if (db instanceof Core1Database) {
      Core1Database db1 = (Core1Database) db;
      Connection cn = null;
      try {
        cn = db1.getSrvDataSource().getConnection();
        checkVersion(cn);
        return new Core1ConnectionService(db1, getId(cn));
      } catch (Exception e) {
        throw new RuntimeException(e);
      } finally {
        JDBCUtil.closeQuietly(cn);
      }
    }
    return null;
  }

  public String getId() {
    return id;
  }

  public int getWaitInitCount() {
    return db.getWaitInitCount();
  }

  public int getWaitInitTime() {
    return db.getWaitInitTime();
  }

  public InitializableConnection getConnection() throws SQLException {
    // Each call takes a new connection from the server data source, prepares it if it is not yet
    // marked, and wraps it in a new Core1Connection.
    return new Core1Connection(prepareConnection(db.getSrvDataSource().getConnection()));
  }

  private static String getId(Connection conn) throws SQLException {
    // The JDBC URL of the probe connection serves as the service id.
    return conn.getMetaData().getURL();
  }

  /**
   * Runs in order: statement caching, auto-commit off, current schema, reset of session state,
   * owner role, time zone, optional proxy mode, optional fix control, then listeners. The
   * connection is marked at the end.
   */
  private static Connection prepareConnection(Connection conn) throws SQLException {
    String owner = GlobalSettings.get().getContainerSetting("db.owner");
    // A connection that already carries the marker is returned without repeating any setup step.
    if (checkNotPrepared(conn)) {
      try {
        // A NumberFormatException from the cache size setting is not caught by the SQLException
        // handler: the connection is closed and the exception propagates to the caller.
        OracleConnection oracleConnection = conn.unwrap(OracleConnection.class);
        oracleConnection.setImplicitCachingEnabled(true);
        oracleConnection.setStatementCacheSize(Integer.parseInt(GlobalSettings.get().getContainerSetting("oracle.statement.cache.size")));
        oracleConnection.setAutoCommit(false);

        PreparedStatement statement = null;
        try {
          // The schema name is the container setting db.owner.
          statement = conn.prepareStatement("alter session set current_schema = " + owner);
          statement.executeUpdate();
        } finally {
          JDBCUtil.closeQuietly(statement);
        }
        try {
          // Runs finit_session('2') and sets the module name. It stores the unique session id as
          // client info, clears the client identifier and reinitializes package state, so package
          // variables start fresh on this session.
          statement = conn.prepareStatement(
            "begin" +
            "\tbegin finit_session('2'); end;" +
            "\tdbms_application_info.set_module('Http.Unknown', null);" +
            "\tdbms_application_info.set_client_info(dbms_session.unique_session_id);" +
            "\tdbms_session.clear_identifier;" +
            "\tdbms_session.modify_package_state(dbms_session.REINITIALIZE);" +
            "end;");
          statement.executeUpdate();
        } finally {
          JDBCUtil.closeQuietly(statement);
        }
        // The role is enabled only when the connected user equals the database owner name,
        // ignoring case. Both the role name and its password are the owner name followed by
        // "_USER".
        if (GlobalSettings.get().getDbOwnerName().equalsIgnoreCase(conn.getMetaData().getUserName())) {
          try {
            statement = conn.prepareStatement("SET ROLE " + owner + "_USER IDENTIFIED BY " + owner + "_USER");
            statement.executeUpdate();
          } finally {
            JDBCUtil.closeQuietly(statement);
          }
        }

        try {
          // The pattern "XXX" gives the JVM's current UTC offset, such as "+03:00", and gives "Z"
          // for UTC, which is replaced with "+00:00". Example: in UTC+3 this runs "alter session
          // set time_zone = '+03:00'". The offset is taken once at setup time.
          statement = conn.prepareStatement("alter session set time_zone = '" + new SimpleDateFormat("XXX").format(new Date()).replace("Z", "+00:00") + "'");
          statement.executeUpdate();
        } finally {
          JDBCUtil.closeQuietly(statement);
        }

        // Proxy mode is enabled in the session only when light sessions are turned on in the
        // global settings.
        if (GlobalSettings.get().getEnableLightSessions()) {
          try {
            statement = conn.prepareStatement("begin rtl.enable_proxy_mode; end;");
            statement.executeUpdate();
          } finally {
            JDBCUtil.closeQuietly(statement);
          }
        }

        if (GlobalSettings.get().isContainerSettingEnabled("disable-column-control")) {
          try {
            statement = conn.prepareStatement("alter session set \"_fix_control\"='17376322:OFF'");
            statement.executeUpdate();
          } catch (Exception e) {
            LOGGER.debug(e);
          } finally {
            JDBCUtil.closeQuietly(statement);
          }

        }

        ConnectionCreatedEvent event = new ConnectionCreatedEvent(conn);
        // Listeners get the raw connection before it is marked. A RuntimeException from a listener
        // closes the connection and propagates, leaving it unmarked.
        for (ConnectionCreatedEventListener listener : EventListeners.get().getConnectionCreatedEventListeners()) {
          listener.onConnectionCreated(event);
        }
      } catch (SQLException e) {
        // An invalid connection is killed and reported as BadSessionException. On other SQL errors
        // the connection is closed unmarked and the error is rethrown, so the setup steps are
        // retried on the next use.
        LOGGER.error("Connection error: " + e.getMessage(), e);
        if (JDBCUtil.isConnectionInvalidException(e)) {
          ConnectionService.killConnection(conn);
          throw new BadSessionException(e.getMessage(), e);
        }
        JDBCUtil.closeQuietly(conn);
        throw e;
      } catch (RuntimeException e) {
        JDBCUtil.closeQuietly(conn);
        throw e;
      }

      // Marking happens only after every step and every listener has succeeded.
      markPrepared(conn);
    }
    return conn;
  }

  private static boolean checkNotPrepared(Connection conn) throws SQLException {
    // The presence of the Core1Connection class name as a key in the connection's type map means
    // setup has already run on it.
    return !conn.getTypeMap().containsKey(Core1Connection.class.getName());
  }

  private static void markPrepared(Connection conn) throws SQLException {
    conn.getTypeMap().put(Core1Connection.class.getName(), Core1Connection.class);
  }

  private static void checkVersion(Connection cn) {
    // The probe runs only while Core1Info holds no API version.
    if (Core1Info.get().getUserSessionInitializationServiceApiVersion() != null) {
      return;
    }

    String value = null;
    String sql = "begin ? := $$$.session_initialization_service.get_version; end;";
    CallableStatement cs = null;
    try {
      cs = cn.prepareCall(JDBCUtil.replaceOwner(sql));
      cs.registerOutParameter(1, Types.VARCHAR);
      cs.executeUpdate();
      value = cs.getString(1);
    } catch (SQLException ex) {
      // skip
    } catch (CoreRuntimeException ex) {
      throw new CoreRuntimeException(ex);
    } finally {
      JDBCUtil.closeQuietly(cs);
    }

    try {
      Core1Info.get().setUserSessionInitializationServiceApiVersion(new Version(value));
    } catch (Exception e) {
      LOGGER.error(e);
    }
  }

}
