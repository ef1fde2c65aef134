package ru.fentetec.platform.core.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.engine.jdbc.spi.ConnectionObserver;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.internal.SessionImpl;

import ru.fentetec.platform.core.dao.datasource.KillableConnection;
import ru.fentetec.platform.core.dao.hibernate.HibernateConnection;
import ru.fentetec.platform.core.dao.hibernate.HibernateConnectionWrapper;
import ru.fentetec.platform.hibernate.impl.SessionWrapper;

/**
 * Менеджер сессий.
 */
public class SessionManager {

	/**
	 * Активный менеджер, привязанный к потоку.
	 */
	private static ThreadLocal<SessionManager> managerHolder = new ThreadLocal<>();

	/**
	 * Таблица hibernate-сессий для DAO.
	 */
	private Map<DAO, SessionMap> sessionMap;

	/**
	 * Таблица соединений для DatabaseUnit.
	 */
	private Map<DatabaseUnit, ConnectionMap> connectionMap;

	/**
	 * Закрытый конструктор; экземпляры создаются через get().
	 */
	private SessionManager() {
		sessionMap = new HashMap<DAO, SessionMap>();
		connectionMap = new HashMap<DatabaseUnit, ConnectionMap>();
	}

	/**
	 * Вернуть текущий менеджер или новый, если текущий не задан.
	 * 
	 * @return Менеджер сессии.
	 */
	public static SessionManager get() {

		// Created lazily and bound to the current thread. The maps are unsynchronized HashMaps
		// reached through this thread-bound instance.
		SessionManager mgr = managerHolder.get();

		if (mgr == null) {

			mgr = new SessionManager();

			managerHolder.set(mgr);

		}

		return mgr;

	}

	/**
	 * Установить текущий активный менеджер.
	 * 
	 * @param mgr - Менеджер.
	 */
	static void set(SessionManager mgr) {
		managerHolder.set(mgr);
	}

	/**
	 * Проверить, существует ли созданный менеджер.
	 * 
	 * @return true/false
	 */
	static boolean exists() {
		return managerHolder.get() != null;
	}

	/**
	 * Таблица сессий, созданных для одного DAO.
	 */
	private class SessionMap extends HashMap<DatabaseType, Session> {

		private static final long serialVersionUID = 1L;

		/**
		 * Ссылка на DAO.
		 */
		private DAO dao;

		/**
		 * Конструктор.
		 * 
		 * @param dao - ссылка на DAO-объект, для которого будут создаваться сессии
		 */
		public SessionMap(DAO dao) {
			this.dao = dao;
		}

		/**
		 * Вернуть hibernate-сессию для указанного DatabaseUnit типа.
		 * 
		 * @param type
		 * @return сессия
		 * @throw UndefinedDatabaseException - если для DatabaseUnit не определена БД указанного типа.
		 */
		public Session getSession(DatabaseType type) {

			// One session is cached per DAO and database type, created on the first request.
			Session sess = get(type);

			if (sess == null) {

				DatabaseUnit dbu = dao.getDatabaseUnit();

				if (dbu.hasDatabaseDefined(type)) {

					try {
						// Only AFTER_STATEMENT maps to Hibernate's AFTER_STATEMENT. Any other
						// value opens the session with ON_CLOSE.
						ConnectionReleaseMode crm = dbu.getDatabase(type).getConnectionReleaseMode();

						sess = dao.getSessionFactory()
								.withOptions()
								.connectionReleaseMode(
										crm == ConnectionReleaseMode.AFTER_STATEMENT ? org.hibernate.ConnectionReleaseMode.AFTER_STATEMENT
												: org.hibernate.ConnectionReleaseMode.ON_CLOSE)
								.interceptor(dao.getSessionInterceptor()) // добавляем интерцептор к сессии DAO.
								.openSession();

						// подставляем в обертку соединения текущее соединение юнита при его получении
						((SessionImplementor) sess)
								.getTransactionCoordinator()
								.getJdbcCoordinator()
								.getLogicalConnection()
								.addObserver(new ConnectionObserver() {
									@Override
									public void physicalConnectionObtained(Connection connection) {
										// Each time Hibernate obtains a physical connection, the
										// wrapper is pointed at this thread's shared connection
										// for the unit and type. DAOs on the same unit therefore
										// share one connection. The cast requires the connection
										// provider to hand out HibernateConnectionWrapper.
										try {
											((HibernateConnectionWrapper) connection).setWrappedConnection(getCurrentConnection(dbu, type));
										} catch (UndefinedDatabaseException | SQLException e) {
											// The observer method cannot declare checked
											// exceptions, so they are rethrown unchecked.
											throw new RuntimeException(e);
										}
									}

									@Override
									public void physicalConnectionReleased() {
									}

									@Override
									public void logicalConnectionClosed() {
									}

									@Override
									public void statementPrepared() {
									}
								});
						// The session is cached only after its transaction has begun.
						sess.beginTransaction();

						put(type, sess);

					} catch (Exception e) {
						// A failure closes the partly opened session and is rethrown unchecked.
						// Nothing is cached, and the next call tries to open the session again.
						if (sess != null) {
							try {
								sess.close();
							} catch (Exception ce) {
								e.addSuppressed(ce);
							}
						}
						throw new RuntimeException(e);
					}

				} else {
					// Thrown outside the try block, so it reaches the caller.
					throw new UndefinedDatabaseException(dbu.getAlias(), type);
				}

			}

			return sess;

		}

	}

