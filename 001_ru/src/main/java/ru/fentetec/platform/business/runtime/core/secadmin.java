/*
 * Administers users, groups, domains, addresses and access rights by handing almost every call to
 * a single Service implementation that ServiceUtils looks up on first use. The many overloads of
 * the same name only fill in default arguments and funnel into the fullest form, and only that
 * form reaches the service. A few checks run locally instead: the admin-group test, the
 * check-method test, the user-existence test and the revisor test. They read the metamodel,
 * security and user data-access singletons and the runtime's current user. The admin-group option,
 * the revisor flag and the root-domain flag are cached in instance fields, so each is worked out
 * at most once per secadmin instance.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.SecurityPackage;
import ru.fentetec.platform.business.runtime.core.util.CorePackageProviderImpl;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.dao.SecurityDataAccess;
import ru.fentetec.platform.core.container.dao.UserDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunction;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunctionParam;
import ru.fentetec.platform.core.runtime.annotation.PackageImplementation;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * Модуль управления безопасностью ядра.
 */
@PackageImplementation
public final class secadmin extends ru.fentetec.platform.core.packages.secadmin {

	/**
	 * Contract that the delegating methods call; each operation appears once, with the full
	 * parameter list of its widest public overload, so default-filling stays in this class and the
	 * service always receives explicit values.
	 */
	public interface Service {
		void setobjrightsex(Varchar2 usrname, Varchar2 objid, Varchar2 clsid, Varchar2 refclsid, Varchar2 sign);

		void changeuserdomains();

		void changeuserdomain(Varchar2 p_user, Varchar2 p_domain, Date p_exec_date, Varchar2 p_change_dept, Varchar2 p_set_groups);

		void setreportrightsforsubject(Varchar2 pUserName, Boolean pClear, Boolean p_rpt_abs, Boolean p_cascade);

		void createsynonymsforsubject(Varchar2 pUserName, Boolean pClear, Boolean p_rpt_abs, Boolean p_grant_check);

		void setclassrights(Varchar2 classId, Varchar2 usrName, Varchar2 notInMenu);

		void copyrightsx(Varchar2 srcSubject, Varchar2 dstSubject, Varchar2 rightsMask);

		void insert_user_to_group(Varchar2 usrName, Varchar2 groupId);

		void deleteuser(Varchar2 usrName, Varchar2 userType);

		void createuser(Varchar2 usrName, Varchar2 fullName, Varchar2 userType, Varchar2 userPass, Varchar2 prop, Varchar2 lockStatus, Date lockDate, Date unlockDate, Varchar2 securityDomain, Varchar2 p_os_domain, Varchar2 p_os_user, Boolean p_check_3l);

		void edituser(Varchar2 usrName, Varchar2 fullName, Varchar2 userType, Varchar2 userPass, Varchar2 prop, Varchar2 lockStatus, Date lockDate, Date unlockDate, Varchar2 p_os_domain, Varchar2 p_os_user, Boolean p_wait_status);

		void setmethodrights(Varchar2 classId, Varchar2 methId, Varchar2 usrName, Boolean mkProcView);

		void settransitionrights(Varchar2 classId, Varchar2 transitionId, Varchar2 usrName);

		void setcriteriarights(Varchar2 classId, Varchar2 critId, Varchar2 usrName);

		void removemethodrights(Varchar2 classId, Varchar2 methId, Varchar2 usrName, Boolean mkProcView);

		void removeclassrights(Varchar2 classId, Varchar2 usrName);

		void removetransitionrights(Varchar2 classId, Varchar2 transitionId, Varchar2 usrName);

		void removecriteriarights(Varchar2 classId, Varchar2 critId, Varchar2 usrName);

		void removeprocrights(Varchar2 procName, Varchar2 usrName);

		void insert_group_to_group(Varchar2 groupId, Varchar2 targetGroupId);

		void delete_user_from_group(Varchar2 usrName, Varchar2 groupId);

		void insert_user_to_address(Varchar2 usrName, Varchar2 address, Varchar2 description);

		void edituserdescription(Varchar2 usrName, Varchar2 userType, Varchar2 description);

		void insert_address(Varchar2 address, Varchar2 description, Varchar2 domain);

		void modifyprops(Varchar2 properties, Varchar2 propName, Boolean bSet);

		Boolean check_role(Varchar2 usrName, Varchar2 role);

		void delete_user_from_address(Varchar2 usrName, Varchar2 address);

		void createdomain(Varchar2 p_id, Varchar2 p_parent_id, Varchar2 p_name, Varchar2 p_app_id);

		void addgrouptodomain(Varchar2 p_group, Varchar2 p_domain);

		Varchar2 getchecksubject();

		void killchecksubject(Boolean _p_kill);

		void delete_group_from_group(Varchar2 DelGroupID, Varchar2 GroupID);

		Varchar2 appidtodomain(Varchar2 p_app_id);

		Varchar2 aud_setting(Varchar2 p_name);

		ru.fentetec.platform.core.runtime.type.Number fill_userid();

