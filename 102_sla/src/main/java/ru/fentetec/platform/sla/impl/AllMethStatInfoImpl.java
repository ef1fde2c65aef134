/*
 * Keeps execute, validate and default-validate times per method in one static concurrent map
 * shared by all instances. Each entry is keyed by class, method short name, user and both session
 * ids. Setters do nothing when the session's KPI statistics are disabled. Getters create a zeroed
 * entry for an unknown key and so return 0, and deleteValue drops an entry.
 */
package ru.fentetec.platform.sla.impl;

import java.util.concurrent.ConcurrentHashMap;

import ru.fentetec.platform.business.runtime.method.sla.IAllMethStatInfo;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.sla.api.stat.Statistics;

public class AllMethStatInfoImpl implements IAllMethStatInfo {
	
	private static ConcurrentHashMap<String, MethodStatInfo> allMethStatInfo = new ConcurrentHashMap<String, MethodStatInfo>();
	
	/**
	 * Disabled means the session's Statistics reports kpiEnabled as false.
	 */
	private boolean statDisabled() {
		Statistics stat = ActionStatisticManagerImpl.getStatistics(SessionContext.get());
		if(stat == null) {
			return true;
		}
		
		return !stat.kpiEnabled();
	}
	
	/**
	 * Joins the parts with dots; for example, class "C", method "m", user "U", http id "h" and id
	 * 7 give "C.m.U.h.7", and null parts appear as "null".
	 */
	private String getKey(String classId, String methShortName, String user, String httpSID, long userSID) {
		return classId + "." + methShortName + "." + user + "." + httpSID + "." + userSID;
	}
	
	public void setMethodExecuteTime(String classId, String methShortName, String user, String httpSID, long userSID, long time) {
		if(statDisabled()) {
			return;
		}
		getMethodStatInfo(classId, methShortName, user, httpSID, userSID).setMethodЕxecuteTime(time);
	}
	
	public void setMethodValidateTime(String classId, String methShortName, String user, String httpSID, long userSID, long time) {
		if(statDisabled()) {
			return;
		}
		getMethodStatInfo(classId, methShortName, user, httpSID, userSID).setMethodValidateTime(time);
	}
	
	public void setMethodDefaultValidateTime(String classId, String methShortName, String user, String httpSID, long userSID, long time) {
		if(statDisabled()) {
			return;
		}
		getMethodStatInfo(classId, methShortName, user, httpSID, userSID).setMethodDefaultValidateTime(time);
	}

	private MethodStatInfo getMethodStatInfo(String classId, String methShortName, String user, String httpSID, long userSID) {
		// computeIfAbsent creates the entry atomically, so concurrent callers for the same key
		// share one MethodStatInfo.
		return allMethStatInfo.computeIfAbsent(getKey(classId, methShortName, user, httpSID, userSID), k -> new MethodStatInfo());
	}

	public long getMethodExecuteTime(String classId, String methShortName, String user, String httpSID, long userSID) {
		return getMethodStatInfo(classId, methShortName, user, httpSID, userSID).getMethodЕxecuteTime();
	}

	public long getMethodValidateTime(String classId, String methShortName, String user, String httpSID, long userSID) {
		return getMethodStatInfo(classId, methShortName, user, httpSID, userSID).getMethodValidateTime();
	}

	public long getMethodDefaultValidateTime(String classId, String methShortName, String user, String httpSID, long userSID) {
		return getMethodStatInfo(classId, methShortName, user, httpSID, userSID).getMethodDefaultValidateTime();
	}

	/**
	 * Removing a key that is not present does nothing.
	 */
	public void deleteValue(String classId, String methShortName, String user, String httpSID, long userSID) {
		allMethStatInfo.remove(getKey(classId, methShortName, user, httpSID, userSID));
	}

}
