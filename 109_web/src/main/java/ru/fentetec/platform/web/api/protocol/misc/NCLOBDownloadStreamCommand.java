/*
 * Binds the NCLOBLoadStream element onto BLOBDownloadStreamCommand and adds no fields, so it
 * carries exactly what that parent declares.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "NCLOBLoadStream")
public class NCLOBDownloadStreamCommand extends BLOBDownloadStreamCommand {

}
