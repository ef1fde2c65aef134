/*
 * Adapts the platform's secadmin business service to a SecadminService that is looked up once into
 * a static field. Each delegating method first calls init, which binds that shared service to the
 * current connection and to the user reported by the rtl package. The method then unwraps its
 * platform-typed arguments into plain Java values through the null-tolerant getValue overloads and
 * forwards them. Values the service returns come back wrapped in Varchar2 or Number. The remaining
 * operations, and aud_setting for any name other than METHODS, raise NotImplemented carrying
 * "secadmin." plus the method name instead of delegating.
 */
package ru.fentetec.platform.postgre.runtime.service.core;

import java.sql.Timestamp;
import java.util.function.Function;

import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.MetaModelDAO;
import ru.fentetec.platform.dbi.security.service.SecadminService;
import ru.fentetec.platform.securityadmin.utils.ServiceUtils;

public class secadmin implements ru.fentetec.platform.business.runtime.core.secadmin.Service {

    /**
     * Resolved once when the class loads and shared by every secadmin instance. Because init hands
     * this one object a connection and a user before each call, every method that delegates has to
     * keep the init-then-call order.
     */
    static final SecadminService INSTANCE = ServiceUtils.lookup(SecadminService.class);

    @Override
    public void setobjrightsex(Varchar2 pUserName, Varchar2 pObjId, Varchar2 pClassId, Varchar2 pMask, Varchar2 pObjType) {
        init();
        // Arguments are passed in the order this method declares them, and a null wrapper reaches
        // the service as Java null rather than failing here.
        INSTANCE.setobjrightsex(getValue(pUserName), getValue(pObjId), getValue(pClassId), getValue(pMask), getValue(pObjType));
    }

    @Override
    public void changeuserdomains() {
        throw new NotImplemented("secadmin.changeuserdomains");
    }

    @Override
    public void changeuserdomain(Varchar2 iUserName, Varchar2 iDomainName, Date iExecTime, Varchar2 iDomainDepend, Varchar2 adminDomain) {
        // A missing execution time becomes the platform's null Date, not Java null, and its
        // unwrapped value is what reaches the service.
        Date execTime = iExecTime != null ? iExecTime : Null.toDate();
        // When the dependency flag is omitted it defaults to "1", so the boolean computed below
        // comes out true.
        Varchar2 domainDepend = iDomainDepend != null ? iDomainDepend : new Varchar2("1");
        init();
        // Only the exact string "1" yields true. For example "0" or "Y" give false, while a null
        // argument was already turned into "1" above.
        INSTANCE.changeUserDomain(getValue(iUserName), getValue(iDomainName), getValue(execTime), domainDepend.eq(new Varchar2("1")).booleanValue(), getValue(adminDomain));
    }

    @Override
    public void setreportrightsforsubject(Varchar2 pSubject, ru.fentetec.platform.core.runtime.type.Boolean pMakeSet, ru.fentetec.platform.core.runtime.type.Boolean pGiveGrant, ru.fentetec.platform.core.runtime.type.Boolean pAllReports) {
        throw new NotImplemented("secadmin.setreportrightsforsubject");
    }

    @Override
    public void createsynonymsforsubject(Varchar2 pUserName, ru.fentetec.platform.core.runtime.type.Boolean pDeleteMode, ru.fentetec.platform.core.runtime.type.Boolean pOracleMode, ru.fentetec.platform.core.runtime.type.Boolean pAuthid) {
        throw new NotImplemented("secadmin.createsynonymsforsubject");
    }

    @Override
    public void setclassrights(Varchar2 pRightsMask, Varchar2 pUserName, Varchar2 iClassName) {
        init();
        INSTANCE.setclassrights(getValue(pRightsMask), getValue(pUserName), getValue(iClassName));
    }

    @Override
    public void removeclassrights(Varchar2 pRightsMask, Varchar2 pUserName) {
        init();
        INSTANCE.removeclassrights(getValue(pRightsMask), getValue(pUserName));
    }

    @Override
    public void copyrightsx(Varchar2 pUserSrc, Varchar2 pUserDst, Varchar2 pRightsMask) {
        throw new NotImplemented("secadmin.copyrightsx");
    }

    @Override
    public void insert_user_to_group(Varchar2 pUserName, Varchar2 pGroup) {
        init();
        INSTANCE.insertUserToGroup(getValue(pUserName), getValue(pGroup));
    }

    @Override
    public void delete_user_from_group(Varchar2 pUserName, Varchar2 pGroup) {
        init();
        INSTANCE.deleteUserFromGroup(getValue(pUserName), getValue(pGroup));
    }

    @Override
    public void deleteuser(Varchar2 user, Varchar2 protect) {
        init();
        INSTANCE.deleteuser(getValue(user), getValue(protect));
    }

