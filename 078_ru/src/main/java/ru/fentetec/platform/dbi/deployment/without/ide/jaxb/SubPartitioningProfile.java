/*
 * Binds the XML root element "subpartprofile" to the partitioning profile data. Each override
 * returns the superclass value unchanged, so a subpartition profile carries the same id, type,
 * default-part flag and conditions.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.jaxb;

import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlRootElement(name = "subpartprofile")
public class SubPartitioningProfile extends PartitioningProfile {

	@Override
	public String getId() {
		return super.getId();
	}

	@Override
	public String getType() {
		return super.getType();
	}

	@Override
	public boolean hasDefaultPart() {
		return super.hasDefaultPart();
	}

	@Override
	public Collection<PartProfileCondition> getConditions() {
		return super.getConditions();
	}
}
