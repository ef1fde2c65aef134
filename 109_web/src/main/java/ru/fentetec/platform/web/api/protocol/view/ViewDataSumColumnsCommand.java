/*
 * Describes a grouped aggregate request over a view. JAXB fills the view short name, grouping,
 * filter, sum and group column lists, and flags from XML, and callers read them through
 * IViewDataCommand and the getters. getViewDataColumnsDescription turns the request into a result
 * column description and copies type metadata for each group column from the source view's
 * description. getDataView resolves the data view implementation from DataViewService by the class
 * id. CNT is appended to every built description and is the sole entry returned by
 * getWhiteListColumnNames.
 */
package ru.fentetec.platform.web.api.protocol.view;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.core.container.ViewDataColumnDescription;
import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.view.IDataView;
import ru.fentetec.platform.view.IViewDataCommand;
import ru.fentetec.platform.view.service.DataViewService;
import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.api.protocol.CommandObject;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ViewDataSumColumnsGet")
public class ViewDataSumColumnsCommand extends CommandBase implements IViewDataCommand {

    /**
     * Допустимые имена столбцов агрегатных функций.
     */
    private enum WhiteListColumnNames {
        /**
         * The constant's name() is used as the column name. Renaming it changes the CNT column
         * both in the built description and in the white list.
         */
        CNT
    }

    @XmlAttribute(name = "ViewShortName")
    private String viewShortName;

    @XmlAttribute(name = "GroupBy")
    private String groupBy;

    @XmlElement(name = "Filter")
    private ViewDataFilter filter;

    @XmlElementWrapper(name = "SumColumns")
    @XmlElement(name = "SumColumn")
    private List<SumColumn> sumColumns;

    @XmlElementWrapper(name = "GroupColumns")
    @XmlElement(name = "GroupColumn")
    private List<GroupColumn> groupColumns;

    /**
     * JAXB creates the object with the no-arg constructor, so this stays false when the XML omits
     * UseArchiveView.
     */
    @XmlAttribute(name = "UseArchiveView")
    private Boolean useArchiveView = false;

    @XmlAttribute(name = "ClassID")
    private String classID;

    /**
     * This is left null when the attribute is absent, and isAllowTimestampMilliseconds treats null
     * as false.
     */
    @XmlAttribute(name = "AllowTimestampMilliseconds")
    private Boolean allowTimestampMilliseconds;

    /**
     * Builds a fresh description in a fixed order: sum columns by select name, then CNT, then
     * group columns. For example, sums A and B with group G give A, B, CNT, G. The argument is
     * only read, and it must be non-null whenever group columns are present.
     */
    public ViewDataColumnsDescription getViewDataColumnsDescription(ViewDataColumnsDescription viewDataColumnsDescription) {
        ViewDataColumnsDescription newViewDataColumnsDescription = new ViewDataColumnsDescription();

        if (sumColumns != null) {
            // Sum columns get only a name here, and no type metadata is copied for them.
            sumColumns.forEach(c -> newViewDataColumnsDescription.addColumn(c.getNameInSelect()));
        }

        newViewDataColumnsDescription.addColumn(WhiteListColumnNames.CNT.name());

        // добавляем основные колонки посредственно из вьюшки
        if (groupColumns != null) {
            for (GroupColumn column : groupColumns) {

                ViewDataColumnDescription newColumn = newViewDataColumnsDescription.addColumn(column.getNameInSelect());

                // The group column was added under its select name, but it is looked up in the
                // source description by its view name.
                ViewDataColumnDescription viewColumn = viewDataColumnsDescription.get(column.getNameInView());

                // A group column missing from the source view keeps just its name, with no SQL
                // text, base class or type flags.
                if (viewColumn != null) {
                    newColumn.setColumnText(column.getSQLClause());
                    newColumn.setBaseClassId(viewColumn.getBaseClassId());
                    // High precision holds only when the request allows milliseconds and the
                    // source column is high precision. A null AllowTimestampMilliseconds therefore
                    // turns it off.
                    newColumn.setHighPrecisionDate(isAllowTimestampMilliseconds() && viewColumn.isHighPrecisionDate());
                    newColumn.setVarcharColumn(viewColumn.isVarcharColumn());
                    newColumn.setNVarcharColumn(viewColumn.isNVarcharColumn());
                }
            }
        }

        return newViewDataColumnsDescription;
    }

    /**
     * Returns a new list on each call holding only CNT, so callers may change it without affecting
     * later calls.
     */
    public ArrayList<String> getWhiteListColumnNames() {

        ArrayList<String> list = new ArrayList<>();

        list.add(WhiteListColumnNames.CNT.name());

        return list;
    }

    /**
     * Returns false when no filter was sent, and otherwise asks the filter.
     */
    public boolean isObjectFilters() {
        return filter != null && filter.isObjectFilters();
    }

    public void setViewShortName(String viewShortName) {
        this.viewShortName = viewShortName;
    }

    @Override
    public String getViewShortName() {
        return viewShortName;
    }

    public void setGroupColumns(List<GroupColumn> groupColumns) {
        this.groupColumns = groupColumns;
    }

    public List<GroupColumn> getGroupColumns() {
        return groupColumns;
    }

    public String getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(String groupBy) {
        this.groupBy = groupBy;
    }

    public ViewDataFilter getFilter() {
        return filter;
    }

    public void setFilter(ViewDataFilter filter) {
        this.filter = filter;
    }

    public List<SumColumn> getSumColumns() {
        return sumColumns;
    }

    public void setSumColumns(List<SumColumn> sumColumns) {
        this.sumColumns = sumColumns;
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
    public boolean isAllowTimestampMilliseconds() {
        // Null-safe unboxing: an absent attribute counts as false.
        return allowTimestampMilliseconds != null && allowTimestampMilliseconds;
    }

    public void setAllowTimestampMilliseconds(Boolean allowTimestampMilliseconds) {
        this.allowTimestampMilliseconds = allowTimestampMilliseconds;
    }

    @Override
    public CommandObject getCommandObject() {
        // Identifies the target by view short name and class id as a view-type object, with the
        // third argument left null.
        return new CommandObject(getViewShortName(), getClassID(), null, CommandObject.CommandObjectType.VIEW_TYPE);
    }

    /**
     * Picks the DataViewService for classID and lets it build the data view for the given
     * metadata. A ClassNotFoundException is passed on to the caller.
     */
    public IDataView getDataView(MetaView view) throws ClassNotFoundException {
        return DataViewService.get(classID).getDataView(view);
    }
}
