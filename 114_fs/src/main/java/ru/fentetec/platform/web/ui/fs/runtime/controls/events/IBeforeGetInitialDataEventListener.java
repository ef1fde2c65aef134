package ru.fentetec.platform.web.ui.fs.runtime.controls.events;

import java.util.EventListener;

import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * Слушатель события "До получения дефолтных значений контрола с сервера".
 */
public interface IBeforeGetInitialDataEventListener extends EventListener {
	void onBeforeGetInitialData() throws UIException;
}
