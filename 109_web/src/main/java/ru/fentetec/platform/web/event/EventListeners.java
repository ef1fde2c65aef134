/*
 * Keeps two process-wide listener lists, one for before-request and one for after-request events.
 * initialize fills them from ServiceLoader providers, and the add methods append more at runtime.
 * Callers obtain the lists through the static getters and iterate them to dispatch events, since
 * nothing here notifies listeners.
 */
package ru.fentetec.platform.web.event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ServiceLoader;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class EventListeners {

    /**
     * Static, so every instance and every static getter share these same two lists.
     */
    private static Collection<BeforeStandaloneRequestExecuteEventListener> beforeStandaloneRequestExecuteEventListeners = new ArrayList<BeforeStandaloneRequestExecuteEventListener>();
    private static Collection<AfterStandaloneRequestExecuteEventListener> afterStandaloneRequestExecuteEventListeners = new ArrayList<AfterStandaloneRequestExecuteEventListener>();
    
    private static final ILogger LOG = Logger.getLogger(EventListeners.class);
    
    /**
     * Each call appends whatever ServiceLoader finds, so repeated calls add the same providers
     * again.
     */
    public static void initialize() {
    	initializeListeners(beforeStandaloneRequestExecuteEventListeners, BeforeStandaloneRequestExecuteEventListener.class);
    	initializeListeners(afterStandaloneRequestExecuteEventListeners, AfterStandaloneRequestExecuteEventListener.class);
    }
    
    // Добавляет в коллекцию все реализации слушателя, найденные через ServiceLoader
    private static <T>  void initializeListeners(Collection<T> collection, Class<T> clasz) {
    	LOG.debug("initialize event listeners for class:" + clasz.getName());
		// ServiceLoader reads META-INF/services entries named after the interface and instantiates
		// each provider lazily during iteration; a provider that cannot load throws
		// ServiceConfigurationError out of this loop.
		for (T listener: ServiceLoader.load(clasz)) {
			collection.add(listener);
			LOG.debug(listener.getClass().getName());
		}	
    }

    /**
     * An instance method, but it adds to the static list, so the listener is visible through every
     * instance and the static getter.
     */
    public synchronized void addBeforeStandaloneRequestExecuteEventListener(BeforeStandaloneRequestExecuteEventListener beforeStandaloneRequestExecuteEventListener) {
        beforeStandaloneRequestExecuteEventListeners.add(beforeStandaloneRequestExecuteEventListener);
    }

    /**
     * Returns the list itself, so callers see listeners added later.
     */
    public static Collection<BeforeStandaloneRequestExecuteEventListener> getBeforeStandaloneRequestExecuteEventListeners() {
        return beforeStandaloneRequestExecuteEventListeners;
    }

    public synchronized void addStandaloneRequestExecuteAfterEventListener(AfterStandaloneRequestExecuteEventListener standaloneRequestExecuteAfterEventListener) {
        afterStandaloneRequestExecuteEventListeners.add(standaloneRequestExecuteAfterEventListener);
    }

    public static Collection<AfterStandaloneRequestExecuteEventListener> getAfterStandaloneRequestExecuteEventListeners() {
        return afterStandaloneRequestExecuteEventListeners;
    }

}
