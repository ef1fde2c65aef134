/*
 * Forwards reset-updated listener registration to the event source given at construction, so
 * listeners attached to this control are registered on that source instead.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.events.IEventSource;
import ru.fentetec.platform.web.ui.fs.runtime.controls.events.IResetUpdatedEventListener;

/**
 * Сервисный контрол для механизмов внутри формы.
 */
public class InternalControl extends AbstractControl {
	private final IEventSource eventSource;

	public InternalControl(IEventSource eventSource) {
		super();
		this.eventSource = eventSource;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addResetUpdatedEventListener(IResetUpdatedEventListener listener)
			throws UIException {
		// A null event source given to the constructor surfaces here as a NullPointerException,
		// not at construction.
		eventSource.addResetUpdatedEventListener(listener);
	}
}