		void tempdeleterights(Varchar2 SelfSubject, Varchar2 OwnerSubject);

		void setobjrights(Varchar2 objId, Varchar2 usrName, Varchar2 sign, Varchar2 accessGrp, Varchar2 classId);
	}
	
	/**
	 * The nested holder class is initialized by the JVM only when INSTANCE is first read, so the
	 * lookup is deferred until the first delegating call and runs once under class-initialization
	 * locking; if the lookup throws, that first call fails with ExceptionInInitializerError and
	 * later accesses fail with NoClassDefFoundError.
	 */
	private static class ServiceHolder {
		static final Service INSTANCE = ServiceUtils.lookup(Service.class);
	}

	private static final long serialVersionUID = 8030689827443800328L;

	/**
	 * Option name handed to opt_mgr().option_enabled by IsAdminGrpEnabled to decide whether
	 * isadmingrp consults the rights-propagation table at all.
	 */
	private static final Varchar2 admin_grp_enabled = new Varchar2("ADMIN_GRP_ENABLED");

	/**
	 * Marker value used as the default OS domain and OS user in createuser and edituser, and as
	 * the default prop in edituser; it is also the declared def in those parameter annotations, so
	 * the Java overloads and the registered function defaults pass the same text.
	 */
	private static final String NO_VALUE = "<NO VALUE>";

	/**
	 * Tri-state caches: null means not yet determined. They are plain instance fields with no
	 * synchronization, and once set they keep their value for the life of this object.
	 */
	private java.lang.Boolean isAdminGrpEnabled = null;
	private java.lang.Boolean isRevisor = null;
	private java.lang.Boolean isRootDomainUser = null;

	/**
	 * The package provider is chosen here and handed to the generated superclass, which owns it
	 * from then on.
	 */
	public secadmin() {
		super(new CorePackageProviderImpl());
	}

	public void changeuserdomains() {
		ServiceHolder.INSTANCE.changeuserdomains();
	}

	/**
	 * Missing trailing arguments are passed as Java null and only become real defaults in the
	 * five-argument form.
	 */
	public void changeuserdomain(Varchar2 p_user, Varchar2 p_domain) {
		changeuserdomain(p_user, p_domain, null, null, null);
	}

	public void changeuserdomain(Varchar2 p_user, Varchar2 p_domain, Date p_exec_date) {
		changeuserdomain(p_user, p_domain, p_exec_date, null, null);
	}

	public void changeuserdomain(Varchar2 p_user, Varchar2 p_domain, Date p_exec_date, Varchar2 p_change_dept) {
		changeuserdomain(p_user, p_domain, p_exec_date, p_change_dept, null);
	}

	/**
	 * A null execution date becomes the typed null Date and a null change-department flag becomes
	 * "1", so a call such as changeuserdomain(u, d) reaches the service as (u, d, null Date, "1",
	 * null); p_set_groups is never defaulted and may arrive as Java null.
	 */
	public void changeuserdomain(Varchar2 p_user, Varchar2 p_domain, Date p_exec_date, Varchar2 p_change_dept, Varchar2 p_set_groups) {
		Date v_exec_date = (p_exec_date != null) ? p_exec_date : Null.toDate();
		Varchar2 v_change_dept = (p_change_dept != null) ? p_change_dept : new Varchar2("1");
		ServiceHolder.INSTANCE.changeuserdomain(p_user, p_domain, v_exec_date, v_change_dept, p_set_groups);
	}

	/**
	 * The shorter overloads below default every omitted flag to TRUE, so
	 * setreportrightsforsubject(u) becomes (u, TRUE, TRUE, TRUE).
	 */
	public void setreportrightsforsubject(Varchar2 pUserName, Boolean pClear, Boolean p_rpt_abs, Boolean p_cascade) {
		ServiceHolder.INSTANCE.setreportrightsforsubject(pUserName, pClear, p_rpt_abs, p_cascade);
	}
	
	public void setreportrightsforsubject(Varchar2 pUserName, Boolean pClear, Boolean p_rpt_abs) {
		setreportrightsforsubject(pUserName, pClear, p_rpt_abs, Boolean.TRUE);
	}
	
	public void setreportrightsforsubject(Varchar2 pUserName, Boolean pClear) {
		setreportrightsforsubject(pUserName, pClear, Boolean.TRUE, Boolean.TRUE);
	}
	
	public void setreportrightsforsubject(Varchar2 pUserName) {
		setreportrightsforsubject(pUserName, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);
	}	
	
	/**
	 * Same default pattern as setreportrightsforsubject: each omitted flag, including
	 * p_grant_check, is TRUE.
	 */
	public void createsynonymsforsubject(Varchar2 pUserName, Boolean pClear, Boolean p_rpt_abs, Boolean p_grant_check) {
		ServiceHolder.INSTANCE.createsynonymsforsubject(pUserName, pClear, p_rpt_abs, p_grant_check);
	}
	
