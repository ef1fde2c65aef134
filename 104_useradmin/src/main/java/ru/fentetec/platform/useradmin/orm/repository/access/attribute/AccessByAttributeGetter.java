/*
 * Declares how to load a class's view rows together with, for each row, whether a user holds one
 * of the given right classes on that object.
 */
package ru.fentetec.platform.useradmin.orm.repository.access.attribute;

import org.hibernate.Session;

import ru.fentetec.platform.core.model.MetaCriteria;
import ru.fentetec.platform.useradmin.model.access.AttributeData;
import ru.fentetec.platform.useradmin.orm.repository.access.AccessGetterException;

public interface AccessByAttributeGetter {

    AttributeData getViewData(Session dataSession, MetaCriteria criteria, String userName, String[] classIdRefValue)
            throws AccessGetterException;

}
