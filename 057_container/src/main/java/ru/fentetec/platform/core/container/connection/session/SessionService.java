package ru.fentetec.platform.core.container.connection.session;

import java.math.BigDecimal;
import java.util.Properties;
import java.util.Set;

import ru.fentetec.platform.core.container.NetworkInformation;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.dao.Database;

/**
 * Per-database service for the session table. Provider.get returns one for a given Database.
 */
public interface SessionService {

	/**
	 * UserSessionChecker uses this id as the key of its snapshot map. Two services with the same
	 * id would overwrite each other's set of session ids.
	 */
	public String getId();

	/**
	 * Создание сессии
	 *
	 * @param lightSession
	 *            облегченная сессия?
	 */
	public Long open(User user, String clientInfo, boolean lightSession, Properties customSessionParams) throws SessionLimitExceededException;

	/**
	 * Закрытие сессии
	 */
	public void close(Long sessionId);

	/**
	 * Репликация данных сессии
	 */
	public void replicate(Long sessionId, String action);

	/**
	 * Id всех открытых сессий
	 */
	public Set<Long> getAllSessionIds(String hostName);

	/**
	 * Очистка таблицы открытых сессий
	 */
	public void clear(String hostName);

	/**
	 * Поиск сессии в сессионной таблице
	 */
	public boolean checkSessionExists(Long sessionId);

	/**
	 * Информация о сессии
	 */
	public SessionInfo getSessionInfo(Long sessionId);

	/**
	 * Информация о всех сессиях узла
	 */
	public Set<SessionInfo> getSessionInfo(String hostName);

	/**
	 * Данные о пользователе (IP, имя хоста, etc)
	 */
	public void setNetworkInformation(Long sessionId, NetworkInformation information);

	/**
	 * Операции, выполненные в сессии
	 */
	public String getSessionAction(Integer sessionId);

	/**
	 * Информация о текущей сессии
	 */
	public static class SessionInfo {
		public Long id;
		public BigDecimal instance;
		public BigDecimal sid;
		public String sesId;
		public String osUser;
		public String oraUser;
		public String userName;
		public String info;
	}


	/**
	 * Провайдер объекта, описывающего сессию
	 */
	public interface Provider {
		/**
		 * Gives the session service bound to the given database.
		 */
		public SessionService get(Database database);
	}


}
