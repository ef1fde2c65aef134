/*
 * JAXB-mapped ViewGet request that names the view to fetch. It has three optional string
 * attributes, ViewID, ViewShortName and ClassID, and each is left null when missing. The class
 * only stores the values and does not choose between them.
 */
package ru.fentetec.platform.web.api.protocol.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ViewGet")
public class ViewCommand extends CommandBase {

    @XmlAttribute(name = "ViewID")
    private String viewID;

    @XmlAttribute(name = "ViewShortName")
    private String viewShortName;

    /**
     * Kept as a plain string, with no parsing or validation here.
     */
    @XmlAttribute(name = "ClassID")
    private String classID;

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

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public String getClassID() {
        return classID;
    }
}
