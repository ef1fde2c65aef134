package ru.fentetec.platform.web.ui.tapestry.authentication;

import org.apache.tapestry5.http.Link;

import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * Интерфейс источника перехода к странице.
 * 
 * 
 */
public interface IRedirectToPageSource {

  /**
   * Метод возвращает ссылку перехода к странице.
   * 
   * @return Ссылка перехода к странице
   * @throws UIException
   *           В случае ошибки создания ссылки
   */
  Link createRedirectToPageLink() throws UIException;

}
