package ru.fentetec.platform.web.ui.tapestry.authentication;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * "Компонент" перехода к странице аутентификации. Если пользователь не
 * аутентифицирован, то происходит переход к странице аутентификации.
 * 
 * 
 */
public class RedirectToLoginAuthenticator extends SuccessAuthenticatedAuthenticator {

	/**
	 * Страница аутентификации.
	 */
	private final Object loginPage;

	/**
	 * Создание "компонента" перехода к странице аутентификации.
	 * 
	 * @param loginPage
	 *            Страница аутентификации
	 */
	public RedirectToLoginAuthenticator(Object loginPage) {
		this.loginPage = loginPage;
	}

	/**
	 * Метод перехода к странице аутентификации.
	 * 
	 * @return Новая страница аутентификации
	 */
	@SuppressWarnings("unused")
	@Override
	protected Object onNotAuthenticated(SessionContext context) throws UIException {
		return loginPage;
	}

}
