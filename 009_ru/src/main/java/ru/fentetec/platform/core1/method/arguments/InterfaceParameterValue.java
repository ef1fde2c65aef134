/*
 * Holds one parameter value that is exactly one of three kinds: a plain string, a grid column or a
 * grid row. Each setter switches the kind tag and fills its own field. Each getter returns its
 * field only while the tag matches, and null otherwise. Switching kinds does not clear the other
 * fields, but the getters no longer reach them.
 */
package ru.fentetec.platform.core1.method.arguments;

import ru.fentetec.platform.core1.method.arguments.grid.GridColumnData;
import ru.fentetec.platform.core1.method.arguments.grid.GridRowData;

public class InterfaceParameterValue {

    public enum InterfaceParameterType{

        UNDEFINED,
        SINGLE_VALUE,
        GRID_COLUMN,
        GRID_ROW;

    }

    /**
     * Starts as UNDEFINED, but each of the three constructors calls a setter, so a constructed
     * value always carries one of the other three tags.
     */
    private InterfaceParameterType valueType = InterfaceParameterType.UNDEFINED;
    private String stringValue;
    private GridColumnData gcdValue;
    private GridRowData grdValue;

    public InterfaceParameterValue(String value){
        setStringValue(value);
    }

    public InterfaceParameterValue(GridColumnData gcdValue){
        setGridColumnValue(gcdValue);
    }

    public InterfaceParameterValue(GridRowData grdValue){
        setGridRowValue(grdValue);
    }

    public InterfaceParameterType getValueType(){
        return this.valueType;
    }

    public void setStringValue(String value){
        this.valueType = InterfaceParameterType.SINGLE_VALUE;
        // A null string is stored as empty, so getStringValue returns null only when the tag is
        // not SINGLE_VALUE.
        this.stringValue = value == null ? "" : value;
    }

    public String getStringValue(){
        if(valueType != InterfaceParameterType.SINGLE_VALUE)
            return null;
        return stringValue;
    }

    public void setGridColumnValue(GridColumnData gcdValue){
        this.valueType = InterfaceParameterType.GRID_COLUMN;
        this.gcdValue = gcdValue;
    }

    public GridColumnData getGridColumnValue(){
        if(valueType != InterfaceParameterType.GRID_COLUMN)
            return null;
        return gcdValue;
    }

    public void setGridRowValue(GridRowData grdValue){
        this.valueType = InterfaceParameterType.GRID_ROW;
        this.grdValue = grdValue;
    }

    public GridRowData getGridRowValue(){
        if(valueType != InterfaceParameterType.GRID_ROW)
            return null;
        return grdValue;
    }
}
