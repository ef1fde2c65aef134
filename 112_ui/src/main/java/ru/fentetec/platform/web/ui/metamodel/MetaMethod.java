/*
 * Wraps one method's protocol record together with its owning class, and fetches its form
 * controls, parameters, variables, print template and aliases lazily. The constructor reads the
 * flags from the record's properties and derives the method type from its flags string. Controls,
 * parameters, template and aliases are each requested through MethodRequestExecutor on first use
 * and then kept in fields. getBindableByQualifier splits a dotted qualifier into a parameter part
 * and a requisite path, walks that path across the owning model's classes, and caches the result
 * under the full qualifier. Lookups that find nothing throw UIException naming the item, the
 * method's short name and the owning class ID.
 */
package ru.fentetec.platform.web.ui.metamodel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.core.container.orm.metamodel.BaseClass;
import ru.fentetec.platform.core.container.orm.metamodel.MethodType;
import ru.fentetec.platform.core.container.util.Properties;
import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.protocol.method.Control;
import ru.fentetec.platform.web.api.protocol.method.Method;
import ru.fentetec.platform.web.api.protocol.method.MethodAliasesResult;
import ru.fentetec.platform.web.api.protocol.method.MethodParameter;
import ru.fentetec.platform.web.ui.api.protocol.method.MethodRequestExecutor;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.utilities.Utilities;

public class MetaMethod {
	private static final String CONTROL_COMMIT_PROPERTY_NAME = "COMMIT";
	private static final String EMPTY_ID_PROPERTY_NAME = "EMPTY_ID";
	private static final String RTF_TEMPLATE_ID_PROPERTY_NAME = "RTF";

	private static final String CONTROL_ON_METHOD_FORM_OF_CLASS_NOT_FOUND_ERROR_TEXT = "Контрол %s не найден на форме"
			+ " операции %s ТБП %s";
	private static final String SLAVE_POSTFIX = " (slave)";
	private static final String PARAMETER_OR_VARIABLE_OF_METHOD_OF_CLASS_NOT_FOUND_ERROR_TEXT
			= "Параметр или переменная %s операции %s ТБП %s не найдены";
	private static final String NON_PRINT_METHOD_ERROR_TEXT
			= "Операция %s ТБП %s не является операцией типа печать";
	private static final String NO_RTF_TEMPLATE_ERROR_TEXT = "У операция %s ТБП %s отсутствует RTF-шаблон";

	/**
	 * getAliases drops aliases at or below this position and keeps only those strictly above it:
	 * 1001 is kept, 1000 is dropped.
	 */
	private static final int NON_ALIAS_MAX_POSITION = 1000;

	/**
	 * Any method of these types allows no object, whatever its EMPTY_ID property says.
	 */
	private static final EnumSet<MethodType> NO_OBJECT_TYPES = EnumSet.of(
			MethodType.GROUP,
			MethodType.REPORT,
			MethodType.CONSTRUCTOR,
			MethodType.FILTER
	);

	private final WebAPI webAPI;
	private final MetaClass ownClass;
	private final Method data;
	private final boolean controlCommit;
	private final boolean hasEmptyObjectAllowedFlag;
	private final MethodType type;
	private final String rtfTemplateID;

	/**
	 * Lazily filled caches from here down to aliases: null means not loaded yet, and each getter
	 * loads its own cache on first use.
	 */
	private Map<String, MetaControl> controlsByID;
	private Map<String, MetaControlPair> controlsByQualifier;
	private Map<String, MetaMethodParameter> parametersByQualifier;
	private String rtfTemplate;
	private Properties properties;
	private List<MetaAlias> aliases;
	/**
	 * Resolved bindables keyed by the exact qualifier string passed in; a failed lookup throws and
	 * is not stored.
	 */
	private final Map<String, IMetaMethodBindable> bindablesByQualifier;

