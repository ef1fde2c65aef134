/*
 * Empty abstract Command base; @XmlTransient stops JAXB mapping it as its own XML type.
 */
package ru.fentetec.platform.web.api.protocol;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
public abstract class CommandImpl implements Command {
}
