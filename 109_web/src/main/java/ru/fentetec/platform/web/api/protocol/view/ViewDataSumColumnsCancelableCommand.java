/*
 * Reuses every field and method of ViewDataSumColumnsCommand under a different XML root element
 * name, so both requests bind the same payload.
 */
package ru.fentetec.platform.web.api.protocol.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ViewDataSumColumnsGetCancelable")
public class ViewDataSumColumnsCancelableCommand extends ViewDataSumColumnsCommand {
}
