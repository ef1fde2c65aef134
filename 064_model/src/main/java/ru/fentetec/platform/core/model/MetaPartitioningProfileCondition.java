/*
 * Models one condition attached to a partitioning profile: a profile id, an integer condition id,
 * a condition value and a link back to the owning profile. setPartitioning keeps the profile
 * reference and profileId in step. The identifier is built from profileId and conditionValue only,
 * while equals also compares conditionId. The nested key class pairs the same two fields as the
 * identifier.
 */
package ru.fentetec.platform.core.model;

import java.io.Serializable;
import java.util.Objects;

import ru.fentetec.platform.core.model.util.Strings;

public class MetaPartitioningProfileCondition extends IMetaPartitioningCondition  implements Identifiable {

	@Override
	public Identifier getIdentifier() {
		// The identifier is typed by the abstract condition class, not this class, and leaves out
		// conditionId.
		return new Identifier(IMetaPartitioningCondition.class, this.getProfileId() , this.getConditionValue());
	}
	
	private static final long serialVersionUID = 1L;

	private String profileId;
	private Integer conditionId;
	private String conditionValue;
	
	public String getProfileId() {
		return profileId;
	}

	public void setProfileId(String profileId) {this.profileId = profileId;}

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
		return partitioningProfile; 
	}

	@Override
	public void setPartitioning(IMetaPartitioning obj) {
        // The cast throws ClassCastException for any other partitioning kind. A null argument
        // clears both the link and profileId.
        this.partitioningProfile = (MetaPartitioningProfile)obj;
        // The id is copied from the profile so that profileId always matches the linked object
        // after this call.
        this.profileId = (obj != null) ? obj.getId() : null;
	}

	private MetaPartitioningProfile partitioningProfile;
	
    public static class MetaPartitioningProfileConditionPK implements Serializable {

	    private static final long serialVersionUID = 1L;
	    private String profileId;
        private String conditionValue;

        public MetaPartitioningProfileConditionPK() {}

        public MetaPartitioningProfileConditionPK(String profileId, String conditionValue) {
            // profileId is passed through Strings.toUpperCase, while conditionValue is stored as
            // given.
            this.profileId = Strings.toUpperCase(profileId);
            this.conditionValue = conditionValue;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other)
                return true;
            if (!(other instanceof MetaPartitioningProfileConditionPK))
                return false;
            MetaPartitioningProfileConditionPK castOther = (MetaPartitioningProfileConditionPK) other;
            return Objects.equals(profileId, castOther.profileId)
                    && Objects.equals(conditionValue, castOther.conditionValue);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int hash = 17;
            // The hash starts at 17, and for each field it multiplies by 31 and adds that field's
            // hash, or 0 for null. With both fields null the result is 17*31*31 = 16337.
            hash = hash * prime + (this.profileId != null ? this.profileId.hashCode() : 0);
            hash = hash * prime + (this.conditionValue != null ? this.conditionValue.hashCode() : 0);
            return hash;
        }

    }


	/**
	 * Unlike the identifier, equality also compares conditionId. An argument of any other type is
	 * not equal.
	 */
	@Override
	public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof MetaPartitioningProfileCondition))
            return false;
        MetaPartitioningProfileCondition that = (MetaPartitioningProfileCondition)other;

		// The Integer conditionId goes through Objects.equals, so two null ids count as equal.
		return Strings.equals(profileId, that.profileId) &&
			   Objects.equals(conditionId, that.conditionId) &&
			   Strings.equals(conditionValue, that.conditionValue);
	}
}
