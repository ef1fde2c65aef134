/*
 * Loads index definitions from CLASS_INDEXES, leaving out rows whose primary_key is 1, and turns
 * each index column's qualifier into an SQL column expression. getObjects builds the work queue
 * with one query. isIndexPropertySupported decides whether the optional property column is
 * selected, and the same flag has to reach both getObjects and the constructor so that the queries
 * and the reads by column name agree. processLocal calls getColumns, which first maps the class's
 * qualifiers to table column names, then reads the index columns and resolves each one through
 * compile. OracleCursorProvider holds the connection only while the columns are being compiled.
 */
package ru.fentetec.platform.core.compiler.runner;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ru.fentetec.platform.compiler.expressions.IndexConstraintCompiler;
import ru.fentetec.platform.compiler.util.IStaticDataCache;
import ru.fentetec.platform.core.compiler.runner.model.Index;
import ru.fentetec.platform.core.compiler.runner.model.IndexColumn;
import ru.fentetec.platform.core.compiler.runner.model.IndexProperty;
import ru.fentetec.platform.core1.compiler.integrator.util.OracleCursorProvider;
import ru.fentetec.platform.dbi.compiler.integrator.util.DBICorePackageProvider;

/**
 * Класс потока по компиляции индексов
 */
public class IndexCompilerRunnable<T extends Index> extends AMetaObjectCompilerRunnable<T> {

    private static final Logger LOGGER = LogManager.getLogger(IndexCompilerRunnable.class);

    /**
     * The %s is filled by getIndexQuery with ", ci.property" or with nothing.
     */
    private static final String INDEX_QUERTY = "select ci.name, ci.class_id, ci.uniqueness, ci.primary_key, ci.qual%s from CLASS_INDEXES ci where ci.primary_key != 1";

    /**
     * The %s is filled by getIndexColumnQuery in the same way; the single parameter is the index
     * name.
     */
    private static final String INDEX_COLUMN_QUERTY = "select cic.qual, cic.position, cic.descending%s from CLASS_IND_COLUMNS cic where cic.index_name = ?";

    /**
     * Maps each qualifier of one class to its physical column name; the parameter is the class id.
     */
    private static final String CLASS_TAB_COLUMN_QUERTY = "select ctc.qual, ctc.column_name from class_tab_columns ctc where ctc.class_id = ?";

    private final IStaticDataCache staticDataCache;

    /**
     * Chooses whether property is selected and read for index columns; it must match the flag
     * given to getObjects.
     */
    private boolean isIndexPropsSupported;

    /**
     * Returns the text '1' when a PROPERTY column of CLASS_INDEXES is visible and '0' otherwise,
     * because rownum=1 is applied before the count.
     */
    private static final String INDEX_PROPERTY_SUPPORTED = "select to_char(count(1)) from all_tab_columns where table_name='CLASS_INDEXES' and column_name='PROPERTY' and rownum=1";

    public IndexCompilerRunnable(Supplier connectionSupplier, Queue<T> objects, File targetPath, Integer executionBatchSize,
                                 IStaticDataCache staticDataCache, boolean isIndexPropsSupported) {
        super(connectionSupplier, objects, targetPath, executionBatchSize);
        this.staticDataCache = staticDataCache;
        this.isIndexPropsSupported = isIndexPropsSupported;
    }

