/*
 * Caches the metadata of one class fetched through WebAPI: methods, forms and requisites are
 * loaded on first request through the request executors and kept in maps for later calls. Methods
 * are indexed both by id and by short name, and addMethod keeps both maps in step. Forms and
 * methods can be refetched with a reload flag, while requisites are loaded once for the whole
 * class on the first lookup and are never refreshed. Scalar properties such as size, precision and
 * value limits are read straight from the wrapped class record.
 */
package ru.fentetec.platform.web.ui.metamodel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.protocol.classes.BaseClass;
import ru.fentetec.platform.web.api.protocol.classes.ClassAttribute;
import ru.fentetec.platform.web.ui.api.protocol.classes.ClassesRequestExecutor;
import ru.fentetec.platform.web.ui.api.protocol.form.FormRequestExecutor;
import ru.fentetec.platform.web.ui.api.protocol.method.MethodRequestExecutor;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.utilities.Utilities;

public class MetaClass {

	private static final String REQUISITE_OF_CLASS_NOT_FOUND_ERROR_TEXT = "Реквизит %s ТБП %s не найден";

	private final WebAPI webAPI;
	private final MetaModel model;
	private final BaseClass data;

	private final Map<String, MetaMethod> methodsByID;
	private final Map<String, MetaMethod> methodsByShortName;
	private final Map<String, MetaForm> formsByShortName;
	/**
	 * Stays null until the first requisite lookup; null means the requisites are not loaded yet.
	 */
	private Map<String, MetaClassRequisite> requisitesByShortName;

	public MetaClass(WebAPI webAPI, MetaModel model, BaseClass data) {
		this.webAPI = webAPI;
		this.model = model;
		this.data = data;

		methodsByID = new HashMap<String, MetaMethod>();
		methodsByShortName = new HashMap<String, MetaMethod>();
		formsByShortName = new HashMap<String, MetaForm>();
		requisitesByShortName = null;
	}

	public MetaModel getModel() {
		return model;
	}

	public String getID() {
		return data.getId();
	}

	/**
	 * Missing or empty accessibility text counts as accessible; any other text is converted to a
	 * boolean.
	 */
	public boolean isAccessible() {
		final String accessible = data.getAccessible();
		return accessible == null
				|| accessible.isEmpty()
				|| Utilities.convertStringToBooleanNULLSafety(accessible);
	}

	public MetaMethod getMethodByID(String methodID, boolean reload) throws UIException {
		// Reload drops the cached entry from both maps before refetching, so a stale short-name
		// key does not outlive its method.
		if (reload) {
			if (methodsByID.containsKey(methodID)) {
				methodsByShortName.remove(methodsByID.get(methodID).getShortName());
			}
			methodsByID.remove(methodID);
		} else if (methodsByID.containsKey(methodID)) {
			return methodsByID.get(methodID);
		}
		final MetaMethod method = new MetaMethod(webAPI, this, MethodRequestExecutor.getMethodByID(webAPI, getID(), methodID));
		addMethod(method);
		return method;
	}

	/**
	 * Lookups by short name have no reload option; a cached method is returned as it is.
	 */
	public MetaMethod getMethodByShortName(String methodShortName) throws UIException {
		if (methodsByShortName.containsKey(methodShortName)) {
			return methodsByShortName.get(methodShortName);
		}
		final MetaMethod method = new MetaMethod(webAPI, this, MethodRequestExecutor.getMethodByShortName(webAPI, getID(), methodShortName));
		addMethod(method);
		return method;
	}

	private void addMethod(MetaMethod method) {
		methodsByID.put(method.getID(), method);
		methodsByShortName.put(method.getShortName(), method);
	}

	/**
	 * A cached form is reused unless the caller wants a method and the cached form has none; in
	 * that case, or on reload, the form is fetched again and replaces the cache entry.
	 */
	public MetaForm getFormByShortName(String formShortName, boolean withMethod, boolean reload) throws UIException {
		if (reload) {
			formsByShortName.remove(formShortName);
		} else if (formsByShortName.containsKey(formShortName)) {
			MetaForm form = formsByShortName.get(formShortName);
			if (!withMethod || form.hasMethod()) {
				return form;
			}
		}
		MetaForm form = new MetaForm(webAPI, this, FormRequestExecutor.getFormByShortName(webAPI, getID(), formShortName, withMethod));
		formsByShortName.put(formShortName, form);
		return form;
	}

	public String getBaseClassId() {
		return data.getBaseClassId();
	}

	public String getTargetClassId() {
		return data.getTargetClassId();
	}

	/**
	 * Precision maps to the record's data size and scale maps to its data precision.
	 */
	public Integer getPrecision() {
		return data.getDataSize();
	}

	public Integer getScale() {
		return data.getDataPrecision();
	}

	public String getMinValue() {
		return data.getMinValue();
	}

	public String getMaxValue() {
		return data.getMaxValue();
	}

	public MetaClassRequisite getRequisiteByShortName(String requisiteShortName) throws UIException {
		if (requisitesByShortName == null) {
			List<ClassAttribute> classAttributes = ClassesRequestExecutor.getClassAttributes(webAPI, getID());
			requisitesByShortName = new HashMap<String, MetaClassRequisite>();
			// A later attribute with the same short name replaces an earlier one in the map.
			for (ClassAttribute classAttribute : classAttributes) {
				final MetaClassRequisite requisite = new MetaClassRequisite(this, classAttribute);
				requisitesByShortName.put(requisite.getShortName(), requisite);
			}
		}
		if (!requisitesByShortName.containsKey(requisiteShortName)) {
			throw new UIException(String.format(REQUISITE_OF_CLASS_NOT_FOUND_ERROR_TEXT,
					requisiteShortName, getID()));
		}
		return requisitesByShortName.get(requisiteShortName);
	}

}
