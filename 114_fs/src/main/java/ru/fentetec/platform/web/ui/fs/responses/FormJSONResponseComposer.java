/*
 * Returns the description of the form on top of the forms stack as the reply to a form-elements
 * request; no request data is read.
 */
package ru.fentetec.platform.web.ui.fs.responses;

import org.apache.tapestry5.json.JSONCollection;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.IFormsStack;

public class FormJSONResponseComposer
  extends FormsStackBasedJSONResponseComposer
{
  private static final String COMPOSE_FORM_RESPONSE_ERROR_TEXT =
      "Ошибка формирования ответа запроса элементов формы";

  private static final FormJSONResponseComposer INSTANCE =
      new FormJSONResponseComposer();

  private FormJSONResponseComposer()
  {
  }

  protected String getComposeResponseErrorText()
  {
    return COMPOSE_FORM_RESPONSE_ERROR_TEXT;
  }

  protected JSONCollection composeResponse(IFormsStack formsStack)
      throws UIException
  {
    // The stack's JSON is returned as is, so the response has whatever shape the stack builds.
    return formsStack.getTopFormDescription();
  }

  public static FormJSONResponseComposer getInstance()
  {
    return INSTANCE;
  }
}