    /**
     * Получение списка индексов
     *
     * @param connection                    соедниение к БД
     * @param indexQuery                    запрос получения списка индексов
     * @return очередь индексов
     */
    public static Queue<Index> getObjects(Connection connection, String indexQuery, boolean isIndexPropsSupported) {
        LOGGER.info("Получаем индексы со схемы...");
        // A null or empty indexQuery falls back to the built query. A custom query must return
        // NAME, CLASS_ID, UNIQUENESS, PRIMARY_KEY and QUAL, plus property when the flag is set,
        // since the columns are read by name.
        String query = indexQuery == null || indexQuery.isEmpty() ? getIndexQuery(isIndexPropsSupported) : indexQuery;
        // ConcurrentLinkedQueue lets the returned queue be polled from several threads at once.
        Queue<Index> list = new ConcurrentLinkedQueue<>();
        try (PreparedStatement ps = connection.prepareStatement(query)) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Index index = null;
                // Each row has its own try, so a bad row is logged and skipped while the remaining
                // rows are still loaded.
                try {
                    index = new Index(
                            rs.getString("CLASS_ID"),
                            rs.getString("NAME"),
                            Index.TypeIndex.getTypeIndex(rs.getString("PRIMARY_KEY")),
                            rs.getString("UNIQUENESS"),
                            rs.getString("QUAL"));
                    // When the column is unsupported it was never selected, so an empty string is
                    // parsed instead of reading it.
                    index.setProperties(IndexProperty.getProperiesFromBd(isIndexPropsSupported ? rs.getString("property") : ""));
                    list.add(index);
                } catch (Exception e) {
                    // A null index means the constructor threw before a name was known.
                    final String indexName = (index == null || ( index != null && index.getName().isEmpty()) ) ? "[unknown]" : "[" + index.getName() + "] ";
                    LOGGER.error("Ошибка получения индекса {} {}", indexName, e.getMessage());
                }
            }
        } catch (Exception e) {
            // If the query itself fails, the method logs the error and returns whatever was
            // collected, possibly an empty queue.
            LOGGER.error(e.getMessage());
        }
        return list;
    }

    /**
     * Получение колонок индекса
     *
     * @param index индекс
     * @throws Exception
     */
    private Collection<IndexColumn> getColumns(Index index) throws Exception {
        // First pass: builds a qualifier to column name map used by compile for plain qualifiers.
        Map<String, String> classColumns = new HashMap<>();
        try (PreparedStatement ps = oracleConnection.prepareStatement(CLASS_TAB_COLUMN_QUERTY)) {
            ps.setString(1, index.getClassId());
            ResultSet rsc = ps.executeQuery();
            while (rsc.next()) {
                classColumns.put(rsc.getString("qual"), rsc.getString("column_name"));
            }
        } finally {
            OracleCursorProvider.setConnection(null);
        }
        Collection<IndexColumn> indexColumns = new ArrayList<>();
        try (PreparedStatement ps = oracleConnection.prepareStatement(getIndexColumnQuery())) {
            // Set before compile runs, so index expression translation can reach the database; the
            // finally block clears it again.
            OracleCursorProvider.setConnection(oracleConnection);
            ps.setString(1, index.getName());
            ResultSet rsc = ps.executeQuery();

            while (rsc.next()) {
                IndexColumn column = new IndexColumn(
                        rsc.getLong("position"),
                        rsc.getString("qual"),
                        rsc.getString("descending")
                );
                // Each column is resolved as soon as it is read. A failure here aborts the whole
                // index, and processLocal then reports it.
                String sql = compile(index.getClassId(), column, classColumns);
                if(isIndexPropsSupported){
                    column.setProperties(IndexProperty.getProperiesFromBd(rsc.getString("property")));
                }
                column.setSqlQual(sql);
                indexColumns.add(column);
            }
            // An index with no column rows counts as a failure rather than producing an index
            // without columns.
            if (indexColumns.isEmpty()) {
                throw new Exception("Отсутствуют колонки");
            }
            return indexColumns;
        } finally {
            OracleCursorProvider.setConnection(null);
        }
    }

    /**
     * Resolution order: columns flagged by isPlPlus go through translateIndex; otherwise the
     * qualifier is looked up in the map, then ID is accepted case-insensitively and kept as
     * written, otherwise an error is thrown. Example: "NAME" mapped to "C_NAME" gives "C_NAME",
     * while an unmapped "id" gives "id".
     */
    private String compile(String classId, IndexColumn indexColumn, Map<String, String> classColumnMap) throws Exception {
        String sqlQual = null;
        if (indexColumn.isPlPlus()) {
            // A new compiler is built for every such column.
            IndexConstraintCompiler indexConstraintCompiler = new IndexConstraintCompiler(new DBICorePackageProvider(staticDataCache));
            sqlQual = indexConstraintCompiler.translateIndex(classId, indexColumn.getSqlQual());
        } else {
            if(classColumnMap.get(indexColumn.getSqlQual()) != null){
                sqlQual = classColumnMap.get(indexColumn.getSqlQual());
            }else if ("ID".equalsIgnoreCase(indexColumn.getSqlQual())) {
                sqlQual = indexColumn.getSqlQual();
            } else {
                throw new RuntimeException(String.format("PLP-NO_TABLE_COLUMN: Не найдена колонка для квалификатора [%s] в таблице типа [%s]", indexColumn.getSqlQual(), classId));
            }
        }
        return sqlQual;

    }

    /**
     * Компиляция индекса
     *
     * @param index компилируемый индекс
     * @throws Exception
     */
    @Override
    protected T processLocal(T index) throws Exception {
        try {
            index.setColumns(getColumns(index));
            return index;
        } catch (Exception e) {
            // Rethrows with the index name in front, so the message tells which index failed.
            throw new Exception(String.format("Ошибка компиляции индекса %s %s",getIndexName(index), e.getMessage()));
        }
    }

    /**
     * Получение наименование индекса
     *
     * @param index индекс
     */
    private String getIndexName(final Index index){
        // Gives "[unknown]", or the name in brackets followed by a space.
        return (index == null || ( index != null && index.getName().isEmpty()) ) ? "[unknown]" : "[" + index.getName() + "] ";
    }

    /**
     * Проверка поддержки свойств индекса в БД
     * @param connection соедниение к БД
     */
    public static boolean isIndexPropertySupported(Connection connection) {
        // Any SQLException is swallowed, so a failing check also reports the column as
        // unsupported.
        try {
            try(PreparedStatement ps = connection.prepareStatement(INDEX_PROPERTY_SUPPORTED)){
                ResultSet rs = ps.executeQuery();
                if (rs.next()) {
                    return "1".equals(rs.getString(1));
                }
            }
        } catch (SQLException e) {
        }
        return false;
    }

    private static String getIndexQuery(boolean indexPropsSupported) {
        return String.format(INDEX_QUERTY, indexPropsSupported ? ", ci.property" : "");
    }

    private String getIndexColumnQuery() {
        return String.format(INDEX_COLUMN_QUERTY, this.isIndexPropsSupported ? ", cic.property" : "");
    }

}
