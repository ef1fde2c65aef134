/*
 * Records SLA statistics in the database: action and KPI start/finish events are handed to a
 * worker on a cached thread pool, and the caller blocks until the worker returns its result. The
 * worker picks a handler by event type and start/finish flag, then creates or updates KpiMeasure
 * and KpiAction rows through a DAO, depending on an output mode from 0 to 3 read from the
 * StatReader. Each handler opens a transaction context lazily in getDAO and commits and revokes it
 * in closeSession from a finally block. A start event saves a row and stores the generated id on
 * the event item, so that the matching finish event updates that same row. The lastTimes and
 * startTimes maps, keyed by KPI item key, are shared between the calling threads and the pool
 * threads.
 */
package ru.fentetec.platform.sla.impl;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.sla.api.stat.ActionStatistics;
import ru.fentetec.platform.sla.api.stat.DetailedActionStatistics;
import ru.fentetec.platform.sla.api.stat.StatReader;
import ru.fentetec.platform.sla.api.stat.StatWriter;
import ru.fentetec.platform.sla.api.stat.events.ActionEventSource;
import ru.fentetec.platform.sla.api.stat.events.KPIEventSource;
import ru.fentetec.platform.sla.api.stat.events.StatEventSource;
import ru.fentetec.platform.sla.api.util.DateInterval;
import ru.fentetec.platform.sla.impl.orm.KpiAction;
import ru.fentetec.platform.sla.impl.orm.KpiMeasure;
import ru.fentetec.platform.sla.impl.orm.SlaObject;

public class StatDbWriter extends StatWriter
{
    private static final ILogger logger = Logger.getLogger(StatDbWriter.class);

    /**
     * Finish time of each KPI, keyed by the KPI item key; it is written by pool threads in
     * processKPIFinished and read by callers through getLastKPIFinished, hence the synchronized
     * wrapper.
     */
    protected Map<String, Date> lastTimes = Collections.synchronizedMap(new HashMap<>());
    /**
     * Start time of each KPI, set in kpiStarted and reset to null when the KPI finishes, so
     * getLastKPIStarted returns null both before a start and after a finish.
     */
    protected Map<String, Date> startTimes = Collections.synchronizedMap(new HashMap<>());


	/**
	 * execution pool
	 */
	private ExecutorService executor = Executors.newCachedThreadPool();

    /**
	 * Callable thread
	 */
	public class CallableWorkerThread implements Callable<Boolean>
	{
		private StatEventSource eventSource;
		private boolean startEvent;
		private StatReader reader;
		/**
		 * True once this worker has established a transaction context; closeSession resets it
		 * after a successful revoke.
		 */
		private boolean transactionContextEstablished = false;

		/**
		 * startEvent selects the started handler when true and the finished handler when false;
		 * the reader supplies the output mode and the plan compare mode.
		 */
		CallableWorkerThread(StatEventSource eventSource, boolean startEvent, StatReader reader)
		{
			super();
			this.eventSource = eventSource;
			this.startEvent = startEvent;
			this.reader = reader;
		}

		@Override
		public Boolean call()
		{
			if (eventSource instanceof ActionEventSource)
			{
				if (startEvent)
					return processActionStarted((ActionEventSource)eventSource);
				else
					return processActionFinished((ActionEventSource)eventSource);
			}
			else if (eventSource instanceof KPIEventSource)
			{
				if (startEvent)
					return processKPIStarted((KPIEventSource)eventSource);
				else
					return processKPIFinished((KPIEventSource)eventSource);
			}
			// An event of any other source type is accepted without writing anything.
			return true;
		}

		private DAO getDAO()
		{
			// If establishing the context throws, the failure is swallowed and the flag stays
			// false, so a later call tries again; the DAO is returned either way.
			if (!transactionContextEstablished)
			{
				try {
					TransactionContext.establish();
					transactionContextEstablished = true;
				} catch (Throwable t) {}
			}
			return StatDAO.get();
		}

