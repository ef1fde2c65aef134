/*
 * Maps the user-admin type filter onto the security-admin search filter, copying one to one the
 * five visibility switches for classes, criteria, methods, transitions and hidden methods.
 */
package ru.fentetec.platform.useradmin.transformer.metaobject;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.securityadmin.utils.search.ObjectTypeFilter;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectTypeFilter;

@Component
public class MetaObjectTypeFilterTransformer {

    public ObjectTypeFilter transform(final MetaObjectTypeFilter filter) {
        return ObjectTypeFilter.builder()
                .showClasses(filter.isShowClasses())
                .showCriterions(filter.isShowCriterions())
                .showMethods(filter.isShowMethods())
                .showTransitions(filter.isShowTransitions())
                .showHiddenMethods(filter.isShowHiddenMethod())
                .build();
    }
}
