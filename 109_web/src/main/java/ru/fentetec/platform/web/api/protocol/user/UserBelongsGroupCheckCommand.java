/*
 * Defines the request element UserBelongsGroupCheck, adding one GroupID attribute to CommandBase.
 * JAXB binds it directly, and it stays null when absent.
 */
package ru.fentetec.platform.web.api.protocol.user;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "UserBelongsGroupCheck")
public class UserBelongsGroupCheckCommand extends CommandBase {

    @XmlAttribute(name = "GroupID")
    private String groupId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
