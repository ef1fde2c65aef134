/*
 * Builds the SQL access condition that is added to a view's query, as text with named bind
 * placeholders, plus the values for those binds. build() puts together a user/admin check ending
 * in " or ", a criteria check, one object check chosen by the view's object-rights code ("0"
 * class, "1" instance, "3" all), and attribute reference checks. The result is kept in
 * rightsCheck, rightsBindings and rightsListBindings, so build() must run before the getters
 * return anything useful. Rights data, user identities and admin flags come from
 * viewAccessBuilderUtils; the user's accessible-class lists are fetched once and then cached in
 * fields. The cached lists and refRights are changed during building, so one instance suits one
 * build.
 */
package ru.fentetec.platform.dbi.security;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassRelation;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.orm.metamodel.ViewType;

public class ViewAccessBuilder {

  public static final String ID_COLUMN = "ID";
  public static final String CLASS_ID_COLUMN = "CLASS_ID";
  public static final String STATE_ID_COLUMN = "STATE_ID";
  public static final String COLLECTION_ID_COLUMN = "COLLECTION_ID";
  public static final String PARENT_NT_COLUMN = "NT$ID";
  /**
   * Prefix of the generated collection-to-object view name; the parent class id is appended and
   * then passed through getValidLiteral.
   */
  public static final String VW_C2O = "VW_C2O_";
  public static final String REFERENCE = "REFERENCE";

  /**
   * Bind and parameter names for the user that the checks run for; getUserParName picks one of
   * these four names.
   */
  private static final String CONTEXT_IBS_SYSTEM_USR = "contextIbsSystemUsr";
  private static final String SEC_ADMIN_USR = "secAdminUsr";
  private static final String CONTEXT_IBS_SYSTEM_USER = "contextIbsSystemUser";
  private static final String RTL_USR = "rtlUsr";

  /**
   * Bind names for flags and lists; bind() can give them a view prefix before they are written
   * into the SQL.
   */
  private static final String IS_ADMIN = "isAdmin";
  private static final String IS_CRITERION_AVAILABLE = "isCriterionAvailable";
  private static final String NO_CLASS_RIGHTS = "noClassRights";
  private static final String INST_INFO_OWNER = "instInfoOwner";
  private static final String NO_VIEW_CLASS_RIGHTS = "noViewClassRights";
  private static final String ALL_VIEW_CLASSES_RIGHTS = "allViewClassesRights";

  /**
   * Lazily filled caches of user rights and groups. Note that getUserClassesRights and
   * getClassesRightsViewHierarchy share userClassesRights, so whichever runs first fills it for
   * both.
   */
  protected Set<String> userViewClassesRights = null;
  protected Collection<String> userClassesRights = null;
  protected Collection<String> userGroups = null;
  /**
   * Values for scalar binds, keyed by name without the leading colon; filled by addBind while
   * build() runs.
   */
  protected final Map<String, String> rightsBindings = new HashMap<>();
  /**
   * Values for list binds used in "in (...)" clauses, such as the accessible view classes.
   */
  protected final Map<String, Collection<String>> rightsListBindings = new HashMap<>();
  /**
   * Stays empty until build() has run.
   */
  private String rightsCheck = "";

  protected ViewAccessBuilderUtils viewAccessBuilderUtils = new ViewAccessBuilderUtils();
  protected MetamodelDataAccess metamodelDataAccess = null;

  private final MetaView metaView;
  private final MetaClass metaClass;
  /**
   * Rights expression with "<qual>%access_ref" and "<qual>%access_obj" placeholders;
   * getAttributesText replaces it and rewrites it in place.
   */
  private String refRights;
  /**
   * When set, bind() prefixes each bind name with the view's short name, so several views'
   * conditions can share one bind map without key clashes.
   */
  private boolean isBindingsViewPrefix;

  public ViewAccessBuilder(MetaView metaView, MetaClass metaClass, String refRights) {
    this.metaView = metaView;
    this.metaClass = metaClass;
    this.refRights = refRights;
  }

  public Map<String, String> getRightsBindings() {
    return rightsBindings;
  }

  public Map<String, Collection<String>> getRightsListBindings() {
    return rightsListBindings;
  }

  public String getRightsCheck() {
    return rightsCheck;
  }

  public void setBindingsViewPrefix(boolean enable) {
    isBindingsViewPrefix = enable;
  }

