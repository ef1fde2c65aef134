package ru.fentetec.platform.aspose.words;

import com.aspose.words.Range;

import java.util.regex.Pattern;

/**
 * Определяет непрерывную часть или диапазон документа.
 */
public class RangePlatform {

    private Range currentRange;

    public RangePlatform(Range range)
    {
        currentRange = range;
    }

    /**
     * Заменяет все соответствующие текстовые вхождения на заданное значение. Автоматически обрабатывает специальные символы (например, \ n, \ t и \ r) в находимом и заменяемом тексте.
     */
    public int replace(Pattern pattern, ReplacingHandlerPlatform handler, boolean isForward) throws Exception {
        // The handler runs once for each regex match, and its return value, such as
        // ReplaceActionPlatform.SKIP, decides what happens to that match. isForward chooses
        // front-to-back or back-to-front order.
        return currentRange.replace(pattern, handler, isForward);
    }

    /**
     * Заменяет все соответствующие текстовые вхождения на заданное значение. Автоматически обрабатывает специальные символы (например, \ n, \ t и \ r) в находимом и заменяемом тексте.
     *
     * При вставке заменяющей строки символы конца абзаца и конца строки сохраняют форматирование находимой строки.
     *
     * Символы конца ячейки и конца строки таблицы не имеют форматирования и, следовательно, убирают форматирование из находимой строки.
     *
     * @return Возвращает количество выполненных замен.
     **/
    public int replace(String oldValue, String newValue, boolean isMatchCase, boolean isMatchWholeWord) throws Exception {
        // oldValue is matched as plain text, not as a regular expression.
        return currentRange.replace(oldValue, newValue, isMatchCase, isMatchWholeWord);
    }
}
