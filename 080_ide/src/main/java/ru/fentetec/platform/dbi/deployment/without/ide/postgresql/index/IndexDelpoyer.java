/*
 * Turns per-class index descriptions, loaded by fillIndexes from an IFileWorker, into Index
 * objects on a model Table. The loaded indexes are kept in one map keyed by class id and shared by
 * the other methods until clear empties it. saveInfoIndexes looks up a class's indexes by its
 * "class-id" meta value. For each one it builds a unique or non-unique index, copies properties
 * and columns (double-quoting '#'-containing column names in each column expression), applies a
 * PostgreSQL 15 adjustment and adds the index to the table. Indexes without columns are reported
 * into the caller's error collection instead. getCountIndexes totals either the loaded indexes or
 * the deployed ones recorded in package info.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.index;

import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.ddlutils.DBIElementException;
import org.apache.ddlutils.DBIIndexesException;
import org.apache.ddlutils.DeploymentLogger;
import org.apache.ddlutils.Platform;
import org.apache.ddlutils.logging.LogManager;
import org.apache.ddlutils.model.Column;
import org.apache.ddlutils.model.Index;
import org.apache.ddlutils.model.IndexColumn;
import org.apache.ddlutils.model.IndexProperties;
import org.apache.ddlutils.model.NonUniqueIndex;
import org.apache.ddlutils.model.Table;
import org.apache.ddlutils.model.UniqueIndex;
import org.apache.ddlutils.pck.ElementPck;
import org.apache.ddlutils.pck.PckObject;
import org.apache.ddlutils.platform.postgresql.PostgreSql15Platform;

import ru.fentetec.platform.dbi.deployment.without.ide.Messages;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ClassIndex;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ClassIndexColumn;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.IndexProperty;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.utils.DeployerUtils;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.IFileWorker;

/**
 * Модуль оповещения схемы БД о новых индексах
 * 
 */
public class IndexDelpoyer {

    private final DeploymentLogger deploymentLogger;

    /**
     * Class id to its index descriptions, sorted by key; empty until fillIndexes has run.
     */
    private final SortedMap<String, Set<ClassIndex>> classIndexes;

    public IndexDelpoyer() {
        super();
        deploymentLogger = LogManager.getDeploymentLogger(IndexDelpoyer.class);
        classIndexes = Maps.newTreeMap();
    }

    /**
     * putAll overwrites index sets of the same class id on repeated calls. A read failure is only
     * logged as an error, so callers continue with whatever was loaded.
     */
    public void fillIndexes(IFileWorker fileWorker) {
        deploymentLogger.step(Messages.getString("ReadXmlFilesIndexes"));
        try {
            classIndexes.putAll(fileWorker.getAllIndexes());
        } catch (Exception e) {
            deploymentLogger.error(IFileWorker.RESOURCE_PATH_INDEX + " Fail: " + e.getMessage());
        }
    }