		private boolean outputFinishedAction(ActionEventSource eventSource, boolean finish, DAO dao)
		{
			// Writes the action when mode is 3 or when finish is true, always in finished form.
			// processActionFinished passes false, so in modes 0 to 2 finished actions reach the
			// database only through outputAllActions.
			long mode = getOutputMode();
			if (mode == 3 || finish)
			{
				try
				{
					addAction(eventSource, true, dao);
					return true;
				}
				catch(Exception e)
				{
					StatDbWriter.logger.error(e.getMessage(), e);
					return false;
				}
			}
			else 
				return true;
		}

		private void addKPI(KPIEventSource eventSource, boolean finish, DAO dao)
		{
			KpiMeasure measure = null;
			// Takes the update path only on finish when a start event has already saved a row and
			// stored its id on the item; otherwise a new row is built.
			if (finish && eventSource.getKPIAction().getItem().getId() != null)
			{
				if (StatDbWriter.logger.isTraceEnabled())
				{
					StatDbWriter.logger.trace("StatDbWriter.addKPI() update");
				}
				measure = dao.get(KpiMeasure.class ,Long.parseLong(eventSource.getKPIAction().getItem().getId()));
				// If no row exists for that id, nothing is written.
				if (measure != null)
				{
					measure.setFinishTime(eventSource.getKPIAction().getInterval().getEndDate());
					// Times are rounded to 6 decimal places; see round.
					measure.setServiceTime(round(eventSource.getKPIAction().getActionsTimeInSec(),6));
				}
			}
			else
			{
				if (StatDbWriter.logger.isTraceEnabled())
				{
					StatDbWriter.logger.trace("StatDbWriter.addKPI() create");
				}
				measure = new KpiMeasure();
				measure.setStartTime(eventSource.getKPIAction().getInterval().getStartDate());
				measure.setUser(eventSource.getStatistics().getUserInfo().getKey());
				if (eventSource.getKPIAction().getKpi() != null )
				{
					measure.setKpi(Long.parseLong(eventSource.getKPIAction().getKpi().getId()));
				}
				if (eventSource.getStatistics().getUserInfo().getExtended() != null )
				{
					UserExtraInfo extra = (UserExtraInfo)eventSource.getStatistics().getUserInfo().getExtended();
					measure.setHttpId(extra.getHttpSID());
					measure.setRtlId(extra.getUserSID());
				}
				if (finish)
				{
					measure.setFinishTime(eventSource.getKPIAction().getInterval().getEndDate());
					measure.setServiceTime(round(eventSource.getKPIAction().getActionsTimeInSec(),6));
					measure.setUserTime(round(eventSource.getKPIAction().getAllUserTime(),6));
					// Full time is service time plus user time, for example 1.5 + 0.25 = 1.75.
					measure.setFullTime(measure.getServiceTime() + measure.getUserTime());
					String classId = eventSource.getKPIAction().getKpi().getParentName();
					String methodShortName = eventSource.getKPIAction().getKpi().getName();
					String user = eventSource.getStatistics().getUserInfo().getKey();
					String httpSID = measure.getHttpId();
					long userSID = 0L;
					try
					{
						// A non-numeric session id leaves userSID at 0 and is only logged.
						userSID = Long.parseLong(measure.getRtlId());
					} catch (NumberFormatException ex){
						StatDbWriter.logger.error("User session id is incorrect");
					}
					AllMethStatInfoImpl allMethStatInfoImpl = new AllMethStatInfoImpl();
					// Application time is the sum of execute, validate and default-validate times
					// divided by 1000, for example (1200 + 300 + 0) / 1000 = 1.5; with a service
					// time of 2.0 the server time becomes 0.5.
					measure.setApplicationTime(round(((double)allMethStatInfoImpl.getMethodExecuteTime(classId, methodShortName, user, httpSID, userSID)
							+ (double)allMethStatInfoImpl.getMethodValidateTime(classId, methodShortName, user, httpSID, userSID)
							+ (double)allMethStatInfoImpl.getMethodDefaultValidateTime(classId, methodShortName, user, httpSID, userSID))/1000.0,6));
					measure.setServerTime(measure.getServiceTime() - measure.getApplicationTime());
				}
				dao.save(measure);
				// The id assigned by save is stored on the item, which the update path above and
				// addAction's Long.parseLong of the measure id rely on.
				eventSource.getKPIAction().getItem().setId(measure.getId().toString());
			}
		}

