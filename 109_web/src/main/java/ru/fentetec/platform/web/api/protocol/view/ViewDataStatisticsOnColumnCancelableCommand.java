/*
 * The same column statistics request as ViewDataStatisticsOnColumnCommand, with all its attributes
 * and filters, bound to the root element "ViewDataStatisticsOnColumnGetCancelable" instead.
 */
package ru.fentetec.platform.web.api.protocol.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ViewDataStatisticsOnColumnGetCancelable")
public class ViewDataStatisticsOnColumnCancelableCommand extends ViewDataStatisticsOnColumnCommand {

}
