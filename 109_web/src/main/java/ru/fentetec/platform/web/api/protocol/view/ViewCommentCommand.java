/*
 * JAXB-mapped ViewCommentGet request for a view's comment. Its only data of its own is the ViewID
 * attribute, which is null when the request does not send it.
 */
package ru.fentetec.platform.web.api.protocol.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ViewCommentGet")
public class ViewCommentCommand extends CommandBase {

    @XmlAttribute(name = "ViewID")
    private String viewID;

    public void setViewID(String viewID) {
        this.viewID = viewID;
    }

    public String getViewID() {
        return viewID;
    }
}
