/*
 * Holds one index definition of a class as mapped to and from an XML "index" element, with its
 * class id, name, type, uniqueness, qualifier and ordered columns. Field access means JAXB reads
 * and writes the private fields directly, so the accessors play no part in binding. compareTo
 * orders instances by name.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.jaxb;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "index")
public class ClassIndex implements Comparable<ClassIndex> {
    private String classId;
    private String name;
    private TypeIndex type;
    private String uniqueness;
    private String qual;

    public enum TypeIndex { LOCAL, PRIMARY, GLOBAL;
        /**
         * Treats the stored value as the enum ordinal, e.g. "0" gives LOCAL and "2" gives GLOBAL.
         * "3" and "-1" are out of range and give null. A non-numeric or null string makes parseInt
         * throw, and the catch turns that into null too.
         */
        public static TypeIndex getTypeIndex(final String dbValue){
                try {
                    int ordinal = Integer.parseInt(dbValue);
                    if (ordinal < 0 || ordinal >= values().length) {
                        return null;
                    } else {
                        return values()[ordinal];
                    }
                } catch (Exception e) {
                    return null;
                }

        }
    }

    /**
     * The columns are serialized inside a "columns" wrapper element, one "column" child each. The
     * list starts empty, so getColumns returns null only after setColumns(null).
     */
    @XmlElementWrapper(name="columns")
    @XmlElement(name = "column")
    private Collection<ClassIndexColumn> columns = new ArrayList();

    public String getClassId() {
        return classId;
    }

    public void setClassId(final String classId) {
        this.classId = classId;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public TypeIndex getType() {
        return type;
    }

    public void setType(final TypeIndex type) {
        this.type = type;
    }

    public String getUniqueness() {
        return uniqueness;
    }

    public void setUniqueness(final String uniqueness) {
        this.uniqueness = uniqueness;
    }

    public String getQual() {
        return qual;
    }

    public void setQual(final String qual) {
        this.qual = qual;
    }

    public Collection<ClassIndexColumn> getColumns() {
        return columns;
    }

    public void setColumns(final Collection<ClassIndexColumn> columns) {
        this.columns = columns;
    }

    /**
     * Indexes of a class are kept sorted by name.
     */
    @Override
    public int compareTo(final ClassIndex other) {
        // Both names must be non-null, or this throws NullPointerException. String order is
        // case-sensitive, so "Zeta" sorts before "alpha".
        return name.compareTo(other.name);
    }
}
