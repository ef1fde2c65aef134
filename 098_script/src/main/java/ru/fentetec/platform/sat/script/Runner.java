/*
 * Runs a batch of stored test scripts chosen by an SQL query or a run-plan code, counts their
 * outcomes and writes a JUnit-style XML report. main passes a file name to runTests, which
 * initializes the database and reads settings. It then registers a build, waiting first while
 * another group run is registered when API 5.1 applies, and runs the scripts in one thread or in
 * one thread per subsystem group. Each worker calls runTest, which calls Player.testRun and
 * updates the static counters through outputStatus; in multi-thread mode, unsuccessful tests go
 * into a shared pool instead of the report. After a multi-thread run, runErrorTests filters that
 * pool by earlier run history, replays the chosen tests in a single thread and merges the
 * counters. The finally block of runTests prints the summary and saves TestReport.xml even when
 * the run throws.
 */
package ru.fentetec.platform.sat.script;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CyclicBarrier;

import ru.fentetec.platform.business.runtime.test.framework.DB;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.DateInterval;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.logging.log4j.appender.PipeAppender;
import ru.fentetec.platform.sat.player.Player;
import ru.fentetec.platform.sat.player.config.Settings;
import ru.fentetec.platform.sat.player.dao.JUnitDAO;
import ru.fentetec.platform.sat.player.orm.Scripts;
import ru.fentetec.platform.sat.player.util.dao;
import ru.fentetec.platform.sat.player.util.slib;

/**
 * Counters and the error pool are static, so all worker threads share them; counters change under
 * the class lock in outputStatus and resetStaticVars, or in runErrorTests after workers have been
 * joined.
 */
public class Runner {
	/**
	 * Counted in outputStatus when resultFlag is positive; reset by resetStaticVars before each
	 * run.
	 */
	private static int success = 0;
	private static int error = 0;
	/**
	 * A subset of error, counted when resultFlag is -2.
	 */
	private static int errorCompilation = 0;
	private static int failed = 0;
	/**
	 * Chooses the PLSQL engine name and the Core1 history check in runErrorTests.
	 */
	private boolean isCore1 = false;
	private boolean isMethodsCore1 = false;

	/**
	 * Script id lists for printResults, filled by runTest in single-thread mode or by
	 * markTestAsFailed for pooled tests that are not replayed.
	 */
	private List<String> failedList = new ArrayList<String>();
	private List<String> errorList = new ArrayList<String>();
	private List<String> errorCompilationList = new ArrayList<String>();
	private TestSuiteXml suiteXml = new TestSuiteXml();
	/**
	 * Test cases held back from the report in multi-thread mode, keyed by script id, until
	 * runErrorTests decides whether to replay the test.
	 */
	private Map<String, TestCaseXml> skippedTests = Collections
			.synchronizedMap(new HashMap<String, TestCaseXml>());

	/**
	 * Sequence number handed out by nextTest; totalTests is only the denominator in progress logs.
	 */
	private static int runningTest = 0;
	private static int totalTests = 0;

	private static final String SUBSYS_UNKNOWN = "[UNKNOWN]";
	/**
	 * Pool of unsuccessful tests from a multi-thread run; the status map holds 0 for failed, 1 for
	 * error and 2 for compilation error, as set by runTest.
	 */
	private static List<Scripts> errorTests = Collections
			.synchronizedList(new ArrayList<Scripts>());
	private static Map<String, Long> errorTestsStatus = Collections
			.synchronizedMap(new HashMap<String, Long>());

	private int threadCount = 1;

	/**
	 * Minutes between registration checks, since Thread.sleep gets sleeptime * 60 * 1000;
	 * repeattime is the total minutes budget for waiting.
	 */
	private final int sleeptime_def = 5;
	private int sleeptime = sleeptime_def;
	private int repeattime = 240;
	/**
	 * How many latest history runs per engine runErrorTests inspects for a success; 0 turns that
	 * check off.
	 */
	private int Core2_PLSQL_success = 1;
	private int Core2_JAVA_success = 5;
	private int Core1_PLSQL_success = 2;
	private boolean сheckСhangeState = false;
	private static final ILogger LOG = Logger.getLogger(Runner.class);

