/*
 * Keeps one process-wide registry of view query jobs, keyed by a sequential job number, together
 * with a count of open jobs for each HTTP session, and runs a single daemon thread that checks
 * every job about once a second. A caller registers a job with addJobWithTypedParams, which starts
 * the job before storing it. The result methods hand the job to an output object, passing
 * removeJob as its callback. The monitor thread kills failed jobs once they finish and kills jobs
 * whose client ping is overdue. It also flags heavy queries and lets at most viewJobLimit of them
 * proceed on each pass. The singleton is created lazily by get and torn down by shutdown, which
 * cancels every job and then joins the thread.
 */
package ru.fentetec.platform.web.view;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.ws.rs.core.StreamingOutput;
import javax.ws.rs.ext.Providers;

import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.event.ContainerInitializedEvent;
import ru.fentetec.platform.core.container.event.ContainerInitializedEventListener;
import ru.fentetec.platform.core.container.event.ContainerShutdownEvent;
import ru.fentetec.platform.core.container.event.ContainerShutdownEventListener;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.view.IViewDataCommand;
import ru.fentetec.platform.view.ViewQuery;
import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.api.protocol.StandaloneResponse;
import ru.fentetec.platform.web.api.protocol.view.ViewDataRow;

/*
 * Очередь неоконченных запросов с вьюшек
 */
public class ViewQueue implements Runnable {

	private static final ILogger LOG = Logger.getLogger(ViewQueue.class);

	// Синглтон очереди
	private static volatile ViewQueue instance = null;
	// идентификаторы запросов
	private static int jobCount = 0;
	// очередь запросов
	private Map<Integer, ViewQueryJob> queries = new ConcurrentHashMap<>();
	// сессии (с запросами)
	private Map<String, Integer> sessionJobs = new ConcurrentHashMap<>();

	/**
	 * The one polling thread, started by the constructor and interrupted and joined by shutdown.
	 */
	private Thread mythread;

	// Defaults
	private static final int VIEW_JOB_LIMIT_DEFAULT = 1000000; // количество тяжелых задач
	private static final int VIEW_HEAVY_ROWS_DEFAULT = 1000; // если записей больше считаем запрос потенциально долгим
	private static final int VIEW_HEAVY_TIME_DEFAULT = 10; // если выполнение дольше (сек), считаем запрос тяжелым
	/**
	 * The number of ping timeouts a job may miss; with both defaults a job is dropped after 10 *
	 * 18 = 180 seconds without a ping.
	 */
	private static final int VIEW_PING_LIVES_DEFAULT = 18;
	private static final int VIEW_PING_TIMEOUT_DEFAULT = 10; // сколько секунд ждем
	// settings
	// сколько секунд ждем от клиента пинг, потом снимаем джоб
	private int viewPingTimeout = getIntSetting("view.ping.timeout", VIEW_PING_TIMEOUT_DEFAULT);
	// если выполнение дольше (сек), считаем запрос тяжелым
	private int viewHeavyTime = getIntSetting("view.heavy.time", VIEW_HEAVY_TIME_DEFAULT);
	// если записей больше считаем запрос потенциально долгим
	private int viewHeavyRows = getIntSetting("view.heavy.rows", VIEW_HEAVY_ROWS_DEFAULT);
	// лимит одновременно выполняемых тяжелых задач
	private int viewJobLimit = getIntSetting("view.job.limit", VIEW_JOB_LIMIT_DEFAULT);
	// сколько раз можно "мимо попасть" по таймауту пинга
	private int viewPingLives = getIntSetting("view.ping.lives", VIEW_PING_LIVES_DEFAULT);


	/**
	 * Field initializers have already read the settings by the time this runs. run() fetches jobs
	 * through get(), so the new thread blocks on createInstance's lock until the instance field
	 * has been assigned.
	 */
	private ViewQueue() {
		mythread = new Thread(this);
		mythread.setName("ViewQueue");
		mythread.setDaemon(true);
		// start only 1 thread
		mythread.start();
	}

	/**
	 * This is double-checked creation; the volatile field makes the fully built instance visible
	 * to threads that skip the lock.
	 */
	public static ViewQueue get() {
		if (instance == null) {
			createInstance();
		}
		return instance;
	}

	private static synchronized void createInstance() {
		if (instance == null) {
			instance = new ViewQueue();
		}
	}

