package ru.fentetec.platform.core.model.util;

import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Статические методы работы со строками
 */
public class Strings {

    private static final String STR_SEP = "::#::#::#::";

    /**
     * Упаковывает две строки в одну через разделитель; null заменяется пустой строкой
     */
    @Deprecated
    public static String packStrings(String str0, String str1) {
        if (str0 == null) {
            str0 = "";
        }
        if (str1 == null) {
            str1 = "";
        }
        return str0 + STR_SEP + str1;
    }

    /**
     * Распаковывает строки, ранее упакованные с помощью {@link #packStrings}
     */
    @Deprecated
    public static String[] unpackStrings(String str) {
        // A bare separator means two empty parts; splitting it would drop both, so two nulls are
        // returned instead. A null str throws here.
        if (str.equals(STR_SEP)) {
            return new String[2];
        }
        // A trailing empty part is kept by split with a negative limit, so packStrings("a", null)
        // unpacks to a two-element array.
        String[] arrStr = str.split(STR_SEP, -1);
        // пустые части заменяем на null
        for (int i = 0; i < arrStr.length; i++) {
            if (arrStr[i] != null && arrStr[i].isEmpty())
                arrStr[i] = null;
        }
        return arrStr;
    }

    /**
     * Нормализует строку свойств ресурса
     * @param propertiesString исходная строка свойств
     * @param delimiterString текущий разделитель свойств (например '|||' или ', ')
     * @return нормализованную строку
     */
    public static String normalizePropertiesString(String propertiesString, String delimiterString) {
        // A string holding only the delimiter counts as no properties.
        if (propertiesString == null || propertiesString.isEmpty() || propertiesString.equals(delimiterString)) {
            return null;
        }
        // если разделитель не задан, то строку разделить нельзя,
        // поэтому возвращаем как есть
        if (delimiterString == null || delimiterString.isEmpty()) {
            return propertiesString;
        }
        String result = propertiesString;
        // удаляем разделитель с первой позиции, если он там есть
        if (result.startsWith(delimiterString)) {
            result = result.substring(delimiterString.length());
        }
        // удаляем разделитель с последней позиции, если он там есть
        if (result.endsWith(delimiterString)) {
            result = result.substring(0, result.length() - delimiterString.length());
        }
        // разбиваем строку на массив
        String[] arrStr = result.split(Pattern.quote(delimiterString));
        // удаляем дубли
        arrStr = Arrays.stream(arrStr).distinct().toArray(String[]::new);
        // сортируем
        Arrays.sort(arrStr);
        // объединяем опять в строку
        result = delimiterString + Arrays.asList(arrStr).stream().collect(Collectors.joining(delimiterString)) + delimiterString;
        return result;
    }

    /**
     * Переводит в верхний регистр с проверками на null и на пустую строку
     * @param value исходная строка
     * @return строка в верхнем регистре
     */
    public static String toUpperCase(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        } else {
            // Case mapping follows the JVM default locale.
            return value.toUpperCase();
        }
    }

    /**
     * Проверяет на равенство две строки, считая null равным пустой строке
     */
    public static boolean equals(String value1, String value2) {
        // So equals(null, "") is true.
        value1 = value1 == null ? "" : value1;
        value2 = value2 == null ? "" : value2;
        return Objects.equals(value1, value2);
    }
}
