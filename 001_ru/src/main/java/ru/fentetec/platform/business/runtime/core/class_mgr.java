/*
 * Builds database object names for metamodel classes, finds the object that owns a collection, and
 * controls who may change metadata. The name builders add a prefix or suffix to a class id, turn
 * punctuation into '#' and cut the result to 30 characters through make_valid_literal. check_user
 * works out read-only and admin state and keeps it in instance fields, and initialize starts the
 * instance read-only. skip_changes stores change filters only for permitted callers. Building
 * interfaces, writing changes and checking access are passed to a Service implementation that is
 * looked up once when the class loads.
 */
package ru.fentetec.platform.business.runtime.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.archive.ArchiveCondition;
import ru.fentetec.platform.business.runtime.core.util.CorePackageProviderImpl;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.type.Cursor;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassRelation;
import ru.fentetec.platform.core.container.util.StackUtils;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public final class class_mgr extends ru.fentetec.platform.core.packages.class_mgr {

  private static final long serialVersionUID = 1L;

  /**
   * Resolved once, when the class is initialised, and shared by every instance; check_user,
   * build_interface, write_changes and both access checks end up in this object.
   */
  static final Service INSTANCE = ServiceUtils.lookup(Service.class);

  public class_mgr() {
    // The base package is given a CorePackageProviderImpl, which it uses to reach the other
    // runtime packages.
    super(new CorePackageProviderImpl());
  }

  public void create_class_interface(Varchar2 p_class_id, Boolean _body_only)
  {
    Boolean body_only = _body_only!=null ? _body_only : new Boolean(false);
    throw new java.lang.RuntimeException("Not implemented");
  }

  @Override
  public Varchar2 replace_invalid_symbols(Varchar2 p_name)
  {
    // Each punctuation or space character in the first set is replaced by '#', so the name can be
    // used as an identifier; '.' is not in the set, so callers that split on dots still see them.
    return standard.translate(p_name,new Varchar2("@&->[]{}()%?!|/\\^~`'\",:;<+=* "),new Varchar2("#############################"));
  }

  @Override
  public Varchar2 make_valid_literal(Varchar2 p_name)
  {
    // A NULL input stays NULL, because the length check below only runs on a non-NULL name.
    Varchar2 ora_name = new Varchar2();
    ora_name.assign(replace_invalid_symbols(p_name));
    if(!ora_name.isNull_booleanValue()) {
      if(ora_name.length().gt(30).booleanValue()) {
        // Uses 1-based positions, so the first 30 characters are kept: for "Z#" followed by a
        // 35-character id (37 characters), the last 7 are dropped.
        ora_name = ora_name.substr(new Number(1),new Number(30));
      }
    }
    return ora_name;
  }

  public static rtl.object_rec get_parent(Number p_collect,Varchar2 p_class)
  {
    // Looks in the actual (non-archive) data by default.
    return get_parent(p_collect, p_class, ArchiveCondition.ACTUAL);
  }

  public static rtl.object_rec get_parent(Number p_collect, Varchar2 p_class, ArchiveCondition archiveCondition)
  {
    // Every early return hands back this empty record, so callers must check its id for NULL
    // rather than expect an exception.
    rtl.object_rec obj = new rtl.object_rec();

    if(p_collect != null && !p_collect.isNull_booleanValue()) {
      MetaClass cls = MetamodelDataAccess.getInstance().getClassById(p_class.getValue());
      if(cls == null) {
        return obj;
      }

      Collection<MetaClassRelation> col = MetamodelDataAccess.getInstance().getClassCollectionParent(cls);
      if(col != null && !col.isEmpty()) {
        Varchar2 parent = new Varchar2();

        // only the first parent relation is used
        for(Iterator iterator = col.iterator(); iterator.hasNext();) {
          MetaClassRelation rel = (MetaClassRelation)iterator.next();
          parent.assign(rel.getParentClass().getId());
          break;
        }

        if(parent.isNull_booleanValue()) {
          return obj;
        }

        // The parent class id is turned into the name of its collection view, with "0" chosen for
        // ACTUAL and "1" for any other archive condition.
        parent.assign(Packages.storage_mgr().view_col2obj_name(parent, new Varchar2(archiveCondition == ArchiveCondition.ACTUAL ? "0" : "1")));

        List<String> lst = getParentCollection(parent.getValue(), p_collect.getLongValue());
        // Slots 0 and 1 hold object_id and class_id; when no row matches, both are assigned null.
        obj.id.assign(lst.get(0));
        obj.class_id.assign(lst.get(1));
      } else {
        return obj;
      }
    } else {
      return obj;
    }
    return obj;
  }

  private static List<String> getParentCollection(String parentCollectionTableName, long collectionId) {
    List<String> lst = new ArrayList<String>();

    Session session = BusinessDAO.get().getCurrentSession();
    // The table name is joined into the SQL text while the collection id is bound as :ID;
    // setMaxResults(1) lets uniqueResult return the first row even if several match.
    Query query = session.createSQLQuery("select object_id, class_id, qual, logging from " + parentCollectionTableName + " where id = :ID");
    Object result = query.setLong("ID", collectionId).setMaxResults(1).uniqueResult();
    if (result == null) {
      // The list of four nulls is fixed-size, unlike the ArrayList built when a row is found.
      return Arrays.asList(new String[]{null,null,null,null});
    }
    Object[] array = (Object[]) result;

    // String.valueOf on a SQL NULL column gives the text "null", not a Java null.
    lst.add(String.valueOf(array[0]));
    lst.add(String.valueOf(array[1]));
    lst.add(String.valueOf(array[2]));
    lst.add(String.valueOf(array[3]));

    return lst;
  }

  public void check_user(Boolean p_change)
  {
    Boolean p_change_ = new Boolean(p_change);
    SessionContext.get().updateChangeModelContextItem();
    // Writing is allowed only when the change-model context item equals "1"; a missing item counts
    // as "0", which makes the instance read-only.
    is_ReadOnly.assign(!standard.nvl(SessionContext.get().getChangeModelContextItem(),"0").equals("1") );

    if(!is_ReadOnly.booleanValue()) {
      // Even when writing is allowed, the ADMIN_READ_ONLY setting turns read-only back on if its
      // first character, in upper case, is '1' or 'Y'.
      is_ReadOnly.assign(standard.nvl(Packages.stdio().setting(new Varchar2("ADMIN_READ_ONLY")),new Varchar2("0")).upper().substr(1,1).in("1", "Y").booleanValue());
    }

    // Each check resets the filters that skip_changes stored.
    skip_obj_type = new Varchar2();
    skip_change_type = new Varchar2();

    // Admin status is worked out once per instance and then cached: it is true for the database
    // owner, or for a user whose properties contain "|ADMIN" or "|PICKER".
    if(is_admin.isNull_booleanValue()) {
      is_admin.assign(Packages.rtl().usr().eq(GlobalSettings.get().getDbOwnerName()));
      if(!is_admin.booleanValue()){
        String properties = Packages.rtl().getUser().getProperties();
        if(properties != null && (properties.indexOf("|ADMIN") >= 0 || properties.indexOf("|PICKER") >= 0)){
          is_admin.assign(true);
        }
      }
    }

    if(is_admin.booleanValue()) {
      // An admin gets the CLS/METADATA error only when asking to change while read-only.
      if(p_change_.booleanValue() && is_ReadOnly.booleanValue()) {
        Packages.message().error("CLS","METADATA");
      }
    } else {
      // A non-admin is always forced to read-only and gets the KRNL/NOT_OWNER error, which names
      // the current user and the instance owner.
      is_ReadOnly.assign(true);
      Packages.message().err(
        Packages.message().sys_error_number(),
        new Varchar2("KRNL"),
        new Varchar2("NOT_OWNER"),
        Packages.rtl().usr(),
        Packages.inst_info().owner()
      );
    }
    // The delegated service check runs after the local state is set, and receives the original
    // argument.
    INSTANCE.check_user(p_change);
  }

  public void check_user()
  {
    check_user(Boolean.FALSE);
  }

  @Override
  public Varchar2 interface_package(Varchar2 p_class_id)
    {return make_valid_literal(NAME_PREFIX.concat(p_class_id).concat(PACK_SUFFIX));}

  @Override
  public void skip_changes(Varchar2 p_obj_type, Varchar2 p_change_type)
  {
    Number i = new Number();
    Number res_ = new Number();
    Varchar2 str = new Varchar2();

    if(p_obj_type.isNull_booleanValue() && p_change_type.isNull_booleanValue()) {
      // Clearing both filters (both NULL) needs no permission check.
      i.assign(1);
    } else {
      // find the name of the calling package in the call stack
      str.assign(StackUtils.format_call_stack());
      String stack = str.getValue();
      String searchString = class_mgr.class.getCanonicalName() + ".skip_changes";
      String partString = stack.substring(stack.indexOf(searchString)+searchString.length()+1);
      partString = partString.replace(class_mgr.class.getPackage().getName()+".", "").toUpperCase();
      partString = partString.substring(partString.indexOf(" ") + 1);
      partString = partString.substring(0, partString.indexOf("."));
      str.assign(partString);

      // A caller that passed before is cached in tblStack, which saves a query on repeat calls.
      if (tblStack.exists(str).booleanValue()) {
        i.assign(1);
      } else {
        Cursor cursor = new Cursor();
        // Any other caller is allowed only if PROJECT holds a PACKAGE row with its name; a
        // positive count is cached.
        cursor.prepare("select count(1) from project where name = ? and type = 'PACKAGE'");
        cursor.setVarchar2(1, str);
        cursor.open(true);
        try {
          cursor.fetchExactlyOne();
          cursor.getNumber(1, res_);
        } finally {
          cursor.close();
        }
        i.assign(res_);
        if(i.gt(0).booleanValue()) {
          tblStack.set(str, Boolean.TRUE);
        }
      }
    }
    if(!i.gt(0).booleanValue()) {
      // Raised when the caller was not found, and the filters stay as they were.
      throw new ru.fentetec.platform.core.packages.rtl.no_privileges();
    }
    skip_obj_type.assign(p_obj_type);
    skip_change_type.assign(p_change_type);
  }

  /**
   * Each name builder below wraps the class id in a fixed prefix or suffix and passes it through
   * make_valid_literal, so the result is at most 30 characters with punctuation turned into '#'.
   */
  public Varchar2 make_class_name(Varchar2 p_class_id)
    {return make_valid_literal(new Varchar2("CLASS#").concat(p_class_id));}

  @Override
  public Varchar2 make_otype_name(Varchar2 p_class_id)
    {return make_valid_literal(new Varchar2("Z#").concat(p_class_id).concat("#TYPE"));}

  @Override
  public Varchar2 make_otype_table(Varchar2 p_class_id)
    {return make_valid_literal(new Varchar2("Z#").concat(p_class_id).concat("#TABLE"));}

  @Override
  public Varchar2 make_plsql_table_name(Varchar2 p_class_id)
    {return make_valid_literal(new Varchar2("TABLE#").concat(p_class_id));}

  @Override
  public Varchar2 make_class_rowname(Varchar2 p_class_id)
    {return make_valid_literal(new Varchar2("CLSROW#").concat(p_class_id));}

  @Override
  public Varchar2 make_table_rowname(Varchar2 p_class_id)
    {return make_valid_literal(new Varchar2("TBLROW#").concat(p_class_id));}

  @Override
  public Varchar2 make_record_tables(Varchar2 p_class_id)
    {return make_valid_literal(new Varchar2("CLSTBL#").concat(p_class_id));}

  public Varchar2 make_table_name(Varchar2 p_class_id)
    {return make_valid_literal(new Varchar2("Z#").concat(p_class_id));}

  public Varchar2 make_arc_table_name(Varchar2 p_class_id)
    {return make_valid_literal(new Varchar2("Z#").concat(p_class_id).concat("#ARC"));}

  public Varchar2 make_column_name(Varchar2 qual,Number i)
  {

    Varchar2 col_name = new Varchar2();
    Varchar2 ns = new Varchar2();
    Number nl = new Number();
    Boolean b=new Boolean();
    // A negative i selects the "C$" prefix and a non-negative one "C_"; ns always holds the digits
    // of the absolute value.
    b.assign(i.lt(0));

    if(b.booleanValue()) {
      ns.assign(standard.to_char(Number.minus(i)));
    } else {

      ns.assign(standard.to_char(i));
    }
    nl.assign(standard.length(ns));

    // When qual is too long, only its last 28-nl characters are kept and ns is added, giving 28
    // characters. For example, with qual of length 35 and i=7, start = 35-(28-1)+1 = 9, which
    // keeps 27 characters plus "7". Shorter quals do not get the number added.
    if(standard.length(qual).gt(28).booleanValue()) {
      col_name.assign(
        standard.substr(
          qual,
          standard.length(qual).subtract(
            new Number(28).subtract(
            nl
        )).add(1),
          null
        ).concat(ns)
      );

    } else if(standard.rtrim(qual).isNull().booleanValue()) {
      // A blank qual becomes the fixed name VALUE.
      col_name.assign("VALUE");
    } else {
      col_name.assign(qual);
    }
    if(b.booleanValue()) {
      // Dots become '#' before the symbol mapping, so "A.B" with i=-1 gives "C$A#B".
      return new Varchar2("C$") .concat( replace_invalid_symbols( standard.replace(col_name,new Varchar2("."),new Varchar2("#"))));
    }
    return new Varchar2("C_") .concat( replace_invalid_symbols( standard.replace(col_name,new Varchar2("."),new Varchar2("#"))));
  }

  @Override
  public Varchar2 qual2elem(Varchar2 qual,Varchar2 _varname)
  {
    Varchar2 varname = _varname!=null ? _varname : new Varchar2();
    if(standard.rtrim(qual).isNull().booleanValue()) {
      return varname;
    } else {
      // Each qual level is prefixed with "A#": qual "A.B" with varname "v" gives "v.A#A.A#B".
      return varname .concat(".A#") .concat( standard.replace(replace_invalid_symbols(qual),new Varchar2("."),new Varchar2(".A#")));
    }
  }

  /**
   * With PACK_SUFFIX, forms the interface package name in interface_package.
   */
  private static final Varchar2 NAME_PREFIX = new Varchar2("Z#");

  private static final Varchar2 PACK_SUFFIX = new Varchar2("#INTERFACE");

  /**
   * Set to true by initialize and recomputed on each check_user call.
   */
  private Boolean is_ReadOnly = new Boolean();

  /**
   * Filters stored by skip_changes and cleared by check_user.
   */
  private Varchar2 skip_obj_type = new Varchar2();

  private Varchar2 skip_change_type = new Varchar2();

  /**
   * Left NULL until the first check_user call, which then caches it.
   */
  private Boolean is_admin = new Boolean();

  private final ru.fentetec.platform.core.packages.constant.boolean_table_s tblobjaccessible = new ru.fentetec.platform.core.packages.constant.boolean_table_s();
  private final ru.fentetec.platform.core.packages.constant.boolean_table_s tblsysaccessible = new ru.fentetec.platform.core.packages.constant.boolean_table_s();

  private final Boolean chk_access = new Boolean();

  private static final Varchar2 LF = standard.chr( new Number(10));

  private static final Varchar2 TB = standard.chr( new Number(9));

  private static final Varchar2 TB2 = TB .concat(TB);

  private static final Varchar2 TB3 = TB2 .concat(TB);

  private static final Varchar2 LF2 = LF .concat(LF);

  /**
   * Names of calling packages already confirmed by skip_changes; the entries last for the life of
   * the instance.
   */
  private final ru.fentetec.platform.core.packages.constant.boolean_table_s tblStack = new ru.fentetec.platform.core.packages.constant.boolean_table_s();

  @Override
  public void check_changes_access(Varchar2 aobj_type,Varchar2 aobj_id,Varchar2 achange_type,Boolean _acheck)
    {INSTANCE.check_changes_access(aobj_type, aobj_id, achange_type, _acheck);}

  public void check_obj_access(Varchar2 aobj_type,Varchar2 aobj_class_id,Varchar2 aobj_sname,Varchar2 achange_type,Boolean _acheck)
    {INSTANCE.check_obj_access(aobj_type, aobj_class_id, aobj_sname, achange_type, _acheck);}

  @Override
  public void initialize() {
    // Each instance starts read-only until check_user decides otherwise.
    is_ReadOnly.assign(true);
  }

  @Override
  public Varchar2 build_interface(Varchar2 p_class_id)
    {return INSTANCE.build_interface(p_class_id);}

  @Override
  public void write_changes(Varchar2 aobj_type,Varchar2 aobj_id,Varchar2 achange_type,Boolean _adeleting)
    {INSTANCE.write_changes(aobj_type, aobj_id, achange_type, _adeleting);}

  public Boolean ne(Varchar2 v1,Varchar2 v2) {
    // Java nulls are turned into typed NULLs so eq can be called. The result is TRUE only when eq
    // fails and at least one side is non-NULL, so two NULLs count as equal.
    if(v1 == null) v1 = Null.toVarchar2();
    if(v2 == null) v2 = Null.toVarchar2();
    return !v1.eq(v2).booleanValue() && (!v1.isNull_booleanValue() || !v2.isNull_booleanValue()) ? Boolean.TRUE : Boolean.FALSE;
  }

  public Boolean ne(Number v1,Number v2) {
    // Same NULL-aware rule as the Varchar2 overload.
    if(v1 == null) v1 = Null.toNumber();
    if(v2 == null) v2 = Null.toNumber();
    return !v1.eq(v2).booleanValue() && (!v1.isNull_booleanValue() || !v2.isNull_booleanValue()) ? Boolean.TRUE : Boolean.FALSE;
  }

  public Boolean ne(Date v1,Date v2) {
    // Same NULL-aware rule as the Varchar2 overload.
    if(v1 == null) v1 = Null.toDate();
    if(v2 == null) v2 = Null.toDate();
    return !v1.eq(v2).booleanValue() && (!v1.isNull_booleanValue() || !v2.isNull_booleanValue()) ? Boolean.TRUE : Boolean.FALSE;
  }

  public Varchar2 needs_oracle_type(Varchar2 p_class_id) {
    throw new java.lang.RuntimeException("Not implemented");
  }

  /**
   * Operations that class_mgr sends to the implementation found through ServiceUtils.
   */
  public static interface Service {

    void check_user(Boolean p_change);

    Varchar2 build_interface(Varchar2 p_class_id);

    void write_changes(Varchar2 aobj_type, Varchar2 aobj_id, Varchar2 achange_type, Boolean adeleting);

    void check_changes_access(Varchar2 aobj_type, Varchar2 aobj_id, Varchar2 achange_type, Boolean acheck);

    void check_obj_access(Varchar2 aobj_type, Varchar2 aobj_class_id, Varchar2 aobj_sname, Varchar2 achange_type, Boolean acheck);
  }

}