	public MetaMethod(WebAPI webAPI, MetaClass ownClass, Method data) {
		this.webAPI = webAPI;
		this.ownClass = ownClass;
		this.data = data;
		// Built before the flag fields because those fields are read from these properties.
		this.properties = new Properties(this.data.getProperties());

		// Read through Utilities from the COMMIT property, with "Y" passed as the marker value;
		// EMPTY_ID below is read the same way.
		this.controlCommit = Utilities.convertStringToBooleanNULLSafety(
				properties.getString(CONTROL_COMMIT_PROPERTY_NAME), "Y");

		this.hasEmptyObjectAllowedFlag = Utilities.convertStringToBooleanNULLSafety(
				properties.getString(EMPTY_ID_PROPERTY_NAME), "Y");

		this.type = parseMethodType(this.data);
		// Only PRINT methods keep a template ID; every other type gets null, and checkPrintMethod
		// rejects them before the ID is used.
		this.rtfTemplateID = this.type == MethodType.PRINT
				? properties.getString(RTF_TEMPLATE_ID_PROPERTY_NAME) : null;

		this.controlsByID = null;
		this.controlsByQualifier = null;
		this.parametersByQualifier = null;
		this.rtfTemplate = null;
		this.aliases = null;
		this.bindablesByQualifier = new HashMap<>();
	}

	public MetaClass getOwnClass() {
		return ownClass;
	}

	public String getID() {
		return data.getId();
	}

	public String getShortName() {
		return data.getShortName();
	}

	public String getSourceID() {
		return data.getSrcId();
	}

	public String getExtensionID() {
		return data.getExtId();
	}

	public String getFormID() {
		return data.getFormId();
	}

	public boolean getControlCommit() {
		return controlCommit;
	}

	/**
	 * Either condition is enough: a CONSTRUCTOR method allows no object even when its EMPTY_ID
	 * flag is false.
	 */
	public boolean allowsNoObject() {
		return hasEmptyObjectAllowedFlag || typeAllowsNoObject(type);
	}

	private static boolean typeAllowsNoObject(MethodType type) {
		return NO_OBJECT_TYPES.contains(type);
	}

	public MetaControl getControlByID(String controlID) throws UIException {
		loadControls();
		return getControl(controlsByID, controlID);
	}

	private void loadControls() throws UIException {
		// Both maps are assigned only after the remote fetch returns, so a failed request leaves
		// them null and the next call retries.
		if (controlsByID != null && controlsByQualifier != null) {
			return;
		}

		List<Control> methodControls = MethodRequestExecutor.getMethodControls(
				webAPI, getID(), getSourceID(), getFormID());
		controlsByID = new HashMap<>();
		controlsByQualifier = new HashMap<>();

		for (Control methodControl : methodControls) {
			MetaControl control = new MetaControl(this, methodControl);
			// Controls that are not value controls are skipped, so they can be found neither by ID
			// nor by qualifier.
			if (control.isValueControl()) {
				// A repeated control ID overwrites the earlier control.
				controlsByID.put(control.getID(), control);

				String qualifier = control.getQualifier();
				// Controls sharing a qualifier are grouped in one MetaControlPair; addControl
				// decides which one is master and which is slave.
				if (!controlsByQualifier.containsKey(qualifier)) {
					controlsByQualifier.put(qualifier, new MetaControlPair());
				}
				controlsByQualifier.get(qualifier).addControl(control);
			}
		}
	}

	/**
	 * Shared by the ID map and the qualifier map, so both report an absent key with the same
	 * control-not-found error.
	 */
	private <T> T getControl(Map<String, T> controls, String controlDescriptor)
			throws UIException {
		if (!controls.containsKey(controlDescriptor)) {
			throw createControlNotFoundException(controlDescriptor);
		} else {
			return controls.get(controlDescriptor);
		}
	}

	private UIException createControlNotFoundException(String controlDescriptor) {
		return createMetaMethodErrorForNamedItem(CONTROL_ON_METHOD_FORM_OF_CLASS_NOT_FOUND_ERROR_TEXT,
				controlDescriptor);
	}

	private UIException createMetaMethodErrorForNamedItem(String errorText, String name) {
		// Fills the three placeholders in order: item name, method short name, owning class ID.
		return new UIException(String.format(errorText, name, getShortName(), ownClass.getID()));
	}

