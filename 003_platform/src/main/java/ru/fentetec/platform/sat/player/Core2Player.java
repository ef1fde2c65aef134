/*
 * Plays back a stored test scenario (Scripts) on the platform and records its results through
 * slib. runTest calls pass() getRepeats() times, and lastRun is true only for the final pass. Each
 * pass can register a test session, locks the scenario, runs every unit and action through the
 * ActionRunner, always unlocks in finally, then has slib check the results. Instance fields such
 * as testUID, lastRun, success and the do* flags carry decisions from pass into runScript,
 * runAction and the ActionStatManager implementations, which time or SQL-trace single actions.
 * deinit later reads success and testUID to commit, roll back, restore or clean up.
 */
package ru.fentetec.platform.sat.player;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.util.List;

import net.sf.ehcache.config.CacheConfiguration;

import ru.fentetec.ibso.sqltrace.SqlTraceElement;
import ru.fentetec.ibso.sqltrace.SqlTracer;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.exception.LockObjectException;
import ru.fentetec.platform.business.runtime.lock.LockManager;
import ru.fentetec.platform.core.container.ProcedureBlock;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.dao.TransactionWarningException;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.DateInterval;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.hibernate.StatisticsService;
import ru.fentetec.platform.sat.ScriptsCommitMode;
import ru.fentetec.platform.sat.player.api.Action;
import ru.fentetec.platform.sat.player.api.ActionRunner;
import ru.fentetec.platform.sat.player.api.Parameter;
import ru.fentetec.platform.sat.player.api.grid.GridEvent;
import ru.fentetec.platform.sat.player.config.Settings;
import ru.fentetec.platform.sat.player.dao.JUnitDAO;
import ru.fentetec.platform.sat.player.exception.MethodTestErrorExpectedException;
import ru.fentetec.platform.sat.player.exception.MethodTestStopException;
import ru.fentetec.platform.sat.player.orm.ScActions;
import ru.fentetec.platform.sat.player.orm.ScCpTune;
import ru.fentetec.platform.sat.player.orm.ScGridSets;
import ru.fentetec.platform.sat.player.orm.ScParamsNorm;
import ru.fentetec.platform.sat.player.orm.ScUnit;
import ru.fentetec.platform.sat.player.orm.Scripts;
import ru.fentetec.platform.sat.player.performance.PerformanceVerifier;
import ru.fentetec.platform.sat.player.util.ThreadHelper;
import ru.fentetec.platform.sat.player.util.dao;
import ru.fentetec.platform.sat.player.util.slib;

public class Core2Player extends Player {
    /**
     * Each setting is read once, when the class loads, from the shared Settings; a numeric setting
     * defaults to 0 when absent.
     */
    public static final boolean test_pipes_read = Settings.get().isSettingEnabled("test.pipes.read");

    /**
     * When 0, SQL statistics are handled per pass (see pass). When positive, on the last run only
     * the action whose numAbs equals this number is traced, by the stat managers.
     */
    public static final int test_sql_trace_action_num = Settings.get().getSettingInt("test.sql.trace.action.num", 0);

    /**
     * Warming runs repeat a checked action with no measurement. runActionPerformanceCheck runs
     * warming + checking + 1 times in total.
     */
    public static final int test_performance_warming_repeats = Settings.get().getSettingInt("test.performance.warming-repeats", 0);

    /**
     * A positive value is the only thing that enables performance checking. It is also the number
     * of measured runs that PreformanceActionStatManager averages over.
     */
    public static final int test_performance_checking_repeats = Settings.get().getSettingInt("test.performance.checking-repeats", 0);

    /**
     * Список действий для проверки производительности, каждое в виде "|[TESTID].[NUMABS]|"
     */
    public static final String test_performance_checking_actions = Settings.get().getSetting("test.performance.checking-actions");

    /**
     * Read only in PreformanceActionStatManager.beginStat, so the pool is flushed before each
     * measured run but not before warming or traced runs.
     */
    public static final boolean test_performance_flush_shared_pool = Settings.get().isSettingEnabled("test.performance.flush-shared-pool");

    /**
     * When enabled, results are still saved but PerformanceVerifier.verify is skipped.
     */
    public static final boolean test_performance_do_not_verify = Settings.get().isSettingEnabled("test.performance.do-not-verify");

    /**
     * Время жизни кэшей уже увеличено
     */
    private static boolean cacheTimeIncreased = false;

