/*
 * Response that marshals a list of view columns as Column elements under a Columns root. The list
 * starts empty, so a result with no rows still marshals as a bare Columns element.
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
 * Таблица с данными, определяемых в &lt;UserMenuViewColumn&gt; (см. {@link UserMenuViewColumn})
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Columns")
public class UserMenuViewColumnsResult extends Result {

    /**
     * Колонка
     */
    @XmlElement(name = "Column")
    private List< UserMenuViewColumn > items = new ArrayList< UserMenuViewColumn >();


    /**
     * Stores the passed list reference without copying it, so later changes to that list show in
     * the result.
     */
    public void setItems(List<UserMenuViewColumn> items) {
        this.items = items;
    }

    public List<UserMenuViewColumn> getItems() {
        return items;
    }
}
