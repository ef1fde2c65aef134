package ru.fentetec.platform.compiler.utils;

import com.google.common.base.Strings;

import java.util.Arrays;
import java.util.Scanner;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import ru.fentetec.platform.compiler.data.CriteriaColumn;
import ru.fentetec.platform.compiler.plib;
import ru.fentetec.platform.compiler.template.DbaDataGenerator;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Static helpers that build generated Java source and SQL text. Methods with an isJava flag
 * produce text that sits inside a Java string literal. In that mode a line break becomes a closing
 * quote, " +", a new line and a reopening quote, and quotes (and sometimes backslashes) are
 * escaped.
 */
public class TextUtils {

    /**
     * NL follows the platform, while newLine(false) is always "\r\n". A replace that searches for
     * one of them only matches text that was built with the same one.
     */
    public static final String NL = System.lineSeparator();
    public static final String TAB = "    ";

    /**
     * Проверить на null или пустоту
     *
     * @param object
     * @return
     */
    public static boolean isNullOrEmpty(Varchar2 object) {
        return object == null || object.isNull_booleanValue() || object.isEmptyString();
    }

    /**
     * Добавить в строку новую строку
     *
     * @param sqlText
     */
    public static void appendNewline(StringBuilder sqlText) {
        // The caller must be inside an open string literal. For example, "abc becomes "abc" + then
        // a new line, then ", which leaves a new literal open for the next text.
        sqlText.append("\" +");
        sqlText.append(NL);
        sqlText.append("\"");
    }

    /**
     * Добавить в строку новую строку в курсор
     *
     * @param sqlText
     * @param cursorText
     */
    public static void appendNewline(StringBuilder sqlText, StringBuilder cursorText) {
        // sqlText gets the literal-splitting break and cursorText gets a plain line break, so the
        // two buffers stay in step line by line.
        appendNewline(sqlText);
        cursorText.append(NL);
    }

    /**
     * Получить многострочный текст с конкатенацией \r\n" + "\ в конце
     *
     * @param text
     * @return
     */
    public static String convertMultilineText(Varchar2 text) {
        return convertMultilineText(text.toString());
    }

