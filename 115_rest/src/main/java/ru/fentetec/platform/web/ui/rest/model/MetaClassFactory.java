/*
 * Factory that turns a core ORM MetaClass into the REST MetaClass model, passing null through as
 * null.
 */
package ru.fentetec.platform.web.ui.rest.model;

import ru.fentetec.platform.web.ui.rest.request.IObjectFactory;

public class MetaClassFactory implements IObjectFactory<MetaClass, ru.fentetec.platform.core.container.orm.metamodel.MetaClass> {

    @Override
    public MetaClass create(ru.fentetec.platform.core.container.orm.metamodel.MetaClass object) {
        if (object == null) {
            return null;
        } else {
            return new MetaClass(object);
        }
    }

}
