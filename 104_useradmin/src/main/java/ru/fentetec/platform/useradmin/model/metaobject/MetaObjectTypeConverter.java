/*
 * Spring converter that turns an incoming string into a MetaObjectType by code.
 */
package ru.fentetec.platform.useradmin.model.metaobject;

import org.springframework.core.convert.converter.Converter;
import org.springframework.stereotype.Component;

@Component
public class MetaObjectTypeConverter implements Converter<String, MetaObjectType> {
    @Override
    public MetaObjectType convert(String source) {
        for (MetaObjectType value : MetaObjectType.values()) {
            // Matches codes, not names: "1" gives CRITERIA, "CRITERIA" matches nothing, and null
            // matches no code.
            if (value.getCode().equalsIgnoreCase(source)){
                return value;
            }
        }
        // Unknown or null input yields null rather than an exception.
        return null;
    }
}
