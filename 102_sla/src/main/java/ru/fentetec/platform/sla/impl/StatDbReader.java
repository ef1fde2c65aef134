/*
 * Loads SLA KPI definitions from the statistics database into lookup maps and reads single SLA
 * settings. read fills fresh temporary maps and then swaps all of them in at once, so the getters
 * return either the old or the new complete set. The sampling setting is cached across all
 * instances under a read-write lock, while output and plan compare mode are queried on every call.
 */
package ru.fentetec.platform.sla.impl;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.hibernate.Query;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.sla.api.stat.StatReader;
import ru.fentetec.platform.sla.api.stat.info.KPIItem;
import ru.fentetec.platform.sla.api.stat.info.StatItem;
import ru.fentetec.platform.sla.api.stat.plan.TimePlan;
import ru.fentetec.platform.sla.api.util.DateInterval;
import ru.fentetec.platform.sla.impl.orm.Kpi;
import ru.fentetec.platform.sla.impl.orm.SlaSettings;

public class StatDbReader extends StatReader {

	private final static ILogger logger = Logger.getLogger(StatDbReader.class);
    private Map<String, StatItem> kpiActions = null;
    private Map<String, Map<String, StatItem>> users = null;
    private Map<String, TimePlan> kpiPlan = null;
    private Map<String, StatItem> actions = null;

    private Map<String, StatItem> kpiActions_ = null;
    private Map<String, Map<String, StatItem>> users_ = null;

    private Map<String, TimePlan> kpiPlan_ = null;
    private Map<String, StatItem> actions_ = null;
    
    /**
     * Becomes true after a completed reload; a failed reload leaves this flag and the published
     * maps unchanged.
     */
    private boolean status = false;
    private boolean reloading = false;
    
    private static ReentrantReadWriteLock samplingLock = new ReentrantReadWriteLock();
	private static Long cacheSampling = null;
	private static Long timeSampling = null;
	
	/**
	 * Static map from user to the id of a KPI without a pure key, shared by all readers and never
	 * cleared on reload.
	 */
	private static Map<String, Long> kpiEmptyIDs = Collections.synchronizedMap(new HashMap<String, Long>());
	
	public static final String SLA_SETTING_SAMPLING = "SAMPLING";
	public static final String SLA_SETTING_OUTPUT = "OUTPUT";
	public static final String SLA_PLAN_COMPARE_MODE = "PLAN_COMPARE_MODE";

    public StatDbReader() {
    	init();
    }
    
    private DAO getDAO() {
    	return StatDAO.get();
    }

    /**
     * Because the method is synchronized, the reloading flag matters only when the same thread
     * re-enters during a reload, which then just returns the current status; errors are logged and
     * do not propagate.
     */
    public synchronized boolean read() {
    	boolean trace = logger.isTraceEnabled();
        if (trace) {
            logger.trace("Чтение статистики");
        }
        if (reloading) {
            return status;
        }
        try {
        	reloading = true;
            try {
                reload();  
            } catch(Throwable e) {
            	logger.error(e);
            }
        } finally {
        	reloading = false;
        }
        return status;
    }
    
    private void reload() throws Exception {
    	
    	initTempCol();

        loadFromDb();

        copyTempCol();
        
        status = true;
                
    }
      
    /**
     * For each KPI, builds a KPIItem named after its SLA object, registers a TimePlan when the
     * plan time is positive, and indexes the item by key and by user.
     */
    protected void loadKPI(DAO dao) {
    	List<Kpi> lst = getKPIs(dao);
    	for(Kpi el : lst) {
    		KPIItem item = new KPIItem();
    		if(el.getSlaObject() != null) {
    			item.setName(el.getSlaObject().getName());
    			item.setParentName(el.getSlaObject().getParentName());
    		}
    		item.setExtended(el.copy());
    		item.setId(el.getId().toString());
    		item.makeKey();
    		
    		if(el.getPlanTime() != null && el.getPlanTime() > 0) {
    			 TimePlan plan = new TimePlan(item);
    			 plan.setTime(el.getPlanTime());
    			 kpiPlan_.put(plan.getInfo().getKey(), plan);
    		}
    		

    		// Users are upper-cased, so "admin" becomes "ADMIN"; a KPI without a user is filed
    		// under EMPTY_USER.
    		String user = EMPTY_USER;
    		if(el.getUser() != null) {
    			user = el.getUser().toUpperCase();
    		}
    		
    		// An item without a pure key is stored under the null key, so a later such item
    		// replaces it, and its id, which must be numeric, is remembered for the user.
    		if(item.getPureKey() != null) {
				kpiActions_.put(item.getKey(), item);
    		} else {
    			kpiActions_.put(null, item);
    			kpiEmptyIDs.put(user, Long.parseLong(item.getId()));
    		}
			
			Map<String, StatItem> value;
			// The per-user map is created on first use and filled by pure key; a second item with
			// the same pure key for that user replaces the first.
			if (users_.containsKey(user)) {
				value = users_.get(user);
			} else {
				value = Collections.synchronizedMap(new HashMap<String, StatItem>());
			}
			value.put(item.getPureKey(), item);
			users_.put(user, value);
    	}
    }
    