	public void createsynonymsforsubject(Varchar2 pUserName, Boolean pClear, Boolean p_rpt_abs) {
		createsynonymsforsubject(pUserName, pClear, p_rpt_abs, Boolean.TRUE);
	}
	
	public void createsynonymsforsubject(Varchar2 pUserName, Boolean pClear) {
		createsynonymsforsubject(pUserName, pClear, Boolean.TRUE, Boolean.TRUE);
	}
	
	public void createsynonymsforsubject(Varchar2 pUserName) {
		createsynonymsforsubject(pUserName, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);
	}

	public void setclassrights(Varchar2 classId, Varchar2 usrName, Varchar2 notInMenu) {
		ServiceHolder.INSTANCE.setclassrights(classId, usrName, notInMenu);
	}
	
	/**
	 * An empty Varchar2 stands in for notInMenu when the caller does not give one.
	 */
	public void setclassrights(Varchar2 classId, Varchar2 usrName) {
		setclassrights(classId, usrName, new Varchar2());
	}

	/**
	 * Both annotated overloads are registered under the name insert_user_to_group. This one also
	 * declares p_commit with default true, but it routes to the two-argument form, which makes the
	 * only service call.
	 */
	@PackageImplFunction(name = "insert_user_to_group")
	public void insert_user_to_group(@PackageImplFunctionParam(name = "usrName", dir = "in", base = "varchar2") Varchar2 usrName, @PackageImplFunctionParam(name = "groupId", dir = "in", base = "varchar2") Varchar2 groupId, @PackageImplFunctionParam(name = "p_commit", dir = "in", base = "boolean", def = "true") Boolean pCommit) {
		insert_user_to_group(usrName, groupId);
	}

	@PackageImplFunction(name = "insert_user_to_group")
	public void insert_user_to_group(@PackageImplFunctionParam(name = "usrName", dir = "in", base = "varchar2") Varchar2 usrName, @PackageImplFunctionParam(name = "groupId", dir = "in", base = "varchar2") Varchar2 groupId) {
		ServiceHolder.INSTANCE.insert_user_to_group(usrName, groupId);
	}

	public void copyrightsx(Varchar2 srcSubject, Varchar2 dstSubject, Varchar2 rightsMask) {
		ServiceHolder.INSTANCE.copyrightsx(srcSubject, dstSubject, rightsMask);
	}

	@PackageImplFunction(name = "setobjrightsex")
	public void setobjrightsex(@PackageImplFunctionParam(name = "usrname", dir = "in", base = "varchar2") Varchar2 usrname, @PackageImplFunctionParam(name = "objid", dir = "in", base = "varchar2") Varchar2 objid, @PackageImplFunctionParam(name = "clsid", dir = "in", base = "varchar2") Varchar2 clsid, @PackageImplFunctionParam(name = "refclsid", dir = "in", base = "varchar2") Varchar2 refclsid, @PackageImplFunctionParam(name = "sign", dir = "in", base = "char") Varchar2 sign) {
		ServiceHolder.INSTANCE.setobjrightsex(usrname, objid, clsid, refclsid, sign);
	}

	/**
	 * Answers false without any database query unless the ADMIN_GRP_ENABLED option is on. When it
	 * is on, the answer comes from checkRightsPropagation for the "ADMIN_GRP" entry and the raw
	 * value of subjId.
	 */
	public Boolean isadmingrp(Varchar2 subjId) {
		boolean isAdminGrp = false;

		// Goes through the cached option lookup, so repeated checks after the first successful
		// read do not call opt_mgr again.
		if (IsAdminGrpEnabled().booleanValue()) {
			isAdminGrp = SecurityDataAccess.getInstance().checkRightsPropagation(
					"ADMIN_GRP", subjId.getValue());
		}
		
		return Boolean.valueOf(isAdminGrp);
	}

	/**
	 * Reads the option once and caches the plain value. If option_enabled returns a null Boolean,
	 * nothing is cached, the null result is returned to the caller, and the option is read again
	 * on the next call.
	 */
	private Boolean IsAdminGrpEnabled() {
		Boolean result;

		if (isAdminGrpEnabled == null) {
			result = Packages.opt_mgr().option_enabled(admin_grp_enabled);
			if (!result.isNull_booleanValue()) {
				isAdminGrpEnabled = result.getValue();
			}
		} else {
			// Cached path: the stored primitive flag is wrapped back into the platform Boolean
			// type expected by callers.
			result = Boolean.valueOf(isAdminGrpEnabled);
		}
		
		return result;
	}

	/**
	 * A null id short-circuits to 0 without touching the metamodel. Otherwise the method is
	 * fetched by id, and the int from SecurityPackage.checkMethodValid is wrapped as a Number
	 * unchanged.
	 */
	public Number ischeckmethodvalid(Varchar2 checkMethodId) {
		if (checkMethodId.isNull_booleanValue()) {
			return new Number(0);
		}

		return new Number(IsCheckMethodValid(MetamodelDataAccess.getInstance().getMethodById(checkMethodId.getValue())));
	}

