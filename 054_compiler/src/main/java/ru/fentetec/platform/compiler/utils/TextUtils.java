/*
 * Text helpers for emitting Java source that holds SQL as string literals. They check Varchar2
 * values for null, break a literal across lines, convert multiline text with tab indentation, and
 * normalize delimited property lists.
 */
package ru.fentetec.platform.compiler.utils;

import com.google.common.base.Strings;

import java.util.Arrays;
import java.util.Scanner;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import ru.fentetec.platform.compiler.java.ViewTemplate;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class TextUtils {

    public final static String NL = System.lineSeparator();
    public final static String TAB_REPLACE = "    ";
    
    /**
     * True for a null reference, a SQL-null Varchar2 or an empty string.
     */
    public static boolean isNullOrEmpty(Varchar2 object) {
        return object == null || object.isNull_booleanValue() || object.isEmptyString();
    }

    /**
     * Closes the current literal and opens the next one: text ending in "select a is followed by a
     * closing quote, a plus, a line break and a new opening quote.
     */
    public static void appendNewline(StringBuilder sqlText) {
        sqlText.append("\" +");
        sqlText.append(NL);
        sqlText.append("\"");
    }

    /**
     * The cursor text is stored as raw text by saveCursor, so it gets only a plain line break.
     */
    public static void appendNewline(StringBuilder sqlText, StringBuilder cursorText) {
        appendNewline(sqlText);
        cursorText.append(NL);
    }

    public static String convertMultilineText(Varchar2 text) {
        return convertMultilineText(text.toString());
    }

    /**
     * Blank lines are dropped, and each leading tab becomes four spaces before the trimmed,
     * quote-escaped line; lines are joined with appendNewline. Example: "\tA\n\n\t\tB" gives four
     * spaces and A, a literal break, then eight spaces and B. Only tabs at the very start count,
     * so a line indented with spaces gets no indent.
     */
    public static String convertMultilineText(String text) {
        if (Strings.isNullOrEmpty(text)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        Scanner scanner = new Scanner(text);

        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            if (Strings.isNullOrEmpty(line.trim())) {
                continue;
            }

            if (sb.length() > 0) {
                TextUtils.appendNewline(sb);
            }

            int tabsCount = 0;
            while (line.startsWith("\t", tabsCount)) {
                ++tabsCount;
            }

            String prefix = Strings.repeat(TextUtils.TAB_REPLACE, tabsCount);
            sb.append(prefix);
            sb.append(ViewTemplate.screenQuotes(line.trim(), true));
        }
        scanner.close();

        return sb.toString();
    }
    
    /**
     * Returns null for empty input; otherwise tab-indented declarations under the old orm package
     * prefix are rewritten as private fields in the current orm package.
     */
    public static String prepareBindingParams(String bindingParams) {
        if (bindingParams == null || bindingParams.isEmpty())
            return null;
        else
            return bindingParams.replace("\tru.cft.platform.business.orm", "private ru.fentetec.platform.business.orm");
        
    }
    
    /**
     * Returns null for null, empty or delimiter-only input, and the input unchanged when there is
     * no delimiter. Otherwise it strips one leading and one trailing delimiter, splits literally,
     * removes duplicates, sorts and re-wraps: "|b|a|b" gives "|a|b|".
     */
    public static String normalizePropertiesString(String propertiesString, String delimiterString) {
        String result = null;
        if(propertiesString == null || propertiesString.isEmpty() || propertiesString.equals(delimiterString))
            result = null;
        else if(delimiterString == null || delimiterString.isEmpty()) 
            result = propertiesString;
        else {
            result = propertiesString;
            // удалим разделитель в начале строки, если он есть
            if(delimiterString.equals(result.substring(0, delimiterString.length())))
                result = result.substring(delimiterString.length());
            // удалим разделитель в конце строки, если он есть
            if(delimiterString.equals(result.substring(result.length() - delimiterString.length())))
                result = result.substring(0, result.length() - delimiterString.length());
            
            String[] arrStr = result.split(Pattern.quote(delimiterString));
            // удалим дубли
            arrStr = Arrays.stream(arrStr).distinct().toArray(String[]::new);
            // отсортируем
            Arrays.sort(arrStr);
            result = delimiterString + Arrays.asList(arrStr).stream().collect(Collectors.joining(delimiterString)) + delimiterString;
            
        }
        return result;
    }
    
    /**
     * Wraps a value in escaped quotes for use inside a Java string literal: x becomes \"x\".
     */
    public static String quoting(String str) {
        return "\\\"" + str + "\\\"";
    }
}
