package org.apache.ddlutils.alteration;

/**
 * The DDL that creates a table (a temp table made per session from its DDL), not executed.
 */
public class CreateDDLChange {

    private final String tableName;
    private final String createTableSql;

    public CreateDDLChange(String tableName, String createTableSql) {
        this.tableName = tableName;
        this.createTableSql = createTableSql;
    }

    public String getTableName() {
        return tableName;
    }

    public String getCreateTableSql() {
        return createTableSql;
    }
}
