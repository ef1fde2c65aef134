/*
 * Asks for short information about one view, given by its ViewID attribute, and names that view as
 * the command's target object.
 */
package ru.fentetec.platform.web.api.protocol.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.api.protocol.CommandObject;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ViewShortInfoGet")
public class ViewShortInfoGetCommand extends CommandBase {

    @XmlAttribute(name = "ViewID")
    private String viewId;

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public String getViewId() {
        return viewId;
    }

    @Override
    public CommandObject getCommandObject() {
        // Passes the view id with a null class id, unlike ViewDataSumColumnsCommand, which also
        // supplies its class id.
        return new CommandObject(getViewId(), null, null, CommandObject.CommandObjectType.VIEW_TYPE);
    }
}
