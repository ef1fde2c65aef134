package org.apache.ddlutils.platform.postgresql;

import java.io.IOException;
import java.sql.Types;
import java.util.List;
import java.util.Map;

import org.apache.ddlutils.Platform;
import org.apache.ddlutils.model.Database;
import org.apache.ddlutils.model.DbiModel;
import org.apache.ddlutils.model.ForeignKey;
import org.apache.ddlutils.model.Index;
import org.apache.ddlutils.model.IndexColumn;
import org.apache.ddlutils.model.PartitioningInfo;
import org.apache.ddlutils.model.Table;

/**
 * The PostgreSQL platform for servers up to version 15.0, registered with the PlatformFactory under
 * {@link #DATABASENAME}. Names that are not plain identifiers (the model's tables hold '#') are
 * written quoted, the others unquoted.
 */
public class PostgreSql12Platform extends PostgreSqlPlatform {

    public static final String DATABASENAME = "ru.fentetec.platform.dbi.checker.services.ddlutils.PostgreSql12";

    public PostgreSql12Platform() {
        setSqlBuilder(new Builder(this));
    }

    @Override
    public String getName() {
        return DATABASENAME;
    }

    /**
     * The JDBC type of a model attribute of the given Java type ("long_version" is an identifier).
     */
    public static int getJavaToSqlTypes(String javaType, boolean hasTime) {
        switch (javaType == null ? "" : javaType) {
            case "long_version":
            case "java.lang.Long":
            case "java.lang.Integer":
            case "java.math.BigDecimal":
                return Types.NUMERIC;
            case "java.lang.Boolean":
                return Types.BOOLEAN;
            case "java.util.Date":
                return hasTime ? Types.TIMESTAMP : Types.DATE;
            case "java.sql.Timestamp":
                return Types.TIMESTAMP;
            case "java.sql.Clob":
                return Types.CLOB;
            case "java.sql.Blob":
                return Types.BLOB;
            default:
                return Types.VARCHAR;
        }
    }

    /**
     * The JDBC type of a nested table column of the given PL/Plus type.
     */
    public static int getPlPlusToSqlTypes(String plPlusType, boolean hasTime) {
        switch (plPlusType == null ? "" : plPlusType.toUpperCase()) {
            case "LONG_VERSION":
            case "NUMBER":
            case "INTEGER":
                return Types.NUMERIC;
            case "BOOLEAN":
                return Types.BOOLEAN;
            case "DATE":
                return hasTime ? Types.TIMESTAMP : Types.DATE;
            case "TIMESTAMP":
                return Types.TIMESTAMP;
            case "CLOB":
            case "MEMO":
                return Types.CLOB;
            case "BLOB":
            case "RAW":
                return Types.BLOB;
            default:
                return Types.VARCHAR;
        }
    }

    /**
     * The builder of the deployer: gives the SQL of a list of DdlUtils changes and writes indexes with
     * descending columns, expressions and NULLS NOT DISTINCT.
     */
    public static class Builder extends PostgreSqlBuilder {

        public Builder(Platform platform) {
            super(platform);
        }

        /** Writes the SQL of the changes to the builder's writer; the current model is changed on the way. */
        public void processChanges(Database currentModel, Database desiredModel, List<?> changes) throws IOException {
            processChanges(currentModel, desiredModel, changes, null);
        }

        /** A name as SQL: quoted unless it is a plain identifier. */
        public static String quote(String identifier) {
            return identifier.matches("[A-Za-z_][A-Za-z0-9_]*") ? identifier : "\"" + identifier + "\"";
        }

        @Override
        protected String getDelimitedIdentifier(String identifier) {
            return quote(identifier);
        }

        @Override
        protected void writeTableCreationStmtEnding(Table table, Map parameters) throws IOException {
            PartitioningInfo info = DbiModel.getPartitioningInfo(table);
            if (info != null) {
                writePartitionBy(info);
            }
            super.writeTableCreationStmtEnding(table, parameters);
        }

        /** A partitioned table is created with its partitions (and theirs). */
        @Override
        public void createTable(Database database, Table table, Map parameters) throws IOException {
            super.createTable(database, table, parameters);
            PartitioningInfo info = DbiModel.getPartitioningInfo(table);
            if (info != null) {
                writePartitions(getTableName(table), info);
            }
        }

        private void writePartitionBy(PartitioningInfo info) throws IOException {
            print(" PARTITION BY " + info.getType() + " (");
            printIdentifier(getColumnName(info.getColumn()));
            print(")");
        }

        /**
         * One partition PARENT_Pn for each bound (LIST: the values of the bound, RANGE: from the
         * bound before, HASH: one remainder each), PARENT_PDEF as the default one.
         */
        private void writePartitions(String parent, PartitioningInfo info) throws IOException {
            List<String> values = info.getValues();
            int count = values.size() + (info.hasDefaultParts() ? 1 : 0);
            for (int i = 0; i < count; i++) {
                String name = parent + (i == values.size() ? "_PDEF" : "_P" + (i + 1));
                print("CREATE TABLE ");
                printIdentifier(name);
                print(" PARTITION OF ");
                printIdentifier(parent);
                if (i == values.size()) {
                    print(" DEFAULT");
                } else if (info.getType() == PartitioningInfo.PartitionType.LIST) {
                    print(" FOR VALUES IN (" + values.get(i) + ")");
                } else if (info.getType() == PartitioningInfo.PartitionType.RANGE) {
                    print(" FOR VALUES FROM (" + (i == 0 ? "MINVALUE" : values.get(i - 1)) + ") TO (" + values.get(i) + ")");
                } else {
                    print(" FOR VALUES WITH (MODULUS " + values.size() + ", REMAINDER " + i + ")");
                }
                if (info.getSubPartitioningInfo() != null) {
                    writePartitionBy(info.getSubPartitioningInfo());
                }
                printEndOfStatement();
                if (info.getSubPartitioningInfo() != null) {
                    writePartitions(name, info.getSubPartitioningInfo());
                }
            }
        }

        /** A foreign key marked NOT VALID does not check the rows already present. */
        @Override
        protected void writeExternalForeignKeyCreateStmt(Database database, Table table, ForeignKey key) throws IOException {
            if (!DbiModel.isNotValid(key)) {
                super.writeExternalForeignKeyCreateStmt(database, table, key);
                return;
            }
            writeTableAlterStmt(table);
            print("ADD CONSTRAINT ");
            printIdentifier(getForeignKeyName(table, key));
            print(" FOREIGN KEY (");
            writeLocalReferences(key);
            print(") REFERENCES ");
            printIdentifier(getTableName(database.findTable(key.getForeignTableName())));
            print(" (");
            writeForeignReferences(key);
            print(") NOT VALID");
            printEndOfStatement();
        }

        @Override
        public void writeExternalIndexCreateStmt(Table table, Index index) throws IOException {
            print(index.isUnique() ? "CREATE UNIQUE INDEX " : "CREATE INDEX ");
            printIdentifier(getIndexName(index));
            print(" ON ");
            printIdentifier(getTableName(table));
            print(" (");
            for (int idx = 0; idx < index.getColumnCount(); idx++) {
                IndexColumn column = index.getColumn(idx);
                print(idx > 0 ? ", " : "");
                if (table.findColumn(column.getName()) != null) {
                    printIdentifier(column.getName());
                } else {
                    print(column.getName());
                }
                print(DbiModel.isDescending(column) ? " DESC" : "");
            }
            print(")");
            print(DbiModel.isNullsNotDistinct(index) ? " NULLS NOT DISTINCT" : "");
            printEndOfStatement();
        }
    }
}
