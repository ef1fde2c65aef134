/*
 * Counts the rows of a class's table with native SQL, building the WHERE clause from optional
 * conditions: collection membership, archive partition and a row cap. count$ returns 0 without
 * querying when the class has no table, or when a collection is requested for a class without
 * collections. OBJECTS is queried through the class DAO. Any other table goes through a new
 * instance's DAO, so the query is synchronized with that instance's entity classes. Any failure
 * while querying is rethrown as CoreRuntimeException.
 */
package ru.fentetec.platform.core1;

import java.math.BigDecimal;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.archive.ArchiveCondition;
import ru.fentetec.platform.business.runtime.core.storage_mgr;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.type.InstanceRef;
import ru.fentetec.platform.business.runtime.type.InstanceService;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.util.QueryHelper;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.ExtendedSQLQuery;
import ru.fentetec.platform.hibernate.Query;

public class Core1InstanceService implements InstanceService {

    @Override
    public boolean test(String classId) {
        return CompatibilityChecker.check(classId);
    }

    public Number count$(MetaClass cls, Number coll, Number cnt, ArchiveCondition archiveCondition) {
        if(cls == null || cls.getTable() == null){
            return new Number(0);
        }
        String tableName = cls.getTable().getTableName();
        String whereClause = "";

        String colParam = null;
        String keyParam = null;
        String limParam = null;

        boolean fromOBJECTS = "OBJECTS".equals(tableName);
        // OBJECTS is never filtered by collection, even when the class reports collections.
        boolean hasCollections = !fromOBJECTS && cls.hasCollections();

        if(coll!=null && ! coll.isNull_booleanValue()){
            if(!hasCollections){
                return new Number(0);
            }
            colParam = "col$Param";
            whereClause = "c.COLLECTION_ID = :"+colParam;
        }
        else if(hasCollections){
            // Without a collection argument, only rows outside any collection are counted.
            whereClause = "c.COLLECTION_ID is null";
        }

        boolean hasPartition = "PARTITION".equals(cls.getTable().getParamGroup());

        if(hasPartition) {
            if (archiveCondition == ArchiveCondition.ACTUAL) {
                // ACTUAL reads only the partition named table#0 and adds c.key = 1000, so table T
                // becomes "T PARTITION(T#0)". Other archive conditions add no key filter.
                tableName=tableName + " PARTITION(" + tableName + "#0)";
                whereClause = appendCondition(whereClause, "c.key = 1000");
            }
            else if( archiveCondition == ArchiveCondition.ARCHIVE) {
                keyParam = "key$Param";
                // ARCHIVE counts rows whose key is at or above a value read later from the context
                // namespace formed by the owner name plus _KEYS, under the attribute classId.KEY.
                whereClause = appendCondition(whereClause, "c.key >= :"+keyParam);
            }
        }

        // A positive cnt caps the scan with rownum, so the result is at most cnt; zero or a
        // negative value counts all rows. cnt is dereferenced here without a null check.
        if(cnt.gt(0).booleanValue()){
            limParam = "lim$Param";
            whereClause = appendCondition(whereClause, "rownum <= :"+limParam);
        }

        // For example, a collection plus a cap give " where c.COLLECTION_ID = :col$Param and
        // rownum <= :lim$Param".
        if(!whereClause.isEmpty()){
            whereClause = " where "+whereClause;
        }

        try{
            ExtendedSQLQuery query;

            if(fromOBJECTS){
                query = DataSourceService
                    .getClassDAO(cls.getId())
                    .createExtendedSQLQuery("select count(*) from OBJECTS c" + whereClause);
            }
            else {
                InstanceRef<?, ?> r = (InstanceRef<?, ?>) storage_mgr.getDbClassRef(cls.getId()).newInstance();
                query = r.getDAO()
                    .createExtendedSQLQuery("select count(*) from " + tableName + " c" + whereClause)
                    .addSynchronizedEntityClasses(r.get$EntityClasses());
            }

            if(colParam!=null){
                ((Query) query).setBigDecimal(colParam, coll.getValue());
            }

            if(keyParam != null){
                ((Query) query).setString(keyParam, Context
                    .sys_context(Packages.inst_info().owner().concat("_KEYS"), new Varchar2(cls.getId() + ".KEY")).toString());
            }

            if(limParam != null){
                ((Query) query).setBigDecimal(limParam, cnt.getValue());
            }

            ((Query) query).setMaxResults(1);

            // count(*) yields a single numeric row, which is read as BigDecimal.
            return new Number((BigDecimal) QueryHelper.uniqueResult((Query) query));

        } catch(Exception e){
            throw new CoreRuntimeException("class_count call", e);
        }
    }

    private static String appendCondition(String whereClause, String condition) {
        // " and " is added only between conditions, never before the first one.
        if(!whereClause.isEmpty()){
            whereClause = whereClause + " and ";
        }
        return whereClause + condition;
    }
}
