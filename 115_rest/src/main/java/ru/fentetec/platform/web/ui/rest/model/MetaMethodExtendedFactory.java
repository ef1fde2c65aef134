/*
 * Injected factory that builds MetaMethodExtended objects from core ORM methods and hands over its
 * ModelLink so each result carries a self link; null input gives null.
 */
package ru.fentetec.platform.web.ui.rest.model;

import com.google.inject.Inject;

import ru.fentetec.platform.web.ui.rest.model.link.ModelLink;
import ru.fentetec.platform.web.ui.rest.request.IObjectFactory;

public class MetaMethodExtendedFactory
        implements IObjectFactory<MetaMethodExtended, ru.fentetec.platform.core.container.orm.metamodel.MetaMethod> {
    /**
     * Field injection: an instance made outside the injector keeps modelLink null, and its results
     * then get no links.
     */
    @Inject
    private ModelLink modelLink;

    @Override
    public MetaMethodExtended create(ru.fentetec.platform.core.container.orm.metamodel.MetaMethod object) {
        if (object == null) {
            return null;
        } else {
            return new MetaMethodExtended(object, modelLink);
        }
    }

}
