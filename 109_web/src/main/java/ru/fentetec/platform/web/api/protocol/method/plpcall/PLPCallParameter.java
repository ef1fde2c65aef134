/*
 * Names a method parameter by its short name, read from the ShortName attribute of a PLPParameter
 * element. It resolves that name against a MetaMethodWrapper when the PLPCallFeature base calls
 * getFeatureInternal.
 */
package ru.fentetec.platform.web.api.protocol.method.plpcall;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.business.runtime.method.MetaMethodWrapper;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodFeature;

/**
 * Обращение к элементу метода (параметр) по его короткому имени.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "PLPParameter")
public class PLPCallParameter extends PLPCallFeature {

    @XmlAttribute(name = "ShortName")
    private String shortName;

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /**
     * Performs a single lookup of the stored shortName among the method's parameters and returns
     * the result unchanged. For an unknown or null name, the caller gets whatever
     * getParameterByShortName returns.
     */
    @Override
    protected MetaMethodFeature getFeatureInternal(MetaMethodWrapper method) {
        return method.getParameterByShortName(shortName);
    }
}