    /**
     * Static and looked up once, so every player shares it. pass and the performance manager clear
     * it and call output around the code they measure.
     */
    protected static StatisticsService statistics = ServiceUtils.lookup(StatisticsService.class);

    /**
     * Stays null on a pass that creates no test session. In that case runAction turns any action
     * error into MethodTestStopException, and pass skips saving and reports "1".
     */
    Number testUID = Null.toNumber();
    Varchar2 sess_id = Null.toVarchar2();
    Number test_id = Null.toNumber();
    Number repl_id = Null.toNumber();
    /**
     * Starts true and is reassigned by runTest before each pass, so a player whose pass() is
     * called directly behaves as if on its last run.
     */
    boolean lastRun = true;
    /**
     * Cleared when a pass fails with an unexpected exception. deinit then forces a restore after a
     * commit.
     */
    boolean success = true;
    /**
     * This flag and the two below are set only inside pass when lastRun is true. Code outside pass
     * never sets them.
     */
    boolean doStatAction = false;
    boolean doPerformanceCheck = false;
    int doSqlTraceActionNum = 0;
    private ActionRunner actionRunner = ActionRunner.Factory.impl();


    /**
     * All three constructors only delegate to Player.
     */
    public Core2Player(String testId) {
        super(testId);
    }

    public Core2Player(Scripts scripts) {
        super(scripts);
    }

    public Core2Player(Scripts s, boolean loadAll) {
        super(s, loadAll);
    }

    @Override
    protected void init() {
        super.init();

        // The runner context is prepared after the base initialisation.
        actionRunner.initContext();
    }

    private static void unlock() {
        // Releases the locks taken by lock(). pass calls it in finally, so a failed run does not
        // leave the scenario locked.
        rtl.lock_clear(Boolean.TRUE);
    }

    private static void lock(Scripts sc, Varchar2 build) throws LockObjectException {
        // The lock is keyed by scenario id and class id, with a readable description. Example: id
        // 42 and build "B1" give "SCRIPT: [42], BUILD:[B1]".
        LockManager.getService().relock(
                sc.getId().toVarchar2(),
                sc.getClassId(),
                Boolean.TRUE,
                Boolean.TRUE,
                new Varchar2("SCRIPT: ").concat("[")
                        .concat(sc.getId().toVarchar2()).concat("]")
                        .concat(", BUILD:[")
                        .concat(build).concat("]"),
                false
        );
    }

    @Override
    protected Varchar2 runTest() {
        Varchar2 res = Null.toVarchar2();

        // Passes are numbered from 1. If getRepeats() is 0 or less, no pass runs and the null
        // result is returned. Otherwise only the last pass's result comes back. Example: with 3
        // repeats, passes 1 and 2 run with lastRun false and pass 3 runs with it true.
        for (int i = 1; i <= getRepeats(); i++) {
            log.debug("ru.fentetec.platform.sat.player " + getSc().getId() + " pass #" + i);

            lastRun = (i == getRepeats());

            res = pass();
            log.debug("ru.fentetec.platform.sat.player " + getSc().getId() + " pass #" + i + " = " + (res.eq("1").booleanValue() ? "SUCCESS" : "FAILED"));
        }
        return res;
    }

