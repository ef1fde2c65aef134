/*
 * Turns one XML GridCommand element into Add or Delete rows on a ControlGridChange. The Command
 * attribute selects insert or delete, and Index and Count give the starting row and, for delete,
 * how many consecutive rows are affected.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.business.runtime.method.ControlGridChange;
import ru.fentetec.platform.business.runtime.method.ControlGridRow;
import ru.fentetec.platform.web.api.protocol.ApplicationException;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "GridCommand")
public class GridCommand {
    /**
     * Both constants are matched without regard to case, so "INSERT" or "Delete" are accepted.
     */
    public static final String COMMAND_INSERT = "insert";
    public static final String COMMAND_DELETE = "delete";

    @XmlAttribute(name = "Command")
    private String command;
    @XmlAttribute(name = "Index")
    private Long rowIndex;
    @XmlAttribute(name = "Count")
    private int rowCount;

    public void collectRowChanges(ControlGridChange change) throws ApplicationException {
        if (COMMAND_INSERT.equalsIgnoreCase(command)) {
            ControlGridRow row = new ControlGridRow();
            row.setAction(ControlGridRow.ChangeAction.Add);
            // Without an Index the row's index is left unset, and where it lands is up to
            // ControlGridChange.addRow.
            if (rowIndex != null) {
                row.setIndex(rowIndex);
            }
            change.addRow(row);
        } else if (COMMAND_DELETE.equalsIgnoreCase(command)) {
            if (rowIndex == null) {
                throw new ApplicationException("Невалидный запрос");
            }
            // Index=5 and Count=3 add Delete rows 5, 6 and 7; a Count of zero or below adds
            // nothing and raises no error.
            for (int i = 0; i < rowCount; i++) {
                ControlGridRow row = new ControlGridRow();
                row.setAction(ControlGridRow.ChangeAction.Delete);
                row.setIndex(rowIndex + i);
                change.addRow(row);
            }
        } else {
            // A null or unknown command reaches here, because equalsIgnoreCase(null) is false;
            // this throws an Error, not an ApplicationException.
            throw new AssertionError(command);
        }
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public Long getRowIndex() {
        return rowIndex;
    }

    /**
     * Takes a primitive long, so this setter cannot reset the index to null.
     */
    public void setRowIndex(long rowIndex) {
        this.rowIndex = rowIndex;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

}
