package ru.fentetec.platform.hibernate.event;

import org.hibernate.event.service.spi.DuplicationStrategy;

/**
 * Стратегия дублирования слушателей: заменяет исходный слушатель, если новый унаследован от его класса
 */
public class ReplaceOriginalStrategySuperClassEventListener implements DuplicationStrategy {
    @Override
    public boolean areMatch( Object listener, Object original ) {
        return listener.getClass().getSuperclass().equals(original.getClass());
    }

    @Override
    public DuplicationStrategy.Action getAction() {
        return DuplicationStrategy.Action.REPLACE_ORIGINAL;
    }
}
