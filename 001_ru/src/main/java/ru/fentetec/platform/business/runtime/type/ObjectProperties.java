/*
 * Getters for an object's table and version names, an int from getCached$, and flags for insert,
 * update and delete triggers and whether each kind is ignored.
 */
package ru.fentetec.platform.business.runtime.type;

public interface ObjectProperties {
	String getVersion$table();
	int getCached$();
	String getVersion$name();
	String getTable$name();
	boolean hasUpdateTriggers$();
	boolean hasInsertTriggers$();
	boolean hadDeleteTriggers$();
	boolean insertTriggersIgnored$();
	boolean updateTriggersIgnored$();
	boolean deleteTriggersIgnored$();
}