  /**
   * Runs the steps in a fixed order: the user check ends in " or ". Because SQL gives AND higher
   * precedence than OR, the criteria term and every later "and (...)" part form one group. The
   * admin and owner terms on their own are enough to grant access.
   */
  public void build() {
    StringBuilder rightsBuilder = new StringBuilder();

    // System parameters such as the admin flag and the context users must be loaded before any
    // check text asks for them.
    viewAccessBuilderUtils.initSystemParams();

    String col2ObjView = getCol2ObjView(metaView, metaClass); //vw_c2o_<class_id>
    String sourceId = getIdSource(metaView); //source for ID column id
    String sourceClassId = getClassIdSource(metaView, metaClass); //source for CLASS_ID column class_id (or class_id_source)
    String hints = getHints(metaView, metaClass);
    String sourceCollectionId = getCollectionIdSource(metaView, metaClass);
    // Scalar subquery that gives one class id for the row's collection id. It holds the text
    // "null" when there is no collection view, but it is only used where col2ObjView is not null.
    String sourceC2O = "(SELECT C2O.Class_Id FROM " + col2ObjView + " C2O WHERE C2O.Id = " + sourceCollectionId + " FETCH FIRST 1 ROWS ONLY)";

    boolean bHasCollection = isHasCollection(metaView, metaClass);
    boolean bNoChilds = isNoChilds(metaView, metaClass);

    // Extra prefixes for the two collection branches. For example, with the source
    // "A1_1.COLLECTION_ID" the null variant reads "A1_1.COLLECTION_ID is null and ". Without a
    // collection both are empty, so only one branch text is built.
    String cCollectionIdNullCondition = bHasCollection ? sourceCollectionId + " is null and " : "";
    String cCollectionIdNotNullCondition = bHasCollection ? sourceCollectionId + " is not null and " : "";

    rightsBuilder.append(getFinalUserCheckText(metaView, bContext(metaView)));
    rightsBuilder.append(getFinalCriteriaCheckText(metaView, bNoChilds, hints));

    // A class check marked with notRights, object-rights code "2", or any other code adds no
    // object check. Only the user, criteria and attribute parts remain in those cases.
    if (isClassCheck(metaView) && !isNotRights(metaView)) {
      rightsBuilder.append(getFinalClassCheckText(metaView, bNoChilds, bHasCollection, col2ObjView, hints, sourceC2O, cCollectionIdNullCondition, cCollectionIdNotNullCondition));
    } else if (isInstanceCheck(metaView)) {
      rightsBuilder.append(getFinalInstanceCheckText(metaView, metaClass, "and (", sourceId, sourceClassId, sourceCollectionId, bHasCollection, col2ObjView, cCollectionIdNullCondition, cCollectionIdNotNullCondition));
    } else if (isAllCheck(metaView)) {
      rightsBuilder.append(getFinalAllCheckText(metaView, metaClass, sourceId, sourceClassId, hints, sourceCollectionId, bHasCollection, col2ObjView, sourceC2O, cCollectionIdNullCondition, cCollectionIdNotNullCondition));
    }
    rightsBuilder.append(getAttributesText(metaView, metaClass, sourceClassId));
    // Drops the trailing space that several fragments leave behind. The builder is never empty
    // here, because the criteria step always appends text.
    removeLeadSpace(rightsBuilder);
    rightsCheck = rightsBuilder.toString();
  }

  private boolean isAllCheck(MetaView metaView) {
    return "3".equals(metaView.getObjectRights());
  }

  private boolean isClassCheck(MetaView metaView) {
    return "0".equals(metaView.getObjectRights());
  }

  private boolean isInstanceCheck(MetaView metaView) {
    return "1".equals(metaView.getObjectRights());
  }

  private boolean isNoneCheck(MetaView metaView) {
    return "2".equals(metaView.getObjectRights());
  }

  private boolean isNoChilds(MetaView metaView, MetaClass metaClass) {
    if (metaView.isComplex()) return false;
    return metaClass.getChildrenClasses().isEmpty() && !isHasCollection(metaView, metaClass);
  }

  private boolean isNotRights(MetaView metaView) {
    return "1".equals(metaView.getNotRights());
  }

