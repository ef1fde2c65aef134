/*
 * Counts the rows of a class's table in PostgreSQL, optionally limited to one collection and
 * capped by a row limit. count$ builds the SQL text, recording a parameter index for each value it
 * will bind. It then creates the query through the class DAO for the OBJECTS table, or otherwise
 * through the DAO of a newly created class reference. Finally it binds the values and returns the
 * single count. test leaves compatibility to CompatibilityChecker.
 */
package ru.fentetec.platform.postgre.runtime.service;

import java.math.BigDecimal;

import ru.fentetec.platform.hibernate.Query;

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

public class PostgreSQLInstanceService implements InstanceService{

    @Override
    public boolean test(String classId) {
        return CompatibilityChecker.check(classId);
    }

/**
 * Returns zero without querying when the class has no table, or when a collection is requested
 * from a class without collections. cnt must not be null, because it is compared without a check.
 * Partitioned tables are rejected with CoreRuntimeException, and any failure while building or
 * running the query is wrapped in one.
 */
@Override
    public Number count$(MetaClass cls, Number coll, Number cnt, ArchiveCondition archiveCondition) {
        if (cls == null || cls.getTable() == null) return new Number(0);
        String tableName = cls.getTable().getTableName();
        String selectClause = "select count(*) from ";
        String whereClause = "";
        int paramCount = 0;
        int colParam = -1, limParam = -1;
        // The OBJECTS table is never treated as having collections, so a collection filter on it
        // yields zero.
        boolean fromOBJECTS = "OBJECTS".equals(tableName);
        boolean hasCollections = !fromOBJECTS && cls.hasCollections();
        // Parameter indexes follow the order in which placeholders appear: the collection comes
        // first and the limit second, each taking a slot from paramCount only when used.
        if (coll != null && !coll.isNull_booleanValue()) {
            if (!hasCollections) return new Number(0);
            whereClause = "c.collection_Id = ?";
            colParam = paramCount++;
        } else if (hasCollections) {
            // When no collection is given, a class that has collections counts only rows that
            // belong to no collection.
            whereClause = "c.collection_Id is null";
        }
        boolean hasPartition = "PARTITION".equals(cls.getTable().getParamGroup());
        if (hasPartition) {
            throw new CoreRuntimeException("class_count call (PARTITION is unsupported)");
        }
        if (!whereClause.isEmpty()) {
            whereClause = " where " + whereClause;
        }
        // A positive cnt wraps the scan in a limited subquery, so counting stops after cnt rows.
        // With a collection and cnt 5, the SQL becomes select count(*) from (select 1 from T c
        // where c.collection_Id = ? limit ?) n, binding the collection at index 0 and 5 at index
        // 1.
        if (cnt.gt(0).booleanValue()) {
            selectClause += "(select 1 from ";
            whereClause += " limit ?) n";
            limParam = paramCount++;
        }
        try {
                ExtendedSQLQuery query;
                if (fromOBJECTS) {
                    query = DataSourceService.getClassDAO(cls.getId()).createExtendedSQLQuery(selectClause + "OBJECTS c" + whereClause);
                } else {
                    InstanceRef<?, ?> r = (InstanceRef<?, ?>)storage_mgr.getDbClassRef(cls.getId()).newInstance();
                    if (!hasPartition) {
                        Instance i = (Instance)storage_mgr.getDbClass(cls.getId()).newInstance();
                        // The table name taken from a new instance replaces the metadata name
                        // before the SQL text is built.
                        tableName = i.getTable$name();
                    }
                    query = r.getDAO().createExtendedSQLQuery(selectClause + tableName + " c" + whereClause).addSynchronizedEntityClasses(r.get$EntityClasses());
                }
                if (colParam >= 0) {
                    ((Query) query).setBigDecimal(colParam, coll.getValue());
                }
                if (limParam >= 0) {
                    ((Query) query).setBigDecimal(limParam, cnt.getValue());
                }
                ((Query) query).setMaxResults(1);
            // The count arrives as a BigDecimal and is wrapped into Number.
            return new Number((BigDecimal)QueryHelper.uniqueResult((Query) query));
        } catch (Exception e) {
            throw new CoreRuntimeException("class_count call", e);
        }
    }
}
