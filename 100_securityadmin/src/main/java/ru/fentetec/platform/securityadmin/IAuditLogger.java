/*
 * Declares the audit events recorded for security-administration changes. In each method the
 * message is a String.format pattern that the implementation fills with details of the subject and
 * of the affected class, method, criterion, transition, object, rule or domain, so placeholders
 * must match the argument order that implementation supplies. setCurrentUser names the acting user
 * for all later entries.
 */
package ru.fentetec.platform.securityadmin;

import ru.fentetec.platform.securityadmin.model.IMetaObject;
import ru.fentetec.platform.securityadmin.model.IUser;

public interface IAuditLogger {
	
	/**
	 * AuditLogger refuses to write any entry until this has been given a non-null name.
	 */
	public void setCurrentUser(String currentUser);
	
	/**
	 * The message is stored as given, not formatted.
	 */
	public void logSubjectAdded(String message) throws SecadminException;
	
	public void logUserPropsChanged(String message) throws SecadminException;
	
	public void logClassRightsChanged(String message, IUser user, String classId) throws SecadminException;
	
	public void logMethodRightsChanged(String message, IUser user, String classId, IMetaObject methodObject) throws SecadminException;
	
	public void logCheckMethodRightsChanged(String message, IUser user, IMetaObject methodObject, IMetaObject checkMethodObject) throws SecadminException;
	
	public void logCriteriaRightsChanged(String message, IUser user, String classId, IMetaObject criteriaObject) throws SecadminException;
	
	/**
	 * Null print flags are recorded as the text "null" rather than rejected.
	 */
	public void logCriteriaRightsPrintChanged(String message, IUser user, String classId, IMetaObject criteriaObject, Boolean toPrinter, Boolean toFile) throws SecadminException;
	
	public void logTransitionRightsChanged(String message, IUser user, String classId, IMetaObject transitionObject) throws SecadminException;
	
	public void logUserEqualityChanged(String message, IUser subject, IUser group) throws SecadminException;

	public void logGroupEqualityChanged(String message, IUser subject, IUser group) throws SecadminException;

	public void logObjectRightsExChanged(String message, IUser user, String objectId, String classId, String referenceClassId) throws SecadminException;
	
	/**
	 * attributeLevel must be non-null; AuditLogger shows it incremented by one.
	 */
	public void logRuleChanged(String message, IUser subject, String classId, Integer attributeLevel, String attributeId, String attributeValue, String accessGroup) throws SecadminException;
	
	public void logObjectRightChanged(String message, IUser subject, String objectId) throws SecadminException;

	public void logUserChangeLock(String message, IUser user) throws SecadminException;
	
	public void logTempDeleteRights(String message, String selfSubject, String ownerSubject) throws SecadminException;

	/**
	 * A null or empty parent is recorded as MAIN.
	 */
	void logCreateDomain(String message, String domain, String name, String parent) throws SecadminException;

	void logAddGroupFromDomain(String message, String group, String domain) throws SecadminException;

	/**
	 * Null or empty departments are recorded as MAIN.
	 */
	void logChangeUserDomain(String message, String user, String fromDepart, String toDepart) throws SecadminException;
	

}
