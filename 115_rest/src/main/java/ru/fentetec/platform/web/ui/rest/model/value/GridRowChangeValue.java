/*
 * A row entry of GridValue. index selects the row, and rowItems lists the changed cells, each a
 * GridRowItemValue with a column index and a new value. index starts null and rowItems starts
 * empty.
 */
package ru.fentetec.platform.web.ui.rest.model.value;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A changed grid row: its index and the changed cells.
 */
@XmlRootElement
public class GridRowChangeValue extends BaseValue {
    private Integer index;
    private List<GridRowItemValue> rowItems = new ArrayList<>();

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public List<GridRowItemValue> getRowItems() {
        return rowItems;
    }

    public void setRowItems(List<GridRowItemValue> rowItems) {
        this.rowItems = rowItems;
    }
}
