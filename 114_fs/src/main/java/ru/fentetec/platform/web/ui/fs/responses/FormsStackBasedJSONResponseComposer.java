/*
 * Drops the HTTP request from the call, so subclasses see just the forms stack; used where the
 * reply depends on stack state and not on request data.
 */
package ru.fentetec.platform.web.ui.fs.responses;

import javax.servlet.http.HttpServletRequest;

import org.apache.tapestry5.json.JSONCollection;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.IFormsStack;

public abstract class FormsStackBasedJSONResponseComposer
  extends BaseFormsStackBasedJSONResponseComposer
{
  protected FormsStackBasedJSONResponseComposer()
  {
  }

  protected JSONCollection composeResponse(HttpServletRequest request, IFormsStack formsStack)
      throws UIException
  {
    return composeResponse(formsStack);
  }

  /**
   * Implementations return the whole response body.
   */
  protected abstract JSONCollection composeResponse(IFormsStack formsStack)
      throws UIException;
}