	/**
	 * Public so that callers already holding a MetaMethod can skip the id lookup that
	 * ischeckmethodvalid performs.
	 */
	public int IsCheckMethodValid(MetaMethod checkMethod) {
		return SecurityPackage.checkMethodValid(checkMethod);
	}

	/**
	 * Reports whether a user record exists for the given name after normalization. A lookup that
	 * throws and a lookup that returns null both yield false.
	 */
	@PackageImplFunction(name = "checkuser", resbase = "boolean")
	public Boolean checkuser(@PackageImplFunctionParam(name = "UsrName", dir = "in", base = "varchar2") Varchar2 usrName) {
		Boolean res = new Boolean(false);

		Varchar2 user = new Varchar2(usrName);
		// Normalizes the name by trimming both ends and upper-casing, so "  admin " is looked up
		// as "ADMIN".
		user.assign(user.ltrim().rtrim().upper());

		ru.fentetec.platform.core.container.security.orm.User usr = null;

		// Any exception from getUser is swallowed and treated as an absent user, so this method
		// never propagates lookup errors.
		try {
			usr = UserDataAccess.getInstance().getUser(user.getValue());
		} catch (Exception e) {
			// user not found
		}
		
		// Written into the Boolean created above, so the result is true exactly when a User object
		// came back.
		res.assign(usr != null);
		
		return res;
	}

	/**
	 * True only when the current user is a revisor and either bRoot is null or bRoot equals the
	 * root-domain status. For example, a revisor with assigned domains gets true for a null bRoot,
	 * false for TRUE and true for FALSE.
	 */
	public Boolean isrevisor(Boolean bRoot) {
		// The revisor flag is taken from the runtime's current user on the first call and then
		// reused, even if a later call runs under a different current user on the same instance.
		if (isRevisor == null) {
			ru.fentetec.platform.core.container.security.orm.User user = Packages.rtl().getUser(); 
			if (isOwner(user)) {
				isRevisor = false; // the DB owner is never treated as a revisor
			} else {
				isRevisor = user.isRevisor();
			}
		}
		// Because && short-circuits, the root-domain status is computed only when the user is a
		// revisor and bRoot is not null, which avoids the domain query in the other cases.
		return Boolean.valueOf(isRevisor && (bRoot.isNull_booleanValue() || bRoot.eq(isRootDomainUser()).booleanValue()));
	}
	
	/**
	 * Passing the typed null Boolean switches off the root-domain condition, so the answer is the
	 * revisor flag alone.
	 */
	public Boolean isrevisor() {
		return isrevisor(Boolean.NULL);
	}

	/**
	 * A user counts as root-domain when they are the database owner or have no domains at all; an
	 * empty domain list is read as membership in the root. The result is cached like the revisor
	 * flag.
	 */
	private boolean isRootDomainUser() {
		if (isRootDomainUser == null) {
			ru.fentetec.platform.core.container.security.orm.User user = Packages.rtl().getUser(); 
			isRootDomainUser = isOwner(user) || UserDataAccess.getInstance().getUserDomains(user).isEmpty();
		}
		return isRootDomainUser;		
	}

	/**
	 * Compares the current user's name with the database owner name from GlobalSettings. Both
	 * isrevisor and isRootDomainUser rely on it to give the owner fixed answers.
	 */
	private boolean isOwner(ru.fentetec.platform.core.container.security.orm.User user) {
		return user.getUserName().equals(GlobalSettings.get().getDbOwnerName());
	}
	
	@PackageImplFunction(name = "deleteuser")
	public void deleteuser(@PackageImplFunctionParam(name = "UsrName", dir = "in", base = "varchar2") Varchar2 usrName, @PackageImplFunctionParam(name = "userType", dir = "in", base = "char", def = "null") Varchar2 userType) {
		ServiceHolder.INSTANCE.deleteuser(usrName, userType);
	}
	
	/**
	 * Passing null for userType matches the def "null" declared on the annotated form.
	 */
	public void deleteuser(Varchar2 usrName) {
		deleteuser(usrName, null);
	}

	/**
	 * Every shorter createuser overload fills the rest with the same defaults: type 'U', empty
	 * Varchar2 for password, properties, lock status and security domain, new Date values for the
	 * lock and unlock dates, NO_VALUE for OS domain and OS user, and TRUE for p_check_3l.
	 */
	public void createuser(Varchar2 usrName, Varchar2 fullName) {
		createuser(usrName, fullName, new Varchar2('U'), new Varchar2(), new Varchar2(), new Varchar2(), new Date(), new Date(), new Varchar2(), new Varchar2(NO_VALUE), new Varchar2(NO_VALUE), Boolean.TRUE);
	}

	public void createuser(Varchar2 usrName, Varchar2 fullName, Varchar2 userType) {
		createuser(usrName, fullName, userType, new Varchar2(), new Varchar2(), new Varchar2(), new Date(), new Date(), new Varchar2(),  new Varchar2(NO_VALUE), new Varchar2(NO_VALUE), Boolean.TRUE);
	}

