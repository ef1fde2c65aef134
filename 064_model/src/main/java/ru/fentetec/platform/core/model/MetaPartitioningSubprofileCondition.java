/*
 * Models one condition attached to a partitioning subprofile: a subprofile id, an integer
 * condition id, a condition value and a link back to the subprofile. setPartitioning sets the link
 * and copies the subprofile's id into subprofileId. The identifier uses subprofileId and
 * conditionValue, while equals also requires matching conditionId. The nested key class holds the
 * same pair as the identifier.
 */
package ru.fentetec.platform.core.model;

import java.io.Serializable;
import java.util.Objects;

import ru.fentetec.platform.core.model.util.Strings;

public class MetaPartitioningSubprofileCondition extends IMetaPartitioningCondition implements Identifiable {

	@Override
	public Identifier getIdentifier() {
		// The identifier is typed by the abstract condition class and leaves conditionId out.
		return new Identifier(IMetaPartitioningCondition.class, this.getSubprofileId() , this.getConditionValue());
	}
	
	private static final long serialVersionUID = 1L;
	
	private String subprofileId;
	private Integer conditionId;
	private String conditionValue;
	

    public String getSubprofileId() {
		return subprofileId;
	}

	public void setSubprofileId(String subprofileId) {
		// The value is stored as given, while the nested key's constructor passes the same id
		// through Strings.toUpperCase.
		this.subprofileId = subprofileId;
	}

	public Integer getConditionId() {
		return conditionId;
	}

	public void setConditionId(Integer conditionId) {
		this.conditionId = conditionId;
	}


	public String getConditionValue() {
		return conditionValue;
	}

	public void setConditionValue(String conditionValue) {
		this.conditionValue = conditionValue;
	}

    @Override
	public IMetaPartitioning getPartitioning() {
		return subprofile; 
	}

	@Override
	public void setPartitioning(IMetaPartitioning obj) {
        // Any partitioning other than a MetaPartitioningSubprofile makes this cast throw
        // ClassCastException.
        this.subprofile = (MetaPartitioningSubprofile)obj;
        // Copying the id keeps subprofileId consistent with the linked subprofile, and null clears
        // both.
        this.subprofileId = (obj != null) ? obj.getId() : null;
	}

	private MetaPartitioningSubprofile subprofile;

    public static class MetaPartitioningSubprofileConditionPK implements Serializable {
        private static final long serialVersionUID = 1L;
        private String subprofileId;
        private String conditionValue;

        public MetaPartitioningSubprofileConditionPK() {}

        public MetaPartitioningSubprofileConditionPK(String subprofileId, String conditionValue) {
            this.subprofileId = Strings.toUpperCase(subprofileId);
            this.conditionValue = conditionValue;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other)
                return true;
            if (!(other instanceof MetaPartitioningSubprofileConditionPK))
                return false;
            MetaPartitioningSubprofileConditionPK castOther = (MetaPartitioningSubprofileConditionPK) other;
            return Objects.equals(subprofileId, castOther.subprofileId)
                    && Objects.equals(conditionValue, castOther.conditionValue);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int hash = 17;
            // The seed is 17 with multiplier 31 per field, and null adds 0. With both fields null
            // the result is 17*31*31 = 16337.
            hash = hash * prime + (this.subprofileId != null ? this.subprofileId.hashCode() : 0);
            hash = hash * prime + (this.conditionValue != null ? this.conditionValue.hashCode() : 0);
            return hash;
        }

    }

	/**
	 * Equality also compares conditionId, unlike the identifier. An argument of any other type is
	 * not equal.
	 */
	@Override
	public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof MetaPartitioningSubprofileCondition))
            return false;
        MetaPartitioningSubprofileCondition that = (MetaPartitioningSubprofileCondition)other;

		// conditionId is compared with Objects.equals, so null matches only null.
		return Strings.equals(subprofileId, that.subprofileId) &&
			   Objects.equals(conditionId, that.conditionId) &&
			   Strings.equals(conditionValue, that.conditionValue);
	}
}
