/*
 * Validates and performs moves of a user between security domains and keeps revisor groups in
 * step. checkChangeUserDomain rejects owners and no-op moves, and when the acting user is not a
 * root-domain user it also rejects domains the current administrator cannot reach.
 * changeUserDomain runs no checks of its own; it strips the user's equalities and class rights,
 * swaps the domain membership and, for revisors, relinks the user to the new domain's revisor
 * group. That group and its links are created on demand by getRevisorGroup and createRevisorGroup.
 * Storage goes through IUadmDao, while rights deletion and role checks go through Secadmin.
 */
package ru.fentetec.platform.securityadmin;

import com.google.common.base.Strings;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.core.model.MetaClassRights;
import ru.fentetec.platform.securityadmin.dao.IUadmDao;
import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.securityadmin.model.SecurityDomainEntry;
import ru.fentetec.platform.securityadmin.model.SubjectType;

public class DomainSupport {

	/**
	 * A revisor group name is this prefix plus the domain id, cut to 30 characters when it is too
	 * long.
	 */
	private static final String REVISOR_GROUP_PREFIX = "R!";
	private static final String REVISOR_GROUP_FULLNAME_PREFIX = "Группа ревизоров подразделения";

	private final IUadmDao uadminDao;
	private final Secadmin secadmin;
	/**
	 * Fixed at construction. When true, the per-domain reachability checks in
	 * checkChangeUserDomain are skipped.
	 */
	private final boolean isRootDomainUser;

	public DomainSupport(IUadmDao uadminDao, Secadmin secadmin, boolean isRootDomainUser) {
		this.uadminDao = uadminDao;
		this.secadmin = secadmin;
		this.isRootDomainUser = isRootDomainUser;
	}

	public void checkChangeUserDomain(IUser user, String currentDomain,	String newDomain) throws SecadminException {
		// An owner may only be moved to no domain; any non-empty target is refused.
		if (secadmin.isOwner(user) && !Strings.isNullOrEmpty(newDomain))
			throw new SecadminException(Messages.Secadmin_DoNotHaveRights);
		// When moving from a domain, the target must be a different, non-empty domain, compared
		// case-insensitively. For example, "Sales" to "SALES" is refused.
		if (!Strings.isNullOrEmpty(currentDomain)) {
			if (Strings.isNullOrEmpty(newDomain) )
				throw new SecadminException(Messages.Secadmin_SameDomain);
			if (currentDomain.equalsIgnoreCase(newDomain))
				throw new SecadminException(Messages.Secadmin_SameDomain);
		}
		// A non-root caller cannot move users into or out of the top level and needs rights on
		// both domains.
		if (!isRootDomainUser) {
			if (Strings.isNullOrEmpty(currentDomain) || Strings.isNullOrEmpty(newDomain))
				throw new SecadminException(Messages.Secadmin_DoNotHaveRights);
				
			checkChangeUserDomain(user, currentDomain);
			if (!currentDomain.equalsIgnoreCase(newDomain))
				checkChangeUserDomain(user, newDomain);
		}
	}

	public void changeUserDomain(IUser user, String currentDomain, String newDomain) throws SecadminException {
		String userShortName = user.getShortName();
		// Own equalities and class rights are removed before the domain changes, so the user keeps
		// nothing granted under the old domain.
		List<String> equals = uadminDao.getOwnSubjEqual(userShortName);
		for (String equal : equals) {
			uadminDao.deleteSubjEqual(userShortName, equal);
		}
		Collection<MetaClassRights> classRights = uadminDao.getClassRights(userShortName);
		for (MetaClassRights classRight : classRights) {
			secadmin.deleteClassRights(user, classRight.getObjId());
		}
		if (!Strings.isNullOrEmpty(currentDomain)) {
			uadminDao.deleteSecurityDomain(userShortName, currentDomain);
		}
		if (!Strings.isNullOrEmpty(newDomain)) {
			uadminDao.setSecurityDomain(userShortName, newDomain);
		}
		// Revisors leave the old domain's revisor group and are linked to the new domain's group.
		if(secadmin.isRevisor(user.getUserProperties())) {
			if(!Strings.isNullOrEmpty(currentDomain)) {
				String revisorGroupDomain = uadminDao.getRevisorGroupDomain(currentDomain);
				if(!Strings.isNullOrEmpty(revisorGroupDomain)) {
					uadminDao.deleteSubjEqual(userShortName, revisorGroupDomain);
				}
			}
			if(!Strings.isNullOrEmpty(newDomain)) {
				//ищем группу ревизоров для newDomain
				String revisorGroupDomain = uadminDao.getRevisorGroupDomain(newDomain);
				if(Strings.isNullOrEmpty(revisorGroupDomain)) {
					//создаем группу ревизоров, если её ещё нет
					revisorGroupDomain = getRevisorGroup(newDomain);
				}
				uadminDao.updateSubjEqual(userShortName, revisorGroupDomain);
				uadminDao.addSubjEqual(userShortName, revisorGroupDomain);
			}
		}
	}

