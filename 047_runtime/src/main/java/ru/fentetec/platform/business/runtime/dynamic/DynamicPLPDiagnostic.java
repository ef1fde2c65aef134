package ru.fentetec.platform.business.runtime.dynamic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Класс для хранения информации о скомпилированных PL/+ процедурах
 */
public class DynamicPLPDiagnostic  implements Comparable<DynamicPLPDiagnostic> {

    /**
     * Keyed by getSimpleHash of the PL/+ text; plain HashMap with no locking of its own.
     */
    public static Map<String, DynamicPLPDiagnostic> diagnosticMap = new HashMap<>();
    /**
     * Keyed by cursor index, independent of diagnosticMap.
     */
    public static Map<Integer, DynamicPLPDiagnostic> diagnosticCursMap = new HashMap<>();

    /**
     * Исходный PL/+ код
     */
    private String plpCode = "";
    /**
     * Скомпилированный Java код
     */
    private String javaCode = "";
    /**
     * Время в мс, скомпилированной PL/+ процедуры
     */
    private Long plpCompilationTime = 0L;
    /*
     * Дата и время компиляции PL/+ процедуры
     */
    private String plpCompilationDateTime = "";
    /*
     * Стек вызовов
     */
    private String stack = "";
    /*
     * Количество вызовов процедуры
     */
    private Integer javaExecuteCount = 0;
    /*
     * Дата и время последнего вызова
     */
    private String javaExecuteDateTime = "";
    /*
     * Время в мс, минимального исполнения процедуры
     */
    private Long javaExecuteMinTime = 0L;
    /*
     * Среднее время между моментами начала и конца исполнения процедуры в мс
     */
    private Long javaExecuteMidTime = 0L;
    /*
     * Время в мс, максимального исполнения процедуры
     */
    private Long javaExecuteMaxTime = 0L;

    /*
     * Целочисленный индекс курсора под которым хранится PL/+ процедура
     */
    private Integer cursorIndex;


    /**
     * Lookup goes through the hash, so two texts with equal hashCode share one entry; returns null
     * when nothing was recorded.
     */
    public static DynamicPLPDiagnostic getDiagnosticObject(String plpCode) {
        return DynamicPLPDiagnostic.diagnosticMap.get(getSimpleHash(plpCode));
    }

    /**
     * Returns null when no entry is stored under this cursor index.
     */
    public static DynamicPLPDiagnostic getDiagnosticObject(int cursorIndex) {
        return DynamicPLPDiagnostic.diagnosticCursMap.get(cursorIndex);
    }

    /**
     * Only the cursor map is touched; the entry under the code hash stays in diagnosticMap.
     */
    public static void removeFromDiagnostic(int cursorIndex) {
        if (DynamicPLPDiagnostic.diagnosticCursMap.containsKey(cursorIndex)) {
            DynamicPLPDiagnostic.diagnosticCursMap.remove(cursorIndex);
        }
    }

    public String getPlpCode() {
        return plpCode;
    }

    public void setPlpCode(String plpCode) {
        this.plpCode = plpCode;
    }

    public String getJavaCode() {
        return javaCode;
    }

    public void setJavaCode(String javaCode) {
        this.javaCode = javaCode;
    }

    public Long getPlpCompilationTime() {
        return plpCompilationTime;
    }

    public void setPlpCompilationTime(Long plpCompilationTime) {
        this.plpCompilationTime = plpCompilationTime;
    }

    public String getPlpCompilationDateTime() {
        return plpCompilationDateTime;
    }

    public void setPlpCompilationDateTime(String plpCompilationDateTime) {
        this.plpCompilationDateTime = plpCompilationDateTime;
    }

    public String getStack() {
        return stack;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }

    public Integer getJavaExecuteCount() {
        return javaExecuteCount;
    }

    public void setJavaExecuteCount(Integer javaExecuteCount) {
        this.javaExecuteCount = javaExecuteCount;
    }

    public String getJavaExecuteDateTime() {
        return javaExecuteDateTime;
    }

    public void setJavaExecuteDateTime(String javaExecuteDateTime) {
        this.javaExecuteDateTime = javaExecuteDateTime;
    }

    public Long getJavaExecuteMinTime() {
        return javaExecuteMinTime;
    }

    public void setJavaExecuteMinTime(Long javaExecuteMinTime) {
        this.javaExecuteMinTime = javaExecuteMinTime;
    }

    public Long getJavaExecuteMidTime() {
        return javaExecuteMidTime;
    }

    public void setJavaExecuteMidTime(Long javaExecuteMidTime) {
        this.javaExecuteMidTime = javaExecuteMidTime;
    }

    public Long getJavaExecuteMaxTime() {
        return javaExecuteMaxTime;
    }

    public void setJavaExecuteMaxTime(Long javaExecuteMaxTime) {
        this.javaExecuteMaxTime = javaExecuteMaxTime;
    }

    public Integer getCursorIndex() {
        return cursorIndex;
    }

    public void setCursorIndex(Integer cursorIndex) {
        this.cursorIndex = cursorIndex;
    }

    /**
     * @param plpCode - PL/+ код процедуры
     * @return строковое представление хеша от PL/+ процедуры
     */
    public static String getSimpleHash(String plpCode) {
        // For example, "a" has hashCode 97 and gives "Key_97". Math.abs of Integer.MIN_VALUE stays
        // negative, giving "Key_-2147483648".
        return "Key_" + Math.abs(plpCode.hashCode());
    }

    /**
     * Формат даты
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    @Override
    public int compareTo(DynamicPLPDiagnostic o) {
        // Orders by compilation time. With DATE_FORMAT, 5 ms prints as ".005" and 123 ms as ".123".
        // An unparsable value, such as the empty default, makes the pair compare as equal.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        try {
            return format.parse(plpCompilationDateTime).compareTo(format.parse(o.getPlpCompilationDateTime()));
        } catch (ParseException e) {
            return 0;
        }
    }
}
