package ru.fentetec.platform.web.api.protocol.view.filter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/** 
 * Условие WHERE, в котором
 * значение определяется по идентификатору
 * строки представления
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ObjectFilter")
public class ObjectFilter {

    /** Идентификатор объекта, по которому определяется
     * значение поля для фильтра */
    @XmlAttribute(name = "ObjectID")
    private String objectId;

    /**
     * Устанавливает идентификатор строки
     * представления, используемый при
     * определении значения поля для фильтра
     */
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * Возвращает идентификатор строки
     * представления, по которому определяется 
     * значение поля для фильтра
     */
    public String getObjectId() {
        return objectId;
    }
}
