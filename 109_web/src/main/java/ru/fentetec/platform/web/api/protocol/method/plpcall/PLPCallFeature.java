/*
 * Binds a method feature from XML and reads, writes or names its value at run time. Each operation
 * first resolves the target method from the stack through the inherited getMethod. It then finds
 * the feature through the subclass's getFeatureInternal and passes it, with the optional grid
 * index and struct item, to that method. Checked failures from the method calls are rethrown
 * wrapped in CoreRuntimeException.
 */
package ru.fentetec.platform.web.api.protocol.method.plpcall;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

import ru.fentetec.platform.business.runtime.method.IBaseMethod;
import ru.fentetec.platform.business.runtime.method.MetaMethodWrapper;
import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodFeature;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.web.api.protocol.ApplicationException;

@XmlAccessorType(XmlAccessType.FIELD)
public abstract class PLPCallFeature extends PLPCallBindable implements IPLPCallFeature {

    /**
     * Both attributes are optional and stay null when absent; they go unchanged into every feature
     * call on the method.
     */
    @XmlAttribute(name = "GridIndex")
    private Integer gridIndex;

    @XmlAttribute(name = "StructItem")
    private String structItem;

    public Integer getGridIndex() {
        return gridIndex;
    }

    public void setGridIndex(Integer index) {
        gridIndex = index;
    }

    public String getStructItem() {
        return structItem;
    }

    public void setStructItem(String structItem) {
        this.structItem = structItem;
    }

    @Override
    public Object getValue(MethodStack stack) throws ApplicationException, RuntimeException {
        // Lookup runs before the try block, so a missing feature surfaces as ApplicationException
        // rather than being wrapped in CoreRuntimeException.
        IBaseMethod method = getMethod(stack);
        MetaMethodFeature feature = getFeature(method.getMethod());
        try {
            return method.getFeatureValue(feature, gridIndex, structItem);
        } catch (Exception e) {
            throw new CoreRuntimeException(e);
        }
    }

    @Override
    public void setValue(MethodStack stack, Object value) throws ApplicationException, RuntimeException {
        IBaseMethod method = getMethod(stack);
        MetaMethodFeature feature = getFeature(method.getMethod());
        try {
            method.setFeatureValue2(feature, gridIndex, structItem, value);
        } catch (Exception e) {
            throw new CoreRuntimeException(e);
        }
    }
    
    /**
     * Returns the name the method reports for the feature, not its value; PLPCallItem asks for
     * this when both it and its target resolve to proxy methods.
     */
    @Override
    public Object getFeature(IBaseMethod method) throws ApplicationException, RuntimeException {
        MetaMethodFeature feature = getFeature(method.getMethod()); 
        try {
            return method.getFeatureName(feature, gridIndex, structItem);
        } catch (Exception e) {
            throw new CoreRuntimeException(e);
        }
    }

    /**
     * A null from the subclass lookup becomes an ApplicationException, so callers never receive a
     * null feature.
     */
    public MetaMethodFeature getFeature(MetaMethodWrapper method) throws ApplicationException {
        MetaMethodFeature feature = getFeatureInternal(method);
        if (feature == null) {
            throw new ApplicationException("Элемент не существует");
        }
        return feature;
    }

    /**
     * Subclasses look the feature up in the given method metadata and return null when it is not
     * there.
     */
    abstract protected MetaMethodFeature getFeatureInternal(MetaMethodWrapper method);

}
