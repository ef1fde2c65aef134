package ru.fentetec.platform.hibernate;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Пакетное исполнение SQL.
 */
public interface SQLBatchStatement {
    /**
     * Задает значение bind переменной.
     * @param name Наименование bind переменной.
     * @param val Значение bind переменной.
     * @return Пакетное исполнение SQL.
     */
    SQLBatchStatement setString(String name, String val);

    /**
     * Задает значение bind переменной.
     * @param name Наименование bind переменной.
     * @param number Значение bind переменной.
     * @return Пакетное исполнение SQL.
     */
    SQLBatchStatement setBigDecimal(String name, BigDecimal number);

    /**
     * Задает значение bind переменной.
     * @param name Наименование bind переменной.
     * @param date Значение bind переменной.
     * @return Пакетное исполнение SQL.
     */
    SQLBatchStatement setDate(String name, Date date);

    /**
     * Задает значение bind переменной.
     * @param name Наименование bind переменной.
     * @param date Значение bind переменной.
     * @return Пакетное исполнение SQL.
     */
    SQLBatchStatement setTime(String name, Date date);

    /**
     * Задает значение bind переменной.
     * @param name Наименование bind переменной.
     * @param date Значение bind переменной.
     * @return Пакетное исполнение SQL.
     */
    SQLBatchStatement setTimestamp(String name, Date date);

    /**
     * Задает значение bind переменной.
     * @param name Наименование bind переменной.
     * @param val Значение bind переменной.
     * @return Пакетное исполнение SQL.
     */
    SQLBatchStatement setText(String name, String val);

    /**
     * Задает значение bind переменной.
     * @param name Наименование bind переменной.
     * @param val Значение bind переменной.
     * @return Пакетное исполнение SQL.
     */
    SQLBatchStatement setBinary(String name, byte[] val);

    /**
     * Добавить команду в пакетное исполнение.
     */
    void addBatch();

    /**
     * Исполнить команды пакетного исполнения.
     */
    void executeBatch();
}
