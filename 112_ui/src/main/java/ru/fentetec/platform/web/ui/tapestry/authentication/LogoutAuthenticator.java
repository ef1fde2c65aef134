package ru.fentetec.platform.web.ui.tapestry.authentication;

import org.apache.log4j.Logger;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * "Компонент" выхода из системы. При прохождении аутентификации -
 * осуществляется закрытие сессии.
 * 
 * 
 */
public class LogoutAuthenticator extends SuccessNotAuthenticatedAuthenticator {

	public static final String LOGOUT_ERROR_TEXT = "Ошибка закрытия сессии";

	private static final Logger LOG = Logger.getLogger(LogoutAuthenticator.class);

	/**
	 * единственный экземляр класса
	 */
	private static final LogoutAuthenticator INSTANCE = new LogoutAuthenticator();
	
	/**
	 * конструктор в приватной области
	 */
	private LogoutAuthenticator() {
	}

	/**
	 * Метод закрытия сессии.
	 * 
	 * @throws UIException
	 *             В случае ошибки закрытия сессии
	 */
	@Override
	protected Object onAuthenticated(SessionContext context) throws UIException {
		try {
			context.logout();
			context.abort();
			return null;
		}
		catch (Exception e) {
			LOG.error(LOGOUT_ERROR_TEXT, e);
			throw new UIException(e.getMessage(), e);
		}
	}

	/**
	 * Процедура выхода из сессии для объекта LogoutAuthenticator. Ошибки
	 * закрытия сессии игнорируются.
	 */
	public static void logout() {
		try {
			getInstance().authenticate();
		}catch(Exception ex){}
	}
	
	/**
	 * Просто стандартная процедура получения объекта по классу
	 * @return - инстанс
	 */
	public static LogoutAuthenticator getInstance() {
		return INSTANCE;
	}
}
