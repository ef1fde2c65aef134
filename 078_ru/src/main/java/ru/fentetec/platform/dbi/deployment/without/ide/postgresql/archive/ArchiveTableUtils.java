/*
 * Builds PostgreSQL DDL text for an archive table named "Z#<name>#ARC", with one method for the
 * create script and one for the drop script. Both use IF [NOT] EXISTS, so they can run repeatedly.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.archive;

public class ArchiveTableUtils {

    /**
     * The constructor throws, so the class is never instantiated.
     */
    ArchiveTableUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Falls back to "\n" when the property is unset.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");

    public static String generateDDLArchive(String tableName) {
        StringBuilder script = new StringBuilder();

        script.append("CREATE TABLE IF NOT EXISTS ");
        // Double quotes keep the '#' characters and the name's case. For "orders", this gives
        // "Z#orders#ARC".
        script.append("\"Z#" + tableName + "#ARC\" (");
        // The column lines end with "\r\n", while the line before the first column uses
        // LINE_SEPARATOR.
        script.append(
                LINE_SEPARATOR
                        + " id       NUMERIC(38,0),\r\n" +
                        "  qual     VARCHAR(700),\r\n" +
                        "  time    TIMESTAMP(6),\r\n" +
                        "  username VARCHAR(30),\r\n" +
                        "  base_id  VARCHAR(16),\r\n" +
                        "  value    VARCHAR(4000)"
        );
        script.append(");");

        script.append(LINE_SEPARATOR);

        return script.toString();
    }

    public static String generateDropDDLArchive(String tableName) {

        StringBuilder script = new StringBuilder();

        script.append("DROP TABLE IF EXISTS ");
        // Uses the same quoted name as generateDDLArchive, so this drops the table that method
        // creates.
        script.append("\"Z#" + tableName + "#ARC\";");
        script.append(LINE_SEPARATOR);

        return script.toString();

    }

}
