/*
 * Base for commands that accept the deprecated EnableExtraLogging attribute. The field starts as
 * false, so a request without the attribute reads as false through isExtraLogging.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

import ru.fentetec.platform.web.api.protocol.CommandImpl;

@XmlAccessorType(XmlAccessType.FIELD)
public abstract class CommandWithExtraLogging extends CommandImpl {

    @Deprecated
    @XmlAttribute(name = "EnableExtraLogging")
    private Boolean extraLogging = false;

    @Deprecated
    public boolean isExtraLogging() {
        return this.extraLogging;
    }

    @Deprecated
    public void setExtraLogging(boolean enableExtraLogging) {
        this.extraLogging = enableExtraLogging;
    }
}
