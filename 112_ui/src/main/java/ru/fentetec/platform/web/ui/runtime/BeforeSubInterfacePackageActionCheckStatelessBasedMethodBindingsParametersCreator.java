/*
 * Adds nothing to its parent: it only passes the package to the parent constructor, so its
 * parameters are composed exactly as the parent composes them.
 */
package ru.fentetec.platform.web.ui.runtime;

public class BeforeSubInterfacePackageActionCheckStatelessBasedMethodBindingsParametersCreator
    extends BeforeActionCheckStatelessBasedMethodBindingsParametersCreator {
  public BeforeSubInterfacePackageActionCheckStatelessBasedMethodBindingsParametersCreator(BaseInterfacePackage ip) {
    super(ip);
  }
}
