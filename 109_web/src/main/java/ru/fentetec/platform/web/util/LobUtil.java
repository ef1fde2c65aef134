package ru.fentetec.platform.web.util;

/**
 * Вспомогательные методы для работы с Lob-объектами.
 */
public class LobUtil {

    /**
     * Является ли переданный тип данных типом для двоичного Lob-объекта.
     * @param objType наименование типа Lob-объекта.
     */
    public static boolean isBlob(String objType) {
        return "BLOB".equals(objType) || "RAW".equals(objType) || "LONG RAW".equals(objType) || "BFILE".equals(objType);
    }

    /**
     * Является ли переданный тип данных типом для текстового Lob-объекта.
     * @param objType наименование типа Lob-объекта.
     */
    public static boolean isClob(String objType) {
        return "CLOB".equals(objType) || "LONG".equals(objType);
    }

    /**
     * Является ли переданный тип данных типом для Unicode-текстового Lob-объекта.
     * @param objType наименование типа Lob-объекта.
     */
    public static boolean isNClob(String objType) {
        return "NCLOB".equals(objType);
    }
}