	/**
	 * Таблица соединений, открытых для одного DatabaseUnit.
	 */
	private class ConnectionMap extends HashMap<DatabaseType, HibernateConnection> {

		private static final long serialVersionUID = 1L;

		/**
		 * Ссылка на DatabaseUnit.
		 */
		private DatabaseUnit dbu;

		/**
		 * Конструктор.
		 * 
		 * @param dbu - ссылка на DatabaseUnit, для которого будут создаваться соединения
		 */
		public ConnectionMap(DatabaseUnit dbu) {
			this.dbu = dbu;
		}

		/**
		 * Вернуть соединение для указанного DatabaseUnit типа.
		 * 
		 * @param type
		 * @return соединение
		 * @throw UndefinedDatabaseException - если для DatabaseUnit не определена БД указанного типа.
		 */
		public HibernateConnection getConnection(DatabaseType type) throws UndefinedDatabaseException, SQLException {

			HibernateConnection conn = get(type);
			if (conn == null) {
				// The callback removes this entry when HibernateConnection invokes it, so a later
				// request opens a new connection.
				conn = new HibernateConnection(dbu.openConnection(type), () -> remove(type));
				put(type, conn);
			}
			// Counted on every call, including the one that created the connection.
			conn.increaseUsing();
			return conn;

		}
	}

	/**
	 * Вернуть hibernate-сессию для указанного DAO и типа БД.
	 * 
	 * @param dao
	 * @param type
	 * @return hibernate-сессия.
	 * @throw UndefinedDatabaseException - если для DatabaseUnit, определенного в DAO,
	 *        не определена БД указанного типа.
	 */
	Session getCurrentSession(DAO dao, DatabaseType type) {
		return getSessions(dao).getSession(type);
	}

	/**
	 * Очистить все сессии.
	 */
	void clearSessions() {

		for (SessionMap ss : sessionMap.values()) {

			for (Session s : ss.values()) {

				s.clear();

			}

		}

	}

	/**
	 * Намеренно скидываем все сессии.
	 */
	void flushSessions() {

		// Sessions are copied first. Sessions added while flushing are not flushed and do not
		// disturb the iteration.
		Collection<Session> sessions = new ArrayList<>();

		for (SessionMap ss : sessionMap.values()) {
			sessions.addAll(ss.values());
		}

		for (Session s : sessions) {
			s.flush();
		}

	}

