package ru.fentetec.platform.useradmin.model.metaobject.detail;

import ru.fentetec.platform.useradmin.model.metaobject.TreeMetaClassType;

/**
 * Типы сущности справочника
 */
public enum EntityType implements TreeMetaClassType {
    /**
     * Short names match the constant names; full names are display labels, e.g. PLAN maps to
     * "Планы счетов".
     */
    PRODUCT("PRODUCT", "Банковские продукты"),
    DOCUMENT("DOCUMENT", "Документы"),
    ACCOUNT("ACCOUNT", "Счета"),
    FINTOOL("FINTOOL", "Финансовые инструменты"),
    PLAN("PLAN", "Планы счетов"),
    CLIENT("CLIENT", "Клиенты"),
    USER("USER", "Пользователи"),
    SYSTEM("SYSTEM", "Система");


    private String shortName;
    private String fullName;

    /**
     * Возвращает тип сущности справочника по короткому названию в дереве метаданных
     *
     * @param shortName короткое название типа сущности справочника в дереве метаданных
     * @return тип сущности справочника
     */
    public static EntityType byShortName(String shortName)
    {
        // The match is exact and case-sensitive, so a null or unknown name reaches the exception
        // below rather than returning null.
        for(EntityType item : values()){
            if(item.getShortName().equals(shortName))
                return item;
        }
        throw new IllegalArgumentException("Invalid value: " + shortName);
    }

    /**
     * Возвращает тип сущности справочника по полному названию в дереве метаданных
     *
     * @param fullName полное название типа сущности справочника в дереве метаданных
     * @return тип сущности справочника
     */
    public static EntityType byFullName(String fullName)
    {
        // Labels must match exactly, so extra spaces or different letter case are rejected.
        for(EntityType item : values()){
            if(item.getFullName().equals(fullName))
                return item;
        }
        throw new IllegalArgumentException("Invalid value: " + fullName);
    }

    /**
     * Возвращает короткое поле дерева метаданных как поле для сериализации в JSON
     *
     * @return короткое поле дерева метаданных
     */
    @Override
    public String getShortName() {
        return shortName;
    }

    /**
     * Возвращает полное поле дерева метаданных
     *
     * @return полное поле дерева метаданных
     */
    @Override
    public String getFullName() {
        return fullName;
    }

    private EntityType(String shortName, String fullName)
    {
        this.shortName = shortName;
        this.fullName = fullName;
    }
}