    /**
     * Сохранить информацию об индексах в модели
     * 
     * @param hibernateClass
     *            класс Крабкапа
     * @param table
     *            таблица
     * @param destPlatform
     *            целевая платформа
     * @param errors
     *            ошибки
     */
    public void saveInfoIndexes(HibernateClass hibernateClass, Table table, Platform destPlatform, Collection<DBIElementException> errors) {
        // Получение идентификатора класса
        String classId = DeployerUtils.getMetaValue(hibernateClass, "class-id");

        // A class with no loaded indexes leaves the table unchanged.
        Set<ClassIndex> indexes = classIndexes.get(classId);
        if (indexes == null) {
            return;
        }

        // Обход индексов
        for (ClassIndex index : indexes) {
            // An index with no columns is not built; an error naming the index and the table is
            // collected, and the loop moves on to the next index.
            if (index.getColumns().isEmpty()) {
                errors.add(new DBIIndexesException(String.format(Messages.getString("ErrorAddIndex"), index.getName(), table.getName()), index
                    .getName()));
                continue;
            }
            // создание индекса
            Index newIndex;
            // Only the exact value "UNIQUE" yields a unique index; any other value gives a
            // non-unique one.
            if (index.getUniqueness().equals("UNIQUE")) { //$NON-NLS-1$
                newIndex = new UniqueIndex();
            } else {
                newIndex = new NonUniqueIndex();
            }
            newIndex.setName(index.getName());
            // Index-level properties are copied first, then each column's own properties are
            // copied below.
            setProperties(index.getProperties(), newIndex.getProperties());
            // добавление колонок к индексу
            for (ClassIndexColumn indexIdAndColumn : index.getColumns()) {
                String sqlQual = indexIdAndColumn.getSqlQual();
                // Column names containing '#' that occur in the column expression are wrapped in
                // double quotes, and the trailing \b keeps a longer name from matching. For
                // example, A#B DESC becomes "A#B" DESC. A null expression or one with no '#' is
                // passed through unchanged.
                if (sqlQual != null && sqlQual.contains("#")) { //$NON-NLS-1$
                    if (sqlQual.contains("#")) { //$NON-NLS-1$
                        for (Column column : table.getColumns()) {
                            if (column.getName().contains("#")) { //$NON-NLS-1$
                                if (sqlQual.contains(column.getName())) {
                                    Pattern pattern = Pattern.compile(Pattern.quote(column.getName()) + "\\b"); //$NON-NLS-1$
                                    Matcher matcher = pattern.matcher(sqlQual);
                                    sqlQual = matcher.replaceAll(Matcher.quoteReplacement("\"" + column.getName() + "\"")); //$NON-NLS-1$ //$NON-NLS-2$
                                }
                            }
                        }
                    }
                }
                // The rewritten expression is stored back on the loaded ClassIndexColumn, which
                // stays in classIndexes. The IndexColumn is then built from that stored value.
                indexIdAndColumn.setSqlQual(sqlQual);
                IndexColumn indexColumn = new IndexColumn(indexIdAndColumn.getSqlQual());
                // Ordinal position and sort direction come straight from the loaded column
                // description.
                indexColumn.setOrdinalPosition(indexIdAndColumn.getPosition());
                indexColumn.setDescending(indexIdAndColumn.getDescending());
                setProperties(indexIdAndColumn.getProperties(), indexColumn.getProperties());
                newIndex.addColumn(indexColumn);
            }
            // исправление индекса
            if (destPlatform instanceof PostgreSql15Platform && newIndex.isUnique()) {
                if (newIndex.getColumnCount() > 1) {
                    newIndex.setNullsNotDistinc(true);
                }
            }
            // добавление индекса
            table.addIndex(newIndex);
        }
    }

    /**
     * Does nothing when either side is null. A property that the target rejects (addProperty
     * returns false) is not retried; it is only logged at info level as db.setting:=value.
     */
    void setProperties(Collection<IndexProperty> properties, IndexProperties ip) {
        if ((properties == null) || (ip == null))
            return;
        for (IndexProperty property : properties) {
            if (!ip.addProperty(property.getDb(), property.getSetting(), property.getValue())) {
                deploymentLogger.info(String.format(Messages.getString("ErrorAnnotationIndex"), property.getDb() + "." + property.getSetting() + ":=" //$NON-NLS-1$ //$NON-NLS-2$
                        + property.getValue()));
            }
        }
    }

    public void clear() {
        classIndexes.clear();
    }

    /**
     * When the package info is empty, a loaded class counts only if "Z#" plus its id is a key in
     * mappingsOneLevel; each such class adds all its indexes. Otherwise only index elements marked
     * deployed in the package info are counted.
     */
    public int getCountIndexes(Map<String, PckObject> infoFromPck, Map<String, HibernateClass> mappingsOneLevel) {
        int count = 0;
        if (infoFromPck.isEmpty()) {
            for (Map.Entry<String, Set<ClassIndex>> entry : classIndexes.entrySet()) {
                if (mappingsOneLevel.containsKey("Z#" + entry.getKey())) {
                    count += entry.getValue().size();
                }
            }
        } else {
            // Подсчёт индексов из уже существующих
            for (PckObject object : infoFromPck.values()) {
                for (ElementPck element : object.getIndexes()) {
                    if (element.isDeployed()) {
                        count++;
                    }
                }
            }
        }
        return count;
    }
}