	/**
	 * Jobs are cancelled before the thread stops. The instance is cleared only if join completes,
	 * so an interrupted shutdown leaves the old instance in place.
	 */
	public static synchronized void shutdown() {
		if (instance == null) {
			return;
		}
		LOG.debug("Do cancel all ViewQueue jobs");
		try {
			instance.cancelAllJobs();
		} catch (SQLException e) {
			LOG.warn("Error on canceling ViewQueue jobs", e);
		}
		try {
			instance.mythread.interrupt();
			instance.mythread.join();
			instance = null;
		} catch (InterruptedException e) {
			LOG.warn("ViewQueue shutdown was interrupted", e);
		}
	}

	/**
	 * The counter is static and synchronized, so numbers stay unique across threads and also
	 * across a shutdown and re-creation; the first job gets 1.
	 */
	private static synchronized int nextJobCount() {
		jobCount++;
		return jobCount;
	}

	public ViewQueryJob getJob(int jobNum) {
		return queries.get(jobNum);
	}

	private void putViewQuery(int jobNum, ViewQueryJob vq) {
		queries.put(jobNum, vq);
	}

	public int getJobCount() {
		return queries.size();
	}

	/**
	 * The job receives its number in start before it is put in the map. merge puts 1 for a session
	 * seen for the first time and adds 1 otherwise.
	 */
	public ViewQueryJob addJobWithTypedParams(OperationContext context, String httpSessionId, IViewDataCommand request, MetaView view, int fetchSize, int rownum, boolean fromMethod, boolean refreshAfterMethod, boolean isNeedLogQuery) {
		ViewQuery viewQuery = new ViewQuery(request, view, fetchSize);
		ViewQueryJob vq = new ViewQueryJob(viewQuery, context, httpSessionId, refreshAfterMethod, isNeedLogQuery, rownum, fromMethod);
		vq.start(nextJobCount());
		sessionJobs.merge(httpSessionId, 1, Integer::sum);
		putViewQuery(vq.getJobNum(), vq);

		LOG.debug("Add job #" + vq.getJobNum() + " in session " + httpSessionId + ", isFromMethod=" + fromMethod);

		return vq;
	}

	/**
	 * Because && binds tighter than ||, the unbounded wait applies when a long transaction is
	 * active, or when isLongSession is set and the method stack is not empty. Otherwise the method
	 * waits up to 3 seconds. A job still running after that is marked failed and stays registered,
	 * so the monitor thread kills it later. A job is revoked and removed only once it has
	 * finished.
	 */
	public void cancelJob(int jobNum, boolean isLongSession) throws Exception {
		ViewQueryJob vq = getJob(jobNum);
		if (vq == null) {
			return;
		}
		vq.cancel();
		LOG.debug("wait finish job #" + jobNum);

		if (vq.getContext().hasLongTransactionActive() || isLongSession && !MethodStack.get().isEmpty()) {// Длинная сессия, ждем пока закончится джоб
			vq.waitFinished(0);
		} else {
			if (!vq.isFinished()) {
				vq.waitFinished(3); // ждем еще 3 сек.
			}
			if (!vq.isFinished()) {
				vq.fail(true); // отметить джоб как failed
				return;
			}
		}
		LOG.debug("job #" + jobNum + " finished");
		removeJob(jobNum);
	}

	/**
	 * A null session id matches every job. Each match is cancelled and marked failed. Exceptions
	 * from fail are swallowed so that the remaining jobs are still processed. The jobs are left in
	 * the map.
	 */
	protected void cancelSessionJobs(String httpSessionId) throws SQLException {
		queries.keySet().stream()
				.map(this::getJob)
				.filter(vq -> vq != null && (httpSessionId == null || httpSessionId.equals(vq.getHttpSessionId())))
				.forEach(vq -> {
					vq.cancel();
					try {
						vq.fail(false);
					} catch (Exception ignored) {}
				});
	}

	protected void cancelAllJobs() throws SQLException {
		cancelSessionJobs(null);
	}

	// Снимаем джоб с очереди и уменьшаем счетчик джобов сессии
	public void removeJob(ViewQueryJob vq) {
		LOG.debug("Remove job #" + vq.getJobNum() + " from queue in session " + vq.getHttpSessionId());
		queries.remove(vq.getJobNum());
		// Returning null from computeIfPresent deletes the entry: a count of 2 becomes 1, while a
		// count of 1 removes the session, so isSessionActive then returns false.
		sessionJobs.computeIfPresent(vq.getHttpSessionId(), (k, v) -> v > 1 ? v - 1 : null);
	}

	// Есть ли активные фоновые страницы в сессии.
	public boolean isSessionActive(String httpSessionId) {
		Integer sessJobCount = sessionJobs.get(httpSessionId);
		if (sessJobCount != null && sessJobCount > 0)
			return true;
		else
			return false;
	}

