package ru.fentetec.platform.securityadmin.model;

/**
 * Visibility flags of an object for a user or group. AccessControlImpl stores each flag on its
 * own, and nothing in this code ties one flag to another.
 */
public interface AccessControl {

    boolean getIsAccessible();

    boolean getIsInherited();

    boolean getIsImplicitlyAccessible();

    /**
     * Установить видимость объекта для пользователя/группы
     * @param isAccessible - объект виден для пользователя/группы
     */
    void setIsAccessible(boolean isAccessible);

    /**
     * Установить признак наследования видимости объекта от группы для пользователя
     * @param isInherited - видимость объекта унаследована от группы (для пользователей)
     */
    void setIsInherited(boolean isInherited);

    /**
     * Установить признак неявной видимости объекта
     * @param isImplicitlyAccessible - объект виден неявно
     */
    void setIsImplicitlyAccessible(boolean isImplicitlyAccessible);

    boolean getShowInMenu();

    /**
     * Установить признак отображения объекта в меню
     * @param showInMenu - объект отображается в меню
     */
    void setShowInMenu(boolean showInMenu);
}
