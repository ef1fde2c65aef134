/*
 * Builds create and drop DDL for C2O views from per-table view data held in a sorted map keyed by
 * table name. init resets that map and the settings for one owner, and getDataViewC2O exposes the
 * map itself, not a copy. getViewDdlScripts produces the scripts in key order. On create, ancestor
 * classes' view data first absorb their descendants' data; on drop, views found in the database
 * schema but absent from the map can be added to the drop list.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.view.c2o;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import javax.sql.DataSource;

import org.apache.ddlutils.model.Database;

import ru.fentetec.platform.dbi.deployment.without.ide.DbiRuntimeException;
import ru.fentetec.platform.dbi.deployment.without.ide.IDeployer;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.DbiCleanerArchive;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.DbiDeployerArchive;

/**
 * Базовый класс для прогона представлений C2O
 */
public class ViewC2ODeployer {

    private static final String VIEW_NAME = "viewname";
    public static final String VIEW_PREFIX = "vw_c2o_";
    /**
     * Matches the schema against the owner with LIKE, so the owner value acts as a pattern.
     */
    private static final String GET_VIEW_NAMES_FROM_PG = "select viewname from pg_catalog.pg_views where viewname like 'vw_c2o_%' and schemaname like ?;";

    protected final SortedMap<String, List<ViewC2OData>> dataViewC2O = Maps.newTreeMap();
    private String owner;
    /**
     * Set by init; when true, dropping also removes database views that have no matching data
     * entry.
     */
    private boolean dropInvalidViws;
    /**
     * Hibernate classes keyed by Z# plus table name, used for external-model filtering and for
     * walking parent classes.
     */
    private Map<String, HibernateClass> classes;
    /**
     * Tables in the same Z# form whose views must still be dropped for an external model even if
     * no class exists.
     */
    private List<String> needToDelete;
    private boolean isExternalModel;


    public ViewC2ODeployer(Map<String, HibernateClass> classes) {
        this.classes = classes;
        needToDelete = new ArrayList<>();
    }

    public void addToNeedToDelete(String table) {
        needToDelete.add(table);
    }

    public Map<String, List<ViewC2OData>> getDataViewC2O() {
        return dataViewC2O;
    }

    /**
     * Подготовка списка представлений для отката/деплоя
     *
     * @param owner    имя ядра, для которого понадобится список представлений
     * @param isPck    это акрхив горячей поставки (может быть представлено поставлено, но может не существоать в дельтах)
     * @param deployer ссылка на депоер
     */
    public void init(String owner, boolean isPck, IDeployer deployer, boolean isExternalModel) {
        this.dataViewC2O.clear();
        this.owner = owner;
        this.isExternalModel = isExternalModel;
        // Example: a regular archive deployer with isPck false and no external model gets true; a
        // hot delivery or an external model always gets false.
        this.dropInvalidViws = !isPck && !isExternalModel && (deployer instanceof DbiDeployerArchive || deployer instanceof DbiCleanerArchive);
    }

    /**
     * Создает/дропаем как совершенно новые представления, так и номерные
     */
    public List<String> getViewDdlScripts(boolean isCreate, Database dbModel, DataSource destDataSource) {
        List<String> result = new ArrayList<>();
        if (isCreate) {
            // Merging runs before generation so parent views include child attributes; it replaces
            // parent lists in dataViewC2O.
            addCollectionsInChildClasses();
        }
        dataViewC2O.forEach((k, v) -> {
            // Example: key FOO is skipped for an external model unless Z#FOO is a known class or
            // is listed in needToDelete.
            if (isExternalModel && !classes.containsKey("Z#" + k) && !needToDelete.contains("Z#" + k)) {
                return; //если внешняя модель и такого хбм не существует и таблицу не надо удалять, то не формируем
            }
            String ddlViewC2O = isCreate ? ViewC2OUtils.generateDDLViewC2O(k, v, dbModel) : ViewC2OUtils.generateDropViewC2O(k);
            // Empty DDL strings are left out of the result.
            if (!ddlViewC2O.isEmpty()) {
                result.add(ddlViewC2O);
            }
        });

        // Stale-view drops are appended after the per-table scripts, and only when dropping.
        if (dropInvalidViws && !isCreate) {
            result.addAll(getDropInvalidViewDdlScripts(destDataSource));
        }
        return result;
    }

    public List<String> getDropInvalidViewDdlScripts(DataSource destDataSource) {
        List<String> result = new ArrayList<>();
        try (Connection connection = destDataSource.getConnection();
             PreparedStatement preparedStatement = connection.prepareStatement(GET_VIEW_NAMES_FROM_PG)) {
            preparedStatement.setString(1, owner);

            try (ResultSet resultSet = preparedStatement.executeQuery()) {
                while (resultSet.next()) {
                    String viewName = resultSet.getString(VIEW_NAME);
                    // Example: vw_c2o_orders gives orders, which is kept if dataViewC2O has orders
                    // or ORDERS; otherwise a drop script is added.
                    String tableName = viewName.substring(VIEW_PREFIX.length());
                    if (!dataViewC2O.containsKey(tableName) && !dataViewC2O.containsKey(tableName.toUpperCase())) {
                        result.add(ViewC2OUtils.generateDropViewC2O(tableName));
                    }
                }
            }
        } catch (SQLException e) {
            // SQL errors are rethrown unchecked; try-with-resources closes the result set,
            // statement and connection first.
            throw new DbiRuntimeException(e);
        }
        return result;
    }

    /**
     * Добавляет к данным представлений C2O родительских классов атрибуты их дочерних классов
     */
    private void addCollectionsInChildClasses(){
        // Augmented parent lists are collected apart and merged at the end, so each child
        // contributes its original data rather than data already merged into it, and the map being
        // iterated is not changed.
        Map<String, List<ViewC2OData>> dataViewC2OWithChildAttrs = Maps.newHashMap();
        for (Map.Entry<String, List<ViewC2OData>> dataEntry : dataViewC2O.entrySet()) {
            String key = dataEntry.getKey();
            List<ViewC2OData> data = Lists.newArrayList(dataEntry.getValue());
            if (data.isEmpty()) {
                continue;
            }
            // Children are found by Z# key, while parents' data is looked up by their class id.
            HibernateClass hibernateClass = classes.get("Z#" + key);
            HibernateClass parentHibernateClass = hibernateClass == null ? null : hibernateClass.getParentClass();
            // Walks every ancestor: with C under B under A, all with data, B gains C's data and A
            // gains both B's and C's.
            while (parentHibernateClass != null){
                List<ViewC2OData> parentData = dataViewC2O.get(parentHibernateClass.getClassId());
                if (parentData != null && !parentData.isEmpty()) {
                    // The copy of the parent's original list is made once per parent; later
                    // children append to that same copy.
                    List<ViewC2OData> parentDataWithChildAttrs = dataViewC2OWithChildAttrs.computeIfAbsent(
                            parentHibernateClass.getClassId(), k -> Lists.newArrayList(parentData)
                    );
                    parentDataWithChildAttrs.addAll(data);
                }
                parentHibernateClass = parentHibernateClass.getParentClass();
            }
        }
        // Only keys that already had data are replaced, so the map's key set does not change.
        dataViewC2O.putAll(dataViewC2OWithChildAttrs);
    }
}
