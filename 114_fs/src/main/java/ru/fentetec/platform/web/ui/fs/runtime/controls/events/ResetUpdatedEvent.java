/*
 * A stateless singleton event: EventsSupport looks up its listeners by IResetUpdatedEventListener,
 * then fire calls onResetUpdated on each one.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.events;

import java.util.EventListener;

import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * Событие "Сброс признаков изменения".
 */
public class ResetUpdatedEvent extends Event {
	private static final ResetUpdatedEvent INSTANCE = new ResetUpdatedEvent();

	private ResetUpdatedEvent() {
		super(IResetUpdatedEventListener.class);
	}

	/**
	 * The cast holds because addListener types each listener by the class its list is keyed on.
	 */
	@Override
	public void fire(EventListener listener) throws UIException {
		((IResetUpdatedEventListener) listener).onResetUpdated();
	}

	public static ResetUpdatedEvent getInstance() {
		return INSTANCE;
	}
}
