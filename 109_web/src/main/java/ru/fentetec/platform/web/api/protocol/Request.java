/*
 * Abstract protocol request; @XmlSeeAlso registers both subclasses so JAXB can bind either
 * variant.
 */
package ru.fentetec.platform.web.api.protocol;

import javax.xml.bind.annotation.XmlSeeAlso;

import ru.fentetec.platform.web.api.WebAPI;

@XmlSeeAlso({ CompositeRequest.class, StandaloneRequest.class })
public abstract class Request {

    public abstract Response execute(WebAPI webAPI);

}
