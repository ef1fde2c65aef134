/*
 * For responses built as a single JSON object: a new empty object is created per call, filled in
 * place by the subclass from the session context, and returned.
 */
package ru.fentetec.platform.web.ui.fs.responses;

import javax.servlet.http.HttpServletRequest;

import org.apache.tapestry5.json.JSONCollection;
import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.context.FormsSubsystemSessionContext;

public abstract class FormsSubsystemSessionContextBasedSimpleJSONResponseComposer
  extends FormsSubsystemSessionContextBasedJSONResponseComposer
{
  protected FormsSubsystemSessionContextBasedSimpleJSONResponseComposer()
  {
  }

  protected JSONCollection composeResponse(HttpServletRequest request, FormsSubsystemSessionContext context)
      throws UIException
  {
    JSONObject response = new JSONObject();
    // The subclass only adds fields. The request is not passed on, so the reply can depend on
    // session state alone.
    composeResponse(context, response);
    return response;
  }

  protected abstract void composeResponse(FormsSubsystemSessionContext context, JSONObject response)
      throws UIException;
}
