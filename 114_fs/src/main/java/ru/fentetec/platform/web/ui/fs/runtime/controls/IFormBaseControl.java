package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.Directive;

/**
 * Интерфейс контролов, имеющих метод handleAfterCallAction(). Используется как raw тип для вызова
 * handleAfterCallAction(); может применяться и как функциональный интерфейс для ссылок на методы.
 */
public interface IFormBaseControl {
    /**
     * The single abstract method lets it serve as a target for method references.
     */
    Directive handleAfterCallAction() throws UIException;
}
