/*
 * Parameter value that refers to a %VAR%. variable; it adds nothing to PlpCallFeatureValue.
 */
package ru.fentetec.platform.web.ui.rest.model.value;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class PlpCallVariableValue extends PlpCallFeatureValue {
}