    protected void loadFromDb() {
    	
    	if(logger.isTraceEnabled()) {
    		logger.trace("StatDbReader.loadFromDb");
    	}

        try {
            try {
                // Failures to establish or revoke the transaction context are ignored; only errors
                // from loadKPI reach read.
                TransactionContext.establish();
            } catch (Throwable e) {
            }
            
            DAO dao = getDAO();
    		
            loadKPI(dao);
            
        } finally {
            try {
            	TransactionContext.revoke();
            } catch (Throwable e) {
            }
        }
	}
    
    public static List<Kpi> getKPIs(DAO dao){
    	if(logger.isTraceEnabled()) {
    		logger.trace("StatDbReader.getKPIs");
    	}
    	Query query = dao.getNamedQuery("KPI_LIST");
    	query.setCacheable(true);
    	return query.list();
    }
    
    public Long getKPIEmptyId(String user) {
    	return kpiEmptyIDs.get(user);
    }
    
    public static String getSetting(String paramName, DAO dao) {

    	if(logger.isTraceEnabled()) {
    		logger.trace("StatDbReader.getSetting: " + paramName);
    	}
    	Query query = dao.getNamedQuery("SLA_SETTINGS");
    	query.setParameter("PARAM_ID", paramName);
    	query.setCacheable(true);
    	// Takes at most one row of SLA_SETTINGS, reloads it by identifier through the DAO, and
    	// returns its value, or null when no row exists.
    	SlaSettings setting = (SlaSettings)query.setMaxResults(1).uniqueResult();
    	if(setting != null) {

        	if(logger.isTraceEnabled()) {
        		logger.trace("StatDbReader.getSetting: " + paramName + "=" + setting.getValue());
        	}
        	setting = dao.get(SlaSettings.class, setting.getIdentifier());
    		return setting.getValue();
    	} else {
        	return null;
    	}
    }

    /**
     * Starts with empty published maps, so the getters do not return null before the first read.
     */
    private synchronized void init() {
    	kpiActions = Collections.synchronizedMap(new HashMap<String, StatItem>());
    	kpiPlan = Collections.synchronizedMap(new HashMap<String, TimePlan>());
    	users = Collections.synchronizedMap(new HashMap<String, Map<String, StatItem>>());
    	actions = Collections.synchronizedMap(new HashMap<String, StatItem>());
    }
    
    private synchronized void initTempCol() {
    	kpiActions_ = Collections.synchronizedMap(new HashMap<String, StatItem>());
    	kpiPlan_ = Collections.synchronizedMap(new HashMap<String, TimePlan>());
    	users_ = Collections.synchronizedMap(new HashMap<String, Map<String, StatItem>>());
    	actions_ = Collections.synchronizedMap(new HashMap<String, StatItem>());
    }
    
    private synchronized void copyTempCol() {
    	kpiActions = kpiActions_;
    	kpiPlan = kpiPlan_;
    	users = users_;
    	actions = actions_;
    }
    
	public Map<String, StatItem> getKPIActions() {
		return kpiActions;
	}
	
	public Map<String, TimePlan> getPlanKPIActions() {
		return kpiPlan;
	}

	public Map<String, Map<String, StatItem>> getUsers() {
		return users;
	}

	public Map<String, StatItem> getActions() {
		return actions;
	}
	
	public boolean getStatus() {
		return status;
	}
		
	/**
	 * Returns the SAMPLING setting from the static cache when it was read under 600 seconds ago;
	 * otherwise it queries the database and caches the result, including a null result.
	 */
	public Long getSampling() {
		try {
			Long sampling = null;
			samplingLock.readLock().lock();
			try {
				sampling = cacheSampling;
				Long timeStart = timeSampling;
				if(timeStart == null) {
				} else {
	    			DateInterval interval = new DateInterval();
	    			interval.putStartDate(new Date(timeStart));
	    			interval.putEndDate();
					// the cached value is reused for 600 seconds
					if(((System.nanoTime() - timeStart) / 1000000000L) >= 600L) {
					} else {
						return sampling;
					}
				}
			} finally{
				samplingLock.readLock().unlock();
			}

			// The read lock is released before the query, so several threads may query at once and
			// the last write wins.
			DAO dao = getDAO();
			String settingText = getSetting(SLA_SETTING_SAMPLING, dao);
			if(settingText == null) {
				sampling = null;
			} else {
				// A non-numeric value throws, and the outer catch returns null without updating
				// the cache.
				sampling =  Long.parseLong(settingText);
			}
			
			samplingLock.writeLock().lock();
			try{
				cacheSampling = sampling;
				timeSampling = System.nanoTime();
			}  finally{
				samplingLock.writeLock().unlock();
			}

			return sampling;
			
		} catch(Exception e) {
			return null;
		}
	}
	  
	/**
	 * Reads OUTPUT from the database on every call, returning null when it is absent, non-numeric
	 * or the query fails.
	 */
	@Override
	public Long getOutput() {
		try {
			DAO dao = getDAO();
			String settingText = getSetting(SLA_SETTING_OUTPUT, dao);
			if(settingText == null) {
				return null;
			} else {
				return  Long.parseLong(settingText);
			}
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Reads PLAN_COMPARE_MODE on every call, returning 0 when it is absent, non-numeric or the
	 * query fails.
	 */
	@Override
	public int getPlanCompareMode() {
		try {
			DAO dao = getDAO();
			String settingText = getSetting(SLA_PLAN_COMPARE_MODE, dao);
			
			if (settingText == null) {
				return 0;
			} else {
				try {
					return Integer.parseInt(settingText);
				} catch (Exception e) {
					return 0;
				}
			}
		} catch (Exception e) {
			return 0;
		}
		
	}
}
