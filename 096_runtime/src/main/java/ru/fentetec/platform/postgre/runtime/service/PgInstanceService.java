/*
 * Counts the stored instances of a metaclass with a native SQL count query, optionally restricted
 * to a collection and capped by a limit. The test method accepts a class whose DAO uses the
 * PostgreSQL driver.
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

public class PgInstanceService implements InstanceService {
    @Override
    public boolean test(String classId) {
        return CompatibilityChecker.check(classId);
    }

    @Override
    public Number count$(MetaClass cls, Number collId, Number cnt, ArchiveCondition archiveCondition) {
        // A class without a table counts as zero instead of raising an error.
        if (cls == null || cls.getTable() == null) {
            return new Number(0);
        }
        String objName = cls.getTable().getTableName();

        // Parameter positions are assigned in the order they appear in the SQL, so the collection
        // parameter, when present, takes 0 and the limit follows it.
        int ix, colIx = -1, limitIx = -1; // parameter positions

        String sql = "select count(*) from ";

        String w = "";
        ix = 0;

        // The OBJECTS table is never filtered by collection, so passing a collection id for it
        // yields zero below.
        boolean toOBJECTS = "OBJECTS".equals(objName);
        boolean hasColls = !toOBJECTS && cls.hasCollections();

        // A collection id on a class without collections gives zero. For a class with collections
        // and no id, only rows outside any collection are counted.
        if (collId != null && !collId.isNull_booleanValue()) {
            if (!hasColls) {
                return new Number(0);
            }
            w = "c.collection_Id = ?";
            colIx = ix++;
        } else if (hasColls) {
            w = "c.collection_Id is null";
        }

        boolean hasPartition = "PARTITION".equals(cls.getTable().getParamGroup());
        if (hasPartition) {
            throw new CoreRuntimeException("class_count call (PARTITION is unsupported)");
        }

        if (!w.isEmpty()) {
            w = " where " + w;
        }

        // a positive limit counts at most cnt rows through a limited subquery
        if (cnt.gt(0).booleanValue()) {
            // For example, with cnt 10 and a collection id on table T, the SQL becomes: select
            // count(*) from (select 1 from T c where c.collection_Id = ? limit ?) n. The
            // parameters are then bound at 0 and 1.
            sql = sql + "(select 1 from ";
            w = w + " limit ?) n";
            limitIx = ix++;
        }

        try {
            ExtendedSQLQuery query;
            if (toOBJECTS) {
                query = DataSourceService.getClassDAO(cls.getId())
                        .createExtendedSQLQuery(sql + "OBJECTS c" + w);
            } else {
                // For ordinary classes, the table name comes from a fresh Instance of the class,
                // and the query is synchronized with the ref's entity classes.
                InstanceRef<?, ?> r = (InstanceRef<?, ?>) storage_mgr.getDbClassRef(cls.getId()).newInstance();
                if (!hasPartition) {
                    Instance i = (Instance) storage_mgr.getDbClass(cls.getId()).newInstance();
                    objName = i.getTable$name();
                }
                query = r.getDAO().createExtendedSQLQuery(sql + objName + " c" + w)
                        .addSynchronizedEntityClasses(r.get$EntityClasses());
            }
            if (colIx >= 0) {
                ((Query) query).setBigDecimal(colIx, collId.getValue());
            }
            if (limitIx >= 0) {
                ((Query) query).setBigDecimal(limitIx, cnt.getValue());
            }
            ((Query) query).setMaxResults(1);
            // The single result is read as a BigDecimal, and any failure is wrapped in
            // CoreRuntimeException.
            return new Number((BigDecimal) QueryHelper.uniqueResult((Query) query));
        } catch (Exception e) {
            throw new CoreRuntimeException("class_count call", e);
        }
    }
}
