/*
 * Holds a partitioning subprofile's descriptive fields, its attribute class and the list of
 * profiles under it. The setters for id, attrId, attrClassId and type pass values through
 * Strings.toUpperCase, while name and hasDefaultPart are kept as given. addPartitioningProfile and
 * removePartitioningProfile update both the list and each profile's back-link. partitioningEquals
 * compares only the scalar fields, and partitioningConditionsEquals compares the condition
 * collections.
 */
package ru.fentetec.platform.core.model;

import java.util.Collection;
import java.util.List;

import ru.fentetec.platform.core.model.util.Strings;

/**
 * Подпрофиль партиционирования метаинформации.
 *
 */
public class MetaPartitioningSubprofile extends IMetaPartitioning {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	/** ID атрибута, определяющего способ подпрофилирования. */
	private String attrId;

	/** ID класса атрибута, определяющего способ подпрофилирования. */
	private String attrClassId;

	/**
	 * Тип подпрофилирования.
	 */
	private String type;
	
	/**
	 * Признак наличия партиции по умолчанию.
	 */
	private String hasDefaultPart;

	private MetaClass attrClass;

	/**
	 * Список профилей
	 */
	private List<MetaPartitioningProfile> partitioningProfiles;

	/**
	 * This profile is held apart from partitioningProfiles. The class only stores and returns it.
	 */
	private MetaPartitioningProfile forCheckUniqueId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = Strings.toUpperCase(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAttrId() {
		return attrId;
	}

	public void setAttrId(String attrId) {
		this.attrId = Strings.toUpperCase(attrId);
	}

	public String getAttrClassId() {
		return attrClassId;
	}

	public void setAttrClassId(String attrClassId) {
		this.attrClassId = Strings.toUpperCase(attrClassId);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = Strings.toUpperCase(type);
	}

	public String getHasDefaultPart() {
		return hasDefaultPart;
	}

	public void setHasDefaultPart(String hasDefaultPart) {
		this.hasDefaultPart = hasDefaultPart;
	}

	public MetaClass getAttributeClass() {
		return attrClass;
	}

	public void setAttributeClass(MetaClass attributeClass) {
		this.attrClass = attributeClass;
		// attrClassId is taken from the class's id, so the field and the object stay in step, and
		// null clears both. This path skips the Strings.toUpperCase step that setAttrClassId
		// applies.
		this.attrClassId = (attributeClass != null) ? attributeClass.getId() : null;
	}

	public List<MetaPartitioningProfile> getPartitioningProfiles() {
		return partitioningProfiles;
	}

	public void setPartitioningProfiles(List<MetaPartitioningProfile> partitioningProfiles) {
		this.partitioningProfiles = partitioningProfiles;
	}

	public MetaPartitioningProfile addPartitioningProfile(MetaPartitioningProfile partitioningProfile) {
		// Needs a list set beforehand through setPartitioningProfiles. Without one,
		// getPartitioningProfiles returns null and this line throws NullPointerException.
		getPartitioningProfiles().add(partitioningProfile);
		partitioningProfile.setSubprofile(this);

		return partitioningProfile;
	}

	public MetaPartitioningProfile removePartitioningProfile(MetaPartitioningProfile partitioningProfile) {
		// Removal relies on the list's equals. If the profile is absent, nothing is removed, but
		// its subprofile link is still cleared.
		getPartitioningProfiles().remove(partitioningProfile);
		partitioningProfile.setSubprofile(null);

		return partitioningProfile;
	}

	@Override
	public boolean partitioningEquals(IMetaPartitioning other) {
		// The cast throws ClassCastException for another partitioning kind. A null argument fails
		// with NullPointerException at that.id.
		MetaPartitioningSubprofile that = (MetaPartitioningSubprofile) other;

		// The profile list and the attribute class are not compared.
		return Strings.equals(id, that.id) &&
				Strings.equals(name, that.name) &&
				Strings.equals(attrId, that.attrId) &&
				Strings.equals(attrClassId, that.attrClassId) &&
				Strings.equals(type, that.type) &&
				Strings.equals(hasDefaultPart, that.hasDefaultPart);
	}

	@Override
	public boolean partitioningConditionsEquals(IMetaPartitioning other) {
        Collection<IMetaPartitioningCondition> thatConditions = other.getConditions();
        // Comparing sizes gives an early exit. Whether order matters in the full equals depends on
        // the collection type that getConditions returns.
        if(getConditions().size() != thatConditions.size()) {
            return false;
        }
        if(!getConditions().equals(thatConditions)) {
            return false;
        }
		return true;
	}

	public MetaPartitioningProfile getProfileForCheckUniqueId() {
		return forCheckUniqueId;
	}

	public void setProfileForCheckUniqueId(MetaPartitioningProfile forCheckUniqueId) {
		this.forCheckUniqueId = forCheckUniqueId;
	}
}
