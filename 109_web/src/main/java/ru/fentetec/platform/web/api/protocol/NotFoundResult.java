/*
 * Result with no content, marshalled by JAXB as an empty NotFound element.
 */
package ru.fentetec.platform.web.api.protocol;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "NotFound")
public class NotFoundResult extends Result {
}
