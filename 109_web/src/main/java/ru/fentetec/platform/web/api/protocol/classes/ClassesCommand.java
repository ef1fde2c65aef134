package ru.fentetec.platform.web.api.protocol.classes;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.api.protocol.view.filter.ClassInfo;

/**
 * Принимает список идентификаторов классов, значения их атрибутов по умолчанию которых хотим получить
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ClassesGet")
public class ClassesCommand extends CommandBase {

    /**
     * Список идентификаторов классов
     */
    @XmlElement(name = "ClassInfo")
    private List<ClassInfo> classes;

    /**
     * Установить список идентификаторов классов
     *
     * @param classes список идентификаторов классов
     */
    public void setClasses(List<ClassInfo> classes) {
        this.classes = classes;
    }

    /**
     * @return список идентификаторов классов
     */
    public List<ClassInfo> getClasses() {
        // The list has no initial value, so this returns null rather than an empty list when the
        // request carries no ClassInfo elements. Check it before iterating.
        return classes;
    }

}
