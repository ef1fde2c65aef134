/*
 * Builds pieces of data-view SQL for the PostgreSQL runtime and gathers the session and security
 * values that building needs. The inner AttrsToCheck walks a MetaView's reference columns and
 * folds their access-check markers into one rights expression. Most other methods pass straight
 * through to MetamodelDataAccess, MetamodelSecurity or SessionContext. The settings fields start
 * as false or null and get real values only after initSystemParams has run, or after their setters
 * are called directly.
 */
package ru.fentetec.platform.postgre.runtime.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.dao.SettingsDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassRelation;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;
import ru.fentetec.platform.core.container.security.MetamodelSecurity;

public class PostgreDataViewUtils {

    /**
     * Access-check codes compared with MetaViewColumn.getAccessCheck in getAttrCheck. CHECK_CLASS
     * adds no condition, CHECK_INSTANCE adds %access_ref, CHECK_NONE adds %access_obj, and
     * CHECK_ALL adds both.
     */
    public static final String CHECK_CLASS = "0";
    public static final String CHECK_INSTANCE = "1";
    public static final String CHECK_NONE = "2";
    public static final String CHECK_ALL = "3";

    public static final String ID_COLUMN = "ID";
    public static final String CLASS_ID_COLUMN = "CLASS_ID";
    public static final String STATE_ID_COLUMN = "STATE_ID";

    public static final String COLLECTION_ID_COLUMN = "COLLECTION_ID";
    public static final String PARENT_NT_COLUMN = "NT$ID";

    public static final String VW_C2O = "VW_C2O_";

    /**
     * Base class id that marks a view column as a reference; load keeps only columns carrying it.
     */
    public static final String REFERENCE = "REFERENCE";

    /**
     * Filled by initSystemParams from the stored settings and the current session; reads made
     * before that call see false or null.
     */
    private boolean isRightsContext;
    private boolean isObjectRightsContext;
    private boolean isContext;

    private String contextIbsSystemUsr;
    private String contextIbsSystemUser;

    private String instInfoOwner;
    private String rtlUsr;

    /**
     * A non-static inner class, so each instance needs an enclosing PostgreDataViewUtils;
     * getAttrCheckSupport creates it from one.
     */
    public class AttrsToCheck {

        public class AttrCheck {
            private String qual;
            private String qual2;
            private String source;
            private String target;
            public void setQual(String value) { this.qual = value; }
            public String getQual() { return this.qual; }
            public void setQual2(String value) { this.qual2 = value; }
            public String getQual2() { return this.qual2; }
            public void setSource(String value) { this.source = value; }
            public String getSource() { return this.source; }
            public void setTarget(String value) { this.target = value; }
            public String getTarget() { return this.target; }
        }

        /**
         * load appends to this list and returns it, so the assignment in the constructor stores
         * the same list again rather than a copy.
         */
        private List<AttrCheck> attrs = new ArrayList<>();
        private MetaView metaView;
        private String refRights;
        private String cIdAlias;
        /**
         * Ensures the caller's incoming refRights is put in parentheses once, however many checked
         * columns then prepend conditions to it.
         */
        private boolean refRightsWrapped;

        public AttrsToCheck(MetaView metaView, String cIdAlias, String refRights) {
            this.metaView = metaView;
            this.cIdAlias = cIdAlias;
            this.refRights = refRights;
            // Must run after cIdAlias and refRights are assigned, because getAttrCheck reads both;
            // refRights is also rewritten during this call.
            this.attrs = load();
        }

        public List<AttrCheck> getAttrs() { return attrs; }
        public String getRefRights() { return refRights; }

        /**
         * Keeps only reference columns with a positive position and a known target class. This
         * list and refRights are filled in column order.
         */
        private List<AttrCheck> load() {
            for (MetaViewColumn metaViewColumn : metaView.getAllColumns()) {
                if (metaViewColumn.getPosition() > 0 && REFERENCE.equals(metaViewColumn.getBaseClassId()) && metaViewColumn.getTargetClass() != null) {
                    attrs.add(getAttrCheck(metaViewColumn));
                }
            }
            return attrs;
        }

