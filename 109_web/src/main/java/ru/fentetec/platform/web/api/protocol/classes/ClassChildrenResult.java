package ru.fentetec.platform.web.api.protocol.classes;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

/**
 * Результат получения дочерних классов от данного
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ChildClasses")
public class ClassChildrenResult extends Result {

    /**
     * Written as repeated ChildClass elements with no wrapper element. The list starts empty, so
     * the getter returns null only after setClasses(null).
     */
    @XmlElement(name = "ChildClass")
    private List<ChildClass> classes = new ArrayList<>();

    /**
     * Установить список дочерних классов
     *
     * @param classes список дочерних классов
     */
    public void setClasses(List<ChildClass> classes) {
        this.classes = classes;
    }

    /**
     * @return список дочерних классов
     */
    public List<ChildClass> getClasses() {
        return classes;
    }

}
