/*
 * Builds PostgreSQL DDL strings for per-table delete triggers that clean up collection rows. A
 * table entry with no recorded collection columns yields a drop of its trigger and both functions.
 * Otherwise the entry yields the function from CollTriggerFunction, then a drop-and-create of the
 * trigger, then a drop of the delete_collections_ function.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.collection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ColumnElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;

public class CollTrigger {

	private static final String TRIGGER_NAME_PREFIX = "DEL_";
	public static final String STR_END = " \r\n";

	/**
	 * Yields one script string per map entry, in the map's iteration order. The key has every
	 * double quote and every Z# removed, so "Z#ABC" in quotes becomes ABC, which then names the
	 * trigger DEL_ABC and the function delete_ABC.
	 */
	public static List<String> generateOrDropDDLCollectionTrigger(Map<String, List<ColumnElement>> classesToDeleteCollection, Map<String, HibernateClass> classes) {
		List<String> triggersDDL = new ArrayList<>();
		classesToDeleteCollection.forEach((tableNameWithQuotes, columns) -> {
			String classId = tableNameWithQuotes.replaceAll("\"", "").replaceAll("Z#", "");
			triggersDDL.add(columns.size() == 0 ? generateDDLDropCollectionTrigger(classId) : generateDDLCollectionTrigger(classId, columns, classes));
		});
		return triggersDDL;
	}

	private static String generateDDLCollectionTrigger(String classId, List<ColumnElement> columns, Map<String, HibernateClass> classes) {
		// The function is created before the trigger because CREATE TRIGGER names it.
		return CollTriggerFunction.generate(classId, columns, classes) + generateTrigger(classId) + CollTriggerFunction.generateDropOldFunc(classId);
	}

	private static String generateDDLDropCollectionTrigger(String classId) {
		return generateDropTrigger(classId) + CollTriggerFunction.generateDropFunc(classId) + CollTriggerFunction.generateDropOldFunc(classId);
	}

	private static String generateTrigger(String classId) {
		StringBuilder script = new StringBuilder();
		// Dropping first lets the script run again on a table that already has the trigger.
		script.append(generateDropTrigger(classId));
		script.append("CREATE TRIGGER " + TRIGGER_NAME_PREFIX + classId + STR_END);
		script.append("AFTER delete ON \"Z#" + classId + "\" ");
		script.append("FOR EACH row execute procedure " + CollTriggerFunction.FUNC_NAME_PREFIX + classId + "();" + STR_END);
		return script.toString();
	}

	private static String generateDropTrigger(String classId) {
		return "drop trigger IF EXISTS " + TRIGGER_NAME_PREFIX + classId + " on \"Z#" + classId + "\";" + STR_END;
	}

}
