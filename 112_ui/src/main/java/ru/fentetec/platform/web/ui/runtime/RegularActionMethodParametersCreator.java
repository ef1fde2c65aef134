/*
 * Base for action-parameter creators that carry a commit flag: it composes the inherited
 * state-action parameters, then sets doCommit from what the subclass decides.
 */
package ru.fentetec.platform.web.ui.runtime;

import ru.fentetec.platform.web.ui.api.protocol.method.RegularActionMethodParameters;

public abstract class RegularActionMethodParametersCreator<TParameters extends RegularActionMethodParameters<?>, TInterfacePackage extends BaseInterfacePackage>
    extends StateActionMethodParametersCreator<TParameters, TInterfacePackage> {
  protected RegularActionMethodParametersCreator(TInterfacePackage ip) {
    super(ip);
  }

  @Override
  protected void composeParameters(TParameters parameters) {
    super.composeParameters(parameters);
    parameters.setDoCommit(isDoCommit());
  }

  /**
   * Subclasses decide; ExecuteMethodParametersCreator, for example, returns the inverse of the
   * package's skip-commit flag.
   */
  protected abstract boolean isDoCommit();
}
