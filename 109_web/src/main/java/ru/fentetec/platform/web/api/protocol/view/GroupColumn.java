/*
 * XML description of a grouping column: its name in the view and the alias it gets in the SELECT
 * list.
 */
package ru.fentetec.platform.web.api.protocol.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "GroupColumn")
public class GroupColumn {

    @XmlAttribute(name = "NameInView")
    private String nameInView;
    @XmlAttribute(name = "NameInSelect")
    private String nameInSelect;

    /**
     * Renders the column followed by its alias, so AMOUNT and TOTAL give AMOUNT TOTAL; SumColumn
     * overrides this to wrap the column in an aggregate.
     */
    public String getSQLClause() {
        return nameInView + " " + nameInSelect;
    }

    public void setNameInView(String nameInView) {
        this.nameInView = nameInView;
    }

    public String getNameInView() {
        return nameInView;
    }

    public void setNameInSelect(String nameInSelect) {
        this.nameInSelect = nameInSelect;
    }

    public String getNameInSelect() {
        return nameInSelect;
    }

}
