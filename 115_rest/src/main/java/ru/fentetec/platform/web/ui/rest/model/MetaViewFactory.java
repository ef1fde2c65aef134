/*
 * IObjectFactory for metamodel views that copies only the owner class id, short name and name into
 * a MetaView, with no methods, columns or links. A null input returns null.
 */
package ru.fentetec.platform.web.ui.rest.model;

import ru.fentetec.platform.web.ui.rest.request.IObjectFactory;

public class MetaViewFactory implements IObjectFactory<MetaView, ru.fentetec.platform.core.container.orm.metamodel.MetaView> {

    @Override
    public MetaView create(ru.fentetec.platform.core.container.orm.metamodel.MetaView extended) {
        if (extended == null) {
            return null;
        }
        return new MetaView(extended.getOwnerClass().getId(), extended.getShortName(), extended.getName());
    }

}
