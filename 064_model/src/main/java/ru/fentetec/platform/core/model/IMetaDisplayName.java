package ru.fentetec.platform.core.model;

/**
 * Интерфейс предназначен для определения отображаемого имени метавеличины
 */
public interface IMetaDisplayName {

    /**
     * Name shown for the meta object; IMetaPartitioning returns its id here.
     */
    String getDisplayName();

}