  /**
   * Fetches the rights expression and the reference attributes for the view, then replaces each
   * attribute's placeholders with subqueries. The result is " and (<expression>)", or "" when
   * there is no expression or the object-rights code is "2".
   */
  protected String getAttributesText(MetaView metaView, MetaClass metaClass, String sourceClassId) {
    StringBuilder objPriorityBuilder = new StringBuilder();
    ViewAccessBuilderUtils.AttrsToCheck attrCheckSupport = viewAccessBuilderUtils.getAttrCheckSupport(metaView, getIdAlias(metaView), refRights);
    List<ViewAccessBuilderUtils.AttrsToCheck.AttrCheck> attrs = attrCheckSupport.getAttrs();
    // refRights is overwritten with the expression that the utility returns, and that value is the
    // one the placeholders are replaced in.
    refRights = attrCheckSupport.getRefRights();

    if (!StringUtils.isEmpty(refRights) && !isNoneCheck(metaView)) {
      boolean isObjPriority = metaView.isObjPriority();
      // The base class is used when the view declares one; otherwise the view's own class is used.
      String classIdForCheck = StringUtils.isEmpty(metaView.getBaseClass()) ? metaClass.getId() : metaView.getBaseClass();
      String subjectId = getUser(metaView);

      for (ViewAccessBuilderUtils.AttrsToCheck.AttrCheck attrCheck : attrs) {
        StringBuilder accessRefCheck = new StringBuilder();

        // With object priority, the check becomes "<ref> IN (allowed ids)" against a fixed class
        // id. Otherwise it becomes a correlated exists that matches the ref id and the row's class
        // id source.
        if (isObjPriority) {
          // The reference value is wrapped in TO_CHAR unless the target class has a string key, so
          // that it compares with the Obj_Id column.
          accessRefCheck.append(castToChar(attrCheck.getTarget(), attrCheck.getSource()) + " IN");
          accessRefCheck.append(" (SELECT O_E.Obj_Id FROM Object_Rights_EX O_E, Subj_Equal SE");
        } else {
          accessRefCheck.append("exists");
          accessRefCheck.append(" (SELECT 1 FROM Object_Rights_EX O_E, Subj_Equal SE");
        }
        accessRefCheck.append(" WHERE O_E.Subj_Id = SE.Equal_Id");
        accessRefCheck.append(" AND O_E.Class_Id = '" + attrCheck.getTarget() + "'");
        accessRefCheck.append(" AND O_E.Right_Class_Id = ");
        if (isObjPriority) {
          accessRefCheck.append("'" + classIdForCheck + "'");
        } else {
          accessRefCheck.append(sourceClassId);
        }
        if (!isObjPriority) {
          accessRefCheck.append(" AND O_E.Obj_Id = " + castToChar(attrCheck.getTarget(), attrCheck.getSource()));
        }
        accessRefCheck.append(" AND SE.Subj_Id = '" + subjectId + "')");
        // The extended-rights subquery (Object_Rights_EX) replaces "%access_ref" placeholders. The
        // plain Object_Rights subquery below, which has no Right_Class_Id filter, replaces
        // "%access_obj".
        replaceAccessRef(attrCheck, accessRefCheck.toString());

        StringBuilder accessObjCheck = new StringBuilder();
        if (isObjPriority) {
          accessObjCheck.append(castToChar(attrCheck.getTarget(), attrCheck.getSource()) + " IN");
          accessObjCheck.append(" (SELECT O_R.Obj_Id FROM Object_Rights O_R, Subj_Equal SE");
        } else {
          accessObjCheck.append("exists");
          accessObjCheck.append(" (SELECT 1 FROM Object_Rights O_R, Subj_Equal SE");
        }
        accessObjCheck.append(" WHERE O_R.Subj_Id = SE.Equal_Id");
        accessObjCheck.append(" AND O_R.Class_Id = '" + attrCheck.getTarget() + "'");
        if (!isObjPriority) {
          accessObjCheck.append(" AND O_R.Obj_Id = " + castToChar(attrCheck.getTarget(), attrCheck.getSource()));
        }
        accessObjCheck.append(" AND SE.Subj_Id = '" + subjectId + "')");
        replaceAccessObj(attrCheck, accessObjCheck.toString());
      }
      objPriorityBuilder.append(" and (" + refRights + ")");
      return objPriorityBuilder.toString();
    } else return "";
  }

  /**
   * Passes hints only for a class check without notRights on a view with no children and no
   * collection. In that case the class rights are expressed as "class in (accessible classes)"
   * here, and getFinalClassCheckText adds nothing.
   */
  protected String getFinalCriteriaCheckText(MetaView metaView, boolean bNoChilds, String hints) {
    StringBuilder finalCriteriaCheckBuilder = new StringBuilder();
    if (isClassCheck(metaView) && !isNotRights(metaView) && bNoChilds) {
      finalCriteriaCheckBuilder.append(getCriteriaCheckText(metaView, hints));
    } else {
      finalCriteriaCheckBuilder.append(getCriteriaCheckText(metaView, null));
    }
    return finalCriteriaCheckBuilder.toString();
  }

  /**
   * Gives an exists over Class_Rights for the subject's equal subjects, where hints is the SQL
   * expression for the row's class id.
   */
  private String getClassCheckText(MetaView metaView, String hints) {
    String subjectId = getUser(metaView);

    StringBuilder classCheckBuilder = new StringBuilder();
    boolean isAdmin = viewAccessBuilderUtils.isUserAdmin();
    // For an admin the text is ":noClassRights='0'" with the bind set to "1", so the term is
    // always false. Access then has to come from the admin term of the user check.
    if (isAdmin) {
      classCheckBuilder.append(bind(NO_CLASS_RIGHTS) + "='0' ");
      addBind(bind(NO_CLASS_RIGHTS), "1");
    } else {
      classCheckBuilder.append("exists");
      classCheckBuilder.append(" (SELECT 1 FROM Class_Rights C_R, Subj_Equal SE");
      classCheckBuilder.append(" WHERE C_R.Subj_Id = SE.Equal_Id");
      classCheckBuilder.append(" AND SE.Subj_Id = '" + subjectId + "'");
      classCheckBuilder.append(" AND C_R.Obj_Id = " + hints + ") ");
    }
    return classCheckBuilder.toString();
  }

