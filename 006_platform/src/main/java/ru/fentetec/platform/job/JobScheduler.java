/*
 * Runs a daemon thread that polls the system jobs table and starts each due job in its own
 * JobRunner thread. Each scan cycle first settles the jobs listed in finishedJobs, recording
 * status, run time, failure count and next start under a row lock. It then reloads the candidate
 * list and starts the jobs that pass the state, per-pass, mask and global limits. Shared static
 * counters of active jobs and of active jobs per mask rise when a job starts and fall when its
 * completion is settled. checkAndStartJobMachine loads the settings into static fields before it
 * starts the thread, and shutdown stops the loop and interrupts the pinger and the running jobs.
 */
package ru.fentetec.platform.job;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dynamic.DynamicPLP;
import ru.fentetec.platform.business.runtime.dynamic.DynamicPLPImpl;
import ru.fentetec.platform.business.runtime.exception.LockException;
import ru.fentetec.platform.business.runtime.type.BaseObject;
import ru.fentetec.platform.business.runtime.util.RandomUtils;
import ru.fentetec.platform.core.container.ContainerBootstrap;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.MapBackend;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.dao.UserDataAccess;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.LockMode;
import ru.fentetec.platform.hibernate.SQLDialect;
import ru.fentetec.platform.job.constants.JobSettings;
import ru.fentetec.platform.job.exception.JobRunnerException;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Планировщик запуска служебных заданий.
 * <hr>
 */
public class JobScheduler extends Thread {

	private static ILogger log = Logger.getLogger(JobScheduler.class);

	/**
	 * Список задач на запуск
	 * <hr>
	 */
	List<SystemJobs> lst = null;

	/**
	 * Потоки запущенных задач
	 * <hr>
	 */
	static public Map<Long, JobRunner> runningJobs = new ConcurrentHashMap<Long, JobRunner>();

	/**
	 * Признак запуска процесса задач
	 * <hr>
	 */
	private static boolean running = true;

	/**
	 * Пингач для целей мониторинга
	 * <hr>
	 */
	private static JobPinger pinger = null;

	/**
	 * Имя текущего хоста
	 * <hr>
	 */
	private static String hostName;

	/**
	 * Used by getMaxFailures when the JOBS_MAX_FAILURES setting is absent or null, so by default a
	 * failing job is given up after ten failures unless the job sets its own repeat limit.
	 */
	private static final String DEFAULT_JOBS_MAX_FAILURES = "10";

	/**
	 * Shared by every JobRunner started here, and used by refreshStartTime to evaluate an interval
	 * expression when the database is not Oracle.
	 */
	private DynamicPLPImpl dynamicPLP;

	/**
	 * Максимльная длина поля Z#SYSTEM_JOBS.INFO
	 * <hr>
	 */
	private static final int INFO_MAX_FIELD_LENGTH = 2000;

	/**
	 * Максимльная длина поля Z#SYSTEM_JOBS.INFO при выполнении задания
	 * <hr>
	 */
	private static final int INFO_EXE_FIELD_LENGTH = 1900;

	/**
	 * Module names set at the start of each scan cycle and reset after it; the scheduler name gets
	 * the server number appended, for example Job.Scheduler.2 for server 2.
	 */
	private static final Varchar2 MODULE_SCHEDULER = new Varchar2("Job.Scheduler");
	private static final Varchar2 MODULE_UNKNOWN = new Varchar2("Job.Unknown");

	/**
	 * Кэш текущей ноды
	 * <hr>
	 */
	private int currentNode = -1;

	/**
	 * Текущий сервер
	 * <hr>
	 */
	private static int server = -1;

	/**
	 * Максимальное число ошибок запуска
	 * <hr>
	 */
	private static ru.fentetec.platform.core.runtime.type.Number maxFailures = null;

	/**
	 * Decided on the first runJob call from the current session's SQL dialect; refreshStartTime
	 * reads it to choose between a select from dual and a dynamic PL/Plus evaluation.
	 */
	private static ru.fentetec.platform.core.runtime.type.Boolean executeInOracle = null;

	/**
	 * Максимальное число запускаемых заданий
	 * <hr>
	 */
	private static int maxJobs;
	/**
	 * Raw limit string as loaded from settings or passed to setMaskJobs, for example
	 * REP:50;LIM:100; getMasksJobs returns it, while the parsed limits live in the two maps below.
	 */
	private static String maskJobs = "";
	/**
	 * Cap on jobs started in one processTasks pass; zero or a negative value means no cap.
	 */
	private static int maxRunInOnce = 0;

	/**
	 * Both maps are keyed by mask: restrictMaskJobs holds the configured limit and
	 * restrictActiveMaskJobs the number of running jobs with that mask, and checkMask allows a
	 * masked job only while the second is below the first.
	 */
	private static Map<String, Integer> restrictActiveMaskJobs = new ConcurrentHashMap<String, Integer>();// активные
	private static Map<String, Integer> restrictMaskJobs = new ConcurrentHashMap<String, Integer>(); // ограничения по маскам

	/**
	 * Количество задач запущенных в один проход
	 * <hr>
	 */
	private int runnedInOnce = 0;

