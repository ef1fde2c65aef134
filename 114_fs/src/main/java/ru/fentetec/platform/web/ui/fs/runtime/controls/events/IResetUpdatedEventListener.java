/*
 * The callback that ResetUpdatedEvent invokes on each listener that EventsSupport fires it to.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.events;

import java.util.EventListener;

import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * Слушатель события "Сброс признаков изменения".
 */
public interface IResetUpdatedEventListener extends EventListener {
	void onResetUpdated() throws UIException;
}