	/**
	 * Default query file is query.sql; System.exit(0) in finally ends the JVM with status 0
	 * whether or not runTests threw.
	 */
	public static void main(String[] args) {
		try {
			Runner runner = new Runner();
			String fn = "query.sql";
			if ((args != null) && (args.length > 0))
				fn = args[0];
			runner.runTests(fn);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			System.exit(0);
		}
	}

	/**
	 * Returns null when the file can't be read, which makes runTests stop before running anything.
	 */
	private String loadQuery(String fn) {
		String s = null;
		try {
			s = IO.getFileContent(new File(fn));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Status 0 goes to the failed list, any other status to the error list, and 2 also to the
	 * compilation list; the held-back test case is then added to the suite.
	 */
	private void markTestAsFailed(String scriptId, int status) {
		if (status == 0) {
			failedList.add(scriptId);
		} else {
			errorList.add(scriptId);
			if (status == 2)
				errorCompilationList.add(scriptId);
		}
		suiteXml.addTestCase(skippedTests.get(scriptId));
	}

	/**
	 * Orders map keys by their values in descending order so a TreeMap built with it lists the
	 * largest groups first.
	 */
	class ValueComparator implements Comparator {
		Map base;

		public ValueComparator(Map base) {
			this.base = base;
		}

		public int compare(Object key1, Object key2) {

			Comparable value1 = (Comparable) base.get(key1);
			Comparable value2 = (Comparable) base.get(key2);
			// значения текущей сортировки
			int c = value2.compareTo(value1);
			if (0 != c) {
				return c;
			}
			// Equal values are ordered by descending key hash code so distinct keys with the same
			// count both stay in the TreeMap.
			Integer h1 = Integer.valueOf(key1.hashCode());
			Integer h2 = Integer.valueOf(key2.hashCode());
			return h2.compareTo(h1);
		}
	}

	/**
	 * Puts every script under the single SUBSYS_UNKNOWN key, so runThreads starts exactly one
	 * thread for the whole list.
	 */
	private void List2Maps(List<Scripts> lst, HashMap<String, Integer> sorted_map,
			Map<String, List<Scripts>> map) throws Exception {
		totalTests = lst.size();
		map.put(SUBSYS_UNKNOWN, lst);
		sorted_map.put(SUBSYS_UNKNOWN, totalTests);
	}

	/**
	 * Starts one thread per group; the first threadCount groups take slots 0..threadCount-1, and
	 * each later group waits for a finished slot.
	 */
	private void runThreads(Map<String, Integer> sorted_map, Map<String, List<Scripts>> map)
			throws Exception {
		CyclicBarrier barrier = new CyclicBarrier(threadCount);
		TestRunThread[] group = new TestRunThread[threadCount];

		int i = 0;
		int k = 0;
		List<Scripts> lst;
		// Iteration order decides start order; with the ValueComparator map the biggest groups
		// start first.
		for (String key : sorted_map.keySet()) {
			if (i < threadCount) {
				k = i;
			} else {
				k = 0;
				// Scans slots for a dead thread; after a full pass with all alive it sleeps 5
				// seconds and scans again.
				while (group[k].isAlive()) {
					if (++k == threadCount) {
						k = 0;
						Thread.sleep(5000);
					}
				}
				group[k] = null;
			}
			
			lst = map.get(key);

			group[k] = new TestRunThread(this, barrier, lst);

			String subsysInfo = key;
			// From API 3.0 the key is a subsystem id resolved to a name for the thread name;
			// SUBSYS_UNKNOWN is kept as is.
			if (Player.API("3.0"))
				subsysInfo = (SUBSYS_UNKNOWN.equalsIgnoreCase(key)) ? SUBSYS_UNKNOWN
						: dao.getSubsysName(key).getValue();
			group[k].setName(group[k].getName() + " " + subsysInfo);
			LOG.info("запуск потока " + group[k].getName() + " (Тестов:"
					+ lst.size() + ")");
			group[k].start();
			// Staggers thread starts by 5 seconds.
			Thread.sleep(5000);
			i++;
		}

		// Joins every slot, retrying join after an interrupt; callers keep threadCount no larger
		// than the group count, so each slot holds a thread here.
		for (TestRunThread t : group) {
			do {
				try {
					t.join();
					t = null;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (t != null);
		}
	}

	/**
	 * Saves the main-run counters, takes replayed tests out of the saved counts, replays them with
	 * counters reset, then adds the saved counts back, so each pooled test is counted once.
	 * Example: success 10, failed 3, two failures replayed gives memoFailed 1; a replay of one
	 * success and one failure ends with success 11, failed 2.
	 */
	private void runErrorTests() throws Exception {
		int size = 0;
		size = errorTests.size();
		if (size == 0)
			return;
		int i = 0;
		int status = 0;
		int memoSuccess = Runner.success;
		int memoError = Runner.error;
		int memoFailed = Runner.failed;
		int memoErrorCompilation = Runner.errorCompilation;
		String scriptId = null;

		List<Scripts> testsForRerun = Collections
				.synchronizedList(new ArrayList<Scripts>());

		// One status buffer is passed to every checkStatus call in this loop.
		List<String> statuses = new LinkedList<String>();
		LOG.info("Кол-во тестов в пуле для повторного воспроизведения: " + size);
		LOG.info("Анализ тестов для повторного запуска");
		if (isCore1) {
			LOG.info("Количество анализируемых последних запусков в ТЯ1:"
					+ Core1_PLSQL_success);
		} else {
			LOG.info("Количество анализируемых последних запусков в ТЯ1:"
					+ Core2_PLSQL_success);
			LOG.info("Количество анализируемых последних запусков в ТЯ2:"
					+ Core2_JAVA_success);
			LOG.info("Проверка изменения статуса теста:" + сheckСhangeState);
		}

		for (Scripts script : errorTests) {
			i++;
			scriptId = script.getId().toString();
			// Every pooled id has a map entry and a skippedTests entry, as runTest adds all three
			// together.
			status = errorTestsStatus.get(scriptId).intValue();

			// An error whose text has a locking marker becomes status 3 and is replayed without
			// any history check.
			if ((status == 1)
					&& hasLockingProblems(skippedTests.get(scriptId)
							.getErrorText(true)))
				status = 3;
			else
			// Если запуск Core1
			if (isCore1) {
				// With the Core1 count at 0, or no success among the last Core1_PLSQL_success
				// PLSQL runs, checkStatus decides; otherwise the status is kept and the test is
				// replayed.
				if ((Core1_PLSQL_success == 0)
						|| !(dao.previousSuccessRuns(Core1_PLSQL_success,
								"PLSQL", script.getTests().getLongValue()))) {
					if (Core1_PLSQL_success != 0)
						LOG.info("[" + i + "/" + size + ":skip].Тест "
								+ scriptId + ": ни один из "
								+ Core1_PLSQL_success
								+ " последних запусков в ТЯ1 не был успешен.");
					else
						LOG.info("[" + i + "/" + size + ":skip].Тест "
								+ scriptId
								+ ": проверка наличия успешных запусков в ТЯ1 отключена.");
					// не был пройден целевой Core1
					status = checkStatus("PLSQL", statuses, status, scriptId,
							script.getTests().getLongValue());
				}
			} else if ((Core2_PLSQL_success > 0)
					&& !(dao.previousSuccessRuns(Core2_PLSQL_success, "PLSQL",
							script.getTests().getLongValue()))) {
				// не был пройден Core1
				LOG.info("[" + i + "/" + size + ":skip].Тест "
						+ scriptId + ": ни один из "
						+ Core2_PLSQL_success
						+ " последних запусков в ТЯ1 не был успешен.");
				markTestAsFailed(scriptId, status);
				status = -1;
			}
			// Если запуск Core2
			else if ((Core2_JAVA_success == 0)
					|| !(dao.previousSuccessRuns(Core2_JAVA_success, "JAVA",
							script.getTests().getLongValue()))) {
				if (Core2_JAVA_success != 0)
					LOG.info("[" + i + "/" + size + ":skip].Тест " + scriptId
							+ ": ни один из " + Core2_JAVA_success
							+ " последних запусков в ТЯ2 не был успешен.");
				else
					LOG.info("[" + i + "/" + size + ":skip].Тест " + scriptId
							+ ": проверка наличия успешных запусков в ТЯ2 отключена.");
				// не был пройден целевой Core2
				status = checkStatus("JAVA", statuses, status, scriptId, script
						.getTests().getLongValue());
			}

			// Status -1 means markTestAsFailed already recorded the test; any other value means
			// replay.
			if (status >= 0) {
				testsForRerun.add(script);

				if (status == 3)
					LOG.info("[" + i + "/" + size + ": add].Тест "
							+ scriptId + ": ошибка блокировки.");
				else
					LOG.info("[" + i
							+ "/"
							+ size
							+ ": add].Тест "
							+ scriptId
							+ ": были успешные запуски или изменился статус теста после воспроизведения.");

				// Status 3 came from status 1, so it lowers only the error count.
				if (status == 0)
					memoFailed--;
				else {
					memoError--;

					if (status == 2)
						memoErrorCompilation--;
				}
			}
		}

		size = testsForRerun.size();
		LOG.info("Тесты для повторного запуска проанализированы.");
		LOG.info("Итоговое кол-во тестов в пуле для повторного воспроизведения: "
				+ size);
		if (size == 0)
			return;

		// Progress logs during the replay count against the replay size.
		totalTests = size;

		// reinit vars
		Runner.success = 0;
		Runner.error = 0;
		Runner.errorCompilation = 0;
		Runner.failed = 0;
		// One thread makes runTest record replay results directly instead of pooling them again.
		threadCount = 1;
		Runner.runningTest = 0;
		Map<String, List<Scripts>> map = new HashMap<String, List<Scripts>>();
		HashMap<String, Integer> sMap = new HashMap<String, Integer>();

		List2Maps(testsForRerun, sMap, map);
		runThreads(sMap, map);

		// Adds the kept main-run counts to the replay counts.
		Runner.success += memoSuccess;
		Runner.failed += memoFailed;
		Runner.error += memoError;
		Runner.errorCompilation += memoErrorCompilation;
		LOG.info("Повторный запуск тестов завершен.");
	}

	private void runSingle(String query) throws Exception {
		List<Scripts> lst = getScripts(query);
		Map<String, List<Scripts>> map = new HashMap<String, List<Scripts>>();
		HashMap<String, Integer> sMap = new HashMap<String, Integer>();
		List2Maps(lst, sMap, map);
		runThreads(sMap, map);
	}

	/**
	 * Size is an out parameter filled by getScriptsMultiple; threads are cut to the group count so
	 * every runThreads slot gets a group.
	 */
	private void runMultiple(String query) throws Exception {
		Number size = new Number(0L);
		Map<String, List<Scripts>> map = new HashMap<String, List<Scripts>>();
		Map<String, Integer> sorted_map = getScriptsMultiple(query, size, map);
		totalTests = (int) size.getLongValue();
		LOG.info("Кол-во тестов: " + totalTests);
		if (sorted_map.isEmpty())
			return;

		if (sorted_map.size() < threadCount) {
			threadCount = sorted_map.size();
			LOG.info("Кол-во потоков установлено кол-ву групп тестов: "
					+ threadCount);
		}

		runThreads(sorted_map, map);
	}

	public void runTests(String fn) {
		DateInterval interval = new DateInterval();
		boolean triggersDisabled = false;
		try {
			suiteXml.name = fn;
			suiteXml.skipped = "0";

			LOG.info("Initializing DB...");
			DB.initialize();
			LOG.info("Initialized.");
			String query = "";
			// From API 5.0 the argument is a run-plan code, with quotes doubled for the SQL
			// literal: O'Neil becomes 'O''Neil'.
			if (Player.API("5.0")) {
				LOG.info("План выполнения: " + fn);
				query = "select s.* from z#scripts s, z#sc_run_plans p, z#scripts_ref sr where p.c_scripts = sr.collection_id and sr.c_value = s.id and p.c_code = '"
						+ (fn == null ? null : fn.replace("'", "''")) + "'";
			} else {
				LOG.info("Файл с запросом: " + fn);
				query = loadQuery(fn);
			}
			LOG.info("Запрос:\n" + query);
			// Returning here still runs finally, so an empty report is written.
			if (query == null)
				return;

			isCore1 = Settings.get().isSettingEnabled("test.core1");
			LOG.info("Запуск через ТЯ" + (isCore1 ? "1" : "2"));

			isMethodsCore1 = Settings.get().isSettingEnabled(
					"test.methods.core1");
			if (isMethodsCore1)
				LOG.info("При воспроизведении теста использовать интерфейсные пакеты операций ТЯ1");

			if (Settings.get().isSettingEnabled("test.disable_triggers")) {
				LOG.info("Disabling replication triggers...");
				dao.swtichTriggers(false);
				LOG.info("Replication triggers are disabled.");
				triggersDisabled = true;
			}

			threadCount = Settings.get().getSettingInt("test.threads", 1);

			repeattime = Settings.get().getSettingInt("test.repeattime",
					repeattime);
			// Negative repeattime becomes 0, a non-positive sleeptime falls back to 5, and a
			// positive repeattime caps sleeptime: repeattime 3, sleeptime 5 gives 3.
			if (repeattime < 0)
				repeattime = 0;

			sleeptime = Settings.get().getSettingInt("test.sleeptime",
					sleeptime_def);
			if (sleeptime <= 0)
				sleeptime = sleeptime_def;

			if ((repeattime > 0) && (sleeptime > repeattime)) {
				sleeptime = repeattime;
			}

			// A negative setting keeps the field's current value: -1 for Core1_PLSQL_success
			// leaves 2.
			Core1_PLSQL_success = (Settings.get().getSettingInt(
					"test.Core1_PLSQL_success", Core1_PLSQL_success) < 0) ? Core1_PLSQL_success
					: Settings.get().getSettingInt("test.Core1_PLSQL_success",
							Core1_PLSQL_success);
			Core2_PLSQL_success = (Settings.get().getSettingInt(
					"test.Core2_PLSQL_success", Core2_PLSQL_success) < 0) ? Core2_PLSQL_success
					: Settings.get().getSettingInt("test.Core2_PLSQL_success",
							Core2_PLSQL_success);
			Core2_JAVA_success = (Settings.get().getSettingInt(
					"test.Core2_JAVA_success", Core2_JAVA_success) < 0) ? Core2_JAVA_success
					: Settings.get().getSettingInt("test.Core2_JAVA_success",
							Core2_JAVA_success);
			сheckСhangeState = Settings.get().isSettingEnabled(
					"test.\u0441heck_change_state");

			LOG.info("Кол-во потоков: " + threadCount);

			// Engine name passed to addBuild: PLSQL for Core1, else JSQL with Core1 method
			// packages, else JAVA.
			String engine = "";
			if (isCore1)
				engine = "PLSQL";
			else if (isMethodsCore1)
				engine = "JSQL";
			else
				engine = "JAVA";
			boolean can_run = true;

			// Waits while chkRegGroupRun returns a message; each wait spends sleeptime minutes.
			// With 240 and 5 there are 49 checks and 48 sleeps before giving up with can_run
			// false.
			if (Player.API("5.1")) {
				can_run = false;
				Varchar2 str;
				while (repeattime >= 0) {
					str = slib.chkRegGroupRun();
					if (str.isNull_booleanValue()) {
						try {
							Player.buildId = slib.addBuild(
									new Varchar2(fn), new Varchar2(engine),
									new Number(threadCount));

							// Setting -1 ends the wait loop after a successful registration.
							repeattime = -1;
							can_run = true;
						} catch (Exception e) {
							// If addBuild fails but a run is now registered, the loop goes back to
							// waiting; otherwise the exception leaves runTests.
							str = slib.chkRegGroupRun();
							if (!str.isNull_booleanValue())
								continue;
							else
							// больше не можем добавить
							throw e;
						}

					} else {
						LOG.info(str);
						if (repeattime >= sleeptime) {
							Thread.sleep(sleeptime * 60 * 1000);
						}
						repeattime = repeattime - sleeptime;
					}
				}
			} else
				Player.buildId = slib.addBuild(new Varchar2(fn),
						new Varchar2(engine), new Number(threadCount));

			// Static counters carry over between runs, so they are cleared before any test starts.
			if (can_run) {
				resetStaticVars();
				if (threadCount == 1) {
					runSingle(query);
				} else {
					runMultiple(query);
					runErrorTests();
				}

				DB.deinitialize();
				DB.initialize();
				slib.fixBuild(Player.buildId, new Number(threadCount));
			}
		} catch (Throwable e) {
			LOG.info("ERROR!!!");
			e.printStackTrace();
		} finally {
			// Counters are copied into the suite and tests is success + failed + error; triggers
			// are switched back inside a fresh context.
			printResults();

			interval.putEndDate();

			suiteXml.errors = new Integer(error).toString();
			suiteXml.failures = new Integer(failed).toString();
			suiteXml.tests = new Integer(success + failed + error).toString();
			suiteXml.time = interval.getIntervalInSecNano().toString();
			suiteXml.saveTo(new File("TestReport.xml"));

			if (triggersDisabled) {
				try {
					LOG.info("Enabling replication triggers...");
					DB.initializeContext();
					dao.swtichTriggers(true);
					DB.deinitializeContext();
					LOG.info("Replication triggers are enabled.");
					triggersDisabled = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			DB.deinitialize();
		}
	}

	/**
	 * A lists limit of 0 prints every id.
	 */
	private void printResults() {
		int listCount = Settings.get().getSettingInt("test.lists.limit", 0);
		LOG.info("Summary (All tests): " + (success + failed + error));
		LOG.info("Success: " + success);
		LOG.info("Failed: " + failed);
		LOG.info("All Errors: " + error);
		LOG.info("Compilation Errors: " + errorCompilation);

		String list;
		// Test id list
		list = "(" + join(",", failedList, listCount) + ")";
		LOG.info("FailedList: " + list);
		list = "(" + join(",", errorList, listCount) + ")";
		LOG.info("ErrorList: " + list);
		list = "(" + join(",", errorCompilationList, listCount) + ")";
		LOG.info("CompilationErrorList: " + list);
	}

	public static String join(String delimiter, List<String> list) {
		return join(delimiter, list, 0);
	}

	/**
	 * A positive maxcount caps the items: a,b,c,d with 2 gives a,b... because the third item
	 * appends ... and stops.
	 */
	public static String join(String delimiter, List<String> list, int maxcount) {
		StringBuilder sb = new StringBuilder(512);
		boolean first = true;
		int cnt = 0;
		for (String s : list) {
			cnt++;
			if ((maxcount > 0) && (cnt > maxcount)) {
				sb.append("...");
				break;
			}
			if (first)
				first = false;
			else
				sb.append(delimiter);
			sb.append(s);
		}
		return sb.toString();
	}

	/**
	 * Synchronized so the pool and its status map stay in step across worker threads.
	 */
	public static synchronized void addErrorTest(Scripts script, Long flagError) {
		errorTests.add(script);
		errorTestsStatus.put(script.getId().toString(), flagError);
	}

	public static synchronized int nextTest() {
		return ++runningTest;
	}

	public static int totalTests() {
		return totalTests;
	}

	/**
	 * resultFlag 1 is success, 0 failed, -1 error and -2 compilation error; synchronized so
	 * counters and log lines stay consistent.
	 */
	private static synchronized void outputStatus(String scriptId, int testNo,
			int resultFlag) {
		String statusText = null;
		if (resultFlag > 0) {
			success++;
			statusText = "SUCCESS";
		} else if (resultFlag == 0) {
			failed++;
			statusText = "FAILED";
		} else {
			error++;
			statusText = "ERROR";
			if (resultFlag == -2)
				errorCompilation++;
		}

		LOG.info("Completed test [" + testNo + "/" + totalTests + "]: "
				+ scriptId + ", status = " + statusText);
		LOG.info("Success: " + success + " Failed: " + failed + " Error: "
				+ error + "|" + errorCompilation);
	}

	/**
	 * Turns the testRun result into resultFlag: 1 is success, -1 an error, any other value a
	 * failure.
	 */
	public void runTest(Scripts script, int count, int total) {
		DateInterval interval = new DateInterval();

		String scriptId = script.getId().toString();
		TestCaseXml testCase = new TestCaseXml();
		boolean skipTestCase = false;
		boolean isCompilationError = false;
		// Starts at -1 so an exception from testRun counts as an error.
		Varchar2 result = new Varchar2("-1");
		int resultFlag = 0;
		int testNo = 0;
		Throwable exception = null;

		// Case name is id,subsystem and, when set, the Java test value.
		testCase.name = scriptId
				+ ","
				+ script.getSubsys().getValue()
				+ (script.getJavaTest().isNull().booleanValue() ? "" : ","
						+ script.getJavaTest().getValue());
		testCase.classname = EscapeChars.forXML(script.getName().getValue());
		try {
			testNo = nextTest();
			LOG.info("Running test [" + testNo + "/" + totalTests + "]: "
					+ scriptId);
			result.assign(Player.testRun(script));
		} catch (Throwable e) {
			e.printStackTrace();
			exception = e;
		}
		interval.putEndDate();

		if (result.eq("1").booleanValue())
			resultFlag = 1;
		else if (result.eq("-1").booleanValue()) {
			resultFlag--;
			if (exception == null) {
				testCase.addError(new Exception("error!!!"));
			} else {
				testCase.addError(exception);
				// Example: a ClassNotFoundException trace makes resultFlag -2 and pools the test
				// with status 2.
				isCompilationError = hasCompilationProblems(testCase
						.getErrorText(true));
			}
			if (isCompilationError)
				resultFlag--;
			// With more than one thread the test goes to the pool and its case is held back for
			// runErrorTests.
			if (threadCount > 1) {
				addErrorTest(script, isCompilationError ? Long.valueOf(2)
						: Long.valueOf(1));
				skipTestCase = true;
			} else {
				errorList.add(scriptId);
				if (isCompilationError)
					errorCompilationList.add(scriptId);
			}
		} else {
			testCase.addFailed();
			if (threadCount > 1) {
				addErrorTest(script, Long.valueOf(0));
				skipTestCase = true;
			} else
				failedList.add(scriptId);
		}

		testCase.time = interval.getIntervalInSecNano().toString();

		if (skipTestCase)
			skippedTests.put(scriptId, testCase);
		else
			suiteXml.addTestCase(testCase);

		outputStatus(scriptId, testNo, resultFlag);
	}

	public List<Scripts> getScripts(String query) throws Exception {
		LOG.info("Loading Scripts");
		List<Scripts> lst = JUnitDAO.get().createSQLQuery(query)
				.addEntity("a1", Scripts.class).list();
		return lst;
	}

	/**
	 * Groups scripts by subsystem, with a null or empty subsystem under SUBSYS_UNKNOWN, and
	 * returns group sizes sorted largest first: A with 5 and B with 2 puts A first.
	 */
	public Map<String, Integer> getScriptsMultiple(String query, Number size,
			Map<String, List<Scripts>> map) throws Exception {
		LOG.info("Loading Scripts");
		List<Scripts> list = JUnitDAO.get().createSQLQuery(query)
				.addEntity("a1", Scripts.class).list();
		Iterator<Scripts> iterator = list.iterator();
		Scripts script;
		int i = 0;
		while (iterator.hasNext()) {
			script = iterator.next();
			i++;

			String subsysName = null;
			if (!script.getSubsys().isNull_booleanValue()
					&& !script.getSubsys().getValue().equalsIgnoreCase(""))
				subsysName = script.getSubsys().getValue();
			else
				subsysName = SUBSYS_UNKNOWN;

			if (!map.containsKey(subsysName)) {
				map.put(subsysName, new ArrayList<Scripts>());
			}

			List<Scripts> lst = map.get(subsysName);
			lst.add(script);
		}

		size.assign(i);

		HashMap<String, Integer> sMap = new HashMap<String, Integer>();
		// No scripts gives an empty plain map, which runMultiple treats as nothing to run.
		if (i == 0)
			return sMap;

		for (String key : map.keySet()) {
			sMap.put(key, Integer.valueOf(map.get(key).size()));
		}
		ValueComparator bvc = new ValueComparator(sMap);
		Map<String, Integer> sorted_map = new TreeMap<String, Integer>(bvc);
		sorted_map.putAll(sMap);
		return sorted_map;
	}

	/**
	 * Copies the PipeAppender pipe name read on the creating thread into the worker, then runs its
	 * script list in order.
	 */
	private static class TestRunThread extends Thread {
		CyclicBarrier barrier;
		private List<Scripts> scripts;
		Runner app;
		String pipeName;

		public TestRunThread(Runner app, CyclicBarrier barrier,
				List<Scripts> scripts) {
			this.app = app;
			this.barrier = barrier;
			this.scripts = scripts;
			this.pipeName = PipeAppender.getPipeName();
		}

		public void run() {
			try {

				if (pipeName != null)
					PipeAppender.setPipeName(pipeName);

				Logger.getTCS().push(getName());
				doRun();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected void doRun() throws Exception {
			int siz = scripts.size();
			int i = 0;
			Iterator<Scripts> it = scripts.iterator();
			while (it.hasNext()) {
				i++;

				Scripts script = it.next();
				LOG.info("Start \"" + getName() + "\" test [" + i + "/" + siz
						+ "]: " + script.getId().toString());
				app.runTest(script, i, siz);
			}
		}
	}

	/**
	 * Проверка возможности заново запускать тест.
	 * 
	 * @param engine
	 * @param statuses
	 * @param status
	 * @param scriptId
	 * @param collection
	 * @return -1, если повторный запуск запрещён (тест помечен как
	 *         неуспешный), иначе исходный статус.
	 */
	private int checkStatus(String engine, List<String> statuses, int status,
			String scriptId, long collection) {
		// When enabled, reads the last two statuses for the engine and allows replay only if
		// changeStatus accepts them: get(0) is now, get(1) before, so ERROR then FAILED allows it.
		if (сheckСhangeState) {
			dao.previousRuns(2, engine, collection, statuses);
			if (statuses.size() >= 2
					&& changeStatus(statuses.get(0), statuses.get(1)))
				;
			else {
				markTestAsFailed(scriptId, status);
				return -1;
			}
		} else {
			markTestAsFailed(scriptId, status);
			return -1;
		}
		return status;
	}

	/**
	 *
	 * @param now текущий статус
	 * @param before предыдущий статус
	 * @return true, если предыдущий статус SUCCESS, ETALON или NOT_RUN либо
	 *         статус сменился между FAILED и ERROR, иначе false.
	 */
	private static boolean changeStatus(String now, String before) {
		if ("SUCCESS".equals(before) || "ETALON".equals(before)
				|| "NOT_RUN".equals(before) || ("FAILED".equals(before) && "ERROR".equals(now))
				|| ("ERROR".equals(before) && "FAILED".equals(now)))
			return true;
		return false;
	}

	/**
	 * Plain substring search; a null trace counts as no compilation problem.
	 */
	public static boolean hasCompilationProblems(String errorStack) {
		if (errorStack == null)
			return false;
		String search[] = {
				"java.lang.Error: Unresolved compilation problem",
				"java.lang.ClassNotFoundException:",
				"Не найден интерфейсный пакет операции" };
		for (int i = 0; i < search.length; i++) {
			if (errorStack.indexOf(search[i]) >= 0)
				return true;
		}
		return false;
	}

	/**
	 * Clears static counters and the pool only; the instance lists and suite are kept.
	 */
	private static synchronized void resetStaticVars() {
		// reset vars
		success = 0;
		error = 0;
		errorCompilation = 0;
		failed = 0;
		runningTest = 0;
		totalTests = 0;

		errorTests.clear();
		errorTestsStatus.clear();
	}

	/**
	 * Plain substring search for locking markers; null text counts as no locking problem.
	 */
	public static boolean hasLockingProblems(String errorText) {
		if (errorText == null)
			return false;
		String search[] = { "ORA-00054", "ORA-00060", // deadlock detected
				"LOCK-1", " блокирован " };
		for (int i = 0; i < search.length; i++) {
			if (errorText.indexOf(search[i]) >= 0)
				return true;
		}
		return false;
	}

}
