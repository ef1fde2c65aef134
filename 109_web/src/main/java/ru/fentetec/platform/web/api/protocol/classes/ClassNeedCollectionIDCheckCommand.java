package ru.fentetec.platform.web.api.protocol.classes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Принимает id класса, на котором требуется осуществлять проверку
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ClassNeedCollectionIDCheck")
public class ClassNeedCollectionIDCheckCommand extends CommandBase {

    /**
     * Идентификатор класса
     */
    @XmlAttribute(name = "ClassID")
    private String classID;

    /**
     * Флаг проверка дочерних классов
     */
    @XmlAttribute(name = "CheckChilds")
    private String checkChilds;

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
        // Null when the ClassID attribute is absent.
        return classID;
    }

    /**
     * @return флаг проверка дочерних классов
     */
    public String getCheckChilds() {
        // Only the CheckChilds attribute fills this, because there is no setter. It is kept as raw
        // text, so the package Boolean adapters do not apply. It is null when the attribute is
        // absent.
        return checkChilds;
    }

}