	public void createuser(Varchar2 usrName, Varchar2 fullName, Varchar2 userType, Varchar2 userPass) {
		createuser(usrName, fullName, userType, userPass, new Varchar2(), new Varchar2(), new Date(), new Date(), new Varchar2(), new Varchar2(NO_VALUE), new Varchar2(NO_VALUE), Boolean.TRUE);
	}

	public void createuser(Varchar2 usrName, Varchar2 fullName, Varchar2 userType, Varchar2 userPass, Varchar2 prop) {
		createuser(usrName, fullName, userType, userPass, prop, new Varchar2(), new Date(), new Date(), new Varchar2(), new Varchar2(NO_VALUE), new Varchar2(NO_VALUE), Boolean.TRUE);
	}
	
	public void createuser(Varchar2 usrName, Varchar2 fullName, Varchar2 userType, Varchar2 userPass, Varchar2 prop, Varchar2 lockStatus) {
		createuser(usrName, fullName, userType, userPass, prop, lockStatus, new Date(), new Date(), new Varchar2(), new Varchar2(NO_VALUE), new Varchar2(NO_VALUE), Boolean.TRUE);
	}

	public void createuser(Varchar2 usrName, Varchar2 fullName, Varchar2 userType, Varchar2 userPass, Varchar2 prop, Varchar2 lockStatus, Date lockDate) {
		createuser(usrName, fullName, userType, userPass, prop, lockStatus, lockDate, new Date(), new Varchar2(), new Varchar2(NO_VALUE), new Varchar2(NO_VALUE), Boolean.TRUE);
	}
	
	public void createuser(Varchar2 usrName, Varchar2 fullName, Varchar2 userType, Varchar2 userPass, Varchar2 prop, Varchar2 lockStatus, Date lockDate, Date unlockDate) {
		createuser(usrName, fullName, userType, userPass, prop, lockStatus, lockDate, unlockDate, new Varchar2(), new Varchar2(NO_VALUE), new Varchar2(NO_VALUE), Boolean.TRUE);
	}

	public void createuser(Varchar2 usrName, Varchar2 fullName, Varchar2 userType, Varchar2 userPass, Varchar2 prop, Varchar2 lockStatus, Date lockDate, Date unlockDate, Varchar2 securityDomain) {
		createuser(usrName, fullName, userType, userPass, prop, lockStatus, lockDate, unlockDate, securityDomain, new Varchar2(NO_VALUE), new Varchar2(NO_VALUE), Boolean.TRUE);
	}
	
	public void createuser(Varchar2 usrName, Varchar2 fullName, Varchar2 userType, Varchar2 userPass, Varchar2 prop, Varchar2 lockStatus, Date lockDate, Date unlockDate, Varchar2 securityDomain, Varchar2 p_os_domain) {
		createuser(usrName, fullName, userType, userPass, prop, lockStatus, lockDate, unlockDate, securityDomain, p_os_domain, new Varchar2(NO_VALUE), Boolean.TRUE);
	}

	public void createuser(Varchar2 usrName, Varchar2 fullName, Varchar2 userType, Varchar2 userPass, Varchar2 prop, Varchar2 lockStatus, Date lockDate, Date unlockDate, Varchar2 securityDomain, Varchar2 p_os_domain, Varchar2 p_os_user) {
		createuser(usrName, fullName, userType, userPass, prop, lockStatus, lockDate, unlockDate, securityDomain,
				p_os_domain, p_os_user, Boolean.TRUE);
	}

	/**
	 * The only createuser overload that reaches the service. Its annotation defaults describe, for
	 * callers of the registered function, the same fallbacks the Java overloads above supply.
	 */
	@PackageImplFunction(name = "createuser")
	public void createuser(@PackageImplFunctionParam(name = "usrName", dir = "in", base = "varchar2") Varchar2 usrName, @PackageImplFunctionParam(name = "fullName", dir = "in", base = "varchar2") Varchar2 fullName, @PackageImplFunctionParam(name = "userType", dir = "in", base = "varchar2", def = "U") Varchar2 userType, @PackageImplFunctionParam(name = "userPass", dir = "in", base = "varchar2", def = "null") Varchar2 userPass, @PackageImplFunctionParam(name = "prop", dir = "in", base = "varchar2", def = "null") Varchar2 prop, @PackageImplFunctionParam(name = "lockStatus", dir = "in", base = "varchar2", def = "null") Varchar2 lockStatus, @PackageImplFunctionParam(name = "lockDate", base = "date", def = "null") Date lockDate, @PackageImplFunctionParam(name = "unlockDate", base = "date", def = "null") Date unlockDate, @PackageImplFunctionParam(name = "securityDomain", dir = "in", base = "varchar2", def = "null") Varchar2 securityDomain, @PackageImplFunctionParam(name = "p_os_domain", dir = "in", base = "varchar2", def = NO_VALUE) Varchar2 p_os_domain, @PackageImplFunctionParam(name = "p_os_user", dir = "in", base = "varchar2", def = NO_VALUE) Varchar2 p_os_user, @PackageImplFunctionParam(name = "p_check_3l", dir = "in", base = "boolean", def = "true") Boolean p_check_3l) {
		ServiceHolder.INSTANCE.createuser(usrName, fullName, userType, userPass, prop, lockStatus, lockDate, unlockDate, securityDomain, p_os_domain, p_os_user, p_check_3l);
	}
	
