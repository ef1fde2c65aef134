/*
 * ViewDataGet request for the rows of a view. It extends ViewDataFilter with short name, class ID,
 * hint, row limit, ordering, archive flag and timestamp flag, all taken from XML attributes.
 * Handling code reads the target through getCommandObject, plus a capped fetch size, the column
 * description, and a data view looked up by class ID in DataViewService. configure may first
 * overwrite the class and short name from a service configuration.
 */
package ru.fentetec.platform.web.api.protocol.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.view.IDataView;
import ru.fentetec.platform.view.IViewDataCommand;
import ru.fentetec.platform.view.IViewDataCommandConfiguration;
import ru.fentetec.platform.view.service.DataViewService;
import ru.fentetec.platform.view.service.ViewDataCommandService;
import ru.fentetec.platform.web.api.protocol.CommandObject;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ViewDataGet")
public class ViewDataCommand extends ViewDataFilter
                             implements IViewDataCommand {

    @XmlAttribute(name = "ViewShortName")
    private String viewShortName;

    @XmlAttribute(name = "Hint")
    private String hint;

    /**
     * Kept as the raw text from the request. getFetchSize turns it into a number.
     */
    @XmlAttribute(name = "RowsLimit")
    private String rowsLimit;

    @XmlAttribute(name = "OrderBy")
    private String orderBy;

    @XmlAttribute(name = "ClassID")
    private String classID;

    /**
     * Starts as false, so isUseArchiveView has a value to unbox when neither the attribute nor the
     * setter supplied one.
     */
    @XmlAttribute(name = "UseArchiveView")
    private Boolean useArchiveView = false;

    // XMLAttribute - атрибут xml тега в запросе, позволяющий вернуть таймстемпы в миллисекундах (если флаг равен true)
    @XmlAttribute(name = "AllowTimestampMilliseconds")
    private Boolean allowTimestampMilliseconds;


    public void setViewShortName(String viewShortName) {
        this.viewShortName = viewShortName;
    }

    @Override
    public String getViewShortName() {
        return viewShortName;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getHint() {
        return hint;
    }

    public void setRowsLimit(String rowsLimit) {
        this.rowsLimit = rowsLimit;
    }

    public String getRowsLimit() {
        return rowsLimit;
    }

    /**
     * Parses RowsLimit and caps it at maxFetchSize. With a maximum of 1000, "500" gives 500 and
     * "5000" gives 1000. Null, empty or unparsable text such as "abc" falls back to 1000. A zero
     * or negative limit is below the cap, so it comes back unchanged.
     */
    public int getFetchSize(int maxFetchSize) {
        int fetchSize = maxFetchSize;
        if (rowsLimit != null && !rowsLimit.isEmpty()) {
            try {
                fetchSize = Integer.parseInt(rowsLimit);
            } catch (Exception e) {
                // ignored
            }
        }
        return fetchSize > maxFetchSize ? maxFetchSize : fetchSize;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    @Override
    public String getClassID() {
        return classID;
    }

    public void setUseArchiveView(boolean useArchiveView) {
        this.useArchiveView = useArchiveView;
    }

    public boolean isUseArchiveView() {
        return useArchiveView;
    }

    @Override
    public boolean isAllowTimestampMilliseconds() {
        // A missing attribute counts as false.
        return allowTimestampMilliseconds == null ? false : allowTimestampMilliseconds;
    }

    public void setAllowTimestampMilliseconds(Boolean allowTimestampMilliseconds) {
        this.allowTimestampMilliseconds = allowTimestampMilliseconds;
    }

    @Override
    public CommandObject getCommandObject() {
        // Marks the target as a view, identified by short name and class ID. Either value may
        // still be null here.
        return new CommandObject(getViewShortName(), getClassID(), null, CommandObject.CommandObjectType.VIEW_TYPE);
    }

    /**
     * Returns the given description unchanged. Unlike the count command, no white list is applied.
     */
    public ViewDataColumnsDescription getViewDataColumnsDescription(ViewDataColumnsDescription viewDataColumnsDescription) {
        return viewDataColumnsDescription;
    }

    public IDataView getDataView(MetaView view) throws ClassNotFoundException {
        // Uses the class ID held at call time, so configure must run first if it is to change
        // which service is used.
        return DataViewService.get(classID).getDataView(view);
    }


    @Override
    public void configure(IViewDataCommandConfiguration configuration) {
        // Any other configuration type is ignored, and the class ID and short name stay as they
        // came from the request.
        if (configuration instanceof ViewDataCommandService.ViewDataCommandConfiguration) {
            ViewDataCommandService.ViewDataCommandConfiguration cfg = (ViewDataCommandService.ViewDataCommandConfiguration) configuration;
            setClassID(cfg.getClassID());
            setViewShortName(cfg.getViewShortName());
        }
    }
}
