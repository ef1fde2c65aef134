package ru.fentetec.platform.useradmin.model.metaobject.detail;

import ru.fentetec.platform.useradmin.model.metaobject.TreeMetaClassType;

/**
 * Класс, содержащий в себе информацию о типах данных
 */
public enum DataTypes implements TreeMetaClassType {

    /**
     * Символьное представление для типа данных Чисел
     */
    NUMBER("NUMBER", "Числа"),

    /**
     * Символьное представление для типа данных Строк
     */
    STRING("STRING", "Строки"),

    /**
     * Символьное представление для типа данных Строк в Unicode
     */
    NSTRING("NSTRING", "Строки (Unicode)"),

    /**
     * Символьное представление для типа данных Дата
     */
    DATE("DATE", "Даты"),

    /**
     * Символьное представление для типа данных Логических значений
     */
    BOOLEAN("BOOLEAN", "Логические"),

    /**
     * Символьное представление для типа данных Коллекция
     */
    COLLECTION("COLLECTION", "Массивы"),

    /**
     * Символьное представление для типа данных, содержащего ссылку
     */
    REFERENCE("REFERENCE", "Ссылки"),

    /**
     * Символьное представление для одного из длинных текстов
     */
    MEMO("MEMO", "Текстовые"),

    /**
     * Символьное представление для одного из длинных текстов в Unicode
     */
    NMEMO("NMEMO", "Текстовые (Unicode)"),

    /**
     * Символьное представление для типа данных Структура
     */
    STRUCTURE("STRUCTURE", "Структуры"),

    /**
     * Символьное представление для типа данных Словарь
     */
    DICTIONARY("DICTIONARY", "Справочники"),

    /**
     * Символьное представление для типа данных Вариант
     */
    VARIANT("VARIANT", "Варианты"),

    /**
     * Символьное представление для типа данных, содержащий OLE объект
     */
    OLE("OLE", "OLE объекты"),

    /**
     * Символьное представление для типа данных Вложенный массив
     */
    TABLE("TABLE", "Вложенные массивы");

    /**
     * Short names here equal the constant names, e.g. STRING has short name "STRING", but lookups
     * compare these fields and never call valueOf.
     */
    private String shortName;
    private String fullName;

    /**
     * Возвращает тип данных по короткому названию в дереве метаданных
     *
     * @param shortName короткое название типа данных
     * @return тип данных
     */
    public static DataTypes byShortName(String shortName)
    {
        // This is a linear, exact and case-sensitive comparison, so a null or differently cased
        // argument never matches and ends in the exception.
        for(DataTypes item : values()){
            if(item.getShortName().equals(shortName))
                return item;
        }
        // Unknown names throw instead of returning null, so callers handling external input must
        // expect IllegalArgumentException.
        throw new IllegalArgumentException("Invalid value: " + shortName);
    }

    /**
     * Возвращает тип данных по полному названию в дереве метаданных
     *
     * @param fullName полное название типа данных в дереве метаданных
     * @return тип данных
     */
    public static DataTypes byFullName(String fullName)
    {
        // Full names are the Russian display labels, e.g. byFullName("Даты") returns DATE; the
        // text must match character for character.
        for(DataTypes item : values()){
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

    private DataTypes(String shortName, String fullName)
    {
        this.shortName = shortName;
        this.fullName = fullName;
    }
}