  /**
   * Adds nothing when bNoChilds is true, because the criteria check already covers that case.
   * Otherwise it gives "and (<id null> class-check or <id not null> class-check on the
   * collection's class)".
   */
  protected String getFinalClassCheckText(MetaView metaView, boolean bNoChilds, boolean bHasCollection, String col2ObjView, String hints, String sourceC2O, String cCollectionIdNullCondition, String cCollectionIdNotNullCondition) {
    StringBuilder finalClassCheckBuilder = new StringBuilder();
    if (!bNoChilds) {
      finalClassCheckBuilder.append("and (" + cCollectionIdNullCondition);
      finalClassCheckBuilder.append(getClassCheckText(metaView, hints));
      // The collection branch checks the class that the collection view resolves through
      // sourceC2O, not the row's own class id.
      if (bHasCollection && col2ObjView != null) {
        finalClassCheckBuilder.append("or " + cCollectionIdNotNullCondition);
        finalClassCheckBuilder.append(getClassCheckText(metaView, sourceC2O));
      }
      appendWithRemoveLeadSpace(finalClassCheckBuilder, ")");
    }
    return finalClassCheckBuilder.toString();
  }

  /**
   * Builds the object-level check against Object_Rights for the subject. startConditionWith lets
   * the all-objects check reuse it as an "or (" branch.
   */
  protected String getFinalInstanceCheckText(MetaView metaView, MetaClass metaClass, String startConditionWith, String sourceId, String sourceClassId,
                                             String sourceCollectionId, boolean bHasCollection, String col2ObjView,
                                             String cCollectionIdNullCondition, String cCollectionIdNotNullCondition) {
    String classIdForCheck = StringUtils.isEmpty(metaView.getBaseClass()) ? metaClass.getId() : metaView.getBaseClass();
    String accessGroup = metaView.getAccessGroup();
    String subjectId = getUser(metaView);

    // The IN form is used only with object priority and no usable collection view. The collection
    // branch below needs the correlated exists form instead.
    boolean instanceCheckIn = metaView.isObjPriority() && (!bHasCollection || StringUtils.isEmpty(col2ObjView));

    StringBuilder finalInstanceCheckBuilder = new StringBuilder();
    finalInstanceCheckBuilder.append(startConditionWith + cCollectionIdNullCondition);
    if (instanceCheckIn) {
      finalInstanceCheckBuilder.append(castToChar(classIdForCheck, sourceId) + " IN");
      finalInstanceCheckBuilder.append(" (select O_R.Obj_Id from Object_Rights O_R, Subj_Equal SE");
    } else {
      finalInstanceCheckBuilder.append("exists(select 1 from Object_Rights O_R, Subj_Equal SE");
    }
    finalInstanceCheckBuilder.append(" where O_R.Class_Id='" + classIdForCheck + "'");
    // Access group is matched as a substring: a group "G" matches any stored value that contains
    // "G".
    finalInstanceCheckBuilder.append(!StringUtils.isEmpty(accessGroup) ? " and O_R.Access_Group like '%" + accessGroup + "%'" : "");
    if (!instanceCheckIn) {
      finalInstanceCheckBuilder.append(" and O_R.Obj_Id = " + castToChar(classIdForCheck, sourceId));
    }
    finalInstanceCheckBuilder.append(" and O_R.Subj_Id = SE.Equal_Id");
    finalInstanceCheckBuilder.append(" and SE.Subj_Id = '" + subjectId + "'");
    finalInstanceCheckBuilder.append(")");

    // Rows that belong to a collection are checked through the objects that the collection view
    // lists for that collection id. This check is limited to the same class id.
    if (!instanceCheckIn && bHasCollection && col2ObjView != null) {
      finalInstanceCheckBuilder.append(" or " + cCollectionIdNotNullCondition);
      finalInstanceCheckBuilder.append("exists(select 1 from Object_Rights O_R, Subj_Equal SE");
      finalInstanceCheckBuilder.append(" where (O_R.Obj_Id, O_R.Class_Id) in");
      finalInstanceCheckBuilder.append(" (SELECT C2O.Object_Id,C2O.Class_Id FROM " + col2ObjView + " C2O WHERE C2O.Id = " + sourceCollectionId + ")");
      finalInstanceCheckBuilder.append(" and O_R.Class_Id = '" + classIdForCheck + "'");
      finalInstanceCheckBuilder.append(" and O_R.Subj_Id = SE.Equal_Id");
      finalInstanceCheckBuilder.append(" and SE.Subj_Id = '" + subjectId + "'");
      finalInstanceCheckBuilder.append(")");
    }

    // Closes the group opened by startConditionWith after trimming a trailing space.
    appendWithRemoveLeadSpace(finalInstanceCheckBuilder, ")");
    return finalInstanceCheckBuilder.toString();
  }

