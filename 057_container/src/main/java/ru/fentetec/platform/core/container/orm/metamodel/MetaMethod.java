package ru.fentetec.platform.core.container.orm.metamodel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.StandardCoreObject;
import ru.fentetec.platform.core.container.util.ToString;
import ru.fentetec.platform.core.runtime.util.StringLibrary;

/**
 * Операция класса метамодели, строка таблицы METHODS.
 * Parameters, variables, controls and topics are not mapped: they start empty here and a
 * DAO-backed subclass loads them on first access.
 */
public class MetaMethod extends StandardCoreObject {

	private static final long serialVersionUID = 1L;

	private static final String PROPERTY_DELIMITER = "|";

	protected String id;
	private String name;
	private String shortName;
	private MetaClass ownerClass;
	private MethodType methodType;
	private String packageName;
	private String propertiesString;
	private String resultClassId;
	private MetaClass resultClass;
	private String sourceMethodId;
	private MetaMethod sourceMethod;
	private String extensionMethodId;
	private MetaMethod extensionMethod;
	private MetaMethod formMethod;
	private String userDriven;
	private Integer accessibility;
	private String reportType;
	private String reportTemplate;
	private String scriptId;
	private String destructor;
	private String whereString;
	private Date modified;

	protected List<MetaMethodParameter> parameters;
	protected List<MetaMethodVariable> variables;
	protected List<MetaMethodControl> controls;
	protected Map<String, MetaTopic> topics;

	public MetaMethod() {
		super();
	}

