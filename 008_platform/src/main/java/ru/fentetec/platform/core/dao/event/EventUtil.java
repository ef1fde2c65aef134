package ru.fentetec.platform.core.dao.event;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

/**
 * Finds the listeners of the container: the implementations of a listener interface registered in
 * META-INF/services.
 */
public class EventUtil {

    private EventUtil() {
    }

    /**
     * New instances on every call, in ServiceLoader order, through the context class loader.
     */
    public static <T> List<T> getListeners(Class<T> listenerClass) {
        List<T> listeners = new ArrayList<>();
        ServiceLoader.load(listenerClass).forEach(listeners::add);
        return listeners;
    }

}
