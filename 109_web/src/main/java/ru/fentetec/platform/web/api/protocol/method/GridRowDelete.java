/*
 * XML element RowDelete, a grid event that carries only the index of the row to remove.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "RowDelete")
public class GridRowDelete extends GridRowEvent {
}
