/*
 * Spring bean that BindValueBeanPostProcessor files under OBJECT_TYPES, so BindValueDeserializer
 * reads a bind of that type as a single MetaObjectTypeFilter object.
 */
package ru.fentetec.platform.useradmin.reports.bind;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectTypeFilter;
import ru.fentetec.platform.useradmin.reports.model.bind.BindName;
import ru.fentetec.platform.useradmin.reports.model.bind.BindValueFactory;

@Component
@BindName(name = "OBJECT_TYPES")
public class ObjectTypeBindValueFactory implements BindValueFactory<MetaObjectTypeFilter> {

    @Override
    public Class<MetaObjectTypeFilter> getValueType() {
        return MetaObjectTypeFilter.class;
    }
}
