package ru.fentetec.platform.dbi.deployment.without.ide.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * One partition of a partitioning profile: the bound value of its partition.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class PartProfileCondition {
    private String value;

    public String getValue() {
        return value;
    }
}
