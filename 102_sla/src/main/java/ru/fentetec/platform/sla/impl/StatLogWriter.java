/*
 * Writes SLA statistics events for requests (actions) and transactions (KPI actions) as text to
 * the class logger, choosing what to write and at which level from whether trace or debug is
 * enabled. Every event handler first calls getOutputMode and returns false when neither level is
 * on. Trace shows the start and end of every request and transaction. Debug shows only
 * transactions that have no plan or overran it, each followed by its request list. kpiStarted and
 * kpiFinished also record per-key start and finish times in two shared maps, which
 * getLastKPIStarted and getLastKPIFinished read back.
 */
package ru.fentetec.platform.sla.impl;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.sla.api.stat.ActionStatistics;
import ru.fentetec.platform.sla.api.stat.DetailedActionStatistics;
import ru.fentetec.platform.sla.api.stat.StatReader;
import ru.fentetec.platform.sla.api.stat.StatWriter;
import ru.fentetec.platform.sla.api.stat.events.ActionEventSource;
import ru.fentetec.platform.sla.api.stat.events.KPIEventSource;
import ru.fentetec.platform.sla.api.stat.events.StatEventSource;
import ru.fentetec.platform.sla.api.stat.info.StatItem;

/**
 * Класс, реализующий запись информации в лог.
 */
public class StatLogWriter extends StatWriter {

	private static final ILogger logger = Logger
			.getLogger(StatLogWriter.class);

	public StatLogWriter() {
		super();
	}

	/**
	 * Maps a KPI item key to the time its transaction last finished. Only kpiFinished writes it,
	 * and the map is wrapped as synchronized, so reads need no extra lock.
	 */
	protected Map<String, Date> lastTimes = Collections
			.synchronizedMap(new HashMap<String, Date>());

	/**
	 * Maps a KPI item key to the start time of the running transaction. kpiStarted puts the
	 * current time and kpiFinished puts null, so after a finish getLastKPIStarted returns null for
	 * that key until the next start.
	 */
	protected Map<String, Date> startTimes = Collections
			.synchronizedMap(new HashMap<String, Date>());

	public void finit() {
	}

	/**
	 * Delegates with kpiFinishMode false, so a finished request is written only at trace level; at
	 * debug level the call returns true but writes nothing.
	 */
	public boolean ActionFinished(ActionEventSource actionEventSource) {
		return outputFinishedAction(actionEventSource, false);
	}

	/**
	 * Start lines are written only at trace level; at debug level the call still returns true with
	 * no output.
	 */
	public boolean ActionStarted(ActionEventSource actionEventSource) {
		int mode = getOutputMode();
		if (mode == 0)
			return false;

		if (mode > 1) {
			outputIt(mode, "Старт запроса [" + actionEventSource.getIndex()
					+ "] " + getActionStr(actionEventSource) + " "
					+ getUserInfoStr(actionEventSource)
					+ ", транзакция " + getKPIActionStr(actionEventSource) + ", дата: "
					+ actionEventSource.getKPIAction().getInterval()
							.getStartDate());
		}

		return true;

	}

	public boolean kpiFinished(KPIEventSource kpiEventSource) {

		int mode = getOutputMode();
		if (mode == 0)
			return false;

		// Plan compare mode 0 measures the overrun against the summed plans of the requests; any
		// other mode uses planExceededInSec. A positive value means the plan was exceeded.
		double dblSec = (getPlanCompareMode() == 0) ? kpiEventSource
				.getKPIAction().planExceededInSecByActions() : kpiEventSource
				.getKPIAction().planExceededInSec();

		// At debug level the summary is written only when there is no plan or there is an overrun.
		// With a plan and dblSec 0 there is no line; with dblSec 2.5 there is one.
		if (mode > 1 || kpiEventSource.getKPIAction().getPlan() == null
				|| dblSec > 0) {
			Date finishDate = kpiEventSource.getKPIAction().getInterval()
					.getEndDate();
			String str;
			str = "Окончание транзакции [" + kpiEventSource.getIndex() + "] |"
					+ getKPIActionStr(kpiEventSource) + "| "
					+ getUserInfoStr(kpiEventSource) + ", дата: |"
					+ ((finishDate != null) ? finishDate : "null")
					+ "|, общее время (sec): |"
					+ (finishDate != null ? kpiEventSource.getKPIAction()
							.getInterval().getIntervalInSecNano() : "null")
					+ "|, чистое время (sec): |"
					+ kpiEventSource.getKPIAction().getActionsTimeInSec();
			// With a plan, the overrun is shown, and at debug level with an overrun the line ends
			// with a header for the request list that follows. Without a plan, the request count
			// is shown instead.
			if (kpiEventSource.getKPIAction().getPlan() != null) {
				str += "|, превышение планового время (sec): |" + dblSec
						+ ((dblSec > 0 && mode == 1) ? "|, список запросов:"
								: "");
			}

			else
				str += "|, кол-во запросов: |"
						+ kpiEventSource.getKPIAction().getActions().size()
						+ "|";

			outputIt(mode, str);
		}

		// Runs for any overrun in either mode, so the request lines come right after the summary
		// line.
		if (dblSec > 0) {
			outputAllActions(kpiEventSource);
		}

		// The finish time is recorded even when no line was written, provided the mode is not 0.
		synchronized (lastTimes) {
			lastTimes.put(kpiEventSource.getKPIAction().getItem().getKey(),
					new Date());
		}
		synchronized (startTimes) {
			startTimes.put(kpiEventSource.getKPIAction().getItem().getKey(),
					null);
		}

		return true;
	}

