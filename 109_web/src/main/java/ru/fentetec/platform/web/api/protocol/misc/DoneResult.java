/*
 * Empty result bound to the Done XML element; it adds no fields, so completion is conveyed by the
 * element name plus Result's mappings.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Done")
public class DoneResult extends Result {
  // No specific fields for this result type
}