		private void outputAllActions(KPIEventSource eventSource, DAO dao)
		{
			int i = 0;
			// Actions are numbered from 1 in list order. Each one is written separately, and a
			// failure is logged inside outputFinishedAction, so the loop carries on.
			for (ActionStatistics action : eventSource.getKPIAction().getActions())
			{
				i++;
				ActionEventSource actionSource = new ActionEventSource(action, eventSource.getKPIAction(), eventSource.getStatistics(), i);
				outputFinishedAction(actionSource, true, dao);
			}
		}

		private void addAction(ActionEventSource eventSource, boolean finish, DAO dao)
		{
			KpiAction action = null;
			// Same create/update split as addKPI, keyed on the action item id.
			if (finish && eventSource.getAction().getItem().getId() != null)
			{
				if (StatDbWriter.logger.isTraceEnabled())
				{
					StatDbWriter.logger.trace("StatDbWriter.addAction() update");
				}
				action = dao.get(KpiAction.class, Long.parseLong(eventSource.getAction().getItem().getId()));
				if (action != null)
				{
					action.setFinishTime(eventSource.getAction().getInterval().getEndDate());
					// Info becomes the stored key, then the CPU counters, then the DB counters,
					// joined by commas; empty parts still leave their commas.
					action.setInfo(action.getInfo() + "," + getDetailedActionInfo(eventSource) + "," + getDetailedActionDBInfo(eventSource));
					DateInterval interval = eventSource.getKPIAction().getUserActionTimeInterval(eventSource.getAction());
					if (interval != null)
						action.setUserTime(round(interval.getIntervalInSec(),6));
				}
			}
			else
			{
				if (StatDbWriter.logger.isTraceEnabled())
				{
					StatDbWriter.logger.trace("StatDbWriter.addAction() create");
				}
				action = new KpiAction();
				action.setStartTime(eventSource.getAction().getInterval().getStartDate());
				action.setInfo(eventSource.getAction().getItem().getKey());
				// Long.parseLong throws if the KPI item has no id yet, so the KPI row must be
				// saved before any action row is created.
				action.setMeasure(Long.parseLong(eventSource.getKPIAction().getItem().getId()));
				SlaObject actionObject = new SlaObject();
				actionObject.setName(eventSource.getAction().getItem().getName());
				actionObject.setObjType(eventSource.getAction().getItem().getType());
				actionObject.setParentName(eventSource.getAction().getItem().getParentName());
				action.setActionObject(actionObject);
				if (finish)
				{
					action.setFinishTime(eventSource.getAction().getInterval().getEndDate());
					action.setInfo(action.getInfo() + "," + getDetailedActionInfo(eventSource) + "," + getDetailedActionDBInfo(eventSource));
					DateInterval interval = eventSource.getKPIAction().getUserActionTimeInterval(eventSource.getAction());
					if (interval != null)
						action.setUserTime(round(interval.getIntervalInSec(),6));
					String classId = eventSource.getKPIAction().getKpi().getParentName();
					String methodShortName = eventSource.getKPIAction().getKpi().getName();
					String user = eventSource.getStatistics().getUserInfo().getKey();
					String httpSID = "";
					long userSID = 0L;
					UserExtraInfo extra;
					// Without UserExtraInfo the lookup uses an empty HTTP session id and a user
					// session id of 0.
					if (eventSource.getStatistics().getUserInfo().getExtended() instanceof UserExtraInfo)
					{
						extra = (UserExtraInfo)eventSource.getStatistics().getUserInfo().getExtended();
						httpSID = extra.getHttpSID();
						try
						{
							userSID = Long.parseLong(extra.getUserSID());
						} catch (NumberFormatException ex){
							StatDbWriter.logger.error("User session id is incorrect");
						}
					}
					AllMethStatInfoImpl allMethStatInfoImpl = new AllMethStatInfoImpl();
					// Application time is chosen by the command name contained in the action key;
					// any other key gets 0.0.
					if (eventSource.getAction().getItem().getKey().contains("MethodValidateCommand"))
					{
						action.setApplicationTime(round(allMethStatInfoImpl.getMethodValidateTime(classId, methodShortName, user, httpSID, userSID)/1000.0,6));
					}
					else if(eventSource.getAction().getItem().getKey().contains("MethodValidateDefaultCommand"))
					{
						action.setApplicationTime(round(allMethStatInfoImpl.getMethodDefaultValidateTime(classId, methodShortName, user, httpSID, userSID)/1000.0,6));
					}
					else if(eventSource.getAction().getItem().getKey().contains("MethodExecuteCommand"))
					{
						action.setApplicationTime(round(allMethStatInfoImpl.getMethodExecuteTime(classId, methodShortName, user, httpSID, userSID)/1000.0,6));
					}
					else
					{
						action.setApplicationTime(0.0);
					}
					// The end command removes the stored method times for this method, user and
					// session once the action has used them.
					if(eventSource.getAction().getItem().getKey().contains("MethodEndCommand"))
					{
						allMethStatInfoImpl.deleteValue(classId, methodShortName, user, httpSID, userSID);
					}
					// Server time is the action's own interval minus application time, for example
					// 0.8 - 0.5 = 0.3.
					action.setServerTime(round(eventSource.getAction().getInterval().getIntervalInSecNano() - action.getApplicationTime(),6));
					double fullTime;
					// Full time includes user time only when an interval for it was found above.
					if (action.getUserTime() != null)
						fullTime = action.getUserTime() + eventSource.getAction().getInterval().getIntervalInSecNano();
					else
						fullTime = eventSource.getAction().getInterval().getIntervalInSecNano();
					action.setFullTime(round(fullTime,6));
				}
				dao.save(action);
				eventSource.getAction().getItem().setId(action.getId().toString());
			}
		}

