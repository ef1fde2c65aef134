/*
 * Streams the rows of one SQL query as metamodel records: the constructor prepares and runs the
 * query at once, the getters read columns of the current row by label, and close releases what the
 * constructor opened.
 */
package ru.fentetec.platform.core.metamodel.cache.orm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

/**
 * Поток записей результата SQL-запроса. Соединение принадлежит вызывающему и не закрывается,
 * закрываются только курсор и оператор.
 *
 * @param <K> тип ключа
 * @param <V> тип значения
 */
public abstract class DatabaseMetaStreamExtractor<K, V> extends MetaStreamExtractor<K, V> {

    private final PreparedStatement statement;
    private final ResultSet resultSet;

    public DatabaseMetaStreamExtractor(Connection connection, String sql) throws Exception {
        this.statement = connection.prepareStatement(sql);
        try {
            this.resultSet = statement.executeQuery();
        } catch (Exception e) {
            try {
                statement.close();
            } catch (Exception suppressed) {
                e.addSuppressed(suppressed);
            }
            throw e;
        }
    }

    @Override
    protected boolean next() throws Exception {
        return resultSet.next();
    }

    @Override
    public String getString(String column) throws Exception {
        return resultSet.getString(column);
    }

    @Override
    public Long getLong(String column) throws Exception {
        long value = resultSet.getLong(column);
        // JDBC getLong returns 0 for SQL NULL, so wasNull is what tells NULL from a stored 0.
        return resultSet.wasNull() ? null : value;
    }

    @Override
    public Date getDate(String column) throws Exception {
        return resultSet.getTimestamp(column);
    }

    @Override
    public void close() throws Exception {
        try {
            resultSet.close();
        } finally {
            statement.close();
        }
    }
}
