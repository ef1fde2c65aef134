/*
 * XML request "ViewDataStatisticsOnColumnGet" for statistics over one column of a view. It
 * inherits every filter part and the SQL building from ViewDataFilter. It adds attributes for the
 * view short name, column name, precision, archive-view flag and class ID. As an IViewDataCommand
 * it reports a view-type command object for the named view and class, and finds its data view
 * through DataViewService using the class ID. The columns it may output are limited to the names
 * in WhiteListColumnNames.
 */
package ru.fentetec.platform.web.api.protocol.view;

import java.util.ArrayList;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.view.IDataView;
import ru.fentetec.platform.view.IViewDataCommand;
import ru.fentetec.platform.view.service.DataViewService;
import ru.fentetec.platform.web.api.protocol.CommandObject;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ViewDataStatisticsOnColumnGet")
public class ViewDataStatisticsOnColumnCommand extends ViewDataFilter implements IViewDataCommand {
    @XmlAttribute(name = "ViewShortName")
    private String viewShortName;
    @XmlAttribute(name = "ColumnName")
    private String columnName;
    /**
     * Kept as the raw attribute string; this class does not parse or check it.
     */
    @XmlAttribute(name = "Precision")
    private String precision;
    /**
     * Defaults to false when the UseArchiveView attribute is omitted.
     */
    @XmlAttribute(name = "UseArchiveView")
    private Boolean useArchiveView = false;
    /**
     * classID appears in the command object and is also the key for the DataViewService lookup in
     * getDataView.
     */
    @XmlAttribute(name = "ClassID")
    private String classID;

    public void setViewShortName(String viewShortName) {
        this.viewShortName = viewShortName;
    }

    @Override
    public String getViewShortName() {
        return viewShortName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getPrecision() {
        return this.precision;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }

    public void setUseArchiveView(boolean useArchiveView) {
        this.useArchiveView = useArchiveView;
    }

    public boolean isUseArchiveView() {
        return useArchiveView;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    @Override
    public String getClassID() {
        return classID;
    }

    @Override
    public CommandObject getCommandObject() {
        // The object slot is null because the statistics cover a whole view, not one object.
        return new CommandObject(getViewShortName(), getClassID(), null, CommandObject.CommandObjectType.VIEW_TYPE);
    }

    @Override
    public boolean isAllowTimestampMilliseconds() {
        return false;
    }

    // собственно список разрешённых для вывода полей
    private enum WhiteListColumnNames {AV, MI, MA, SU, CO}

    /**
     * First gets the service for this command's classID, then asks it for the data view of the
     * given meta view. Both steps depend on classID being set.
     */
    public IDataView getDataView(MetaView view) throws ClassNotFoundException {
        return DataViewService.get(classID).getDataView(view);
    }

    public ViewDataColumnsDescription getViewDataColumnsDescription(ViewDataColumnsDescription viewDataColumnsDescription) {
        return getWhiteListViewDataColumnsDescription();
    }

    /**
     * Builds a new list of the enum constant names in declaration order (AV, MI, MA, SU, CO).
     * Callers can change the list without affecting the enum.
     */
    public ArrayList<String> getWhiteListColumnNames() {
        ArrayList<String> list = new ArrayList<>();
        Stream.of(ViewDataStatisticsOnColumnCommand.WhiteListColumnNames.values()).forEach(value -> {
            list.add(value.name());
        });
        return list;
    }
}
