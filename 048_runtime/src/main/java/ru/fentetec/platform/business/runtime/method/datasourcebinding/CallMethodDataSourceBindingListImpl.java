/*
 * Resolves the data source alias for a metamodel method by loading every binding element through a
 * cacheable Hibernate query and matching the method's owner class id and short name, both ignoring
 * case. The public lookup calls the private one, and if that throws
 * BusinessObjectNotFoundException it evicts this class's query cache region and tries exactly once
 * more. Null comes back for an unknown method id, no match, a failed query, a second not-found, or
 * once the binding is switched off.
 */
package ru.fentetec.platform.business.runtime.method.datasourcebinding;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;

import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dao.MethodDataSourceBinding;
import ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;

public class CallMethodDataSourceBindingListImpl implements MethodDataSourceBinding {

    /**
     * Set when the binding query fails with a QueryException, such as an unmapped entity. After
     * that every lookup returns null without querying, and nothing here resets it.
     */
    private boolean notMapped;
    /**
     * Region named after this class, so the eviction below targets only the region this lookup's
     * query is cached in.
     */
    private final String CACHE_REGION = CallMethodDataSourceBindingListImpl.class.getName();
    private static final Logger LOG = Logger.getLogger(MethodDataSourceBinding.class);

    public String getMethodDataSourceAlias(String methodId) {
        try {
            String alias = getAlias(methodId);
            if (LOG.isDebugEnabled()) {
                LOG.debug("MethodDataSourceAlias id=" + methodId + " alias=" + alias);
            }
            return alias;
        } catch (BusinessObjectNotFoundException e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("queryCache object not found!!! cache region: " + CACHE_REGION);
            }
            // stale query cache entry: evict the region and retry once
            org.hibernate.Cache cache = BusinessDAO.get().getCurrentSession().getSessionFactory().getCache();
            cache.evictQueryRegion(CACHE_REGION);
            try {
                return getAlias(methodId);
            } catch (BusinessObjectNotFoundException ex) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("queryCache object not found second hint!!! cache region: " + CACHE_REGION);
                }
                ex.printStackTrace();
                return null;
            }
        }
    }

    private String getAlias(String methodId) {

        // Once switched off, no metamodel or session access happens at all.
        if (notMapped) {
            return null;
        }

        MetamodelDataAccess model = MetamodelDataAccess.getInstance();
        MetaMethod mtd = model.getMethodById(methodId);
        if (mtd == null) return null;

        List<CallMethodDataSourceBindingElement> lst = null;
        org.hibernate.Query query = null;
        try {
            Session session = BusinessDAO.get().getCurrentSession();
            // No filter in the query: all elements are loaded and matched in memory below, and
            // caching lets repeat lookups reuse the result.
            query = session.createQuery("from ru.fentetec.platform.business.runtime.method.datasourcebinding.CallMethodDataSourceBindingElement").setCacheable(true).setCacheRegion(CACHE_REGION);
            lst = query.list();
        } catch (BusinessObjectNotFoundException e) {
            // Rethrown so the caller can evict and retry; the generic catch below would otherwise
            // swallow it.
            throw e;
        } catch (Exception e) {
            // Only a QueryException switches binding off; other failures leave lst null, so this
            // call returns null but later calls query again.
            if (e instanceof org.hibernate.QueryException) {
                LOG.warn("MethodDataSourceBinding is switched off because of " + e.getMessage());
                synchronized (this) {
                    notMapped = true;
                }
            } else {
                LOG.warn("MethodDataSourceBinding query failed because of " + e.getMessage());
            }
        }
        try {
            if (lst != null && !notMapped) {
                for (CallMethodDataSourceBindingElement elem : lst) {
                    // Example: owner class id "Doc" and short name "save" match an element with
                    // classId "DOC" and shortName "Save"; the first match in list order wins.
                    if (mtd.getOwnerClass().getId().equalsIgnoreCase(elem.getClassId()) && mtd.getShortName().equalsIgnoreCase(elem.getShortName())) {
                        return elem.getDbAlias();
                    }
                }
                return null;
            } else return null;
        } catch (Exception e) {
            // Any failure while matching gives null rather than propagating.
            return null;
        }
    }

}
