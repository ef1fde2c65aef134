/*
 * Builds a PostgreSQL CREATE TABLE IF NOT EXISTS statement for an archive table named
 * Z#<name>#ARC, with fixed history columns (qualifier, timestamp, user, base id, value) and an id
 * column whose type follows the source table's id type.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.archive;

import org.apache.ddlutils.util.Constants;

public class ArchiveTableDdlCreator {

    /**
     * The constructor always throws, so the class is used only through its static methods.
     */
    ArchiveTableDdlCreator() {
        throw new IllegalStateException("Utility class");
    }

    public static String generateDDLArchive(String tableName, String tableIdtype) {
        StringBuilder script = new StringBuilder();
        script.append("CREATE TABLE IF NOT EXISTS ");
        script.append("\"Z#" + tableName + "#ARC\" (");
        script.append(Constants.LINE_SEPARATOR);
        script.append(
                " id       " + getArchiveIdType(tableIdtype) + ",\r\n"
                        + "  qual     VARCHAR(700),\r\n"
                        + "  time    TIMESTAMP(6),\r\n"
                        + "  username VARCHAR(30),\r\n"
                        + "  base_id  VARCHAR(16),\r\n"
                        + "  value    VARCHAR(4000)");
        script.append(");");
        script.append(Constants.LINE_SEPARATOR);
        return script.toString();
    }

    private static String getArchiveIdType(String tableIdtype) {
        // The comparison is exact and null-safe: "VARCHAR" gives VARCHAR(128), while "varchar",
        // "INTEGER" or null all give NUMERIC(38,0).
        return "VARCHAR".equals(tableIdtype) ? "VARCHAR(128)" : "NUMERIC(38,0)";
    }

}
