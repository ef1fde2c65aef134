/*
 * Builds the minimal REST MetaMethod from a core ORM method, taking the class id from the owner
 * class. It returns null when the method or its owner class is null, rather than failing on
 * getOwnerClass().getId().
 */
package ru.fentetec.platform.web.ui.rest.model;

import ru.fentetec.platform.web.ui.rest.request.IObjectFactory;

public class MetaMethodFactory
        implements IObjectFactory<MetaMethod, ru.fentetec.platform.core.container.orm.metamodel.MetaMethod> {

    @Override
    public MetaMethod create(ru.fentetec.platform.core.container.orm.metamodel.MetaMethod object) {
        if (object == null || object.getOwnerClass() == null) {
            return null;
        } else {
            return new MetaMethod(object.getOwnerClass().getId(), object.getShortName(), object.getName());
        }
    }

}
