/*
 * Records which object/class pairs have been locked during a form execute-validate phase, so that
 * the same pair is not locked twice within it. Callers bracket the phase with
 * enterFormExecuteValidate and leaveFormExecuteValidate, both of which clear the recorded locks.
 * needObjectLock and setObjectLocked consult or record locks only while the phase is active and
 * the global lock-form-entity setting is on; otherwise needObjectLock returns true.
 */
package ru.fentetec.platform.core.container;

import java.util.Map;
import java.util.TreeMap;

public class ObjectLockManager
{
	private Map<String, ObjectLockInfo> locks = new TreeMap<String, ObjectLockInfo>();
	private boolean formExecuteValidate = false; 
	
	public void enterFormExecuteValidate() {
		clear();
		formExecuteValidate = true;
	}
	
	public boolean isFormExecuteValdidate() {
		return formExecuteValidate;
	}
	
	public void leaveFormExecuteValidate() {
		clear();
		formExecuteValidate = false;
	}
	
	public boolean needObjectLock(String objectId, String classId) {
		if(!isLockFormEntityEnabled()) {
			return true;
		}

		if(!formExecuteValidate) {
			return true;
		}
		
		return !isObjectLocked(objectId, classId);
	}
	
	public void setObjectLocked(String objectId, String classId) {
		if(!isLockFormEntityEnabled()) {
			return;
		}

		if(!formExecuteValidate) {
			return;
		}
		
		locks.put(makeKey(objectId, classId), new ObjectLockInfo(objectId, classId));
	}
	
	public boolean isObjectLocked(String objectId, String classId) {
		// Null ids are never treated as locked, so needObjectLock returns true for them.
		if(objectId == null || classId == null) {
			return false;
		}
				
		return locks.containsKey(makeKey(objectId, classId));
	}
	
	public boolean isLockFormEntityEnabled() {
		return GlobalSettings.get().isLockFormEntity();
	}

	public void clear() {
		locks.clear();
	}
	
	private String makeKey(String objectId, String classId) {
		// Keys are lowercased, so "Doc1"/"Order" and "doc1"/"order" count as one lock.
		return (objectId + "$" + classId).toLowerCase();
	}
	
	private class ObjectLockInfo {
		private String objectId = null;
		private String classId = null; 
		
		public ObjectLockInfo(String objectId, String classId) {
			setObjectId(objectId);
			setClassId(classId);
		}

		public void setClassId(String classId) {
			this.classId = classId;
		}

		public String getClassId() {
			return classId;
		}

		public void setObjectId(String objectId) {
			this.objectId = objectId;
		}

		public String getObjectId() {
			return objectId;
		}
	}
}
