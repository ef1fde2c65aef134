package ru.fentetec.platform.web.api.protocol.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Класс представления команды получения представлений класса.
 * <p>
 * Формат получения представлений класса (ClassViewsGet):
 * <p>
 * <ClassViewsGet ClassID="33" NodeID="1" />
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ClassViewsGet")
public class ClassViewsCommand extends CommandBase {

    /**
     * Идентификатор класса-носителя.
     */
    @XmlAttribute(name = "ClassID")
    private String classID;

    /**
     * Задает идентификатор класса-носителя.
     *
     * @param classID идентификатор класса-носителя
     */
    public void setClassID(String classID) {
        // ClassID is kept as the raw attribute text. Unmarshalling leaves it null when the
        // attribute is absent, and nothing here checks that it is numeric.
        this.classID = classID;
    }

    /**
     * Возвращает идентификатор класса-носителя.
     *
     * @return идентификатор класса-носителя
     */
    public String getClassID() {
        // Returns null when the request had no ClassID attribute.
        return classID;
    }
}