        /**
         * Each checked column prepends its conditions, so the last qualifying column's markers end
         * up leftmost in refRights.
         */
        private AttrCheck getAttrCheck(MetaViewColumn metaViewColumn) {
            String pQual = metaViewColumn.getQual();
            Integer pPosition = metaViewColumn.getPosition();
            String pSource = metaViewColumn.getDataSource();
            String pTarget = metaViewColumn.getTargetClass().getId();
            String pAccessCheck = metaViewColumn.getAccessCheck();

            AttrCheck attrCheck = new AttrCheck();
            // With alias "t" and qual "A.B", each dot becomes a bracket boundary and the result is
            // "t.[A].[B]".
            if (!StringUtils.isEmpty(pQual)) {
                attrCheck.qual = cIdAlias + ".[" + pQual.replace(".", "].[") + "]";
            } else {
                // With no qual, position 3 gives "t.[<3>]".
                attrCheck.qual = cIdAlias + ".[<" + pPosition + ">]";
            }
            // Always positional, even when qual is set; this form is the one used in the access
            // markers.
            attrCheck.qual2 = cIdAlias + ".[<" + pPosition + ">]";
            attrCheck.source = pSource;
            attrCheck.target = pTarget;

            // Prepend the access conditions for this reference to the accumulated rights expression
            if (pAccessCheck != null && !CHECK_CLASS.equals(pAccessCheck)) {
                // A non-empty expression gets an " AND " joiner so the new conditions can sit in
                // front of it. An empty or null expression becomes "" so no trailing AND is left.
                if (!StringUtils.isEmpty(refRights)) {
                    // The incoming expression is wrapped in parentheses only before the first
                    // prefix is added, so it is wrapped once.
                    if (!refRightsWrapped) {
                        refRights = "(" + refRights + ")";
                        refRightsWrapped = true;
                    }
                    refRights = " AND " + refRights;
                } else {
                    refRights = "";
                }
                // Worked example for CHECK_ALL, alias "t", position 2, incoming "X": "(X)", then "
                // AND (X)", then "t.[<2>]%access_obj AND (X)", then " AND t.[<2>]%access_obj AND
                // (X)", then "t.[<2>]%access_ref AND t.[<2>]%access_obj AND (X)".
                if (CHECK_NONE.equals(pAccessCheck) || CHECK_ALL.equals(pAccessCheck)) {
                    refRights = attrCheck.qual2 + "%access_obj" + refRights;
                }
                if (CHECK_ALL.equals(pAccessCheck)) {
                    refRights = " AND " + refRights;
                }
                // For CHECK_INSTANCE with an empty incoming expression, the "" from above becomes
                // just "t.[<2>]%access_ref".
                if (CHECK_INSTANCE.equals(pAccessCheck) || CHECK_ALL.equals(pAccessCheck)) {
                    refRights = attrCheck.qual2 + "%access_ref" + refRights;
                }
            }
            return attrCheck;
        }
    }

    public AttrsToCheck getAttrCheckSupport(MetaView metaView, String cIdAlias, String refRights) {
        return new AttrsToCheck(metaView, cIdAlias, refRights);
    }

    /**
     * Loads the columns through MetamodelDataAccess by view id on every call, not through
     * metaView.getAllColumns.
     */
    public List<MetaViewColumn> getViewAllColumns(MetaView metaView) {
        return MetamodelDataAccess.getInstance().getViewAllColumns(metaView.getId());
    }

    public String getColumnDataSource(MetaView metaView, String name) {
        // Returns null when the view, its id or the name is null or empty.
        if (metaView != null && metaView.getId() != null && !metaView.getId().isEmpty()
                && name != null && !name.isEmpty()) {
            List<MetaViewColumn> viewColumns = getViewAllColumns(metaView);
            // Compares aliases ignoring case, and the first match wins. If nothing matches, the
            // result is null.
            Optional<MetaViewColumn> metaViewColumn = viewColumns.stream()
                .filter(col -> name.equalsIgnoreCase(col.getAlias()))
                .findFirst();
            return metaViewColumn.isPresent() ? metaViewColumn.get().getDataSource() : null;
        } else {
            return null;
        }
    }

    public Collection<MetaClassRelation> getClassCollectionParent(MetaClass metaClass) {
        return MetamodelDataAccess.INSTANCE.getClassCollectionParent(metaClass);
    }

    public boolean isUserAdmin() {
        return MetamodelSecurity.getInstance().isUserAdmin();
    }

    public boolean hasProperty(String propertyName) {
        return MetamodelSecurity.getInstance().hasProperty(propertyName);
    }

    public String getContextItem(String namespace, String attribute) {
        return SessionContext.get().getContextItem(namespace, attribute);
    }

