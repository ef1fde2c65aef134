package ru.fentetec.platform.web.ui.fs.runtime.controls.events;

import java.util.EventListener;

import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * Событие: знает тип своих слушателей и вызывает у слушателя нужный метод.
 */
public abstract class Event {
	private final Class<? extends EventListener> listenerClass;

	protected Event(Class<? extends EventListener> listenerClass) {
		this.listenerClass = listenerClass;
	}

	public Class<? extends EventListener> getListenerClass() {
		return listenerClass;
	}

	public abstract void fire(EventListener listener) throws UIException;
}
