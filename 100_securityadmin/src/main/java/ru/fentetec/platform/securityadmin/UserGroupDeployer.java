/*
 * Keeps a user group's stored object rules in step with its description and copies rules and
 * object exceptions between subjects, all through the shared Rules methods. Adding or deleting
 * instances changes the per-object exceptions first, then deletes and re-adds the list-based
 * object rights once. Copying runs in three passes: it copies rules class by class with shifted
 * levels and purges each finished class, copies the filtered exceptions, and finally rebuilds
 * object rights for every class of the destination subject.
 */
package ru.fentetec.platform.securityadmin;

import com.google.common.base.Strings;

import java.util.Collection;
import java.util.Set;
import java.util.function.Function;

import ru.fentetec.platform.core.model.MetaObjectRight;
import ru.fentetec.platform.core.model.MetaObjectRule;
import ru.fentetec.platform.core.model.MetaUsergroup;
import ru.fentetec.platform.securityadmin.dao.IDao;
import ru.fentetec.platform.securityadmin.dao.IUadmDao;

public class UserGroupDeployer extends AbstractUserGroupDeployer {

	@Override
	protected void removeIfExistObjectRules(MetaUsergroup metaUsergroup) throws SecadminException {
		final String groupname = metaUsergroup.getGroupId();
		Collection<MetaObjectRule> objectRules = getUadmDao().getMetaObjectRules(groupname);
		for (final MetaObjectRule rule : objectRules) {
			final String classId = Strings.nullToEmpty(rule.getClassId());
			final String attrId = Strings.nullToEmpty(rule.getAttributeId());
			final String attrValue = Strings.nullToEmpty(rule.getAttributeValue());
			final String accessGroup = Strings.nullToEmpty(rule.getAccessGroup());
			// A stored rule survives only if the group description has a rule with the same class,
			// attribute, value and access group, ignoring case, and an equal non-null level;
			// stored null fields compare as empty strings.
			if (metaUsergroup.getObjectRules().stream().noneMatch(x -> classId.equalsIgnoreCase(x.getClassId()) && attrId.equalsIgnoreCase(x.getAttributeId())
					&& attrValue.equalsIgnoreCase(x.getAttributeValue()) && accessGroup.equalsIgnoreCase(x.getAccessGroup()) && (rule.getAttributeLevel() != null)
					&& rule.getAttributeLevel().equals(x.getAttributeLevel()))) {
				rules.changeRule(classId, groupname, attrId, attrValue, rule.getAttributeLevel(), accessGroup, ChangeModeEnum.REMOVE);
			}
		}

	}

	@Override
	public void addInstance(String subjectId, String classId, Set<String> ids) throws SecadminException {
		// каждый объект добавляется в исключения прав как разрешённый
		for (final String objectId : ids) {
			// ADD gives the subject a zero class privilege when it has none, and skips an
			// exception that already exists.
			rules.changeObjectRight(subjectId, classId, objectId, false, ChangeModeEnum.ADD, null);
		}
		// The list-based rights are rebuilt once after the whole loop, not once per object.
		getUadmDao().deleteObjectRightsByList(subjectId, classId);
		getUadmDao().addObjectRightsByList(subjectId, classId);
	}

	@Override
	public void deleteInstance(String subjectId, String classId, Set<String> ids) throws SecadminException {
		for (final String objectId : ids) {
			rules.changeObjectRight(subjectId, classId, objectId, false, ChangeModeEnum.REMOVE, null);
			// Besides dropping the exception, this removes the object's already generated right
			// for the subject.
			getUadmDao().deleteObjectRights(subjectId, classId, objectId);
		}
		getUadmDao().deleteObjectRightsByList(subjectId, classId);
		getUadmDao().addObjectRightsByList(subjectId, classId);
	}

	@Override
	public String copyRightsToInstances(final String sourceSubjectId, final String destSubjectId,
			Function<Collection<? extends MetaObjectRight>, Collection<? extends MetaObjectRight>> metaObjectRightsFilterFunction) throws SecadminException {
		int startLevel = 0;
		String preClass = "";
		int copiedItemsRulesCount = 0;
		final Collection<MetaObjectRule> objectRules = getUadmDao().getMetaObjectRulesForCopyingRights(sourceSubjectId, destSubjectId);
		for (final MetaObjectRule objectRule : objectRules) {
			// The class change is detected only between neighbouring rules, so rules of one class
			// are expected to arrive one after another.
			if (!preClass.equals(objectRule.getClassId())) {
				if (!"".equals(preClass)) {
					rules.purgeRules(preClass, destSubjectId); // чистка предыдущего класса
				}
				preClass = objectRule.getClassId();
				// The returned start level is added to each source level; for example, start 3 and
				// source level 2 give level 5.
				startLevel = getUadmDao().getStartLevelObjectRules(destSubjectId, preClass);
			}
			// COPY adds the rule as ADD does but grants no default class privilege; an identical
			// rule is not added twice.
			rules.changeRule(objectRule.getClassId(), destSubjectId, objectRule.getAttributeId(), objectRule.getAttributeValue(),
					objectRule.getAttributeLevel() == null ? null : startLevel + objectRule.getAttributeLevel(), objectRule.getAccessGroup(), ChangeModeEnum.COPY);
			// The counter also counts rules that changeRule skipped as duplicates or incomplete.
			copiedItemsRulesCount++;
		}
		StringBuilder text = new StringBuilder("Скопировано пунктов правил: " + copiedItemsRulesCount + "\n");
		if (!"".equals(preClass)) {
			rules.purgeRules(preClass, destSubjectId); // чистка последнего класса
		}
		int copiedExclusionsCount = 0;
		final Collection<? extends MetaObjectRight> objectRights = metaObjectRightsFilterFunction
				.apply(getUadmDao().getMetaObjectRightsListForCopyingRights(sourceSubjectId, destSubjectId));
		for (final MetaObjectRight objectRight : objectRights) {
			// COPY skips an exception the destination already holds and grants no zero class
			// privilege.
			rules.changeObjectRight(destSubjectId, objectRight.getClassId(), objectRight.getObjId(), objectRight.isRejected(), ChangeModeEnum.COPY, null);
			copiedExclusionsCount++;
		}
		text.append("Скопировано исключений: ").append(copiedExclusionsCount).append("\n");
		// применение правил к субъекту-получателю
		final Collection<String> clases = getUadmDao().getRulesAndExceptionsClasesBySubject(destSubjectId);
		for (String classId : clases) {
			// ADD clears the class's object rights for the subject and regenerates them from its
			// rules and exceptions.
			rules.setSubjClassRights(destSubjectId, classId, ChangeModeEnum.ADD);
		}
		return text.toString();
	}

	private IUadmDao getUadmDao() {
		return ((IDao) secadmin).getUadmDao();
	}
}
