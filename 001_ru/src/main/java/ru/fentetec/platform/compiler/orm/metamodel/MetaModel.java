/*
 * An in-memory registry for the ORM compiler. It holds classes by id, method lookups, table info,
 * entity names, class mappings, DAO classes, Oracle types and partition profiles. Two stop lists
 * change how Java entity and member names are made. Helper methods walk the parent chain through
 * the classes map to collect inherited attributes, build a dotted qualifier and count depth. The
 * maps are returned as live references, so callers fill them in place. The filled flags change
 * only through their setters.
 */
package ru.fentetec.platform.compiler.orm.metamodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.compiler.orm.hbm2java.ClassMapping;
import ru.fentetec.platform.compiler.orm.util.MultiHashMap;
import ru.fentetec.platform.compiler.orm.util.MultiMap;
import ru.fentetec.platform.core.runtime.util.StringLibrary;

public class MetaModel {

	private Map<String, MetaClass> classes = new HashMap<String, MetaClass>();
	/**
	 * Only the keys matter: makeEntityName checks whether a name is present and never reads the
	 * value.
	 */
	private Map<String, String> stopList = new HashMap<String, String>();
	/**
	 * Maps a class id to the attribute names that need special member naming. Entries are compared
	 * against attribute names with underscores removed.
	 */
	private MultiMap stopListOfAttrs = new MultiHashMap();
	private Map<String, MetaMethod> allMethodIds = new HashMap<String, MetaMethod>();
	private Map<String, MetaMethod> allMethodSNs = new HashMap<String, MetaMethod>();
	private Map<String, MetaTableInfo> tablesInfo = new HashMap<String, MetaTableInfo>();
	private Map<String, String> classEntityNames = new HashMap<String, String>();
	private Map<String, ClassMapping> classMappingsCol = new HashMap<String, ClassMapping>();
	private Map<String, HashSet<String[]>> DaoClasses = new HashMap<String, HashSet<String[]>>();
	private Map<String, MetaOracleType> oracleTypes = new HashMap<String, MetaOracleType>();
	private Map<String, MetaPartitionProfile> partitionProfiles = new HashMap<String, MetaPartitionProfile>();
	
	/**
	 * Both flags start as false rather than null, so the getters return non-null values unless a
	 * setter is given null.
	 */
	private Boolean filled = false;
	private Boolean fullFilled = false;
	
	/**
	 * Service column names. The _F group further down gives the camel-case names that pair with
	 * them.
	 */
	public static final String META_SERVICE_COLUMN_ID = "ID";
	public static final String META_SERVICE_COLUMN_CLASS_ID = "CLASS_ID";
	public static final String META_SERVICE_COLUMN_STATE_ID = "STATE_ID";
	public static final String META_SERVICE_COLUMN_COLLECTION_ID = "COLLECTION_ID";
	public static final String META_SERVICE_COLUMN_VALUE = "C_VALUE";
	public static final String META_SERVICE_COLUMN_KEY = "KEY";	
	
	public static final String META_SERVICE_COLUMN_KEY_A = "key$";
	
	public static final String META_SERVICE_COLUMN_CLASS_ID_F = "classId";
	public static final String META_SERVICE_COLUMN_STATE_ID_F = "stateId";
	public static final String META_SERVICE_COLUMN_COLLECTION_ID_F = "collectionId";
	public static final String META_SERVICE_COLUMN_VALUE_F = "value";
	public static final String META_SERVICE_COLUMN_KEY_F = "key";

	public void setClasses(Map<String, MetaClass> classes) {
		this.classes = classes;
	}

	public Map<String, MetaClass> getClasses() {
		return classes;
	}
	
	public void setFilled(Boolean filled) {
		this.filled = filled;
	}

	public Boolean getFilled() {
		return filled;
	}
	
	public void setStopList(Map<String, String> stopList) {
		this.stopList = stopList;
	}

	public Map<String, String> getStopList() {
		return stopList;
	}
	
	
	public void setStopListOfAttrs(MultiMap stopListOfAttrs) {
		this.stopListOfAttrs = stopListOfAttrs;
	}

	/**
	 * makeMemberName treats a null result as "no stop list for this class".
	 */
	public ArrayList<String> getStopListOfAttrs(String plpClassId) {
		return (ArrayList<String>)stopListOfAttrs.get(plpClassId);
	}
	
	
	public Map<String, MetaPartitionProfile> getPartitionProfiles() {
		return partitionProfiles;
	}
	
	/**
	 * With no stop list, the name is built with the second flag set to true. Otherwise b records
	 * whether the list holds the attribute with its underscores removed. Only when b is true is
	 * fromEscapeStrings checked, on the lowercased name, and a true result adds a leading '_'.
	 * Example: "USER_ID" with "USERID" listed gives b = true, so the call uses flag false and may
	 * receive "_USER_ID". If the attribute is not listed, b is false and the call matches the
	 * no-list case.
	 */
	public String makeMemberName(String attr, String cl) {
		ArrayList<String> theStopListOfAttrs;
		if ((theStopListOfAttrs = this.getStopListOfAttrs(cl)) == null) {
			return StringLibrary.makeMemberName(attr, true, false);
		} else {
			boolean b;
			if ((b = theStopListOfAttrs.contains(attr.replace("_", ""))) && 
					StringLibrary.fromEscapeStrings(attr.toLowerCase())) {
				attr = '_' + attr;
			}
			return StringLibrary.makeMemberName(attr, !b, false);
		}
	}
	
