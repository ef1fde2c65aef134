/*
 * Abstract base of the RowDelete and RowSet grid events, holding the row index read from the Index
 * attribute; a missing attribute leaves it 0.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public abstract class GridRowEvent {
    @XmlAttribute(name = "Index")
    private long rowIndex;

    public long getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(long rowIndex) {
        this.rowIndex = rowIndex;
    }
}
