/*
 * Counts instances of a metamodel class with a native SQL count query, for classes whose
 * connection wraps the PostgreSQL driver. count$ builds the query from the class table, an
 * optional collection filter and an optional row cap. It then runs the query through the class
 * DAO, or, for any table other than OBJECTS, through the DAO of a new instance reference.
 * Parameters are bound by name.
 */
package ru.fentetec.platform.postgre.runtime.service;

import java.math.BigDecimal;

import ru.fentetec.platform.business.runtime.archive.ArchiveCondition;
import ru.fentetec.platform.business.runtime.core.storage_mgr;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.type.Instance;
import ru.fentetec.platform.business.runtime.type.InstanceRef;
import ru.fentetec.platform.business.runtime.type.InstanceService;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.util.QueryHelper;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.hibernate.ExtendedSQLQuery;
import ru.fentetec.platform.hibernate.Query;

public class DbiInstanceService implements InstanceService {
    @Override
    public boolean test(final String classId) {
        return DbiCompatibilityChecker.check(classId);
    }

    @Override
    public Number count$(
            final MetaClass cls,
            final Number coll,
            final Number cnt,
            ArchiveCondition archiveCondition
    ) {
        // A missing class, or a class without a table, counts as zero instead of failing.
        if(cls == null || cls.getTable() == null) {
            return new Number(0);
        }

        String tableName = cls.getTable().getTableName();
        String selectClause = "select count(*) from ";
        String whereClause = "";
        String colParam = null;
        String limParam = null;

        // OBJECTS is treated as having no collections, so collection filtering never applies to
        // it.
        boolean fromOBJECTS = "OBJECTS".equals(tableName);
        boolean hasCollections = !fromOBJECTS && cls.hasCollections();

        // A collection id asks for the rows in that collection, so a class without collections
        // returns zero at once. With no collection id, a class that has collections counts only
        // rows whose COLLECTION_ID is null.
        if(coll != null && !coll.isNull_booleanValue()) {
            if (!hasCollections) {
                return new Number(0);
            }
            colParam = "col$Param";
            whereClause = "c.COLLECTION_ID = :" + colParam;
        }
        else {
            if (hasCollections) {
                whereClause = "c.COLLECTION_ID is null";
            }
        }
        if(!whereClause.isEmpty()) {
            whereClause = " where " + whereClause;
        }
        // a positive limit counts at most cnt rows
        if(cnt.gt(0).booleanValue()) {
            limParam = "lim$Param";
            selectClause += "(select 1 from ";
            // The count then wraps a capped subquery. For example, for table T with a collection
            // id and cnt 5, the text becomes select count(*) from (select 1 from T c where
            // c.COLLECTION_ID = :col$Param FETCH FIRST :lim$Param ROWS ONLY) n, so the result is
            // at most 5.
            whereClause += " FETCH FIRST :" + limParam + " ROWS ONLY) n";
        }

        try {
            ExtendedSQLQuery query;
            if(fromOBJECTS) {
                query = DataSourceService.getClassDAO(cls.getId())
                        .createExtendedSQLQuery(selectClause + "OBJECTS c" + whereClause);
            }
            else {
                InstanceRef<?, ?> r;
                // For classes other than OBJECTS, the table name comes from a new instance of the
                // mapped class and replaces the metamodel table name. The query is also given the
                // reference's entity classes as synchronized entity classes.
                r = (InstanceRef<?, ?>) storage_mgr.getDbClassRef(cls.getId()).newInstance();
                Instance i = (Instance) storage_mgr.getDbClass(cls.getId()).newInstance();
                tableName = i.getTable$name();
                query = r.getDAO().createExtendedSQLQuery(selectClause + tableName + " c" + whereClause)
                        .addSynchronizedEntityClasses(r.get$EntityClasses());
            }
            if (colParam != null) {
                ((Query) query).setBigDecimal(colParam, coll.getValue());
            }
            if (limParam != null) {
                ((Query) query).setBigDecimal(limParam, cnt.getValue());
            }
            ((Query) query).setMaxResults(1);

            // The single result is cast to BigDecimal. Any failure, including errors when
            // instantiating the classes, is wrapped in CoreRuntimeException.
            return new Number((BigDecimal) QueryHelper.uniqueResult((Query) query));
        }
        catch (Exception e){
            throw new CoreRuntimeException("class_count call", e);
        }
    }
}
