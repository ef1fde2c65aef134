/*
 * Builds PostgreSQL DDL text for composite types that back nested tables, one script per map
 * entry. The public entry point walks the class-id map and emits either a DROP TYPE IF EXISTS
 * alone, for a null entry, or that DROP followed by a CREATE TYPE. The CREATE statement lists each
 * column with a native type resolved through the destination platform, plus a size or precision
 * suffix. A runtime failure on one entry becomes an error object, so the remaining entries are
 * still generated.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.nestedtype;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ddlutils.DBIElementException;
import org.apache.ddlutils.DBINestedTableException;
import org.apache.ddlutils.Platform;
import org.apache.ddlutils.model.TypeMap;
import org.apache.ddlutils.platform.postgresql.PostgreSql12Platform;

import ru.fentetec.platform.dbi.deployment.without.ide.Messages;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ClassNestedColumn;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ClassNestedTable;

/** Класс генерирует скрипты создания дбтипов для вложенных таблиц. */

public final class NestedTableDdlCreator {

	/**
	 * Line terminator added after each statement and each column; its four-character length
	 * together with the comma is what the trailing-separator removal relies on.
	 */
	public static final String STR_END = " \r\n";

	private NestedTableDdlCreator() {
	}

	/**
	 * Scripts come out in the map's iteration order; an entry whose generation throws a
	 * RuntimeException adds nothing to the list and is reported through errors instead.
	 */
	public static List<String> generateDDLCreateNestedTable(Map<String, ClassNestedTable> classNestedTables, List<DBIElementException> errors,
			Platform destPlatform, boolean genDateTimeJava, boolean identifiersWithoutPrecision) {
		List<String> ddl = new ArrayList<>();
		classNestedTables.forEach((classId, nt) -> {
			try {
				ddl.add(nt == null ? NestedTableDdlCreator.generateDDLDropNestedTable(classId) : NestedTableDdlCreator
						.generateDDLNestedTable(classId, nt, destPlatform, genDateTimeJava, identifiersWithoutPrecision));
			} catch (RuntimeException e) {
				errors.add(new DBINestedTableException(String.format(Messages.getString("ErrorDdlNestedTable"), classId, e.getMessage()),
						e.getMessage()));
			}
		});
		return ddl;
	}

	private static String generateDDLDropNestedTable(String targetClassName) {
		StringBuilder script = new StringBuilder();
		// The type name is the class id with a "#TYPE" suffix, quoted so its case and the '#' are
		// kept; IF EXISTS lets the script run when no such type exists yet.
		script.append("DROP TYPE IF EXISTS \"" + targetClassName + "#TYPE\";" + STR_END);
		return script.toString();
	}

	private static String generateDDLNestedTable(String targetClassName, ClassNestedTable nestedTable, Platform destPlatform, boolean genDateTimeJava,
			boolean identifiersWithoutPrecision) {
		// The drop is placed first so an existing type is replaced rather than causing CREATE TYPE
		// to fail.
		StringBuilder script = new StringBuilder(generateDDLDropNestedTable(targetClassName));
		script.append(generateDDLCreateNestedElementType(targetClassName, nestedTable, destPlatform, genDateTimeJava, identifiersWithoutPrecision));
		return script.toString();
	}

	public static StringBuilder generateDDLCreateNestedElementType(String name, ClassNestedTable nestedTable, Platform destPlatform,
			boolean genDateTimeJava, boolean identifiersWithoutPrecision) {
		StringBuilder script = new StringBuilder();
		script.append("CREATE TYPE \"" + name + "#TYPE\" AS (" + STR_END);
		for (ClassNestedColumn column : nestedTable.getColumns()) {
			// getBdType may change the column's size before it is read below, so this call must
			// come before the size lookup.
			script.append(column.getColumnName() + " " + getBdType(column, destPlatform, genDateTimeJava, identifiersWithoutPrecision));
			String precision = null;
			String scale = null;
			// For NUMBER columns the first modifier is read from getScale() and the second from
			// getPrecision(); when only the second is set, the first becomes 1000, so
			// getPrecision()="2" with getScale()=null gives "(1000,2)".
			if ("NUMBER".equals(column.getColumnType())) {
				precision = column.getScale();
				scale = column.getPrecision();
				precision = (scale != null && precision == null) ? "1000" : precision;
			} else {
				// Non-NUMBER columns get at most one modifier, e.g. size "50" gives "(50)", and no
				// suffix when size is null.
				precision = column.getSize();
			}
			if (precision != null && scale != null) {
				script.append("(" + precision + "," + scale + ")");
			} else if (precision != null && scale == null) {
				script.append("(" + precision + ")");
			}
			script.append("," + STR_END);
		}
		// Removes the ", \r\n" left after the last column so the closing parenthesis follows the
		// last type directly.
		script.delete(script.length() - 4, script.length());
		script.append(" );" + STR_END);
		return script;
	}

	/**
	 * Resolves the column's type through the PostgreSQL 12 type-code mapping, then the platform's
	 * native name, and falls back to the JDBC type name when the platform has none. A missing
	 * hasTime counts as false, and when genDateTimeJava is off it is forced to true.
	 */
	private static String getBdType(ClassNestedColumn col, Platform destPlatform, boolean genDateTimeJava, boolean identifiersWithoutPrecision) {
		setColumnIdentifierType(col, identifiersWithoutPrecision);
		boolean hasTime = col.getHasTime() == null ? false : Boolean.valueOf(col.getHasTime());
		hasTime = genDateTimeJava ? hasTime : true;
		int typeCode = PostgreSql12Platform.getPlPlusToSqlTypes(col.getColumnType(), hasTime);
		String nativeType = destPlatform.getPlatformInfo().getNativeType(typeCode);
		return nativeType == null ? TypeMap.getJdbcTypeName(typeCode) : nativeType;
	}

	/**
	 * Mutates the column: "long_version" columns get hasTime "false" and either no size or size
	 * 38, which the caller then emits as "(38)".
	 */
	private static void setColumnIdentifierType(ClassNestedColumn col, boolean identifiersWithoutPrecision) {
		if ("long_version".equals(col.getColumnType())) {
			col.setHasTime("false");
			if (identifiersWithoutPrecision) {
				col.setSize(null);
			} else
				col.setSize("38");
		}
	}
}
