package ru.fentetec.platform.web.ui.fs.runtime.controls.events;

import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * Источник событий, на которые можно подписаться.
 */
public interface IEventSource {
	void addResetUpdatedEventListener(IResetUpdatedEventListener listener) throws UIException;
}
