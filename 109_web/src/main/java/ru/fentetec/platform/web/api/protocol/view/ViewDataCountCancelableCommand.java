/*
 * Count request bound to a ViewDataCountGetCancelable root element. All of its fields and
 * behaviour come from ViewDataCountCommand.
 */
package ru.fentetec.platform.web.api.protocol.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ViewDataCountGetCancelable")
public class ViewDataCountCancelableCommand extends ViewDataCountCommand {

}
