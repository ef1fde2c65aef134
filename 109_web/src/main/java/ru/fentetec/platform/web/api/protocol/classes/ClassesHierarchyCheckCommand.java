package ru.fentetec.platform.web.api.protocol.classes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Принимает id двух классов, которые нужно проверить на принадлежность к иерархии
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ClassesBelongHierarchyCheck")
public class ClassesHierarchyCheckCommand extends CommandBase {

    /**
     * Идентификатор класса 1
     */
    @XmlAttribute(name = "ClassID1")
    private String firstClassID;

    /**
     * Идентификатор класса 2
     */
    @XmlAttribute(name = "ClassID2")
    private String secondClassID;

    /**
     * @return идентификатор первого класса
     */
    public String getFirstClassID() {
        // Read from the ClassID1 attribute. Null if that attribute is absent.
        return firstClassID;
    }

    /**
     * Установить идентификатор первого класса
     */
    public void setFirstClassID(String firstClassID) {
        this.firstClassID = firstClassID;
    }

    /**
     * @return идентификатор второго класса
     */
    public String getSecondClassID() {
        // Read from the ClassID2 attribute. Null if that attribute is absent. Each ID stays bound
        // to its own attribute, so swapping them changes which class is first.
        return secondClassID;
    }

    /**
     * Установить идентификатор второго класса
     */
    public void setSecondClassID(String secondClassID) {
        this.secondClassID = secondClassID;
    }

}
