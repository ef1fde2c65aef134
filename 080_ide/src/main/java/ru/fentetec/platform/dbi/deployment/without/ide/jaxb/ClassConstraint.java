package ru.fentetec.platform.dbi.deployment.without.ide.jaxb;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A check constraint of a class (*.chk.xml): its name and condition. Constraints of a class are
 * kept sorted and told apart by name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "constraint")
public class ClassConstraint implements Comparable<ClassConstraint> {
    private String classId;
    private String name;
    private String condition;

    public String getClassId() {
        return classId;
    }

    public String getName() {
        return name;
    }

    public String getCondition() {
        return condition;
    }

    @Override
    public int compareTo(final ClassConstraint other) {
        return name.compareTo(other.name);
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof ClassConstraint && Objects.equals(name, ((ClassConstraint) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
