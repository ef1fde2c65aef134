/*
 * Declares a runtime service for reading an object's value history, state history and back
 * references. Its single instance is found through Utils.lookupService and held in a constant. The
 * default backreference method asks the metamodel data access for the reference columns that link
 * the object's class to the owner class. It then joins the results of the per-column overload into
 * one list.
 */
package ru.fentetec.platform.business.runtime;

import java.util.ArrayList;
import java.util.Collection;

import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.Backreference;
import ru.fentetec.platform.core.container.orm.StateHistoryItem;
import ru.fentetec.platform.core.container.orm.ValueHistoryItem;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassTabColumn;
import ru.fentetec.platform.core.container.util.Utils;

public interface ObjectService {

    /**
     * Resolved once when the interface is initialized, and getInstance hands back this same
     * reference.
     */
    ObjectService INSTANCE = Utils.lookupService(ObjectService.class);

    static ObjectService getInstance() {
        return INSTANCE;
    }

    Collection<ValueHistoryItem> getObjectValueHistory(String objectId, MetaClass objectClass, String attributeName);
    Collection<StateHistoryItem> getObjectStateHistory(String objectId, MetaClass objectClass);

    default Collection<Backreference> getObjectBackreferences(String objectId, MetaClass objectClass, MetaClass referenceOwnerClass) {
        Collection<Backreference> refs = new ArrayList<>();
        // If no columns come back, the loop does nothing and an empty list is returned.
        Collection<MetaClassTabColumn> columns = MetamodelDataAccess.getInstance().getReferenceColumns(objectClass, referenceOwnerClass);
        // ??? выборка объектов для нескольких колонок объединением
        for(MetaClassTabColumn column : columns) {
            // Results are appended column by column in iteration order, and matches found through
            // several columns are kept rather than merged.
            refs.addAll(getObjectBackreferences(objectId, column, referenceOwnerClass));
        }
        return refs;
    }

    Collection<Backreference> getObjectBackreferences(String objectId, MetaClassTabColumn column, MetaClass referenceOwnerClass);


}
