/*
 * Handles a ping request by calling ping on the forms stack and replying with the empty JSON
 * response; the shared instance comes from getInstance.
 */
package ru.fentetec.platform.web.ui.fs.responses;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.IFormsStack;

public class PingJSONResponseComposer
  extends FormsStackBasedEmptyJSONResponseComposer
{
  private static final String COMPOSE_PING_RESPONSE_ERROR_TEXT =
      "Ошибка формирования ответа запроса поддержания жизни сессии";

  private static final PingJSONResponseComposer INSTANCE =
      new PingJSONResponseComposer();

  private PingJSONResponseComposer()
  {
  }

  protected void accessFormsStack(IFormsStack formsStack)
      throws UIException
  {
    // If ping throws, the parent logs it with the text below, and the client gets a UIException in
    // place of the empty reply.
    formsStack.ping();
  }

  protected String getComposeResponseErrorText()
  {
    return COMPOSE_PING_RESPONSE_ERROR_TEXT;
  }

  public static PingJSONResponseComposer getInstance()
  {
    return INSTANCE;
  }
}
