/*
 * Wraps one form control record with its form and its parsed parameters, and orders controls by
 * position.
 */
package ru.fentetec.platform.web.ui.metamodel;

import java.util.Map;

import ru.fentetec.platform.web.api.protocol.form.FormControl;

public class MetaFormControl implements IMetaFormControlParametersHolder, Comparable<MetaFormControl> {

	private final MetaForm form;
	private final FormControl data;
    private final Map<String, String> parameters;

	public MetaFormControl(MetaForm form, FormControl data) {
		this.form = form;
		this.data = data;
		this.parameters = MetaFormControlParametersHolderHelper.createParameters(data.getParameters());
	}

	public MetaForm getForm() {
		return form;
	}

	public String getID() {
		return data.getId();
	}

	public String getType() {
		return data.getType();
	}

	@Override
    public String getParameterValue(String shortName) {
        return MetaFormControlParametersHolderHelper.getParameterValue(parameters, shortName);
	}

    @Override
    public String getDescription() {
        // For example, a control of type X with id 5 prints as "[X 5]".
        return "[" + getType() + " " + getID() + "]";
    }

	/**
	 * Subtracting the positions gives a negative result when this control comes first: positions 3
	 * and 7 give -4, so position 3 sorts ahead.
	 */
	@Override
	public int compareTo(MetaFormControl o) {
		return this.data.getPosition() - o.data.getPosition();
	}

	public String getParentID() {
	    return data.getParentId();
	}

}
