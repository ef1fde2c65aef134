/*
 * Maps the CLOBLoad element, reusing BLOBLoadCommand's three attributes and accessors unchanged.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "CLOBLoad")
public class CLOBLoadCommand extends BLOBLoadCommand {
}
