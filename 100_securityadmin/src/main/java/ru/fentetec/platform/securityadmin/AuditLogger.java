/*
 * Records security-administration events as audit entries. Each public method checks its event
 * level against DIARY_LEVEL, fills a caller-supplied String.format pattern with details of users,
 * groups, classes, methods, criteria or domains, and passes the text to writeLog. Events scoped to
 * a class first resolve it through getMetadataDao(), and nothing is written when that lookup
 * returns null. writeLog stores the entry through getUadmDao() under the name given to
 * setCurrentUser, so that name must be set before the first log call. Method, criteria and
 * transition events share one private formatter and differ only in their level.
 */
package ru.fentetec.platform.securityadmin;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.math.BigDecimal;

import ru.fentetec.platform.securityadmin.dao.AbstractDao;
import ru.fentetec.platform.securityadmin.model.IMetaObject;
import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.securityadmin.model.SubjectType;

public class AuditLogger extends AbstractDao implements IAuditLogger {

	/**
	 * Pipe-delimited set of enabled event levels. Each guard is a plain substring test, so a level
	 * passes when its three letters occur anywhere in this string.
	 */
	private static final String DIARY_LEVEL = "|USR|EQU|PRO|RUL|OBJ|CLS|CRI|TRA|MTH|";
	private static final String LOG_LEVEL_USR = "USR";
	private static final String LOG_LEVEL_CLS = "CLS";
	private static final String LOG_LEVEL_CRI = "CRI";
	private static final String LOG_LEVEL_TRA = "TRA";
	private static final String LOG_LEVEL_MTH = "MTH";
	private static final String LOG_LEVEL_EQU = "EQU";
	private static final String LOG_LEVEL_RUL = "RUL";
	private static final String LOG_LEVEL_OBJ = "OBJ";

	/**
	 * Code passed to the DAO for user-property changes; other events pass null or "DOMAINS".
	 */
	private static final String CODE_PROPS = "PROPS";
	
	/**
	 * Subject name stamped on every entry. It is null until setCurrentUser runs, and writeLog
	 * refuses to write while it is null.
	 */
	private String currentUser;

	
	@Override
	public void setCurrentUser(String currentUser) {
		this.currentUser = currentUser;
	}

	@Override
	public void logSubjectAdded(String message) throws SecadminException {
		if (!DIARY_LEVEL.contains(LOG_LEVEL_USR)) return;
		// The message is stored as given, without formatting.
		writeLog(message, LOG_LEVEL_USR, null, null, null, null);
	}
	
	@Override
	public void logUserPropsChanged(String message) throws SecadminException {
		if (!DIARY_LEVEL.contains(LOG_LEVEL_USR)) return;
		// Tagged with the PROPS code, unlike logSubjectAdded, which passes no code.
		writeLog(message, LOG_LEVEL_USR, Boolean.FALSE, null, AuditLogger.CODE_PROPS, null);
	}
	
	@Override
	public void logClassRightsChanged(String message, IUser user, String classId) throws SecadminException {
		if (!DIARY_LEVEL.contains(LOG_LEVEL_CLS)) return;
		// An unknown class id yields null, and the event is dropped without error.
		IMetaObject classObject = getMetadataDao().getClass(classId);
		if (classObject == null) return;
		// Format arguments in order are subject type text, short name, full name, class full name
		// and class short name. A pattern takes them in order or by position as %1$s to %5$s.
		String msg = String.format(message, getUserTypeText(user), user.getShortName(), user.getFullName(),
				classObject.getFullname(), classObject.getShortname());
		writeLog(msg, LOG_LEVEL_CLS, false, null, null, null);
	}

	@Override
	public void logMethodRightsChanged(String message, IUser user, String classId, IMetaObject methodObject) throws SecadminException {
		logMetaObjectRightsChanged(message, user, classId, methodObject, LOG_LEVEL_MTH);
	}
	