	/**
	 * The job's context is revoked before the job leaves the registry; an unknown number is only
	 * logged.
	 */
	public void removeJob(int jobNum) {
		LOG.debug("try removeViewQueryJob for job #" + jobNum);
		ViewQueryJob vq = getJob(jobNum);
		if (vq != null) {
			//впарываем revoke
			vq.revokeContext();
			LOG.debug("try remove job #" + jobNum);
			// Без всяких check-ов удаляем
			removeJob(vq);
		} else {
			LOG.debug("removeViewQueryJob: ViewQuery object for job #" + jobNum + " is null !!!");
		}
	}

	public void run() {
		while (!Thread.interrupted()) {
			try {
				// The counter is reset on every pass, so the heavy-job limit applies per pass, in
				// the map's iteration order.
				int heavyExecutedCount = 0; // количество запущенных тяжелых запросов.
				// for each job
				for (ViewQueryJob vq : get().getViewQueryJobs()) {
					long currTime = System.currentTimeMillis();
					if (vq == null) {
						continue;
					}
					// The waiting flag makes kill run once, and only after the failed job has
					// finished; until then it is skipped on each pass.
					if (vq.isFailed()) {
						if (vq.isFinished() && !vq.isWaiting()) {
							vq.setWaiting(true);
							vq.kill();
						}
						continue;
					}
					// The runtime stays 0 while no start time has been set, so such a job cannot
					// qualify as heavy by time.
					long runTimeSec = 0;
					if (vq.getQueryStartTime() > 0) {
						runTimeSec = (currTime - vq.getQueryStartTime()) / 1000;
					}
					long pingTimeSec = (currTime - vq.getLastPingTime()) / 1000;
					// Убираем задачи с очереди если не пришел пинг клиента
					if (pingTimeSec > viewPingTimeout * viewPingLives) {
						// getObjectsResult sets this flag before output starts, so a slow download
						// is not cut off by the ping check.
						if (vq.isResultInProcess()) {
							// если идет вывод, то игнорим пинг попробуем снять вместе со статусом.
							LOG.warn("Job #" + vq.getJobNum() + ": Output to client in progress. Ping timeout ignored.");
						} else if (!vq.isWaiting()) {
							LOG.warn("PingTimeOutJob #" + vq.getJobNum() + ", currTime=" + currTime + ", lastPingTime=" + vq.getLastPingTime() + ", liveTimeOut=" + viewPingTimeout * viewPingLives);
							vq.setWaiting(true);
							vq.killTimeOutJob();
						}
						continue;
					}
					if (vq.isFinished()) {
						continue;
					}
					// пометим запрос тяжелым если
					// условие 1. запрос из метода и ROWNUM >= viewHeavyRows или
					// условие 2. Время расчета БД >= viewHeavyTime
					boolean heavy = vq.isHeavyQuery();
					// For example, a job with a runtime of 12 seconds against a limit of 10
					// becomes heavy. A method job with rownum 1000 against a limit of 1000 also
					// becomes heavy, but it is skipped just below.
					if ((vq.isFromMethod() && (vq.getRownum() >= viewHeavyRows)) || runTimeSec >= viewHeavyTime)
						heavy = true;
					// если тяжелый
					if (heavy) {
						// Из методов мы такие не бьем
						if (vq.isFromMethod()) {
							LOG.debug("Job #" + vq.getJobNum() + " is heavy, but isFromMethod=true, processing as not heavy.");
							continue;
						}
						// помечаем
						vq.setHeavyQuery(true);
						// With a limit of 2, the first two running heavy jobs get finalize true. A
						// third makes the count 3, which exceeds 2, so it gets finalize false and
						// its query is cancelled. A heavy job that is not running is admitted only
						// while the count is below the limit.
						if (vq.isInProcess()) {
							heavyExecutedCount++;
							// Если по ходу выяснилось, что он тяжелый, при превышении лимита отменяем
							if (heavyExecutedCount > viewJobLimit) {
								vq.setFinalize(false);
								vq.cancelQuery();
								LOG.debug("heavy Job #" + vq.getJobNum() + " canceling for waiting!");
							} else {
								vq.setFinalize(true);
							}
						} else {
							if (heavyExecutedCount < viewJobLimit) {
								heavyExecutedCount++;
								vq.setFinalize(true);
								LOG.debug("heavy Job #" + vq.getJobNum() + " executed!");
							}
						}
					}
				}
				// Interruption during the sleep ends the loop. Any other Throwable is logged and
				// the loop goes on.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				break;
			} catch (Throwable t) {
				LOG.error("Error in ViewQueue thread!", t);
			}
		}
	}