  /**
   * Gives "and ((<all-objects flag>='1' and (class check)) or (instance check))". Whole-class
   * rights count only when the all-objects property applies; otherwise per-object rights decide.
   */
  protected String getFinalAllCheckText(MetaView metaView, MetaClass metaClass, String sourceId, String sourceClassId, String hints, String sourceCollectionId, boolean bHasCollection, String col2ObjView, String sourceC2O, String cCollectionIdNullCondition, String cCollectionIdNotNullCondition) {
    StringBuilder finalAllCheckBuilder = new StringBuilder();
    finalAllCheckBuilder.append("and (");
    // A context view with a non-system user reads the all-objects flag from the context. Any other
    // view asks whether the all-objects property applies to the resolved user.
    if (bContext(metaView) && bUser(metaView)) { //если контекстная вьюха и в параметрах не РТЛ пользователь
      finalAllCheckBuilder.append("(" + bind("contextIbsSystemAllObjects") + "='1' ");
      addBind(bind("contextIbsSystemAllObjects"), viewAccessBuilderUtils.getContextIbsSystemAllObjects() ? "1" : "0");
    } else {
      finalAllCheckBuilder.append("(" + bind("isUserRightsAllObjects") + "='1' ");
      addBind(bind("isUserRightsAllObjects"), viewAccessBuilderUtils.checkAllObjectsPropertyPropogation(getUser(metaView)) ? "1" : "0");
    }
    finalAllCheckBuilder.append("and (" + cCollectionIdNullCondition);
    finalAllCheckBuilder.append(getClassCheckText(metaView, hints));
    if (bHasCollection && col2ObjView != null) {
      finalAllCheckBuilder.append("or " + cCollectionIdNotNullCondition);
      finalAllCheckBuilder.append(getClassCheckText(metaView, sourceC2O));
    }
    // Closes the class-check group and the flag group together, so the instance check that follows
    // becomes the second branch of the outer OR.
    appendWithRemoveLeadSpace(finalAllCheckBuilder, ")) ");
    finalAllCheckBuilder.append(getFinalInstanceCheckText(metaView, metaClass, "or (", sourceId, sourceClassId, sourceCollectionId, bHasCollection, col2ObjView, cCollectionIdNullCondition, cCollectionIdNotNullCondition));
    appendWithRemoveLeadSpace(finalAllCheckBuilder, ")");
    return finalAllCheckBuilder.toString();
  }

  /**
   * Views whose default-view value is 2 or 3 are queried while building the rights list. They
   * resolve the user differently and may treat the UADMIN property as admin.
   */
  private boolean isUsedToSetRights(MetaView metaView) {
    return metaView != null && metaView.getDefaultView() != null && (metaView.getDefaultView().equals(2) || metaView.getDefaultView().equals(3));
  }

  /**
   * Returns a leading, OR-terminated fragment. With a normal user the admin flag passes on its
   * own, and outside a context view the user may also match the instance owner. With the system or
   * security-admin user, the admin flag counts only when the two context user values are equal.
   */
  protected String getFinalUserCheckText(MetaView metaView, boolean bContext) {
    String vUserParName = getUserParName(metaView);
    String vUser = getUser(metaView);
    boolean bUser = bUser(metaView);

    StringBuilder userCheckBuilder = new StringBuilder();
    boolean isAdmin = viewAccessBuilderUtils.isUserAdmin();
    if (!isAdmin && isUsedToSetRights(metaView)) {
      isAdmin = viewAccessBuilderUtils.hasProperty("UADMIN");
    }
    if (bUser) {
      userCheckBuilder.append(bind(IS_ADMIN) + "='1' or ");
      addBind(bind(IS_ADMIN), isAdmin ? "1" : "0");
    }
    // With a normal user in a context view there is no owner term; every other combination
    // compares the resolved user bind with the instance owner.
    if (!(bUser && bContext)) {
      userCheckBuilder.append(String.format(":%s = " + bind(INST_INFO_OWNER) + " or ", vUserParName));
      addBind(vUserParName, vUser);
      addBind(bind(INST_INFO_OWNER), viewAccessBuilderUtils.getInstInfoOwner());
    }
    if (!bUser) {
      userCheckBuilder.append(":" + CONTEXT_IBS_SYSTEM_USR + " = :" + CONTEXT_IBS_SYSTEM_USER + " and " + bind(IS_ADMIN) + "='1' or ");
      addBind(CONTEXT_IBS_SYSTEM_USR, viewAccessBuilderUtils.getContextIbsSystemUsr());
      addBind(CONTEXT_IBS_SYSTEM_USER, viewAccessBuilderUtils.getContextIbsSystemUser());
      addBind(bind(IS_ADMIN), isAdmin ? "1" : "0");
    }

    return userCheckBuilder.toString();
  }

