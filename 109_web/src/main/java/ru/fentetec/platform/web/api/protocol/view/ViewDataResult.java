/*
 * Result bound to the XML root "Rows". The returned rows are written as repeated Row elements
 * directly under the root, with no wrapper element.
 */
package ru.fentetec.platform.web.api.protocol.view;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Rows")
public class ViewDataResult extends Result {
    /**
     * A null or empty list writes no Row elements.
     */
    @XmlElement(name = "Row")
    protected List<ViewDataRow> rows;

    public void setRows(List<ViewDataRow> rows) {
        this.rows = rows;
    }

    public List<ViewDataRow> getRows() {
        return rows;
    }
}
