package ru.fentetec.platform.web.ui.tapestry.authentication;

import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * "Компонент", не выполняющий проверку аутентификации.
 * 
 * 
 */
public class NoCheckAuthenticator implements IAuthenticator {

	private static final NoCheckAuthenticator INSTANCE = new NoCheckAuthenticator();
	
	private NoCheckAuthenticator() {
	}

	/**
	 * Метод аутентификации.
	 */
	@Override
	public Object authenticate() throws UIException {
		return null;
	}

	/**
	 * Просто стандартная процедура получения объекта по классу
	 * @return - инстанс
	 */
	public static NoCheckAuthenticator getInstance() {
		return INSTANCE;
	}
}