	public MetaControl getControlByQualifier(String controlQualifier) throws UIException {
		return getControlByQualifier(controlQualifier, false);
	}

	public Properties getProperties() throws UIException {
		return properties;
	}

	public MetaControl getControlByQualifier(String controlQualifier, boolean slave)
			throws UIException {
		loadControls();
		MetaControlPair controlPair = getControl(controlsByQualifier, controlQualifier);

		MetaControl control = null;
		if (slave) {
			control = controlPair.getSlaveControl();
		} else {
			control = controlPair.getMasterControl();
		}

		// The qualifier exists but the requested side is empty. For a slave request the error
		// names the qualifier with " (slave)" appended.
		if (control == null) {
			throw createControlNotFoundException(controlQualifier +
					(slave ? SLAVE_POSTFIX : ""));
		}

		return control;
	}

	private MetaMethodParameter getParameterByQualifier(String parameterQualifier)
			throws UIException {
		loadParameters();
		if (!parametersByQualifier.containsKey(parameterQualifier)) {
			throw createParameterNotFoundException(parameterQualifier);
		} else {
			return parametersByQualifier.get(parameterQualifier);
		}
	}

	private void loadParameters() throws UIException {
		// Assigned only after both fetches succeed, so a failed request leaves it null and the
		// next call retries.
		if (parametersByQualifier != null) {
			return;
		}

		List<MethodParameter> parameters = MethodRequestExecutor
				.getMethodParameters(webAPI, getID());
		List<MethodParameter> variables = MethodRequestExecutor
				.getMethodVariables(webAPI, getID());

		parametersByQualifier = new HashMap<>();
		// Parameters are keyed with the "%PARAM%." prefix and variables with the "%VAR%." prefix,
		// so one map holds both without the prefixes colliding.
		for (MethodParameter methodParameter : parameters) {
			MetaMethodParameter parameter = new MetaMethodParameter(this, methodParameter);
			parametersByQualifier.put(parameter.getQualifier(), parameter);
		}
		for (MethodParameter methodVariable : variables) {
			MetaMethodVariable variable = new MetaMethodVariable(this, methodVariable);
			parametersByQualifier.put(variable.getQualifier(), variable);
		}
	}

	private UIException createParameterNotFoundException(String qualifier) {
		return createMetaMethodErrorForNamedItem(PARAMETER_OR_VARIABLE_OF_METHOD_OF_CLASS_NOT_FOUND_ERROR_TEXT,
				qualifier);
	}

	public String getResultClassID() {
		return data.getResultClassId();
	}

	public boolean hasResult() {
		String resultClassID = getResultClassID();
		// A null or empty result class ID means the method has no result.
		return resultClassID != null && !resultClassID.isEmpty();
	}

	/**
	 * Each type's mapping value is compared case-insensitively with the flags string and the first
	 * match wins. No match, including null flags, gives SIMPLE.
	 */
	private static MethodType parseMethodType(Method data) {
		for (MethodType type : MethodType.values()) {
			if (type.getMappingValue().equalsIgnoreCase(data.getFlags())) {
				return type;
			}
		}

		return MethodType.SIMPLE;
	}

	public String getRTFTemplate() throws UIException {
		// Until a template is fetched, every call repeats the type and ID checks; once fetched it
		// is returned without a request.
		if (rtfTemplate == null) {
			checkPrintMethod();

			if (rtfTemplateID == null || rtfTemplateID.isEmpty()) {
				throw createMetaMethodError(NO_RTF_TEMPLATE_ERROR_TEXT);
			}

			rtfTemplate = MethodRequestExecutor.getMethodPrintTemplate(webAPI, rtfTemplateID);
		}

		return rtfTemplate;
	}

	private void checkPrintMethod() throws UIException {
		if (this.type != MethodType.PRINT) {
			throw createMetaMethodError(NON_PRINT_METHOD_ERROR_TEXT);
		}
	}

