package ru.fentetec.platform.securityadmin;

import com.google.common.base.Strings;

import java.util.function.Function;

import ru.fentetec.platform.securityadmin.dao.IDao;
import ru.fentetec.platform.securityadmin.dao.IMetadataDao;
import ru.fentetec.platform.securityadmin.dao.IUadmDao;
import ru.fentetec.platform.securityadmin.model.IUser;

/**
 * Правила
 * <p>
 * Режим COPY работает как ADD, но не выдаёт субъекту привилегии на класс по
 * умолчанию.
 */
public class Rules implements IRules {
	private ISecadmin secadmin;

	private IAuditLogger auditLogger;

	private ObjectRights objectRights;

	@Override
	public void setSecadmin(ISecadmin secadmin) {
		this.secadmin = secadmin;
	}

	@Override
	public void setAuditLogger(IAuditLogger auditLogger) {
		this.auditLogger = auditLogger;
	}

	@Override
	public void setObjectRights(ObjectRights objectRights) {
		this.objectRights = objectRights;
	}

	/**
	 * Добавление или удаление правила доступа
	 */
	@Override
	public void changeRule(String classId, String subjectId, String attributeId, String attributeValue, Integer attributeLevel, String accessGroup, ChangeModeEnum mode)
			throws SecadminException {
		// If any argument is null or empty, the call does nothing: no read-only check, no write
		// and no audit entry.
		if (Strings.isNullOrEmpty(classId) || Strings.isNullOrEmpty(subjectId) || Strings.isNullOrEmpty(attributeId) || Strings.isNullOrEmpty(attributeValue)
				|| (attributeLevel == null)) {
			return;
		}
		secadmin.checkReadonly();
		IUser user = secadmin.getUser(subjectId);
		secadmin.checkUserDeleted(user);
		secadmin.checkUserAccessible(user.getShortName(), user.getUserProperties());
		String attrId = null;
		String vClassId = classId.toUpperCase().trim();
		String vAttributeId = attributeId.toUpperCase().trim();
		// ADD and COPY resolve the attribute first as a qualifier of the class, then as a column.
		// If neither matches, the call throws before anything is written.
		if (mode == ChangeModeEnum.ADD || mode == ChangeModeEnum.COPY) {
			if (getMetadataDao().isQualExists(vClassId, vAttributeId)) {
				attrId = vAttributeId;
			} else {
				attrId = getMetadataDao().getColumn(vClassId, vAttributeId);
			}
			if (Strings.isNullOrEmpty(attrId)) {
				throw new SecadminException(String.format(Messages.Secadmin_BadQualifier, vAttributeId, vClassId));
			}
			// Only ADD grants default class rights of "0" to a subject that has none. COPY never
			// does, so copied rules can exist without class rights.
			if (!getUadmDao().hasClassRights(user.getShortName(), vClassId) && mode != ChangeModeEnum.COPY) {
				// если задали правило, но привилегий на класс нет, то дадим по
				// умолчанию привилегию с нулями (ему ничего нельзя будет)
				secadmin.changeClassRights(vClassId, user.getShortName(), "0", ChangeModeEnum.ADD);
			}
			// An identical rule already present ends the call without an audit entry, so repeating
			// an add is harmless.
			if (getUadmDao().hasRule(vClassId, user.getShortName(), attrId, attributeValue, attributeLevel, accessGroup)) {
				return; // уже есть такое правило, дважды не добавляем
			}
			getUadmDao().addRule(vClassId, user.getShortName(), attrId, attributeValue, attributeLevel, accessGroup);
			// The audit entry records the attribute id as passed in (upper-cased), not the
			// resolved qualifier or column.
			auditLogger.logRuleChanged(Messages.Secadmin_RuleWasAdded, user, vClassId, attributeLevel, vAttributeId, attributeValue, accessGroup);
		} else if (mode == ChangeModeEnum.REMOVE) {
			// REMOVE resolves the attribute as ADD does, so a column name finds the rule stored
			// under its qualifier; an id that resolves to nothing is used as passed in.
			// Modes other than ADD, COPY and REMOVE change nothing after the checks.
			attrId = getMetadataDao().isQualExists(vClassId, vAttributeId) ? vAttributeId : getMetadataDao().getColumn(vClassId, vAttributeId);
			getUadmDao().deleteRule(vClassId, user.getShortName(), Strings.isNullOrEmpty(attrId) ? vAttributeId : attrId, attributeValue, attributeLevel, accessGroup);
			auditLogger.logRuleChanged(Messages.Secadmin_RuleWasDeleted, user, vClassId, attributeLevel, vAttributeId, attributeValue, accessGroup);
		}
	}

	/**
	 * Зачистка правил заданного класса по заданному пользователю
	 * 
	 * @param classId
	 * @param subjectId
	 */
	@Override
	public void purgeRules(String classId, String subjectId) throws SecadminException {
		getUadmDao().purgeRules(classId, subjectId);
	}