	public boolean kpiStarted(KPIEventSource kpiEventSource) {
		int mode = getOutputMode();
		if (mode == 0)
			return false;

		// Stored before the level check, so the start time exists at both debug and trace levels.
		synchronized (startTimes) {
			startTimes.put(kpiEventSource.getKPIAction().getItem().getKey(),
					new Date());
		}

		if (mode > 1) {
			outputIt(mode,
					"Старт транзакции [" + kpiEventSource.getIndex() + "] "
							+ getKPIActionStr(kpiEventSource) + " "
							+ getUserInfoStr(kpiEventSource)
							+ ", дата: "
							+ kpiEventSource.getKPIAction().getInterval()
									.getStartDate());

		}

		return true;

	}

	/**
	 * Rebuilds an event for each request of the transaction with a 1-based index, so three
	 * requests are listed as [1], [2], [3], each logged in finish mode.
	 */
	private void outputAllActions(KPIEventSource kpiEventSource) {
		int nMethodIndex = 0;
		for (ActionStatistics action : kpiEventSource.getKPIAction().getActions()) {
			nMethodIndex++;
			ActionEventSource actionEventSource = new ActionEventSource(action,
					kpiEventSource.getKPIAction(),
					kpiEventSource.getStatistics(), nMethodIndex);
			outputFinishedAction(actionEventSource, true);
		}
	}

	private boolean outputFinishedAction(ActionEventSource actionEventSource,
			boolean kpiFinishMode) {

		int mode = getOutputMode();
		if (mode == 0)
			return false;

		// In finish mode the line goes to debug with the prefix "Запрос"; otherwise it is a trace
		// line with "Окончание запроса". A null end date prints "null" for both the date and the
		// total time.
		if (mode > 1 || kpiFinishMode) {
			Date finishDate = actionEventSource.getAction().getInterval()
					.getEndDate();
			boolean bProxy = false;
			// The proxy tag is read from the action's own item.
			StatItem item = actionEventSource.getAction().getItem();
			if (item.getExtended() != null
					&& item.getExtended() instanceof MethodExtraInfo){
				bProxy = ((MethodExtraInfo)item.getExtended()).isProxy();
			}			
			outputIt(kpiFinishMode ? 1 : 2, ((kpiFinishMode) ? "Запрос "
					: "Окончание запроса ")
					+ "["
					+ actionEventSource.getIndex()
					+ "] "
					+ getActionStr(actionEventSource) + ((bProxy)?" [proxy_call]":"") + " "
					+ getUserInfoStr(actionEventSource) + ", "
					+ "транзакция " + getKPIActionStr(actionEventSource) + ", "
					+ "дата: "
					+ ((finishDate != null) ? finishDate : "null")
					+ ", общее время (sec): "
					+ (finishDate != null ? actionEventSource.getAction()
							.getInterval().getIntervalInSecNano() : "null")
					+ ","
					+ getDetailedActionInfo(actionEventSource)
					+ ","
					+ getDetailedActionDBInfo(actionEventSource));
		}
		return true;
	}

	private String getDetailedActionInfo(
			ActionEventSource actionEventSource) {
		String str = "";

		// Actions without detailed counters give an empty string, leaving an empty field between
		// commas in the log line.
		if (!(actionEventSource.getAction() instanceof DetailedActionStatistics))
			return str;

		DetailedActionStatistics curAction = (DetailedActionStatistics) actionEventSource
				.getAction();

		// Appends CPU, system, user, waited and blocked times as name, value pairs.
		if (curAction != null && curAction.getCounters() != null) {
			str += "CpuTime, " + curAction.getCounters().getCpuTime() + ",";
			str += "SystemTime, " + curAction.getCounters().getSystemTime()
					+ ",";
			str += "UserTime," + curAction.getCounters().getUserTime() + ",";
			str += "WaitedTime," + curAction.getCounters().getWaitedTime()
					+ ",";
			str += "BlockedTime," + curAction.getCounters().getBlockedTime();
		}
		return str;
	}

