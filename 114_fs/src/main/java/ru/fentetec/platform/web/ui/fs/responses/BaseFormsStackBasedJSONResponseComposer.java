/*
 * Bridges the session-context level of the composer chain to the forms-stack level, so subclasses
 * work with the stack and the request alone.
 */
package ru.fentetec.platform.web.ui.fs.responses;

import javax.servlet.http.HttpServletRequest;

import org.apache.tapestry5.json.JSONCollection;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.context.FormsSubsystemSessionContext;
import ru.fentetec.platform.web.ui.fs.runtime.IFormsStack;

public abstract class BaseFormsStackBasedJSONResponseComposer
  extends FormsSubsystemSessionContextBasedJSONResponseComposer
{
  protected BaseFormsStackBasedJSONResponseComposer()
  {
  }

  protected JSONCollection composeResponse(HttpServletRequest request, FormsSubsystemSessionContext context)
      throws UIException
  {
    // Exceptions thrown here or by the subclass are logged and wrapped by the parent's try block.
    return composeResponse(request, context.getFormsStack());
  }

  protected abstract JSONCollection composeResponse(HttpServletRequest request, IFormsStack formsStack)
      throws UIException;
}
