/*
 * Subform embedded in a parent form. The constructor keeps the parent form and its checker, and
 * initialisation later uses those stored values. AFTER_LOAD is handled by an action on this
 * control, while AFTER_ACTION is handled by an action built on the parent form's control.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IControlParametersChecker;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IForm;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.AFTER_ACTIONAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.AFTER_LOADAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.Directive;
import ru.fentetec.platform.web.ui.metamodel.IMetaFormControlParametersHolder;

/**
 * 1. Элемент интерфейса:	Встроенная подформа (EMBEDDED_SUBFORM)
 * Название element.type в json документе: EMBEDDED_SUBFORM
 */
public class EmbeddedSubform extends BaseSubform implements IFormEmbeddedSubformControl {

    public static final String TYPE = "EMBEDDED_SUBFORM";

    public EmbeddedSubform(IForm parentForm,
                           IMetaFormControlParametersHolder parentFormControlParameters, IControlParametersChecker parentFormChecker) {
        super(parentFormControlParameters);
        this.parentForm = parentForm;
        this.parentFormChecker = parentFormChecker;
        // parentFormControl is a base-class field read right after the super constructor, so the
        // action is bound to whatever value it holds at that point.
        afterAction = new AFTER_ACTIONAction(parentFormControl);
    }

    @Override
    protected void initializeSpecific(IForm parentForm, IControlParametersChecker parentFormChecker)
            throws UIException {
        // The arguments passed in are ignored; the parent form and checker given to the
        // constructor are used instead.
        initializeParentFormControl(this.parentForm, this.parentFormChecker);
    }

    /*
    Внутренние объекты (части) встроенной подформы.
     */
    private final IForm parentForm;
    private final IControlParametersChecker parentFormChecker;

    @Override
    public String getType() {
        return TYPE;
    }

    /*
    AFTER_ACTION (ACF_AFTER_ACTION)
    Действие привязано к контролу родительской формы.
     */
    private final AFTER_ACTIONAction afterAction;

    /*
    AFTER_LOAD (ACF_AFTER_LOAD)
     */
    private final AFTER_LOADAction afterLoad = new AFTER_LOADAction(this);

    @Override
    public Directive handleAfterLoadAction() throws UIException {
        return afterLoad.handle();
    }

    @Override
    public Directive handleAfterActionAction() throws UIException {
        return afterAction.handle();
    }
}
