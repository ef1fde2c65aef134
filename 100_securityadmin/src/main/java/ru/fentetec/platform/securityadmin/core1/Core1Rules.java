/*
 * Translates rule, object-right and class-right changes into calls on the user-administration DAO,
 * which it reaches through the injected secadmin object. Each change method branches on the mode.
 * ADD and REMOVE map to different DAO calls, and any other mode, including null, does nothing.
 * setSecadmin must run before any change method, because the DAO is fetched from that object on
 * every call.
 */
package ru.fentetec.platform.securityadmin.core1;

import java.util.function.Function;

import ru.fentetec.platform.securityadmin.ChangeModeEnum;
import ru.fentetec.platform.securityadmin.IAuditLogger;
import ru.fentetec.platform.securityadmin.IRules;
import ru.fentetec.platform.securityadmin.ISecadmin;
import ru.fentetec.platform.securityadmin.ObjectRights;
import ru.fentetec.platform.securityadmin.SecadminException;
import ru.fentetec.platform.securityadmin.dao.IDao;
import ru.fentetec.platform.securityadmin.dao.IUadmDao;

public class Core1Rules implements IRules {
    /**
     * This is the source of the DAO, and it must also implement IDao because getUadmDao casts it.
     */
    private ISecadmin secadmin;

    @Override
    public void setSecadmin(ISecadmin secadmin) {
        this.secadmin = secadmin;
    }

    @Override
    public void setAuditLogger(IAuditLogger auditlogger) {
        // no op
    }

    @Override
    public void setObjectRights(ObjectRights objectRights) {
        // no op
    }

    @Override
    public void changeRule(String classId,
                           String subjectId,
                           String attributeId,
                           String attributeValue,
                           Integer attributeLevel,
                           String accessGroup,
                           ChangeModeEnum modeEnum) throws SecadminException {
        if (modeEnum == ChangeModeEnum.ADD) {
            getUadmDao().addRule(classId, subjectId, attributeId, attributeValue, attributeLevel, accessGroup);
        }
        else if (modeEnum == ChangeModeEnum.REMOVE) {
            // Removal matches on class and subject only, so null goes in place of the attribute,
            // value, level and group arguments.
            getUadmDao().deleteRule(classId, subjectId, null, null, null, null);
        }
    }

    @Override
    public void purgeRules(String classId, String subjectId) throws SecadminException {
        getUadmDao().purgeRules(classId, subjectId);
    }

    @Override
    public void changeObjectRight(String subjectId,
                                  String classIdObject,
                                  String objectId,
                                  boolean reject,
                                  ChangeModeEnum modeEnum,
                                  Function<String, String> instanceClassIdGetter) throws SecadminException {
        if (modeEnum == ChangeModeEnum.ADD) {
            // When reject is true the marker is "-", otherwise "+". REMOVE below writes an empty
            // marker for the same object and class instead.
            String plusMinus = reject ? "-" : "+";
            getUadmDao().setObjRights(objectId, subjectId, plusMinus, " ", classIdObject);
            // In both modes the object-specific write is followed by a second call for the same
            // subject, with a null object, the "*" marker and a null class.
            getUadmDao().setObjRights(null, subjectId, "*", null, null);
        }
        else if (modeEnum == ChangeModeEnum.REMOVE) {
            getUadmDao().setObjRights(objectId, subjectId, "", " ", classIdObject);
            getUadmDao().setObjRights(null, subjectId, "*", null, null);
        }
    }

    @Override
    public void setSubjClassRights(String subjectId, String classId, ChangeModeEnum modeEnum) throws SecadminException {
        if (modeEnum == ChangeModeEnum.ADD) {
            getUadmDao().addObjectRights(subjectId, classId);
        }
        else if (modeEnum == ChangeModeEnum.REMOVE) {
            getUadmDao().deleteObjectRights(subjectId, classId);
        }
    }

    private IUadmDao getUadmDao() {
        // This throws ClassCastException if secadmin does not implement IDao, and
        // NullPointerException if setSecadmin was never called.
        return ((IDao) this.secadmin).getUadmDao();
    }
}