	private String getDetailedActionDBInfo(
			ActionEventSource actionEventSource) {
		String str = "";

		if (!(actionEventSource.getAction() instanceof DetailedWithDBActionStatistics))
			return str;

		DetailedWithDBActionStatistics curAction = (DetailedWithDBActionStatistics) actionEventSource
				.getAction();

		// Only counters of type PerformanceDBCounters add DB CPU time and waits; otherwise the
		// field stays empty.
		if (curAction != null && curAction.getCounters() != null
				&& curAction.getCounters() instanceof PerformanceDBCounters) {
			PerformanceDBCounters counters = (PerformanceDBCounters) curAction
					.getCounters();
			str += "DBCpuTime, " + counters.getDbCpuTime() + ",";
			str += "DBWaits, " + counters.getWaits() + ",";
		}
		return str;
	}

	/**
	 * Mode 2 and above goes to trace; anything lower goes to debug.
	 */
	private void outputIt(int mode, String str) {
		if (mode > 1)
			logger.trace(str);
		else
			logger.debug(str);
	}

	/**
	 * Определяет текущий уровень вывода в лог. 
	 * 
	 * @return
	 * 		<br>0 - ничего не выводим
	 *      <br>1 - выводим текстовую инфу о транзакциях
	 *      <br>2 - выводим все
	 */
	private int getOutputMode() {
		if (logger.isTraceEnabled())
			return 2;
		else if (logger.isDebugEnabled())
			return 1;
		else
			return 0;
	}

	/**
	 * Определяет текущий метод сравнения запланированного время выполнения
	 * транзакции с суммой значений запросов.
	 * 
	 * @return
	 *      <br>0 - сложение значений запланированных времен выполнения запросов, входящих в транзакцию
	 *      <br>1 - выставление запланированого время выполнения в первом запросе
	 */
	protected int getPlanCompareMode() {
		StatReader reader = getProps().getStatReader();
		return reader.getPlanCompareMode();
	}

	/**
	 * Returns an empty string when the event has no KPI action. Otherwise it returns the KPI item
	 * key, tagged " [proxy_call]" when its extended info is a MethodExtraInfo marked proxy.
	 */
	private String getKPIActionStr(KPIEventSource kpiEventSource) {
		if (kpiEventSource.getKPIAction() == null)
			return "";
		StatItem item = kpiEventSource.getKPIAction().getItem();
		boolean bProxy = false;
		if (item.getExtended() != null
				&& item.getExtended() instanceof MethodExtraInfo){
			bProxy = ((MethodExtraInfo)item.getExtended()).isProxy();
		}
		return kpiEventSource.getKPIAction().getItem().getKey()
				+ ((bProxy)?" [proxy_call]":"");
	}

	private String getActionStr(ActionEventSource actionEventSource) {
		if (actionEventSource.getAction() == null)
			return "";
		String str = actionEventSource.getAction().getItem().getKey();
		// Keys longer than 1024 characters are cut, so a 2000-character key yields its first 1023
		// characters.
		if (str.length() > 1024)
			return str.substring(0, 1023);
		else
			return str;

	}

	/**
	 * Returns "пользователь " alone when the statistics or the user item are missing.
	 */
	private String getUserInfoStr(StatEventSource eventSource) {
		String res = "пользователь ";
		if (eventSource.getStatistics() == null) {
			return res;
		}
		StatItem userItem = eventSource.getStatistics().getUserInfo();
		if (userItem == null)
			return res;

		// With a UserExtraInfo, the key, HTTP session ID and user SID are printed between pipes.
		// With any other extended info, the bare key is returned without the "пользователь "
		// prefix.
		if (userItem.getExtended() != null
				&& userItem.getExtended() instanceof UserExtraInfo) {
			UserExtraInfo extra = (UserExtraInfo) userItem.getExtended();
			return res + "|" + userItem.getKey() + "|" + "http_sid:|"
					+ extra.getHttpSID() + "|" + ",usid:|"
					+ extra.getUserSID() + "|";
		}
		return userItem.getKey();
	}

	/* (non-Javadoc)
	 * @see ru.fentetec.platform.sla.api.stat.StatWriter#getStatus()
	 */
	public boolean getStatus() {
		// True exactly when getOutputMode would return a non-zero mode.
		return (logger.isDebugEnabled() || logger.isTraceEnabled());
	}

	@Override
	public Date getLastKPIFinished(KPIEventSource kpiEventSource) {
		// Returns null when no transaction with this key has finished since this writer was
		// created.
		return lastTimes.get(kpiEventSource.getKPIAction().getItem().getKey());
	}
	
	@Override
	public Date getLastKPIStarted(KPIEventSource kpiEventSource) {
		return startTimes.get(kpiEventSource.getKPIAction().getItem()
				.getKey());
	}
}
