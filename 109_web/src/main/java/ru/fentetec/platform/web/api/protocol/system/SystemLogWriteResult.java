/*
 * Acknowledges a log write with an empty Done element; the element itself is the whole reply.
 */
package ru.fentetec.platform.web.api.protocol.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Done")
public class SystemLogWriteResult extends Result {

}
