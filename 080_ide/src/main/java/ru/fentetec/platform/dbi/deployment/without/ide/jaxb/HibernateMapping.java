/*
 * Unmarshalling root for a mapping file; field access binds the single class child element
 * directly to hbmClass.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The root of a *.hbm.xml file: one mapped class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "hibernate-mapping")
public class HibernateMapping {

    @XmlElement(name = "class")
    private HibernateClass hbmClass;

    /**
     * Null when the document has no class element, since JAXB then leaves the field unset.
     */
    public HibernateClass getHbmClass() {
        return hbmClass;
    }
}