    protected Varchar2 pass() {
        Varchar2 res = Null.toVarchar2();

        PlayerSessionContext ctx;
        try {
            // Playback needs a PlayerSessionContext. Any other session context type is reported as
            // not supporting test playback.
            ctx = PlayerSessionContext.class.cast(SessionContext.get());
        } catch (ClassCastException e) {
            throw new RuntimeException("СП не поддерживает воспроизведения теста.");
        }

        // Statistics are cleared only when per-action tracing is off and SQL trace is on. If
        // tracing is limited to the last run, they are cleared only on that run. The same
        // condition at step 11 decides when tracing is switched off.
        if (test_sql_trace_action_num == 0 && isSQLTrace() && !(isSQLTraceLast() && !lastRun)) {
            statistics.clear();
        }

        // Per-action statistics, single-action SQL trace and performance checking are enabled only
        // for the final pass.
        if (lastRun) {
            if (test_sql_run_stat_action) {
                doStatAction = true;
            }

            if (test_sql_trace_action_num > 0 && isSQLTrace()) {
                doSqlTraceActionNum = test_sql_trace_action_num;
            }

            if (test_performance_checking_repeats > 0) {
                doPerformanceCheck = true;
            }
        }

        // With "save only last result" on, earlier passes create no session. testUID then keeps
        // its earlier value, which is null if no earlier pass created one.
        if (!isSaveOnlyLastResult() || lastRun) {
            /*4. Создание тестовго сеанса */
            test_id = getSc().getId();
            getContext();
            sess_id = new Varchar2(PlayerContext.getUserSessionId().toString());
            // The returned testUID identifies this run in every later slib call: errors, timings,
            // queries, result check and cleanup.
            testUID = slib.addTest(test_id.toVarchar2(), getEngineName(), getBuild(), buildId);

            // The replication id is fetched only on API 4.6 or later. It is passed on to
            // sendResultFiles and cleanupSlib.
            if (API("4.6")) {
                repl_id = slib.getReplId();
            }
        }

        /*5. Блокировка сценария*/
        lockScript();

        try {
            /*6. Инициализация глобальной переменной сценария*/
            ctx.startPlay(getSc().isIsCommit().booleanValue() ? ScriptsCommitMode.COMMIT : ScriptsCommitMode.NOT_COMMIT);

            /*7. Преинициализация контекста*/
            resetPlayerContext();
            // The commit flag goes both into the play mode and into the player context, and
            // runAction uses it again per action.
            getContext().setScriptIsCommit(getSc().isIsCommit().booleanValue());

            // Input files exist only for Version 7.1. The finally block removes them even when the
            // script fails.
            if (Version("7.1")) {
                actionRunner.createInputFiles(getSc());
            }

            /*8. выполнение сценария*/
            runScript();

            if (Version("7.1")) {
                actionRunner.sendResultFiles(getContext().getUserSessionId(), testUID, repl_id);
            }
        } catch (MethodTestStopException e) {
            e.printStackTrace();
            getContext().rollbackTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure marks the player unsuccessful. The error is stored as the test
            // result when a session exists, and is then rethrown, so steps 10 to 12 are skipped.
            success = false;
            if (!testUID.isNull_booleanValue()) {
                try {
                    saveResults(testUID, new Varchar2(formatStackTrace(e)));
                } catch (Exception ne) {
                    // If saving fails, the original exception e is logged, not the saving error
                    // ne, so the cause of the test failure is kept.
                    log.error(formatStackTrace(e)); // именно e !!!!!!
                }
            }

            throw new CoreRuntimeException(e);
        } finally {
            // Runs on success and on failure: ends play mode, releases the lock and removes input
            // files.
            ctx.stopPlay();

            unlock();

            if (Version("7.1")) {
                actionRunner.removeInputFiles(getSc());
            }
        }

        /* 10. Вывод статистики SQL Execution*/
        statistics.output();

        /* 11. Выключить SQL trace */
        if (test_sql_trace_action_num == 0 && isSQLTrace() && !(isSQLTraceLast() && !lastRun)) {
            dao.sqlTrace(false);
        }

        /*12. Проверка результатов */
        if (!testUID.isNull_booleanValue()) {
            log.debug("Cохранение результатов теста");

            // slib.checkResults returns "1" when the run is judged successful. Performance is
            // verified only for such runs.
            res = saveResults(new Number(testUID), Null.toVarchar2());

            if (doPerformanceCheck && !test_performance_do_not_verify) {
                if (res.eq("1").booleanValue()) {
                    try {
                        PerformanceVerifier.verify(getSc(), testUID.getLongValue());
                    } catch (Exception ex) {
                        throw new CoreRuntimeException(ex);
                    }
                }
            }
        } else {
            // With no test session there is nothing to check, so the pass counts as successful.
            res = new Varchar2("1");
        }

        if (!lastRun) {
            // The context is reinitialised only between passes. After the last pass, deinit
            // handles it.
            getContext().initializeContext();
        }

        if (test_pipes_read) {
            PipesReader.readPipes(false);
        }

        return res;
    }

    protected void lockScript() {
        try {
            if (API("5.0")) {
                // From API 5.0 the lock description uses buildId; before that, getBuild() is used.
                lock(getSc(), buildId.toVarchar2());
            } else {
                lock(getSc(), getBuild());
            }
        } catch (LockObjectException e) {
            e.printStackTrace();
            throw new CoreRuntimeException(e);
        }
    }

    protected Varchar2 saveResults(Number testId, Varchar2 errorMessage) {
        // errorMessage is null after a normal run and holds the formatted stack trace after a
        // failure.
        return slib.checkResults(testId, errorMessage);
    }

