/*
 * Holds the classes returned as the JAXB root element Classes, with one Class child element per
 * BaseClass entry; the list starts empty, so an unset result marshals with no children.
 */
package ru.fentetec.platform.web.api.protocol.classes;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

/**
 * Результат получения списка классов
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Classes")
public class ClassesResult extends Result {

    /**
     * Список классов
     */
    @XmlElement(name = "Class")
    private List<BaseClass> classes = new ArrayList<>();

    /**
     * Установка списка классов
     */
    public void setClasses(List<BaseClass> classes) {
        // Stores the given list itself, not a copy; null is accepted.
        this.classes = classes;
    }

    /**
     * @return список классов
     */
    public List<BaseClass> getClasses() {
        // Returns the live list, so callers can add entries directly.
        return classes;
    }

}
