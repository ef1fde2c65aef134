package ru.fentetec.platform.web.api.protocol.classes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Принимает идентификатор валидатора, для которого необходимо получить скрипт
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "TypeValidatorScriptGet")
public class TypeValidatorScriptCommand extends CommandBase {

    /**
     * Идентификатор валидатора
     */
    @XmlAttribute(name = "TypeValidatorID")
    private String typeValidatorID;

    /**
     * @return идентификатор валидатора, для которого необходимо получить скрипт
     */
    public String getTypeValidatorID() {
        // Null when the TypeValidatorID attribute is absent. JAXB fills the field directly, so the
        // setter only matters when building a command in code.
        return typeValidatorID;
    }

    /**
     * Установить идентификатор валидатора, для которого необходимо получить скрипт
     *
     * @param typeValidatorID идентификатор валидатора
     */
    public void setTypeValidatorID(String typeValidatorID) {
        this.typeValidatorID = typeValidatorID;
    }

}