	@Override
	public void logCheckMethodRightsChanged(String message, IUser user,
			IMetaObject methodObject, IMetaObject checkMethodObject) 
			throws SecadminException {
		if (!DIARY_LEVEL.contains(LOG_LEVEL_MTH)) return;
		// Eleven arguments: the user triple, then the full name, class id, short name and id of
		// the method, then the same four for the check method. No class lookup gates this event,
		// and both meta objects must be non-null because their getters are called directly.
		String msg = String.format(message, 
				getUserTypeText(user), user.getShortName(), user.getFullName(), 
				methodObject.getFullname(), methodObject.getClassId(), methodObject.getShortname(), methodObject.getId(),
				checkMethodObject.getFullname(), checkMethodObject.getClassId(), checkMethodObject.getShortname(), checkMethodObject.getId());
		writeLog(msg, LOG_LEVEL_MTH, false, null, null, null);
		
	}

	@Override
	public void logCriteriaRightsChanged(String message, IUser user, String classId, IMetaObject criteriaObject) throws SecadminException {
		logMetaObjectRightsChanged(message, user, classId, criteriaObject, LOG_LEVEL_CRI);
	}
	
	@Override
	public void logCriteriaRightsPrintChanged(String message, IUser user, String classId,
			IMetaObject criteriaObject, Boolean toPrinter, Boolean toFile) throws SecadminException {
		if (!DIARY_LEVEL.contains(LOG_LEVEL_CRI)) return;
		IMetaObject classObject = getMetadataDao().getClass(classId);
		if (classObject == null) return;
		// Nullable flags become "1", "0" or the literal text "null". For example, toPrinter=TRUE
		// and toFile=null give "1" and "null" as the last two format arguments.
		String toPrinterStr = "null";
		if (toPrinter != null) {
			toPrinterStr = toPrinter ? "1" : "0";
		}
		String toFileStr = "null";
		if (toFile != null) {
			toFileStr = toFile ? "1" : "0";
		}
		// Here the class short name comes before its full name, the reverse of
		// logClassRightsChanged, so patterns for this event must follow this order.
		String msg = String.format(message, 
				getUserTypeText(user), user.getShortName(), user.getFullName(), 
				classObject.getShortname(), classObject.getFullname(), 
				criteriaObject.getFullname(), criteriaObject.getClassId(), criteriaObject.getShortname(), 
				criteriaObject.getId(), toPrinterStr, toFileStr);
		writeLog(msg, LOG_LEVEL_CRI, false, null, null, null);

	}

	@Override
	public void logTransitionRightsChanged(String message, IUser user, String classId, IMetaObject transitionObject) throws SecadminException {
		logMetaObjectRightsChanged(message, user, classId, transitionObject, LOG_LEVEL_TRA);
	}
	
	@Override
	public void logUserEqualityChanged(String message, IUser subject, IUser group) throws SecadminException {
		if (!DIARY_LEVEL.contains(LOG_LEVEL_USR)) return;
		// Only the two short names reach the pattern, subject first and then group.
		String msg = String.format(message, subject.getShortName(), group.getShortName());
		writeLog(msg, LOG_LEVEL_USR, null, null, null, null);
	}
	
	/**
	 * Not declared in IAuditLogger, so only code holding an AuditLogger reference can call it. It
	 * formats exactly like logUserEqualityChanged.
	 */
	public void logSubjectUserChange(String message, IUser subject, IUser group) throws SecadminException {
		if (!DIARY_LEVEL.contains(LOG_LEVEL_USR)) return;
		String msg = String.format(message, subject.getShortName(), group.getShortName());
		writeLog(msg, LOG_LEVEL_USR, null, null, null, null);
	}
	
	@Override
	public void logUserChangeLock(String message, IUser user) throws SecadminException {
		// The same short name fills both of the first two format positions.
		String msg = String.format(message, user.getShortName(), user.getShortName());
		writeLog(msg, LOG_LEVEL_USR, null, null, null, null);
	}
	