		private String getDetailedActionInfo(ActionEventSource eventSource)
		{
			String s = "";
			// Returns an empty string unless the action carries detailed counters. The result has
			// the form "TotalTime,v,CpuTime,v,SystemTime,v,UserTime,v,WaitedTime,v,BlockedTime,v",
			// with no trailing comma.
			if (!((Object)eventSource.getAction() instanceof DetailedActionStatistics))
				return s;
			DetailedActionStatistics action = (DetailedActionStatistics)(Object)eventSource.getAction();
			if (action != null && action.getCounters() != null)
			{
				s = s + "TotalTime," + action.getInterval().getIntervalInSecNano() + ",";
				s = s + "CpuTime," + action.getCounters().getCpuTime() + ",";
				s = s + "SystemTime," + action.getCounters().getSystemTime() + ",";
				s = s + "UserTime," + action.getCounters().getUserTime() + ",";
				s = s + "WaitedTime," + action.getCounters().getWaitedTime() + ",";
				s = s + "BlockedTime," + action.getCounters().getBlockedTime();
				return s;
			}
			else
				return s;
		}

		private String getDetailedActionDBInfo(ActionEventSource eventSource)
		{
			String s = "";
			// Same pattern for the database counters: "DBCpuTime,v,DBWaits,v", or an empty string.
			if (!((Object)eventSource.getAction() instanceof DetailedWithDBActionStatistics))
				return s;
			DetailedWithDBActionStatistics action = (DetailedWithDBActionStatistics)(Object)eventSource.getAction();
			if (action != null && action.getCounters() != null && action.getCounters() instanceof PerformanceDBCounters)
			{
				PerformanceDBCounters counters = (PerformanceDBCounters)action.getCounters();
				s = s + "DBCpuTime," + counters.getDbCpuTime() + ",";
				s = s + "DBWaits," + counters.getWaits();
				return s;
			}
			else
				return s;
		}

