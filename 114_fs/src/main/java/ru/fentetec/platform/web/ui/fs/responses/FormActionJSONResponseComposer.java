/*
 * Handles a form-action request by passing the request's JSON data to the forms stack, which acts
 * on its top form and returns the JSON sent back. The class is a stateless singleton reached
 * through getInstance.
 */
package ru.fentetec.platform.web.ui.fs.responses;

import org.apache.tapestry5.json.JSONCollection;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.IFormsStack;
import ru.fentetec.platform.web.ui.tapestry.json.JSONObjectHolder;

public class FormActionJSONResponseComposer
  extends FormsStackBasedJSONResponseComposerWithRequestData
{
  /**
   * The parent logs this text together with the exception when composing fails.
   */
  private static final String COMPOSE_FORM_ACTION_RESPONSE_ERROR_TEXT =
      "Ошибка формирования ответа запроса действия с формой";

  private static final FormActionJSONResponseComposer INSTANCE =
      new FormActionJSONResponseComposer();

  private FormActionJSONResponseComposer()
  {
  }

  protected String getComposeResponseErrorText()
  {
    return COMPOSE_FORM_ACTION_RESPONSE_ERROR_TEXT;
  }

  protected JSONCollection composeResponse(IFormsStack formsStack, JSONObjectHolder jsonData)
      throws UIException
  {
    return formsStack.actionOnTopForm(jsonData);
  }

  public static FormActionJSONResponseComposer getInstance()
  {
    return INSTANCE;
  }
}
