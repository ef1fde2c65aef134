/*
 * A named partitioning profile: a column, a type (LIST, RANGE or REF) and an ordered list of
 * conditions. MetaModel holds these in its partitionProfiles map.
 */
package ru.fentetec.platform.compiler.orm.metamodel;

import java.util.ArrayList;
import java.util.List;

public class MetaPartitionProfile {

	private String name;
	private String column;
	
	private TypePartitionProfile type; 
	
	private List<MetaPartitionProfileCondition> partitionProfileCondition = new ArrayList<MetaPartitionProfileCondition>();

	public enum TypePartitionProfile {
		LIST, RANGE, REF;
		
		/**
		 * Uses valueOf, so the match is exact and case-sensitive. "LIST" works, "list" throws
		 * IllegalArgumentException, and null throws NullPointerException.
		 */
		public static TypePartitionProfile getTypePartitionProfile(String dbValue){
			return TypePartitionProfile.valueOf(dbValue);
		}
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public List<MetaPartitionProfileCondition> getPartitionProfileCondition() {
		return partitionProfileCondition;
	}

	/**
	 * This setter accepts null. addPartitionProfileCondition then creates a fresh list before its
	 * next add.
	 */
	public void setPartitionProfileCondition(
			List<MetaPartitionProfileCondition> partitionProfileCondition) {
		this.partitionProfileCondition = partitionProfileCondition;
	}
	
	public void addPartitionProfileCondition(MetaPartitionProfileCondition plpCond) {
		if (this.partitionProfileCondition == null) {
			this.partitionProfileCondition = new ArrayList<MetaPartitionProfileCondition>();
		}
		this.partitionProfileCondition.add(plpCond);
	}

	/**
	 * Returns only the name, which is null until setName is called.
	 */
	public String toString() {
		return this.name;
	}	
	
	public TypePartitionProfile getType() {
		return type;
	}

	public void setType(TypePartitionProfile type) {
		this.type = type;
	}
}