	/**
	 * Количество активных задач на данном этапе
	 * <hr>
	 */
	private static Integer countActiveJobs = 0;

	/**
	 * Login the scan loop authenticates as; when it is non-null the connection is asked for light
	 * session initialization instead of none.
	 */
	private static String schedulerUser = "";

	/**
	 * Pause in milliseconds between scan cycles, passed to Thread.sleep.
	 */
	private static int jobScanTimeout;

	/**
	 * Найденые ранее завершённые джобы требующие анализа
	 * <hr>
	 */
	static public Map<SystemJobs, JobInfo> finishedJobs = new ConcurrentHashMap<SystemJobs, JobInfo>();

	/*
	 * Конструктор
	 * <hr>
	 */
	public JobScheduler(int server) {
		// The server number is static, so a later instance overwrites it for getJobServer and for
		// the srv filter in refreshTasks.
		JobScheduler.server = server;
		dynamicPLP = new DynamicPLPImpl();
		setName(JobScheduler.class.getSimpleName());
		// Daemon, so this thread alone does not keep the JVM running.
		setDaemon(true);
	}

	/*
	 * Цикл сканирования
	 * <hr>
	 */
	@Override
	public void run() {
		MapBackend mapBackend = new MapBackend();
		try {
			// Chosen once per thread start; schedulerUser starts as an empty string, so light
			// initialization is used unless the setting yields null.
			InitSessionLevel level = schedulerUser != null ? InitSessionLevel.LIGHT_INITIALIZATION : InitSessionLevel.WITHOUT_INITIALIZATION;
			logging(1,"Job machine started");
			while (true) {
				// shutdown clears running, so the loop ends at the top of the next cycle, after
				// the current sleep.
				if (this.isInterrupted() || !running) {
					return;
				}
				try {
					OperationContext.establish(BusinessDAO.get());
					// The same MapBackend is reused each cycle, so after a successful login the
					// authentication block below is skipped on later passes while the session
					// stays authenticated.
					SessionContext.establish(mapBackend, null);
					if (schedulerUser != null && !SessionContext.get().isAuthenticated()) {
						User user = UserDataAccess.getInstance().getUser(schedulerUser);
						if (user == null) {
							// A missing or unusable scheduler user stops the whole machine; the
							// exception is logged by the catch below and the loop exits when it
							// next checks running.
							shutdown();
							throw new JobRunnerException(String.format("Пользователь %s не найден", schedulerUser));
						}
						try {
							SessionContext.get().authenticate(user);
							SessionContext.get().registerSession(false);
						} catch (Throwable e) {
							shutdown();
							throw new JobRunnerException(String.format("Ошибка при инициализации пользователя %s: %s", schedulerUser, e.getMessage()), e);
						}
					}

					// Обёртка для установки нужного уровня
					ConnectionService.get().setRequiredInitializationLevel(level);

					Packages.nav().setmodule(MODULE_SCHEDULER, MODULE_SCHEDULER.concat("." + server));

					// Completed jobs are settled first, so the active counters they free are
					// already lowered before processTasks compares the counters with the limits.
					procCompletedJobs();

					refreshTasks();

					processTasks();

					Packages.nav().setmodule(MODULE_UNKNOWN, MODULE_UNKNOWN);
				} catch (Throwable t) {
					logging(4,"Job machine error: ", t);
				} finally {
					try {
						OperationContext.revoke();
					} catch (Throwable t) {
						logging(4,"Revoke context error: ", t);
					}
				}
				try {
					// An interrupt during the sleep ends the thread, and the outer finally then
					// logs the user out.
					Thread.sleep(jobScanTimeout);
				} catch (InterruptedException e) {
					return;
				}
			}

		} finally {
			logoutUser(mapBackend);
			logging(4,"Job machine stopped");
		}
	}

	/**
	 * Re-establishes the context on the scheduler's own backend, so the logout applies to the
	 * session the loop authenticated.
	 */
	private void logoutUser(MapBackend mapBackend) {
		try {
			OperationContext.establish(BusinessDAO.get());
			SessionContext.establish(mapBackend, null);
			if (SessionContext.get().isAuthenticated()) {
				SessionContext.get().logout();
			}
		} catch (Throwable t) {
			logging(4,"Job machine error: ", t);
		} finally {
			OperationContext.revoke();
		}
	}