    @Override
    protected void deinit() {
        // Cleanup runs only if init completed. If reading the scenario's commit flag throws, the
        // code neither commits nor rolls back and requests a restore instead.
        if (isInited()) {
            resetPlayerContext();

            boolean needRestore = false;
            try {
                log.debug("Завершение транзакции");

                boolean needCommit = false;
                try {
                    needCommit = getSc().isIsCommit().booleanValue();
                } catch (RuntimeException e) {
                    needRestore = true;
                }

                if (!needRestore) {
                    if (needCommit) {
                        PlayerContext.commitTransaction();

                        try {
                            // After a commit, a restore is needed when the scenario asks for one
                            // or the run failed.
                            needRestore = getSc().isRestore().booleanValue() || !success;
                        } catch (RuntimeException e2) {
                            needRestore = true;
                        }
                    } else {
                        PlayerContext.rollbackTransaction();
                    }
                }
            } catch (TransactionWarningException e) {
                // The warning is rethrown with its error code negated.
                throw new CoreRuntimeException(e.getMessage(), -e.getErrorCode(), e);
            } finally {
                try {
                    // From API 4.7, slib cleanup always runs and restore is never called here.
                    // Older versions restore only for Version 7.1 when needed. Errors from slib
                    // are logged and not rethrown.
                    if (API("4.7")) {
                        log.debug("cleanup после воспроизведения теста"); //выполниться в любом случае
                        cleanupSlib();
                    } else if (Version("7.1") && needRestore) {
                        log.debug("Откат результатов воспроизведения теста");
                        slib.restore(testUID);
                    }

                } catch (Exception e) {
                    log.error("Ошибка обращения к SLIB", e);
                }
            }
        }

        super.deinit();
    }

    /**
     * Пре-инициализация контекста SLIB-а для работы с тестом
     */
    @Deprecated
    protected void resetPlayerContext() {
        getContext().reset();
    }

    @Deprecated
    protected void cleanupSlib() {
        // Uses the testUID, session id and replication id recorded by the most recent pass that
        // created a session.
        slib.cleanup(testUID, sess_id, repl_id);
    }


    protected void runScript() throws MethodTestStopException, MethodTestErrorExpectedException, Exception {
        log.debug("Script: " + getSc().getId());

        // actionCount runs across all units, starting at 1, and numbers actions that have no
        // numAbs. Actions that already have a numAbs still advance it.
        int actionCount = 0; // счетчик действий
        boolean reachedLastNumAction = false;
        Number lastNumAction = getSc().getLastNum();

        for (ScUnit unit : Loader.getUnits(getSc())) {
            // For complex scenarios on API 3.0 or later, each unit is bracketed by start_unit and
            // stop_unit.
            if (API("3.0") && getSc().isComplex().booleanValue()) {
                slib.start_unit(unit.getId());
            }

            for (ScActions action : Loader.getActions(unit)) {
                actionCount++;

                setNumActionInDbContext(action);

                if (action.getNumAbs().isNull_booleanValue()) {
                    action.setNumAbs(new Number(actionCount));
                }

                ActionStatManager mgr = null;
                if (lastRun) {
                    if (doPerformanceCheck) {
                        // The performance list is matched against "|<scenario id>.<numAbs>|".
                        // Example: scenario 12, action 3 looks for "|12.3|". A matched action gets
                        // its extra check runs first and is then run once more below with no
                        // manager.
                        if (test_performance_checking_actions.contains("|" + standard.to_char(getSc().getId()).concat(".").concat(action.getNumAbs()).getValue() + "|")) {
                            runActionPerformanceCheck(action);
                        }
                    } else {
                        // A fresh manager per action, created only on the last run and only when
                        // performance checking is off. postRunAction relies on this pairing.
                        mgr = new ClassicActionStatManager();
                    }
                }

                // User context items are downloaded on the current JUnitDAO connection before each
                // action and uploaded after it.
                preRunAction();

                runAction(action, mgr);

                postRunAction(action, mgr);

                getContext();
                PlayerContext.endAction();

                // Playback stops after the first action whose numAbs reaches the scenario's last
                // number. Example: units of 3 and 2 actions with no numAbs and lastNum 4 stop
                // after the first action of the second unit.
                if (action.getNumAbs().ge(lastNumAction).booleanValue()) {
                    reachedLastNumAction = true;
                    break;
                }
            }

            // stop_unit is still called for the unit where playback stopped, before runScript
            // returns.
            if (API("3.0") && getSc().isComplex().booleanValue()) {
                slib.stop_unit(unit.getId());
            }

            if (reachedLastNumAction) {
                return;
            }
        }
    }

