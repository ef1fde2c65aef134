/*
 * Models a named check constraint on a class: its class id, name, condition text and enable
 * status, plus an optional link to the class and a list of attribute names. setStatus normalises
 * status to upper case and folds the past-tense forms into the bare ones. marshal writes the
 * object as an indented "constraint" XML element through JAXB. Only classId and name become
 * attributes and only condition becomes a child element, because the remaining getters are marked
 * transient.
 */
package ru.fentetec.platform.core.model;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import ru.fentetec.platform.core.model.util.Strings;

@XmlRootElement(name = "constraint")
public class MetaConstraint implements Identifiable, IMetaObject, IMetaDisplayName {

	private static final long serialVersionUID = 1L;

	/**
	 * DEFAULT_VALUE is stored when status is null. ENABLED and DISABLED are accepted input forms
	 * that setStatus shortens to "ENABLE" and "DISABLE".
	 */
	private static final String DEFAULT_VALUE = "ENABLE";
	private static final String ENABLED = "ENABLED";
	private static final String DISABLED = "DISABLED";

	private String classId;
	private String name;
	private String condition;
	private String status;
	private MetaClass metaClass;
	private Collection<String> attributes;

	@XmlAttribute
	public String getClassId() {
		return this.classId;
	}

	public void setClassId(String classId) {
		this.classId = Strings.toUpperCase(classId);
	}

	@XmlAttribute
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = Strings.toUpperCase(name);
	}

	@XmlElement(name = "condition")
	public String getCondition() {
		return this.condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	@XmlTransient
	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		// Examples: null gives "ENABLE", "enabled" gives "ENABLE", "Disabled" gives "DISABLE", and
		// any other text is just upper-cased, so "novalidate" gives "NOVALIDATE".
		if (status == null) {
			this.status = DEFAULT_VALUE;
		} else if (ENABLED.equalsIgnoreCase(status) || DISABLED.equalsIgnoreCase(status)) {
			// Drops the final character and upper-cases the rest, turning a matched past-tense
			// form into its bare form.
			this.status = status.substring(0, status.length() - 1).toUpperCase();
		} else {
			this.status = status.toUpperCase();
		}
	}

	@XmlTransient
	public MetaClass getMetaClass() {
		return this.metaClass;
	}

	public void setMetaClass(MetaClass metaClass) {
		this.metaClass = metaClass;
	}

	@Override
	public Identifier getIdentifier() {
		// Built from the name alone, so constraints with the same name on different classes share
		// an identifier.
		return new Identifier(MetaConstraint.class, this.getName());
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (other == null || getClass() != other.getClass()) {
			return false;
		}
		MetaConstraint that = (MetaConstraint) other;
		// metaClass and attributes are left out, so two constraints with different attribute lists
		// still compare equal.
		return Objects.equals(this.classId, that.classId) && Objects.equals(this.name, that.name)
				&& Objects.equals(this.condition, that.condition) && Objects.equals(this.status, that.status);
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.classId, this.name, this.condition, this.status);
	}

	@Override
	public String getDisplayName() {
		return new StringBuilder("[").append(this.getClassId()).append("].").append(this.getName()).toString();
	}

	@XmlTransient
	public Collection<String> getAttributes() {
		// A null field yields a fresh empty list on every call. Anything added to that list is not
		// kept, so callers must use setAttributes to store values.
		return this.attributes == null ? new ArrayList<>() : this.attributes;
	}

	public void setAttributes(Collection<String> attributes) {
		this.attributes = attributes;
	}

	public void marshal(StringWriter writer) throws JAXBException {
		// Creates a new JAXB context on every call. The output is indented because of the
		// formatted-output property.
		JAXBContext jaxbContext = JAXBContext.newInstance(MetaConstraint.class);
		Marshaller marshallerObj = jaxbContext.createMarshaller();
		marshallerObj.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		marshallerObj.marshal(this, writer);
	}

}