	/**
	 * Закрыть все сессии, вызвав напоследок событие onRollback.
	 */
	void closeSessions() {

		try {
			// A failure in onRollback is printed and does not prevent the close.
			onRollback();
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (SessionMap ss : sessionMap.values()) {

			for (Session s : ss.values()) {

				try {

					// If close throws, the session's underlying connection is killed instead.
					s.close();

				} catch (Exception e) {

					// if there's error in close() method
					killSessionConnection(s);

				}

			}

		}

		// Only sessions are dropped here; connectionMap keeps its entries.
		sessionMap.clear();

	}

	/**
	 * Очистить таблицы сессий и соединений, предварительно убив соединения сессий.
	 */
	void deleteSessions() {

		for (SessionMap ss : sessionMap.values()) {

			for (Session s : ss.values()) {

				// Sessions are not closed here; only their connections are killed before both maps
				// are emptied.
				killSessionConnection(s);

			}

		}

		sessionMap.clear();
		connectionMap.clear();

	}

	/**
	 * Завершение транзакции успешно.
	 */
	public void onCommit() {
		afterComplete(true);
	}

	/**
	 * Завершение транзакции ошибкой.
	 */
	public void onRollback() {
		afterComplete(false);
	}

	/**
	 * The platform sessions of the open sessions, each under its wrapper and under the Hibernate
	 * session inside it, which is the source of the session's Hibernate events.
	 */
	public Map<Session, ru.fentetec.platform.hibernate.Session> getSessions() {
		Map<Session, ru.fentetec.platform.hibernate.Session> result = new HashMap<>();
		for (SessionMap ss : sessionMap.values()) {
			for (Session s : ss.values()) {
				if (s instanceof SessionWrapper) {
					SessionWrapper wrapper = (SessionWrapper) s;
					result.put(wrapper, wrapper.getPlatformSession());
					try {
						result.put(wrapper.unwrap(Session.class), wrapper.getPlatformSession());
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Получить список всех соединений.
	 * @return Коллекция всех соединений
	 */
	Collection<Connection> getConnections() {
		Collection<Connection> result = new ArrayList<Connection>();
		for (ConnectionMap map : connectionMap.values()) {
			result.addAll(map.values());
		}
		// This is a read-only copy taken now, so connections opened later are not included.
		return Collections.unmodifiableCollection(result);
	}

	// //////////////////////
	// P R I V A T E //
	// //////////////////////

	/**
	 * Вернуть соединение для указанного DatabaseUnit типа. Если соединение для данного юнита и типа БД еще не создано,
	 * оно создается, иначе берется из таблицы.
	 * 
	 * @param dbu
	 * @param type
	 * @return соединение
	 * @throw UndefinedDatabaseException - если на юните не определена БД указанного типа
	 */
	private HibernateConnection getCurrentConnection(DatabaseUnit dbu, DatabaseType type) throws UndefinedDatabaseException,
			SQLException {
		// The per-unit connection table is created on first use.
		return connectionMap.computeIfAbsent(dbu, k -> new ConnectionMap(k)).getConnection(type);
	}

	/**
	 * Вернуть таблицу hibernate-сессий для указанного DAO.
	 * 
	 * @param dao
	 * @return таблица сессий.
	 */
	private SessionMap getSessions(DAO dao) {

		SessionMap sessions = sessionMap.get(dao);

		if (sessions == null) {

			sessions = new SessionMap(dao);
			sessionMap.put(dao, sessions);

		}

		return sessions;

	}

	/**
	 * Убить соединение сессии.
	 * 
	 * @param sess
	 */
	private void killSessionConnection(Session sess) {

		// Closed sessions are skipped. Only connections that unwrap to KillableConnection are
		// killed, and any exception on the way is ignored.
		if (sess.isOpen()) {
			try {
				Session session = sess;
				if (sess instanceof SessionWrapper) {
					session = ((SessionWrapper) sess).unwrap(Session.class);
				}
				Connection conn = ((SessionImpl) session).connection();
				if (conn.isWrapperFor(KillableConnection.class)) {
					conn.unwrap(KillableConnection.class).kill();
				}
			} catch (Exception e) {
				// if session was closed
			}
		}

	}

	/**
	 * Завершение транзакции.
	 * 
	 * @param successful
	 */
	private void afterComplete(boolean successful) {
		for (SessionMap ss : sessionMap.values()) {
			for (Session s : ss.values()) {
				Session sess = null;
				if (s instanceof SessionWrapper) {
					try {
						// A wrapped session is unwrapped, because the completion callback below is
						// called on the Hibernate session itself.
						sess = ((SessionWrapper) s).unwrap(Session.class);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				} else {
					sess = s;
				}
				((org.hibernate.engine.transaction.spi.TransactionContext) sess).afterTransactionCompletion(null,
						successful);
			}
		}
	}
}
