/*
 * Template for requests that touch the forms stack only for a side effect and reply with an empty
 * JSON response.
 */
package ru.fentetec.platform.web.ui.fs.responses;

import org.apache.tapestry5.json.JSONCollection;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.IFormsStack;
import ru.fentetec.platform.web.ui.tapestry.responses.EmptyJSONResponseComposer;

public abstract class FormsStackBasedEmptyJSONResponseComposer
  extends FormsStackBasedJSONResponseComposer
{
  protected FormsStackBasedEmptyJSONResponseComposer()
  {
  }

  protected JSONCollection composeResponse(IFormsStack formsStack)
      throws UIException
  {
    // The side effect comes first; if it throws, the empty response is never composed.
    accessFormsStack(formsStack);
    return EmptyJSONResponseComposer.composeResponse();
  }

  protected abstract void accessFormsStack(IFormsStack formsStack)
      throws UIException;
}
