/*
 * Base for incoming player commands: keeps a list of parameters and finds fields and the command
 * name through Alias annotations. Action.put asks getFieldByAlias whether a parameter fills an
 * annotated field or goes into this list instead.
 */
package ru.fentetec.platform.sat.player.api;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.sat.player.Player;
import ru.fentetec.platform.sat.player.api.annotation.Alias;

/**
 * Класс входящих действий плеера
 */
public abstract class Do {
    /**
     * One static logger shared by all commands, registered under the Player class.
     */
    public static final ILogger log = Logger.getLogger(Player.class);
    //список параметров
    private List<Parameter> parameters = new ArrayList<Parameter>();

    /**
     * Возвращает список параметров
     */
    public List<Parameter> getParameters() {
        // The live list is returned, so Action.put and callers add to it directly.
        return parameters;
    }

    /**
     * Возвращает поле класса по alias-у
     */
    public Field getFieldByAlias(final String alias) {
        if (alias != null) {
            // Only fields declared on the runtime class are searched, not inherited ones; aliases
            // compare case-insensitively, and the first match wins when two fields share an alias.
            for (Field field : this.getClass().getDeclaredFields()) {
                if (field.isAnnotationPresent(Alias.class)
                        && alias.equalsIgnoreCase(field.getAnnotation(Alias.class).value())) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Возвращает alias запроса
     */
    public String getAlias() {
        if (this.getClass().isAnnotationPresent(Alias.class)) {
            return this.getClass().getAnnotation(Alias.class).value();
        } else {
            // Commands without Alias get an empty name, which toString then returns too.
            return "";
        }
    }

    /**
     * Установка значения параметров
     */
    public abstract void put(Parameter parameter);

    @Override
    public String toString() {
        return getAlias();
    }
}
