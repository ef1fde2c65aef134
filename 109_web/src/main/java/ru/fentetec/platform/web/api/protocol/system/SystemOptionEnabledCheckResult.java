/*
 * Defines the result element SystemOptionEnabledCheckResult, which carries a single true or false
 * flag in its Enabled attribute, bound by JAXB from the field.
 */
package ru.fentetec.platform.web.api.protocol.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "SystemOptionEnabledCheckResult")
public class SystemOptionEnabledCheckResult extends Result {

    /**
     * A primitive boolean, so it defaults to false and the Enabled attribute is always written.
     */
    @XmlAttribute(name = "Enabled")
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
