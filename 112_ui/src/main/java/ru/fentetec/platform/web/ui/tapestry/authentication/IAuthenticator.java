package ru.fentetec.platform.web.ui.tapestry.authentication;

import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * Интерфейс "компонента" для контроля аутентификации пользователя.
 * 
 * 
 */
public interface IAuthenticator {

  /**
   * Метод аутентификации.
   * 
   * @return Новая страница или null, если переход не требуется
   * @throws UIException
   *           В случае ошибки проверки аутентификации
   */
  Object authenticate() throws UIException;

}
