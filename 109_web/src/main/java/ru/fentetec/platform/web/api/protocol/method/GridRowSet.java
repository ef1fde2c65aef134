/*
 * XML element RowSet, a grid event that sets values in one row, with each Cell naming a column
 * control and its value.
 */
package ru.fentetec.platform.web.api.protocol.method;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "RowSet")
public class GridRowSet extends GridRowEvent {
    @XmlElement(name = "Cell")
    private List<GridCellState> cells = new ArrayList<>();

    public Collection<GridCellState> getCells() {
        return cells;
    }

    public void setCells(List<GridCellState> cells) {
        this.cells = cells;
    }
}
