/*
 * Models one grid command: a name of the form "GRID_COMMAND=<alias>" selects a GridEvent subclass,
 * parameters are poured in through put, and run passes the event to a static GridCommand.event
 * overload by reflection. The nested Factory scans GridCommand once, when the class loads, for
 * those overloads and creates the subclass whose @Alias matches. put sends each parameter either
 * into a subclass field found by getFieldByAlias for its qual, or into the inherited parameter
 * list after its value is resolved.
 */
package ru.fentetec.platform.sat.player.api.grid;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.business.runtime.method.MethodInterface;
import ru.fentetec.platform.core.runtime.exception.ApplicationErrorException;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.sat.player.Values;
import ru.fentetec.platform.sat.player.api.Do;
import ru.fentetec.platform.sat.player.api.GridCommand;
import ru.fentetec.platform.sat.player.api.Parameter;
import ru.fentetec.platform.sat.player.api.annotation.Alias;

public abstract class GridEvent extends Do {
    public static final String EVENT_METHOD_NAME = "event";
    public static final String COMMAND = "GRID_COMMAND=";
    private String qual;

    public void setQual(String qual) {
        this.qual = qual;
    }

    public String getQual() {
        return qual;
    }

    @Override
    public void put(Parameter p) {
    /*
     * Если в классе-наследнике есть поле с аннотацией @Alias("METHOD_PARAM"),
     * value присваивается этому полю,
     * иначе параметр помещается в список parameters
     */
        String key = p.getQual();
        try {
            // Search-expression parameters are resolved from their id first, so both branches
            // below see the resolved value.
            if (p.isSearchExp()) {
                p.setValue(Values.identifyObjectsBySearchExp(null, p.getId()), true);
            }
            Field f = getFieldByAlias(key);
            if (f != null) {
                // A null value is stored as "", so after put an alias field never holds null.
                String value = p.getValue() != null ? p.getValue() : "";
                f.set(this, value);
            } else {
                String value = p.getValue();
                // Collections are resolved before objects, and only then is the parameter kept in
                // the list.
                value = Values.identifyCollection(value);
                value = Values.identifyObjects(value);
                p.setValue(value);
                getParameters().add(p);
            }
        } catch (IllegalArgumentException ignore) {
            // Each failure is logged at debug level and wrapped in CoreRuntimeException; one that
            // is already a CoreRuntimeException is rethrown unchanged.
            log.debug(ignore);
            throw new CoreRuntimeException(ignore);
        } catch (IllegalAccessException ignore) {
            log.debug(ignore);
            throw new CoreRuntimeException(ignore);
        } catch (ApplicationErrorException ignore) {
            log.debug(ignore);
            throw new CoreRuntimeException(ignore);
        } catch (CoreRuntimeException ignore) {
            log.debug(ignore);
            throw ignore;
        }
    }

    public void run(MethodInterface methodInterface) {
        try {
            // The exact runtime class is the second parameter type, so a public overload must
            // exist for that concrete subclass; invoke with null as the target means the method is
            // static.
            Method method = GridCommand.class.getMethod(EVENT_METHOD_NAME, MethodInterface.class, this.getClass());
            method.invoke(null, methodInterface, this);
        } catch (Exception e) {
            // Reflection wraps errors thrown inside event, so the cause is unwrapped; a
            // NoSuchMethodException has no cause and is wrapped itself.
            throw new CoreRuntimeException(e.getCause() != null ? e.getCause() : e);
        }
    }

    @Override
    public String toString() {
        // The prefix makes the text pass isGridCommand.
        return COMMAND + super.toString();
    }

    public static class Factory {

        private static final List<Class<? extends GridEvent>> producible_events = new ArrayList<Class<? extends GridEvent>>();

        static {
            for (Method method : GridCommand.class.getDeclaredMethods()) {
                // The name matches in any case. A class is kept only when the first parameter is
                // MethodInterface and GridEvent is the direct superclass of the second.
                if (method.getName().equalsIgnoreCase(EVENT_METHOD_NAME)) {
                    Class<?>[] types = method.getParameterTypes();
                    if (types[0] == MethodInterface.class && types[1].getSuperclass() == GridEvent.class) {
                        producible_events.add((Class<? extends GridEvent>) types[1]);
                    }
                }
            }
        }

        /**
         * For example "GRID_COMMAND=APPEND" gives true, while null or "APPEND" gives false.
         */
        public static boolean isGridCommand(String name) {
            return name != null &&
                    name.startsWith(COMMAND);
        }

        private static GridEvent impl(String name) {
            for (Class<? extends GridEvent> e : producible_events) {

                // The prefix is cut off by length, not checked, so name must already start with
                // COMMAND; for example "GRID_COMMAND=append" matches Append's "APPEND".
                if (e.isAnnotationPresent(Alias.class) && e.getAnnotation(Alias.class).value().equalsIgnoreCase(name.substring(COMMAND.length()))) {
                    try {
                        // Needs an accessible no-arg constructor; on failure the trace is printed
                        // and the loop goes on to the other classes.
                        return e.newInstance();
                    } catch (InstantiationException ignore) {
                        ignore.printStackTrace();
                    } catch (IllegalAccessException ignore) {
                        ignore.printStackTrace();
                    }
                }
            }
            return null;
        }

        public static GridEvent impl(String name, String qual) {
            GridEvent e = GridEvent.Factory.impl(name);
            // Null passes through, so callers must check it; qual is set only on a created event.
            if (e == null) return null;
            e.setQual(qual);
            return e;
        }
    }
}
