package ru.fentetec.platform.aspose.words;

/**
 * Задает стиль подчеркивания текста.
 */
public class UnderlinePlatform {

    /**
     * Одинарное подчеркивание.
     */
    public static final int SINGLE = 1;
}
