/*
 * Abstract panel that embeds a subform and pairs itself with an internal control carrying the
 * parameters of the matching control in the parent form. The flex, invisible and disabled
 * parameters belong to that internal control rather than to the panel. Descriptions, data, updates
 * and action lookup each consult the internal control first and the panel second. Subclasses
 * provide the type and initializeSpecific, which runs before the panel's own initialization.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IControlParametersChecker;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IForm;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.IAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.DISABLEDBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.INVISIBLEBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.FLEXProperty;
import ru.fentetec.platform.web.ui.metamodel.IMetaFormControlParametersHolder;
import ru.fentetec.platform.web.ui.tapestry.json.JSONObjectHolder;

public abstract class BaseSubform extends Panel implements IFormNotFactoryControl {
  private final IMetaFormControlParametersHolder parentFormControlParameters;
  protected final InternalControl parentFormControl;

  protected BaseSubform(final IMetaFormControlParametersHolder parentFormControlParameters) {
    this.parentFormControlParameters = parentFormControlParameters;
    // The super constructors call createFlex, createInvisible and createDisabled before this body
    // runs and before parentFormControl is assigned; those hooks are emptied below, and the three
    // parameters are set here with parentFormControl as owner.
    parentFormControl = new InternalControl(this);
    setFlex(new FLEXProperty(parentFormControl));
    setInvisible(new INVISIBLEBinding(parentFormControl));
    setDisabled(new DISABLEDBinding(parentFormControl));
  }

  @Override
  protected void createFlex() {
  }

  @Override
  protected void createInvisible() {
  }

  @Override
  protected void createDisabled() {
  }

  @Override
  protected void initialize(
      final IForm form,
      final IMetaFormControlParametersHolder parameters,
      final IControlParametersChecker checker) throws UIException {
    // Runs before the panel's own initialization; initializeParentFormControl is available to
    // subclasses for use from this step.
    initializeSpecific(form, checker);
    super.initialize(form, parameters, checker);
  }

  protected abstract void initializeSpecific(
      final IForm form, final IControlParametersChecker checker) throws UIException;

  protected void initializeParentFormControl(final IForm form, final IControlParametersChecker checker) throws UIException {
    parentFormControl.initialize(form, parentFormControlParameters, checker);
  }

  @Override
  protected void addProperties(final JSONObject description) {
    // Parent-form properties go first, so a panel property with the same key replaces them.
    parentFormControl.addProperties(description);
    super.addProperties(description);
  }

  @Override
  public abstract String getType();

  @Override
  protected boolean getData(final JSONObject controlUpdate, final boolean onlyUpdated) throws UIException {
    // Captured before the panel call so both calls always run; with the panel call first, a ||
    // would skip this call whenever the panel reported data.
    final boolean updated = parentFormControl.getData(controlUpdate, onlyUpdated);
    // Example: parent-form control false and panel true gives true; only false on both gives
    // false.
    return super.getData(controlUpdate, onlyUpdated) || updated;
  }

  @Override
  protected void updateDataInternal(final JSONObjectHolder controlUpdate) throws UIException {
    parentFormControl.updateDataInternal(controlUpdate);
    super.updateDataInternal(controlUpdate);
  }

  @Override
  protected IAction getAction(final String actionName) {
    // An action name defined on the parent-form control hides the panel's action with the same
    // name.
    final IAction action = parentFormControl.getAction(actionName);
    if (null == action) {
      return super.getAction(actionName);
    } else {
      return action;
    }
  }
}
