/*
 * Builds PL/pgSQL statement text that deletes a deleted row's collection rows, reading each
 * collection id from old.<column>. For each collection column, generateFuncBody picks a strategy
 * from the target class's hierarchy: a plain delete for a standalone class, an id array for a leaf
 * subclass, or a loop over ids for a class with subclasses. Rows are then also removed from the
 * subclass and ancestor tables. The text uses the variables ids and ids_rowid and a loop record f,
 * which the enclosing function text has to declare.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.del.collection;

import java.util.List;
import java.util.Map;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ColumnElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.IdElement;

public class CollectionTriggerTextGenerator {

	private static final String FUNC_NAME_PREFIX_OLD = "delete_collections_";
	public static final String FUNC_NAME_PREFIX = "delete_";
	private static final String DECLARE_VAR = "ids";
	private static final String DECLARE_VAR_ROWID = "ids_rowid";

	public static final String STR_END = " \r\n";

	/**
	 * Drops the function under the older delete_collections_ prefix; IF EXISTS keeps this harmless
	 * when it is absent.
	 */
	public static String generateDropOldFunc(String classId) {
		return "drop function IF EXISTS " + FUNC_NAME_PREFIX_OLD + classId + "();" + STR_END;
	}

	/**
	 * Метод генерации тела функции
	 *
	 * @param classes      Классы по имени таблицы
	 * @param classColumns Колонки-коллекции класса
	 *
	 * @return Тело функции
	 */
	public static String generateFuncBody(Map<String, HibernateClass> classes, List<ColumnElement> classColumns) {
		StringBuilder body = new StringBuilder();
		for (ColumnElement column : classColumns) {

			HibernateClass hierarhyClass;
			String table = "Z#" + column.getTargetClassId();
			hierarhyClass = classes.get("Z#" + column.getTargetClassId());
			// A target class missing from classes yields no statements for that column.
			if (hierarhyClass == null) {
				continue;
			}

			// Leaf class: its rows live only in this table and its ancestor tables, so no per-row
			// loop is needed.
			if (hierarhyClass.getChildClasses().isEmpty()) {
				boolean isRowidTable = hierarhyClass.getColumns().stream()
						.anyMatch(e -> e instanceof IdElement && "ROWID".equalsIgnoreCase(e.getColumn()));

				// A standalone class with no parent needs just one delete by COLLECTION_ID.
				if (hierarhyClass.getParentClass()==null) {
					body.append("delete from \"" + table + "\" t where t.COLLECTION_ID=old." + column.getColumn() + ";" + STR_END);
					continue;
				}

				// The ids are captured before the delete because, once the rows are gone, the
				// ancestor deletes below could no longer find them through COLLECTION_ID.
				if (isRowidTable) {
					body.append("select array_agg(rowid) INTO " + DECLARE_VAR_ROWID + " ");
				} else {
					body.append("select array_agg(id) INTO " + DECLARE_VAR + " ");
				}
				body.append("from \"" + table + "\" t ");
				body.append("where t.COLLECTION_ID= old." + column.getColumn() + ";" + STR_END);

				body.append("delete from \"" + table + "\" t ");
				if (isRowidTable) {
					body.append("where t.rowid=any(" + DECLARE_VAR_ROWID + ");" + STR_END);
				} else {
					body.append("where t.id=any(" + DECLARE_VAR + ");" + STR_END);
				}

				// Ancestor tables are matched only by id, so ROWID-keyed collections skip this
				// step.
				if (!isRowidTable) {
					body.append(generateSqlFromParent(hierarhyClass, "any(" + DECLARE_VAR + ")"));
				}

			} else {
				// With subclasses, each id is handled in turn, so the subclass tables, this table
				// and the ancestor tables are all cleared for f.id.
				body.append("for f in select id from \"" + table + "\" t ");
				body.append("where t.COLLECTION_ID= old." + column.getColumn() + " loop " + STR_END);
				body.append(generateSqlFromChildClasses(hierarhyClass));
				body.append(generateSqlFromParent(hierarhyClass, "f.id"));
				body.append("end loop;" + STR_END);
			}
		}

		return body.toString();
	}

	/**
	 * Walks upward from the nearest ancestor, e.g. C extends P extends G with f.id deletes from P
	 * and then G. A class with no parent yields empty text.
	 */
	private static String generateSqlFromParent(HibernateClass hierarhyClass, String forWhere) {
		StringBuilder body = new StringBuilder();
		while (hierarhyClass.getParentClass() != null) {
			hierarhyClass = hierarhyClass.getParentClass();

			body.append("delete from " + hierarhyClass.getTable() + " t ");
			body.append("where t.id=" + forWhere + ";" + STR_END);
		}

		return body.toString();
	}

	/**
	 * Post-order: descendants are deleted before the class itself, e.g. C with child D, whose
	 * child is E, deletes E, D and then C, each by f.id.
	 */
	private static String generateSqlFromChildClasses(HibernateClass hierarhyClass) {
		StringBuilder body = new StringBuilder();
		for (HibernateClass hc : hierarhyClass.getChildClasses()) {
			body.append(generateSqlFromChildClasses(hc));
		}

		body.append("delete from " + hierarhyClass.getTable() + " t ");
		body.append("where t.id= f.id;" + STR_END);
		return body.toString();
	}
}