	/**
	 * The only edituser overload that reaches the service. p_wait_status is declared with default
	 * false, and prop, p_os_domain and p_os_user default to NO_VALUE.
	 */
	@PackageImplFunction(name = "edituser")
	public void edituser(@PackageImplFunctionParam(name = "usrName", dir = "in", base = "varchar2") Varchar2 usrName, 
			@PackageImplFunctionParam(name = "fullName", dir = "in", base = "varchar2") Varchar2 fullName, 
			@PackageImplFunctionParam(name = "userType", dir = "in", base = "varchar2", def = "U") Varchar2 userType, 
			@PackageImplFunctionParam(name = "userPass", dir = "in", base = "varchar2", def = "null") Varchar2 userPass, 
			@PackageImplFunctionParam(name = "prop", dir = "in", base = "varchar2", def = NO_VALUE) Varchar2 prop, 
			@PackageImplFunctionParam(name = "lockStatus", dir = "in", base = "varchar2", def = "null") Varchar2 lockStatus, 
			@PackageImplFunctionParam(name = "lockDate", base = "date", def = "null") Date lockDate, 
			@PackageImplFunctionParam(name = "unlockDate", base = "date", def = "null") Date unlockDate, 
			@PackageImplFunctionParam(name = "p_os_domain", dir = "in", base = "varchar2", def = NO_VALUE) Varchar2 p_os_domain,
			@PackageImplFunctionParam(name = "p_os_user", dir = "in", base = "varchar2", def = NO_VALUE) Varchar2 p_os_user,
			@PackageImplFunctionParam(name = "p_wait_status", dir = "in", base = "boolean", def = "false") Boolean p_wait_status) {
		ServiceHolder.INSTANCE.edituser(usrName, fullName, userType, userPass, prop, lockStatus, lockDate, unlockDate, p_os_domain, p_os_user, p_wait_status);
	}
	
	/**
	 * Unlike the createuser overloads, the shorter edituser forms default prop to NO_VALUE rather
	 * than an empty Varchar2, take no security domain, and always pass FALSE for p_wait_status.
	 */
	public void edituser(Varchar2 usrName, Varchar2 fullName, Varchar2 userType, Varchar2 userPass, Varchar2 prop, Varchar2 lockStatus, Date lockDate, Date unlockDate, Varchar2 p_os_domain, Varchar2 p_os_user) {
		edituser(usrName, fullName, userType, userPass, prop, lockStatus, lockDate, unlockDate, p_os_domain, p_os_user, Boolean.FALSE);
	}
	
	public void edituser(Varchar2 usrName, Varchar2 fullName) {
		edituser(usrName, fullName, new Varchar2('U'), new Varchar2(), new Varchar2(NO_VALUE), new Varchar2(), new Date(), new Date(), new Varchar2(NO_VALUE), new Varchar2(NO_VALUE), Boolean.FALSE);
	}

	public void edituser(Varchar2 usrName, Varchar2 fullName, Varchar2 userType) {
		edituser(usrName, fullName, userType, new Varchar2(), new Varchar2(NO_VALUE), new Varchar2(), new Date(), new Date(), new Varchar2(NO_VALUE), new Varchar2(NO_VALUE), Boolean.FALSE);
	}

	public void edituser(Varchar2 usrName, Varchar2 fullName, Varchar2 userType, Varchar2 userPass) {
		edituser(usrName, fullName, userType, userPass, new Varchar2(NO_VALUE), new Varchar2(), new Date(), new Date(), new Varchar2(NO_VALUE), new Varchar2(NO_VALUE), Boolean.FALSE);
	}

	public void edituser(Varchar2 usrName, Varchar2 fullName, Varchar2 userType, Varchar2 userPass, Varchar2 prop) {
		edituser(usrName, fullName, userType, userPass, prop, new Varchar2(), new Date(), new Date(), new Varchar2(NO_VALUE), new Varchar2(NO_VALUE), Boolean.FALSE);
	}
	
	public void edituser(Varchar2 usrName, Varchar2 fullName, Varchar2 userType, Varchar2 userPass, Varchar2 prop, Varchar2 lockStatus) {
		edituser(usrName, fullName, userType, userPass, prop, lockStatus, new Date(), new Date(), new Varchar2(NO_VALUE), new Varchar2(NO_VALUE), Boolean.FALSE);
	}
	
	public void edituser(Varchar2 usrName, Varchar2 fullName, Varchar2 userType, Varchar2 userPass, Varchar2 prop, Varchar2 lockStatus, Date lockDate) {
		edituser(usrName, fullName, userType, userPass, prop, lockStatus, lockDate, new Date(), new Varchar2(NO_VALUE), new Varchar2(NO_VALUE), Boolean.FALSE);
	}
	
