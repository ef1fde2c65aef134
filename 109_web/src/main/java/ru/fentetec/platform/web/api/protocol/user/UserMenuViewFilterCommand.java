/*
 * Request command read from UserMenuViewFilterGet XML that asks for a user's simple filter
 * conditions for the item named by its optional ItemID attribute.
 */
package ru.fentetec.platform.web.api.protocol.user;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Получение простой фильтрации действия для конкретного пользователя
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "UserMenuViewFilterGet")
public class UserMenuViewFilterCommand extends CommandBase {
    /**
     * Идентификатор
     */
    @XmlAttribute(name = "ItemID")
    private String itemID;


    /**
     * Plain setter with no validation; a null identifier is stored as is.
     */
    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getItemID() {
        return itemID;
    }

}