	/**
	 * Получаем настройку и конвертим ее в int
	 *
	 * @param settingName       параметр настройки
	 * @param defaultSettingNum значение настройки по умолчанию
	 * @return int настройки
	 */

	private static int getIntSetting(String settingName, int defaultSettingNum) {
		// A missing or empty value, a value that does not parse, or any error while reading the
		// setting all yield the default.
		try {
			String settingValue = GlobalSettings.get().getContainerSetting(settingName);
			if ((settingValue == null) || settingValue.isEmpty()) {
				return defaultSettingNum;
			} else {
				return Integer.parseInt(settingValue);
			}
		} catch (Exception e) {
			return defaultSettingNum;
		}
	}

	/*
	 * Методы управления очередью (вызываются из сервлета, для тестов)
	 */

	public void setViewPingTimeout(int viewPingTimeout) {
		// run() reads these fields on each pass, so a new value applies from the next check.
		this.viewPingTimeout = viewPingTimeout;
	}

	public int getViewPingTimeout() {
		return viewPingTimeout;
	}

	public void setViewHeavyRows(int viewHeavyRows) {
		this.viewHeavyRows = viewHeavyRows;
	}

	public int getViewHeavyRows() {
		return viewHeavyRows;
	}

	public void setViewJobLimit(int viewJobLimit) {
		this.viewJobLimit = viewJobLimit;
	}

	public int getViewJobLimit() {
		return viewJobLimit;
	}

	public void setViewPingLives(int viewPingLives) {
		this.viewPingLives = viewPingLives;
	}

	public int getViewPingLives() {
		return viewPingLives;
	}

	// Получим результат запроса для вьюшки

	public List<ViewDataRow> getObjectsResult(int jobNum) throws SQLException {
		LOG.debug("try get objects result for job #" + jobNum);
		// Returns null for an unknown job number.
		ViewQueryJob viewQueryJob = getJob(jobNum);
		if (viewQueryJob == null) {
			return null;
		}

		viewQueryJob.setResultInProcess(true);

		return new ViewOutput(viewQueryJob, this::removeJob).getObjectsResult();
	}

	public void fillResult(int jobNum, Result result) {
		LOG.debug("try to fill result for job #" + jobNum);
		ViewQueryJob viewQueryJob = getJob(jobNum);
		if (viewQueryJob == null) {
			LOG.error("fillResult: ViewQuery object for job #" + jobNum + " is null !!!");
			return;
		}
		// removeJob(ViewQueryJob) is handed to the filler as its callback.
		ViewStatisticsOutput filler = new ViewStatisticsOutput(result, viewQueryJob, this::removeJob);
		filler.fillData();
	}

	public StreamingOutput getStreamResult(int jobNum, StandaloneResponse response, Providers providers) throws IOException, SQLException {
		LOG.debug("try get stream result for job #" + jobNum);
		ViewQueryJob viewQueryJob = getJob(jobNum);
		if (viewQueryJob == null) {
			LOG.error("getStreamResult: ViewQuery object for job #" + jobNum + " is null !!!");
			return null;
		}
		// Returns null for an unknown job number; otherwise it returns the streaming object, which
		// is given removeJob as its callback.
		return new ViewXmlStreamingOutput(response, viewQueryJob, providers, this::removeJob);
	}

	public void setViewHeavyTime(int viewHeavyTime) {
		this.viewHeavyTime = viewHeavyTime;
	}

	public int getViewHeavyTime() {
		return viewHeavyTime;
	}

	/**
	 * Creates the queue, and so its monitor thread, when the container starts, and shuts it down
	 * when the container stops.
	 */
	public static class ContainerEventListener implements ContainerInitializedEventListener, ContainerShutdownEventListener {
		@Override
		public void onContainerInitialized(ContainerInitializedEvent event) {
			ViewQueue.get();
		}

		@Override
		public void onContainerShutdown(ContainerShutdownEvent event) {
			ViewQueue.shutdown();
		}
	}

	/**
	 * This is a live view of the map's values; iterating it does not block adds or removals made
	 * at the same time.
	 */
	public Collection<ViewQueryJob> getViewQueryJobs() {
		return queries.values();
	}

	/**
	 * Copies each job into a ViewQueryJobData and returns them as a new list.
	 */
	public Collection<ViewQueryJobData> getViewQyerryJobsData() {
		return getViewQueryJobs().stream().map(ViewQueryJobData::new).collect(Collectors.toList());
	}
}