	/**
	 * The method of a generated package class: the last package segment names the class
	 * ("...business.app.acc" gives ACC) and the simple class name is the Java short name of the
	 * method (see getJavaShortName). Null when the class or the method is unknown.
	 */
	public static MetaMethod getMethodByJavaClass(Class<?> javaClass) {
		String className = javaClass.getName();
		int dot = className.lastIndexOf('.');
		if (dot < 0) {
			return null;
		}
		String packageName = className.substring(0, dot);
		String classId = packageName.substring(packageName.lastIndexOf('.') + 1).toUpperCase();
		MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(classId);
		// A '#' of a class id is a '$' in the package name.
		if (metaClass == null && classId.indexOf('$') >= 0) {
			metaClass = MetamodelDataAccess.getInstance().getClassById(classId.replace('$', '#'));
		}
		if (metaClass == null) {
			return null;
		}
		String javaShortName = javaClass.getSimpleName();
		for (MetaMethod method : metaClass.getMethods()) {
			if (javaShortName.equalsIgnoreCase(method.getJavaShortName())) {
				return method;
			}
		}
		return null;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@ToString
	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	/**
	 * Short name as a Java identifier: upper case, each '#' as '$' ("NEW#AUTO" gives "NEW$AUTO").
	 * It names the generated package class. Null without a short name.
	 */
	public String getJavaShortName() {
		return shortName == null ? null : StringLibrary.replacePoundForBacksSignString(shortName.toUpperCase());
	}

	/**
	 * The short name under which the method is called.
	 */
	public String getCallableShortName() {
		return shortName;
	}

	public MetaClass getOwnerClass() {
		return ownerClass;
	}

	public void setOwnerClass(MetaClass ownerClass) {
		this.ownerClass = ownerClass;
	}

	public MethodType getMethodType() {
		return methodType;
	}

	public void setMethodType(MethodType methodType) {
		this.methodType = methodType;
	}

	/**
	 * Name of the package that implements the method, or null.
	 */
	public String getPackageName() {
		return packageName;
	}

	public String getPropertiesString() {
		return propertiesString;
	}

	public void setPropertiesString(String propertiesString) {
		this.propertiesString = propertiesString;
	}

	/**
	 * True when the properties hold the named flag, as "|NAME|", "|NAME value" or "|NAME" at the
	 * end. The name is matched case-sensitively.
	 */
	public boolean hasProperty(String property) {
		if (propertiesString == null || property == null) {
			return false;
		}
		String key = PROPERTY_DELIMITER + property;
		int pos = propertiesString.indexOf(key);
		while (pos >= 0) {
			int end = pos + key.length();
			if (end == propertiesString.length() || propertiesString.charAt(end) == '|' || propertiesString.charAt(end) == ' ') {
				return true;
			}
			pos = propertiesString.indexOf(key, end);
		}
		return false;
	}

	public String getResultClassId() {
		return resultClassId;
	}

	/**
	 * Type of the function result, or null for procedures.
	 */
	public MetaClass getResultClass() {
		return resultClass;
	}

	/**
	 * Id of the method this one replaces, or null.
	 */
	public String getSourceMethodId() {
		return sourceMethodId;
	}

	public MetaMethod getSourceMethod() {
		return sourceMethod;
	}

	/**
	 * Id of the method that extends this one, or null.
	 */
	public String getExtensionMethodId() {
		return extensionMethodId;
	}

	public MetaMethod getExtensionMethod() {
		return extensionMethod;
	}

	/**
	 * The method whose form this one uses, or null when the method has its own form.
	 */
	public MetaMethod getFormMethod() {
		return formMethod;
	}

	/**
	 * The form method of this method or, failing that, of the method it replaces; null when
	 * neither has one.
	 */
	public MetaMethod getEffectiveFormMethod() {
		if (formMethod != null) {
			return formMethod;
		}
		return sourceMethod == null ? null : sourceMethod.getEffectiveFormMethod();
	}

	/**
	 * Only "1" counts.
	 */
	public boolean isUserDriven() {
		return "1".equals(userDriven);
	}

	/**
	 * Accessibility 1 lets every user call the method without a rights check; null counts as 0.
	 */
	public boolean isNullSafeAbsolutelyAccessible() {
		return accessibility != null && accessibility.intValue() == 1;
	}

	/**
	 * A constructor of a class whose objects are not kept in collections.
	 */
	public boolean isSimpleConstuctor() {
		return methodType == MethodType.CONSTRUCTOR && (ownerClass == null || !ownerClass.hasCollections());
	}

	public String getReportType() {
		return reportType;
	}

	public String getReportTemplate() {
		return reportTemplate;
	}

	public String getScriptId() {
		return scriptId;
	}

	/**
	 * Short name of the default destructor, or null.
	 */
	public String getDestructor() {
		return destructor;
	}

	/**
	 * Filter condition of list and filter methods.
	 */
	public String getWhereString() {
		return whereString;
	}

	public Date getModified() {
		return modified;
	}

	/**
	 * Created on first access, so never null; the same holds for the getters below.
	 */
	public List<MetaMethodParameter> getParameters() {
		if (parameters == null) {
			parameters = new ArrayList<MetaMethodParameter>();
		}
		return parameters;
	}

	public List<MetaMethodVariable> getVariables() {
		if (variables == null) {
			variables = new ArrayList<MetaMethodVariable>();
		}
		return variables;
	}

	public List<MetaMethodControl> getControls() {
		if (controls == null) {
			controls = new ArrayList<MetaMethodControl>();
		}
		return controls;
	}

	/**
	 * Topics keyed by topic name, e.g. "DESCRIPTION".
	 */
	public Map<String, MetaTopic> getTopics() {
		if (topics == null) {
			topics = new HashMap<String, MetaTopic>();
		}
		return topics;
	}

	/**
	 * Takes the loaded controls in their order and numbers them from 1; null entries are dropped
	 * and a null list gives no controls.
	 */
	protected void fillControls(List<MetaMethodControl> list) {
		List<MetaMethodControl> result = new ArrayList<MetaMethodControl>();
		if (list != null) {
			int index = 0;
			for (MetaMethodControl control : list) {
				if (control != null) {
					control.setControlIndex(++index);
					result.add(control);
				}
			}
		}
		controls = result;
	}

	/**
	 * Keys the loaded topics by topic name; a later duplicate replaces an earlier one.
	 */
	protected void fillTopics(List<MetaTopic> list) {
		Map<String, MetaTopic> result = new HashMap<String, MetaTopic>();
		if (list != null) {
			for (MetaTopic topic : list) {
				if (topic != null) {
					result.put(topic.getTopic(), topic);
				}
			}
		}
		topics = result;
	}

	public MetaMethodControl getControlById(String controlId) {
		if (controlId == null) {
			return null;
		}
		for (MetaMethodControl control : getControls()) {
			if (controlId.equals(control.getId())) {
				return control;
			}
		}
		return null;
	}

	/**
	 * The control numbered controlIndex by fillControls, or null.
	 */
	public MetaMethodControl getControlByControlIndex(int controlIndex) {
		for (MetaMethodControl control : getControls()) {
			if (control.getNullSafeControlIndex() == controlIndex) {
				return control;
			}
		}
		return null;
	}

	/**
	 * Controls whose trimmed qualifier equals qualifier, ignoring case.
	 */
	public List<MetaMethodControl> getControlsByQualifier(String qualifier) {
		List<MetaMethodControl> result = new ArrayList<MetaMethodControl>();
		if (qualifier == null) {
			return result;
		}
		for (MetaMethodControl control : getControls()) {
			if (control.getQualifier() != null && control.getQualifier().trim().equalsIgnoreCase(qualifier.trim())) {
				result.add(control);
			}
		}
		return result;
	}

	/**
	 * Own controls followed by those of the replaced method and its own source chain.
	 */
	public Collection<MetaMethodControl> getControlsWithSourceMethod() {
		List<MetaMethodControl> result = new ArrayList<MetaMethodControl>(getControls());
		if (sourceMethod != null) {
			result.addAll(sourceMethod.getControlsWithSourceMethod());
		}
		return result;
	}

	/**
	 * The parameter at this position, or null.
	 */
	public MetaMethodParameter getParameterByPosition(int position) {
		for (MetaMethodParameter parameter : getParameters()) {
			if (parameter.getPosition() == position) {
				return parameter;
			}
		}
		return null;
	}

	/**
	 * Short names are compared ignoring case.
	 */
	public MetaMethodParameter getParameterByShortName(String shortName) {
		for (MetaMethodParameter parameter : getParameters()) {
			if (parameter.getShortName() != null && parameter.getShortName().equalsIgnoreCase(shortName)) {
				return parameter;
			}
		}
		return null;
	}

	public MetaMethodVariable getVariableByShortName(String shortName) {
		for (MetaMethodVariable variable : getVariables()) {
			if (variable.getShortName() != null && variable.getShortName().equalsIgnoreCase(shortName)) {
				return variable;
			}
		}
		return null;
	}
}
