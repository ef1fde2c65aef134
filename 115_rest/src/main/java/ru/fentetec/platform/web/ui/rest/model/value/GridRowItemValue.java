package ru.fentetec.platform.web.ui.rest.model.value;

/**
 * One changed cell of a grid row: the 1-based column index from the left and the new value.
 */
public class GridRowItemValue {
    private Integer index;
    private Object value;

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
