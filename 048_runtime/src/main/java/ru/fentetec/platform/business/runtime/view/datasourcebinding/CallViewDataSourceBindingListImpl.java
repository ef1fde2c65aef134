/*
 * Resolves the data source alias for a metamodel view by loading every view binding element
 * through a cacheable Hibernate query and matching the view's short name, ignoring case. The
 * public lookup calls the private one, and on BusinessObjectNotFoundException it evicts this
 * class's query cache region and retries once. Unlike method binding, a JDBC error only fails the
 * current call, while any other query failure switches the binding off for good.
 */
package ru.fentetec.platform.business.runtime.view.datasourcebinding;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;

import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dao.ViewDataSourceBinding;
import ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;

public class CallViewDataSourceBindingListImpl implements ViewDataSourceBinding {

    /**
     * Set when the binding query fails with anything but BusinessObjectNotFoundException or a JDBC error. After
     * that every lookup returns null without querying, and nothing here resets it.
     */
    private boolean notMapped;
    /**
     * Region named after this class, so the eviction below targets only the region this lookup's
     * query is cached in.
     */
    private final String CACHE_REGION = CallViewDataSourceBindingListImpl.class.getName();
    private static final Logger logger = Logger.getLogger(ViewDataSourceBinding.class);

    public String getViewDataSourceAlias(String viewId) {
        try {
            String alias = getAlias(viewId);
            if (logger.isDebugEnabled()) {
                logger.debug("ViewDataSourceAlias id=" + viewId + " alias=" + alias);
            }
            return alias;
        } catch (BusinessObjectNotFoundException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("queryCache object not found!!! cache region: " + CACHE_REGION);
            }
            // stale query cache entry: evict the region and retry once
            org.hibernate.Cache cache = BusinessDAO.get().getCurrentSession().getSessionFactory().getCache();
            cache.evictQueryRegion(CACHE_REGION);
            try {
                return getAlias(viewId);
            } catch (BusinessObjectNotFoundException ex) {
                if (logger.isDebugEnabled()) {
                    logger.debug("queryCache object not found second hint!!! cache region: " + CACHE_REGION);
                }
                ex.printStackTrace();
                return null;
            }
        }
    }

    private String getAlias(String viewId) {

        // Once switched off, returns null before touching the metamodel or session.
        if (notMapped) {
            return null;
        }

        MetamodelDataAccess model = MetamodelDataAccess.getInstance();
        MetaView view = model.getViewById(viewId);
        // Unknown view id gives null without querying.
        if (view == null) return null;

        List<CallViewDataSourceBindingElement> lst = null;
        org.hibernate.Query query = null;
        try {
            Session session = BusinessDAO.get().getCurrentSession();
            // No filter in the query: all elements are loaded and matched in memory, and caching
            // lets repeat lookups reuse the result.
            query = session.createQuery("from ru.fentetec.platform.business.runtime.view.datasourcebinding.CallViewDataSourceBindingElement").setCacheable(true).setCacheRegion(CACHE_REGION);
            lst = query.list();
        } catch (BusinessObjectNotFoundException e) {
            // Rethrown so the caller can evict the region and retry instead of the generic catch
            // switching binding off.
            throw e;
        } catch (org.hibernate.JDBCException e) {
            logger.warn("ViewDataSourceBinding query failed: " + e.getMessage(), e);
            // Database errors are treated as temporary: this call returns null but the next one
            // queries again.
            return null;
        } catch (Exception e) {
            logger.warn("ViewDataSourceBinding is switched off because of " + e.getMessage());
            synchronized (this) {
                notMapped = true;
            }
        }
        try {
            if (lst != null && !notMapped) {
                for (CallViewDataSourceBindingElement elem : lst) {
                    // Only the short name is compared; example: view "Orders" matches an element
                    // with shortName "ORDERS", and the first match in list order wins.
                    if (view.getShortName().equalsIgnoreCase(elem.getShortName())) {
                        return elem.getDbAlias();
                    }
                }
                return null;
            } else return null;
        } catch (Exception e) {
            // Matching failures are logged with the view id and yield null rather than
            // propagating.
            logger.error("ViewDataSourceBinding matching failed for view id=" + viewId, e);
            return null;
        }
    }

}
