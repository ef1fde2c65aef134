/*
 * Root of the forms-subsystem composer chain: it fetches the forms-subsystem session context,
 * delegates to a subclass, and turns any failure into a logged UIException, using
 * subclass-supplied text as the log message.
 */
package ru.fentetec.platform.web.ui.fs.responses;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.tapestry5.json.JSONCollection;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.context.FormsSubsystemSessionContext;
import ru.fentetec.platform.web.ui.tapestry.context.IApplicationContext;
import ru.fentetec.platform.web.ui.tapestry.responses.BaseJSONResponseComposer;

public abstract class FormsSubsystemSessionContextBasedJSONResponseComposer
  extends BaseJSONResponseComposer
{
  private static final Logger LOG = Logger.getLogger(FormsSubsystemSessionContextBasedJSONResponseComposer.class);

  protected FormsSubsystemSessionContextBasedJSONResponseComposer()
  {
  }

  /**
   * The application context passed in is not used; the session context comes from
   * FormsSubsystemSessionContext.get() instead.
   */
  protected JSONCollection composeResponse(HttpServletRequest request, IApplicationContext context)
      throws UIException
  {
    try {
      return composeResponse(request, FormsSubsystemSessionContext.get());
    } catch (Exception ex) {
      LOG.error(getComposeResponseErrorText(), ex);
      throw new UIException(ex.getMessage(), ex);
    }
  }

  protected abstract JSONCollection composeResponse(
      HttpServletRequest request,
      FormsSubsystemSessionContext context)
      throws UIException;

  protected abstract String getComposeResponseErrorText();
}
