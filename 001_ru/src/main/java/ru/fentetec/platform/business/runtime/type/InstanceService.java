package ru.fentetec.platform.business.runtime.type;

import java.util.function.Predicate;

import ru.fentetec.platform.business.runtime.archive.ArchiveCondition;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.runtime.type.Number;

/**
 * Database-specific counting of class instances. test(classId) tells whether the service handles
 * the class; Instance.count$ uses the first one that does.
 */
public interface InstanceService extends Predicate<String> {

    /**
     * Number of instances of the class, within the collection coll when it is not NULL. A positive
     * cnt caps the result; archiveCondition applies to partitioned tables.
     */
    Number count$(MetaClass cls, Number coll, Number cnt, ArchiveCondition archiveCondition);
}