    @Override
    public void createuser(Varchar2 user, Varchar2 descr, Varchar2 pwd, Varchar2 check, Varchar2 profile, Varchar2 status, Date statusEnd, Date statusBegin, Varchar2 cluster, Varchar2 osDomain, Varchar2 osUser, ru.fentetec.platform.core.runtime.type.Boolean createOsUser) {
        init();
        INSTANCE.createuser(getValue(user), getValue(descr), getValue(pwd), getValue(check), getValue(profile), getValue(status), getValue(statusEnd), getValue(statusBegin), getValue(cluster), getValue(osDomain), getValue(osUser), getValue(createOsUser));
    }

    @Override
    public void edituser(Varchar2 user, Varchar2 descr, Varchar2 pwd, Varchar2 check, Varchar2 profile, Varchar2 status, Date statusEnd, Date statusBegin, Varchar2 osDomain, Varchar2 osUser, ru.fentetec.platform.core.runtime.type.Boolean setOsUser) {
        init();
        INSTANCE.edituser(getValue(user), getValue(descr), getValue(pwd), getValue(check), getValue(profile), getValue(status), getValue(statusEnd), getValue(statusBegin), getValue(osDomain), getValue(osUser), getValue(setOsUser));
    }

    @Override
    public void setmethodrights(Varchar2 pUserName, Varchar2 pProcMask, Varchar2 pProcName, ru.fentetec.platform.core.runtime.type.Boolean pClassLevel) {
        init();
        INSTANCE.setmethodrights(getValue(pUserName), getValue(pProcMask), getValue(pProcName), getValue(pClassLevel));
    }

    @Override
    public void removemethodrights(Varchar2 procclass, Varchar2 procmask, Varchar2 subject, ru.fentetec.platform.core.runtime.type.Boolean allclasses) {
        init();
        INSTANCE.removemethodrights(getValue(procclass), getValue(procmask), getValue(subject), getValue(allclasses));
    }

    @Override
    public void setcriteriarights(Varchar2 pKey, Varchar2 pSubject, Varchar2 pObjClass) {
        init();
        INSTANCE.setcriteriarights(getValue(pKey), getValue(pSubject), getValue(pObjClass));
    }

    @Override
    public void removecriteriarights(Varchar2 criteria, Varchar2 subject, Varchar2 classid) {
        init();
        INSTANCE.removecriteriarights(getValue(criteria), getValue(subject), getValue(classid));
    }

    @Override
    public void settransitionrights(Varchar2 tranName, Varchar2 subject, Varchar2 execute) {
        init();
        INSTANCE.settransitionrights(getValue(tranName), getValue(subject), getValue(execute));
    }

    @Override
    public void removetransitionrights(Varchar2 tranName, Varchar2 subject, Varchar2 execute) {
        init();
        INSTANCE.removetransitionrights(getValue(tranName), getValue(subject), getValue(execute));
    }

    @Override
    public void removeprocrights(Varchar2 prname, Varchar2 cred) {
        throw new NotImplemented("secadmin.removeprocrights");
    }

    @Override
    public void insert_group_to_group(Varchar2 pGroupName, Varchar2 pGroupValue) {
        init();
        // The service receives pGroupValue as its first argument and pGroupName as its second, the
        // reverse of this method's parameter order, so keep the swap when editing.
        INSTANCE.insertGroupToGroup(getValue(pGroupValue), getValue(pGroupName));
    }

    @Override
    public void delete_group_from_group(Varchar2 pGroupName, Varchar2 pGroupValue) {
        init();
        // Same swapped order as insert_group_to_group: pGroupValue first, pGroupName second.
        INSTANCE.deleteGroupFromGroup(getValue(pGroupValue), getValue(pGroupName));
    }

    @Override
    public void insert_user_to_address(Varchar2 pUserName, Varchar2 pAddress, Varchar2 pDescript) {
        throw new NotImplemented("secadmin.insert_user_to_address");
    }

    @Override
    public void edituserdescription(Varchar2 pUserName, Varchar2 pPropName, Varchar2 pPropValue) {
        throw new NotImplemented("secadmin.edituserdescription");
    }

    @Override
    public void insert_address(Varchar2 pAddress, Varchar2 pDescript, Varchar2 dummy) {
        throw new NotImplemented("secadmin.insert_address");
    }

    @Override
    public void modifyprops(Varchar2 pName, Varchar2 pValue, ru.fentetec.platform.core.runtime.type.Boolean bOle) {
        throw new NotImplemented("secadmin.modifyprops");
    }

    @Override
    public ru.fentetec.platform.core.runtime.type.Boolean check_role(Varchar2 v_name, Varchar2 v_subject) {
        throw new NotImplemented("secadmin.check_role");
    }

    @Override
    public void delete_user_from_address(Varchar2 v_name, Varchar2 v_adr) {
        throw new NotImplemented("secadmin.delete_user_from_address");
    }

