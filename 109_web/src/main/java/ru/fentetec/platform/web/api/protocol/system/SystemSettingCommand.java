/*
 * Defines the request element SystemSetting, adding one optional Name attribute to CommandBase.
 * JAXB binds it directly, and it stays null when absent.
 */
package ru.fentetec.platform.web.api.protocol.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "SystemSetting")
public class SystemSettingCommand extends CommandBase {

    @XmlAttribute(name = "Name")
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
