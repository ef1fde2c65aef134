/*
 * Base for form controls: it records the control's index on the form, builds its JSON description
 * and data, dispatches named actions, and passes the form's reset-updated event on to its own
 * listeners. The full initialize must run before composeDescription or getData, because both read
 * controlIndex. The needAllDataFirstTime flag makes getData send full data until the first
 * reset-updated event. When that event arrives, onResetUpdated clears the flag and drops the form
 * subscription if no listener of this control still needs it.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IControlParametersChecker;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IForm;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.Directive;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.IAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.events.EventsSupport;
import ru.fentetec.platform.web.ui.fs.runtime.controls.events.IResetUpdatedEventListener;
import ru.fentetec.platform.web.ui.fs.runtime.controls.events.ResetUpdatedEvent;
import ru.fentetec.platform.web.ui.metamodel.IMetaFormControlParametersHolder;
import ru.fentetec.platform.web.ui.tapestry.json.JSONObjectHolder;

public abstract class BaseControl extends AbstractControl implements IFormControl, IResetUpdatedEventListener {
  private static final String TYPE_FIELD_NAME = "type";

  /**
   * Format string filled with the control type first and the action name second.
   */
  private static final String BAD_ACTION_ERROR_TEXT = "Контрол типа %s не может отреагировать на действие %s";

  /**
   * Stays null until initialize; createJSONObjectWithControlIndex calls toString on it, so it must
   * be set before any description or data is built.
   */
  private Integer controlIndex = null;

  /**
   * Listener registry owned by this control; the constructor registers the only event type it
   * uses.
   */
  private final EventsSupport eventsSupport = new EventsSupport();

  /**
   * While true, getData ignores onlyUpdated and writes all data; the first onResetUpdated clears
   * it.
   */
  private boolean needAllDataFirstTime;

  protected BaseControl() {
    // The event type must be registered before addListener or hasListeners can use it.
    eventsSupport.registerEvent(IResetUpdatedEventListener.class);
    needAllDataFirstTime = false;
  }

  @Override
  public void addResetUpdatedEventListener(final IResetUpdatedEventListener listener) throws UIException {
    eventsSupport.addListener(IResetUpdatedEventListener.class, listener);
  }

  @Override
  public Integer getControlIndex() {
    return controlIndex;
  }

  @Override
  public void initialize(
      final int controlIndex,
      final IForm form,
      final IMetaFormControlParametersHolder parameters,
      final IControlParametersChecker checker,
      final boolean needAllDataFirstTime) throws UIException {
    this.controlIndex = controlIndex;
    this.needAllDataFirstTime = needAllDataFirstTime;
    // Listeners added during this call are counted by the check below, so they decide whether the
    // control subscribes to the form.
    initialize(form, parameters, checker);

    // The form calls back only controls that need it: those still owing a full first send or those
    // with listeners of their own.
    if (listenFormResetUpdatedEvent()) {
      form.addResetUpdatedEventListener(this);
    }
  }

  private boolean listenFormResetUpdatedEvent() throws UIException {
    return needAllDataFirstTime || hasResetUpdatedEventListeners();
  }

  private boolean hasResetUpdatedEventListeners() throws UIException {
    return eventsSupport.hasListeners(IResetUpdatedEventListener.class);
  }

  @Override
  public boolean acceptedBy(final IFormContainerControl parent) {
    return true;
  }

  @Override
  public JSONObject composeDescription() {
    // Keys are written in order: controlIndex as a string, then type, then addProperties, then
    // addSpecific; a later put with the same key replaces the earlier value.
    final JSONObject description = createJSONObjectWithControlIndex();
    description.put(TYPE_FIELD_NAME, getType());
    addProperties(description);
    addSpecific(description);
    return description;
  }

  private JSONObject createJSONObjectWithControlIndex() {
    final JSONObject object = new JSONObject();
    object.put("controlIndex", controlIndex.toString());
    return object;
  }

  /**
   * Hook for extra description keys; empty by default.
   */
  protected void addSpecific(final JSONObject description) {}

  @Override
  public JSONObject getData(final boolean onlyUpdated) throws UIException {
    final JSONObject controlUpdate = createJSONObjectWithControlIndex();
    // Example: needAllDataFirstTime true, onlyUpdated true gives false, so all data is written;
    // returns null when the inner getData reports nothing written.
    final boolean updated = getData(controlUpdate, !needAllDataFirstTime && onlyUpdated);
    return updated ? controlUpdate : null;
  }

  @Override
  public void updateData(final JSONObjectHolder controlUpdate) throws UIException {
    updateDataInternal(controlUpdate);
  }

  @Override
  public Directive action(final String actionName) throws UIException {
    final IAction actionObject = getAction(actionName);
    // An unknown name (null) and a known but unhandleable action both end in the same UIException.
    if (null != actionObject && actionObject.isHandleable()) {
      return handleAction(actionObject);
    } else {
      throw new UIException(String.format(BAD_ACTION_ERROR_TEXT, getType(), actionName));
    }
  }

  /**
   * Override point for wrapping or replacing the action's own handling.
   */
  protected Directive handleAction(final IAction actionObject) throws UIException {
    return actionObject.handle();
  }

  @Override
  public void remove() throws UIException {
    final IForm form = getForm();
    // Uses the current state, so it matches any unsubscribe already done in onResetUpdated.
    if (listenFormResetUpdatedEvent()) {
      form.removeResetUpdatedEventListener(this);
    }
    form.removeControl(this);
  }

  @Override
  public void onResetUpdated() throws UIException {
    // On the first reset after full data, the control unsubscribes unless its own listeners still
    // need relays, and later getData calls honour onlyUpdated.
    if (needAllDataFirstTime) {
      if (!hasResetUpdatedEventListeners()) {
        getForm().removeResetUpdatedEventListener(this);
      }
      needAllDataFirstTime = false;
    }
    // Relayed on every reset the control receives, whether or not the flag was set.
    eventsSupport.fireEvent(ResetUpdatedEvent.getInstance());
  }
}