    protected void preRunAction() {
        SessionContext.get().downloadUserContextItems(JUnitDAO.get().getCurrentConnection());
    }

    protected void postRunAction(ScActions action, ActionStatManager mgr) {
        SessionContext.get().uploadUserContextItems(JUnitDAO.get().getCurrentConnection());

        if (lastRun && !doPerformanceCheck) {
            // mgr is non-null exactly when lastRun is true and doPerformanceCheck is false,
            // matching how runScript creates it.
            mgr.saveStat(action);
        }
    }

    protected void setNumActionInDbContext(ScActions action) {
        // Before API 3.0, slib is not told the current action.
        if (API("3.0")) {
            slib.set_num(action.getId());
        }
    }

    /**
     * beginStat runs before an action's parameters are built. endStat runs only if runAction
     * completes, including after an error slib accepts as expected. saveStat then writes the
     * collected figures through slib.
     */
    interface ActionStatManager {
        void beginStat(final ScActions action, final Number fullAction, final boolean actionIsEmpty);

        void endStat(final ScActions action, final Number fullAction, final boolean actionIsEmpty);

        void saveStat(final ScActions action);
    }

    /**
     * Times one normal action run on the last pass. Full statistics are kept only when
     * doStatAction is set; otherwise just the elapsed interval is saved.
     */
    class ClassicActionStatManager implements ActionStatManager {
        private DateInterval interval = new DateInterval();

        private Number handleAction;
        private Number allTime = new Number(0);
        private Number javaCpuTime = new Number(0);
        private Number javaNetTime = new Number(0);
        private long threadCpuTime;
        private int statCount = 0;

        @Override
        public void beginStat(final ScActions action, final Number fullAction, final boolean actionIsEmpty) {
            if (log.isDebugEnabled()) {
                log.debug(String.format("Action %d: %s(%d) method_id = %s",
                        fullAction.getLongValue(), action.getAction().getValue(), action.getId().getLongValue(), action.getMethodId().getValue()));
            }

            // The slib stat action is labelled "<testUID>.<numAbs>" and its handle is kept for
            // stopStatAction.
            if (doStatAction) {
                handleAction = slib.runStatAction(
                        new Varchar2(testUID),
                        new Varchar2(fullAction),
                        new Varchar2(testUID).concat(".").concat(fullAction),
                        new Varchar2("ACTION"));
            }

            if (!actionIsEmpty) {
                // With doSqlTraceActionNum left at 0, this matches no action numbered from 1 by
                // runScript.
                if (fullAction.eq(doSqlTraceActionNum).booleanValue()) {
                    dao.sqlTrace(true);
                }

                if (doStatAction) {
                    threadCpuTime = ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime(); // nanoseconds
                }
            }

            // The interval starts last, after the slib and tracing calls, so their cost stays out
            // of the measured time.
            interval.putStartDate();
        }

        @Override
        public void endStat(final ScActions action, final Number fullAction, final boolean actionIsEmpty) {
            // The interval ends first, so the cleanup calls below are not measured.
            interval.putEndDate();

            if (!actionIsEmpty) {
                if (doStatAction) {
                    threadCpuTime = ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime() - threadCpuTime; // nanoseconds
                }

                if (fullAction.eq(doSqlTraceActionNum).booleanValue()) {
                    dao.sqlTrace(false);
                }
            }

            if (doStatAction) {
                slib.stopStatAction(handleAction);

                javaCpuTime.assign(0);
                javaNetTime.assign(0);

                // allTime is held in seconds, while javaCpuTime and javaNetTime stay in
                // nanoseconds until saveStat.
                allTime.assign(interval.getIntervalInSecNano().doubleValue());

                // statCount of 1 tells saveStat to write the full three-value record.
                statCount = 1;
            }

            if (!actionIsEmpty) {
                if (log.isDebugEnabled()) {
                    log.debug(String.format("Action %d: %s(%d) time: %f sec",
                            fullAction.getLongValue(), action.getAction().getValue(), action.getId().getLongValue(), interval.getIntervalInSecNano()));
                }

                if (doStatAction) {
                    // Network time is derived by dao from the test, the action number, the wall
                    // duration and the CPU time, all in nanoseconds.
                    javaNetTime.assign(dao.getStatNetworkTime(
                            testUID,
                            fullAction,
                            new Number(interval.getDifferenceNano()),/*duration*/
                            new Number(threadCpuTime)/*cpu_time*/));

                    javaCpuTime.assign(threadCpuTime);
                }
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("Action is empty:" + action.getId());
                }
            }
        }

