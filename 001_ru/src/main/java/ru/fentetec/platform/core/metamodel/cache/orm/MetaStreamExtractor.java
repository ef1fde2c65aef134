package ru.fentetec.platform.core.metamodel.cache.orm;

import java.util.Date;
import java.util.Map;

import org.apache.ignite.IgniteDataStreamer;

/**
 * Поток записей таблицы метамодели. Каждая запись читается по именам колонок (getString, getLong,
 * getDate), а extract превращает текущую запись в пару ключ/значение кэша.
 *
 * @param <K> тип ключа
 * @param <V> тип значения
 */
public abstract class MetaStreamExtractor<K, V> implements AutoCloseable {

    /**
     * Переходит к следующей записи.
     *
     * @return false, если записей больше нет
     */
    protected abstract boolean next() throws Exception;

    /**
     * Строковое значение колонки текущей записи или null.
     */
    public abstract String getString(String column) throws Exception;

    /**
     * Числовое значение колонки текущей записи или null.
     */
    public abstract Long getLong(String column) throws Exception;

    /**
     * Дата из колонки текущей записи или null.
     */
    public abstract Date getDate(String column) throws Exception;

    /**
     * Текущая запись как пара ключ/значение кэша.
     */
    public abstract Map.Entry<K, V> extract() throws Exception;

    /**
     * Передает все записи потока в streamer и закрывает поток.
     */
    public void extractAll(IgniteDataStreamer<K, V> streamer) throws Exception {
        try {
            while (next()) {
                Map.Entry<K, V> entry = extract();
                streamer.addData(entry.getKey(), entry.getValue());
            }
        } finally {
            close();
        }
    }

    @Override
    public void close() throws Exception {
    }
}
