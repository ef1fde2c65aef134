/*
 * Root binding for a partitioning profile, using property access. Each getter and setter pair maps
 * a child element of the same name: id, type, column, defaultPart and subpartprofile. The
 * conditions are read from a wrapped list. hasDefaultPart is only a second reader of the same
 * flag; it has no setter, so it is not a bound property.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.jaxb;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A partitioning profile (*.part.xml): partition type and column, the partition bounds, whether
 * a default partition is made, and the id of the subpartitioning profile applied to each partition.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlRootElement(name = "partprofile")
public class PartitioningProfile {
    private String id;
    private String type;
    private String column;
    private boolean defaultPart;
    private String subpartprofile;
    /**
     * Starts as an empty list so getConditions is non-null when the XML has no conditions element;
     * setConditions can still replace it with any value.
     */
    private Collection<PartProfileCondition> conditions = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(final String column) {
        this.column = column;
    }

    /**
     * Returns the same flag as isDefaultPart; the flag is false when the element is absent.
     */
    public boolean hasDefaultPart() {
        return defaultPart;
    }

    public boolean isDefaultPart() {
        return defaultPart;
    }

    public void setDefaultPart(final boolean defaultPart) {
        this.defaultPart = defaultPart;
    }

    public String getSubpartprofile() {
        return subpartprofile;
    }

    public void setSubpartprofile(final String subpartprofile) {
        this.subpartprofile = subpartprofile;
    }

    /**
     * Reads the form conditions > condition, one PartProfileCondition per condition element.
     */
    @XmlElementWrapper(name = "conditions")
    @XmlElement(name = "condition")
    public Collection<PartProfileCondition> getConditions() {
        return conditions;
    }

    public void setConditions(final Collection<PartProfileCondition> conditions) {
        this.conditions = conditions;
    }
}
