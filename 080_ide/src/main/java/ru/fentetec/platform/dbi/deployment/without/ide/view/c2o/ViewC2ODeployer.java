/*
 * Turns per-table view data, kept in a map sorted by table name, into DDL scripts: one create or
 * drop script per entry, skipping empty results. When dropping, it also queries the PostgreSQL
 * catalog for existing "vw_c2o_" views whose schema matches the owner, and adds drop scripts for
 * those whose table has no entry. init must run first, since it clears the map and sets the owner
 * used as the schema pattern.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.view.c2o;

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

public class ViewC2ODeployer {

    private static final String VIEW_NAME = "viewname";
    private static final String VIEW_PREFIX = "vw_c2o_";
    private static final String GET_VIEW_NAMES_FROM_PG = "select viewname from pg_catalog.pg_views where viewname " +
            "like 'vw_c2o_%' and schemaname like ?;";
    protected final SortedMap<String, List<ViewC2OData>> dataViewC2O = Maps.newTreeMap();
    private String owner;

    public Map<String, List<ViewC2OData>> getDataViewC2O() {
        return this.dataViewC2O;
    }

    public void init(String owner) {
        dataViewC2O.clear();
        this.owner = owner;
    }

    public List<String> getViewDdlScripts(boolean isCreate, Database dbModel, DataSource destDataSource) {
        List<String> result = new ArrayList<>();
        // The map is sorted, so scripts come out in table-name order.
        dataViewC2O.forEach((key, value) -> {
            String ddlViewC2O;
            if (isCreate) {
                ddlViewC2O = ViewC2OUtils.generateDDLViewC2O(key, value, dbModel);
            } else {
                ddlViewC2O = ViewC2OUtils.generateDropViewC2O(key);
            }

            // Empty scripts from the generators are left out of the result.
            if (!ddlViewC2O.isEmpty()) {
                result.add(ddlViewC2O);
            }
        });

        // Stale views are only looked up for drops, so a drop list covers both known entries and
        // leftovers in the database.
        if (!isCreate) {
            result.addAll(getDropInvalidViewDdlScripts(destDataSource));
        }

        return result;
    }

    public List<String> getDropInvalidViewDdlScripts(DataSource destDataSource) {
        List<String> result = new ArrayList<>();
        try (Connection connection = destDataSource.getConnection();
             PreparedStatement preparedStatement = connection.prepareStatement(GET_VIEW_NAMES_FROM_PG)) {
            // The owner is bound as a LIKE pattern against the schema name, so it may contain
            // wildcards.
            preparedStatement.setString(1, owner);
            try (ResultSet resultSet = preparedStatement.executeQuery()) {
                while (resultSet.next()) {
                    String viewName = resultSet.getString(VIEW_NAME);
                    // Strips the prefix, e.g. "vw_c2o_orders" gives "orders".
                    String tableName = viewName.substring(VIEW_PREFIX.length());
                    // Keys may be stored upper-case while catalog names are lower-case, so both
                    // forms count as known.
                    if (!dataViewC2O.containsKey(tableName)
                            && !dataViewC2O.containsKey(tableName.toUpperCase())) {
                        result.add(ViewC2OUtils.generateDropViewC2O(tableName));
                    }
                }
            }
            return result;
        } catch (SQLException e) {
            // The checked SQLException is rethrown unchecked, so callers need no throws clause.
            throw new DbiRuntimeException(e);
        }
    }
}
