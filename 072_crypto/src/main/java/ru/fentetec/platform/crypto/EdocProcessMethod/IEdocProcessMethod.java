/*
 * Read-only view of a method and the process it belongs to.
 */
package ru.fentetec.platform.crypto.EdocProcessMethod;

public interface IEdocProcessMethod {
	String getId();
	
	String getClassId();

	String getShortName();
	
	String getProcessId();
}
