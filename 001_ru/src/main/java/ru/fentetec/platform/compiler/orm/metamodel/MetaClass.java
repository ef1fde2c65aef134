/*
 * Holds the compiler's metadata for one class of the ORM metamodel: its descriptors, its
 * attributes, views, methods, states and transitions, its backing table, and flags packed into two
 * strings. Most members are plain accessors, and the logic sits in three places. A pipe-separated
 * properties string is searched for markers such as ABSTRACT and ROWID. The short name is read as
 * a row of 0/1 flag characters. Attributes whose required value has the form P.n are treated as
 * parts of a composite primary key ordered by n. getSortedAttribsByPosition and
 * getCompositeKeyAttribs split the attributes on that key test, so the two lists never overlap
 * when a composite key exists.
 */
package ru.fentetec.platform.compiler.orm.metamodel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import ru.fentetec.platform.compiler.orm.util.ArchUtils;
import ru.fentetec.platform.core.runtime.util.AdvancedHashMap;

/**
 * Описание классов.
 *
 */
public class MetaClass extends MetaElement implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String parentId;
	/**
	 * Boxed, so it may be null; isHasInstances returns it unchanged, unlike isKernel, which maps
	 * null to false.
	 */
	private Boolean hasInstances;
	private BigDecimal dataSize;
	private BigDecimal dataPrecision;
	private Boolean kernel;
	private String interface_;
	private String baseClassId;
	private String targetClassId;
	private String entityId;
	/**
	 * Starts as an empty map, but setAttribs may replace it with null, which
	 * getSortedAttribsByPosition and getCompositeKeyAttribs check for.
	 */
	private Map<String, MetaClassAttribute> attribs = new HashMap<>();
	private AdvancedHashMap<String, MetaView> views = new AdvancedHashMap<>();
	private AdvancedHashMap<String, MetaMethod> methods = new AdvancedHashMap<>();
	private Map<String, MetaState> states = new HashMap<>();
	private Map<String, MetaTransition> transitions = new HashMap<>();
	private MetaClassTable table;
	private String agregate;
	private String inputMask;
	private String minValue;
	private String maxValue;
	private String criteriaId;
	private String initStateId;
	/**
	 * Besides its own value, getBitValue reads it as a row of flag characters.
	 */
	private String shortName;
	private boolean hasInsertTriggers;
	private boolean hasUpdateTriggers;
	private boolean hasDeleteTriggers;
	private String nestedTable;
	/**
	 * Holds markers ending in a pipe; isAbstracted and isRowId search it with contains.
	 */
	private String propertiesString;
	private String dao;
	private String tempType;
	private String partProfileId;
	private String storageGroup;
	/**
	 * A stored flag, separate from isPartition, which derives partitioning from storageGroup.
	 */
	private boolean ormPartition;
	private Map<String, MetaClassRecFields> classRecFieldsCols = new HashMap<>();

	public MetaClass(){
	}

	/**
	 * Shares the attribute map and the table object with the source by reference. The views,
	 * methods, states, transitions and record-field maps start as new empty maps here, and dao
	 * stays null.
	 */
	public MetaClass(MetaClass metaClass){
		this.id = metaClass.id;
		this.name = metaClass.name;
		this.parentId = metaClass.parentId;
		this.hasInstances = metaClass.hasInstances;
		this.dataSize = metaClass.dataSize;
		this.dataPrecision = metaClass.dataPrecision;
		this.kernel = metaClass.kernel;
		this.interface_ = metaClass.interface_;
		this.baseClassId = metaClass.baseClassId;
		this.targetClassId = metaClass.targetClassId;
		this.entityId = metaClass.entityId;
		this.attribs = metaClass.attribs;
		this.table = metaClass.table;
		this.agregate = metaClass.agregate;
		this.inputMask = metaClass.inputMask;
		this.minValue = metaClass.minValue;
		this.maxValue = metaClass.maxValue;
		this.criteriaId = metaClass.criteriaId;
		this.initStateId = metaClass.initStateId;
		this.shortName = metaClass.shortName;
		this.hasInsertTriggers = metaClass.hasInsertTriggers;
		this.hasUpdateTriggers = metaClass.hasUpdateTriggers;
		this.hasDeleteTriggers = metaClass.hasDeleteTriggers;
		this.nestedTable = metaClass.nestedTable;
		this.propertiesString = metaClass.propertiesString;
		this.storageGroup = metaClass.storageGroup;
		this.tempType = metaClass.tempType;
		this.partProfileId = metaClass.partProfileId;
		this.ormPartition = metaClass.ormPartition;
	}

	public void setClassRecFieldsCols(Map<String, MetaClassRecFields> classRecFieldsCols) {
		this.classRecFieldsCols = classRecFieldsCols;
	}

	public Map<String, MetaClassRecFields> getClassRecFieldsCols() {
		return this.classRecFieldsCols;
	}

	/**
	 * True only when the exact text ABSTRACT| occurs, and false for a null string. For example,
	 * X|ABSTRACT| gives true, while ABSTRACT without the bar gives false.
	 */
	public boolean isAbstracted() {
		return propertiesString != null && propertiesString.contains("ABSTRACT|");
	}

	/**
	 * Matches ROWID 1| including the space, so ROWID 0| or ROWID 1 without the bar gives false.
	 */
	public boolean isRowId(){
		return propertiesString != null && propertiesString.contains("ROWID 1|");
	}

	public String getPropertiesString() {
		return propertiesString;
	}

	public void setPropertiesString(String propertiesString) {
		this.propertiesString = propertiesString;
	}

	public String getDAO() {
		return dao;
	}

	public void setDAO(String dao) {
		this.dao = dao;
	}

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

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public Boolean isHasInstances() {
		return hasInstances;
	}

	public void setHasInstances(Boolean hasInstances) {
		this.hasInstances = hasInstances;
	}

	public BigDecimal getDataSize() {
		return dataSize;
	}

	public void setDataSize(BigDecimal dataSize) {
		this.dataSize = dataSize;
	}

	public BigDecimal getDataPrecision() {
		return dataPrecision;
	}

	public void setDataPrecision(BigDecimal dataPrecision) {
		this.dataPrecision = dataPrecision;
	}

	public boolean isKernel() {
		return Boolean.TRUE.equals(kernel);
	}

	public void setKernel(Boolean kernel) {
		this.kernel = kernel;
	}

	public String getInterface_() {
		return interface_;
	}

	public void setInterface_(String interface_) {
		this.interface_ = interface_;
	}

	public String getBaseClassId() {
		return baseClassId;
	}

	public void setBaseClassId(String baseClassId) {
		this.baseClassId = baseClassId;
	}

	public String getTargetClassId() {
		return targetClassId;
	}

	public void setTargetClassId(String targetClassId) {
		this.targetClassId = targetClassId;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}


	public void setAttribs(Map<String, MetaClassAttribute> attribs) {
		this.attribs = attribs;
	}

	public Map<String, MetaClassAttribute> getAttribs() {
		return attribs;
	}

	/**
	 * When any attribute is a composite-key part, all key parts are dropped so only non-key
	 * attributes remain. The rest are ordered by ascending position, and a null map yields an
	 * empty list.
	 */
	public List<MetaClassAttribute> getSortedAttribsByPosition() {
		if (attribs == null){
			return Collections.emptyList();
		}
		Stream<MetaClassAttribute> streamAttr = attribs.values().stream();
		if(isWithCompositeKey()) {
			streamAttr = streamAttr.filter(CHECK_PRIMARY_KEY.negate());
		}
		return streamAttr.sorted(Comparator.comparingInt(MetaClassAttribute::getPosition))
				.collect(Collectors.toList());
	}

	public List<MetaClassAttribute> getCompositeKeyAttribs() {
		if (attribs == null  || !isWithCompositeKey()){
			return Collections.emptyList();
		}
		// Works on a new list, so the synthetic ID attribute can be appended without changing the
		// class's own attribute map.
		List<MetaClassAttribute> keyAttributes = new ArrayList<>(attribs.values());
		// The ID column is not in attribs, so an attribute named ID is built from the table column
		// keyed COLUMN_ID_VALUE and joins the key like any other attribute. The table must be set
		// whenever a composite key exists.
		if (table.getCols().containsKey("COLUMN_ID_VALUE")){
			MetaClassTabColumn idCol = (MetaClassTabColumn) table.getCols().get("COLUMN_ID_VALUE");
			MetaClassAttribute idAttr = new MetaClassAttribute();
			idAttr.setClassId(idCol.getClassId());
			idAttr.setAttrId("COLUMN_ID_VALUE");
			idAttr.setSelfClassId(idCol.getSelfClassId());
			idAttr.setName("ID");
			// Stripping the suffix turns column flags such as P.2.COLUMN_ID_VALUE into P.2, the
			// form CHECK_PRIMARY_KEY accepts. Flags without a key marker leave ID out of the
			// result.
			idAttr.setRequired(idCol.getFlags().replace(".COLUMN_ID_VALUE", ""));
			keyAttributes.add(idAttr);
		}

		// Keeps only key parts and orders them by the number after the first dot, so P.1, P.10 and
		// P.2 sort numerically as 1, 2, 10 rather than as text.
		return keyAttributes.stream().filter(CHECK_PRIMARY_KEY)
				.sorted(Comparator.comparingInt(a -> Integer.parseInt(a.getRequired().substring(a.getRequired().indexOf(".")+1))))
				.collect(Collectors.toList());
	}

	/**
	 * Pattern.matches needs the whole string to match, so the value must be P, a dot and one or
	 * more digits. P.3 and P.12 pass, while P.3.X, p.3 and P. fail, and null is rejected before
	 * matching.
	 */
	private static final Predicate<? super MetaClassAttribute> CHECK_PRIMARY_KEY = a -> a.getRequired() != null && Pattern.matches("P\\.(\\d+)$", a.getRequired());

	/**
	 * A single attribute marked P.1 already counts as a composite key, and an empty attribute map
	 * gives false.
	 */
	public boolean isWithCompositeKey() {
		return attribs.values().stream().anyMatch(CHECK_PRIMARY_KEY);
	}

	public void setTable(MetaClassTable table) {
		this.table = table;
	}

	public MetaClassTable getTable() {
		return table;
	}

	public void setAgregate(String agregate) {
		this.agregate = agregate;
	}

	public String getAgregate() {
		return agregate;
	}

	public void setViews(AdvancedHashMap<String, MetaView> views) {
		this.views = views;
	}

	public AdvancedHashMap<String, MetaView> getViews() {
		return views;
	}

	public void setMethods(AdvancedHashMap<String, MetaMethod> methods) {
		this.methods = methods;
	}

	public AdvancedHashMap<String, MetaMethod> getMethods() {
		return methods;
	}

	@Override
	public String toString() {
		// Builds "[id] name", leaving out the bracketed id or the name when it is null or empty.
		// For example, id 12 with name Client gives "[12] Client", and with both missing the
		// result is empty.
		String s = "";
		if (id != null  &&  id.length() > 0) {
			s += "[" + id + "]";
		}
		if (name != null  &&  name.length() > 0) {
			s += (s.length() > 0 ? " " : "") + name;
		}
		return s;
	}

	public void setInputMask(String inputMask) {
		this.inputMask = inputMask;
	}

	public String getInputMask() {
		return inputMask;
	}

	public void setMinValue(String minValue) {
		this.minValue = minValue;
	}

	public String getMinValue() {
		return minValue;
	}

	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}

	public String getMaxValue() {
		return maxValue;
	}

	public void setCriteriaId(String criteriaId) {
		this.criteriaId = criteriaId;
	}

	public String getCriteriaId() {
		return criteriaId;
	}

	public void setInitStateId(String initStateId) {
		this.initStateId = initStateId;
	}

	public String getInitStateId() {
		return initStateId;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setStates(Map<String, MetaState> states) {
		this.states = states;
	}

	public Map<String, MetaState> getStates() {
		return states;
	}

	public void setTransitions(Map<String, MetaTransition> transitions) {
		this.transitions = transitions;
	}

	public Map<String, MetaTransition> getTransitions() {
		return transitions;
	}

	/**
	 * Overloaded pair: the one-argument form sets the flag and the no-argument form reads it. The
	 * update and delete trigger flags follow the same pattern.
	 */
	public void hasInsertTriggers(boolean hasInsertTriggers) {
		this.hasInsertTriggers = hasInsertTriggers;
	}

	public boolean hasInsertTriggers() {
		return hasInsertTriggers;
	}

	public void hasUpdateTriggers(boolean hasUpdateTriggers) {
		this.hasUpdateTriggers = hasUpdateTriggers;
	}

	public boolean hasUpdateTriggers() {
		return hasUpdateTriggers;
	}

	public void hasDeleteTriggers(boolean hasDeleteTriggers) {
		this.hasDeleteTriggers = hasDeleteTriggers;
	}

	public boolean hasDeleteTriggers() {
		return hasDeleteTriggers;
	}

	public void setNestedTable(String nestedTable) {
		this.nestedTable = nestedTable;
	}

	public String getNestedTable() {
		return nestedTable;
	}

	/**
	 * Flag character at index 17, the last position the 18-character check in getBitValue
	 * guarantees.
	 */
	public boolean isSysAttrsCached() {
		return getBitValue(17);
	}

	public String getStorageGroup() {
		return storageGroup;
	}

	public void setStorageGroup(String storageGroup) {
		this.storageGroup = storageGroup;
	}

	public String getTempType() {
		return tempType;
	}

	public void setTempType(String tempType) {
		this.tempType = tempType;
	}

	/**
	 * Depends on the static switch ArchUtils.arcSectionsEnabled as well as on storageGroup being
	 * exactly PARTITION, so the result follows that global switch. A null storageGroup gives
	 * false.
	 */
	public boolean isPartition() {
        return ArchUtils.arcSectionsEnabled && "PARTITION".equals(storageGroup);
	}

	public boolean isOrmPartition() {
		return ormPartition;
	}

	public void setOrmPartition(boolean ormPartition) {
		this.ormPartition = ormPartition;
	}

	public String getPartProfileId() {
		return partProfileId;
	}

	public void setPartProfileId(String partProfileId) {
		this.partProfileId = partProfileId;
	}

	/**
	 * Flag character at index 0 of the short name.
	 */
	public boolean isAccessInstance() {
		return getBitValue(0);
	}

	/**
	 * Treats the character at index as a flag: "1" means set and any other character means unset.
	 * A null short name, or one shorter than 18 characters, makes every flag false. For example,
	 * with an 18-character short name starting with 1, getBitValue(0) is true. The length check
	 * only guarantees indices 0 to 17; a larger index on an 18-character name makes substring
	 * throw.
	 */
	private boolean getBitValue(int index) {
		if (shortName != null && shortName.length() >= 18) {
			return "1".equals(shortName.substring(index, index + 1));
		}
		return false;
	}
}
