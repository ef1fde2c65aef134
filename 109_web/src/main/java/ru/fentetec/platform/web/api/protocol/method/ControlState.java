/*
 * Carries one control's state as the XML element ControlState, in both directions. The
 * ControlChange constructor turns a runtime change into XML: a plain value change fills the Value
 * attribute, while a grid change becomes a list of RowDelete and RowSet events under GridEvents.
 * collectChanges goes the other way. It looks the control up in the metamodel and merges this
 * element into a map of changes keyed by control ID, which many ControlState instances from one
 * request can share. Grid controls merge into a single ControlGridChange per ID, while a plain
 * control may appear only once.
 */
package ru.fentetec.platform.web.api.protocol.method;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.commons.lang.StringUtils;

import ru.fentetec.platform.business.runtime.method.ControlChange;
import ru.fentetec.platform.business.runtime.method.ControlGridChange;
import ru.fentetec.platform.business.runtime.method.ControlGridRow;
import ru.fentetec.platform.business.runtime.method.ControlValueChange;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ControlState")
public class ControlState {
    /**
     * Used only by collectChanges, to log the real cause before it is replaced by a generic error.
     */
    private final static ILogger LOG = Logger.getLogger(ControlState.class);

    /**
     * Serves both as the metamodel lookup key and as the key into the shared changes map.
     */
    @XmlAttribute(name = "ID", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String controlId;
    /**
     * Left null for grid controls; for value changes the constructor writes an empty string
     * instead of null.
     */
    @XmlAttribute(name = "Value")
    private String value;
    /**
     * Stays null for non-grid controls; the element name (RowDelete or RowSet) picks the subclass
     * when reading XML.
     */
    @XmlElementWrapper(name = "GridEvents")
    @XmlElementRefs({
            @XmlElementRef(type = GridRowDelete.class),
            @XmlElementRef(type = GridRowSet.class)
    })
    private List<GridRowEvent> gridEvents;

    /**
     * Needed by JAXB to create instances while unmarshalling.
     */
    public ControlState() {
    }

    public ControlState(ControlChange controlChange) {
        controlId = controlChange.getControl().getId();
        // The grid case is tested first; any ControlChange that is neither grid nor value change
        // ends in the AssertionError below.
        if (controlChange instanceof ControlGridChange) {
            gridEvents = new ArrayList<>();
            ControlGridChange gridChange = (ControlGridChange) controlChange;
            // Walks row indices through getFirstIndex and getNextIndex until null, so a grid
            // change with no rows still yields an empty, non-null list.
            for (Long rowIndex = gridChange.getFirstIndex(); rowIndex != null; rowIndex = gridChange.getNextIndex(rowIndex)) {
                ControlGridRow row = gridChange.getRow(rowIndex);
                // Every action other than Delete, such as Add or Update, is sent as a RowSet with
                // the row's column values.
                if (row.getAction() == ControlGridRow.ChangeAction.Delete) {
                    GridRowDelete rowDelete = new GridRowDelete();
                    rowDelete.setRowIndex(rowIndex);
                    gridEvents.add(rowDelete);
                } else {
                    GridRowSet rowSet = new GridRowSet();
                    rowSet.setRowIndex(rowIndex);
                    for (ControlValueChange change : row.getColumns()) {
                        GridCellState cellState = new GridCellState();
                        cellState.setControlId(change.getControl().getId());
                        cellState.setValue(change.getValueToString());
                        rowSet.getCells().add(cellState);
                    }
                    gridEvents.add(rowSet);
                }
            }
        } else if (controlChange instanceof ControlValueChange) {
            ControlValueChange valueChange = (ControlValueChange) controlChange;
            // defaultString turns a null value into an empty string, so the Value attribute is
            // always written for value changes.
            value = StringUtils.defaultString(valueChange.getValueToString());
        } else {
            throw new AssertionError(controlChange.getClass());
        }
    }


    /**
     * Формирует список действий к выставлению значений параметров
     * @param changes карта изменений, в которую надо добавить изменения этого метода
     * @throws ApplicationException при ошибках при создании списка
     */
    public void collectChanges(Map<String, ControlChange> changes) throws ApplicationException {
        // An unknown control ID is rejected here, outside the try block, before the map is
        // touched.
        MetaMethodControl control = MetamodelDataAccess.getInstance().getControlById(controlId);
        if (control == null) {
            throw new ApplicationException("Элемент не существует");
        }
        // Any Exception raised in this block, for example a ClassCastException when the map
        // already holds a non-grid change under this ID, is logged and rethrown as a generic
        // ApplicationException that does not carry the original as its cause.
        try {
            if (control.isGridControl()) {
                // An earlier ControlState with the same ID may already have registered the grid
                // change; its events are then merged into that same object.
                ControlGridChange change = (ControlGridChange) changes.get(controlId);
                if (change == null) {
                    change = new ControlGridChange(control);
                    changes.put(controlId, change);
                }
                // Without a GridEvents element the grid change is still registered, but with no
                // rows.
                if (gridEvents != null) {
                    for (GridRowEvent e: gridEvents) {
                        // Rows are keyed by index, so two RowSet events for index 3 reuse one row
                        // and their cells accumulate in it.
                        ControlGridRow row = change.getRow(e.getRowIndex());
                        if (row == null) {
                            row = new ControlGridRow();
                            row.setIndex(e.getRowIndex());
                            change.addRow(row, e.getRowIndex());
                        }
                        // RowDelete is refused as an invalid request here; in the shown code,
                        // Delete rows come only from GridCommand.
                        if (e instanceof GridRowDelete) {
                            throw new ApplicationException("Невалидный запрос");
                        } else if (e instanceof GridRowSet){
                            // Every row touched by a RowSet is marked Update, including a row
                            // created just above.
                            row.setAction(ControlGridRow.ChangeAction.Update);
                            GridRowSet rowSet = (GridRowSet)e;
                            for (GridCellState cell: rowSet.getCells()) {
                                // Each cell's control ID must exist in the metamodel; the cell's
                                // string value is handed to ControlValueChange unchanged.
                                MetaMethodControl cellControl = MetamodelDataAccess.getInstance().getControlById(cell.getControlId());
                                if (cellControl == null) {
                                    throw new ApplicationException("Элемент не существует");
                                }
                                row.addColumn(new ControlValueChange(cellControl, cell.getValue()));
                            }
                        } else {
                            throw new AssertionError(e.getClass());
                        }
                    }
                }
            } else if (control.isGridColControl()) {
                throw new ApplicationException("Невалидный запрос");
            } else {
                // A plain control may be set once per request: a second ControlState with the same
                // ID fails instead of overwriting the first.
                if (changes.containsKey(controlId)) {
                    throw new ApplicationException("Невалидный запрос");
                }
                changes.put(controlId, new ControlValueChange(control, value));
            }
        } catch (Exception e) {
            LOG.error("Ошибка применения изменений к элементам управления", e);
            throw new ApplicationException("Ошибка выполнения задания");
        }
    }

    /**
     * Returns the live list, or null for a non-grid control.
     */
    public Collection<GridRowEvent> getGridEvents() {
        return gridEvents;
    }

    public void setGridEvents(List<GridRowEvent> gridEvents) {
        this.gridEvents = gridEvents;
    }

    public String getControlId() {
        return controlId;
    }

    public void setControlId(String controlId) {
        this.controlId = controlId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
