/*
 * Keeps one listener list per registered listener interface. registerEvent must run for a type
 * before any add, remove, has or fire call for it; otherwise getListeners throws UIException
 * naming that type. Each Event carries its listener interface, so fireEvent looks up the list by
 * that interface and hands every listener in it to Event.fire.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.events;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * Списки слушателей по типам зарегистрированных событий.
 */
public class EventsSupport {
	private static final String UNKNOWN_EVENT_ERROR_TEXT = "Событие со слушателем %s не зарегистрировано";

	private final Map<Class<? extends EventListener>, List<EventListener>> listeners =
			new HashMap<Class<? extends EventListener>, List<EventListener>>();

	/**
	 * Registering a type again keeps the existing list and the listeners already in it.
	 */
	public void registerEvent(Class<? extends EventListener> listenerClass) {
		if (!listeners.containsKey(listenerClass)) {
			listeners.put(listenerClass, new ArrayList<EventListener>());
		}
	}

	public <T extends EventListener> void addListener(Class<T> listenerClass, T listener) throws UIException {
		getListeners(listenerClass).add(listener);
	}

	public <T extends EventListener> void removeListener(Class<T> listenerClass, T listener) throws UIException {
		// List.remove drops only the first equal entry, so a listener added twice stays in the
		// list once.
		getListeners(listenerClass).remove(listener);
	}

	public boolean hasListeners(Class<? extends EventListener> listenerClass) throws UIException {
		return !getListeners(listenerClass).isEmpty();
	}

	/**
	 * Listeners may add or remove listeners while the event is fired: the ones registered at the
	 * start are called.
	 */
	public void fireEvent(Event event) throws UIException {
		// Looping over an ArrayList copy keeps a listener that adds or removes listeners from
		// causing a ConcurrentModificationException on the live list.
		for (EventListener listener : new ArrayList<EventListener>(getListeners(event.getListenerClass()))) {
			event.fire(listener);
		}
	}

	private List<EventListener> getListeners(Class<? extends EventListener> listenerClass) throws UIException {
		List<EventListener> list = listeners.get(listenerClass);
		if (list == null) {
			throw new UIException(String.format(UNKNOWN_EVENT_ERROR_TEXT, listenerClass.getName()));
		}
		return list;
	}
}