		/**
		 * BigDecimal.valueOf works from the double's shortest decimal text, and HALF_UP then
		 * rounds it, so 1.2345675 at 6 places gives 1.234568.
		 */
		private double round(double d, int decimalPlace){
		    BigDecimal bd = BigDecimal.valueOf(d);
		    bd = bd.setScale(decimalPlace, RoundingMode.HALF_UP);
		    return bd.doubleValue();
		}

		private void closeSession()
		{
			// Commit and revoke are guarded separately, so revoke is still attempted when the
			// commit fails.
			try
			{
				TransactionContext.get().commitTransaction();
			}
			catch(Exception ex)
			{
				logger.error(ex);
			}
			try
			{
				TransactionContext.revoke();
				transactionContextEstablished = false;
			}
			catch(Throwable ex)
			{
				logger.error(ex);
			}
		}

		private long getOutputMode()
		{
			Long output = reader.getOutput(); 
			// A null mode or one outside 0..3 falls back to 0. In mode 0 rows are written only at
			// finish; mode 1 adds KPI rows at start; mode 2 writes all KPIs and their actions at
			// finish; mode 3 writes KPIs and actions at both start and finish.
			if (output != null && output <= 3 && output >= 0)
				return output.longValue();
			else
				return 0;
		}

		private int getPlanCompareMode()
		{
			// Only a StatDbReader supplies a compare mode; any other reader gets 0, which measures
			// plan excess by actions.
			if(reader instanceof StatDbReader)
			{
				return ((StatDbReader)reader).getPlanCompareMode();
			}
			else
			{
				return 0;
			}
		}

		private boolean processActionStarted(ActionEventSource eventSource)
		{
			try
			{
				boolean bTrace = logger.isTraceEnabled();
				if (bTrace) logger.trace("StatDbWriter.ActionStarted()");

				DAO dao = getDAO();
				
				long mode = getOutputMode();

				// Only mode 3 records an action when it starts.
				if (mode == 3)
				{
					addAction(eventSource, false, dao);
					return true;
				}
				else
					return true;
			}
			catch (Throwable t)
			{
				StatDbWriter.logger.error(t.getMessage(), t);
				return false;
			}
			finally
			{
				closeSession();
			}
		}

		private boolean processActionFinished(ActionEventSource eventSource)
		{
			try
			{
				return outputFinishedAction(eventSource, false, getDAO());
			}
			catch (Throwable t)
			{
				StatDbWriter.logger.error(t.getMessage(), t);
				return false;
			}
			finally
			{
				closeSession();
			}
		}

		private boolean processKPIStarted(KPIEventSource eventSource)
		{
			try
			{
				DAO dao = getDAO();

				long mode = getOutputMode();
				// In modes 1 and 3 the KPI row is created at start, so its id is available for
				// actions and for the finish update.
				if (mode == 1 || mode == 3)
				{
					addKPI(eventSource, false, dao);
					return true;
				}
				else
					return true;
			}
			catch (Throwable t)
			{
				StatDbWriter.logger.error(t.getMessage(), t);
				return false;
			}
			finally
			{
				closeSession();
			}
		}