  /**
   * With no hints it binds one precomputed "view accessible" flag. Otherwise it gives "<class id
   * expr> in (:allViewClassesRights)". If the user has no view classes it binds a flag that makes
   * the term false, so no empty list is bound.
   */
  private String getCriteriaCheckText(MetaView metaView, String hints) {
    StringBuilder criteriaCheckBuilder = new StringBuilder();
    if (StringUtils.isEmpty(hints)) {
      boolean isCriterionAvailable = viewAccessBuilderUtils.checkViewAccessible(metaView, null, getUser(metaView));
      criteriaCheckBuilder.append(bind(IS_CRITERION_AVAILABLE) + "='1' ");
      addBind(bind(IS_CRITERION_AVAILABLE), isCriterionAvailable ? "1" : "0");
    } else {
      Set<String> viewClassesRights = getUserViewClassesRights(metaView);
      if (viewClassesRights.isEmpty()) {
        criteriaCheckBuilder.append(bind(NO_VIEW_CLASS_RIGHTS) + "='0' ");
        addBind(bind(NO_VIEW_CLASS_RIGHTS), "1");
      } else {
        // With "|ShowChild" the list is widened by the accessible classes in the root class's
        // hierarchy. addAll changes the cached userViewClassesRights set itself.
        if (isShowChild(metaView)) {
          String rootClassId = getRootClassId(metaView);
          Set<String> childrenClasses = viewAccessBuilderUtils.getChildrenClasses(rootClassId);
          Collection<String> classesRights = getClassesRightsViewHierarchy(metaView, childrenClasses);
          viewClassesRights.addAll(classesRights);
        }
        criteriaCheckBuilder.append(hints + " in (" + bind(ALL_VIEW_CLASSES_RIGHTS) + ")");
        // The set is copied into a list so that the bound value does not change if the cache is
        // changed later.
        addBind(bind(ALL_VIEW_CLASSES_RIGHTS), new ArrayList<>(viewClassesRights));
      }
    }
    return criteriaCheckBuilder.toString();
  }

  protected Collection<String> getUserClassesRights(MetaView metaView) {
    if (userClassesRights == null) {
      userClassesRights = viewAccessBuilderUtils.getUserAccessibleClassesRights(getUser(metaView));
    }
    return userClassesRights;
  }

  /**
   * hierarchyClasses is used only on the first call; after that the cached userClassesRights is
   * returned unchanged.
   */
  protected Collection<String> getClassesRightsViewHierarchy(MetaView metaView, Set<String> hierarchyClasses) {
    if (userClassesRights == null) {
      userClassesRights = viewAccessBuilderUtils.getAccessibleClassesRightsViewHierarchy(getUser(metaView), hierarchyClasses);
    }
    return userClassesRights;
  }


  private void appendWithRemoveLeadSpace(StringBuilder rightsBuilder, String suffix) {
    removeLeadSpace(rightsBuilder);
    rightsBuilder.append(suffix);
  }

  /**
   * Removes one trailing space, if there is one. The builder must not be empty, or charAt fails.
   */
  private void removeLeadSpace(StringBuilder rightsBuilder) {
    int lastIndex = rightsBuilder.length() - 1;
    if (rightsBuilder.charAt(lastIndex) == ' ') {
      rightsBuilder.deleteCharAt(lastIndex);
    }
  }

  /**
   * Each attribute carries two qualifiers, and placeholders written with either one are replaced
   * by the same subquery.
   */
  private void replaceAccessRef(ViewAccessBuilderUtils.AttrsToCheck.AttrCheck pAttr, String pModification) {
    refRights = softReplace(refRights, pAttr.getQual() + "%access_ref", pModification, null);
    refRights = softReplace(refRights, pAttr.getQual2() + "%access_ref", pModification, null);
  }

  private void replaceAccessObj(ViewAccessBuilderUtils.AttrsToCheck.AttrCheck pAttr, String pModification) {
    refRights = softReplace(refRights, pAttr.getQual() + "%access_obj", pModification, null);
    refRights = softReplace(refRights, pAttr.getQual2() + "%access_obj", pModification, null);
  }

  /**
   * False only for the two names chosen when rights lists are built, that is the context system
   * user and the security admin user.
   */
  private boolean bUser(MetaView metaView) {
    String userParName = getUserParName(metaView);
    return !userParName.equals(CONTEXT_IBS_SYSTEM_USR) && !userParName.equals(SEC_ADMIN_USR);
  }

  /**
   * Ids of classes without a string key are wrapped as "TO_CHAR(<source>)", so that they compare
   * with the character object-id columns.
   */
  private String castToChar(String classId, String sourceId) {
    return viewAccessBuilderUtils.hasStringKey(getMetamodelDataAccess(), classId) ? sourceId : "TO_CHAR(" + sourceId + ")";
  }

