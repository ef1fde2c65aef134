/*
 * Maps the CLOBLoadStream element, inheriting all four attributes and accessors of
 * BLOBDownloadStreamCommand unchanged.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "CLOBLoadStream")
public class CLOBDownloadStreamCommand extends BLOBDownloadStreamCommand {
}
