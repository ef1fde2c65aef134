/*
 * Generates PostgreSQL DDL for nested table types: each class id maps to one script that drops the
 * type named "<classId>#TYPE" and, if a definition is present, recreates it as a composite type.
 * generateDDLCreateNestedTable walks the map and routes each entry to the drop-only or
 * drop-then-create builder. Column types come from the destination platform's native type mapping,
 * with a JDBC type name as fallback. Column sizes are appended from the column metadata, and
 * STRING sizes are first passed through a conversion driven by the manifest's context properties.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.nestedtype;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ddlutils.DBIElementException;
import org.apache.ddlutils.DBINestedTableException;
import org.apache.ddlutils.Platform;
import org.apache.ddlutils.model.TypeMap;
import org.apache.ddlutils.platform.postgresql.PostgreSqlPlatform;

import ru.fentetec.platform.dbi.deployment.without.ide.Messages;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ClassNestedColumn;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ClassNestedTable;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.utils.DeployerUtils;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.settings.ManifestSettings;

public final class NestedTableDdlCreator {

    public static final String STR_END = " \r\n";

    private NestedTableDdlCreator() {

    }

    /**
     * Returns one script string per map entry that succeeds, in the map's iteration order. Any
     * RuntimeException for one class, such as a NumberFormatException from a non-numeric STRING
     * size, is added to errors with the class id, and the remaining classes are still processed.
     */
    public static List<String> generateDDLCreateNestedTable(Map<String, ClassNestedTable> classNestedTables,
                                                            List<DBIElementException> errors, Platform destPlatform, boolean isGenDateTimeJava,
                                                            boolean identifiersWithoutPrecision, ManifestSettings manifest) {
        List<String> ddl = new ArrayList<>();
        classNestedTables.forEach((classId, nestedTable) -> {
            try {
                // A null definition means the type should only be removed, so the script holds
                // just the DROP statement.
                ddl.add(nestedTable == null ? generateDDLDropNestedTable(classId) :
                        generateDDLNestedTable(classId, nestedTable, destPlatform, isGenDateTimeJava, identifiersWithoutPrecision, manifest));
            } catch (RuntimeException ex) {
                errors.add(new DBINestedTableException(String.format(Messages.getString("ErrorDdlNestedTable"), classId, ex.getMessage()), ex.getMessage()));
            }
        });
        return ddl;
    }

    private static String generateDDLDropNestedTable(String targetClassName) {

        StringBuilder script = new StringBuilder();
        script.append("DROP TYPE IF EXISTS \"" + targetClassName + "#TYPE\"; \r\n");
        return script.toString();
    }

    private static String generateDDLNestedTable(String targetClassName, ClassNestedTable nestedTable, Platform destPlatform,
                                                 boolean isGenDateTimeJava, boolean identifiersWithoutPrecision, ManifestSettings manifest) {

        // The DROP IF EXISTS comes first so that re-running the create does not fail on an
        // existing type.
        StringBuilder script = new StringBuilder(generateDDLDropNestedTable(targetClassName));
        script.append(generateDDLCreateNestedElementType(targetClassName, nestedTable, destPlatform, isGenDateTimeJava,
                identifiersWithoutPrecision, manifest));

        return script.toString();
    }

    /**
     * For each column it appends "name type", an optional "(precision)" or "(precision,scale)",
     * then ", \r\n". For example, columns a and b become lines like "a <type>(10), " and "b
     * <type>", and the whole type closes with " ); ".
     */
    public static StringBuilder generateDDLCreateNestedElementType(String name, ClassNestedTable nestedTable, Platform destPlatform,
                                                                   boolean isGenDateTimeJava, boolean identifiersWithoutPrecision, ManifestSettings manifest) {

        StringBuilder script = new StringBuilder();
        script.append("CREATE TYPE \"" + name + "#TYPE\" AS ( \r\n");
        for (ClassNestedColumn column : nestedTable.getColumns()) {
            // getBdType may change the column object itself (hasTime and size for long_version),
            // so it must run before the size is read below.
            script.append(column.getColumnName() + " " + getBdType(column, destPlatform, isGenDateTimeJava, identifiersWithoutPrecision));

            String precision = null;
            String scale = null;
            if ("NUMBER".equals(column.getColumnType())) {
                precision = column.getScale();
                scale = column.getPrecision();
                // If the local scale is set but the local precision is not, precision becomes
                // 1000, which gives "(1000,<scale>)".
                precision = scale != null && precision == null ? "1000" : precision;
            } else {
                precision = column.getSize();
            }

            if ("STRING".equals(column.getColumnType()) && precision != null && !precision.isBlank()) {
                // The local or non-local property set is chosen by nestedTable.isLocal(). A blank
                // or missing size skips the conversion and appends no suffix.
                precision = DeployerUtils.convertMaxStringSize(manifest.getContextProperties().getProperties(nestedTable.isLocal()), Integer.parseInt(precision)).toString();
            }
            if (precision != null && scale != null) {
                script.append("(" + precision + "," + scale + ")");
            } else if (precision != null && scale == null) {
                script.append("(" + precision + ")");
            }
            script.append(", \r\n");
        }
        // Removes the four characters ", \r\n" left after the last column, so no trailing comma
        // reaches the closing parenthesis.
        script.delete(script.length() - 4, script.length());
        script.append(" ); \r\n");

        return script;
    }

    private static String getBdType(ClassNestedColumn col, Platform destPlatform, boolean isGenDateTimeJava,
                                    boolean identifiersWithoutPrecision) {

        setColumnIdentifierType(col, identifiersWithoutPrecision);

        boolean hasTime = col.getHasTime() != null && Boolean.valueOf(col.getHasTime());
        // When Java date-time generation is off, the type is always looked up as if it has a time
        // part.
        hasTime = isGenDateTimeJava ? hasTime : true;
        int typeCode = PostgreSqlPlatform.getPlPlusToSqlTypes(col.getColumnType(), hasTime);
        String nativeType = destPlatform.getPlatformInfo().getNativeType(typeCode);
        return nativeType == null ? TypeMap.getJdbcTypeName(typeCode) : nativeType;
    }

    /**
     * Changes the passed column in place: a long_version column gets hasTime "false" and a size of
     * 38, or no size when identifiers are generated without precision.
     */
    private static void setColumnIdentifierType(ClassNestedColumn col, boolean identifiersWithoutPrecision) {
        if ("long_version".equals(col.getColumnType())) {
            col.setHasTime("false");
            if (identifiersWithoutPrecision) {
                col.setSize(null);
            } else {
                col.setSize("38");
            }
        }
    }
}