	private UIException createMetaMethodError(String errorText) {
		return new UIException(String.format(errorText, getShortName(), ownClass.getID()));
	}

	public List<MetaAlias> getAliases() throws UIException {
		// Only PRINT methods have aliases; the filtered list is built once and reused.
		if (aliases == null) {
			checkPrintMethod();

			Collection<MethodAliasesResult.Alias> methodAliases
					= MethodRequestExecutor.getMethodAliases(webAPI, getID());

			aliases = new ArrayList<>();
			for (MethodAliasesResult.Alias methodAlias : methodAliases) {
				if (methodAlias.getPosition() > NON_ALIAS_MAX_POSITION) {
					aliases.add((new MetaAlias(methodAlias)));
				}
			}
		}

		// Callers get a read-only view of the cached list.
		return Collections.unmodifiableList(aliases);
	}

	public IMetaMethodBindable getBindableByQualifier(String bindableQualifier)
			throws UIException {
		if (bindablesByQualifier.containsKey(bindableQualifier)) {
			return bindablesByQualifier.get(bindableQualifier);
		}

		// Skips a "%PARAM%." or "%VAR%." prefix so that the dot inside the prefix is not taken as
		// the separator. A negative result means no prefix matched, and the search then starts at
		// 0.
		int pos = Utilities.getPositionAfterPrefix(bindableQualifier,
				MetaMethodParameter.PARAMETER_QUALIFIER_PREFIX);
		if (pos < 0) {
			pos = Utilities.getPositionAfterPrefix(bindableQualifier,
					MetaMethodVariable.VARIABLE_QUALIFIER_PREFIX);
			if (pos < 0) {
				pos = 0;
			}
		}

		String parameterQualifier = null;
		String requisites = null;
		// The first dot after the prefix splits the qualifier. For "%PARAM%.DOC.CLIENT.NAME" the
		// search starts after the prefix and finds the dot after DOC, giving "%PARAM%.DOC" and
		// "CLIENT.NAME". With no dot the whole string is the parameter.
		pos = bindableQualifier.indexOf('.', pos);
		if (pos < 0) {
			parameterQualifier = bindableQualifier;
			requisites = "";
		} else {
			parameterQualifier = bindableQualifier.substring(0, pos);
			requisites = bindableQualifier.substring(pos + 1);
		}

		MetaMethodParameter parameter = getParameterByQualifier(parameterQualifier);

		IMetaMethodBindable bindable = null;
		// With no requisite path the parameter itself is the bindable.
		if (requisites.isEmpty()) {
			bindable = parameter;
		} else {
			bindable = createBindable(parameter, requisites);
		}

		bindablesByQualifier.put(bindableQualifier, bindable);
		return bindable;
	}

	/**
	 * Walks the dotted path one segment at a time. For each segment it takes the class of the
	 * current item; if that class's base class is REFERENCE it steps to the target class and marks
	 * the result dependent, then takes the requisite with that short name. dependent starts true
	 * when the parameter itself is a reference. Example: for "CLIENT.NAME", CLIENT is looked up in
	 * the parameter's class, and NAME in CLIENT's class, or in its target class if that class is a
	 * reference.
	 */
	private IMetaMethodBindable createBindable(MetaMethodParameter parameter,
			String requisites) throws UIException {
		MetaModel model = ownClass.getModel();

		IMetaClassable classable = parameter;
		boolean dependent = parameter.isReference();

		for (String requisite : requisites.split("\\.")) {
			MetaClass requisiteClass = model.getClassByID(classable.getClassId());
			if (BaseClass.REFERENCE.name().equals(requisiteClass.getBaseClassId())) {
				requisiteClass = model.getClassByID(requisiteClass.getTargetClassId());
				dependent = true;
			}

			classable = requisiteClass.getRequisiteByShortName(requisite);
		}

		// classable is the requisite reached by the last path segment, and it supplies the
		// bindable's class ID.
		return new MetaMethodParameterRequisite(parameter, requisites, classable, dependent);
	}

	public String getCallableShortName() {
		return data.getCallableShortName();
	}
}
