/*
 * Turns metamodel views into MetaViewExtended for the request layer through IObjectFactory. It
 * passes the injected ModelLink so each result carries its self link, and a null input yields
 * null.
 */
package ru.fentetec.platform.web.ui.rest.model;

import com.google.inject.Inject;

import ru.fentetec.platform.web.ui.rest.model.link.ModelLink;
import ru.fentetec.platform.web.ui.rest.request.IObjectFactory;

public class MetaViewExtendedFactory
        implements IObjectFactory<MetaViewExtended, ru.fentetec.platform.core.container.orm.metamodel.MetaView> {

    @Inject
    private ModelLink modelLink;

    @Override
    public MetaViewExtended create(ru.fentetec.platform.core.container.orm.metamodel.MetaView extended) {
        if (extended == null) {
            return null;
        }
        return new MetaViewExtended(extended, modelLink);
    }

}
