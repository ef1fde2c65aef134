/*
 * Answers a request to open the debug form: it asks the forms stack to open it and returns the
 * stack's JSON result unchanged, without reading any request data.
 */
package ru.fentetec.platform.web.ui.fs.responses;

import org.apache.tapestry5.json.JSONCollection;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.IFormsStack;

public class FormDebugJSONResponseComposer
  extends FormsStackBasedJSONResponseComposer
{
  private static final String COMPOSE_DEBUG_FORM_OPEN_RESPONSE_ERROR_TEXT =
      "Ошибка формирования ответа запроса открытия отладочной формы";

  private static final FormDebugJSONResponseComposer INSTANCE =
      new FormDebugJSONResponseComposer();

  private FormDebugJSONResponseComposer()
  {
  }

  protected JSONCollection composeResponse(IFormsStack formsStack)
      throws UIException
  {
    // The parent logs any exception from the stack with the text below and rethrows it as a
    // UIException.
    return formsStack.openDebugForm();
  }

  protected String getComposeResponseErrorText()
  {
    return COMPOSE_DEBUG_FORM_OPEN_RESPONSE_ERROR_TEXT;
  }

  public static FormDebugJSONResponseComposer getInstance()
  {
    return INSTANCE;
  }
}
