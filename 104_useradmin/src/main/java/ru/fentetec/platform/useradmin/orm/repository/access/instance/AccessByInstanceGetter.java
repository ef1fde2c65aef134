/*
 * Declares how to read a class's view rows, either all of them or only those filtered by a search,
 * how to get the column metadata used for access rules, and how to check whether a given object
 * exists in the view. Implementations read either through native SQL or through a REST view
 * service.
 */
package ru.fentetec.platform.useradmin.orm.repository.access.instance;

import org.hibernate.Session;

import ru.fentetec.platform.core.model.MetaCriteria;
import ru.fentetec.platform.useradmin.model.access.AccessRulesColumn;
import ru.fentetec.platform.useradmin.model.access.AttributeData;
import ru.fentetec.platform.useradmin.orm.repository.access.AccessGetterException;
import ru.fentetec.platform.useradmin.orm.repository.access.AccessSearch;

public interface AccessByInstanceGetter {

    AttributeData getViewData(Session dataSession, MetaCriteria criteria) throws AccessGetterException;

    AttributeData getViewData(Session dataSession, MetaCriteria criteria, AccessSearch searchParam) throws AccessGetterException;

    AccessRulesColumn[] getAccessRulesColumns(MetaCriteria criteria) throws AccessGetterException;

    boolean isInstanceExists(MetaCriteria criteria, String objectId) throws AccessGetterException;
}
