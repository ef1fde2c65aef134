/*
 * Provides one shared event object whose fire method hands each listener to its
 * onBeforeGetInitialData callback. The base class is told which listener interface the event
 * serves.
 */
package ru.fentetec.platform.web.ui.fs.runtime.events;

import java.util.EventListener;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.events.Event;
import ru.fentetec.platform.web.ui.fs.runtime.controls.events.IBeforeGetInitialDataEventListener;

/**
 * Событие "До получения дефолтных значений контрола с сервера".
 */
public class BeforeGetInitialDataEvent extends Event {

    /**
     * This instance is created eagerly, and the constructor is private, so every caller receives
     * this same object through getInstance.
     */
    private static final BeforeGetInitialDataEvent INSTANCE = new BeforeGetInitialDataEvent();

    /**
     * Конструктор.
     */
    private BeforeGetInitialDataEvent() {
        // fire casts each listener to this interface type, so passing a listener of any other type
        // fails with a ClassCastException.
        super(IBeforeGetInitialDataEventListener.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fire(EventListener listener) throws UIException {
        ((IBeforeGetInitialDataEventListener) listener).onBeforeGetInitialData();
    }

    /**
     * Получить экземпляр события.
     *
     * @return Экземпляр события.
     */
    public static BeforeGetInitialDataEvent getInstance() {
        return INSTANCE;
    }

}
