/*
 * Generates the PL/pgSQL function that a collection delete trigger runs, plus drop statements for
 * it. For each recorded collection column, the body finds rows in the target table whose
 * COLLECTION_ID equals the deleted row's value in that column. It deletes those rows together with
 * matching rows in the target class's descendant and ancestor tables. Target classes are looked up
 * by Z# plus the target class id.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.collection;

import java.util.List;
import java.util.Map;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ColumnElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.IdElement;

public class CollTriggerFunction {
	private static final String FUNC_NAME_PREFIX_OLD = "delete_collections_";
	public static final String FUNC_NAME_PREFIX = "delete_";
	private static final String DECLARE_VAR = "ids";
	private static final String DECLARE_VAR_ROWID = "ids_rowid";

	public static String generate(String classId, List<ColumnElement> classColumns, Map<String, HibernateClass> classes) {
		StringBuilder script = new StringBuilder();
		script.append("CREATE OR REPLACE FUNCTION " + FUNC_NAME_PREFIX + classId + "()" + CollTrigger.STR_END);
		script.append("RETURNS trigger \r\n");
		script.append("AS $$ \r\n");
		script.append("DECLARE \r\n");
		// ids holds numeric ids and ids_rowid holds rowid strings; f is the loop record used for
		// target classes that have child classes.
		script.append(DECLARE_VAR + " numeric(38)[]; \r\n");
		script.append(DECLARE_VAR_ROWID + " varchar[]; \r\n");
		script.append("f record; \r\n");
		script.append("BEGIN \r\n");
		script.append(generateFuncBody(classes, classColumns));
		script.append("RETURN NEW; \r\n");
		script.append("END; \r\n");
		script.append("$$ LANGUAGE plpgsql \r\n");
		script.append("; \r\n");
		return script.toString();
	}

	public static String generateDropFunc(String classId) {
		return generateDropFunc(classId, FUNC_NAME_PREFIX);
	}

	public static String generateDropOldFunc(String classId) {
		return generateDropFunc(classId, FUNC_NAME_PREFIX_OLD);
	}

	private static String generateDropFunc(String classId, String namePrefix) {
		return "drop function IF EXISTS " + namePrefix + classId + "();" + CollTrigger.STR_END;
	}

	private static StringBuilder generateFuncBody(Map<String, HibernateClass> classes, List<ColumnElement> classColumns) {
		StringBuilder body = new StringBuilder();
		for (ColumnElement column : classColumns) {
			String table = "Z#" + column.getTargetClassId();
			// A target class missing from the map produces no statements for that column.
			HibernateClass hierarhyClass = classes.get("Z#" + column.getTargetClassId());

			if (hierarhyClass == null) {
				continue;
			}

			if (hierarhyClass.getChildClasses().isEmpty()) {
				// A target whose id element uses the column ROWID, in any case, is collected and
				// deleted by rowid instead of id, and its ancestor tables are not touched.
				boolean isRowidTable = hierarhyClass.getColumns().stream().anyMatch(e -> e instanceof IdElement && "ROWID".equalsIgnoreCase(e.getColumn()));
				if (isRowidTable) {
					body.append("select array_agg(rowid) INTO " + DECLARE_VAR_ROWID + " ");
				} else {
					body.append("select array_agg(id) INTO " + DECLARE_VAR + " ");
				}
				body.append("from \"" + table + "\" t ");
				body.append("where t.COLLECTION_ID= old." + column.getColumn() + ";" + CollTrigger.STR_END);
				body.append("delete from \"" + table + "\" t ");
				if (isRowidTable) {
					body.append("where t.rowid=any(" + DECLARE_VAR_ROWID + "); \r\n");
				} else {
					body.append("where t.id=any(" + DECLARE_VAR + "); \r\n");
				}
				if (!isRowidTable) {
					body.append(generateSqlFromParent(hierarhyClass, "any(" + DECLARE_VAR + ")"));
				}
			} else {
				// With child classes, ids are visited one at a time, so that for each f.id every
				// descendant table, then the target, then every ancestor is cleared.
				body.append("for f in select id from \"" + table + "\" t ");
				body.append("where t.COLLECTION_ID= old." + column.getColumn() + " loop " + CollTrigger.STR_END);
				body.append(generateSqlFromChildClasses(hierarhyClass));
				body.append(generateSqlFromParent(hierarhyClass, "f.id"));
				body.append("end loop; \r\n");
			}
		}
		return body;
	}

	private static String generateSqlFromParent(HibernateClass hierarhyClass, String forWhere) {
		StringBuilder body = new StringBuilder();
		// Walks up the parent chain and deletes from each ancestor's table, nearest first and root
		// last; forWhere is either any(ids) or f.id.
		while (hierarhyClass.getParentClass() != null) {
			hierarhyClass = hierarhyClass.getParentClass();
			body.append("delete from " + hierarhyClass.getTable() + " t ");
			body.append("where t.id=" + forWhere + ";" + CollTrigger.STR_END);
		}
		return body.toString();
	}

	private static String generateSqlFromChildClasses(HibernateClass hierarhyClass) {
		StringBuilder body = new StringBuilder();
		// Recursion emits the children's deletes before the class's own, so for A with child B
		// with child C the order is C, B, A.
		for (HibernateClass hc : hierarhyClass.getChildClasses()) {
			body.append(generateSqlFromChildClasses(hc));
		}
		body.append("delete from " + hierarhyClass.getTable() + " t ");
		body.append("where t.id= f.id; \r\n");
		return body.toString();
	}

}