	public void laterChangeUserDomain(IUser user, String currentDomain,	String newDomain) throws SecadminException {
		throw new SecadminException(new UnsupportedOperationException("laterChangeUserDomain"));
	}

	public String createRevisorGroup(String domain) throws SecadminException {
	
		String groupName = REVISOR_GROUP_PREFIX + domain;
		// An over-long name keeps a prefix and ends with a fresh id. For example, a 35-character
		// domain gives 37 characters; with id 1234 the result is the first 25 characters plus
		// 1234, 29 in all.
		if (groupName.length() > 30) { 
			String id = Long.toString(uadminDao.getNextUserid());
			groupName = groupName.substring(0,30 - id.length() - 1) + id;
		}
		
		String fullName = REVISOR_GROUP_FULLNAME_PREFIX + " " + groupName;
		
		// Created as a GROUP subject attributed to the current administrator, then registered as
		// the domain's revisor group.
		uadminDao.createUser(groupName, fullName, SubjectType.GROUP, "|KERNEL|", null, null, null, secadmin.getCurrentUser());
		uadminDao.setRevisorGroup(domain, groupName);
		return groupName;
	}

	private void checkChangeUserDomain(IUser user, String domain) throws SecadminException {
		// A null entry means the current administrator cannot reach the domain, and the move is
		// refused.
		SecurityDomainEntry newSecurityDomainEntry = uadminDao.getSecurityDomainEntry(domain, true, secadmin.getCurrentUser());
		
		if (newSecurityDomainEntry == null) {
			throw new SecadminException(Messages.Secadmin_DoNotHaveRights);
		} else {
			boolean isUadmin = secadmin.isUAdmin(user.getUserProperties());
			// A user administrator cannot be moved when this domain equals the entry's admin
			// domain.
			if ( domain.equalsIgnoreCase(newSecurityDomainEntry.getAdmDomain()) && isUadmin)
				throw new SecadminException(Messages.Secadmin_DoNotHaveRights);
		}
	}

	private String getRevisorGroup(String domain) throws SecadminException {
		// Returns the stored group when one exists; otherwise it creates the group and links it to
		// other groups.
		String revisorGroup = uadminDao.getRevisorGroupDomain(domain);
		if(Strings.isNullOrEmpty(revisorGroup)) {
			revisorGroup = createRevisorGroup(domain);
			Map<String, String> securityDomains = uadminDao.getSecurityDomainsByParent(domain);
			// Each map entry pairs a domain id with its revisor group. An empty group is first
			// built recursively, so the new group ends up linked to a group for every entry.
			for(Map.Entry<String, String> domains: securityDomains.entrySet()) {
				String id = domains.getKey();
				String parentRevisorGroup = domains.getValue();
				if(Strings.isNullOrEmpty(parentRevisorGroup)) {
					parentRevisorGroup = getRevisorGroup(id);
				}
				uadminDao.updateSubjEqual(revisorGroup, parentRevisorGroup);
				uadminDao.addSubjEqual(revisorGroup, parentRevisorGroup);
			}
			// The new group is also linked to every group that getRevosirGroups returns for the
			// domain.
			List<String> groups = uadminDao.getRevosirGroups(domain);
			for(String group: groups) {
				uadminDao.updateSubjEqual(revisorGroup,group);
				uadminDao.addSubjEqual(revisorGroup,group);
			}
		}
		return revisorGroup;
	}
	
}