	public void edituser(Varchar2 usrName, Varchar2 fullName, Varchar2 userType, Varchar2 userPass, Varchar2 prop, Varchar2 lockStatus, Date lockDate, Date unlockDate) {
		edituser(usrName, fullName, userType, userPass, prop, lockStatus, lockDate, unlockDate, new Varchar2(NO_VALUE), new Varchar2(NO_VALUE), Boolean.FALSE);
	}

	public void edituser(Varchar2 usrName, Varchar2 fullName, Varchar2 userType, Varchar2 userPass, Varchar2 prop, Varchar2 lockStatus, Date lockDate, Date unlockDate, Varchar2 p_os_domain) {
		edituser(usrName, fullName, userType, userPass, prop, lockStatus, lockDate, unlockDate, p_os_domain, new Varchar2(NO_VALUE), Boolean.FALSE);
	}
	
	/**
	 * mkProcView defaults to true, the same default removemethodrights uses, so a grant and its
	 * matching removal made with three arguments agree on that flag.
	 */
	public void setmethodrights(Varchar2 classId, Varchar2 methId, Varchar2 usrName) {
		setmethodrights(classId, methId, usrName, new Boolean(true));
	}

	public void setmethodrights(Varchar2 classId, Varchar2 methId, Varchar2 usrName, Boolean mkProcView) {
		ServiceHolder.INSTANCE.setmethodrights(classId, methId, usrName, mkProcView);
	}

	/**
	 * Three annotated setcriteriarights overloads share one registered name. The forms with
	 * ToPrinter and ToFile route to the three-argument form, which is the only one that calls the
	 * service.
	 */
	@PackageImplFunction(name = "setcriteriarights")
	public void setcriteriarights(@PackageImplFunctionParam(name = "classId", dir = "in", base = "varchar2") Varchar2 classId, @PackageImplFunctionParam(name = "critId", dir = "in", base = "varchar2") Varchar2 critId, @PackageImplFunctionParam(name = "usrName", dir = "in", base = "varchar2") Varchar2 usrName, @PackageImplFunctionParam(name = "ToPrinter", dir = "in", base = "varchar2", def = "null") Varchar2 toPrinter, @PackageImplFunctionParam(name = "ToFile", dir = "in", base = "varchar2", def = "null") Varchar2 toFile) {
		setcriteriarights(classId, critId, usrName);
	}

	@PackageImplFunction(name = "setcriteriarights")
	public void setcriteriarights(@PackageImplFunctionParam(name = "classId", dir = "in", base = "varchar2") Varchar2 classId, @PackageImplFunctionParam(name = "critId", dir = "in", base = "varchar2") Varchar2 critId, @PackageImplFunctionParam(name = "usrName", dir = "in", base = "varchar2") Varchar2 usrName, @PackageImplFunctionParam(name = "ToPrinter", dir = "in", base = "varchar2", def = "null") Varchar2 toPrinter) {
		setcriteriarights(classId, critId, usrName);
	}

	@PackageImplFunction(name = "setcriteriarights")
	public void setcriteriarights(@PackageImplFunctionParam(name = "classId", dir = "in", base = "varchar2") Varchar2 classId, @PackageImplFunctionParam(name = "critId", dir = "in", base = "varchar2") Varchar2 critId, @PackageImplFunctionParam(name = "usrName", dir = "in", base = "varchar2") Varchar2 usrName) {
		ServiceHolder.INSTANCE.setcriteriarights(classId, critId, usrName);
	}

	public void settransitionrights(Varchar2 classId, Varchar2 transitionId, Varchar2 usrName) {
		ServiceHolder.INSTANCE.settransitionrights(classId, transitionId, usrName);
	}

	/**
	 * Same true default for mkProcView as the three-argument setmethodrights.
	 */
	public void removemethodrights(Varchar2 classId, Varchar2 methId, Varchar2 usrName) {
		removemethodrights(classId, methId, usrName, new Boolean(true));
	}

	public void removemethodrights(Varchar2 classId, Varchar2 methId, Varchar2 usrName, Boolean mkProcView) {
		ServiceHolder.INSTANCE.removemethodrights(classId, methId, usrName, mkProcView);
	}

	public void removecriteriarights(Varchar2 classId, Varchar2 critId, Varchar2 usrName) {
		ServiceHolder.INSTANCE.removecriteriarights(classId, critId, usrName);
	}

	public void removeclassrights(Varchar2 classId, Varchar2 usrName) {
		ServiceHolder.INSTANCE.removeclassrights(classId, usrName);
	}

	public void removeprocrights(Varchar2 procName, Varchar2 usrName) {
		ServiceHolder.INSTANCE.removeprocrights(procName, usrName);
	}

	public void removetransitionrights(Varchar2 classId, Varchar2 transitionId, Varchar2 usrName) {
		ServiceHolder.INSTANCE.removetransitionrights(classId, transitionId, usrName);
	}

