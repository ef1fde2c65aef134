/*
 * Marker type for responses; @XmlSeeAlso tells JAXB about all three implementations.
 */
package ru.fentetec.platform.web.api.protocol;

import javax.xml.bind.annotation.XmlSeeAlso;

@XmlSeeAlso({ CompositeResponse.class, ServletErrorResponse.class, StandaloneResponse.class })
public interface Response {
}