        @Override
        public void saveStat(final ScActions action) {
            // Nanoseconds are converted to seconds by dividing by 1,000,000,000. Example: a CPU
            // time of 250,000,000 ns is saved as 0.25 s. With statCount 1, dividing by statCount
            // leaves the values unchanged.
            if (statCount > 0) {
                javaCpuTime = javaCpuTime.divide(1000000000);
                javaNetTime = javaNetTime.divide(1000000000);

                slib.saveTime(testUID, action.getId(),
                        /*Step*/
                        allTime.divide(statCount),
                        /*Step_CPU_Java*/
                        javaCpuTime.divide(statCount),
                        /*Step_Network_Time*/
                        javaNetTime.divide(statCount));
            } else {
                slib.saveTime(testUID, action.getId(),
                        new Number(interval.getIntervalInSecNano().doubleValue())/*Step*/);
            }
        }
    }

    /**
     * Adds up time and CPU over the measured runs of runActionPerformanceCheck and saves their
     * averages. Network time is always saved as 0.
     */
    private class PreformanceActionStatManager implements ActionStatManager {
        private DateInterval interval = new DateInterval();

        private Number handleAction;
        private Number allTime = new Number(0);
        private Number javaCpuTime = new Number(0);

        private long threadCpuTime;
        private int statCount = 0;

        @Override
        public void beginStat(final ScActions action, final Number fullAction, final boolean actionIsEmpty) {
            // Each measured run starts with empty statistics, and endStat prints them, so each
            // run's statistics output covers only that run.
            statistics.clear();

            if (test_performance_flush_shared_pool) {
                dao.flushSharedPool();
            }

            if (fullAction.eq(doSqlTraceActionNum).booleanValue()) {
                dao.sqlTrace(true);
            }

            interval.putStartDate();
            // Both clocks start before runStatAction, so registering the stat action is part of
            // the measured time.
            threadCpuTime = ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime(); // nanoseconds
            handleAction = slib.runStatAction(
                    new Varchar2(testUID),
                    new Varchar2(fullAction),
                    new Varchar2(testUID).concat(".").concat(fullAction),
                    new Varchar2("ACTION"));
        }

        @Override
        public void endStat(final ScActions action, final Number fullAction, final boolean actionIsEmpty) {
            slib.stopStatAction(handleAction);

            threadCpuTime = ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime() - threadCpuTime; // nanoseconds
            interval.putEndDate();

            if (fullAction.eq(doSqlTraceActionNum).booleanValue()) {
                dao.sqlTrace(false);
            }

            statistics.output();

            // CPU time adds up in nanoseconds and wall time in seconds across runs.
            javaCpuTime = javaCpuTime.add(threadCpuTime);

            allTime = allTime.add(interval.getIntervalInSecNano().doubleValue());
            statCount++;
        }

        @Override
        public void saveStat(final ScActions action) {
            // Sums are averaged over the measured runs. Example: 3 runs totalling 0.9 s and
            // 600,000,000 ns CPU save 0.3 s step time and 0.2 s Java CPU time.
            if (statCount > 0) {
                javaCpuTime = javaCpuTime.divide(1000000000); // nanoseconds

                slib.saveTime(testUID, action.getId(),
                        /*Step*/
                        allTime.divide(statCount),
                        /*Step_CPU_Java*/
                        javaCpuTime.divide(statCount),
                        /*Step_Network_Time*/
                        new Number(0));
            } else {
                slib.saveTime(testUID, action.getId(),
                        new Number(interval.getIntervalInSecNano().doubleValue())/*Step*/);
            }
        }
    }

    /**
     * Collects the SQL statements issued during one run through the SqlTracer singleton. In
     * runActionPerformanceCheck this is the final run.
     */
    private class SqlTraceActionStatManager implements ActionStatManager {
        SqlTraceElement[] trace;

        @Override
        public void beginStat(final ScActions action, final Number fullAction, final boolean actionIsEmpty) {
            SqlTracer.getInstance().start();
        }

        @Override
        public void endStat(final ScActions action, final Number fullAction, final boolean actionIsEmpty) {
            SqlTracer.getInstance().stop();
            // The trace is copied out here, so saveStat can clear the tracer before writing.
            trace = SqlTracer.getInstance().getTrace();
        }

        @Override
        public void saveStat(final ScActions action) {
            if (trace != null && trace.length > 0) {
                SqlTracer.getInstance().clear();

                // One slib record is saved per captured statement, together with its formatted
                // stack trace.
                for (SqlTraceElement e : trace) {
                    slib.saveQuery(testUID, action.getId(),
                            new Varchar2(e.getSql()),
                            new Varchar2(ThreadHelper.formatStackTrace(e.getStackTrace()))
                    );
                }
            }
        }
    }

    /**
     * Runs one action repeatedly with triggers off and caches reset. Each run is rolled back to a
     * savepoint, so every run starts from the same data.
     */
    protected void runActionPerformanceCheck(final ScActions action) throws MethodTestStopException, MethodTestErrorExpectedException, Exception {
        ActionStatManager pmgr = new PreformanceActionStatManager();
        ActionStatManager qmgr = new SqlTraceActionStatManager();

        Exception exception = null;

        getContext();
        // Triggers are switched through doAutonomousBlock and are switched back on after the loop,
        // even when a run fails.
        PlayerContext.doAutonomousBlock(new ProcedureBlock() {
            @Override
            public void invoke() {
                dao.swtichTriggers(false);
            }
        });

        prepareCacheForPerformanceCheck();

        // Example: 2 warming and 3 checking repeats give 6 runs. Runs 0 and 1 have no manager,
        // runs 2 to 4 are measured by pmgr, and run 5 is traced by qmgr.
        for(int i = 0; i < test_performance_warming_repeats + test_performance_checking_repeats + 1; i++) {
            getContext();
            PlayerContext.cache_set_savepoint("CALL_ACTION");

            try {
                runAction(action,
                        (i < test_performance_warming_repeats ? null /*warming*/ :
                                (i < test_performance_warming_repeats + test_performance_checking_repeats ? pmgr /*measuring*/ :
                                        qmgr /*SQL Trace*/)));
            } catch (Exception e) {
                exception = e;
                log.error("Performance check error", e);
                // The first failure stops the loop. It is rethrown after triggers are restored,
                // and nothing is saved.
                break;
            } finally {
                getContext();
                // Rolled back in finally, so a failing run also leaves no changes behind.
                PlayerContext.cache_rollback("CALL_ACTION");
            }
        }

        getContext();
        PlayerContext.doAutonomousBlock(new ProcedureBlock() {
            @Override
            public void invoke() {
                dao.swtichTriggers(true);
            }
        });

        if (exception != null) {
            throw exception;
        }

        pmgr.saveStat(action);
        qmgr.saveStat(action);
    }

    private static void prepareCacheForPerformanceCheck() {
        // Names are taken from the singleton Ehcache CacheManager. A cache created after the first
        // call keeps its own timeouts.
        String[] cacheNames = net.sf.ehcache.CacheManager.getInstance().getCacheNames();

        // cacheTimeIncreased is static, so idle and live times are raised to 1000 seconds only on
        // the first performance check in the JVM.
        if (!cacheTimeIncreased) {
            for (String cacheName : cacheNames) {
                CacheConfiguration cc = net.sf.ehcache.CacheManager.getInstance().getCache(cacheName).getCacheConfiguration();
                cc.setTimeToIdleSeconds(1000);
                cc.setTimeToLiveSeconds(1000);
            }

            cacheTimeIncreased = true;
        }

        // Every call empties all caches, so the warming runs start from cold caches.
        for (String cacheName : cacheNames) {
            net.sf.ehcache.CacheManager.getInstance().getCache(cacheName).removeAll();
        }
    }

    private Parameter extract(final ScParamsNorm p) throws Exception {
        // A parameter is one of three kinds. It is a grid event when its S value is a grid
        // command, an id reference when it has a named search expression, and otherwise the
        // literal S value.
        Parameter parameter = new Parameter(p.getQual().getValue(), p.getBtype().getValue());

        if (isGridCommand(p)) {
            parameter.setGridEvent(extractGridEvent(p));
        } else if (isSearchExpExist(p.getSearchExp())) {
            parameter.setId(p.getId());
        } else {
            parameter.setValue(p.getS().getValue(), true);
        }

        log.debug("\t" + parameter);

        return parameter;
    }

    private boolean isGridCommand(final ScParamsNorm p) {
        return GridEvent.Factory.isGridCommand(p.getS().getValue());
    }

    private GridEvent extractGridEvent(final ScParamsNorm p) throws Exception {
        // If the factory does not recognise the command, null is returned and the parameter gets a
        // null grid event.
        GridEvent e = GridEvent.Factory.impl(p.getS().getValue(), p.getQual().getValue());

        if (e == null) {
            return null;
        }

        for (ScGridSets g : Loader.getGridSets(p)) {
            // Each grid row becomes a parameter named by the row, with its row number and the
            // parent parameter's btype. It follows the same id-or-value rule as extract.
            Parameter parameter = new Parameter(g.getParname().getValue(), g.getNum(), p.getBtype().getValue());
            if (isSearchExpExist(g.getSearchExp())) {
                parameter.setId(g.getId());
            } else {
                parameter.setValue(g.getValue().getValue(), true);
            }
            e.put(parameter);
        }

        return e;
    }

    protected void runAction(final ScActions action, ActionStatManager mgr)
            throws MethodTestStopException, MethodTestErrorExpectedException, Exception {
        List<ScParamsNorm> params = Loader.getParams(action);

        // An action with no parameters is passed to the stat managers as empty. They then skip SQL
        // trace and CPU measurement for it.
        boolean actionIsEmpty = params == null || params.size() == 0;

        if (mgr != null) {
            mgr.beginStat(action, action.getNumAbs(), actionIsEmpty);
        }

        // The implementation is chosen by action name and method id. An unknown name fails after
        // beginStat has already run.
        Action a = Action.Factory.impl(action.getAction().getValue(), action.getMethodId().getValue());

        if (a == null) {
            throw new Exception("Unsupported action '" + action.getAction() + "'");
        }

        // An action commits only if the scenario commits and the player context controls
        // transactions.
        a.setCommit(getSc().isIsCommit().booleanValue() && PlayerContext.get().isCtrlTrans());

        for (ScParamsNorm p : params) {
            a.put(extract(p));
        }

        // сбрасывается, если ошибка действия сохранена как ожидаемая
        boolean no_error = true;
        try {
            try {
                getContext();
                // The savepoint lets a failed action be undone without undoing earlier actions.
                PlayerContext.cache_set_savepoint("RUN_ACTION");
                a.run(actionRunner);
            } catch (CoreRuntimeException e) {
                try {
                    getContext();
                    PlayerContext.cache_rollback("RUN_ACTION");
                } catch (Exception e1) {
                    log.error("Unable rollback action");
                }

                if (testUID.isNull_booleanValue()) {
                    throw new MethodTestStopException("Надо остановить выполнения теста и перейти к следующему его запуску");
                }

                // slib.saveError returns 1 when it stores the error as expected for this action,
                // and playback then continues. Any other result rethrows the original error.
                if (!slib.saveError(testUID, action.getId(), new Varchar2(actionRunner.convertErrorMessage(e))).eq(1).booleanValue()) {
                    throw e;
                }
                no_error = false;
            }
        } finally {
            // From Version 7.0, an action with a reference error that completes without any error
            // stops playback.
            if (no_error && !action.getError().isNull_booleanValue() && Player.Version("7.0")) {
                throw new MethodTestErrorExpectedException(String.format("Выполнение прервано на шаге %s, так как не возникла эталонная ошибка: %s", action.getNumAbs(), action.getError()));
            }
        }

        if (mgr != null) {
            mgr.endStat(action, action.getNumAbs(), actionIsEmpty);
        }
    }

    private boolean isSearchExpExist(ScCpTune scCpTune) {
        // A search expression counts only if it exists and has a non-null name.
        return scCpTune != null &&
                scCpTune.getName() != null &&
                !scCpTune.getName().isNull_booleanValue();
    }

    @Override
    public Varchar2 getEngineName() {
        // The runner's engine name is what pass registers with slib.addTest.
        return new Varchar2(actionRunner.getEngineName());
    }

    private static String readStackTrace(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * Стек корневой причины, а за ним (если она другая) стек самого исключения
     */
    protected static String formatStackTrace(Exception e) {
        // The loop walks down getCause() to the deepest cause. Example: e wrapping A wrapping B
        // prints B's stack, the separator line, then e's own stack. An exception with no cause
        // prints only its own stack.
        Throwable ex = e;
        while (ex != null && ex.getCause() != null) {
            ex = ex.getCause();
        }
        String s = readStackTrace(ex);
        if (e != ex) {
            s = s + "\n--------------------\n" + readStackTrace(e);
        }
        return s;
    }
}
