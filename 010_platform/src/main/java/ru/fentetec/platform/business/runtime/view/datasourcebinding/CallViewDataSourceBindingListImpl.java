/*
 * Looks up the database alias bound to a metamodel view. It loads every
 * CallViewDataSourceBindingElement with a cacheable query in a cache region named after this class
 * and returns the alias of the first element whose short name equals the view's, ignoring case. If
 * a BusinessObjectNotFoundException escapes, getViewDataSourceAlias evicts the region and tries
 * once more. The flags started and notMapped persist across calls: a query failure before any
 * success disables the lookup permanently.
 */
package ru.fentetec.platform.business.runtime.view.datasourcebinding;

import java.util.List;

import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dao.ViewDataSourceBinding;
import ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.hibernate.Query;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class CallViewDataSourceBindingListImpl implements ViewDataSourceBinding {
	
	/**
	 * Only this class's query uses this region, so the eviction below clears just its cached list.
	 */
	private final String CACHE_REGION = CallViewDataSourceBindingListImpl.class.getName();

    /**
     * Set when the first query fails before any success; never cleared, so every later lookup
     * returns null without querying.
     */
    private volatile boolean notMapped;
    /**
     * Once true, a query failure is logged as an error instead of disabling the binding.
     */
    private volatile boolean started;

    private static final ILogger logger = Logger.getLogger(ViewDataSourceBinding.class);


	@Override
	public String getViewDataSourceAlias(String viewId) {
		try {
            String alias = getAlias(viewId);
            if(logger.isDebugEnabled()) {
                logger.debug("ViewDataSourceAlias id="+viewId+" alias="+alias);
            }
            return alias;

        } catch (BusinessObjectNotFoundException e) {
            if(logger.isDebugEnabled()) {
                logger.debug("queryCache object not found!!! cache region: " + CACHE_REGION);
            }
			
			// The retry below then runs the query against the database instead of reading the
			// cached result.
			BusinessDAO.get().getCurrentSession().evictQueryCacheRegion(CACHE_REGION);
			
			try {
				return getAlias(viewId);
			} catch (BusinessObjectNotFoundException ex) {
				if(logger.isDebugEnabled()) {
					logger.debug("queryCache object not found second hint!!! cache region: " + CACHE_REGION);
				}
				ex.printStackTrace();
				// A second failure ends in null, the same as a view without a binding.
				return null;
			}
		}
	}
	
	private String getAlias(String viewId) {

        if(this.notMapped) {
            return null;
        }
        MetamodelDataAccess model = MetamodelDataAccess.getInstance();
        MetaView view = model.getViewById(viewId);
		// An unknown view id gives null before any query runs.
		if(view == null) {
			return null;
		}
        List<CallViewDataSourceBindingElement> lst = null;
        Query query = null;
        try {
            query = BusinessDAO.get().createQuery("from ru.fentetec.platform.business.runtime.view.datasourcebinding.CallViewDataSourceBindingElement")
                    .setCacheable(true)
                    .setCacheRegion(CACHE_REGION);

            lst = query.list();
            started = true;
        }catch (BusinessObjectNotFoundException e) {
            throw e;
        }catch (Exception e) {
            if(started)
                logger.error("ViewDataSourceBinding error "+e.getMessage());
            else {
                logger.warn("ViewDataSourceBinding is switched off because of " + e.getMessage());
                notMapped = true;
            }
        }
        try {
            if(lst != null && !this.notMapped) {
                for(CallViewDataSourceBindingElement elem : lst) {
                    // Only the short name is compared: a view named "Orders" matches an element
                    // with shortName "ORDERS", and the first such element in the list wins.
                    if(view.getShortName().equalsIgnoreCase(elem.getShortName())) {
                        return elem.getDbAlias();
                    }

                }
            }
            return null;
        }catch (Exception e) {
            return null;
        }
	}

}
