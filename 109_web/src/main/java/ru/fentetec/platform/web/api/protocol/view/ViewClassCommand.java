/*
 * JAXB-mapped ViewClassGet request for a view's class. The view can be named by its ViewID or its
 * ViewShortName attribute. Each field stays null when its attribute is missing, and this class
 * does not check which one was sent.
 */
package ru.fentetec.platform.web.api.protocol.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ViewClassGet")
public class ViewClassCommand extends CommandBase {

    @XmlAttribute(name = "ViewID")
    private String viewID;

    @XmlAttribute(name = "ViewShortName")
    private String viewShortName;

    public void setViewID(String viewID) {
        this.viewID = viewID;
    }

    public String getViewID() {
        return viewID;
    }

    public void setViewShortName(String viewShortName) {
        this.viewShortName = viewShortName;
    }

    public String getViewShortName() {
        return viewShortName;
    }
}
