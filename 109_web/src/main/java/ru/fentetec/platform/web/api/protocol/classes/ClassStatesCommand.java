package ru.fentetec.platform.web.api.protocol.classes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Принимает идентификатор класса, из которого требуется получить доступные состояния
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ClassStatesGet")
public class ClassStatesCommand extends CommandBase {

    /**
     * Идентификатор класса
     */
    @XmlAttribute(name = "ClassID")
    private String classID;

    /**
     * Установить идентификатор класса
     *
     * @param classID идентификатор класса
     */
    public void setClassID(String classID) {
        this.classID = classID;
    }

    /**
     * @return идентификатор класса
     */
    public String getClassID() {
        // Null when the ClassID attribute is absent from the request. JAXB writes the field
        // directly rather than calling setClassID.
        return classID;
    }

}
