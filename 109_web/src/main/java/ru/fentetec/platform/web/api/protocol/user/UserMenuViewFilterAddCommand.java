/*
 * Request command that sets a user's simple filter for one item. It carries the item identifier,
 * an optional text filter and the filter conditions read from nested UserMenuViewSimpleFilter
 * elements of UserMenuViewFilterAdd XML.
 */
package ru.fentetec.platform.web.api.protocol.user;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Заполнение простого фильтра действий для конкретного пользователя
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "UserMenuViewFilterAdd")
public class UserMenuViewFilterAddCommand extends CommandBase {
    /**
     * Идентификатор
     */
    @XmlAttribute(name = "ItemID")
    private String itemID;


    /**
     * Optional attribute, so it is null when the request omits it; no empty-to-null step is
     * applied here, unlike in UserMenuViewFilter.
     */
    @XmlAttribute(name = "TextFilter")
    private String textFilter;


    /**
     * The element name here overrides the SimpleFilter root name of UserMenuViewFilter. Starts as
     * an empty list, so a request without conditions gives an empty list, not null, unless
     * setItems replaces it.
     */
    @XmlElement(name = "UserMenuViewSimpleFilter")
    private List< UserMenuViewFilter > items = new ArrayList< UserMenuViewFilter >();


    public void setItems(List<UserMenuViewFilter> items) {
        this.items = items;
    }

    public List<UserMenuViewFilter> getItems() {
        return items;
    }


    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getItemID() {
        return itemID;
    }


    public void setTextFilter(String textFilter) {
        this.textFilter = textFilter;
    }

    public String getTextFilter() {
        return textFilter;
    }

}
