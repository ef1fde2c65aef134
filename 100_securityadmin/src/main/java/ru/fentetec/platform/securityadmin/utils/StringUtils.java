package ru.fentetec.platform.securityadmin.utils;

/**
 * Строковые утилиты для поиска.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Экранирует символы шаблона LIKE (\, %, _) символом по умолчанию '\', чтобы текст поиска
     * сравнивался буквально.
     */
    public static String escapeSpecialCharacters(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }
}
