/*
 * Parses a whole JSON file into memory on construction and steps through the elements of its top
 * node; getters read fields of the current element, with missing fields and JSON nulls alike
 * giving null.
 */
package ru.fentetec.platform.core.metamodel.cache.orm;

import java.io.File;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Поток записей из JSON-файла: массив объектов, в которых имена полей совпадают с именами колонок
 * таблицы. Даты берутся числом миллисекунд или строкой вида yyyy-mm-dd hh:mm:ss[.f].
 *
 * @param <K> тип ключа
 * @param <V> тип значения
 */
public abstract class JsonMetaStreamExtractor<K, V> extends MetaStreamExtractor<K, V> {

    private final Iterator<JsonNode> records;
    private JsonNode current;

    public JsonMetaStreamExtractor(String filePath) throws Exception {
        this.records = new ObjectMapper().readTree(new File(filePath)).elements();
    }

    @Override
    protected boolean next() throws Exception {
        // current is null until next() first returns true, so getters must follow a successful
        // next(), the order extractAll keeps.
        if (!records.hasNext()) {
            return false;
        }
        current = records.next();
        return true;
    }

    private JsonNode value(String column) {
        JsonNode node = current.get(column);
        return node == null || node.isNull() ? null : node;
    }

    @Override
    public String getString(String column) throws Exception {
        JsonNode node = value(column);
        return node == null ? null : node.asText();
    }

    @Override
    public Long getLong(String column) throws Exception {
        JsonNode node = value(column);
        // asLong also parses numeric text and yields 0 for text that is not a number.
        return node == null ? null : node.asLong();
    }

    @Override
    public Date getDate(String column) throws Exception {
        JsonNode node = value(column);
        if (node == null) {
            return null;
        }
        // A number counts as milliseconds since the epoch, so 1000 is one second past it; anything
        // else goes to Timestamp.valueOf, which throws IllegalArgumentException for text in
        // another format.
        return node.isNumber() ? new Date(node.asLong()) : Timestamp.valueOf(node.asText());
    }
}