    public boolean getContextItemFlag(String namespace, String attribute) {
        return SessionContext.get().getContextItemFlag(namespace, attribute);
    }

    /**
     * Reads the ALLOBJECTS flag from the IBS system namespace of the current session context.
     */
    public boolean getContextIbsSystemAllObjects() {
        return getContextItemFlag(SessionContext.IBS_SYSTEM_NAMESPACE, "ALLOBJECTS");
    }

    public boolean checkClassAccessibleOnly(MetaClass metaClass) {
        return MetamodelSecurity.getInstance().checkClassAccessibleOnly(metaClass);
    }

    public List<String> getUserGroups(String subjectId) {
        return MetamodelSecurity.getInstance().getUserGroups(subjectId);
    }

    public Collection<String> getUserAccessibleClassesRights(String userName) {
        return MetamodelSecurity.getInstance().getUserAccessibleClassesRights(userName);
    }

    public Collection<String> getUserAccessibleClassesFromCriteria(MetaView metaView, String userName) {
        return MetamodelSecurity.getInstance().getUserAccessibleClassesFromCriteria(metaView, userName);
    }

    public boolean checkViewAccessible(MetaView metaView, MetaClass metaClass, String userName) {
        return MetamodelSecurity.getInstance().checkViewAccessible(metaView, metaClass, userName);
    }

    /**
     * Each of the three flags is true unless its stored value equals "0" exactly, so a null value
     * also counts as true.
     */
    public void initSystemParams() {
        setIsRightsContext(
                !"0".equals(SettingsDataAccess.getInstance().getSetting("RIGHTS_CONTEXT").getValue())
        );
        setIsObjectRightsContext(
                !"0".equals(SettingsDataAccess.getInstance().getSetting("OBJECT_RIGHTS_CONTEXT").getValue())
        );
        setIsContext(
                !"0".equals(SettingsDataAccess.getInstance().getSetting("SYS_CONTEXT").getValue())
        );
        // USR and USER are two separate items of the IBS system namespace, stored in two separate
        // fields.
        setContextIbsSystemUsr(
                SessionContext.get().getContextItem(SessionContext.IBS_SYSTEM_NAMESPACE, "USR")
        );
        setContextIbsSystemUser(
                SessionContext.get().getContextItem(SessionContext.IBS_SYSTEM_NAMESPACE, "USER")
        );
        // The database owner name comes from the global settings, not from the session.
        setInstInfoOwner(
                GlobalSettings.get().getDbOwnerName()
        );
        // Taken from the session's authenticated user, unlike the two context values above.
        setRtlUsr(
                SessionContext.get().getAuthenticatedUser().getUserName()
        );
    }

    public void setIsRightsContext(boolean value) {
        this.isRightsContext = value;
    }
    public boolean getIsRightsContext() {
        return this.isRightsContext;
    }

    public void setIsObjectRightsContext(boolean value) {
        this.isObjectRightsContext = value;
    }
    public boolean getIsObjectRightsContext() {
        return this.isObjectRightsContext;
    }

    public void setIsContext(boolean value) {
        this.isContext = value;
    }
    public boolean getIsContext() {
        return this.isContext;
    }

    public void setContextIbsSystemUsr(String value) {
        this.contextIbsSystemUsr = value;
    }
    public String getContextIbsSystemUsr() {
        return this.contextIbsSystemUsr;
    }

    public void setContextIbsSystemUser(String value) {
        this.contextIbsSystemUser = value;
    }
    public String getContextIbsSystemUser() {
        return this.contextIbsSystemUser;
    }

    public void setInstInfoOwner(String value) {
        this.instInfoOwner = value;
    }
    public String getInstInfoOwner() {
        return this.instInfoOwner;
    }

    public void setRtlUsr(String value) {
        this.rtlUsr = value;
    }
    public String getRtlUsr() {
        return this.rtlUsr;
    }

    /**
     * Looks up the class by id; an id with no class gives false.
     */
    public boolean hasStringKey(MetamodelDataAccess metamodelDataAccess, String pClass) {
        MetaClass targetClass = metamodelDataAccess.getClassById(pClass);
        if (targetClass == null) {
            return false;
        }
        // A kernel class counts as having a string key even without a key attribute. Any other
        // class needs a non-empty key attribute.
        return targetClass.isKernel() || !StringUtils.isEmpty(targetClass.getKeyAttr());
    }
}
