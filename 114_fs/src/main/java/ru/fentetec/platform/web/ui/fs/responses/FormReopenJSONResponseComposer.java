/*
 * Reopens the top form of the forms stack. The response carries no data, so the client learns only
 * whether the call succeeded or raised a UIException.
 */
package ru.fentetec.platform.web.ui.fs.responses;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.IFormsStack;

public class FormReopenJSONResponseComposer
  extends FormsStackBasedEmptyJSONResponseComposer
{
  private static final String COMPOSE_FORM_REOPEN_RESPONSE_ERROR_TEXT =
      "Ошибка формирования ответа запроса переоткрытия формы";

  private static final FormReopenJSONResponseComposer INSTANCE =
      new FormReopenJSONResponseComposer();

  private FormReopenJSONResponseComposer()
  {
  }

  protected String getComposeResponseErrorText()
  {
    return COMPOSE_FORM_REOPEN_RESPONSE_ERROR_TEXT;
  }

  protected void accessFormsStack(IFormsStack formsStack)
      throws UIException
  {
    // Runs before the empty response is built, so if it throws, no empty reply is produced and the
    // parent logs and wraps the error.
    formsStack.reopenTopForm();
  }

  public static FormReopenJSONResponseComposer getInstance()
  {
    return INSTANCE;
  }
}
