/*
 * Generates PostgreSQL scripts that copy mapped columns of the "Z#<className>" table into the
 * tables of listed classes. getIsParentFunction builds a helper that tests whether a class id lies
 * in a class's hierarchy. getMapFunction builds a trigger function that calls that helper and
 * updates the target tables when a column changes, and getMapTrigger attaches it.
 * generateDDLDropLoggingTrigger drops all three objects. getFillMapColumn yields one-off backfill
 * updates, run directly or queued in delayed_actions. Every method takes the same className, and
 * the map is keyed by column name.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.map;

import com.google.common.collect.Maps;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import org.apache.ddlutils.model.DelayedActionsType;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;

class GenerateMapColumnTrigger {

	private GenerateMapColumnTrigger() {}
	
	private static final String DROP_IS_PARENT_FUNCTION = "drop function IF EXISTS \"MAP_Z#%s_IS_PARENT\"(varchar, varchar);";
	/**
	 * The body placeholder receives an if/elsif chain from getIsParentBodyFunction, and this
	 * template supplies its closing "end if".
	 */
	private static final String CREATE_IS_PARENT_FUNCTION = "create or replace function \"MAP_Z#%s_IS_PARENT\"(p_parent character varying, c character varying)\r\n " + 
			"returns boolean \r\n" +
			"LANGUAGE plpgsql \r\n" +
			"as $$ \r\n" + 
			"begin \r\n%s" +
			"\tend if; \r\n" +
			"end; \r\n" +
			"$$; \r\n";
	
	private static final String DROP_MAP_FUNCTION = "drop function IF EXISTS \"MAP_Z#%s\"();\r\n";
	private static final String CREATE_MAP_FUNCTION = "create or replace function \"MAP_Z#%s\"()\r\n" + 
			"returns trigger \r\n" + 
			"LANGUAGE plpgsql \r\n" + 
			"as $$ \r\n" + 
			"begin \r\n%s" +
			"\tRETURN NEW; \r\n" + 
			"end; \r\n" + 
			"$$; \r\n";
	/**
	 * The condition holds only when the column changed: both null is no change, and COALESCE turns
	 * a null comparison, such as null to a value, into a change.
	 */
	private static final String SECTION_MAP_COLUMN_HEAD_IF = 
			"\tif not ((NEW.%s is null and OLD.%s is null) or COALESCE((NEW.%s = OLD.%s),false)) then \r\n" +
			"%s" + 
			"\tend if; \r\n";
	private static final String SECTION_MAP_COLUMN_BODY_IF = 
			"\t\tif \"MAP_Z#%s_IS_PARENT\"('%s', new.CLASS_ID) then \r\n" +
			"\t\t\tupdate %s set %s = NEW.%s where ID=NEW.ID; \r\n" + 
			"\t\tend if; \r\n";
	private static final String DROP_LOGGING_TRIGGER = "drop trigger IF EXISTS \"MAP_Z#%s\" on \"Z#%s\" ;\r\n";
	private static final String CREATE_LOGGING_TRIGGER = "create trigger \"MAP_Z#%s\" \r\n" + 
			"AFTER update or insert ON \"Z#%s\" FOR EACH row execute procedure \"MAP_Z#%s\"(); \r\n";
	/**
	 * This variant has no semicolon or line break because it is embedded as the sql value of a
	 * delayed_actions row; FILL_CLONE_DATA_RN is emitted as a standalone statement.
	 */
	private static final String FILL_CLONE_DATA = "update %s as child_table set %s = parent_table.%s from (select id, %s from \"Z#%s\") as parent_table where parent_table.id = child_table.id";
	private static final String FILL_CLONE_DATA_RN = "update %s as child_table set %s = parent_table.%s from (select id, %s from \"Z#%s\") as parent_table where parent_table.id = child_table.id;\r\n";
	private static final String INSERT_IN_DELAYED_ACTIONS_FILL_CLONE_DATA = "insert into delayed_actions (action_group,action_type,class_id,class_column_qual,execute_success,sql) values ('%s','%s','%s','%s',0,'%s');\r\n";

	/**
	 * Columns already new on className are skipped entirely, since the source table has nothing to
	 * copy yet. Otherwise only classes where the column is new get a backfill. Example: newColumns
	 * {"B:C_X"}, className "A", map {C_X:[B]} gives one update of B's table from "Z#A". Adding
	 * "A:C_X" gives nothing.
	 */
	public static String getFillMapColumn(boolean isPostponedMode, Set<String> newColumns,  String className, Map<String, List<HibernateClass>> cloneColumnClasses) {
		SortedMap<String, String> sortedDML = Maps.newTreeMap();
		cloneColumnClasses.forEach((k, v) -> {
			String attrName = k;
			if (isNewColumn(newColumns, className, attrName)) {
				return; 
			}
			v.forEach(hbClass -> {
				if (isNewColumn(newColumns, hbClass.getClassId(), attrName)){
					String dml = "";
					if(isPostponedMode){
						String updateSql = String.format(FILL_CLONE_DATA, hbClass.getTable(), attrName, attrName, attrName, className);
						dml = String.format(INSERT_IN_DELAYED_ACTIONS_FILL_CLONE_DATA, 
								"FILL_SYSTEM_COLUMNS",
								DelayedActionsType.FillSystemColumns.FILL_DUPLICATE,
								hbClass.getClassId(),
								attrName.replaceFirst("^C_", ""),
								updateSql);
					} else {
						dml = String.format(FILL_CLONE_DATA_RN, hbClass.getTable(), attrName, attrName, attrName, className);
					}
					
					// The TreeMap orders statements by "classId:column", so output is
					// deterministic and a repeated pair keeps only its last statement.
					sortedDML.put(hbClass.getClassId()+":"+attrName, dml);
				}
			});
		});
		StringBuilder result = new StringBuilder();
		sortedDML.forEach((k, v) -> result.append(v));
		return result.toString();
	}

	/**
	 * Entries in newColumns have the form "class:column".
	 */
	private static boolean isNewColumn(Set<String> newColumns, String className, String columnName) {
		return newColumns.contains(String.format("%s:%s", className, columnName));
	}
	
	/**
	 * The trigger and its function share the name "MAP_Z#<className>", matching what
	 * generateDDLDropLoggingTrigger drops.
	 */
	public static String getMapTrigger(String className) {
		return String.format(CREATE_LOGGING_TRIGGER, className, className, className, className, className);
	}
	
	/**
	 * Each column's per-class update blocks are nested inside that column's change check.
	 */
	public static String getMapFunction(String  className, Map<String, List<HibernateClass>> cloneColumnClasses) {
		StringBuilder mapColumnBody = new StringBuilder();
		StringBuilder mapColumnHead = new StringBuilder();
		cloneColumnClasses.forEach((k, v) -> {
			String attrName = k;
			v.forEach(hbClass -> mapColumnBody.append(String.format(
					SECTION_MAP_COLUMN_BODY_IF, className, hbClass.getClassId(), hbClass.getTable(), attrName, attrName)));
 			mapColumnHead.append(String.format(SECTION_MAP_COLUMN_HEAD_IF, attrName, attrName, attrName, attrName, mapColumnBody.toString()));
			// Clearing the builder keeps a column's updates from reappearing under the next
			// column.
			mapColumnBody.setLength(0);
		});
		return String.format(CREATE_MAP_FUNCTION,  className, mapColumnHead.toString());
	}
	
	public static String getIsParentFunction(String className, Map<String, List<HibernateClass>> cloneColumnClasses) {
		Set<String> resultIsParent = new LinkedHashSet<>();
		// The LinkedHashSet drops classes listed under several columns and keeps first-seen order.
		cloneColumnClasses.forEach((k, v) -> v.forEach(hbClass -> {
			resultIsParent.add(getParentString(hbClass));
		}));
		return getIsParentBodyFunction(className, resultIsParent);		
	}

	/**
	 * The first condition opens with "if" and each later one with "elsif".
	 */
	private static String getIsParentBodyFunction(String tableName, Set<String> resultIsParent) {
		StringBuilder functionBody = new StringBuilder();
		boolean first = true;
		for(String parent : resultIsParent) {
			if(first) {
				functionBody.append("\tif "+parent+" \r\n");
				first = false;
				continue;
			}
			functionBody.append("\t  elsif "+parent+" \r\n");
		}
		return String.format(CREATE_IS_PARENT_FUNCTION,  tableName, functionBody.toString());
	}

	/**
	 * For class "B" with recursive children "C" and "D" this returns "p_parent = 'B' then return c
	 * in ('B', 'C', 'D');".
	 */
	private static String getParentString(HibernateClass hbClass) {
		List<HibernateClass> chClasses = hbClass.getChildClassesRecursive();
		StringBuilder parentBody = new StringBuilder();
		parentBody.append("p_parent = '");
		parentBody.append(hbClass.getClassId());
		parentBody.append("' then return c in ('");
		parentBody.append(hbClass.getClassId());
		parentBody.append("'");
		for (HibernateClass chClass : chClasses) {
			parentBody.append(", '");
			parentBody.append(chClass.getClassId());
			parentBody.append("'");
		}
		parentBody.append(");");
		return parentBody.toString();
	}

	/**
	 * The trigger is dropped before the functions it depends on. The parameter types (varchar,
	 * varchar) match the helper's character varying signature.
	 */
	public static String generateDDLDropLoggingTrigger(String className) {
		StringBuilder result = new StringBuilder();
		result.append(String.format(DROP_LOGGING_TRIGGER, className, className));
		result.append(String.format(DROP_MAP_FUNCTION, className));
		result.append(String.format(DROP_IS_PARENT_FUNCTION, className));
		return result.toString();
	}
}
