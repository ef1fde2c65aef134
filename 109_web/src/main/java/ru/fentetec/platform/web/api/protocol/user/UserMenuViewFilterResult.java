/*
 * Response that marshals a user's simple filter conditions as SimpleFilter elements under a Filter
 * root, starting from an empty list so that no conditions yields an empty Filter element.
 */
package ru.fentetec.platform.web.api.protocol.user;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

/**
 * Простой фильтр действий текущего пользователя
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Filter")
public class UserMenuViewFilterResult extends Result {

    /**
     * Простой фильтр
     */
    @XmlElement(name = "SimpleFilter")
    private List< UserMenuViewFilter > items = new ArrayList< UserMenuViewFilter >();


    /**
     * Replaces the list reference itself; passing null discards the initial empty list.
     */
    public void setItems(List<UserMenuViewFilter> items) {
        this.items = items;
    }

    public List<UserMenuViewFilter> getItems() {
        return items;
    }
}
