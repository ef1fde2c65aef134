/*
 * A BaseValue subtype with no fields of its own, marked as an XML root element.
 */
package ru.fentetec.platform.web.ui.rest.model.value;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class PlpCallResultValue extends BaseValue {

}
