/*
 * Reads job scheduler options once, when the class is first initialized, from job-settings.xml
 * through Configurator into one shared Properties object, which every getter reads again on each
 * call. If loading throws, an empty Properties is kept, so each getter falls back to its default.
 * The static block then pushes each derived value, already defaulted or clamped, into
 * GlobalSettings as a string under the same key it was read from.
 */
package ru.fentetec.platform.job.constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import ru.fentetec.platform.configuration.Configurator;
import ru.fentetec.platform.core.container.GlobalSettings;

/**
 * Настройки заданий (читаются из job-settings.xml).
 */
public class JobSettings {

	/**
	 * Each key is both the property name in the file and the name under which the value is
	 * published to GlobalSettings.
	 */
	private static final String JOB_MACHINE = "job.machine";
	private static final String JOB_SERVER = "job.server";
	private static final String JOB_MAX_TASKS = "job.max-tasks";
	private static final String JOB_MASK_TASKS = "job.mask-tasks";
	private static final String JOB_MAX_RUN_IN_ONCE = "job.maxRunInOnce";
	private static final String JOB_RUN_ONLY_MASK = "job.runOnlyMask";
	private static final String JOB_SCHEDULER_USER = "job.scheduler.user";
	private static final String JOB_SCAN_TIMEOUT = "job.job-scan-timeout";


	private static final int DEF_JOB_SERVER = 0; //запускать или нет сервер заданий(по умолчанию нет)
	private static final int DEF_JOB_TASKS = -1; //максимальное число заданий (по умолчанию не задано)
	private static final int DEF_JOB_MAX_RUN_IN_ONCE = 2; //максимум выполнения заданий одновременно
	private static final String JOB_SETTINGS_FILE_NAME_DEFAULT = "job-settings.xml";
	private static final String DEF_MASK_TASKS = "";
	private static final int DEF_JOB_SCAN_TIMEOUT = 1000; // настройка задержки между сканированием очереди задач (значение по умолчанию)
	private static final int MIN_JOB_SCAN_TIMEOUT = 1000; // настройка задержки между сканированием очереди задач (минимальное значение)


	private final static Properties settings;
	/**
	 * Becomes true only when the loaded Properties is non-null and holds at least one entry; a
	 * failed or empty load leaves it false.
	 */
	private static boolean initialized = false;

	static { //загружаем основной файл настроек
		Properties p = new Properties();
		try { //если исключение, то пустые настройки
			p = Configurator.getPropertySettings(JOB_SETTINGS_FILE_NAME_DEFAULT);
		} catch (Exception e) {
			;
		}
		settings = p;
		if (settings != null && !settings.isEmpty()) //инициализировано
			initialized = true;

		// These calls must come after settings is assigned, because each getter reads it. The list
		// is stored through its toString, so "a,b" is published as "[a, b]".
		GlobalSettings.setJobSetting(JOB_MACHINE, getJobMachines().toString());
		GlobalSettings.setJobSetting(JOB_SCAN_TIMEOUT, Integer.toString(getJobScanTimeout()));
		GlobalSettings.setJobSetting(JOB_SERVER, Integer.toString(getJobServer()));
		GlobalSettings.setJobSetting(JOB_MAX_TASKS, Integer.toString(getMaxTasks()));
		GlobalSettings.setJobSetting(JOB_MASK_TASKS, getJobMaskTasks());
		GlobalSettings.setJobSetting(JOB_MAX_RUN_IN_ONCE, Integer.toString(getMaxRunInOnce()));
		GlobalSettings.setJobSetting(JOB_RUN_ONLY_MASK, Boolean.toString(isRunOnlyMaskEnabled()));
		GlobalSettings.setJobSetting(JOB_SCHEDULER_USER, getJobSchedulerUser());
	}


	public static boolean isInitialized() {
		return initialized;
	}

	public static int getJobScanTimeout() {
		// Only a placeholder: every branch below returns a value of its own.
		int value = MIN_JOB_SCAN_TIMEOUT;
		String param = settings.getProperty(JOB_SCAN_TIMEOUT);
		if (param != null && !param.isEmpty()) {
			try {
				value = Integer.parseInt(param);
			} catch (NumberFormatException e) {
				return DEF_JOB_SCAN_TIMEOUT;
			}
			// Values under the minimum are raised to it, so "500" gives 1000 and "2500" is kept;
			// empty or unparsable text gives the default, also 1000.
			if (value < MIN_JOB_SCAN_TIMEOUT) {
				return MIN_JOB_SCAN_TIMEOUT;
			}
			return value;
		} else {
			return DEF_JOB_SCAN_TIMEOUT;
		}
	}

	public static String getJobMaskTasks() {
		String s = settings.getProperty(JOB_MASK_TASKS);
		return s != null ? s : DEF_MASK_TASKS;
	}

	public static String getJobSchedulerUser() {
		String s = settings.getProperty(JOB_SCHEDULER_USER);
		// An empty string counts as absent, so both yield null.
		return s != null && !s.isEmpty() ? s : null;
	}

	public static int getMaxTasks() {
		int v = getIntSetting(JOB_MAX_TASKS, DEF_JOB_TASKS);
		// Any negative collapses to -1, the "not set" default, so "-5" gives -1 while "0" is kept.
		return v >= 0 ? v : DEF_JOB_TASKS;
	}

	public static List<String> getJobMachines() {
		String s = settings.getProperty(JOB_MACHINE);
		// Values are lowercased and split on commas without trimming, so "SrvA, SrvB" yields
		// "srva" and " srvb", and an empty value yields one empty element. A list from
		// Arrays.asList cannot grow or shrink.
		return s != null ? Arrays.asList(s.toLowerCase().split(",")) : new ArrayList<>();
	}

	public static int getJobServer() {
		// No range check: any integer, negatives included, is returned as written.
		return getIntSetting(JOB_SERVER, DEF_JOB_SERVER);
	}

	public static int getMaxRunInOnce() {
		int v = getIntSetting(JOB_MAX_RUN_IN_ONCE, DEF_JOB_MAX_RUN_IN_ONCE);
		// Negatives fall back to 2, while zero passes through.
		return v >= 0 ? v : DEF_JOB_MAX_RUN_IN_ONCE;
	}

	public static boolean isRunOnlyMaskEnabled() {
		String s = settings.getProperty(JOB_RUN_ONLY_MASK);
		// Only "1" or "true" in any letter case enable it; absent, "0", "yes" and all else give
		// false.
		return "1".equals(s) || "true".equalsIgnoreCase(s);
	}

	private static int getIntSetting(String key, int defaultValue) {
		int value = defaultValue;
		try {
			String param = settings.getProperty(key);
			// Empty text keeps the default; text that Integer.parseInt rejects, such as "10x", is
			// caught below and also keeps it.
			if (param != null && param.length() > 0) {
				value = Integer.parseInt(param);
			}
		} catch (Exception e) {
			// default value
		}
		return value;
	}

}
