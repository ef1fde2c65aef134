/*
 * ViewDataCountGet request that counts the rows of a view, using the filters inherited from
 * ViewDataFilter. It carries the view short name, class ID and archive flag. It reports its target
 * through getCommandObject in the same way as the data request and finds the data view by class
 * ID. Any column description it is given is replaced by the inherited white-list description.
 * Timestamps in milliseconds are never allowed for counts.
 */
package ru.fentetec.platform.web.api.protocol.view;

import java.util.ArrayList;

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
@XmlRootElement(name = "ViewDataCountGet")
public class ViewDataCountCommand extends ViewDataFilter
        implements IViewDataCommand {

    @XmlAttribute(name = "ViewShortName")
    private String viewShortName;

    /**
     * Starts as false, so isUseArchiveView has a value to unbox when neither the attribute nor the
     * setter supplied one.
     */
    @XmlAttribute(name = "UseArchiveView")
    private Boolean useArchiveView = false;

    @XmlAttribute(name = "ClassID")
    private String classID;

    public void setViewShortName(String viewShortName) {
        this.viewShortName = viewShortName;
    }

    @Override
    public String getViewShortName() {
        return viewShortName;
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

    /**
     * The only column name allowed in a count, exposed through getWhiteListColumnNames.
     */
    private enum WhiteListColumnNames {
        CO
    }

    @Override
    public String getClassID() {
        return classID;
    }

    @Override
    public CommandObject getCommandObject() {
        return new CommandObject(getViewShortName(), getClassID(), null, CommandObject.CommandObjectType.VIEW_TYPE);
    }

    @Override
    public boolean isAllowTimestampMilliseconds() {
        return false;
    }

    /**
     * Ignores the argument and always returns the inherited white-list description.
     */
    public ViewDataColumnsDescription getViewDataColumnsDescription(ViewDataColumnsDescription viewDataColumnsDescription) {
        return getWhiteListViewDataColumnsDescription();
    }

    public IDataView getDataView(MetaView view) throws ClassNotFoundException {
        return DataViewService.get(classID).getDataView(view);
    }
    /**
     * Builds a new list on every call, holding just "CO", so a caller may modify it without
     * affecting any other caller.
     */
    public ArrayList<String> getWhiteListColumnNames(){
        ArrayList<String> list = new ArrayList<>();
        list.add(WhiteListColumnNames.CO.name());
        return list;
    }
}