  //Замена вхождений подстроки в тексте, игнорируя при этом, минимум с одной из сторон найденной, несоответствующие разделители
  private String softReplace(String source, String search, String replacement, String separators) {
    // Matching ignores case but copies the original text. A match is left unchanged when the
    // character right after or right before it is in allowedChars; otherwise it is replaced. Example: replacing
    // "Q%access_ref" in "Q%access_ref or Q%access_refX" changes only the first, because 'X'
    // follows the second. An empty source gives null, and an empty search returns the source
    // unchanged.
    if (StringUtils.isEmpty(source)) return null;

    // Search text is treated case-insensitively but never empty; the caller's text is returned as
    // it is.
    if (StringUtils.isEmpty(search)) return source;

    int start = 0;
    int sourceLen = source.length();
    int searchLen = search.length();

    String upperSource = source.toUpperCase();
    StringBuilder result = new StringBuilder();
    String upperSearch = search.toUpperCase();

    String allowedChars = separators;
    if (StringUtils.isEmpty(allowedChars)) {
      // Without explicit separators, identifier characters count as part of a longer name. The
      // check runs on upper-cased text, so lower-case letters are covered too.
      allowedChars = "\"#$'0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_"; //Укр и Рус символы не анализируются
    }

    while (true) {
      int pos = upperSource.indexOf(upperSearch, start);

      if (pos == -1) {
        result.append(source.substring(start));
        break;
      } else {
        boolean keepMatch;
        int end = pos + searchLen;

        // A match that ends the text has no following character, so only the preceding one is checked.
        if (end <= sourceLen - 1) {
          // Removing every allowed character from the next character leaves "" exactly when that
          // character is an identifier character, which marks the match as part of a longer name.
          keepMatch = StringUtils.replaceChars(upperSource.substring(end, end + 1), allowedChars, "").equals("");
        } else {
          keepMatch = false;
        }

        if (keepMatch) {
          result.append(source.substring(start, end));
        } else {
          // At the start of the text there is no preceding character, so keepMatch stays false and
          // the match is replaced.
          if (pos > 0) {
            // With a null replacement, replaceChars deletes the allowed characters, so an empty
            // result means the preceding character is an identifier character.
            keepMatch = StringUtils.replaceChars(upperSource.substring(pos - 1, pos), allowedChars, null).isEmpty();
          }

          if (keepMatch) {
            result.append(source.substring(start, end));
          } else {
            result.append(source.substring(start, pos));
            result.append(replacement);
          }
        }

        // Searching goes on after the match, so replaced text is never searched again. Once the
        // match ends the text, there is nothing left to append.
        start = end;
        if (!(start <= sourceLen - 1)) {
          break;
        }
      }
    }

    return result.toString();
  }

  /**
   * Both the security admin and the rtl parameter resolve to the rtl user. Any other name gives
   * null, although getUserParName only returns the four known names.
   */
  protected String getUser(MetaView metaView) {
    String userParName = getUserParName(metaView);
    if (userParName.equals(CONTEXT_IBS_SYSTEM_USR)) {
      return viewAccessBuilderUtils.getContextIbsSystemUsr();
    } else if (userParName.equals(SEC_ADMIN_USR)) {
      return viewAccessBuilderUtils.getRtlUsr();
    } else if (userParName.equals(CONTEXT_IBS_SYSTEM_USER)) {
      return viewAccessBuilderUtils.getContextIbsSystemUser();
    } else if (userParName.equals(RTL_USR)) {
      return viewAccessBuilderUtils.getRtlUsr();
    } else {
      return null;
    }
  }

  protected Set<String> getUserViewClassesRights(MetaView metaView) {
    if (userViewClassesRights == null) {
      userViewClassesRights = new HashSet<>(viewAccessBuilderUtils.getUserAccessibleClassesFromCriteria(metaView, getUser(metaView)));
    }
    return userViewClassesRights;
  }

  protected Collection<String> getUserGroups(MetaView metaView) {
    if (userGroups == null) {
      userGroups = viewAccessBuilderUtils.getUserGroups(getUser(metaView));
    }
    return userGroups;
  }

  /**
   * The choice depends on two flags: rights-list views use the system user or the security admin,
   * and other views use the context user or the rtl user, each picked by bContext.
   */
  private String getUserParName(MetaView metaView) {
    if (isUsedToSetRights(metaView)) { //вызов при построении предзапроса для списка прав
      return bContext(metaView) ? CONTEXT_IBS_SYSTEM_USR : SEC_ADMIN_USR;
    } else {
      return bContext(metaView) ? CONTEXT_IBS_SYSTEM_USER : RTL_USR;
    }
  }

  /**
   * Application views count as context views unless marked noContext; all other view types count
   * as context only when explicitly marked so.
   */
  private boolean bContext(MetaView metaView) {
    return ViewType.APPLICATION == metaView.getViewType() ? !metaView.isNoContext() : metaView.isContext();
  }

  /**
   * Only a non-complex view that has a COLLECTION_ID data source gets a name. It is built from the
   * first collection-parent relation of the class, for example VW_C2O_ plus the parent class id.
   * With no such relation the result is null.
   */
  protected String getCol2ObjView(MetaView metaView, MetaClass metaClass) {
    if (!metaView.isComplex() && viewAccessBuilderUtils.getColumnDataSource(metaView, COLLECTION_ID_COLUMN) != null) {

      Optional<MetaClassRelation> metaClassRelation = viewAccessBuilderUtils.getClassCollectionParent(metaClass).stream().findFirst();

      return metaClassRelation.isPresent() ? getValidLiteral(VW_C2O + (metaClassRelation.get().getParentClass().getId())) : null;

    } else {
      return null;
    }
  }

  /**
   * Complex views count as having collections unless arrays are not checked or system columns are
   * not added.
   */
  protected boolean isHasCollection(MetaView metaView, MetaClass metaClass) {
    if (metaView.isComplex()) {
      return !metaView.noCheckArrays() && !metaView.dontAddSystemColumns();
    } else {
      //для обычных вью - нет коллекций если в данных нет коллекций и check arrays установлен
      // (для сложных вью - нет коллекций если noCheckArrays установлен)
      boolean bHasCollection = !StringUtils.isEmpty(viewAccessBuilderUtils.getColumnDataSource(metaView, COLLECTION_ID_COLUMN));
      // If a COLLECTION_ID source exists but no collection view can be named, the class's own
      // collection flag decides.
      if (bHasCollection && !metaView.noCheckArrays() && getCol2ObjView(metaView, metaClass) == null) bHasCollection = metaClass.hasCollections();
      if (bHasCollection && metaView.noCheckArrays()) bHasCollection = false;
      return bHasCollection;
    }
  }

