/*
 * Looks up the database alias bound to a metamodel method. It loads every
 * CallMethodDataSourceBindingElement through a cacheable query in this class's own cache region,
 * then picks the first element whose class id and short name match the method, ignoring case.
 * getMethodDataSourceAlias calls getAlias; if a BusinessObjectNotFoundException escapes, it evicts
 * the region and retries once. The started and notMapped flags persist across calls: a query
 * failure before any success switches the lookup off for good.
 */
package ru.fentetec.platform.business.runtime.method.datasourcebinding;

import java.util.List;

import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dao.MethodDataSourceBinding;
import ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.hibernate.Query;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class CallMethodDataSourceBindingListImpl implements MethodDataSourceBinding {

    /**
     * The class name serves as the region name, so the eviction below targets only the cached
     * result of this class's query.
     */
    private final String CACHE_REGION = CallMethodDataSourceBindingListImpl.class.getName();

    /**
     * Set only when a query fails before any query has succeeded; nothing resets it, so from then
     * on getAlias returns null at once.
     */
    private volatile boolean notMapped;
    /**
     * Set after the first successful query; a later query failure is then logged as an error and
     * the binding stays on.
     */
    private volatile boolean started;

    private static final ILogger logger = Logger.getLogger(MethodDataSourceBinding.class);

    @Override
    public String getMethodDataSourceAlias(String methodId) {
        try {
            String alias = getAlias(methodId);
            if (logger.isDebugEnabled()) {
                logger.debug("MethodDataSourceAlias id=" + methodId + " alias=" + alias);
            }
            return alias;

        } catch (BusinessObjectNotFoundException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("queryCache object not found!!! cache region: " + CACHE_REGION);
            }

            // Evicting the region makes the retry run the query afresh instead of reusing the
            // cached result.
            BusinessDAO.get().getCurrentSession().evictQueryCacheRegion(CACHE_REGION);

            try {
                return getAlias(methodId);
            } catch (BusinessObjectNotFoundException ex) {
                if (logger.isDebugEnabled()) {
                    logger.debug("queryCache object not found second hint!!! cache region: " + CACHE_REGION);
                }
                ex.printStackTrace();
                // After a second failure the caller gets null, the same result as for a method
                // with no binding.
                return null;
            }
        }
    }

    private String getAlias(String methodId) {

        if (this.notMapped) {
            return null;
        }
        MetamodelDataAccess model = MetamodelDataAccess.getInstance();
        MetaMethod mtd = model.getMethodById(methodId);
        // An unknown method id yields null without querying.
        if (mtd == null) {
            return null;
        }
        List<CallMethodDataSourceBindingElement> lst = null;
        Query query = null;
        try {
            query = BusinessDAO.get().createQuery("from ru.fentetec.platform.business.runtime.method.datasourcebinding.CallMethodDataSourceBindingElement")
                .setCacheable(true)
                .setCacheRegion(CACHE_REGION);

            lst = query.list();
            started = true;
        } catch (BusinessObjectNotFoundException e) {
            throw e;
        } catch (Exception e) {
            if (started)
                logger.error("MethodDataSourceBinding error " + e.getMessage());
            else {
                logger.warn("MethodDataSourceBinding is switched off because of " + e.getMessage());
                notMapped = true;
            }
        }
        try {
            // lst is still null when the query failed, which falls through to a null result.
            if (lst != null && !this.notMapped) {
                for (CallMethodDataSourceBindingElement elem : lst) {
                    // Example: a method whose owner class id is "Abc" and short name "run" matches
                    // an element with classId "ABC" and shortName "RUN"; the first match in list
                    // order wins.
                    if (mtd.getOwnerClass().getId().equalsIgnoreCase(elem.getClassId())
                        && mtd.getShortName().equalsIgnoreCase(elem.getShortName())) {
                        return elem.getDbAlias();
                    }

                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

}