	public void insert_group_to_group(Varchar2 groupId, Varchar2 targetGroupId) {
		ServiceHolder.INSTANCE.insert_group_to_group(groupId, targetGroupId);
	}

	@PackageImplFunction(name = "delete_user_from_group")
	public void delete_user_from_group(@PackageImplFunctionParam(name = "usrName", dir = "in", base = "varchar2") Varchar2 usrName, @PackageImplFunctionParam(name = "groupId", dir = "in", base = "varchar2") Varchar2 groupId) {
		ServiceHolder.INSTANCE.delete_user_from_group(usrName, groupId);
	}

	public void insert_user_to_address(Varchar2 usrName, Varchar2 address, Varchar2 description) {
		ServiceHolder.INSTANCE.insert_user_to_address(usrName, address, description);
	}
	
	/**
	 * Добавляет описание к пользователю в ядерные таблицы
	 */
	public void edituserdescription(Varchar2 usrName, Varchar2 userType, Varchar2 description) {
		ServiceHolder.INSTANCE.edituserdescription(usrName, userType, description);
	}

	/**
	 * Full form; the two-argument overload below supplies the typed null Varchar2 as the domain.
	 */
	public void insert_address(Varchar2 address, Varchar2 description, Varchar2 domain) {
		ServiceHolder.INSTANCE.insert_address(address, description, domain);
	}
	
	public void insert_address(Varchar2 address, Varchar2 description) {
		insert_address(address, description, Null.toVarchar2());
	}

	public void modifyprops(Varchar2 properties, Varchar2 propName, Boolean bSet) {
		ServiceHolder.INSTANCE.modifyprops(properties, propName, bSet);
	}

	public Varchar2 appidtodomain(Varchar2 p_app_id) {
		return ServiceHolder.INSTANCE.appidtodomain(p_app_id);
	}

	public void createdomain(Varchar2 p_id, Varchar2 p_parent_id, Varchar2 p_name, Varchar2 p_app_id) {
		ServiceHolder.INSTANCE.createdomain(p_id, p_parent_id, p_name, p_app_id);
	}

	public void addgrouptodomain(Varchar2 p_group, Varchar2 p_domain) {
		ServiceHolder.INSTANCE.addgrouptodomain(p_group, p_domain);
	}

	/**
	 * Returns the service's value as is; killchecksubject below is the matching operation on the
	 * same check subject.
	 */
	public Varchar2 getchecksubject() {
		return ServiceHolder.INSTANCE.getchecksubject();
	}
	
	/**
	 * Hands Java null to the one-argument form, which turns it into FALSE before the service sees
	 * it.
	 */
	public void killchecksubject() {
		killchecksubject(null);
	}

	public void killchecksubject(Boolean _p_kill) {
		// Guarantees the service never receives Java null for the kill flag.
		Boolean p_kill = (_p_kill != null) ? _p_kill : Boolean.FALSE;
		ServiceHolder.INSTANCE.killchecksubject(p_kill);
	}

	public void delete_group_from_group(Varchar2 DelGroupID, Varchar2 GroupID) {
		ServiceHolder.INSTANCE.delete_group_from_group(DelGroupID, GroupID);
	}

	/**
	 * Setting value for p_name is produced entirely by the service; no caching happens here,
	 * unlike the admin-group option.
	 */
	public Varchar2 aud_setting(Varchar2 p_name)
    {
		return ServiceHolder.INSTANCE.aud_setting(p_name);
    }

	/**
	 * return TRUE if usrName in group with role
	 */
	public Boolean check_role(Varchar2 usrName, Varchar2 role) {
		// The result comes from the service call, and this method adds no checks of its own.
		return ServiceHolder.INSTANCE.check_role(usrName, role);
	}

	public void delete_user_from_address(Varchar2 usrName, Varchar2 address) {
		ServiceHolder.INSTANCE.delete_user_from_address(usrName, address);
	}

	/**
	 * The only operation that reads the runtime package instead of the service: it returns the
	 * name rtl reports for the current session.
	 */
	public Varchar2 usr() {
		return Packages.rtl().usr();
	}
	
	/**
	 * Number produced by the service and returned without conversion.
	 */
	public ru.fentetec.platform.core.runtime.type.Number fill_userid() {
		return ServiceHolder.INSTANCE.fill_userid();
	}

	/**
	 * Both subjects are passed through unchanged; which rights are removed is decided by the
	 * service.
	 */
	public void tempdeleterights(Varchar2 SelfSubject, Varchar2 OwnerSubject) {
		ServiceHolder.INSTANCE.tempdeleterights(SelfSubject, OwnerSubject);
	}
	
	/**
	 * Argument order here (object, user, sign, access group, class) differs from setobjrightsex
	 * (user, object, class, referenced class, sign), so the two cannot be swapped without
	 * reordering.
	 */
	public void setobjrights(Varchar2 objId, Varchar2 usrName, Varchar2 sign, Varchar2 accessGrp, Varchar2 classId) {
		ServiceHolder.INSTANCE.setobjrights(objId, usrName, sign, accessGrp, classId);
	}
	
}