  protected String getHints(MetaView metaView, MetaClass metaClass) {
    String viewClassId = metaClass.getId();
    String baseClassId = metaView.getBaseClass();
    // The row's class-id expression is used when the view class is the base class or is compatible
    // with it. Otherwise the view class id is used as a literal, for example "'X'" for class X.
    boolean bHierarchy = viewClassId.equalsIgnoreCase(baseClassId) || !metaView.isBaseClassIncompatible();
    return bHierarchy ? getClassIdSource(metaView, metaClass) : "'" + viewClassId + "'";
  }

  protected String getCollectionIdSource(MetaView metaView, MetaClass metaClass) {
    String cCollectionSource = null;
    if (metaView.isComplex()) {
      // Complex views read COLLECTION_ID from the main alias, for example "A1_1.COLLECTION_ID".
      // Other views use the column's mapped data source, which may be null.
      cCollectionSource = new StringBuilder().append(getIdAlias(metaView)).append(".").append(COLLECTION_ID_COLUMN).toString();
    } else {
      cCollectionSource = viewAccessBuilderUtils.getColumnDataSource(metaView, COLLECTION_ID_COLUMN);
    }
    return cCollectionSource;
  }

  /**
   * Alias of the view's main table in the generated SQL.
   */
  public String getIdAlias(MetaView metaView) {
    return metaView.isPlPlus()
        ? "A1"
        : "A1_1";
  }

  /**
   * Replaces each listed special character or space with '#', so the name is usable as a plain
   * identifier. For example, "VW_C2O_A-B" becomes "VW_C2O_A#B".
   */
  private String getValidLiteral(String name) {
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < name.length(); i++) {
      char symbol = name.charAt(i);
      if ("@&->[]{}()%?!|/\\^~`'\",:;<+=* ".indexOf(name.charAt(i)) > -1) {
        symbol = '#';
      }
      result.append(symbol);
    }
    return result.toString();
  }

  private String getIdSource(MetaView metaView) {
    String result = viewAccessBuilderUtils.getColumnDataSource(metaView, ID_COLUMN);
    // Without a mapped ID source the main alias's Id column is used, for example "A1_1.Id".
    return !StringUtils.isEmpty(result) ? result : getIdAlias(metaView) + ".Id";
  }

  private boolean isShowChild(MetaView metaView) {
    String props = metaView.getPropertiesString();
    return props != null && props.contains("|ShowChild");
  }

  private String getRootClassId(MetaView metaView) {
    String rootClassId = metaView.getBaseClass();
    if (rootClassId == null) {
      rootClassId = metaView.getOwnerClass().getId();
    }
    return rootClassId;
  }

  /**
   * For example, "isAdmin" gives ":isAdmin", or ":V_isAdmin" with the prefix enabled for a view
   * whose short name is V.
   */
  private String bind(String bindName) {
    return isBindingsViewPrefix ? ":" + metaView.getShortName() + "_" + bindName : ":" + bindName;
  }

  /**
   * Keys are stored without the colon, so ":V_isAdmin" and "V_isAdmin" map to the same entry; a
   * later value for the same key replaces the earlier one.
   */
  private void addBind(String bindName, String value) {
    if (bindName.startsWith(":")) {
      rightsBindings.put(bindName.substring(1), value);
    } else {
      rightsBindings.put(bindName, value);
    }
  }

  private void addBind(String bindName, Collection<String> values) {
    if (bindName.startsWith(":")) {
      rightsListBindings.put(bindName.substring(1), values);
    } else {
      rightsListBindings.put(bindName, values);
    }
  }

  /**
   * Kernel classes, complex views without system columns and views with no mapped CLASS_ID all
   * fall back to the literal class id, for example "'X'".
   */
  protected String getClassIdSource(MetaView metaView, MetaClass metaClass) {
    String cClassSource = null;
    if (metaView.isComplex()) {
      if (metaView.dontAddSystemColumns()) {
        cClassSource = "";
      } else {
        cClassSource = getIdAlias(metaView) + ".CLASS_ID";
      }
    } else {
      cClassSource = metaClass.isKernel() ? null : viewAccessBuilderUtils.getColumnDataSource(metaView, CLASS_ID_COLUMN);
    }
    if (StringUtils.isEmpty(cClassSource)) {
      cClassSource = "'" + metaClass.getId() + "'";
    }
    return cClassSource;
  }

  /**
   * Created lazily from the shared instance unless a subclass or caller has already set the field.
   */
  protected MetamodelDataAccess getMetamodelDataAccess() {
    if (metamodelDataAccess == null) {
      metamodelDataAccess = MetamodelDataAccess.INSTANCE;
    }
    return metamodelDataAccess;
  }

}
