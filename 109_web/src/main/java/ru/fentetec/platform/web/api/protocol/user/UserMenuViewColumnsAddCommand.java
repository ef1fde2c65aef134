/*
 * Request command that carries an item identifier and the view columns to add or update for that
 * item, read from UserMenuViewColumnsAdd XML with each column as a nested UserMenuViewColumn
 * element.
 */
package ru.fentetec.platform.web.api.protocol.user;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Добавление/обновление данных в таблице данных, определяемых в &lt;UserMenuViewColumn&gt; (см. {@link UserMenuViewColumn})
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "UserMenuViewColumnsAdd")
public class UserMenuViewColumnsAddCommand extends CommandBase {
    /**
     * Идентификатор
     */
    @XmlAttribute(name = "ItemID")
    private String itemID;


    /**
     * Has no initial value, unlike the result classes, so it stays null until setItems is called
     * or XML elements fill it.
     */
    @XmlElement(name = "UserMenuViewColumn")
    private List< UserMenuViewColumn > items;


    public void setItems(List<UserMenuViewColumn> items) {
        this.items = items;
    }

    public List<UserMenuViewColumn> getItems() {
        return items;
    }


    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getItemID() {
        return itemID;
    }
}
