/*
 * Serves a request for the initial data of the top form's elements. The parent extracts the
 * request's JSON data, this class hands it to the forms stack, and the stack's result becomes the
 * response. One private instance is shared by all callers.
 */
package ru.fentetec.platform.web.ui.fs.responses;

import org.apache.tapestry5.json.JSONCollection;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.IFormsStack;
import ru.fentetec.platform.web.ui.tapestry.json.JSONObjectHolder;

public class FormInitializeJSONResponseComposer
  extends FormsStackBasedJSONResponseComposerWithRequestData
{
  private static final String COMPOSE_FORM_INITIALIZE_RESPONSE_ERROR_TEXT =
      "Ошибка формирования ответа запроса инициализации элементов формы";

  private static final FormInitializeJSONResponseComposer INSTANCE =
      new FormInitializeJSONResponseComposer();

  private FormInitializeJSONResponseComposer()
  {
  }

  protected String getComposeResponseErrorText()
  {
    return COMPOSE_FORM_INITIALIZE_RESPONSE_ERROR_TEXT;
  }

  protected JSONCollection composeResponse(IFormsStack formsStack, JSONObjectHolder jsonData)
      throws UIException
  {
    // jsonData comes from the inherited getRequestData call, made before this method runs.
    return formsStack.getTopFormInitialData(jsonData);
  }

  public static FormInitializeJSONResponseComposer getInstance()
  {
    return INSTANCE;
  }
}
