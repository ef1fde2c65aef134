package ru.fentetec.platform.web.api.protocol.classes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Принимает идентификатор класса, параметры по умолчанию которого хотим получить
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ClassGet")
public class ClassCommand extends CommandBase {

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
        // Null when the request has no ClassID attribute. JAXB fills the field directly, not
        // through setClassID.
        return classID;
    }

}
