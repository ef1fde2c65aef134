/*
 * Answers a debug-info request with a one-field JSON object that holds the debug pipe name read
 * from the forms-subsystem session context; a single shared instance serves every call.
 */
package ru.fentetec.platform.web.ui.fs.responses;

import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.context.FormsSubsystemSessionContext;

public class DebugInfoJSONResponseComposer
  extends FormsSubsystemSessionContextBasedSimpleJSONResponseComposer
{
  /**
   * Key of the only field put into the response object.
   */
  private static final String DEBUG_PIPE_FIELD_NAME = "pipe";

  private static final String COMPOSE_DEBUG_INFO_ERROR_TEXT = "Ошибка формирования отладочной информации";

  private static final DebugInfoJSONResponseComposer INSTANCE =
      new DebugInfoJSONResponseComposer();

  private DebugInfoJSONResponseComposer()
  {
  }

  protected void composeResponse(FormsSubsystemSessionContext context, JSONObject response)
      throws UIException
  {
    // The parent creates a fresh object for each call, so nothing carries over between requests.
    response.put(DEBUG_PIPE_FIELD_NAME, context.getDebugPipeName());
  }

  protected String getComposeResponseErrorText()
  {
    return COMPOSE_DEBUG_INFO_ERROR_TEXT;
  }

  public static DebugInfoJSONResponseComposer getInstance()
  {
    return INSTANCE;
  }
}
