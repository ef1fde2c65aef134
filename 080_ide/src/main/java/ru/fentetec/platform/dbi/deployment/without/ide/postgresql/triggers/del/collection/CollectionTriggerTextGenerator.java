/*
 * Renders the collection fragment of a delete-trigger body. For each collection column it deletes
 * the rows in the target class's Z# table whose COLLECTION_ID equals that column's value in the
 * deleted row. It also deletes the same ids from descendant and ancestor class tables. A column
 * whose target class is not in classes is skipped.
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
   * For class id ABC this yields drop function IF EXISTS delete_collections_ABC(); followed by
   * STR_END.
   */
  public static String generateDropOldFunc(String classId) {
    return "drop function IF EXISTS " + FUNC_NAME_PREFIX_OLD + classId + "();" + STR_END;
  }

  public static String generateFuncBody(Map<String, HibernateClass> classes, List<ColumnElement> classColumns) {

    StringBuilder body = new StringBuilder();

    for (ColumnElement column : classColumns) {
      String table = "Z#" + column.getTargetClassId();
      HibernateClass hierarhyClass = classes.get("Z#" + column.getTargetClassId());
      if (hierarhyClass == null) {
        continue;
      }

      if (hierarhyClass.getChildClasses().isEmpty()) {
        // A leaf class is a rowid table when one of its id columns is named ROWID in any case; its
        // rows are collected into ids_rowid, and no ancestor deletes follow.
        boolean isRowidTable = hierarhyClass.getColumns().stream()
            .anyMatch(e -> e instanceof IdElement && "ROWID".equalsIgnoreCase(e.getColumn()));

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
        if (!isRowidTable) {
          // ids holds every removed id at once, so each ancestor table is cleared with one
          // =any(ids) delete.
          body.append(generateSqlFromParent(hierarhyClass, "any(" + DECLARE_VAR + ")"));
        }
      } else {
        // A class with subclasses is handled row by row through f, so each id is deleted from
        // every descendant table, then the class's own table, then its ancestors.
        body.append("for f in select id from \"" + table + "\" t ");
        body.append("where t.COLLECTION_ID= old." + column.getColumn() + " loop " + STR_END);
        body.append(generateSqlFromChildClasses(hierarhyClass));

        body.append(generateSqlFromParent(hierarhyClass, "f.id"));
        body.append("end loop;" + STR_END);
      }
    }
    return body.toString();
  }

  private static String generateSqlFromParent(HibernateClass hierarhyClass, String forWhere) {
    StringBuilder body = new StringBuilder();

    // Walks up from the parent and leaves out the class itself: for C with parent B and
    // grandparent A, it deletes from B and then A.
    while (hierarhyClass.getParentClass() != null) {
      hierarhyClass = hierarhyClass.getParentClass();
      body.append("delete from " + hierarhyClass.getTable() + " t ");
      body.append("where t.id=" + forWhere + ";" + STR_END);
    }

    return body.toString();
  }

  private static String generateSqlFromChildClasses(HibernateClass hierarhyClass) {
    StringBuilder body = new StringBuilder();

    // Depth first, with descendants before the class itself: for X with child Y and grandchild Z
    // the order is Z, Y, X.
    for (HibernateClass hc : hierarhyClass.getChildClasses()) {
      body.append(generateSqlFromChildClasses(hc));
    }

    body.append("delete from " + hierarhyClass.getTable() + " t ");
    body.append("where t.id= f.id;" + STR_END);

    return body.toString();
  }
}
