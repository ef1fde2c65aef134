/*
 * Returns the page information held by the forms-subsystem session context as the reply to a
 * page-info request, bypassing the forms stack. A single instance created at class load serves all
 * calls.
 */
package ru.fentetec.platform.web.ui.fs.responses;

import javax.servlet.http.HttpServletRequest;

import org.apache.tapestry5.json.JSONCollection;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.context.FormsSubsystemSessionContext;

public class PageInfoJSONResponseComposer
  extends FormsSubsystemSessionContextBasedJSONResponseComposer
{
  private static final String COMPOSE_PAGE_INFO_RESPONSE_ERROR_TEXT =
      "Ошибка формирования ответа запроса информации для страницы";

  private static final PageInfoJSONResponseComposer INSTANCE =
      new PageInfoJSONResponseComposer();

  private PageInfoJSONResponseComposer()
  {
  }

  protected JSONCollection composeResponse(HttpServletRequest request, FormsSubsystemSessionContext sessionContext)
      throws UIException
  {
    // The request is not consulted; the reply is exactly what the session context returns.
    return sessionContext.getPageInfo();
  }

  protected String getComposeResponseErrorText()
  {
    return COMPOSE_PAGE_INFO_RESPONSE_ERROR_TEXT;
  }

  public static PageInfoJSONResponseComposer getInstance()
  {
    return INSTANCE;
  }
}
