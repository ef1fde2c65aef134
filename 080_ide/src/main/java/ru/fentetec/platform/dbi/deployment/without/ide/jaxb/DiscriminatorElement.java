package ru.fentetec.platform.dbi.deployment.without.ide.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * {@code <discriminator column="CLASS_ID">}: added like a property of that column.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class DiscriminatorElement extends PropertyElement {
}
