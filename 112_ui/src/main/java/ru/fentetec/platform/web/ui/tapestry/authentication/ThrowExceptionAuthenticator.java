package ru.fentetec.platform.web.ui.tapestry.authentication;

import javax.servlet.http.HttpServletRequest;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.web.ui.exceptions.AuthenticationErrorFlag;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.tapestry.context.IApplicationContext;

/**
 * "Компонент", возбуждающий исключение, если пользователь не аутентифицирован.
 * 
 * 
 */
public class ThrowExceptionAuthenticator extends SuccessAuthenticatedAuthenticator {

  /**
   * Текст сообщения аутентификации по-умолчанию.
   */
  protected final static String AUTHENTICATION_ERROR_TEXT = "Ошибка аутентификации";

  /**
   * Запрос.
   */
  protected final HttpServletRequest request;

  /**
   * Контекст приложения
   */
  protected final IApplicationContext applicationContext;

  /**
   * Создание "компонента" проверки аутентификации с возбуждением исключения
   * правильным текстом ошибки.
   * 
   * @param request
   *          Запрос
   * @param applicationContext
   *          Контекст приложения
   */
  public ThrowExceptionAuthenticator(HttpServletRequest request, IApplicationContext applicationContext) {
    this.request = request;
    this.applicationContext = applicationContext;
  }

  /**
   * Метод аутентификации. При успешной проверке аутентифицирует запрос в
   * контексте сессии.
   * 
   * @return Новая страница или null, если переход не требуется
   * @throws UIException
   *           В случае ошибки проверки аутентификации
   */
  @Override
  public Object authenticate() throws UIException {
    Object result = super.authenticate();
    if (result != null) {
      return result;
    }
    applicationContext.getSessionContext().authenticate(request);
    return null;
  }

  @SuppressWarnings("unused")
  @Override
  protected Object onNotAuthenticated(SessionContext context) throws UIException {
    throw new UIException(AUTHENTICATION_ERROR_TEXT, AuthenticationErrorFlag.createFlags());
  }

}
