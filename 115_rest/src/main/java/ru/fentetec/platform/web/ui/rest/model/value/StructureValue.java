/*
 * Structure value built from a meta class that holds the structure's text form and one entry per
 * attribute it can fill. When the value is a real object, its public fields are matched to
 * attribute ids by reflection. When the value is null or a String, each attribute is read through
 * the value getter with a qualificator extended by the attribute id. Each entry's content comes
 * from ValueFactory using the attribute's own class.
 */
package ru.fentetec.platform.web.ui.rest.model.value;

import com.google.common.base.Strings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassAttribute;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.ui.rest.model.link.ViewLink;
import ru.fentetec.platform.web.util.BusinessAPI;

@XmlRootElement
public class StructureValue extends StringValue {
    private static final ILogger log = Logger.getLogger(StructureValue.class);
    private List<StructureAttributeValue> attributes = new ArrayList<>();

    /**
     * The class id passed to the superclass is replaced by the text form when one is available. A
     * null varchar2 result becomes an empty string, and an IllegalArgumentException keeps what the
     * superclass constructor set.
     */
    public StructureValue(MetaClass metaClass, Object value, ViewLink viewLink, MethodControlEnum controlType, MetaMethod method, MethodFeatureValueGetter valueGetter) {
        super(metaClass.getId());
        if (value instanceof String) {
            setValue(value.toString());
        } else {
            try {
                String s = BusinessAPI.get().getVarchar2Value(value);
                setValue(s == null ? "" : s);
            } catch (IllegalArgumentException ignore) {
            }
        }

        addAttributes(metaClass.getAllAttributes(), value, viewLink, controlType, method, valueGetter);
    }

    /**
     * An empty or null attribute list produces no entries.
     */
    private void addAttributes(List<MetaClassAttribute> metaClassAttributes, Object value, ViewLink viewLink, MethodControlEnum controlType, MetaMethod method, MethodFeatureValueGetter valueGetter) {
        if (metaClassAttributes == null || metaClassAttributes.isEmpty()) {
            return;
        }
        if (value == null || (value instanceof String)) {
            if (valueGetter == null) {
                return;
            }
            // The base qualificator is read once, so each attribute extends the base and not the
            // previous attribute. Base '%PARAM%.S' with attribute 'A' gives '%PARAM%.S.A', and an
            // empty base gives 'A'.
            String qualificator = valueGetter.getQualificator();
            for (MetaClassAttribute attribute : metaClassAttributes) {
                String attributeQualificator = Strings.isNullOrEmpty(qualificator) 
                        ? attribute.getAttributeId() 
                        : qualificator + "." + attribute.getAttributeId();
                valueGetter.setQualificator(attributeQualificator);
                addAttribute(attribute, null, viewLink, controlType, method, valueGetter);
            }
        } else {
            addAttributesFromValue(metaClassAttributes, value, viewLink, controlType, method, valueGetter);
        }
    }

    /**
     * Attributes with no matching public field get no entry, and entries follow the field order
     * that reflection returns. Matching ignores case and takes the first attribute with that id. A
     * reflection error is logged and ends the loop, keeping the entries already added.
     */
    private void addAttributesFromValue(List<MetaClassAttribute> metaClassAttributes, Object value, ViewLink viewLink, MethodControlEnum controlType, MetaMethod method, MethodFeatureValueGetter valueGetter) {
        try {
            Field[] fields = value.getClass().getDeclaredFields();

            for (Field field : fields) {
                int modifiers = field.getModifiers();
                if ((modifiers & 1) != 1) {  // пропускаем поля, не являющиеся public
                    continue;
                }

                Optional<MetaClassAttribute> foundAttribute = metaClassAttributes.stream()
                        .filter(attribute -> Strings.nullToEmpty(attribute.getAttributeId())
                                .equalsIgnoreCase(field.getName()))
                        .findFirst();
                if (foundAttribute.isPresent()) {
                    MetaClassAttribute metaClassAttribute = foundAttribute.get();
                    addAttribute(metaClassAttribute, field.get(value), viewLink, controlType, method, valueGetter);
                }
            }
        } catch (IllegalArgumentException | IllegalAccessException e) {
            log.error(e);
        }
    }

    /**
     * All attributes share one ViewLink. Its class id is set to each attribute's class before that
     * content is built, so afterwards it holds the last class set.
     */
    private void addAttribute(MetaClassAttribute metaClassAttribute, Object value, ViewLink viewLink, MethodControlEnum controlType, MetaMethod method, MethodFeatureValueGetter valueGetter) {
        StructureAttributeValue attributeValue = new StructureAttributeValue();
        attributeValue.setShortName(metaClassAttribute.getAttributeId());
        MetaClass selfClass = metaClassAttribute.getSelfClass();
        if (viewLink != null && selfClass != null) {
            viewLink.classId(selfClass.getId());
        }
        attributeValue.setContent(ValueFactory.getValue(selfClass, value, viewLink, controlType, method, valueGetter));
        attributes.add(attributeValue);
    }


    @XmlElementWrapper
    @XmlElementRef
    public List<StructureAttributeValue> getAttributes() {
        return attributes;
    }

    public StructureValue() {
        //  пустой конструктор для JAXB
    }
}