	@Override
	public void logGroupEqualityChanged(String message, IUser subject, IUser group) throws SecadminException {
		if (!DIARY_LEVEL.contains(LOG_LEVEL_EQU)) return;
		String msg = String.format(message, subject.getShortName(), group.getShortName());
		writeLog(msg, LOG_LEVEL_USR, null, null, null, null);
	}

	@Override
	public void logObjectRightsExChanged(String message, IUser user,
			String objectId, String classId, String referenceClassId) throws SecadminException {
		if (!DIARY_LEVEL.contains(LOG_LEVEL_OBJ)) return;
		// The class lookup only decides whether to log. The message receives the raw classId, not
		// the class names.
		IMetaObject classObject = getMetadataDao().getClass(classId);
		if (classObject == null) return;
		String msg = String.format(message, getUserTypeText(user), user.getShortName(), 
				objectId,
				classId,
				referenceClassId
				);
		writeLog(msg, LOG_LEVEL_OBJ, false, null, null, null);

	}
	
	@Override
	public void logRuleChanged(String message, IUser subject,
			String classId, Integer attributeLevel, String attributeId,
			String attributeValue, String accessGroup)
			throws SecadminException {
		if (!DIARY_LEVEL.contains(LOG_LEVEL_RUL)) return;
		String msg = String.format(message, getUserTypeText(subject), subject.getShortName(), 
				classId, attributeLevel+1, attributeId, attributeValue, accessGroup);
		writeLog(msg, LOG_LEVEL_OBJ, false, null, null, null);
		
	}
	
	@Override
	public void logObjectRightChanged(String message,
			IUser subject, String objectId)
			throws SecadminException {
		if (!DIARY_LEVEL.contains(LOG_LEVEL_OBJ)) return;
		String msg = String.format(message, getUserTypeText(subject), subject.getShortName(),objectId);
		writeLog(msg, LOG_LEVEL_OBJ, false, null, null, null);
		
	}
	
	@Override
	public void logTempDeleteRights(String message, String selfSubject,
			String ownerSubject) throws SecadminException {
		if (!DIARY_LEVEL.contains(LOG_LEVEL_USR)) return;
		// Both subjects arrive as plain names, so no lookup or subject-type text is involved.
		String msg = String.format(message, selfSubject, ownerSubject);
		writeLog(msg, LOG_LEVEL_USR, false, null, null, null);
	}
	
	@Override
	public void logCreateDomain(String message, String domain, String name,
			String parent) throws SecadminException{
		if (!DIARY_LEVEL.contains(LOG_LEVEL_USR)) return;
		// A null or empty parent is shown as MAIN. For example, domain D, name N and parent ""
		// give the arguments D, N, MAIN.
		if (Strings.isNullOrEmpty(parent)) parent = "MAIN";
		String msg = String.format(message, domain, name, parent);
		writeLog(msg, LOG_LEVEL_USR, null, null, "DOMAINS", null);
	}

	@Override
	public void logAddGroupFromDomain(String message,
			String group, String domain) throws SecadminException{
		if (!DIARY_LEVEL.contains(LOG_LEVEL_USR)) return;
		String msg = String.format(message, group, domain);
		writeLog(msg, LOG_LEVEL_USR, null, null, "DOMAINS", null);
		
	}
	
	@Override
	public void logChangeUserDomain(String message, String user,
			String fromDepart, String toDepart) throws SecadminException{
		if (!DIARY_LEVEL.contains(LOG_LEVEL_USR)) return;
		// A null or empty value on either side is shown as MAIN, so a move from no domain into D
		// reads as MAIN to D.
		String msg = String.format(message, user, 
				Strings.isNullOrEmpty(fromDepart)  ? "MAIN" : fromDepart, 
				Strings.isNullOrEmpty(toDepart)  ? "MAIN" : toDepart);
		writeLog(msg, LOG_LEVEL_USR, null, null, "DOMAINS", null);
	}
	
