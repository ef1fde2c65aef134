/*
 * Base for close actions: always handleable, ignores any validation failure so closing still
 * proceeds, and forbids adding after-call actions.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.actions;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public abstract class BaseCloseAction extends Action {
    protected BaseCloseAction(IControl control, String name) {
        super(control, name);
    }

    @Override
    public boolean isHandleable() {
        return true;
    }

    @Override
    protected boolean shouldNoticeValidationError() {
        return false;
    }

    @Override
    public boolean mayAddAfterCallAction() {
        return false;
    }

}
