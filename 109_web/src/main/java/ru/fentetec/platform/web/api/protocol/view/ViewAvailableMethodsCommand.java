/*
 * JAXB-mapped request for the methods available on a view. It is read from a
 * ViewAvailableMethodsGet element, and its ViewID attribute is the only data it adds to
 * CommandBase.
 */
package ru.fentetec.platform.web.api.protocol.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ViewAvailableMethodsGet")
public class ViewAvailableMethodsCommand extends CommandBase {

    @XmlAttribute(name = "ViewID")
    private String viewID;

    public void setViewID(String viewID) {
        this.viewID = viewID;
    }

    public String getViewID() {
        return viewID;
    }
}
