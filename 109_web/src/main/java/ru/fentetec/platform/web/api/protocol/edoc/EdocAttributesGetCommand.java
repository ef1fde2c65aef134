/*
 * Command for the EdocAttributesGet XML element, which carries a single EDOCClassID attribute; its
 * command object sets only the EDOC_TYPE type.
 */
package ru.fentetec.platform.web.api.protocol.edoc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.api.protocol.CommandObject;

/**
 * Запрашивает реквизиты вида ЭД.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "EdocAttributesGet")
public class EdocAttributesGetCommand extends CommandBase {

    /**
     * Field access means JAXB fills this directly from the attribute without calling the setter,
     * and a missing attribute leaves it null.
     */
    @XmlAttribute(name = "EDOCClassID")
    private String edocClassId;

    /**
     * @param edocClassId Идентификатор вида ЭД.
     */
    public void setEdocClassId(String edocClassId) {
        this.edocClassId = edocClassId;
    }

    public String getEdocClassId() {
        return edocClassId;
    }

    @Override
    public CommandObject getCommandObject() {
        // The class id is not passed on here: the three leading arguments are null, so only the
        // object type is set.
        return new CommandObject(null, null, null, CommandObject.CommandObjectType.EDOC_TYPE);
    }
}
