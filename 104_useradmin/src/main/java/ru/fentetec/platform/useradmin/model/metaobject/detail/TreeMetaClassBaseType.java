package ru.fentetec.platform.useradmin.model.metaobject.detail;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Базовый тип метакласса
 */
public enum TreeMetaClassBaseType {
    /**
     * Базовое понятие
     */
    BASIC_CONCEPT("0"),

    /**
     * Тип данных
     */
    DATA_TYPE("1"),

    /**
     * Метаданные
     */
    METADATA("2"),

    /**
     * Процедура
     */
    PROCEDURE("3");

    /**
     * In JSON this enum appears as the code string "0" to "3", not as the constant name.
     */
    private String code;

    private TreeMetaClassBaseType(String code)
    {
        this.code = code;
    }

    /**
     * Возвращает код базового типа, под которым он представляется в JSON
     *
     * @return код базового типа в дереве метаданных
     */
    @JsonValue
    public String getCode() {
        return code;
    }

    /**
     * Возвращает базовый тип метаданных по его коду.
     *
     * @param code код базового типа метаданных
     * @return базовый тип метаданных
     */
    public static TreeMetaClassBaseType of(String code)
    {
        // The code comparison is exact; a null or unknown code, such as "4", throws
        // IllegalArgumentException.
        for(TreeMetaClassBaseType item : values()){
            if(item.getCode().equals(code))
                return item;
        }
        throw new IllegalArgumentException("Invalid value: " + code);
    }
}
