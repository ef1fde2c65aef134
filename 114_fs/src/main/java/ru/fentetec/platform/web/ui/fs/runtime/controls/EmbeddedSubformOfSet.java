/*
 * Panel that hosts one row's embedded subform inside a subforms set. It carries the row index and
 * writes it into its JSON description. It works only under a SubformsSet parent and with an
 * IEmbeddedFormOfSet form, and initialize enforces the form rule. AFTER_LOAD runs its own action,
 * while AFTER_ACTION is passed to the owning set together with the row index.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IControlParametersChecker;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IEmbeddedFormOfSet;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IForm;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.AFTER_LOADAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.Directive;
import ru.fentetec.platform.web.ui.metamodel.IMetaFormControlParametersHolder;

/**
 * 1. Элемент интерфейса:	Встроенная подформа множества со стержневым атрибутом (EMBEDDED_SUBFORM_OF_SET)
 * Название element.type в json документе: EMBEDDED_SUBFORM_OF_SET
 */
public class EmbeddedSubformOfSet extends Panel implements IFormEmbeddedSubformOfSetControl {

    private static final String BAD_FORM_ERROR_TEXT = "Некорректная форма для контрола типа EMBEDDED_SUBFORM_OF_SET";

    public static final String TYPE = "EMBEDDED_SUBFORM_OF_SET";

    private static final String ROW_INDEX_FIELD_NAME = "rowIndex";

    private final long rowIndex;
    private final IFormSubformsSetControl set;

    public EmbeddedSubformOfSet(long rowIndex, IFormSubformsSetControl set) {
        this.rowIndex = rowIndex;
        this.set = set;
        afterLoad = new AFTER_LOADAction(this);
    }

    @Override
    protected void createFlex() {
        // These three overrides store null in place of the flex, invisible and disabled parameters
        // the base panel would create.
        setFlex(null);
    }

    @Override
    protected void createInvisible() {
        setInvisible(null);
    }

    @Override
    protected void createDisabled() {
        setDisabled(null);
    }

    @Override
    protected IEmbeddedFormOfSet getForm() {
        // The cast holds once initialize has run, because initialize rejects any form that is not
        // an IEmbeddedFormOfSet.
        return (IEmbeddedFormOfSet) super.getForm();
    }

    @Override
    public void initialize(int controlIndex, IForm form, IMetaFormControlParametersHolder parameters,
                           IControlParametersChecker checker, boolean needAllDataFirstTime) throws UIException {
        // Checked before the base initialisation, so a wrong form type fails early with
        // BAD_FORM_ERROR_TEXT.
        if (!(form instanceof IEmbeddedFormOfSet)) {
            throw new UIException(BAD_FORM_ERROR_TEXT);
        }
        super.initialize(controlIndex, form, parameters, checker, needAllDataFirstTime);
    }

    @Override
    public boolean acceptedBy(IFormContainerControl parent) {
        return parent instanceof  SubformsSet;
    }

    @Override
    protected void addSpecific(JSONObject description) {
        super.addSpecific(description);
        // Adds the row index after the base fields, e.g. "rowIndex": 3, so the description names
        // the set row this panel shows.
        description.put(ROW_INDEX_FIELD_NAME, rowIndex);
    }

    @Override
    public String getType() {
        return TYPE;
    }

    /*
    AFTER_LOAD (ACF_AFTER_LOAD)
     */
    private final AFTER_LOADAction afterLoad;

    @Override
    public Directive handleAfterLoadAction() throws UIException {
        return afterLoad.handle();
    }

    @Override
    public Directive handleAfterActionAction() throws UIException {
        // The set handles the action and is told which row's subform raised it.
        return set.handleEmbeddedSubformAfterActionAction(rowIndex);
    }

    @Override
    public void removeFromSet() throws UIException {
        // The embedded form is removed before this control itself.
        getForm().remove();
        remove();
    }

}
