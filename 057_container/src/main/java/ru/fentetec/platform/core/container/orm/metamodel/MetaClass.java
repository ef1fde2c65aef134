package ru.fentetec.platform.core.container.orm.metamodel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.StandardCoreObject;
import ru.fentetec.platform.core.container.util.ToString;

/**
 * Тип (класс) метамодели, строка таблицы CLASSES.
 * The collections (methods, attributes, states, transitions, children, views, table columns and
 * forms) are not mapped: they start empty here and a DAO-backed subclass loads them on first
 * access. Flag columns keep their stored text ("1"/"0") and are read through boolean getters.
 */
public class MetaClass extends StandardCoreObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Qualifier of the table column that holds the object state.
	 */
	private static final String STATE_COLUMN_QUAL = "STATE_ID";

	/**
	 * REQUIRED value of a composite key attribute: "P." and its number in the key.
	 */
	private static final Pattern COMPOSITE_KEY_REQUIRED = Pattern.compile("P\\.(\\d+)");

	protected String id;
	private String name;
	private String shortName;
	private String parentClassId;
	private MetaClass parentClass;
	private String entityId;
	private MetaEntity entity;
	private BaseClass baseClass;
	private String targetClassId;
	private MetaClass targetClass;
	private String hasInstances;
	private String autonomous;
	private String kernel;
	private String isCollection;
	private String initStateId;
	private String criteriaId;
	private String validatorId;
	private String classInterface;
	private String keyAttr;
	private Integer dataSize;
	private Integer dataPrecision;
	private Integer dataPrecisionMin;
	private String minValue;
	private String maxValue;
	private String defaultValue;
	private String inputMask;
	private String paddingStyle;
	private String paddingCharacter;
	private Integer paddingLength;
	private String propertiesString;
	private MetaGuideGroup guideGroup;

	protected List<MetaMethod> methods;
	protected List<MetaClassAttribute> attributes;
	protected Map<String, MetaState> states;
	protected List<MetaTransition> transitions;
	protected List<MetaClass> childrenClasses;
	protected List<MetaView> views;
	protected Map<String, MetaClassTabColumn> tableColumns;
	protected Map<String, MetaForm> formsByShortNames;
	/**
	 * Looked up once through MetamodelDataAccess; see getTable.
	 */
	private transient MetaClassTable table;
	private transient boolean tableUninitialized = true;

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		tableUninitialized = true;
	}

	public MetaClass() {
		super();
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@ToString
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getParentClassId() {
		return parentClassId;
	}

	public MetaClass getParentClass() {
		return parentClass;
	}

	public void setParentClass(MetaClass parentClass) {
		this.parentClass = parentClass;
		this.parentClassId = parentClass == null ? null : parentClass.getId();
	}

	public String getEntityId() {
		return entityId;
	}

	public MetaEntity getEntity() {
		return entity;
	}

	public void setEntity(MetaEntity entity) {
		this.entity = entity;
		this.entityId = entity == null ? null : entity.getId();
	}

	public BaseClass getBaseClass() {
		return baseClass;
	}

	public void setBaseClass(BaseClass baseClass) {
		this.baseClass = baseClass;
	}

	public String getTargetClassId() {
		return targetClassId;
	}

	/**
	 * The class referenced by REFERENCE and COLLECTION types, else null.
	 */
	public MetaClass getTargetClass() {
		return targetClass;
	}

	public void setTargetClass(MetaClass targetClass) {
		this.targetClass = targetClass;
		this.targetClassId = targetClass == null ? null : targetClass.getId();
	}

	public Boolean isHasInstances() {
		return "1".equals(hasInstances);
	}

	public Boolean isAutonomous() {
		return "1".equals(autonomous);
	}

	/**
	 * Kernel classes belong to the platform itself; only "1" counts.
	 */
	public boolean isKernel() {
		return "1".equals(kernel);
	}

	/**
	 * True when objects of this class are kept in collections (IS_COLLECTION = "1").
	 */
	public boolean hasCollections() {
		return "1".equals(isCollection);
	}

	/**
	 * The collection flag as the class holds it (IS_COLLECTION).
	 */
	public String getCollectionFlag() {
		return isCollection;
	}

	public String getInitStateId() {
		return initStateId;
	}

	public String getCriteriaId() {
		return criteriaId;
	}

	public String getValidatorId() {
		return validatorId;
	}

	public String getClassInterface() {
		return classInterface;
	}

	public String getKeyAttr() {
		return keyAttr;
	}

	public Integer getDataSize() {
		return dataSize;
	}

	public Integer getDataPrecision() {
		return dataPrecision;
	}

	public void setDataPrecision(Integer dataPrecision) {
		this.dataPrecision = dataPrecision;
	}

	public Integer getDataPrecisionMin() {
		return dataPrecisionMin;
	}

	public String getMinValue() {
		return minValue;
	}

	public String getMaxValue() {
		return maxValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getInputMask() {
		return inputMask;
	}

	public String getPaddingStyle() {
		return paddingStyle;
	}

	public String getPaddingCharacter() {
		return paddingCharacter;
	}

	public Integer getPaddingLength() {
		return paddingLength;
	}

	public String getPropertiesString() {
		return propertiesString;
	}

	public MetaGuideGroup getGuideGroup() {
		return guideGroup;
	}

	/**
	 * The table that stores objects of this class: its own or, failing that, the one of a parent.
	 * Null for classes without a table; the lookup runs once per instance.
	 */
	public MetaClassTable getTable() {
		if (tableUninitialized) {
			MetamodelDataAccess dataAccess = MetamodelDataAccess.getInstance();
			table = dataAccess.getTableById(id);
			if (table == null) {
				table = dataAccess.getClassTableById(id);
			}
			tableUninitialized = false;
		}
		return table;
	}

	/**
	 * Name of the table that logs value changes of objects, or null when the class has no table
	 * or no log table.
	 */
	public String getLogTableName() {
		MetaClassTable t = getTable();
		return t == null ? null : t.getLogTable();
	}

	/**
	 * Own methods. Created on first access, so never null; the same holds for the getters below.
	 */
	public List<MetaMethod> getMethods() {
		if (methods == null) {
			methods = new ArrayList<MetaMethod>();
		}
		return methods;
	}

	public List<MetaClassAttribute> getAttributes() {
		if (attributes == null) {
			attributes = new ArrayList<MetaClassAttribute>();
		}
		return attributes;
	}

	/**
	 * Own states keyed by state id.
	 */
	public Map<String, MetaState> getStates() {
		if (states == null) {
			states = new HashMap<String, MetaState>();
		}
		return states;
	}

	public List<MetaTransition> getTransitions() {
		if (transitions == null) {
			transitions = new ArrayList<MetaTransition>();
		}
		return transitions;
	}

	/**
	 * Direct children only; see getAllChildren.
	 */
	public List<MetaClass> getChildrenClasses() {
		if (childrenClasses == null) {
			childrenClasses = new ArrayList<MetaClass>();
		}
		return childrenClasses;
	}

	public List<MetaView> getViews() {
		if (views == null) {
			views = new ArrayList<MetaView>();
		}
		return views;
	}

	/**
	 * Own table columns keyed by qualifier.
	 */
	public Map<String, MetaClassTabColumn> getTableColumns() {
		if (tableColumns == null) {
			tableColumns = new HashMap<String, MetaClassTabColumn>();
		}
		return tableColumns;
	}

	/**
	 * Fills formsByShortNames with the forms of this class; a subclass reads them from the
	 * database.
	 */
	protected void loadOwnForms() {
		formsByShortNames = new HashMap<String, MetaForm>();
	}

	/**
	 * A form of this class itself, or null; parents are not searched.
	 */
	public MetaForm getFormByShortName(String shortName) {
		if (formsByShortNames == null) {
			loadOwnForms();
		}
		return formsByShortNames.get(shortName);
	}

	/**
	 * Views of this class followed by those of its parents, nearest first.
	 */
	public List<MetaView> getAllViews() {
		List<MetaView> result = new ArrayList<MetaView>();
		for (MetaClass c = this; c != null; c = c.getParentClass()) {
			result.addAll(c.getViews());
		}
		return result;
	}

	/**
	 * Methods of this class followed by those of its parents, nearest first.
	 */
	public List<MetaMethod> getAllMethods() {
		List<MetaMethod> result = new ArrayList<MetaMethod>();
		for (MetaClass c = this; c != null; c = c.getParentClass()) {
			result.addAll(c.getMethods());
		}
		return result;
	}

	/**
	 * Attributes of this class followed by those of its parents, nearest first.
	 */
	public List<MetaClassAttribute> getAllAttributes() {
		List<MetaClassAttribute> result = new ArrayList<MetaClassAttribute>();
		for (MetaClass c = this; c != null; c = c.getParentClass()) {
			result.addAll(c.getAttributes());
		}
		return result;
	}

	/**
	 * All descendants, children before grandchildren of the same branch (depth first).
	 */
	public List<MetaClass> getAllChildren() {
		List<MetaClass> result = new ArrayList<MetaClass>();
		for (MetaClass child : getChildrenClasses()) {
			result.add(child);
			result.addAll(child.getAllChildren());
		}
		return result;
	}

	public boolean hasChildClasses() {
		return !getChildrenClasses().isEmpty();
	}

	public boolean hasChildren() {
		return hasChildClasses();
	}

	/**
	 * Number of steps from this class up to parent: 0 for the class itself, 1 for its direct
	 * parent, -1 when parent is null or not an ancestor. Classes are compared by id.
	 */
	public int getDistanceToParent(MetaClass parent) {
		if (parent == null || parent.getId() == null) {
			return -1;
		}
		int distance = 0;
		for (MetaClass c = this; c != null; c = c.getParentClass()) {
			if (parent.getId().equals(c.getId())) {
				return distance;
			}
			distance++;
		}
		return -1;
	}

	/**
	 * True when the two classes share an ancestor, counting each class as its own ancestor.
	 */
	public boolean hasCommonParent(MetaClass other) {
		if (other == null) {
			return false;
		}
		Set<String> ancestors = new HashSet<String>();
		for (MetaClass c = this; c != null; c = c.getParentClass()) {
			ancestors.add(c.getId());
		}
		for (MetaClass c = other; c != null; c = c.getParentClass()) {
			if (ancestors.contains(c.getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The own state named by INIT_STATE_ID, or null.
	 */
	public MetaState getInitialState() {
		return initStateId == null ? null : getStates().get(initStateId);
	}

	/**
	 * True when the state column belongs to this class's own table columns.
	 */
	public boolean hasSelfState() {
		return getTableColumns().containsKey(STATE_COLUMN_QUAL);
	}

	/**
	 * True when changes of the own state column are logged (its LOGGING flag is set and not "0").
	 */
	public boolean hasStateLogging() {
		MetaClassTabColumn column = getTableColumns().get(STATE_COLUMN_QUAL);
		if (column == null || column.getLogging() == null) {
			return false;
		}
		String logging = column.getLogging().trim();
		return !logging.isEmpty() && !logging.matches("0+");
	}

	/**
	 * True when some attribute of the class or its parents is part of a composite key, i.e. its
	 * REQUIRED value is "P." and a number.
	 */
	public boolean isIdCompositeKey() {
		for (MetaClassAttribute attr : getAllAttributes()) {
			if (attr.getRequired() != null && COMPOSITE_KEY_REQUIRED.matcher(attr.getRequired()).matches()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when objects are identified by the string value of a key attribute (KEY_ATTR) rather
	 * than by a composite key.
	 */
	public boolean isIdStringKey() {
		return keyAttr != null && !keyAttr.isEmpty() && !isIdCompositeKey();
	}
}
