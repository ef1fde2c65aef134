/*
 * Never reported as client-handleable, whatever its parameters say. After-action notification
 * happens only when VALIDATE, VERB or CALL is defined, rather than unconditionally as in Action.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.actions;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

/**
 * Представляет действие, которое генерируется только сервером
 */
public abstract class NonClientActivatedAction extends Action {
    protected NonClientActivatedAction(IControl control, String name) {
        super(control, name);
    }

    @Override
    public boolean isHandleable() {
        return false;
    }

    @Override
    protected boolean shouldNotifyAfterAction() {
        return this.isDefined();
    }
}
