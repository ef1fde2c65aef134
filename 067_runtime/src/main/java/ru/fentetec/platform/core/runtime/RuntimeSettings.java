/*
 * Holds one lazily created, process-wide list of RuntimeListener objects, filled from
 * ServiceLoader and from one class looked up by name; loading failures are swallowed, so the list
 * may be empty.
 */
package ru.fentetec.platform.core.runtime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ServiceLoader;

public class RuntimeSettings {

	private static RuntimeSettings instance;

	/**
	 * Each call replaces the instance with a freshly scanned list.
	 */
	public static void initialize() throws Exception {
		instance = new RuntimeSettings();

		instance.initializeRuntimeListeners();
	}

	public static RuntimeSettings get() {
		if (null == instance)
			try {
				initialize();
			} catch (Exception e) {
				// ignore
			}

		return instance;
	}

	private Collection<RuntimeListener> runtimeListeners = new ArrayList<>();

	private void initializeRuntimeListeners() {
		for (RuntimeListener listener : ServiceLoader.load(RuntimeListener.class))
			try {
				runtimeListeners.add(listener);
			} catch (Throwable e) {
				// ignore
			}

		// Added after the ServiceLoader entries when that class is on the classpath; otherwise
		// nothing is added.
		try {
			@SuppressWarnings("rawtypes")
			Class cls = Class.forName("ru.fentetec.platform.core.runtime.test.framework.RuntimeListenerImpl");
			runtimeListeners.add((RuntimeListener) cls.newInstance());
		} catch (Throwable e) {
			// ignore
		}
	}

	public Collection<RuntimeListener> getRuntimeListeners() {
		return runtimeListeners;
	}
}