	/**
	 * The flag passed to StringLibrary.makeEntityName is false when the name is a stopList key.
	 * The result is then passed through escapeMemberName.
	 */
	public String makeEntityName(String name) {
		return StringLibrary.escapeMemberName(StringLibrary.makeEntityName(name, !(Boolean)this.getStopList().containsKey(name)), true);		
	}
	
	/**
	 * This overload ignores both stop lists.
	 */
	public String makeMemberName(String s) {
		return StringLibrary.makeMemberName(s, true);
	}

	public void setFullFilled(Boolean fullFilled) {
		this.fullFilled = fullFilled;
	}

	public Boolean getFullFilled() {
		return fullFilled;
	}

	public void setAllMethodIds(Map<String, MetaMethod> allMethodIds) {
		this.allMethodIds = allMethodIds;
	}

	public Map<String, MetaMethod> getAllMethodIds() {
		return allMethodIds;
	}

	public void setAllMethodSNs(Map<String, MetaMethod> allMethodSNs) {
		this.allMethodSNs = allMethodSNs;
	}

	public Map<String, MetaMethod> getAllMethodSNs() {
		return allMethodSNs;
	}

	/**
	 * Builds a composite key such as "C1#run" from a class id and a method short name.
	 */
	public String getMethodSNKey(String classId, String shortName) {
		return classId + "#" + shortName;
	}
	
	/**
	 * Appends the child's own attributes first, then recurses into the parent, so the list runs
	 * from the most derived class upward. Duplicate names are not removed. The walk stops at a
	 * class without a parent id or one whose parent id is not in the classes map.
	 */
	public void getAllAttrs(MetaClass child, List<MetaClassAttribute> col) {
		for (MetaClassAttribute attr : child.getAttribs().values()) {
			col.add(attr);
		}
		if (child.getParentId() != null) {
			MetaClass cls = getClasses().get(child.getParentId());
			if (cls != null) {
				getAllAttrs(cls, col);
			}
		}
	}
	
	/**
	 * Returns null for an unknown classId. Otherwise it returns the id followed by ".id" for each
	 * ancestor found. For C → B → A the result is "C.B.A". An ancestor id missing from the map
	 * ends the chain without adding anything.
	 */
	public String getQualifier(String classId) {
		String qualifier = null;
		MetaClass cls = getClasses().get(classId);
		if (cls == null) {
			return null;
		}
		qualifier = classId;
		MetaClass parent = cls;
		while(parent != null && parent.getParentId() != null) {
			parent = getClasses().get(parent.getParentId());
			if (parent != null) {
				qualifier += "." + parent.getId();
			}
		}
		return qualifier;
	}
	
	/**
	 * Counts the parent links followed. A null or root class gives 0, and C → B → A gives 2. A
	 * parent id that is not registered still counts once: the counter goes up before the lookup
	 * returns null.
	 */
	public Integer getClassLevel(MetaClass cls) {
		Integer res = 0;
		if (cls != null && cls.getParentId() != null) {			
			MetaClass parent = cls;
			while(parent != null && parent.getParentId() != null) {
				res++;				
				parent = getClasses().get(parent.getParentId());
			}
		}
		return res;
	}

	public void setClassEntityNames(Map<String, String> classEntityNames) {
		this.classEntityNames = classEntityNames;
	}

	public Map<String, String> getClassEntityNames() {
		return classEntityNames;
	}

	public void setTablesInfo(Map<String, MetaTableInfo> tablesInfo) {
		this.tablesInfo = tablesInfo;
	}

	public Map<String, MetaTableInfo> getTablesInfo() {
		return tablesInfo;
	}

	public void setClassMappingsCol(Map<String, ClassMapping> classMappingsCol) {
		this.classMappingsCol = classMappingsCol;
	}

	public Map<String, ClassMapping> getClassMappingsCol() {
		return classMappingsCol;
	}

	/**
	 * The values are HashSets of String arrays. Arrays use identity equality, so two arrays with
	 * equal contents are both kept.
	 */
	public void setDaoClasses(Map<String, HashSet<String[]>> daoClasses) {
		DaoClasses = daoClasses;
	}

	public Map<String, HashSet<String[]>> getDaoClasses() {
		return DaoClasses;
	}

	public Map<String, MetaOracleType> getOracleTypes() {
		return oracleTypes;
	}

	public void setOracleTypes(Map<String, MetaOracleType> oracleTypes) {
		this.oracleTypes = oracleTypes;
	}
}