	public void logAddGroupToGroup(String message,
			IUser destGroup, IUser sourceGroup) throws SecadminException {
		if (!DIARY_LEVEL.contains(LOG_LEVEL_USR)) return;
		// The source group comes first in the pattern even though destGroup is the first
		// parameter.
		String msg = String.format(message,sourceGroup.getShortName(), destGroup.getShortName());
		writeLog(msg, LOG_LEVEL_USR, null, null, null, null);
	}
	
	public void logAddUserToGroup(String message, IUser user, IUser group)
			throws SecadminException {
		if (!DIARY_LEVEL.contains(LOG_LEVEL_USR)) return;
		String msg = String.format(message, user.getShortName(), group.getShortName());
		writeLog(msg, LOG_LEVEL_USR, null, null, null, null);
	}			
	
	public void logDeleteUserToGroup(String message, IUser user, IUser group)
			throws SecadminException {
		if (!DIARY_LEVEL.contains(LOG_LEVEL_USR)) return;
		String msg = String.format(message, user.getShortName(), group.getShortName());
		writeLog(msg, LOG_LEVEL_USR, null, null, null, null);
	}	
	
	public void logDeleteGroupFromGroup(String message, IUser delGroup, IUser group)
			throws SecadminException {
		if (!DIARY_LEVEL.contains(LOG_LEVEL_USR)) return;
		String msg = String.format(message, delGroup.getShortName(), group.getShortName());
		writeLog(msg, LOG_LEVEL_USR, null, null, null, null);
	}	
	
	/**
	 * Same steps and arguments as logObjectRightsExChanged; this method is public but not declared
	 * in IAuditLogger.
	 */
	public void logObjectRightsChanged(String message, IUser user,
			String objectId, String classId, String referenceClassId) throws SecadminException {
		if (!DIARY_LEVEL.contains(LOG_LEVEL_OBJ)) return;
		IMetaObject classObject = getMetadataDao().getClass(classId);
		if (classObject == null) return;
		String msg = String.format(message, getUserTypeText(user), user.getShortName(), 
				objectId,
				classId,
				referenceClassId
				);
		writeLog(msg, LOG_LEVEL_OBJ, false, null, null, null);
	}
	
	/**
	 * Shared by method, criteria and transition events. It checks the given level, resolves the
	 * class, then formats nine arguments: user type text, short and full name, class full and
	 * short name, and the object's full name, class id, short name and id.
	 */
	private void logMetaObjectRightsChanged(String message, IUser user, String classId,
			IMetaObject object, String logLevel) throws SecadminException {
		if (!DIARY_LEVEL.contains(logLevel)) return;
		IMetaObject classObject = getMetadataDao().getClass(classId);
		if (classObject == null) return;
		String msg = String.format(message, getUserTypeText(user), user.getShortName(), user.getFullName(), 
				classObject.getFullname(), classObject.getShortname(), 
				object.getFullname(), object.getClassId(), object.getShortname(), object.getId());
		writeLog(msg, logLevel, false, null, null, null);
	}

	
	/**
	 * Any subject whose type is not USER, including a null type, is labelled as a group.
	 */
	private String getUserTypeText(IUser user) {
		if (SubjectType.USER.equals(user.getType())) return Messages.Secadmin_User;
		return Messages.Secadmin_UserGroup;
	}
	
	private void writeLog(String message, String logLevel,
			Boolean doOut, BigDecimal id, String code, BigDecimal audsid) 
			throws SecadminException {
		// Throws NullPointerException if setCurrentUser was never called with a name.
		Preconditions.checkNotNull(currentUser);
		if (logLevel == null || DIARY_LEVEL.contains(logLevel)) {
				// The entry is attributed to currentUser with the given code, which may be null.
				getUadmDao().writeLog(currentUser, code, message, audsid);
		}
	}

}
