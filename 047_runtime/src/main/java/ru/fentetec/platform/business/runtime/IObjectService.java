package ru.fentetec.platform.business.runtime;

import java.util.Collection;

import ru.fentetec.platform.core.container.orm.Backreference;
import ru.fentetec.platform.core.container.orm.StateHistoryItem;
import ru.fentetec.platform.core.container.orm.ValueHistoryItem;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;

/**
 * History and backreferences of a business object, implemented per database.
 */
public interface IObjectService {

    /**
     * Value history of the attribute qual and of the attributes nested in it, in time order.
     * Without a class, the common VALUES_HISTORY is read.
     */
    Collection<ValueHistoryItem> getObjectValueHistory(String objectId, MetaClass objectClass, String qual);

    Collection<StateHistoryItem> getObjectStateHistory(String objectId, MetaClass objectClass);

    /**
     * Rows of referenceOwnerClass (all classes when null) that reference the object.
     */
    default Collection<Backreference> getObjectBackreferences(String objectId, MetaClass objectClass, MetaClass referenceOwnerClass) {
        return BackreferenceService.getObjectBackreferences(objectId, objectClass, referenceOwnerClass);
    }
}
