package ru.fentetec.platform.web.ui.tapestry.authentication;

import org.apache.tapestry5.http.Link;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * "Компонент" перехода к странице. Если пользователь аутентифицирован, то
 * происходит переход по ссылке, созданной источником.
 * 
 * 
 */
public class RedirectToPageAuthenticator extends SuccessNotAuthenticatedAuthenticator {

  /**
   * Страница источник.
   */
  private final IRedirectToPageSource source;

  /**
   * Создание "компонента" перехода с одной страницы на другую.
   * 
   * @param source
   *          Страница источник
   */
  public RedirectToPageAuthenticator(IRedirectToPageSource source) {
    this.source = source;
  }
  
  /**
   * Метод перехода на другую страницу.
   * 
   * @return Ссылка перехода
   * @throws UIException
   *           В случае ошибки создания ссылки
   */
  @Override
  protected Link onAuthenticated(SessionContext context) throws UIException {
    return source.createRedirectToPageLink();
  }

}