    /**
     * Получить многострочный текст с конкатенацией \r\n" + "\ в конце
     *
     * @param text
     * @return
     */
    public static String convertMultilineText(String text) {
        // Null or empty input gives "", not null.
        if (com.google.common.base.Strings.isNullOrEmpty(text)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Scanner scanner = new Scanner(text);
        String line;
        while (scanner.hasNextLine()) {
            line = scanner.nextLine();
            // Blank and whitespace-only lines are dropped, so the result can have fewer lines than
            // the input.
            if (com.google.common.base.Strings.isNullOrEmpty(line.trim()))
                continue;
            // A break is added only between lines, so the result has no leading or trailing " +.
            // The caller supplies the outer quotes.
            if (sb.length() > 0) {
                appendNewline(sb);
            }
            // The indent is taken before trim() removes the tabs. Each leading tab becomes four
            // spaces, so "\t\tx" gives eight spaces followed by x.
            sb.append(getSpacePrefix(line));
            // Проэкранируем все кавычки...
            sb.append(screenQuotes(line.trim(), true));
        }
        scanner.close();
        return sb.toString();
    }

    /**
     * Обернуть sql текст
     *
     * @param column
     * @param sqlText
     * @param cursorText
     * @param noLineBreakBeforeFirstLine
     * @param isNeedBreakLines
     */
    public static void wrapSqlText(CriteriaColumn column, StringBuilder sqlText, StringBuilder cursorText, boolean noLineBreakBeforeFirstLine, boolean isNeedBreakLines) {
        // A null column leaves both buffers untouched.
        if (column == null) {
            return;
        }
        final Varchar2 text = column.getDataSource();
        wrapText(text, sqlText, cursorText, noLineBreakBeforeFirstLine, isNeedBreakLines);
    }

    /**
     * Обернуть текст
     *
     * @param text
     * @param sqlText
     * @param cursorText
     * @param noLineBreakBeforeFirstLine
     * @param isNeedBreakLines
     * @param skipTrim
     */
    public static void wrapText(Varchar2 text, StringBuilder sqlText, StringBuilder cursorText, boolean noLineBreakBeforeFirstLine, boolean isNeedBreakLines, boolean skipTrim) {
        // If any argument is null, nothing is appended.
        if (text == null || sqlText == null || cursorText == null) {
            return;
        }
        // A null-valued or empty text appends nothing and does not consume the
        // noLineBreakBeforeFirstLine flag.
        if (!isNullOrEmpty(text)) {
            final Scanner scanner = new Scanner(text.toString());

            while (scanner.hasNextLine()) {
                // Получим очередную строку
                String line = scanner.nextLine();
                // Установим ее префикс
                String prefix = getSpacePrefix(line);
                // Если добавляем до текущей  строки символ перевода строки
                if (noLineBreakBeforeFirstLine) {
                    // The flag is a parameter copy, so only this call's first line skips the
                    // break. When isNeedBreakLines is false, lines are joined with no separator in
                    // either buffer.
                    noLineBreakBeforeFirstLine = false;
                } else if (isNeedBreakLines) {
                    appendNewline(sqlText, cursorText);
                }
                // The prefix was computed from the untrimmed line. With skipTrim the original tabs
                // stay in place and the space prefix is added in front of them.
                if (!skipTrim) {
                    line = line.trim();
                }

                // В зависимости от типа представления прозрачно пишем текст или пишем
                // его в java двойных кавычках
                sqlText.append(prefix);
                // Проэкранируем все слэши и кавычки...
                sqlText.append(screenSlashThenQuotes(line, isNeedBreakLines));
                // cursorText always receives the line unescaped, because isJava is false.
                cursorText.append(prefix);
                // Проэкранируем все слэши и кавычки...
                cursorText.append(screenSlashThenQuotes(line, false));
            }
            scanner.close();
        }
    }

    /**
     * Обернуть текст
     * @param text
     * @param sqlText
     * @param cursorText
     * @param noLineBreakBeforeFirstLine
     * @param isNeedBreakLines
     */
    public static void wrapText(Varchar2 text, StringBuilder sqlText, StringBuilder cursorText, boolean noLineBreakBeforeFirstLine, boolean isNeedBreakLines) {
        wrapText(text, sqlText, cursorText, noLineBreakBeforeFirstLine, isNeedBreakLines, false);
    }

    /**
     * Подготовка параметров привязки в коде в Java:
     * <ol>
     * <li>Убираем последний перенос строки ("\n"), если он есть</li>
     * <li>Заменяем текст специального импорта пакетов business.orm</li>
     * </ol>
     *
     * @param bindingParams
     * @return
     */
    public static String prepareBindingParams(String bindingParams) {
        // Null or empty gives null here, unlike the "" returned by the other helpers.
        if (bindingParams == null || bindingParams.isEmpty()) {
            return null;
        } else {
            // Only one trailing "\n" is removed. For "\r\n" the "\r" stays.
            if (bindingParams.endsWith("\n")) {
                bindingParams = bindingParams.substring(0, bindingParams.length() - 1);
            }
            // Only occurrences preceded by a tab are rewritten, and the tab itself is replaced by
            // "private ".
            return bindingParams.replace("\tru.cft.platform.business.orm", "private ru.fentetec.platform.business.orm");
        }
    }

    /**
     * Нормализуем строку с параметрами
     *
     * @param propertiesString
     * @param delimiterString
     * @return
     */
    public static String normalizePropertiesString(String propertiesString, String delimiterString) {
        // Если строка не задана
        if (propertiesString == null || propertiesString.isEmpty() || propertiesString.equals(delimiterString))
            return null;

        // Если задан разделитель и строка не состоит только из него
        if (delimiterString != null && !delimiterString.isEmpty()) {
            // The result is sorted, deduplicated and wrapped in delimiters. For example, ",b,a,b,"
            // with "," gives ",a,b,". With a null or empty delimiter the input is returned
            // unchanged.
            String result = propertiesString;

            // И строка начинается с разделителя
            if (delimiterString.equals(result.substring(0, delimiterString.length())))
                result = result.substring(delimiterString.length()); // Отнимем разделитель в начале подстроки

            // Если строка оканчивается разделителем
            if (delimiterString.equals(result.substring(result.length() - delimiterString.length())))
                result = result.substring(0, result.length() - delimiterString.length()); // Отнимем разделитель в
            // конце подстроки

            // Получим массив всех строковых параметров
            String[] arrStr = result.split(Pattern.quote(delimiterString));
            // Уберём повторы и отсортируем по алфавиту
            arrStr = Arrays.stream(arrStr).distinct().toArray(size -> new String[size]);
            // Natural String order is used, so it is case-sensitive and uppercase sorts before
            // lowercase. An empty segment, as in ",a,,b,", survives as one "" and sorts first,
            // giving ",,a,b,".
            Arrays.sort(arrStr);
            // Соединим строку параметров с учетом разделителей в начале и конце
            result = delimiterString // Разделитель вначале
                    + Arrays.asList(arrStr).stream().collect(Collectors.joining(delimiterString)) // Все параметры
                    // через разделитель
                    + delimiterString; // Разделитель в конце
            return result;
        }
        return propertiesString;
    }

    /**
     * Замена переноса строк
     *
     * @param isJava
     * @return
     */
    public static String newLine(boolean isJava) {
        // Java mode gives the same literal split as appendNewline, but always with "\r\n".
        if (isJava) {
            return "\" +\r\n\"";
        }
        return "\r\n";
    }

    /**
     * Выполнение замен в исходном тексте для возможности вставки в
     * стринг-джавы
     *
     * @param text
     * @param isJava
     * @return
     */
    public static String replaceText(String text, boolean isJava) {
        final String result = Strings.nullToEmpty(text);
        if (isJava) {
            // Backslashes must be doubled before quotes are escaped. Otherwise the backslash added
            // for each quote would be doubled too. For example, a"b\ becomes a\"b\\. Tabs, "\r" and "\n"
            // become spaces so the text fits on one line.
            return result.replace("\t", " ")
                    .replace("\r", " ")
                    .replace("\n", " ")
                    .replace("\\", "\\\\")
                    .replace("\"", "\\\"")
                    .trim();
        }
        return result.replace("\t", " ")
                .replace("\n", " ")
                .trim();
    }

    /**
     * Чтобы не было null
     *
     * @param text
     * @return
     */
    public static String nullToEmpty(String text) {
        if (text == null) {
            return "";
        }
        return text;
    }

    /**
     * Экранирование кавычек
     *
     * @param text
     * @param isJava
     * @return
     */
    public static String screenQuotes(String text, boolean isJava) {
        if (isJava) {
            // Only quotes are escaped; backslashes are left as they are. In non-Java mode the text
            // is returned as is, including null.
            return nullToEmpty(text).replace("\"", "\\\"");
        }
        return text;
    }

    /**
     * Same as screenQuotes, but backslashes are doubled first so the escaping backslashes added
     * for quotes stay single.
     */
    public static String screenSlashThenQuotes(String text, boolean isJava) {
        if (isJava) {
            return nullToEmpty(text)
                    .replace("\\", "\\\\")
                    .replace("\"", "\\\"");
        }
        return text;
    }

    /**
     * Добавить знак пробела если следует за текстом
     *
     * @param text
     * @param nextText
     * @return
     */
    public static String addSpaceIfNext(String text, String nextText) {
        if (Strings.isNullOrEmpty(nextText)) {
            return text;
        } else {
            return text + " ";
        }
    }

    /**
     * Заполнение sql для метода getSelect() в java
     *
     * @param withText
     * @param text
     * @param systemColumns
     * @param columns
     * @param from
     * @param hints
     * @return
     */
    public static String getSelectText(StringBuilder withText,
                                       String text,
                                       StringBuilder systemColumns,
                                       StringBuilder columns,
                                       String from,
                                       String hints) {
        // Builds the body of a Java string literal; the caller supplies the opening and closing
        // quotes. Lines of withText are indented by two TABs after each "\r\n".
        final StringBuilder result = new StringBuilder();
        result.append(withText.toString().replace(newLine(false), newLine(false) + Strings.repeat(TextUtils.TAB, 2)));
        result.append("select ");
        addHints(result, hints, true);


        if (!Strings.isNullOrEmpty(text)) {
            result.append(replaceText(text, true));
            result.append(" ");
        }
        // The literal is closed and reopened so the column list starts on its own source line,
        // indented three TABs.
        result.append("\" +");
        result.append(newLine(false));
        result.append(Strings.repeat(TextUtils.TAB, 3));
        result.append("\"");
        // systemColumns is appended without escaping, so it must already be valid inside the
        // literal. Only its "\n" breaks get indented.
        result.append(systemColumns.toString().replace("\n", "\n" + Strings.repeat(TextUtils.TAB, 3)));

        // Splitting on "\r\n" and joining again with "\r\n" only adds a three-TAB indent to every
        // piece but the first. The first piece follows the prefix already written.
        String[] columnsArray = columns.toString().split(newLine(false));

        for (int i = 0; i < columnsArray.length; i++) {
            if (i != 0) {
                result.append(Strings.repeat(TextUtils.TAB, 3));
            }
            result.append(columnsArray[i].replace("\n", "\n" + Strings.repeat(TextUtils.TAB, 3)));
            if (i + 1 != columnsArray.length) {
                result.append(newLine(false));
            }
        }
        // The trailing space keeps the last column apart from the FROM text on the next literal.
        result.append(" \" +");
        result.append(newLine(false));
        result.append(Strings.repeat(TextUtils.TAB, 2));
        result.append("\"");
        result.append(replaceText(from, true));
        return result.toString();
    }

    /**
     * Заполнение others
     *
     * @param others
     * @return
     */
    public static String getOthersText(String others) {
        // Only NL breaks are indented, so "\r\n" inside others is not matched on platforms where
        // NL is "\n".
        return others.replace(NL, NL + Strings.repeat(TextUtils.TAB, 2));
    }

    /**
     * Создание бинда
     *
     * @param bindingJavaCode
     * @return
     */
    public static String bindingInitialize(String bindingJavaCode) {
        final StringBuilder result = new StringBuilder();
        result.append("public void initialize() {");
        result.append(newLine(false));
        result.append(TextUtils.TAB);
        // Each line of the binding code that starts with a tab gets four spaces added in front of
        // the tab.
        result.append(bindingJavaCode.replace("\n\t", "\n    \t"));
        // Both NL and "\n" are checked so the closing brace always lands on its own line without
        // adding a blank line.
        if (!bindingJavaCode.endsWith(NL) && !bindingJavaCode.endsWith("\n")) {
            result.append(newLine(false));
        }
        result.append("}");
        return result.toString();
    }

    /**
     * Вычисление значения бинда и привязки
     *
     * @param bindings
     * @param bindingParams
     * @return
     */
    public static String calculateBindings(String bindings, String bindingParams) {
        // There are three shapes. Without bindings or parameters the body does nothing. With
        // bindings only, the body applies them to sqlQuery. With parameters, initialize() is
        // called first. In the last two shapes bindings must be non-null and must complete the
        // statement that starts with "sqlQuery", since ";" follows it.
        if (Strings.isNullOrEmpty(bindingParams)) {
            if (Strings.isNullOrEmpty(bindings)) {
                final StringBuilder result = new StringBuilder();
                result.append("@Override");
                result.append(newLine(false));
                result.append("public void setBindings(SQLQuery sqlQuery) {");
                result.append(newLine(false));
                result.append(TextUtils.TAB);
                result.append("// Do nothing");
                result.append(newLine(false));
                result.append("}");
                return result.toString();
            } else {
                final StringBuilder result = new StringBuilder();
                result.append("@Override");
                result.append(newLine(false));
                result.append("public void setBindings(SQLQuery sqlQuery) {");
                result.append(newLine(false));
                result.append(TextUtils.TAB);
                result.append("sqlQuery");
                result.append(newLine(false));
                result.append(Strings.repeat(TextUtils.TAB, 2));
                result.append(bindings.replace("\n\t", "\n" + Strings.repeat(TextUtils.TAB, 2)));
                result.append(";");
                result.append(newLine(false));
                result.append("}");
                return result.toString();
            }
        } else {
            final StringBuilder result = new StringBuilder();
            result.append("@Override");
            result.append(newLine(false));
            result.append("public void setBindings(SQLQuery sqlQuery) {");
            result.append(newLine(false));
            result.append(TextUtils.TAB);
            result.append("initialize();");
            result.append(newLine(false));
            result.append(TextUtils.TAB);
            result.append("sqlQuery");
            result.append(newLine(false));
            result.append(Strings.repeat(TextUtils.TAB, 2));
            result.append(bindings.replace("\n\t", "\n" + Strings.repeat(TextUtils.TAB, 2)));
            result.append(";");
            result.append(newLine(false));
            result.append("}");
            return result.toString();
        }
    }

    /**
     * Вычисление значения IsWhereClauseExists()
     *
     * @param where
     * @return
     */
    public static String getIsWhereClauseExists(String where) {
        // Emits the literal statement "return true;" or "return false;".
        return "return " + !Strings.isNullOrEmpty(where) + ";";
    }

    /**
     * Создание метода getColumnValue для запроса расчётных полей
     *
     * @param code
     * @return
     */
    public static String getColumnValueCode(String code) {
        final StringBuilder result = new StringBuilder();
        result.append("@Override");
        result.append(newLine(false));
        result.append("protected Object getColumnValue(String aliasColumn, Object[] params) {");
        result.append(newLine(false));
        result.append("   ");
        result.append("Object value = null;");
        result.append(newLine(false));
        result.append("   ");
        result.append("switch (aliasColumn) {");
        result.append(newLine(false));
        // The code is inserted unchanged between the switch and default. Each case built by
        // getCalculateCode ends with its own line break.
        result.append(code);
        result.append("   ");
        result.append("default:");
        result.append(newLine(false));
        result.append("       ");
        result.append("break;");
        result.append(newLine(false));
        result.append("   ");
        result.append("}");
        result.append(newLine(false));
        result.append("   ");
        result.append("return value;");
        result.append(newLine(false));
        result.append("}");
        return result.toString();
    }

    /**
     * Создание case в методе getColumnValue для запроса расчётных полей
     *
     * @param alias
     * @param code
     * @return
     */
    public static String getCalculateCode(String alias, String code) {
        // The alias is placed unescaped inside a Java string literal in the case label.
        final StringBuilder result = new StringBuilder();
        result.append("   ");
        result.append("case \"");
        result.append(alias);
        result.append("\":");
        result.append(newLine(false));
        result.append("       ");
        result.append("value = ");
        result.append(code);
        result.append(";");
        result.append(newLine(false));
        result.append("       ");
        result.append("break;");
        result.append(newLine(false));
        return result.toString();
    }

    public static String getCursorText(String withText,
                                       String text,
                                       StringBuilder systemColumns,
                                       StringBuilder columns,
                                       String from,
                                       String where,
                                       String next,
                                       String hints) {
        // Plain SQL with no Java escaping; hints are added without literal splitting.
        final StringBuilder result = new StringBuilder(
                withText + "select " + newLine(false));
        addHints(result, hints, false);
        if (!Strings.isNullOrEmpty(text)) {
            result.append(replaceText(text, false));
            result.append(" ");
        }
        result.append(Strings.repeat(TextUtils.TAB, 2));
        result.append(systemColumns);
        result.append(
                columns.toString().replace(newLine(false), newLine(false) + Strings.repeat(TextUtils.TAB, 2)));
        result.append(" ");
        result.append(newLine(false));
        result.append(TextUtils.TAB);
        result.append(replaceText(from, false));
        result.append(" ");
        // WHERE and the trailing clause are optional. Each one goes on its own line, indented one
        // TAB.
        if (!Strings.isNullOrEmpty(where)) {
            result.append(newLine(false));
            result.append(TextUtils.TAB);
            result.append(replaceText(where, false));
            result.append(" ");
        }
        if (!Strings.isNullOrEmpty(next)) {
            result.append(newLine(false));
            result.append(TextUtils.TAB);
            result.append(replaceText(next, false));
        }
        return result.toString();
    }

    /**
     * Генерация представляемых полей(без расчетных)
     *
     * @param forView
     * @param column
     * @param commonColumnsCount
     * @param needReference
     * @param isJava
     * @return
     */
    public static String getCommonColumn(boolean forView, CriteriaColumn column, int commonColumnsCount,
                                         boolean needReference, boolean isJava) {
        return getCommonColumn(forView, column, commonColumnsCount, needReference, isJava, null);
    }

    /**
     * Hint lines are separated by "\r\n". In Java mode each continuation line closes and reopens
     * the literal. Empty hints add nothing.
     */
    public static void addHints(StringBuilder result, String hints, boolean isJava) {
        if (!Strings.isNullOrEmpty(hints)) {
            String[] hintsSplitted = hints.split("\r\n");
            result.append("/*+ ");
            for (int i = 0; i < hintsSplitted.length; i++) {
                if (i == 0) {
                    result.append(hintsSplitted[i]);
                } else {
                    if (isJava) {
                        result.append("\" +");
                    }
                    result.append(newLine(false));
                    result.append(Strings.repeat(TextUtils.TAB, 3));
                    if (isJava) {
                        result.append("\"");
                    }
                    result.append(hintsSplitted[i]);
                }
            }
            result.append(" */");
        }
    }

    /**
     * Генерация представляемых полей(без расчетных) с учётом генерации insert и update
     *
     * @param forView
     * @param column
     * @param commonColumnsCount
     * @param needReference
     * @param isJava
     * @param dbaDataGenerator
     * @return
     */
    public static String getCommonColumn(boolean forView, CriteriaColumn column, int commonColumnsCount,
                                         boolean needReference, boolean isJava, DbaDataGenerator dbaDataGenerator) {
        // column must be non-null, and its alias and reference id are read even when they are not
        // used.
        String alias = column.getAlias().toString();
        String referenceDataSource = column.getReferenceId().toString();
        // В зависимости от типа представления прозрачно пишем текст или пишем
        // его в java двойных кавычках и, соответсвенно, преобразуем многострочный
        // текст (добавляем перенос строки \r\n" + "\ в конце)
        if (isJava) {
            // A multiline reference source becomes a chain of Java literals only in Java mode.
            referenceDataSource = convertMultilineText(referenceDataSource);
        }
        final StringBuilder result = new StringBuilder();
        if (!forView) {
            result.append(" ");
            // An alias containing "#" is wrapped in double quotes, escaped when isJava.
            if (alias.contains("#")) {
                result.append(TextUtils.screenQuotes("\"" + alias + "\"", isJava));
            } else {
                result.append(alias);
            }
            if (dbaDataGenerator != null) {
                // In the non-view path the base class decides how the alias is registered. The
                // view path always registers C_n with addColumn.
                switch (column.getBaseClassId().getValue()) {
                    case "REFERENCE":
                        dbaDataGenerator.addRefColumn(alias, column.getTargetClassId());
                        break;
                    case "COLLECTION":
                        dbaDataGenerator.addCollectionColumn(alias);
                        break;
                    default:
                        dbaDataGenerator.addColumn(alias, column);
                        break;
                }
            }
        } else {
            result.append(" ");
            // For a commonColumnsCount of 3, the view path emits " C_3" and, with a reference,
            // REF3.
            String columnAlias = columnAlias(commonColumnsCount);
            result.append(columnAlias);
            if (dbaDataGenerator != null) {
                dbaDataGenerator.addColumn(columnAlias, column);
            }
            if (needReference) {
                // With no reference source no REF column is emitted, even though needReference is
                // set.
                if (Strings.isNullOrEmpty(referenceDataSource)) {
                    return result.toString();
                }
                result.append(", ");
                result.append(newLine(isJava));
                result.append(referenceDataSource);
                result.append(" ");
                String refAlias = refAlias(commonColumnsCount);
                result.append(refAlias);
                if (dbaDataGenerator != null) {
                    dbaDataGenerator.addRefColumn(refAlias, column.getTargetClassId());
                }
            }
        }
        return result.toString();
    }

    /**
     * имя псевдонима для колонки значения представления
     *
     * @param columnsCount счетчик полей
     * @return имя псевдонимка
     */
    public static String columnAlias(int columnsCount) {
        // For example, 5 gives "C_5".
        return "C_" + columnsCount;
    }

    /**
     * имя псевдонима для колонки скрытого значения
     *
     * @param columnsCount счетчик полей
     * @return имя псевдонимка
     */
    public static String invisibleAlias(int columnsCount) {
        // For example, 5 gives "U_5".
        return "U_" + columnsCount;
    }

    /**
     * имя псевдонима для колонки ref значения представления. Используется
     * в глобальном представлении и режиме отобажения Ссылка на кадгеторию
     * для каждого поля идет дополнительная колонка с идентификатором записи,
     * на который ссылается данное поле
     *
     * @param columnCount счетчик полей
     * @return имя псевдонимка
     */
    public static String refAlias(int columnCount) {
        // Unlike the other aliases there is no underscore: 5 gives "REF5".
        return "REF" + columnCount;
    }


    /**
     * Заполнение Колонки
     *
     * @param prefix
     * @param paramsCount
     * @return
     */
    public static String getParamColumn(String prefix, int paramsCount) {
        // For example, ("P", 2) gives " P_2" with a leading space.
        return " " + prefix + "_" + paramsCount;
    }

    /**
     * Генерация ref колонки
     *
     * @param commonColumnsCount
     * @param referenceDataSource
     * @param isJava
     * @return
     */
    public static String getRefColumn(int commonColumnsCount, String referenceDataSource, boolean isJava) {
        return ", " + newLine(isJava) + screenQuotes(referenceDataSource, isJava) + " " + refAlias(commonColumnsCount);
    }

    /**
     * Создание колонки с id
     *
     * @param idDataSource
     * @param hasNoIdProperty true - если нет в представлении колонки ID
     * @param pkIsRowid       true - если id это A1.RowId
     * @return
     */
    public static String getIdColumn(String idDataSource, boolean hasNoIdProperty, boolean pkIsRowid) {
        // hasNoIdProperty takes priority over idDataSource. The placeholder is the quoted '0' when
        // the key is a rowid and the number 0 otherwise.
        if (hasNoIdProperty) {
            return (pkIsRowid ? "'0'" : "0") + " ID";
        } else if (!Strings.isNullOrEmpty(idDataSource)) {
            return idDataSource + " ID";
        } else {
            return (pkIsRowid ? "A1.RowId" : "A1.Id") + " ID";
        }
    }

    /**
     * Генерация кода колонки OLE
     *
     * @param dataSource
     * @param isJava
     * @return код
     */
    public static String getKernelOleColumn(String dataSource, boolean isJava) {
        return ", " + newLine(isJava) + "CASE WHEN " + screenQuotes(dataSource, isJava) + " IS NULL THEN '' ELSE '<***>' END";
    }

    public static String getOleColumn(String dataSource, boolean isJava) {
        return ", " + newLine(isJava) + screenQuotes(dataSource, isJava);
    }

    /**
     * Генерация кода неявной колонки
     *
     * @param dataSource
     * @param columnCount
     * @param isJava
     * @return код
     */
    public static String getUnvisibleColumn(String dataSource, int columnCount, boolean isJava) {
        return screenQuotes(dataSource, isJava) + " " + invisibleAlias(columnCount);
    }


    /**
     * Вернёт код до ref колонки
     *
     * @param isJava
     * @return
     */
    public static String getRefColumnPrefix(boolean isJava) {
        return ", " + newLine(isJava);
    }

    /**
     * Получить код после ref колонки
     *
     * @param columnCount
     * @return
     */
    public static String getRefColumnSuffix(int columnCount) {
        return " " + refAlias(columnCount);
    }

    /**
     * Генерация кода колонки со ссылкой
     *
     * @param isJava
     * @return
     */
    public static String getReferenceColumnPrefix(boolean isJava) {
        return ", " + newLine(isJava) + "CASE WHEN ";
    }

    /**
     * Генерация кода колонки со ссылкой
     *
     * @return
     */
    public static String getReferenceColumnSuffix() {
        return " IS NULL then '' ELSE '(***)' END";
    }

    /**
     * Генерация кода колонки коллекции
     *
     * @param table
     * @param select
     * @param isJava
     * @return код
     */
    public static String getCollectionColumnPrefix(String table, String select, boolean isJava) {
        return ", " + newLine(isJava) + "(case when exists (select 1 from " + table + select + " tc.COLLECTION_ID=";
    }

    /**
     * Генерация кода колонки коллекции
     *
     * @return
     */
    public static String getCollectionColumnSuffix() {
        return ") then '{***}' else '{...}' end)";
    }

    public static String getCollectionCountColumnPrefix(String table, String select, boolean isJava) {
        return ", " + newLine(isJava) + "'{'||(select count(1) from " + table + select + " tc.COLLECTION_ID=";
    }

    public static String getCollectionCountColumnSuffix() {
        return ")||'}' ";
    }

    /**
     * Генерация кода колонки коллекции при отсутствии колонок для коллекции
     *
     * @param addCount
     * @param isJava
     * @return код
     */
    public static String getCollectionCountEmptyColumn(boolean addCount, boolean isJava) {
        return ", " + newLine(isJava) + "'{" + (addCount ? "..." : "0") + "}'";
    }

    /**
     * Генерация кода колонки для скалярной табличной функции
     *
     * @param dataSource
     * @param addCount
     * @param isJava
     * @return код
     */
    public static String getTableColumn(String dataSource, boolean addCount, boolean isJava) {
        String addCountResultStart = "", addCountResultEnd = "";
        if (addCount) {
            addCountResultStart += "(select case when count(1) = 0 then \\'[...]\\' else \\'[***]\\' end from table(";
            addCountResultEnd += ") where rownum = 1)";
        } else {
            addCountResultStart += "\\'[\\' || (select count(1) from table(";
            addCountResultEnd += ")) || ']";
        }
        return ", " + newLine(isJava) + "'" + addCountResultStart + screenQuotes(dataSource, isJava) + addCountResultEnd;
    }

    /**
     * Генерация кода колонки класса
     *
     * @param classId
     * @param dataSource
     * @return код
     */
    public static String getClassIdColumn(String classId, String dataSource, boolean hasClass) {
        // Without a class, classId is wrapped in single quotes as an SQL string literal without
        // escaping.
        return (hasClass ? dataSource : "'" + classId + "'") + " CLASS_ID";
    }

    /**
     * Генерация кода колонки коллекции
     *
     * @param dataSource
     * @return код
     */
    public static String getCollectionIdColumn(String dataSource) {
        return ", " + dataSource + " COLLECTION_ID";
    }

    /**
     * Генерация кода колонки состояния
     *
     * @param dataSource
     * @return код
     */
    public static String getStateIdColumn(String dataSource) {
        return ", " + dataSource + " STATE_ID";
    }

    /**
     * Генерация кода колонки NT$ID
     *
     * @param dataSource
     * @return код
     */
    public static String getNtIdColumn(String dataSource) {
        return ", " + dataSource + " NT$ID";
    }

    /**
     * Генерация кода колонки иерархии
     *
     * @param dataSource
     * @return код
     */
    public static String getHierarhyColumn(String dataSource) {
        return ", " + dataSource + " HIERARCHY";
    }

    public static String getSqlTransformers(plib.string_tbl_t transformers) {
        // An empty table gives "", so no sqlTransformers block is generated.
        if (transformers.count()
                .castToInt() == 0) { // Не перезаписываем sqlTransformers если их нет

            return "";
        }

        StringBuilder result = new StringBuilder();

        result.append("private static final SQLTransformer[] sqlTransformers;");
        result.append(newLine(false));

        result.append("static");
        result.append(newLine(false));
        result.append("{");
        result.append(newLine(false));

        result.append("   sqlTransformers = new SQLTransformer[" + transformers.count() + "];");
        result.append(newLine(false));

        // Walks indices from first to last inclusive using the platform Number type.
        for (ru.fentetec.platform.core.runtime.type.Number i =
             new ru.fentetec.platform.core.runtime.type.Number(transformers.first());
             i.le(transformers.last())
                     .booleanValue();
             i.inc()) {

            // The array slot is the table index minus one, so the indices must run 1..count
            // without gaps. For example, indices 1..3 fill slots 0..2.
            result.append("   sqlTransformers[" + (i.castToInt() - 1) + "] = ");
            result.append(transformers.get(i)
                    + ";");
            result.append(newLine(false));
        }

        result.append("}");
        result.append(newLine(false));

        return result.toString();
    }

    /**
     * Получить префикс из пробелов по числу ведущих табуляций строки
     *
     * @param line
     * @return
     */
    public static String getSpacePrefix(String line) {
        int tabsCount = 0;
        // Only leading tabs are counted; a space stops the count. So "\t \tx" gives one TAB (four
        // spaces).
        while (line.startsWith("\t", tabsCount)) {
            tabsCount++;
        }
        return Strings.repeat(TextUtils.TAB, tabsCount);
    }

    public static void addCondition(StringBuilder sb, StringBuilder condition) {
        // Puts the condition on its own lines inside parentheses, using NL.
        sb.append("(")
                .append(NL)
                .append(condition)
                .append(NL)
                .append(")");
    }

    public static StringBuilder replaceRecursive(StringBuilder sqlText) {
        // A space is added after every marker on each call, so repeated calls keep adding spaces.
        // Null gives null.
        return (sqlText == null) ? null :
                new StringBuilder(sqlText.toString()
                        .replace("/*___RECURSIVE___*/", "/*___RECURSIVE___*/ "));
    }

}
