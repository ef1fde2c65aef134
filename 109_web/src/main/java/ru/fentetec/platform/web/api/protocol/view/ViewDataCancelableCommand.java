/*
 * Same request as ViewDataCommand, with all of its filters and paging, but bound to a
 * ViewDataGetCancelable root element.
 */
package ru.fentetec.platform.web.api.protocol.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ViewDataGetCancelable")
public class ViewDataCancelableCommand extends ViewDataCommand {

}
