/*
 * Wraps one form record of a class and loads its controls and method lazily through WebAPI.
 * Controls are fetched together on first use and kept both as a list sorted by position and as a
 * map by id. The form's method is resolved through the owning MetaClass cache, following an
 * extension id when the method has one. Main panel parameters are parsed once, in the constructor.
 */
package ru.fentetec.platform.web.ui.metamodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.protocol.form.Form;
import ru.fentetec.platform.web.api.protocol.form.FormControl;
import ru.fentetec.platform.web.ui.api.protocol.form.FormRequestExecutor;
import ru.fentetec.platform.web.ui.exceptions.UIException;

public class MetaForm implements IMetaFormControlParametersHolder {

    private static final String CONTROL_ON_FORM_OF_CLASS_NOT_FOUND_ERROR_TEXT = "Контрол %s не найден на форме %s ТБП %s";

    private final WebAPI webAPI;
	private final MetaClass ownClass;
	private final Form data;

	/**
	 * Both control collections stay null until loadControls fills them together.
	 */
	private List<MetaFormControl> controlsByOrder;
    private Map<String, MetaFormControl> controlsByID;
    private final Map<String, String> mainPanelParameters;

    private MetaMethod method;

	public MetaForm(WebAPI webAPI, MetaClass ownClass, Form data) {
	    this.webAPI = webAPI;
		this.ownClass = ownClass;
		this.data = data;

		controlsByOrder = null;
		controlsByID = null;
		mainPanelParameters = MetaFormControlParametersHolderHelper.createParameters(data.getMainPanelParameters());
		method = null;
	}

	public MetaClass getOwnClass() {
		return ownClass;
	}

	public String getShortName() {
		return data.getShortName();
	}

	public String getFormatVersion() {
		return data.getFormatVersion();
	}

	public String getFormType() {
		return data.getFormType();
	}

    public List<MetaFormControl> getControls() throws UIException {
        loadControls();
        return controlsByOrder;
    }

    public MetaFormControl getControlByID(String controlID) throws UIException {
        loadControls();
        // An unknown id raises a UIException naming the control, the form and the class, instead
        // of returning null.
        if (!controlsByID.containsKey(controlID)) {
            throw new UIException(String.format(CONTROL_ON_FORM_OF_CLASS_NOT_FOUND_ERROR_TEXT,
                    controlID, getShortName(), ownClass.getID()));
        }
        return controlsByID.get(controlID);
    }

    private void loadControls() throws UIException {
        if (controlsByOrder != null && controlsByID != null) {
            return;
        }
        final List<FormControl> formControls = FormRequestExecutor.getFormControls(webAPI, ownClass.getID(), getShortName());
        controlsByOrder = new ArrayList<MetaFormControl>();
        controlsByID = new HashMap<String, MetaFormControl>();
        for (FormControl formControl : formControls) {
            final MetaFormControl control = new MetaFormControl(this, formControl);
            controlsByOrder.add(control);
            controlsByID.put(control.getID(), control);
        }
        // Sorting uses MetaFormControl.compareTo, so the list is ordered by control position; the
        // map is unaffected.
        Collections.sort(controlsByOrder);
    }

    @Override
    public String getParameterValue(String shortName) {
        return MetaFormControlParametersHolderHelper.getParameterValue(mainPanelParameters, shortName);
    }

    @Override
    public String getDescription() {
        return "[Form " + getShortName() + "]";
    }

    /**
     * Reload clears the cached method and is passed on to MetaClass, so both the form's method and
     * its extension are refetched.
     */
    public MetaMethod getMethod(boolean reload) throws UIException {
        if (reload) {
            method = null;
        }
        String methodID = data.getMethodId();
        if (method == null && methodID != null && !methodID.isEmpty()) {
            MetaMethod m = ownClass.getMethodByID(methodID, reload);
            // A non-empty extension id replaces the base method with the extension method as the
            // form's method.
            String extensionID = m.getExtensionID();
            if (extensionID != null && !extensionID.isEmpty()) {
                method = ownClass.getMethodByID(extensionID, reload);
            } else {
                method = m;
            }
        }
        return method;
    }

    /**
     * Answers from the cached method or the stored method id alone, without a server request.
     */
    public boolean hasMethod() throws UIException {
        String methodID = data.getMethodId();
        return method != null || (methodID != null && !methodID.isEmpty());
    }

}