    @Override
    public void createdomain(Varchar2 pDomain, Varchar2 pPrevDomain, Varchar2 pAliasDomain, Varchar2 pAppId) {
        init();
        INSTANCE.createDomain(getValue(pDomain), getValue(pPrevDomain), getValue(pAliasDomain), getValue(pAppId));
    }

    @Override
    public void addgrouptodomain(Varchar2 p_group, Varchar2 p_domain) {
        init();
        INSTANCE.addGroupToDomain(getValue(p_group), getValue(p_domain));
    }

    @Override
    public Varchar2 getchecksubject() {
        throw new NotImplemented("secadmin.getchecksubject");
    }

    @Override
    public void killchecksubject(ru.fentetec.platform.core.runtime.type.Boolean removeSweep) {
        throw new NotImplemented("secadmin.killchecksubject");
    }

    @Override
    public Varchar2 appidtodomain(Varchar2 apid) {
        init();
        // A null apid unwraps to null and is passed on unchanged.
        String applicationDomainId = getValue(apid);
        String domain = INSTANCE.getDomainFromApplication(applicationDomainId);
        // Whatever the service returns is wrapped as is into a new Varchar2.
        return new Varchar2(domain);
    }

    @Override
    public Varchar2 aud_setting(Varchar2 nm) {
        // Copies the argument into a fresh Varchar2 so the comparison below goes through
        // Varchar2.eq against a plain string.
        Varchar2 nameValue = new Varchar2(nm);
        // Only the METHODS setting has an answer, and it is always OPTIONAL; any other name falls
        // through to NotImplemented.
        if (nameValue.eq("METHODS").booleanValue()) {
            return new Varchar2("OPTIONAL");
        }
        throw new NotImplemented("secadmin.aud_setting");
    }

    @Override
    public Number fill_userid() {
        init();
        // Whatever fillUserid returns is wrapped in a new platform Number.
        return new Number(INSTANCE.fillUserid());
    }

    @Override
    public void tempdeleterights(Varchar2 subject, Varchar2 issuer) {
        init();
        // Unlike most methods here, this calls getValue on the arguments themselves instead of the
        // null-tolerant helpers, so subject and issuer must not be null.
        INSTANCE.tempDeleteRights(subject.getValue(), issuer.getValue());
    }

    @Override
    public void setobjrights(Varchar2 pObjID, Varchar2 pUserName, Varchar2 pAccess, Varchar2 pRole, Varchar2 pCollect) {
        init();
        // The service gets a callback instead of a class id. The string it passes in is ignored,
        // and each call resolves the class from pObjID and pCollect through rtl.get_class, tagged
        // "SetObjRights".
        Function<String, String> classGetter = ignored -> {
            Varchar2 result = ru.fentetec.platform.business.runtime.core.rtl.get_class(pObjID, pCollect, new Varchar2("SetObjRights"));
            return result.getValue();
        };
        // All five arguments are unwrapped directly, so none may be null; pObjID and pCollect are
        // also captured by the callback above.
        INSTANCE.setObjRights(pObjID.getValue(), pUserName.getValue(), pAccess.getValue(), pRole.getValue(), pCollect.getValue(), classGetter);
    }

    /**
     * Null-tolerant unwrapping used by most delegating methods: a null wrapper becomes null
     * instead of throwing.
     */
    private static String getValue(Varchar2 value) {
        return value == null ? null : value.getValue();
    }

    /**
     * Same rule for dates, yielding a java.sql.Timestamp.
     */
    private static Timestamp getValue(Date value) {
        return value == null ? null : value.getValue();
    }

    /**
     * Returns java.lang.Boolean, because the platform Boolean is written out fully qualified in
     * this class and the short name refers to the Java type.
     */
    private static Boolean getValue(ru.fentetec.platform.core.runtime.type.Boolean value) {
        return value == null ? null : value.getValue();
    }

    /**
     * Called at the start of every delegating method to give the shared service the current
     * connection and user name before it is used.
     */
    private void init() {
        // Stays an empty string when no rtl package can be obtained.
        String currentUser = "";
        CorePackageProvider corePackageProvider = new CorePackageProviderImpl();
        // The cast through Object lets the result of get be cast to rtl whatever type get
        // declares.
        ru.fentetec.platform.business.runtime.core.rtl rtlPackage = (ru.fentetec.platform.business.runtime.core.rtl) (Object) corePackageProvider.get(ru.fentetec.platform.business.runtime.core.rtl.class);
        if (rtlPackage != null) {
            // The user name comes from the rtl package's usr call.
            currentUser = rtlPackage.usr().getValue();
        }
        // The connection is the one MetaModelDAO reports as current at the moment of the call.
        INSTANCE.init(MetaModelDAO.get().getCurrentConnection(), currentUser);
    }

}