	private IMetadataDao getMetadataDao() {
		// This only works if secadmin also implements IDao; otherwise the cast throws
		// ClassCastException.
		return ((IDao) secadmin).getMetadataDao();
	}

	/**
	 * Изменение исключения прав на объект
	 * 
	 * @param subjectId
	 * @param classId
	 * @param objectId
	 * @param isRejected
	 * @param mode
	 *            Если добавить правило с mode=ADD для пользователя, не имеющего
	 *            привилегий на класс, то ему автоматически дадутся нулевые
	 *            привилегии на класс.
	 * @param classGetter
	 * @throws SecadminException
	 */
	@Override
	public void changeObjectRight(String subjectId, String classId, String objectId, boolean isRejected, ChangeModeEnum mode, Function<String, String> classGetter)
			throws SecadminException {
		if (Strings.isNullOrEmpty(classId) || Strings.isNullOrEmpty(subjectId) || Strings.isNullOrEmpty(objectId)) {
			return;
		}
		secadmin.checkRoles(true, true, true, false);
		IUser user = secadmin.getUser(subjectId);
		secadmin.checkUserDeleted(user);
		secadmin.checkUserAccessible(user.getShortName(), user.getUserProperties());
		String vClassId = classId.toUpperCase().trim();
		if (mode == ChangeModeEnum.ADD || mode == ChangeModeEnum.INVERSE || mode == ChangeModeEnum.COPY) {
			if (!getUadmDao().hasClassRights(user.getShortName(), vClassId) && mode != ChangeModeEnum.COPY) {
				// если задали правило, но привилегий на класс нет, то дадим по
				// умолчанию привилегию с нулями (ему ничего нельзя будет)
				secadmin.changeClassRights(vClassId, user.getShortName(), "0", ChangeModeEnum.ADD);
			}
			// ADD and COPY stop if the same right is already stored. INVERSE always writes.
			if ((mode == ChangeModeEnum.ADD || mode == ChangeModeEnum.COPY) && getUadmDao().hasMetaObjectRight(user.getShortName(), objectId, isRejected)) {
				return;
			}
			if (mode == ChangeModeEnum.INVERSE) {
				// INVERSE ignores the isRejected argument and stores the opposite of the current
				// allow flag.
				isRejected = getUadmDao().getAllowMetaObjectRight(user.getShortName(), objectId);
			}
			getUadmDao().setObjectRightList(user.getShortName(), vClassId, objectId, isRejected, classGetter);
			String message = isRejected ? Messages.Secadmin_ObjWasDenied : Messages.Secadmin_ObjWasPermitted;
			auditLogger.logObjectRightChanged(message, user, objectId);
		} else if (mode == ChangeModeEnum.REMOVE) {
			getUadmDao().deleteObjectRightList(user.getShortName(), objectId);
			auditLogger.logObjectRightChanged(Messages.Secadmin_ObjWasDeleted, user, objectId);
		}
	}

	/**
	 * Зачистка таблицы объектных прав, формирование правил и формирование
	 * таблицы объектных прав по правилам
	 * 
	 * @param subjectId
	 * @param classId
	 * @param mode
	 * @throws SecadminException
	 */
	@Override
	public void setSubjClassRights(String subjectId, String classId, ChangeModeEnum mode) throws SecadminException {
		if (Strings.isNullOrEmpty(classId) || Strings.isNullOrEmpty(subjectId)) {
			return;
		}
		secadmin.checkRoles(true, true, true, false);
		IUser user = secadmin.getUser(subjectId);
		secadmin.checkUserDeleted(user);
		secadmin.checkUserAccessible(user.getShortName(), user.getUserProperties());
		// Existing object rights for the class are cleared first, so REMOVE leaves none and the
		// other modes rebuild from scratch. Here classId is used as given, not upper-cased.
		getUadmDao().deleteObjectRights(user.getShortName(), classId);
		if (mode == ChangeModeEnum.REMOVE) {
			return;
		}
		// init must run before the SQL getters, which build their statements for this subject and
		// class.
		objectRights.init(subjectId, classId);
		String allowedObjectsSql = objectRights.getAddRightsSql();
		getUadmDao().changeObjectRightsByRules(allowedObjectsSql);
		// Rejections are applied after permissions, so an object matched by both ends up rejected.
		String rejectedObjectsSql = objectRights.getDeleteRightsSql();
		getUadmDao().changeObjectRightsByRules(rejectedObjectsSql);
		// Per-object exceptions are applied last so they override rights derived from the rules.
		getUadmDao().deleteObjectRightsByList(user.getShortName(), classId);
		getUadmDao().addObjectRightsByList(user.getShortName(), classId);
	}

	private IUadmDao getUadmDao() {
		return ((IDao) secadmin).getUadmDao();
	}
}
