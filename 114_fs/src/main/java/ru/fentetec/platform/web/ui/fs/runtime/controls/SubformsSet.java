/*
 * Holds a panel's embedded subforms, each keyed by a table row index, and accepts only
 * EmbeddedSubformOfSet children. To add a subform, it asks the form to create one for the row and
 * then stores it in the SubformsSetChildren map. To remove one, it takes it out of the map and
 * detaches it. Both return the subform's control index. The array binding drives update, which is
 * gated by the form, and the after-action handler writes the triggering row into the index binding
 * before it runs the action.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.AFTER_ACTIONAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.Directive;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.ARRAYSubformsSetBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.INDEXBinding;

public class SubformsSet extends Panel implements ISubformsSetControl, IFormSubformsSetControl {

    public static final String TYPE = "SUBFORMS_SET";
    private static final String EMBEDDED_SUBFORM_ALREADY_EXIST_ERROR_TEXT =
            "Встроенная подформа с индексом %d уже существует";

    private final ARRAYSubformsSetBinding array = new ARRAYSubformsSetBinding(this);
    /**
     * Receives the row of the subform that raised an after-action, as a decimal string.
     */
    private final INDEXBinding index = new INDEXBinding(this, false, false);
    private final AFTER_ACTIONAction afterAction = new AFTER_ACTIONAction(this);

    public SubformsSet() throws UIException {
        super();
    }

    @Override
    protected void createLayout() {
        setLayout(null);
    }

    @Override
    protected void createVerticalAlign() {
        setVerticalAlign(null);
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    protected boolean canAccept(IFormControl child) {
        // Refuses every child that is not an embedded subform of a set.
        return child instanceof EmbeddedSubformOfSet;
    }

    @Override
    protected IContainerChildren createChildren() {
        // getSubforms casts the children to ISubformsSetChildren, so this must keep returning that
        // kind of object.
        return new SubformsSetChildren();
    }

    @Override
    public JSONObject composeDescription() {
        // Clears the array binding's updated state each time a description is composed, before
        // Panel builds it.
        array.resetUpdated();
        return super.composeDescription();
    }

    @Override
    public boolean hasEmbeddedSubform(Long rowIndex) {
        return hasEmbeddedSubform(getSubforms(), rowIndex);
    }

    private static boolean hasEmbeddedSubform(ISubformsSetChildren subforms, Long rowIndex) {
        return subforms.hasEmbeddedSubform(rowIndex);
    }

    private ISubformsSetChildren getSubforms() {
        return (ISubformsSetChildren) getChildren();
    }

    @Override
    public Integer addEmbeddedSubform(Long rowIndex, String linkingCommand) throws UIException {
        ISubformsSetChildren subforms = getSubforms();
        // A row that already has a subform is rejected before the form is asked to create
        // anything.
        if (hasEmbeddedSubform(subforms, rowIndex)) {
            throw new UIException(EMBEDDED_SUBFORM_ALREADY_EXIST_ERROR_TEXT, rowIndex);
        }
        IFormEmbeddedSubformOfSetControl subform = getForm().addEmbeddedSubformToSet(this, rowIndex, linkingCommand);
        // The subform is stored only after the form has created it, so an exception from the form
        // leaves the map unchanged.
        subforms.addEmbeddedSubform(rowIndex, subform);
        return subform.getControlIndex();
    }

    @Override
    public Integer removeEmbeddedSubform(Long rowIndex) throws UIException {
        // Throws UIException for an unknown row before removeFromSet runs, and the map entry is
        // gone before the subform detaches itself.
        IFormEmbeddedSubformOfSetControl subform = getSubforms().removeEmbeddedSubform(rowIndex);
        subform.removeFromSet();
        return subform.getControlIndex();
    }

    @Override
    public JSONObject composeEmbeddedSubformDescription(Long rowIndex) throws UIException {
        return getSubforms().getEmbeddedSubform(rowIndex).composeDescription();
    }

    @Override
    public Directive handleEmbeddedSubformAfterActionAction(Long rowIndex) throws UIException {
        // Checked first, so the index binding is never changed for a row without a subform.
        getSubforms().checkEmbeddedSubform(rowIndex);
        // For example, row 12 is written as "12".
        index.getValue().updateValue(rowIndex.toString());
        return afterAction.handle();
    }

    @Override
    public boolean update() throws UIException {
        // Returns false without touching the array binding when the form does not allow set
        // updates.
        if (!getForm().canUpdateSets()) {
            return false;
        }
        return array.update();
    }

}
