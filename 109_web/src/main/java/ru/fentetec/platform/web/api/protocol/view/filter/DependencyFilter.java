/*
 * Binds the DependencyFilter XML element, and all of its filtering behaviour comes unchanged from
 * FilterBind.
 */
package ru.fentetec.platform.web.api.protocol.view.filter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "DependencyFilter")
public class DependencyFilter extends FilterBind {
}
