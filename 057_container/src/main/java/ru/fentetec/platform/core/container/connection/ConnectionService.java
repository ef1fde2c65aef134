/*
 * Holds per-operation connection settings, plus static helpers that act on connections through
 * their wrappers. The instance returned by get belongs to the current OperationContext. It carries
 * the required initialisation level (LIGHT_INITIALIZATION by default), the close-delay switch (on
 * by default) and the interceptor. The static helpers unwrap a Connection to ConnectionWrapper,
 * ConnectionBuffer or KillableConnection, and do nothing when the connection does not wrap that
 * type. A process-wide map records the sid of the live connection for each session id.
 */
package ru.fentetec.platform.core.container.connection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.dao.datasource.KillableConnection;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class ConnectionService {

	private static final ILogger LOGGER = Logger.getLogger(ConnectionService.class);

	public static ConnectionService get() {
		return OperationContext.get().accessConnectionService();
	}

	/**
	 * If conn does not wrap iface, or either check throws SQLException, the result is an empty
	 * Optional.
	 */
	public static <T> Optional<T> unwrap(Connection conn, Class<T> iface) {
		try {
			if (conn.isWrapperFor(iface)) {
				return Optional.ofNullable(conn.unwrap(iface));
			}
		} catch (SQLException ignored) {
		}
		return Optional.empty();
	}

	public static void dropConnection(Connection conn) {
		dropConnection(conn, false);
	}

	public static void dropConnection(Connection conn, boolean restore) {
		Optional<ConnectionWrapper> cw = unwrap(conn, ConnectionWrapper.class);
		cw.ifPresent(ConnectionWrapper::drop);
		// The session is reopened only while it is still open, so a closed session stays closed.
		if (restore) {
			cw.map(ConnectionWrapper::getAppAdm)
					.filter(AppAdm::isOpened)
					.ifPresent(AppAdm::reopen);
		}
	}

	public static void killConnection(Connection conn) {
		LOGGER.debug("Killing connection");

		try {
			// Connections that are not killable are only dropped. A failing kill is logged and
			// rethrown as CoreRuntimeException, yet the finally drop still runs.
			if (conn.isWrapperFor(KillableConnection.class))
				conn.unwrap(KillableConnection.class).kill();
		} catch (Exception ex) {
			LOGGER.error("Kill connection error: " + ex.getMessage(), ex);
			throw new CoreRuntimeException("kill_connection call", ex);
		} finally {
			dropConnection(conn);
		}
	}

	public static AppAdm getAppAdm(Connection conn) {
		// Null when conn does not wrap a ConnectionWrapper.
		return unwrap(conn, ConnectionWrapper.class).map(ConnectionWrapper::getAppAdm).orElse(null);
	}

	public static void setInitializationLevel(Connection conn, InitSessionLevel level) {
		unwrap(conn, ConnectionWrapper.class).ifPresent(cw -> cw.init(level));
	}

	public static InitSessionLevel getInitializationLevel(Connection conn) {
		// Plain connections report WITHOUT_INITIALIZATION.
		return unwrap(conn, ConnectionWrapper.class).map(ConnectionWrapper::getCurrentInitLevel).orElse(
				InitSessionLevel.WITHOUT_INITIALIZATION);
	}

	public static void readBuffer(Connection conn) {
		unwrap(conn, ConnectionBuffer.class).ifPresent(ConnectionBuffer::read);
	}

	public static String getBuffer(Connection conn) {
		return unwrap(conn, ConnectionBuffer.class).map(ConnectionBuffer::release).orElse(null);
	}

	public static void setCloseDelayTime(Connection conn, Long time) {
		unwrap(conn, ConnectionWrapper.class).ifPresent(cw -> cw.setCloseDelayTime(time));
	}

	public static void setDefaultCloseDelayTime(Connection conn) {
		setCloseDelayTime(conn, null);
	}

	private final ConnectionInterceptor.Holder interceptorHolder = new ConnectionInterceptor.Holder();
	private InitSessionLevel initializationLevel = InitSessionLevel.LIGHT_INITIALIZATION;
	private boolean connectionCloseDelay = true;

	public ConnectionService() {
		setInterceptor(null);
	}

	public InitSessionLevel getRequiredInitializationLevel() {
		return initializationLevel;
	}

	public void setRequiredInitializationLevel(InitSessionLevel level) {
		this.initializationLevel = level;
	}

	public void setInterceptor(ConnectionInterceptor interceptor) {
		if (interceptor == null) {
			// Null installs a factory-made EmptyInstance, so the holder always has an interceptor;
			// the constructor relies on this.
			interceptor = getInterceptorFactory().create();
		}
		interceptorHolder.set(interceptor);
	}

	ConnectionInterceptor.Holder getInterceptorHolder() {
		return interceptorHolder;
	}

	public boolean hasConnectionCloseDelayEnabled() {
		return connectionCloseDelay;
	}

	public void setConnectionCloseDelayEnabled(boolean value) {
		connectionCloseDelay = value;
	}

	private static ConnectionInterceptor.Factory getInterceptorFactory() {
		return new ConnectionInterceptor.Factory() {
			@Override
			public ConnectionInterceptor create() {
				return new ConnectionInterceptor.EmptyInstance();
			}
		};
	}

	/**
	 * Keys are the decimal string of the session id, which is why getSessionSid takes a String.
	 */
	private static Map<String, String> sessionMap = Collections.synchronizedMap(new HashMap<>());
	// sessionId -> sid

	/**
	 * Устанавливаем соответствие между сессией и sid живого соединения значение sessionId не должно вносить проблем в
	 * хэш
	 */
	public static void setSessionSid(Long sessionId, String sid) {
		// Null session ids are ignored, and a repeat put replaces the stored sid.
		if (sessionId != null) {
			sessionMap.put(sessionId.toString(), sid);
			LOGGER.debug("set sessionId=" + sessionId + ", sid=" + sid);
		}
	}

	/**
	 * Удаляем соответствие между сессией и sid живого соединения
	 */
	public static void removeSessionSid(Long sessionId) {
		if (sessionId != null) {
			sessionMap.remove(sessionId.toString());
			LOGGER.debug("remove sessionId=" + sessionId);
		}
	}

	/**
	 * Получаем sid соединения по идентификатору сессии
	 */
	public static String getSessionSid(String sessionId) {
		// Returns null for an unknown session id.
		String sid = sessionMap.get(sessionId);
		LOGGER.debug("get sessionId=" + sessionId + ", sid=" + sid);

		return sid;
	}

}
