/*
 * Base for creators whose result is a CheckMethodBindingsParameters: it supplies a fresh empty
 * instance, which the inherited state-action composition then fills.
 */
package ru.fentetec.platform.web.ui.runtime;

import ru.fentetec.platform.web.ui.api.protocol.method.CheckMethodBindingsParameters;

public abstract class CheckMethodBindingsParametersCreator<TInterfacePackage extends BaseInterfacePackage>
    extends StateActionMethodParametersCreator<CheckMethodBindingsParameters, TInterfacePackage> {
  protected CheckMethodBindingsParametersCreator(TInterfacePackage ip) {
    super(ip);
  }

  @Override
  protected CheckMethodBindingsParameters createParameters() {
    // A new object on each call, so one composed result is not shared between two create calls.
    return new CheckMethodBindingsParameters();
  }
}
