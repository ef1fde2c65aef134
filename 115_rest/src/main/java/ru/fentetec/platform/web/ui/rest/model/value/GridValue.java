/*
 * Columns are plain GridColumn beans, while rows are BaseValue items written by element reference,
 * so each row, such as a GridRowChangeValue, keeps its own element name. Both lists start empty.
 */
package ru.fentetec.platform.web.ui.rest.model.value;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The value of a grid control: its columns, and the rows a client sends (row changes).
 */
@XmlRootElement
public class GridValue extends BaseValue {
    private List<GridColumn> columns = new ArrayList<>();
    private List<BaseValue> rows = new ArrayList<>();

    public GridValue() {
    }

    public List<GridColumn> getColumns() {
        return columns;
    }

    public void setColumns(List<GridColumn> columns) {
        this.columns = columns;
    }

    @XmlElementWrapper
    @XmlElementRef
    public List<BaseValue> getRows() {
        return rows;
    }

    public void setRows(List<BaseValue> rows) {
        this.rows = rows;
    }
}
