package ru.fentetec.platform.sat.player.api;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.core.runtime.exception.ApplicationErrorException;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.sat.player.Values;
import ru.fentetec.platform.sat.player.api.annotation.Alias;
import ru.fentetec.platform.sat.player.api.annotation.Collection;
import ru.fentetec.platform.sat.player.api.annotation.Reference;
import ru.fentetec.platform.sat.player.util.fio;

/**
 * Команда на выполнение макросом
 * <p>
 * Конкретным классам необходимо наследоваться от Action и соответствующим образом переопределить метод put.
 */
public abstract class Action extends Do {
    // название метода, через который обрабатываются команды
    private static final String ACTION_METHOD_NAME = "action";
    // идентификатор вызвавшего метода
    private String method_id = null;
    // признак, что это команда на коммит
    private boolean commit_mode;

    /**
     * Устанавливает идентификатор вызвавшего метода.
     */
    public void setMethodId(String method_id) {
        this.method_id = method_id;
    }

    /**
     * Возвращает идентификатор вызвавшего метода.
     */
    public String getMethodId() {
        return this.method_id;
    }

    /**
     * Устанавливает признак, что это команда на коммит.
     */
    public void setCommit(boolean commit_mode) {
        this.commit_mode = commit_mode;
    }

    /**
     * Проверяет признак, что это команда на коммит.
     */
    public boolean isCommit() {
        return this.commit_mode;
    }

    /**
     * Создает пустой экземпляр команды без сведений о вызвавшем методе.
     */
    public Action() {
    }

    /**
     * Создает пустой экземпляр команды со сведениями о вызвавшем методе.
     */
    public Action(String method_id) {
        this.setMethodId(method_id);
    }

    /**
     * Устанавливает значения полей по названию свойства
     */
    @Override
    public void put(Parameter p) {
        // The raw value goes through fio.changeParam before anything else, so search resolution
        // and field conversion both see the changed text.
        p.setValue(fio.changeParam(p.getValue()));
        String key = p.getQual();
        try {
            // A search expression replaces the value with the objects found for its id; the true
            // flag reformats the result when the parameter type is DATE.
            if (p.isSearchExp()) {
                p.setValue((Values.identifyObjectsBySearchExp(p.getId(), null)), true);
            }
            // Only fields declared directly on the concrete command class are matched, by alias,
            // ignoring case.
            Field f = getFieldByAlias(key);
            if (f != null) {
                // A parameter with a null value sets the field to an empty string; a field with no
                // matching parameter stays null.
                String value = p.getValue() != null ? p.getValue() : "";
                if (!value.isEmpty()) {
                    // For a field with both markers, the collection is resolved first and
                    // references are then resolved in that result.
                    if (f.isAnnotationPresent(Collection.class)) {
                        value = Values.identifyCollection(value);
                    }
                    if (f.isAnnotationPresent(Reference.class)) {
                        value = Values.identifyObjects(value);
                    }
                }
                f.set(this, value);
            } else {
                // Qualifiers with no matching field are kept as extra parameters, always passed
                // through both resolutions, in arrival order.
                String value = p.getValue();
                value = Values.identifyCollection(value);
                value = Values.identifyObjects(value);
                p.setValue(value);
                getParameters().add(p);
            }
        } catch (IllegalArgumentException ignore) {
            // Each of these failures is logged at debug level and passed on to the caller; the
            // parameter is then neither stored in a field nor added to the list.
            Do.log.debug(ignore);
            throw new CoreRuntimeException(ignore);
        } catch (IllegalAccessException ignore) {
            Do.log.debug(ignore);
            throw new CoreRuntimeException(ignore);
        } catch (ApplicationErrorException ignore) {
            Do.log.debug(ignore);
            throw new CoreRuntimeException(ignore);
        } catch (CoreRuntimeException ignore) {
            Do.log.debug(ignore);
            throw ignore;
        }
    }

    /**
     * Выполняет данную команду.
     *
     * @param runner обработчик для команд
     */
    public void run(ActionRunner runner) {
        try {
            // Needs a public action overload whose parameter type is exactly this runtime class; a
            // subclass of a command finds no overload.
            Method method = runner.getClass().getMethod(Action.ACTION_METHOD_NAME, this.getClass());
            method.invoke(runner, this);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // When the handler itself throws, the wrapped cause is the handler's own exception.
            throw new CoreRuntimeException(e.getCause() != null ? e.getCause() : e);
        }
    }

    /**
     * Обеспечивает фабрику по созданию экземпляра команды по её имени.
     */
    public static class Factory {

        // список имеющихся команд
        private static final List<Class<? extends Action>> producible_actions = new ArrayList<Class<? extends Action>>();

        static {
            // Built once at class load from the action overloads of ActionRunner, so a command is
            // registered by adding its overload there.
            for (Method method : ActionRunner.class.getDeclaredMethods()) {
                if (method.getName().equalsIgnoreCase(Action.ACTION_METHOD_NAME)) {
                    for (Class<?> paramtype : method.getParameterTypes()) {
                        // Only direct subclasses of Action qualify; deeper subclasses are not
                        // registered.
                        if (paramtype.getSuperclass() == Action.class) {
                            @SuppressWarnings("unchecked")
                            Class<? extends Action> cl = (Class<? extends Action>) paramtype;
                            producible_actions.add(cl);
                        }
                    }

                }
            }
        }

        /**
         * Создает и возвращает экземпляр команды по её имени или null, если такой команды нет.
         *
         * @param name имя команды
         * @return созданная команда или null, если такой команды нет
         */
        public static Action impl(String name) {
            if (name == null) return null;

            for (Class<? extends Action> action : producible_actions) {
                // The first class whose alias equals the name, ignoring case, wins; classes
                // without Alias never match.
                if (action.isAnnotationPresent(Alias.class) && action.getAnnotation(Alias.class).value().equalsIgnoreCase(name)) {
                    try {
                        // Needs an accessible no-argument constructor; on failure the trace is
                        // printed and the search goes on, ending in null if nothing else matches.
                        return action.newInstance();
                    } catch (InstantiationException ignore) {
                        ignore.printStackTrace();
                    } catch (IllegalAccessException ignore) {
                        ignore.printStackTrace();
                    }
                }
            }
            return null;
        }

        /**
         * Создает и возвращает экземпляр команды по её имени или null, если такой команды нет, с сведениями о вызвавшем методе.
         *
         * @param name      имя команды
         * @param method_id идентификатор вызвавшего метода
         * @return созданная команда или null, если такой команды нет
         */
        public static Action impl(String name, String method_id) {
            Action action = impl(name);
            if (action == null) {
                return null;
            }
            action.setMethodId(method_id);
            return action;
        }

    }

}