		private boolean processKPIFinished(KPIEventSource eventSource)
		{
			boolean res = false;
			try
			{
				DAO dao = getDAO();

				Long mode = getOutputMode();
				int compareMode = getPlanCompareMode();
				double planExceeded;
				// Compare mode 0 uses the excess computed from actions; any other value uses the
				// KPI's own excess.
				if(compareMode == 0)
				{
					planExceeded = eventSource.getKPIAction().planExceededInSecByActions();
				}
				else
				{
					planExceeded = eventSource.getKPIAction().planExceededInSec();
				}

				// The KPI row is written or updated when there is no plan, the plan was exceeded,
				// or mode 2 writes all actions. res is true only in the first two cases, so
				// kpiFinished returns false for a KPI finished within plan.
				if (eventSource.getKPIAction().getPlan() == null || planExceeded > 0 || mode == 2)
				{
					try
					{
						addKPI(eventSource, true, dao);
						res = eventSource.getKPIAction().getPlan() == null || planExceeded > 0;
					}
					catch(Exception e)
					{
						StatDbWriter.logger.error(e.getMessage(), e);
					}
				}

				// Action rows are written for an exceeded plan in modes 0 and 1, and always in
				// mode 2. Mode 3 never reaches this branch, because there each action is written
				// by its own events.
				if ((planExceeded > 0 && mode < 2) || mode == 2)
				{
					outputAllActions(eventSource, dao);
				}
			}
			catch (Throwable t)
			{
				StatDbWriter.logger.error(t.getMessage(), t);
			}
			finally
			{
				try
				{
					// The finish time is recorded even when writing failed, and the start time is
					// cleared.
					lastTimes.put(eventSource.getKPIAction().getItem().getKey(), new Date());
					startTimes.put(eventSource.getKPIAction().getItem().getKey(), null);
				}
				catch (Exception ex) {}
				closeSession();
			}
			return res;
		}
	}

	public boolean ActionFinished(ActionEventSource eventSource)
	{
        boolean res = false;
        try
		{
        	// The work runs on a pool thread while this caller waits on get; any exception,
        	// including interruption, yields false.
        	CallableWorkerThread worker = new CallableWorkerThread(eventSource, false, this.getProps().getStatReader());
        	Future<Boolean> future = executor.submit(worker);
        	res = future.get();
		}
        catch (Throwable t) {}
        return res;
	}

	public boolean ActionStarted(ActionEventSource eventSource)
	{
        boolean res = false;
        try
		{
        	CallableWorkerThread worker = new CallableWorkerThread(eventSource, true, this.getProps().getStatReader());
        	Future<Boolean> future = executor.submit(worker);
        	res = future.get();
		}
        catch (Throwable t) {}
        return res;
	}

	public boolean kpiFinished(KPIEventSource eventSource)
	{
		boolean res = false;
        try
		{
        	CallableWorkerThread worker = new CallableWorkerThread(eventSource, false, this.getProps().getStatReader());
        	Future<Boolean> future = executor.submit(worker);
        	res = future.get();
		}
        catch (Throwable t) {}
        return res;
	}

	public boolean kpiStarted(KPIEventSource eventSource)
	{
        boolean res = false;
        synchronized (startTimes)
        {
        	// The start time is recorded before the worker runs, so it is set even if the database
        	// write fails.
        	startTimes.put(eventSource.getKPIAction().getItem().getKey(), new Date());
        }
        try
		{
        	CallableWorkerThread worker = new CallableWorkerThread(eventSource, true, this.getProps().getStatReader());
        	Future<Boolean> future = executor.submit(worker);
        	res = future.get();
		}
        catch (Throwable t) {}
        return res;
	}

	public boolean getStatus()
	{
		// Always reports the writer as available.
		return true;
	}

	/**
	 * Дата окончания выполнения KPI
	 */
	public Date getLastKPIFinished(KPIEventSource eventSource)
	{
		// Null until a KPI with this item key has finished.
		return lastTimes.get(eventSource.getKPIAction().getItem().getKey());
	}

	/**
	 * Дата начала выполнения KPI
	 */
	public Date getLastKPIStarted(KPIEventSource eventSource)
	{
		// Null before the first start and again after each finish.
		return startTimes.get(eventSource.getKPIAction().getItem().getKey());
	}


	public void finit()
	{
	}
}