	public void decCountActiveJobs() {
		// The counter is floored at zero, so an extra call cannot push it negative.
		synchronized (JobScheduler.countActiveJobs) {
			if (JobScheduler.countActiveJobs > 0) {
				--JobScheduler.countActiveJobs;
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("Decrease active jobs count by 1 after finish status");
		}
	}

	private ru.fentetec.platform.core.runtime.type.Number getMaxFailures() {
		if (maxFailures == null) {
			// Read only while the cached field is null; every later call reuses the stored number.
			Varchar2 val = stdio.get_setting("JOBS_MAX_FAILURES");
			// сеттинг имеет приоритет над значением по умолчанию
			maxFailures = new ru.fentetec.platform.core.runtime.type.Number((val != null && !val.isNull_booleanValue()) ? val.getValue() : DEFAULT_JOBS_MAX_FAILURES);
		}
		return maxFailures;
	}

	/*
	 * Обработка завершённых задач
	 * <hr>
	 */
	private void procCompletedJobs() {
		try {
			// Each entry maps a job snapshot taken at launch to its run result. Every branch that
			// drops an entry also lowers the active and per-mask counters, but only if an earlier
			// lock failure has not already lowered them, so each launch is released once.
			if (!finishedJobs.isEmpty()) {
				int status = 0;
				logging(2,"Processing completed jobs.");
				Iterator<Map.Entry<SystemJobs, JobInfo>> jobsIter = finishedJobs.entrySet().iterator();
				while (jobsIter.hasNext()) {
					Map.Entry<SystemJobs, JobInfo> entry = jobsIter.next();
					JobInfo jobInfo = entry.getValue();
					SystemJobs finishedJob = entry.getKey();
					try {
						// Reloaded by id so the current row can be compared with the snapshot
						// taken at launch.
						SystemJobs job = OperationContext.get().getDAO().get(SystemJobs.class, finishedJob.getId().getValue().longValue());
						if (job == null) {
							logging(5,"Нет задания с идентификатором: " + finishedJob.getId().getValue().longValue());
							finishedJobs.remove(finishedJob);
							if (!jobInfo.isLockException()) {
								decCountActiveJobs();
								reduceRestActMaskjobs(finishedJob.getMask().getValue());
							}
							continue;
						}
						// processTasks writes a fresh random jobId on every launch, so a null or
						// different jobId means the row no longer belongs to this run; such runs
						// and restated runs are dropped and rolled back without writing results.
						if (finishedJob.getJobId().isNull_booleanValue() || job.getJobId().isNull_booleanValue() || finishedJob.getJobId().getIntValue() != job.getJobId().getIntValue()
								|| jobInfo.isRestatement()) {
							if (!jobInfo.isRestatement()) {
								logging(2,job.getId().toString() + ": Remove job.");
							}
							finishedJobs.remove(finishedJob);
							if (!jobInfo.isLockException()) {
								decCountActiveJobs();
								reduceRestActMaskjobs(finishedJob.getMask().getValue());
							}
							logging(2,job.getId().toString() + "Job not checked.");
							rollbackTransaction();
							continue;
						}

						// Mode 10 locks with UPGRADE_NOWAIT, and the row must still be in state 1
						// (executing); a false result drops the entry without changes.
						if (checkJobAndLock(job, 1, 10)) {
							logging(2,job.getId().toString() + ": Job ID:" + job.getId() + " checked.");
							status = jobInfo.getStatus();
							job.setJobState(new ru.fentetec.platform.core.runtime.type.Number(jobInfo.getStatus()));
							// The added run time is in whole seconds: a start at 10:00:00 and a
							// stop at 10:02:30 give 150, which is added to any previous total.
							job.setStopTime(standard.sysdate());
							// подсчитываем время исполнения
							ru.fentetec.platform.core.runtime.type.Number activeTime = new ru.fentetec.platform.core.runtime.type.Number((job.getStopTime().getValue().getTime() - job.getStartTime().getValue().getTime()) / 1000);
							if (!job.getTotal().isNull_booleanValue()) {
								activeTime = activeTime.add(job.getTotal());
							}
							job.setTotal(activeTime);
							if (status == JobInfo.JOB_FINISHED) { // завершено
								updateFinishedJob(jobInfo, job);

							} else if (status == JobInfo.JOB_FAILED) { // ошибка
								updateFailedJob(jobInfo, job);
							} else {
								if (job.getJobState().isNull_booleanValue()) {
									logging(2,"Статус задания: " + job.getJobState());
								}
								throw new CoreRuntimeException("jobrunner.refreshTasks", -20999, "Статус не определён");
							}
							// Results are committed before the entry is removed, so a commit
							// failure reaches the Throwable branch, which removes the entry anyway
							// and rethrows.
							commitTransaction();
							logging(2,job.getId().toString() + ": commitTransaction.");
							finishedJobs.remove(finishedJob);
							logging(2,job.getId().toString() + ": Remove job.");
							if (!jobInfo.isLockException()) {
								decCountActiveJobs();
								reduceRestActMaskjobs(finishedJob.getMask().getValue());
							}
						} else {
							logging(2,job.getId().toString() + ": Remove job.");
							finishedJobs.remove(finishedJob);
							if (!jobInfo.isLockException()) {
								decCountActiveJobs();
								reduceRestActMaskjobs(finishedJob.getMask().getValue());
							}
							logging(2,job.getId().toString() + "Job not checked.");
							rollbackTransaction();
						}
					} catch (LockException e) {
						// On a lock failure the entry stays in the map and is retried next cycle,
						// but the counters are lowered now and the flag stops them from being
						// lowered again.
						if (!jobInfo.isLockException()) {
							decCountActiveJobs();
							reduceRestActMaskjobs(finishedJob.getMask().getValue());
							logging(4,"Lock exception while finalizing job " + jobInfo.getId());
							jobInfo.setLockException(true);
						}
					} catch (rtl.cannot_lock e) {
						if (!jobInfo.isLockException()) {
							decCountActiveJobs();
							reduceRestActMaskjobs(finishedJob.getMask().getValue());
							logging(4,"Lock exception while finalizing job " + jobInfo.getId());
							jobInfo.setLockException(true);
						}
					} catch (Throwable e) {
						finishedJobs.remove(finishedJob);
						if (!jobInfo.isLockException()) {
							decCountActiveJobs();
							reduceRestActMaskjobs(finishedJob.getMask().getValue());
						}
						logging(4,"Exception while finalizing job " + jobInfo.getId());
						// Rethrowing abandons the remaining entries until the next cycle; the
						// outer catch rolls back.
						throw e;
					}
				}
				logging(2,"Processing jobs completed over.");
			}
		} catch (Throwable t) {
			logging(4,"Refresh tasks error: ", t);
			rollbackTransaction();
		}
	}

	private void updateFailedJob(JobInfo jobInfo, SystemJobs job) {
		// The failure count is raised before finishJobs, so the appended error line starts with
		// the new count.
		ru.fentetec.platform.core.runtime.type.Number failures = new ru.fentetec.platform.core.runtime.type.Number(job.getFailures().getValue().doubleValue() + 1.0);
		job.setFailures(failures);
		finishJobs(job, jobInfo);
		ru.fentetec.platform.core.runtime.type.Number repeatError = job.getRepeatError();
		// A job without its own repeat limit uses the JOBS_MAX_FAILURES value, ten by default.
		if (repeatError.isNull_booleanValue()) {
			repeatError = getMaxFailures();
		}
		// With the default of ten, the tenth failure sets state 4 and the execute flag, which the
		// refreshTasks query excludes, so the job is not picked again.
		if (job.getFailures().getLongValue() >= (long) repeatError.getIntValue()) {
			job.setJobState(new ru.fentetec.platform.core.runtime.type.Number(4)); // finally failed
			job.setExecute(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		} else {
			// переназначить запуск с задержкой 30 секунд на каждую ошибку
			job.setJobState(new ru.fentetec.platform.core.runtime.type.Number(0)); // new
			// failures/2880 of a day is the delay, so after the third failure the next start is 90
			// seconds from now.
			job.setFirstTime(standard.sysdate().add(job.getFailures().divide(2880)));
		}
	}

	private void updateFinishedJob(JobInfo jobInfo, SystemJobs job) {
		ru.fentetec.platform.core.runtime.type.Number success = new ru.fentetec.platform.core.runtime.type.Number(job.getSuccess().getValue().doubleValue() + 1.0);
		job.setSuccess(success);
		// A success resets the failure count, so the retry delay and the give-up limit count only
		// consecutive failures.
		job.setFailures(new ru.fentetec.platform.core.runtime.type.Number(0));
		finishJobs(job, jobInfo);
		// в миллисекундах
		long currentTime = 1000L * (long) (new Date().getTime() * 0.001);
		// currentTime is the wall clock cut to whole seconds, for example 1234567 ms becomes
		// 1234000; when the job has an interval, refreshStartTime evaluates it, and a failed
		// evaluation leaves a null start time.
		refreshStartTime(job, jobInfo);
		// A missing next start, or one before now, would make the job due again at once, so the
		// job is parked in state 6 with the execute flag set instead of being rescheduled.
		if (jobInfo.getStartTime().isNull_booleanValue() || jobInfo.getStartTime().getValue().getTime() < currentTime) {
			// опасность зацикливания - блокируем!
			logging(2,"Block job " + job.getId().getLongValue());
			job.setJobState(new ru.fentetec.platform.core.runtime.type.Number(6)); // блокировка задания из-за опасности зацикливания
			job.setExecute(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		} else {
			job.setFirstTime(jobInfo.getStartTime());
			job.setJobState(new ru.fentetec.platform.core.runtime.type.Number(0)); // new
		}
	}

	/**
	 * Запуск готовых к выполнению задач
	 * <hr>
	 */
	private void processTasks() {
		// The per-pass counter restarts on each call, so maxRunInOnce limits the starts in one
		// scan cycle, not in total.
		runnedInOnce = 0;
		for (SystemJobs job : lst) {
			// The snapshot value is kept before the reload so the lock check can tell whether the
			// row changed since refreshTasks read it.
			Long sn = job.getSumSN$();
			try {
				if (job.getJobState().getIntValue() != 0) {
					continue;
				}
				String maskJobs = job.getMask().getValue();
				// && binds before ||: the job is skipped when a positive per-pass cap is reached
				// or when its mask is not allowed; with maxRunInOnce 5, jobs after the fifth start
				// wait for the next cycle.
				if (runnedInOnce >= maxRunInOnce && maxRunInOnce > 0 || !checkMask(maskJobs)) {
					continue;
				}
				// A maxJobs of -1 turns the global limit off.
				if (maxJobs != -1 && (countActiveJobs >= maxJobs)) {
					logging(2,"Limit active jobs " + maxJobs);
					continue;
				}
				// A job whose computed start time is still in the future is skipped in this cycle.
				JobInfo jobInfo = getJobInfo(job);
				// время следующего запуска
				if (jobInfo.getStartTime().getValue().getTime() > new Date().getTime()) {
					continue;
				}
				job = OperationContext.get().getDAO().get(SystemJobs.class, job.getId().getValue().longValue());
				// Mode 1 takes the synchronized update lock; the job is launched only if its
				// SumSN$ is unchanged and it is still in state 0.
				if (checkJobAndLock(job, sn, 0, 1)) {
					job.setHost(new Varchar2(hostName));
					// The random jobId marks this launch; procCompletedJobs later compares it with
					// the row and accepts results only from the same run.
					job.setJobId(new ru.fentetec.platform.core.runtime.type.Number(RandomUtils.getRandomInt()));
					job.setJobState(new ru.fentetec.platform.core.runtime.type.Number(1)); // executing
					jobInfo.setStatus(JobInfo.JOB_STARTED);

					// The old history is cut to 1900 characters by dropping whole leading lines,
					// and the new running line is appended after it.
					Varchar2 infoText = new Varchar2(job.getInfo().getValue());
					job.setInfo(new Varchar2("Хост [" + hostName + "] Выполняется ...\n"));

					shiftInfo(infoText, new ru.fentetec.platform.core.runtime.type.Number(INFO_EXE_FIELD_LENGTH));
					job.setInfo(infoText.concat(job.getInfo()));
					job.setStartTime(standard.sysdate());
					jobInfo.setStartTime(job.getStartTime());
					job.setStopTime(null);

					// Committed before the thread starts, so the row already shows state 1 and the
					// host while the job runs.
					commitTransaction();
					logging(2,job.getId().toString() + ": commitTransaction.");
					if (job == null && job.isNull_booleanValue()) {
						continue;
					}
					runJob(job, jobInfo, maskJobs);
				} else {
					rollbackTransaction();
					logging(2,"Job " + job.getId() + " cannot be locked.");
				}
			} catch (Throwable t) {
				logging(4,"processTasks error: ", t);
				rollbackTransaction();
			}
		}

	}

	/**
	 * Locks the row first: mode 1 uses the synchronized update lock and any other mode uses
	 * UPGRADE_NOWAIT. This overload also requires the SumSN$ value to match the one read earlier.
	 */
	private boolean checkJobAndLock(SystemJobs job, Long sn, int state, int mode) {
		if (mode != 1) {
			job.lock$(LockMode.UPGRADE_NOWAIT, true);
		} else {
			((BaseObject) job).lockForUpdateSynchronized(true);
		}

		logging(2,job.getId().toString() + ": Job lock$");
		if (!(sn.equals(job.getSumSN$())) || (job.getJobState().getIntValue() != state)) {
			return false;
		}
		return true;
	}

	/**
	 * Uses the same lock as the overload above but checks only the state, because the completion
	 * path has no earlier SumSN$ to compare.
	 */
	private boolean checkJobAndLock(SystemJobs job, int state, int mode) throws Exception {
		if (mode != 1) {
			job.lock$(LockMode.UPGRADE_NOWAIT, true);
		} else {
			((BaseObject) job).lockForUpdateSynchronized(true);
		}

		if (job.getJobState().getIntValue() != state) {
			return false;
		}
		return true;
	}

	private void runJob(SystemJobs job, JobInfo jobInfo, String maskJobs) {
		// The global count rises for every launch and the per-mask count only for masks listed in
		// the limits, matching reduceRestActMaskjobs and checkMask.
		synchronized (JobScheduler.countActiveJobs) {
			JobScheduler.countActiveJobs++;
			// инкрементирум кол-во запущенных задан в разрезе маски
			if (maskJobs != null && !maskJobs.isEmpty() && restrictMaskJobs.containsKey(maskJobs)) {
				incrRestActMaskjobs(maskJobs);
			}
		}
		// рассчитываем предельное время активности задания
		refreshActiveTime(job, jobInfo);
		if (executeInOracle == null) {
			executeInOracle = new ru.fentetec.platform.core.runtime.type.Boolean(OperationContext.get().getCurrentSession().getSQLDialect().getDatabase() == SQLDialect.Database.ORACLE);
		}

		runnedInOnce++;
		// Registered by the runner's id before it starts, so shutdown can interrupt it.
		JobRunner jr = new JobRunner(job, jobInfo, dynamicPLP);
		runningJobs.put(jr.getId(), jr);
		jr.start();
	}

	/**
	 * Builds a run record from the job id, its first time and JOB_IDLE; when the job has an
	 * interval but no first time, and the record's error text is empty, the start time becomes one
	 * day after now.
	 */
	private JobInfo getJobInfo(SystemJobs job) {
		JobInfo info = new JobInfo(job.getId(), job.getFirstTime(), JobInfo.JOB_IDLE);
		if ((info.getStatus() == JobInfo.JOB_FINISHED || info.getStatus() == JobInfo.JOB_IDLE) && info.getLastErr() != null && info.getLastErr().isEmpty()
				&& (job.getFirstTime() == null || job.getFirstTime().isNull_booleanValue()) && job.getInterval() != null && !job.getInterval().isNull_booleanValue()) {
			// дата следующего запуска (если ее не задано)
			ru.fentetec.platform.core.runtime.type.Date time = standard.sysdate().add(1);
			info.setStartTime(time);
			if (log.isDebugEnabled()) {
				log.debug("refresh next preriod for job: " + job.getName() + " " + time.toString());
			}
		}
		return info;
	}

	/*
	 * Обновление списка задачь
	 */
	private void refreshTasks() {
		try {
			// Selects jobs in state 0 and queue 3 whose execute flag is unset, whose node is null,
			// this instance or 0, and whose server is null, this one or not positive, ordered by
			// earliest first time.
			lst = BusinessDAO.get()
					.createQuery(
							"from ru.fentetec.platform.business.orm.SystemJobs where jobState = 0 and queue = 3 "
									+ "and coalesce(execute, '0') = '0' and (coalesce(node, :n) = :n or node = 0) and (coalesce(srv, :s) = :s or srv <= 0) order by firstTime ASC").setParameter("n", java.math.BigDecimal.valueOf(this.getCurrentNode()))
					.setParameter("s", java.math.BigDecimal.valueOf(server)).setCacheable(false).list();
		} catch (Throwable t) {
			log.error("Refresh tasks error: ", t);
			rollbackTransaction();
		}
	}

	private void finishJobs(SystemJobs job, JobInfo jobInfo) {
		// instr with -1 searches from the end, so only the last running line and the text after it
		// are cut; when the text starts with that line, the history becomes null.
		Varchar2 infoText = new Varchar2(job.getInfo().getValue());
		// лишние строки выбрасываем
		ru.fentetec.platform.core.runtime.type.Number pos = standard.instr(new Varchar2(infoText), new Varchar2("Выполняется ..."), new ru.fentetec.platform.core.runtime.type.Number(-1));
		if (pos.gt(1).booleanValue()) {
			infoText.assign(standard.substr(new Varchar2(infoText), new ru.fentetec.platform.core.runtime.type.Number(1), pos.subtract(1)));
		} else if (pos.eq(1).booleanValue()) {
			infoText.assign(Null.toVarchar2());
		}
		// The limit is applied with the current info length added, so the history is trimmed until
		// the history plus that length fits in 2000 characters.
		shiftInfo(infoText, new ru.fentetec.platform.core.runtime.type.Number(INFO_MAX_FIELD_LENGTH), job.getInfo().length());

		if (jobInfo.getStatus() == JobInfo.JOB_FAILED) { // ошибка
			// The failure line holds the failure count, the current date and at most 1000
			// characters of the error text.
			job.setInfo(infoText.concat(new Varchar2(job.getFailures() + ". " + standard.sysdate().toVarchar2().toString() + "." 
					+ standard.substr(new Varchar2(jobInfo.getLastErr()), new ru.fentetec.platform.core.runtime.type.Number(1), new ru.fentetec.platform.core.runtime.type.Number(1000)) + ru.fentetec.platform.business.runtime.core.rtl.nl$)));
		} else if (jobInfo.getStatus() == JobInfo.JOB_FINISHED) { // выполнено
			job.setInfo(infoText.concat(new Varchar2("Запущено " + job.getStartTime().toString() + ". " + "Выполнено" + " " + standard.sysdate().toVarchar2().toString() + ". " + ru.fentetec.platform.business.runtime.core.rtl.nl$)));
		}
	}

	private void commitTransaction() {
		OperationContext.get().commitTransaction();
	}

	/**
	 * Rollback errors are only logged, so callers that are already inside a catch block are not
	 * interrupted.
	 */
	private void rollbackTransaction() {
		try {
			OperationContext.get().rollbackTransaction();
		} catch (Throwable t) {
			log.error("Rollback transaction error: ", t);
		}
	}

	private void refreshStartTime(SystemJobs job, JobInfo info) {
		if (job.getInterval() != null && !job.getInterval().isNull_booleanValue()) {
			refreshStartTime(job, info, job.getInterval().getValue());
		}
	}

	/**
	 * The interval is expression text. On Oracle it runs as a select from dual; otherwise it is
	 * compiled as a dynamic PL/Plus assignment to Result of type D and executed. On any error the
	 * start time stays null.
	 */
	private void refreshStartTime(SystemJobs job, JobInfo info, String interval) {
		ru.fentetec.platform.core.runtime.type.Date time = Null.toDate();
		if (executeInOracle.booleanValue()) {
			CallableStatement cs = null;
			try {
				Connection c = OperationContext.get().getCurrentConnection();
				cs = c.prepareCall("select " + interval + " from dual");
				ResultSet rs = cs.executeQuery();
				rs.next();
				time = new ru.fentetec.platform.core.runtime.type.Date(rs.getTimestamp(1));
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
			} finally {
				JDBCUtil.closeQuietly(cs);
			}
		} else {
			// попытка рассчитать время следующего запуска через динамический PL/Plus
			try {
				DynamicPLP d_plp = dynamicPLP.get_dplp(new Varchar2("Result := " + interval + ";"), "D");
				if (d_plp != null) {
					time = d_plp.EXECUTE_AND_FETCH_DATE(null, null);
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}
		info.setStartTime(time);
		if (log.isDebugEnabled()) {
			log.debug("refresh next preriod for job: " + job.getName() + " " + time.toString());
		}
	}

	/**
	 * Runs the job machine only when the job settings are initialized, the jobs table has the
	 * jobId and mask columns, and the lowercased full host name is in the configured machine list;
	 * the pinger starts in every case.
	 */
	static public void checkAndStartJobMachine() {
		log.info("Check and start job machine...");
		// The flag stays false until the scheduler thread has been started below.
		GlobalSettings.setJobSetting("job.run", "false");
		boolean checkJobs = JobSettings.isInitialized();
		if (checkJobs && checkFormatJobTable()) {

			List<String> hostNames = JobSettings.getJobMachines();
			if (log.isInfoEnabled()) {
				log.info("host names from settings: " + hostNames);
			}
			hostName = ContainerBootstrap.getFullHostName();
			if (log.isInfoEnabled()) {
				log.info("host name: " + hostName);
			}
			if (hostNames.contains(hostName.toLowerCase())) {
				log.info("Job machine starting...");
				JobScheduler runner = new JobScheduler(JobSettings.getJobServer());
				// The static limits are loaded after construction but before start, so the first
				// cycle already sees them.
				maskJobs = JobSettings.getJobMaskTasks();
				maxJobs = JobSettings.getMaxTasks();
				maxRunInOnce = JobSettings.getMaxRunInOnce();
				schedulerUser = JobSettings.getJobSchedulerUser();
				jobScanTimeout = JobSettings.getJobScanTimeout();
				initMaskJobs(maskJobs);
				runner.start();
				GlobalSettings.setJobSetting("job.run", "true");
			} else if (log.isInfoEnabled()) {
				log.info("Check and start job machine..." + " not started, cause " + "'" + hostName + "' is not in list " + hostNames);
			}
		} else if (log.isInfoEnabled()) {
			log.info("Job machine not started.");
		}

		if (log.isInfoEnabled()) {
			log.info("Job Pinger starting...");
		}
		pinger = new JobPinger();
		pinger.start();
	}

	static private boolean checkFormatJobTable() {
		Statement stmt = null;
		try {
			OperationContext.establish(BusinessDAO.get());
			SessionContext.establishLocal();
			ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
			// Selecting jobId and mask with at most one row fails when either column is missing,
			// and that failure is the format check.
			BusinessDAO.get().createQuery("select jobId, mask from ru.fentetec.platform.business.orm.SystemJobs").setMaxResults(1).uniqueResult();
			return true;
		} catch (Exception ex) {
			log.error("Format of table Z#SYSTEM_JOBS incorrect. Check or install Jobs73.mdb from version TYA 7.4.9.4");
			ex.printStackTrace();
			return false;
		} finally {
			JDBCUtil.closeQuietly(stmt);
			OperationContext.revoke();
		}
	}

	/**
	 * Проверка маски на разрешение запуска
	 * 
	 * @param jobMask маска задания
	 * @return true, если запуск разрешён
	 */
	private boolean checkMask(String jobMask) {
		// An empty mask is refused only when run-only-mask mode is on and masks are configured;
		// otherwise it always runs.
		if (jobMask == null || jobMask.isEmpty()) { // пустая маска
			if (JobSettings.isRunOnlyMaskEnabled() && !JobSettings.getJobMaskTasks().isEmpty()) {
				return false;
			} else {
				return true;
			}
		}

		// A non-empty mask is refused in run-only-mask mode when no masks are configured.
		// Otherwise it is allowed only if it is listed and below its limit: with REP:50 and 50 REP
		// jobs active, further REP jobs wait.
		if (JobSettings.isRunOnlyMaskEnabled() && JobSettings.getJobMaskTasks().isEmpty()) {
			return false;
		} else if (restrictMaskJobs.containsKey(jobMask)) {
			if (restrictActiveMaskJobs.get(jobMask) < restrictMaskJobs.get(jobMask)) {
				return true;
			}
		}
		return false;
	}

	private void reduceRestActMaskjobs(String jobMask) {
		// Only listed masks are counted, as in runJob.
		if (jobMask != null && !jobMask.isEmpty() && restrictMaskJobs.containsKey(jobMask)) {
			Integer curVal = new Integer(restrictActiveMaskJobs.get(jobMask) - 1);
			restrictActiveMaskJobs.put(jobMask, curVal);
		}
	}

	/**
	 * Инициализация ограничения на выполняемые задания по маскам
	 * образец для параметра maskJobs: REP:50;LIM:100
	 * 
	 * @param maskJobs строка ограничений вида МАСКА:ЛИМИТ через ";"
	 */
	private static synchronized void initMaskJobs(String maskJobs) {
		// For REP:50;LIM:100 the limits become REP 50 and LIM 100, with both active counts set to
		// zero; parts without a colon are skipped, and a non-numeric limit throws
		// NumberFormatException.
		String[] js = maskJobs.split(";");
		for (String strJS : js) {
			if (strJS.contains(":") == true) {
				String[] tmp = strJS.split(":");
				restrictMaskJobs.put(tmp[0], new Integer(tmp[1]));
				restrictActiveMaskJobs.put(tmp[0], 0);
			}
		}
	}

	private synchronized void incrRestActMaskjobs(String jobMask) {
		Integer curVal = new Integer(restrictActiveMaskJobs.get(jobMask) + 1);
		restrictActiveMaskJobs.put(jobMask, curVal);
	}

	private void shiftInfo(Varchar2 infoText, ru.fentetec.platform.core.runtime.type.Number length, ru.fentetec.platform.core.runtime.type.Number additive) {
		ru.fentetec.platform.core.runtime.type.Number pos = Null.toNumber();
		// Drops the text up to and including the first line feed until the length plus additive
		// fits the limit, and clears the whole text when no line feed remains; 2100 characters
		// with limit 2000 and additive 0 lose leading lines until 2000 or fewer remain.
		while (infoText.length().add(additive).gt(length).booleanValue()) {
			pos.assign(standard.instr(infoText, ru.fentetec.platform.business.runtime.core.rtl.lf$));
			if (pos.gt(0).booleanValue()) {
				infoText.assign(standard.substr(infoText, pos.add(1)));
			} else {
				infoText.assign(Null.toVarchar2());
			}
		}
	}

	private void shiftInfo(Varchar2 info, ru.fentetec.platform.core.runtime.type.Number length) {
		shiftInfo(info, length, new ru.fentetec.platform.core.runtime.type.Number(0));
	}

	private int getCurrentNode() throws SQLException {
		// Read once from the session's INSTANCE value and cached; a non-numeric value throws
		// NumberFormatException.
		if (this.currentNode < 0) {
			String instance = SessionContext.get().getUserEnvContextItem("INSTANCE");
			currentNode = Integer.parseInt(instance);
		}
		return this.currentNode;
	}

	private void refreshActiveTime(SystemJobs job, JobInfo info) {
		// Only values above 4 set a deadline, and an existing deadline is kept.
		ru.fentetec.platform.core.runtime.type.Number activeTime = job.getActiveTime();
		if (info.getActiveTime().isNull_booleanValue() && activeTime.gt(4).booleanValue()) {
			// предельное время активности
			ru.fentetec.platform.core.runtime.type.Date time = standard.sysdate().add(activeTime.divide(1440));
			// Dividing by 1440 treats the value as minutes, so 30 gives a deadline 30 minutes from
			// now.
			info.setActiveTime(time);
			if (log.isDebugEnabled()) {
				log.debug("refresh active time for job: " + job.getName() + " " + info.getActiveTime().toString());
			}
		}
	}

	/**
	 * Установка параметров механизма ограничений одновременной работы нескольких заданий
	 * 
	 * @param jobsMask строка ограничений вида МАСКА:ЛИМИТ через ";"
	 */
	public static void setMaskJobs(String jobsMask) {
		JobScheduler.maskJobs = jobsMask;
		String[] js = jobsMask.split(";");
		for (String strJS : js) {
			if (strJS.contains(":") == true) {
				String[] tmp = strJS.split(":");
				restrictMaskJobs.put(tmp[0], new Integer(tmp[1]));
				// Unlike initMaskJobs, existing active counts are kept, so jobs already running
				// under a mask still count against the new limit.
				Integer tCnt = restrictActiveMaskJobs.get(tmp[0]);
				restrictActiveMaskJobs.put(tmp[0], (tCnt != null) ? tCnt : 0);
			}
		}
	}

	/**
	 * Levels: 1 is info, 2 debug, 3 trace and 4 error; any other value logs nothing.
	 */
	private void logging(int level, String message, Throwable t) {
		switch (level) {
		case 1:
			log.info(message);
			break;
		case 2:
			if (log.isDebugEnabled()) {
				log.debug(message, t);
			}
			break;
		case 3:
			if (log.isTraceEnabled()) {
				log.trace(message, t);
			}
			break;
		case 4:
			log.error(message, t);
			break;
		}
	}

	/**
	 * Same mapping as the overload above, plus level 5 for warn.
	 */
	private void logging(int level, String message) {
		switch (level) {
		case 1:
			log.info(message);
			break;
		case 2:
			if (log.isDebugEnabled()) {
				log.debug(message);
			}
			break;
		case 3:
			if (log.isTraceEnabled()) {
				log.trace(message);
			}
			break;
		case 4:
			log.error(message);
			break;
		case 5:
			log.warn(message);
			break;
		}
	}

	public static int getJobServer() {
		return server;
	}

	public static String getJobmachine() {
		return hostName;
	}

	public static int getActiveJobs() {
		return countActiveJobs;
	}

	public static String getMasksJobs() {
		return maskJobs;
	}

	public static int getMaxRunInOnce() {
		return maxRunInOnce;
	}

	public static void setMaxRunInOnce(int mrio) {
		maxRunInOnce = mrio;
	}

	public static int getMaxJobs() {
		return maxJobs;
	}

	public static void setMaxjobs(int mj) {
		maxJobs = mj;
	}

	/**
	 * Does not interrupt the scheduler thread itself; the loop sees that running is false on its
	 * next pass, and the interrupted runners stay in runningJobs.
	 */
	public static void shutdown() {
		log.info("Shutdown JobScheduler");
		running = false;
		if (pinger != null) {
			pinger.interrupt();
			log.info(JobPinger.class.getName() + " job stopped");
		}
		for (JobRunner job : runningJobs.values()) {
			job.interrupt();
			log.info(job.getName() + " job stopped");
		}
		GlobalSettings.setJobSetting("job.run", "false");
	}
}
