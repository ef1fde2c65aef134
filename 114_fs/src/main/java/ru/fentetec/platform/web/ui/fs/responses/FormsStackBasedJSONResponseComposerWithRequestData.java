/*
 * Variant of the forms-stack level for requests that carry JSON data. It reads that data from the
 * HTTP request through the inherited getRequestData and passes the holder, together with the
 * stack, to the subclass.
 */
package ru.fentetec.platform.web.ui.fs.responses;

import javax.servlet.http.HttpServletRequest;

import org.apache.tapestry5.json.JSONCollection;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.IFormsStack;
import ru.fentetec.platform.web.ui.tapestry.json.JSONObjectHolder;

public abstract class FormsStackBasedJSONResponseComposerWithRequestData
  extends BaseFormsStackBasedJSONResponseComposer
{
  protected FormsStackBasedJSONResponseComposerWithRequestData()
  {
  }

  protected JSONCollection composeResponse(HttpServletRequest request, IFormsStack formsStack)
      throws UIException
  {
    // The data is read before the subclass runs, so a read failure ends the call first.
    return composeResponse(formsStack, getRequestData(request));
  }

  protected abstract JSONCollection composeResponse(IFormsStack formsStack, JSONObjectHolder jsonData)
      throws UIException;
}
