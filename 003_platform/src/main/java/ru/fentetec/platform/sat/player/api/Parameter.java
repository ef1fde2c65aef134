package ru.fentetec.platform.sat.player.api;

import java.text.ParseException;
import java.util.Date;

import ru.fentetec.platform.core.container.util.ThreadSafeDateParser;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.sat.player.api.grid.GridEvent;

/**
 * Параметр команды
 */
public class Parameter {

    /**
     * Non-breaking spaces are stripped from the type along with ordinary ones, so a padded type
     * still compares equal to DATE.
     */
    private static final String NBSP = Character.toString('\u00a0'); //неразрывный пробел


    //значение признака
    private String value;

    //код признака
    private String qual;

    //номер выполнения
    private Number num;

    //событие на гриде
    private GridEvent grid_event;

    //тип значения признака
    private String type;

    //номер запроса для реализации поиска по множеству
    private Number id;

    /**
     * Конструктор
     */
    public Parameter(String qual, String type) {
        setQual(qual);
        setType(type);
    }

    /**
     * Конструктор
     */
    public Parameter(String qual, Number num, String type) {
        setQual(qual);
        setNum(num);
        setType(type);
    }

    /**
     * Конструктор
     */
    public Parameter() {
    }

    /**
     * Установка значения признака
     */
    public void setValue(String value) {
        setValue(value, false);
    }

    /**
     * Установка значения признака
     */
    public void setValue(String value, boolean convertDate) {
        // Conversion happens only when asked for and only for type DATE, compared case-sensitively
        // after spaces are removed; a Parameter built with no arguments has no type and is never
        // converted.
        if (value != null && "DATE".equals(this.type) && convertDate) {
            try {
                // A 14-digit stamp in yyyyMMddHHmmss form is rewritten as dd/MM/yyyy HH:mm:ss;
                // text that fails to parse is stored unchanged.
                Date dt = ThreadSafeDateParser.parse(value, "yyyyMMddHHmmss");
                this.value = ThreadSafeDateParser.format(dt, "dd/MM/yyyy HH:mm:ss");
            } catch (ParseException e) {
                this.value = value;
            }
        } else {
            this.value = value;
        }
    }

    /**
     * Установка номера выполнения
     */
    public void setNum(Number num) {
        this.num = num;
    }

    /**
     * Возвращает номер выполнения
     */
    public Integer getNum() {
        // Throws when num was never set; only the three-argument constructor and setNum set it.
        return num.getIntValue();
    }


    /**
     * Возвращает значение признака
     */
    public String getValue() {
        return value;
    }


    /**
     * Установка кода признака
     */
    public void setQual(String qual) {
        this.qual = qual;
    }


    /**
     * Возвращает кода признака
     */
    public String getQual() {
        return qual;
    }


    /**
     * Установка события на гриде
     */
    public void setGridEvent(GridEvent grid_event) {
        this.grid_event = grid_event;
    }


    /**
     * Возвращает событие на гриде
     */
    public GridEvent getGridEvent() {
        return grid_event;
    }

    /**
     * Проверка что является парамтером на гриде или нет
     */
    public boolean isGridEvent() {
        return !(grid_event == null);
    }

    /**
     * Проверка что является поисковым выражением или нет
     */
    public boolean isSearchExp() {
        // An id holding a null value counts the same as no id.
        return !(id == null || id.isNull_booleanValue());
    }

    /**
     * Установка типа значения признака
     */
    private void setType(String type) {
        // type must not be null; both constructors that take it call this.
        this.type = type.replace(NBSP, "").replace(" ", "");
    }

    /**
     * Установка номера запроса для реализации поиска по множеству
     */
    public void setId(Number id) {
        this.id = id;
    }

    /**
     * Возвращает номер запроса для реализации поиска по множеству
     */
    public Number getId() {
        return id;
    }

    @Override
    public String toString() {
        if (isGridEvent()) {
            return String.format("%s := %s", qual, grid_event);
        } else {
            return String.format("%s := %s", qual, value);
        }
    }
}
