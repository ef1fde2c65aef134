/*
 * Defines a persisted business record with a string id that stores a name, short name, flags, a
 * kernel flag, status, package name, report and report type, plus two references to Metaclass
 * records. Each attribute lives in a plain Java field; getters wrap it in a runtime type such as
 * Varchar2, Boolean or Ref, and setters unwrap the value, checking length where there is a limit.
 * checkRefresh$ runs first in every getter and setter. The nested Row holds one record, and
 * RowTable stores the same data as one keyed table per column. Table, Row.Table and the
 * NestedTable classes copy rows between these shapes by walking keys from first to last. Ref is a
 * handle that loads the record by id on demand and passes each attribute call to it, while
 * locking, refresh and delete go through the BusinessDAO registered for "METHOD".
 */
package ru.fentetec.platform.business.orm;

import ru.fentetec.platform.business.hibernate.type.NestedTableDescriptor;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.type.IBaseInstance;
import ru.fentetec.platform.business.runtime.type.InstanceWithStringId;
import ru.fentetec.platform.business.runtime.type.NestedTableOfRefWithStringId;
import ru.fentetec.platform.business.runtime.type.RefWithStringId;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.StringLibrary;
import ru.fentetec.platform.hibernate.LockMode;

/**
 * Instance class for the METHOD table. Both constructors run initConstructor$ before anything
 * else, so ownClassId and the cache marker are set even when the object is then filled from
 * another instance.
 */
public class Method extends InstanceWithStringId
{

  /**
   * Serial version UID
   */
  private static final long serialVersionUID = 1L;

  /**
   * Set only through setFromRef$, and reset to false whenever a constructor runs initConstructor$.
   */
  private boolean fromRef;

  /**
   * Stores the given flag as it is, with no refresh check, unlike the attribute setters below.
   */
  public void setFromRef$(boolean b)
  {
    this.fromRef = b;
  }

  /**
   * Attribute fields hold plain Java values, and null means no value. The setters store null for a
   * null or null-valued argument, the getters wrap these fields again, and isEmptyComponent$
   * reports content as soon as any of them is non-null.
   */
  public java.lang.String name;
  public java.lang.String shortName;
  public java.lang.String flags;
  public java.lang.Boolean kernel;
  public java.lang.String status;
  public java.lang.String packageName;
  public java.lang.String report;
  public java.lang.String reportType;
  /**
   * classId_ holds the resolved Metaclass object and classId_$id its id string. When the id string
   * is set, getClassId_ builds the reference from it instead of the object, and preModified
   * reloads the object from it.
   */
  public ru.fentetec.platform.business.orm.Metaclass classId_;
  protected String classId_$id = null;
  /**
   * resultClass and resultClass$id follow the same two-field scheme as classId_ and classId_$id.
   * Each setter clears the id before it resolves the new value.
   */
  public ru.fentetec.platform.business.orm.Metaclass resultClass;
  protected String resultClass$id = null;

  public Method()
  {
    initConstructor$();
  }

  /**
   * Sets ownClassId to the table name and marks the instance as cached. init(stat, seq, id, cl)
   * later copies ownClassId into classId, so a new record gets this class id only once init runs.
   */
  private void initConstructor$()
  {
    this.ownClassId = ru.fentetec.platform.business.orm.Method.get$$TableName();
    this.cached$ = 1;
    this.fromRef = false;
  }

  /**
   * Copy constructor. obj.copy(this) reads each attribute through obj's getters and writes it
   * through this object's setters, so the 128-character checks and reference resolution run again
   * on the copy.
   */
  public Method(Method obj)
  {
    initConstructor$();
    obj.copy(this);
  }

  /**
   * Single source of the table name. get$$TableNames wraps it in a one-element list, and
   * RowTable.save and Ref.getClassId read element 0 of that list.
   */
  private static String get$$TableName()
  {
    return "METHOD";
  }

  static java.util.List<String> get$$TableNames()
  {
    java.util.List<String> ret = new java.util.ArrayList<String>();
    ret.add(ru.fentetec.platform.business.orm.Method.get$$TableName());
    return ret;
  }

  /**
   * Instance-level access to the same one-element list, for callers that hold an object rather
   * than the class.
   */
  public java.util.List<String> get$TableNames()
  {
    return ru.fentetec.platform.business.orm.Method.get$$TableNames();
  }

  public void isDirtyCheck$()
  {
    super.isDirtyCheck$();
  }

  public java.lang.Long getSumSN$()
  {
    return super.getSumSN$();
  }

  /**
   * Reads the row at the last ID key of the column-wise table, with seq TRUE.
   */
  public void init(ru.fentetec.platform.business.orm.Method.RowTable rt_)
  {
    init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
  }

  public void init(ru.fentetec.platform.business.orm.Method.RowTable rt_,
                   ru.fentetec.platform.core.runtime.type.Boolean seq)
  {
    init(rt_, seq, Null.toNumber());
  }

  /**
   * Fills this record from one key of a column-wise RowTable. When idx is null or null-valued, the
   * key is rt_.ID.last(). The method returns unchanged when ID has no entry at that key, so an
   * empty RowTable leaves the object as it was. Any other column without an entry at the key
   * becomes an empty value. Example: ID keys 1 to 3 and idx null give key 3.
   */
  public void init(ru.fentetec.platform.business.orm.Method.RowTable rt_,
                   ru.fentetec.platform.core.runtime.type.Boolean seq,
                   ru.fentetec.platform.core.runtime.type.Number idx)
  {
    if (seq == null || seq.isNull_booleanValue())
      seq = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
    Number i = idx;
    // When the caller passes a null-valued Number, i is that same object, so the assign below
    // writes the chosen last key back into the caller's Number.
    if (i == null) i = new Number();

    seq.booleanValue();
    if (i.isNull_booleanValue())
    {
      i.assign(rt_.ID.last());
    }

    if (! rt_.ID.exists(i).booleanValue()) return;

    // Each column is read only when it has the key, otherwise an empty value of the column's type
    // is stored, so columns of different lengths do not throw.
    this.setId(rt_.ID.exists(i).booleanValue() ? rt_.ID.get(i) : new Varchar2());
    this.setClassId(rt_.CLASS_ID.exists(i).booleanValue() ? rt_.CLASS_ID.get(i) : new Varchar2());
    this.setStateId(rt_.STATE_ID.exists(i).booleanValue() ? rt_.STATE_ID.get(i) : new Varchar2());
    this.setCollectionId(rt_.COLLECTION_ID.exists(i).booleanValue() ? rt_.COLLECTION_ID.get(i) : new Number());
    this.setName(rt_.NAME.exists(i).booleanValue() ? rt_.NAME.get(i) : new Varchar2());
    this.setShortName(rt_.SHORT_NAME.exists(i).booleanValue() ? rt_.SHORT_NAME.get(i) : new Varchar2());
    this.setFlags(rt_.FLAGS.exists(i).booleanValue() ? rt_.FLAGS.get(i) : new Varchar2());
    // KERNEL is stored as a string column. rtl.char_bool turns it into a Boolean, and the opposite
    // conversion is rtl.bool_char in Row.init(Method) and RowTable.init(Method).
    this.setKernel(rt_.KERNEL.exists(i).booleanValue() ? ru.fentetec.platform.business.runtime.core.rtl.char_bool(rt_.KERNEL.get(i)) : new ru.fentetec.platform.core.runtime.type.Boolean());
    this.setStatus(rt_.STATUS.exists(i).booleanValue() ? rt_.STATUS.get(i) : new Varchar2());
    this.setPackageName(rt_.PACKAGE_NAME.exists(i).booleanValue() ? rt_.PACKAGE_NAME.get(i) : new Varchar2());
    this.setReport(rt_.REPORT.exists(i).booleanValue() ? rt_.REPORT.get(i) : new Varchar2());
    this.setReportType(rt_.REPORT_TYPE.exists(i).booleanValue() ? rt_.REPORT_TYPE.get(i) : new Varchar2());
    // Both reference columns hold Metaclass.Ref values. They go through setClassId_(Ref) and
    // setResultClass(Ref), which try to resolve the object and keep at least its id.
    this.setClassId_(rt_.CLASS_ID_.exists(i).booleanValue() ? rt_.CLASS_ID_.get(i) : new ru.fentetec.platform.business.orm.Metaclass.Ref());
    this.setResultClass(rt_.RESULT_CLASS.exists(i).booleanValue() ? rt_.RESULT_CLASS.get(i) : new ru.fentetec.platform.business.orm.Metaclass.Ref());
  }

  /**
   * Copies one record-shaped Row with seq TRUE.
   */
  public void init(ru.fentetec.platform.business.orm.Method.Row rt_)
  {
    init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
  }

  /**
   * Takes every Row field directly, with no existence checks, because a Row built by its
   * constructor has no null fields. The class, state and collection ids of the Row are not applied
   * here, unlike the RowTable overload.
   */
  public void init(ru.fentetec.platform.business.orm.Method.Row rt_,
                   ru.fentetec.platform.core.runtime.type.Boolean seq)
  {
    if (seq == null || seq.isNull_booleanValue())
      seq = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
    if (seq.booleanValue())
    {
    }

    this.setId(rt_.ID);
    this.setName(rt_.NAME);
    this.setShortName(rt_.SHORT_NAME);
    this.setFlags(rt_.FLAGS);
    // The Row keeps KERNEL as a string, so it is converted to a Boolean before setKernel.
    this.setKernel(ru.fentetec.platform.business.runtime.core.rtl.char_bool(rt_.KERNEL));
    this.setStatus(rt_.STATUS);
    this.setPackageName(rt_.PACKAGE_NAME);
    this.setReport(rt_.REPORT);
    this.setReportType(rt_.REPORT_TYPE);
    this.setClassId_(rt_.CLASS_ID_);
    this.setResultClass(rt_.RESULT_CLASS);
  }

  /**
   * Before the base modification step, rebuilds each Metaclass object from its cached id string,
   * if one exists. A Ref setter whose lookup failed leaves only the id, so this is where the
   * object is fetched again.
   */
  public void preModified()
  {
    if (classId_$id != null)
    {
      ru.fentetec.platform.business.orm.Metaclass.Ref ref = new ru.fentetec.platform.business.orm.Metaclass.Ref(classId_$id);
      // Replaces whatever object was held with the instance loaded for the stored id.
      this.classId_ =
      ref.get$ExactInstance(ru.fentetec.platform.business.orm.Metaclass.class);
    }
    if (resultClass$id != null)
    {
      ru.fentetec.platform.business.orm.Metaclass.Ref ref = new ru.fentetec.platform.business.orm.Metaclass.Ref(resultClass$id);
      this.resultClass =
      ref.get$ExactInstance(ru.fentetec.platform.business.orm.Metaclass.class);
    }
    super.preModified();
  }

  /**
   * Before saving, wraps each current Metaclass object in a Ref, resolves it again and stores its
   * id string. After preSave the getters therefore build references from the id rather than from
   * the object.
   */
  public void preSave()
  {
    ru.fentetec.platform.business.orm.Metaclass.Ref ref = new ru.fentetec.platform.business.orm.Metaclass.Ref(this.classId_);
    this.classId_ =
    ref.get$ExactInstance(ru.fentetec.platform.business.orm.Metaclass.class);
    // Records the id of the resolved reference so the id-first branch of getClassId_ applies from
    // now on.
    this.classId_$id = ref.getId().getValue();
    ref = new ru.fentetec.platform.business.orm.Metaclass.Ref(this.resultClass);
    this.resultClass =
    ref.get$ExactInstance(ru.fentetec.platform.business.orm.Metaclass.class);
    this.resultClass$id = ref.getId().getValue();
    super.preSave();
  }

  /**
   * Returns false at the first non-null attribute. Only when all ten attributes of this class are
   * null does the superclass decide whether the component is empty.
   */
  public boolean isEmptyComponent$()
  {
    if (name != null) return false;
    if (shortName != null) return false;
    if (flags != null) return false;
    if (kernel != null) return false;
    if (status != null) return false;
    if (packageName != null) return false;
    if (report != null) return false;
    if (reportType != null) return false;
    if (classId_ != null) return false;
    if (resultClass != null) return false;

    return super.isEmptyComponent$();
  }

  public void updateMappedColumns()
  {
  }

  /**
   * Like every attribute getter here, runs checkRefresh$ before reading so a stale instance can
   * reload first. It returns a new Varchar2 on each call, so assigning into the result does not
   * change the field.
   */
  public ru.fentetec.platform.core.runtime.type.Varchar2 getName()
  {
    checkRefresh$();
    return new Varchar2(this.name);
  }

  /**
   * A null or null-valued argument clears the field. Otherwise a value longer than 128 characters
   * throws ValueErrorException and leaves the field unchanged. Example: 129 characters throws, 128
   * are stored.
   */
  public void setName(ru.fentetec.platform.core.runtime.type.Varchar2 v)
  {
    checkRefresh$();
    if (v == null || v.isNull_booleanValue())
    {
      this.name = null;
    }
    else
    {
      int maxLength = 128;
      if (!v.isNull_booleanValue() && v.getValue().length() > maxLength)
        throw new ru.fentetec.platform.core.runtime.exception.ValueErrorException("PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
      this.name = v.getValue();
    }
  }

  /**
   * Same refresh-then-wrap pattern as getName.
   */
  public ru.fentetec.platform.core.runtime.type.Varchar2 getShortName()
  {
    checkRefresh$();
    return new Varchar2(this.shortName);
  }

  /**
   * Same rules as setName: null clears, and more than 128 characters throws before anything is
   * stored.
   */
  public void setShortName(ru.fentetec.platform.core.runtime.type.Varchar2 v)
  {
    checkRefresh$();
    if (v == null || v.isNull_booleanValue())
    {
      this.shortName = null;
    }
    else
    {
      int maxLength = 128;
      if (!v.isNull_booleanValue() && v.getValue().length() > maxLength)
        throw new ru.fentetec.platform.core.runtime.exception.ValueErrorException("PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
      this.shortName = v.getValue();
    }
  }

  /**
   * Returns a new wrapper around the stored flags string.
   */
  public ru.fentetec.platform.core.runtime.type.Varchar2 getFlags()
  {
    checkRefresh$();
    return new Varchar2(this.flags);
  }

  /**
   * Same 128-character limit and null handling as the other string attributes.
   */
  public void setFlags(ru.fentetec.platform.core.runtime.type.Varchar2 v)
  {
    checkRefresh$();
    if (v == null || v.isNull_booleanValue())
    {
      this.flags = null;
    }
    else
    {
      int maxLength = 128;
      if (!v.isNull_booleanValue() && v.getValue().length() > maxLength)
        throw new ru.fentetec.platform.core.runtime.exception.ValueErrorException("PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
      this.flags = v.getValue();
    }
  }

  /**
   * Wraps the stored java.lang.Boolean, which is null when no value has been set.
   */
  public ru.fentetec.platform.core.runtime.type.Boolean isKernel()
  {
    checkRefresh$();
    return new ru.fentetec.platform.core.runtime.type.Boolean(
      this.kernel
    );
  }

  /**
   * Alias of isKernel, so both getter names read the same field and pass the same refresh check.
   */
  public ru.fentetec.platform.core.runtime.type.Boolean getKernel()
  {
    return isKernel();
  }

  /**
   * Has no length rule: a null or null-valued argument clears the field, and anything else stores
   * its Boolean value.
   */
  public void setKernel(ru.fentetec.platform.core.runtime.type.Boolean v)
  {
    checkRefresh$();
    if (v == null || v.isNull_booleanValue())
    {
      this.kernel = null;
    }
    else
    {
      this.kernel = v.getValue();
    }
  }

  /**
   * Returns a new wrapper around the stored status string.
   */
  public ru.fentetec.platform.core.runtime.type.Varchar2 getStatus()
  {
    checkRefresh$();
    return new Varchar2(this.status);
  }

  /**
   * Status takes the shared 128-character limit, and a longer value throws ValueErrorException.
   */
  public void setStatus(ru.fentetec.platform.core.runtime.type.Varchar2 v)
  {
    checkRefresh$();
    if (v == null || v.isNull_booleanValue())
    {
      this.status = null;
    }
    else
    {
      int maxLength = 128;
      if (!v.isNull_booleanValue() && v.getValue().length() > maxLength)
        throw new ru.fentetec.platform.core.runtime.exception.ValueErrorException("PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
      this.status = v.getValue();
    }
  }

  /**
   * Returns a new wrapper around the stored package name.
   */
  public ru.fentetec.platform.core.runtime.type.Varchar2 getPackageName()
  {
    checkRefresh$();
    return new Varchar2(this.packageName);
  }

  /**
   * Package name follows the same null and 128-character rules as the other string setters.
   */
  public void setPackageName(ru.fentetec.platform.core.runtime.type.Varchar2 v)
  {
    checkRefresh$();
    if (v == null || v.isNull_booleanValue())
    {
      this.packageName = null;
    }
    else
    {
      int maxLength = 128;
      if (!v.isNull_booleanValue() && v.getValue().length() > maxLength)
        throw new ru.fentetec.platform.core.runtime.exception.ValueErrorException("PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
      this.packageName = v.getValue();
    }
  }

  /**
   * Returns a new wrapper around the stored report string.
   */
  public ru.fentetec.platform.core.runtime.type.Varchar2 getReport()
  {
    checkRefresh$();
    return new Varchar2(this.report);
  }

  /**
   * Report keeps the same 128-character limit.
   */
  public void setReport(ru.fentetec.platform.core.runtime.type.Varchar2 v)
  {
    checkRefresh$();
    if (v == null || v.isNull_booleanValue())
    {
      this.report = null;
    }
    else
    {
      int maxLength = 128;
      if (!v.isNull_booleanValue() && v.getValue().length() > maxLength)
        throw new ru.fentetec.platform.core.runtime.exception.ValueErrorException("PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
      this.report = v.getValue();
    }
  }

  /**
   * Returns a new wrapper around the stored report type.
   */
  public ru.fentetec.platform.core.runtime.type.Varchar2 getReportType()
  {
    checkRefresh$();
    return new Varchar2(this.reportType);
  }

  /**
   * Report type follows the same null and 128-character rules.
   */
  public void setReportType(ru.fentetec.platform.core.runtime.type.Varchar2 v)
  {
    checkRefresh$();
    if (v == null || v.isNull_booleanValue())
    {
      this.reportType = null;
    }
    else
    {
      int maxLength = 128;
      if (!v.isNull_booleanValue() && v.getValue().length() > maxLength)
        throw new ru.fentetec.platform.core.runtime.exception.ValueErrorException("PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
      this.reportType = v.getValue();
    }
  }

  /**
   * Uses the ACTUAL archive condition. The Ref getter passes its own condition to the overload
   * instead.
   */
  public ru.fentetec.platform.business.orm.Metaclass.Ref getClassId_()
  {
    return getClassId_(ru.fentetec.platform.business.runtime.archive.ArchiveCondition.ACTUAL);
  }

  /**
   * Prefers the cached id string. Without it, builds the reference from the held object, which may
   * be null. Either way a new Ref is returned on each call.
   */
  public ru.fentetec.platform.business.orm.Metaclass.Ref getClassId_(ru.fentetec.platform.business.runtime.archive.ArchiveCondition archiveCondition)
  {
    checkRefresh$();
    if (classId_$id != null)
    {
      return new ru.fentetec.platform.business.orm.Metaclass.Ref(classId_$id, archiveCondition);
    }
    return new ru.fentetec.platform.business.orm.Metaclass.Ref(this.classId_, archiveCondition);
  }

  /**
   * Clears the cached id first. A null argument drops the object. Otherwise v's attributes are
   * copied into the held object through assign, and when no object is held v is not stored, so
   * only the id cache changes.
   */
  public void setClassId_(ru.fentetec.platform.business.orm.Metaclass v)
  {
    checkRefresh$();
    this.classId_$id = null;
    if (v == null)
      this.classId_ = null;
    else if (this.classId_ != null)
      this.classId_.assign(v);
  }

  /**
   * Resolves v to a Metaclass object. On success it keeps both the object and its id. If
   * resolution throws ApplicationErrorException, only the id is kept and the object field keeps
   * its previous value. The getters and preModified then work from the id.
   */
  public void setClassId_(ru.fentetec.platform.business.orm.Metaclass.Ref v)
  {
    checkRefresh$();
    this.classId_$id = null;
    if (v == null)
    {
      classId_ = null;
      return;
    }
    try
    {
      ru.fentetec.platform.business.orm.Metaclass obj =
      v.get$ExactInstance(ru.fentetec.platform.business.orm.Metaclass.class);
      classId_ = obj;
      classId_$id = v.getId().getValue();
    }
    catch(ru.fentetec.platform.core.runtime.exception.ApplicationErrorException err)
    {
      classId_$id = v.getId().getValue();
    }
  }

  /**
   * Uses the ACTUAL archive condition, as getClassId_ does.
   */
  public ru.fentetec.platform.business.orm.Metaclass.Ref getResultClass()
  {
    return getResultClass(ru.fentetec.platform.business.runtime.archive.ArchiveCondition.ACTUAL);
  }

  /**
   * Same id-first rule as getClassId_(archiveCondition), applied to resultClass.
   */
  public ru.fentetec.platform.business.orm.Metaclass.Ref getResultClass(ru.fentetec.platform.business.runtime.archive.ArchiveCondition archiveCondition)
  {
    checkRefresh$();
    if (resultClass$id != null)
    {
      return new ru.fentetec.platform.business.orm.Metaclass.Ref(resultClass$id, archiveCondition);
    }
    return new ru.fentetec.platform.business.orm.Metaclass.Ref(this.resultClass, archiveCondition);
  }

  /**
   * Same behaviour as setClassId_(Metaclass): copies into an existing object, or only clears the
   * id when there is none.
   */
  public void setResultClass(ru.fentetec.platform.business.orm.Metaclass v)
  {
    checkRefresh$();
    this.resultClass$id = null;
    if (v == null)
      this.resultClass = null;
    else if (this.resultClass != null)
      this.resultClass.assign(v);
  }

  /**
   * Same resolve-or-keep-id logic as setClassId_(Ref). A lookup failure leaves resultClass as it
   * was but records the id.
   */
  public void setResultClass(ru.fentetec.platform.business.orm.Metaclass.Ref v)
  {
    checkRefresh$();
    this.resultClass$id = null;
    if (v == null)
    {
      resultClass = null;
      return;
    }
    try
    {
      ru.fentetec.platform.business.orm.Metaclass obj =
      v.get$ExactInstance(ru.fentetec.platform.business.orm.Metaclass.class);
      resultClass = obj;
      resultClass$id = v.getId().getValue();
    }
    catch(ru.fentetec.platform.core.runtime.exception.ApplicationErrorException err)
    {
      resultClass$id = v.getId().getValue();
    }
  }

  /**
   * Converts a name to member form through StringLibrary.makeMemberName with fixed flags true and
   * false.
   */
  public String getJavaName(String s_)
  {
    return StringLibrary.makeMemberName(s_, true, false);
  }

  /**
   * Looks up the DAO by the table name on each call. Every lock, refresh and delete of this class
   * goes through it.
   */
  public BusinessDAO getDAO()
  {
    return ru.fentetec.platform.business.runtime.dao.DataSourceService.getClassDAO("METHOD");
  }

  /**
   * The lock overloads pass this object and their arguments straight to the DAO.
   */
  public void lock$(LockMode lockMode)
  {
      getDAO().lock(this, lockMode);
  }

  public void lock$(LockMode mode, Number nowait_)
  {
      getDAO().lock(this, mode, nowait_);
  }

  public void lock$(LockMode lockMode, boolean noWait)
  {
      getDAO().lock(this, lockMode, noWait);
  }

  public void lock$(LockMode mode, boolean synch_, Number nowait_)
  {
      getDAO().lock(this, mode, synch_, nowait_);
  }

  /**
   * Reloading is left wholly to the DAO.
   */
  public void refresh$()
  {
      getDAO().refresh(this);
  }

  public void lock$()
  {
      getDAO().lock(this);
  }

  /**
   * Does nothing for a record with a null-valued id. When this object is a structure, the stored
   * instance is loaded through a Ref on its id and that instance is deleted, not this copy.
   */
  public void delete()
  {
    if (getId().isNull_booleanValue()) return;
    Method record = this;
    if (this.isStructure$())
    {
        Ref ref =
        new Ref(getId());
      record =
      (ru.fentetec.platform.business.orm.Method)
      ref.get$ExactInstance();
    }
    getDAO().delete(record);
  }
  /**
   * Null-safe: a null argument leaves this record untouched. Otherwise obj's attributes are copied
   * into this object through obj.copy(this).
   */
  public void init(Method obj)
  {
    if (obj == null) return;
    obj.copy(this);
  }

  /**
   * Builds a fresh instance and fills it from this one.
   */
  public ru.fentetec.platform.business.orm.Method copy()
  {
    Method obj = new ru.fentetec.platform.business.orm.Method();
    return copy(obj);
  }

  /**
   * Writes through obj's setters, so the target's limits and reference resolution apply.
   * super.copy runs last and copies the base fields such as id.
   */
  public ru.fentetec.platform.business.orm.Method copy(ru.fentetec.platform.business.orm.Method obj)
  {
    obj.setName(getName());
    obj.setShortName(getShortName());
    obj.setFlags(getFlags());
    obj.setKernel(isKernel());
    obj.setStatus(getStatus());
    obj.setPackageName(getPackageName());
    obj.setReport(getReport());
    obj.setReportType(getReportType());
    obj.setClassId_(getClassId_());
    obj.setResultClass(getResultClass());
    super.copy(obj);
    return obj;
  }

  /**
   * Default comparison: seq TRUE and the base-class comparison included.
   */
  public ru.fentetec.platform.core.runtime.type.Number compareTo(ru.fentetec.platform.business.orm.Method obj)
  {
    return compareTo(obj, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, null);
  }

  public ru.fentetec.platform.core.runtime.type.Number compareTo(ru.fentetec.platform.business.orm.Method obj,
                                                            ru.fentetec.platform.core.runtime.type.Boolean seq)
  {
    return compareTo(obj, seq, null);
  }

  /**
   * An equality test that returns 0 or 1, not an ordering: 1 for a null obj or for the first
   * attribute that differs, 0 when all match. Example: equal names but different flags give 1 at
   * the flags step.
   */
  public ru.fentetec.platform.core.runtime.type.Number compareTo(ru.fentetec.platform.business.orm.Method obj,
                                                            ru.fentetec.platform.core.runtime.type.Boolean seq,
                                                            ru.fentetec.platform.core.runtime.type.Boolean comp)
  {
    Number ret = new Number(1L);
    if (obj == null) return ret;
    Boolean seq_ = new Boolean(true);
    if (seq != null) seq_.assign(seq);
    Boolean comp_ = new Boolean(true);
    // A null comp counts as true, so the base comparison runs unless comp is explicitly false.
    if (comp != null) comp_.assign(comp);

    if (getName().compareTo(obj.getName()) != 0) return ret;
    if (getShortName().compareTo(obj.getShortName()) != 0) return ret;
    if (getFlags().compareTo(obj.getFlags()) != 0) return ret;
    if (isKernel().compareTo(obj.isKernel()) != 0) return ret;
    if (getStatus().compareTo(obj.getStatus()) != 0) return ret;
    if (getPackageName().compareTo(obj.getPackageName()) != 0) return ret;
    if (getReport().compareTo(obj.getReport()) != 0) return ret;
    if (getReportType().compareTo(obj.getReportType()) != 0) return ret;
    if (getClassId_().compareTo(obj.getClassId_()) != 0) return ret;
    if (getResultClass().compareTo(obj.getResultClass()) != 0) return ret;
    // Base fields such as the id are compared only when comp_ is true, after all attributes of
    // this class have matched.
    if (comp_.booleanValue() && !super.compareTo(obj).eq(0).booleanValue()) return ret;
    return new Number(0L);
  }

  /**
   * Assigns with clear_ true.
   */
  public void assign(ru.fentetec.platform.business.orm.Method obj)
  {
    assign(obj, true);
  }

  /**
   * A null source becomes a fresh Method, so assigning null clears every attribute. With clear_
   * set, the structure flag is turned on for the attribute transfer if it was off, and the finally
   * block turns it off again only when this method turned it on.
   */
  public void assign(ru.fentetec.platform.business.orm.Method obj, boolean clear_)
  {
    if (obj == null) obj = new Method();
    setName(obj.getName());
    setShortName(obj.getShortName());
    setFlags(obj.getFlags());
    setKernel(obj.isKernel());
    setStatus(obj.getStatus());
    setPackageName(obj.getPackageName());
    setReport(obj.getReport());
    setReportType(obj.getReportType());
    setClassId_(obj.getClassId_());
    setResultClass(obj.getResultClass());
    super.assign(obj, clear_);
    if (clear_)
    {
      boolean chg = false;
      try
      {
        if (!isStructure$())
        {
          chg = true;
          setStructure$(true);
        }
        if (chg)
        {
          writeAttrs$(new Boolean(false));
        }
        else if (!obj.isStructure$())
        {
          readAttrs$(new Boolean(false));
        }
      }
      finally
      {
        // Runs even when writeAttrs$ or readAttrs$ throws, so the structure flag is never left set
        // by this method.
        if (chg) setStructure$(false);
      }
    }
  }

  /**
   * Loads the referenced instance and copies it in. If the load yields null, the null branch of
   * assign clears every attribute.
   */
  public void assign(ru.fentetec.platform.business.orm.Method.Ref ref)
  {
    assign(ref.get$ExactInstance(ru.fentetec.platform.business.orm.Method.class));
  }

  /**
   * Archiving is not available for this class. This full overload and every overload that leads to
   * it end in arch_error.
   */
  public static void log_vals$(ru.fentetec.platform.business.orm.Method.Ref ref,
                               ru.fentetec.platform.core.runtime.type.Varchar2 user_name,
                               ru.fentetec.platform.core.runtime.type.Varchar2 comment,
                               ru.fentetec.platform.core.runtime.type.Varchar2 colname,
                               ru.fentetec.platform.core.runtime.type.Date date,
                               ru.fentetec.platform.core.runtime.type.Varchar2 user_name_)
  {
    arch_error();
  }

  /**
   * Fills in an empty second user name and passes the call on.
   */
  public static void log_vals$(ru.fentetec.platform.business.orm.Method.Ref ref,
                               ru.fentetec.platform.core.runtime.type.Varchar2 user_name,
                               ru.fentetec.platform.core.runtime.type.Varchar2 comment,
                               ru.fentetec.platform.core.runtime.type.Varchar2 colname,
                               ru.fentetec.platform.core.runtime.type.Date date)
  {
    log_vals$(ref, user_name, comment, colname, date, new Varchar2());
  }

  /**
   * Fills in a new Date and an empty second user name.
   */
  public static void log_vals$(ru.fentetec.platform.business.orm.Method.Ref ref,
                               ru.fentetec.platform.core.runtime.type.Varchar2 user_name,
                               ru.fentetec.platform.core.runtime.type.Varchar2 comment,
                               ru.fentetec.platform.core.runtime.type.Varchar2 colname)
  {
    log_vals$(ref, user_name, comment, colname, new Date(), new Varchar2());
  }

  /**
   * The record-based overload also goes straight to arch_error.
   */
  public static void log_vals$(constant.archive_rec_t rec)
  {
    arch_error();
  }

  /**
   * Deleting archived values is also routed to arch_error.
   */
  public static void del_vals$(ru.fentetec.platform.business.orm.Method.Ref ref,
                               ru.fentetec.platform.core.runtime.type.Varchar2 user_name,
                               ru.fentetec.platform.core.runtime.type.Date date_from,
                               ru.fentetec.platform.core.runtime.type.Date date_to)
  {
    arch_error();
  }

  public static void del_vals$(ru.fentetec.platform.business.orm.Method.Ref ref,
                               ru.fentetec.platform.core.runtime.type.Varchar2 user_name,
                               ru.fentetec.platform.core.runtime.type.Date date_from)
  {
    arch_error();
  }

  /**
   * Shorter overloads supply new Date values and, with no user given, an empty user name.
   */
  public static void del_vals$(ru.fentetec.platform.business.orm.Method.Ref ref,
                               ru.fentetec.platform.core.runtime.type.Varchar2 user_name)
  {
    del_vals$(ref, user_name, new Date(), new Date());
  }

  public static void del_vals$(ru.fentetec.platform.business.orm.Method.Ref ref)
  {
    del_vals$(ref, new Varchar2(), new Date(), new Date());
  }

  /**
   * Calls arch_error. The null return is reached only if the error call returns instead of
   * raising.
   */
  public static ru.fentetec.platform.core.runtime.type.Number get$vals(ru.fentetec.platform.business.orm.Method.Ref ref,
                                                                  ru.fentetec.platform.core.runtime.type.Varchar2 user_name,
                                                                  constant.archive_rec_tbl_t tbl,
                                                                  ru.fentetec.platform.core.runtime.type.Date date_from,
                                                                  ru.fentetec.platform.core.runtime.type.Date date_to)
  {
    arch_error();
    return null;
  }

  /**
   * Fills in a new Date for date_to.
   */
  public static ru.fentetec.platform.core.runtime.type.Number get$vals(ru.fentetec.platform.business.orm.Method.Ref ref,
                                                                  ru.fentetec.platform.core.runtime.type.Varchar2 user_name,
                                                                  constant.archive_rec_tbl_t tbl,
                                                                  ru.fentetec.platform.core.runtime.type.Date date_from)
  {
    return get$vals(ref, user_name, tbl, date_from, new Date());
  }

  public static ru.fentetec.platform.core.runtime.type.Number get$vals(ru.fentetec.platform.business.orm.Method.Ref ref,
                                                                  ru.fentetec.platform.core.runtime.type.Varchar2 user_name,
                                                                  constant.archive_rec_tbl_t tbl)
  {
    return get$vals(ref, user_name, tbl, new Date(), new Date());
  }

  /**
   * Like get$vals, raises through arch_error, and null is returned only if that call comes back.
   */
  public static constant.archive_rec_t get$arch(ru.fentetec.platform.business.orm.Method.Ref ref,
                                                ru.fentetec.platform.core.runtime.type.Varchar2 col,
                                                ru.fentetec.platform.core.runtime.type.Date date_)
  {
    arch_error();
    return null;
  }

  public static ru.fentetec.platform.core.runtime.type.Varchar2 get_arch$(ru.fentetec.platform.business.orm.Method.Ref ref,
                                                                     ru.fentetec.platform.core.runtime.type.Varchar2 col,
                                                                     ru.fentetec.platform.core.runtime.type.Date date_,
                                                                     ru.fentetec.platform.core.runtime.type.Varchar2 field)
  {
    arch_error();
    return null;
  }

  /**
   * Passes a null field name to the four-argument form.
   */
  public static ru.fentetec.platform.core.runtime.type.Varchar2 get_arch$(ru.fentetec.platform.business.orm.Method.Ref ref,
                                                                     ru.fentetec.platform.core.runtime.type.Varchar2 col,
                                                                     ru.fentetec.platform.core.runtime.type.Date date_)
  {
    return get_arch$(ref, col, date_, null);
  }

  /**
   * Reports error -20999 with the codes CLS and NO_ARCHIVING and the table name through the
   * message package.
   */
  private static void arch_error()
  {
    Packages.message().err(-20999, "CLS", "NO_ARCHIVING", "METHOD");
  }

  /**
   * Passes the reference to rtl.write2log only when its class id is not METHOD, so references to
   * this class itself are never logged here.
   */
  public static void write2log(RefWithStringId ref_)
  {
    if (ref_.getClassId().ne("METHOD").booleanValue())
    {
      rtl.write2log(ref_);
    }
  }

  /**
   * Default initialisation: stat TRUE, seq FALSE, no id and no class.
   */
  public void init()
  {
    init(new ru.fentetec.platform.core.runtime.type.Boolean(true));
  }

  public void init(ru.fentetec.platform.core.runtime.type.Boolean stat)
  {
    init(stat, new ru.fentetec.platform.core.runtime.type.Boolean(false));
  }

  public void init(ru.fentetec.platform.core.runtime.type.Boolean stat,
                   ru.fentetec.platform.core.runtime.type.Boolean seq)
  {
    init(stat, seq, null, null);
  }

  /**
   * Null stat or seq counts as false for setAllowStaticAttrs$, and null id and cl are replaced
   * with empty values. classId is reset from ownClassId before the refresh check. super.init
   * receives the original stat and seq objects, which may be null, with the replaced id and cl.
   */
  public void init(ru.fentetec.platform.core.runtime.type.Boolean stat,
                   ru.fentetec.platform.core.runtime.type.Boolean seq,
                   ru.fentetec.platform.core.runtime.type.Number id,
                   ru.fentetec.platform.core.runtime.type.Varchar2 cl)
  {
      boolean sequence = seq != null && seq.booleanValue();
      boolean stat_ = stat != null && stat.booleanValue();
      if (cl == null) cl = new Varchar2("");
      if (id == null) id = new Number();
      this.setAllowStaticAttrs$(stat_);
      this.classId = this.ownClassId;
      this.checkRefresh$();
      super.init(stat, seq, id, cl);
  }

  /**
   * One record in plain field form. The constructor gives every column an empty value, so init and
   * assign can call assign on any field without null checks. KERNEL stays a string here.
   */
  public static class Row implements java.io.Serializable, ru.fentetec.platform.core.runtime.type.Clonable<ru.fentetec.platform.business.orm.Method.Row>
  {
    /**
     * Serial version UID
     */
    private static final long serialVersionUID = 1L;
    /**
     * Column fields are named after the table columns. CLASS_ID_ and RESULT_CLASS hold Metaclass
     * references.
     */
    public ru.fentetec.platform.core.runtime.type.Varchar2 ID;
    public ru.fentetec.platform.core.runtime.type.Varchar2 CLASS_ID;
    public ru.fentetec.platform.core.runtime.type.Varchar2 STATE_ID;
    public ru.fentetec.platform.core.runtime.type.Number COLLECTION_ID;
    public ru.fentetec.platform.core.runtime.type.Varchar2 NAME;
    public ru.fentetec.platform.core.runtime.type.Varchar2 SHORT_NAME;
    public ru.fentetec.platform.core.runtime.type.Varchar2 FLAGS;
    public ru.fentetec.platform.core.runtime.type.Varchar2 KERNEL;
    public ru.fentetec.platform.core.runtime.type.Varchar2 STATUS;
    public ru.fentetec.platform.core.runtime.type.Varchar2 PACKAGE_NAME;
    public ru.fentetec.platform.core.runtime.type.Varchar2 REPORT;
    public ru.fentetec.platform.core.runtime.type.Varchar2 REPORT_TYPE;
    public ru.fentetec.platform.business.orm.Metaclass.Ref CLASS_ID_;
    public ru.fentetec.platform.business.orm.Metaclass.Ref RESULT_CLASS;

    /**
     * Creates every column as an empty value. The init overloads below depend on this, since they
     * assign into the existing objects instead of replacing them.
     */
    public Row()
    {
      ID = new ru.fentetec.platform.core.runtime.type.Varchar2();
      CLASS_ID = new ru.fentetec.platform.core.runtime.type.Varchar2();
      STATE_ID = new ru.fentetec.platform.core.runtime.type.Varchar2();
      COLLECTION_ID = new ru.fentetec.platform.core.runtime.type.Number();
      NAME = new ru.fentetec.platform.core.runtime.type.Varchar2();
      SHORT_NAME = new ru.fentetec.platform.core.runtime.type.Varchar2();
      FLAGS = new ru.fentetec.platform.core.runtime.type.Varchar2();
      KERNEL = new ru.fentetec.platform.core.runtime.type.Varchar2();
      STATUS = new ru.fentetec.platform.core.runtime.type.Varchar2();
      PACKAGE_NAME = new ru.fentetec.platform.core.runtime.type.Varchar2();
      REPORT = new ru.fentetec.platform.core.runtime.type.Varchar2();
      REPORT_TYPE = new ru.fentetec.platform.core.runtime.type.Varchar2();
      CLASS_ID_ = new ru.fentetec.platform.business.orm.Metaclass.Ref();
      RESULT_CLASS = new ru.fentetec.platform.business.orm.Metaclass.Ref();
    }

    /**
     * Rows keyed by Number. createValue supplies the empty Row that get(key, true) inserts for a
     * missing key.
     */
    public static final class Table extends ru.fentetec.platform.core.runtime.type.IndexByTable<ru.fentetec.platform.core.runtime.type.Number, ru.fentetec.platform.business.orm.Method.Row>
    {
      /**
       * Serial version UID
       */
      private static final long serialVersionUID = 1L;

      /**
       * Traits with a null-valued Number key and the Row element class.
       */
      public Table()
      {
        super(new IndexByTable.TableTraits<Number, Row>(Null.toNumber(), Row.class));
      }

      protected ru.fentetec.platform.business.orm.Method.Row createValue()
      {
        return new ru.fentetec.platform.business.orm.Method.Row();
      }

      /**
       * Builds an empty table and copies obj into it through assign.
       */
      public Table(Table obj)
      {
        this();
        assign(obj);
      }

      /**
       * Returns a new table filled from this one through the copy constructor.
       */
      public Table copy()
      {
        return new Table(this);
      }

      /**
       * Appends the whole column-wise table after the last key, with seq TRUE.
       */
      public void init(RowTable rt_)
      {
        init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
      }

      public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq)
      {
        init(rt_, seq, Null.toNumber(), Null.toNumber(), Null.toNumber());
      }

      public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq,
                       ru.fentetec.platform.core.runtime.type.Number from_)
      {
        init(rt_, seq, from_, Null.toNumber(), Null.toNumber());
      }

      public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq,
                       ru.fentetec.platform.core.runtime.type.Number from_,
                       ru.fentetec.platform.core.runtime.type.Number to_)
      {
        init(rt_, seq, from_, to_, Null.toNumber());
      }

      /**
       * Appends rows from a column-wise table. The target key starts one past this table's last
       * key, or 1 when the table is empty. The source range defaults to rt_.ID first to last, and
       * the method returns if either end is missing. Every key in the range makes a target row,
       * even a gap, because Row.init then leaves the new row empty. Example: own keys 1 to 2 and
       * source keys 5 to 7 give rows 3, 4 and 5.
       */
      public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq,
                       ru.fentetec.platform.core.runtime.type.Number from_,
                       ru.fentetec.platform.core.runtime.type.Number to_,
                       ru.fentetec.platform.core.runtime.type.Number idx)
      {
        Number i = idx;
        if (i == null) i = new Number();
        Number from = from_;
        if (from == null) from = new Number();
        Number to = to_;
        if (to == null) to = new Number();

        if (i.isNull_booleanValue())
        {
          // On an empty table last() is null-valued, so the sum stays null-valued and the next
          // check sets the key to 1.
          i.assign(last().add(1L));
        }
        if (i.isNull_booleanValue())
        {
          i.assign(Number.ONE());
        }

        if (from.isNull_booleanValue())
        {
          from.assign(rt_.ID.first());
        }
        if (to.isNull_booleanValue())
        {
          to.assign(rt_.ID.last());
        }
        if (! rt_.ID.exists(from).booleanValue()) return;
        if (! rt_.ID.exists(to).booleanValue()) return;
        // The loop runs over every numeric key from from to to, with no skipping, and the target
        // key advances once per source key.
        for (long i_ = from.getLongValue(); i_ <= to.getLongValue(); i_++)
        {
          Row rec = get(i, true);
          rec.init(rt_, seq, new Number(i_));
          i.assign(i.add(1L));
        }
      }

      /**
       * Appends every Method in the keyed instance table, with seq TRUE.
       */
      public void init(ru.fentetec.platform.business.orm.Method.Table rt_)
      {
        init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
      }

      public void init(ru.fentetec.platform.business.orm.Method.Table rt_,
                       ru.fentetec.platform.core.runtime.type.Boolean seq)
      {
        init(rt_, seq, Null.toNumber(), Null.toNumber(), Null.toNumber());
      }

      public void init(ru.fentetec.platform.business.orm.Method.Table rt_,
                       ru.fentetec.platform.core.runtime.type.Boolean seq,
                       ru.fentetec.platform.core.runtime.type.Number from_)
      {
        init(rt_, seq, from_, Null.toNumber(), Null.toNumber());
      }

      public void init(ru.fentetec.platform.business.orm.Method.Table rt_,
                       ru.fentetec.platform.core.runtime.type.Boolean seq,
                       ru.fentetec.platform.core.runtime.type.Number from_,
                       ru.fentetec.platform.core.runtime.type.Number to_)
      {
        init(rt_, seq, from_, to_, Null.toNumber());
      }

      /**
       * Same appending rules as the RowTable overload, but the source is a keyed table of Method
       * objects and each row is built through Row.init(Method, seq). The source bounds come from
       * rt_.first() and rt_.last().
       */
      public void init(ru.fentetec.platform.business.orm.Method.Table rt_,
                       ru.fentetec.platform.core.runtime.type.Boolean seq,
                       ru.fentetec.platform.core.runtime.type.Number from_,
                       ru.fentetec.platform.core.runtime.type.Number to_,
                       ru.fentetec.platform.core.runtime.type.Number idx)
      {
        Number i = idx;
        if (i == null) i = new Number();
        Number from = from_;
        if (from == null) from = new Number();
        Number to = to_;
        if (to == null) to = new Number();

        if (i.isNull_booleanValue())
        {
          i.assign(last().add(1L));
        }
        if (i.isNull_booleanValue())
        {
          i.assign(Number.ONE());
        }

        if (from.isNull_booleanValue())
        {
          from.assign(rt_.first());
        }
        if (to.isNull_booleanValue())
        {
          to.assign(rt_.last());
        }
        if (! rt_.exists(from).booleanValue()) return;
        if (! rt_.exists(to).booleanValue()) return;
        for (long i_ = from.getLongValue(); i_ <= to.getLongValue(); i_++)
        {
          // The source entry is fetched with get(key, true), so keys inside the range are read
          // even when the source has a gap there.
          Method rec =
          rt_.get(new Number(i_), true);
          Row rec_ = get(i, true);
          rec_.init(rec, seq);
          i.assign(i.add(1L));
        }
      }
    }

    /**
     * Ordered collection of Rows. Each init overload below first resets the content to an empty
     * array, then calls extend() before filling each position, so it replaces the content instead
     * of appending.
     */
    public static final class NestedTable extends ru.fentetec.platform.core.runtime.type.Table<ru.fentetec.platform.business.orm.Method.Row>
    {
      /**
       * Serial version UID
       */
      private static final long serialVersionUID = 1L;

      /**
       * The base class is given an empty Row to start from.
       */
      public NestedTable()
      {
        super(new Method.Row());
      }

      /**
       * Builds an empty collection and copies obj into it.
       */
      public NestedTable(NestedTable obj)
      {
        this();
        assign(obj);
      }

    /**
     * Loads every row of a column-wise table, with seq TRUE.
     */
    public void init(RowTable rt_)
    {
      init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
    }

    public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq)
    {
      init(rt_, seq, Null.toNumber(), Null.toNumber(), Null.toNumber());
    }

    public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq,
                     ru.fentetec.platform.core.runtime.type.Number from_)
    {
      init(rt_, seq, from_, Null.toNumber(), Null.toNumber());
    }

    public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq,
                     ru.fentetec.platform.core.runtime.type.Number from_,
                     ru.fentetec.platform.core.runtime.type.Number to_)
    {
      init(rt_, seq, from_, to_, Null.toNumber());
    }

    /**
     * After the reset, numbering starts at last()+1, which on the cleared collection falls back to
     * 1. Source bounds default to rt_.ID first and last, and a missing end key returns with the
     * collection left empty.
     */
    public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq,
                     ru.fentetec.platform.core.runtime.type.Number from_,
                     ru.fentetec.platform.core.runtime.type.Number to_,
                     ru.fentetec.platform.core.runtime.type.Number idx)
    {
      super.init(new Method.Row[0]);
      Number i = idx;
      if (i == null) i = new Number();
      Number from = from_;
      if (from == null) from = new Number();
      Number to = to_;
      if (to == null) to = new Number();

      if (i.isNull_booleanValue())
      {
        i.assign(last().add(1L));
      }
      if (i.isNull_booleanValue())
      {
        i.assign(Number.ONE());
      }

      if (from.isNull_booleanValue())
      {
        from.assign(rt_.ID.first());
      }
      if (to.isNull_booleanValue())
      {
        to.assign(rt_.ID.last());
      }
      if (! rt_.ID.exists(from).booleanValue()) return;
      if (! rt_.ID.exists(to).booleanValue()) return;
      for (long i_ = from.getLongValue(); i_ <= to.getLongValue(); i_++)
      {
        // Grows the collection by one slot before the row at key i is fetched and filled.
        extend();
        Row rec = get(i, true);
        rec.init(rt_, seq, new Number(i_));
        i.assign(i.add(1L));
      }
    }

    /**
     * Loads every Method of a keyed table, with seq TRUE.
     */
    public void init(ru.fentetec.platform.business.orm.Method.Table rt_)
    {
      init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
    }

    public void init(ru.fentetec.platform.business.orm.Method.Table rt_,
                     ru.fentetec.platform.core.runtime.type.Boolean seq)
    {
      init(rt_, seq, Null.toNumber(), Null.toNumber(), Null.toNumber());
    }

    public void init(ru.fentetec.platform.business.orm.Method.Table rt_,
                     ru.fentetec.platform.core.runtime.type.Boolean seq,
                     ru.fentetec.platform.core.runtime.type.Number from_)
    {
      init(rt_, seq, from_, Null.toNumber(), Null.toNumber());
    }

    public void init(ru.fentetec.platform.business.orm.Method.Table rt_,
                     ru.fentetec.platform.core.runtime.type.Boolean seq,
                     ru.fentetec.platform.core.runtime.type.Number from_,
                     ru.fentetec.platform.core.runtime.type.Number to_)
    {
      init(rt_, seq, from_, to_, Null.toNumber());
    }

    /**
     * Same reset-then-fill scheme as the RowTable overload, but each row comes from a Method
     * through Row.init(Method, seq).
     */
    public void init(ru.fentetec.platform.business.orm.Method.Table rt_,
                     ru.fentetec.platform.core.runtime.type.Boolean seq,
                     ru.fentetec.platform.core.runtime.type.Number from_,
                     ru.fentetec.platform.core.runtime.type.Number to_,
                     ru.fentetec.platform.core.runtime.type.Number idx)
    {
      super.init(new Method.Row[0]);
      Number i = idx;
      if (i == null) i = new Number();
      Number from = from_;
      if (from == null) from = new Number();
      Number to = to_;
      if (to == null) to = new Number();

      if (i.isNull_booleanValue())
      {
        i.assign(last().add(1L));
      }
      if (i.isNull_booleanValue())
      {
        i.assign(Number.ONE());
      }

      if (from.isNull_booleanValue())
      {
        from.assign(rt_.first());
      }
      if (to.isNull_booleanValue())
      {
        to.assign(rt_.last());
      }
      if (! rt_.exists(from).booleanValue()) return;
      if (! rt_.exists(to).booleanValue()) return;
      for (long i_ = from.getLongValue(); i_ <= to.getLongValue(); i_++)
      {
        Method rec =
        rt_.get(new Number(i_), true);
        // The slot is added only after the source Method has been fetched.
        extend();
        Row rec_ = get(i, true);
        rec_.init(rec, seq);
        i.assign(i.add(1L));
      }
    }
    }

    /**
     * Reads the row at the last ID key, with seq TRUE.
     */
    public void init(RowTable rt_)
    {
      init(rt_, Boolean.TRUE, Null.toNumber());
    }

    public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq)
    {
      init(rt_, seq, Null.toNumber());
    }

    /**
     * Copies the fields found at key i of a column-wise table into this Row. The key defaults to
     * rt_.ID.last(), and when ID lacks the key the Row is left unchanged. Example: ID keys 2 and 4
     * and idx null read key 4.
     */
    public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq,
                     ru.fentetec.platform.core.runtime.type.Number idx)
    {
      if (seq == null || seq.isNull_booleanValue())
        seq = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
      Number i = idx;
      if (i == null) i = new Number();
      seq.booleanValue();
      if (i.isNull_booleanValue())
      {
        i.assign(rt_.ID.last());
      }
      if (! rt_.ID.exists(i).booleanValue()) return;

      // ID is read without a fallback because the early return has already shown it has this key.
      this.ID.assign(rt_.ID.get(i));
      this.CLASS_ID.assign(rt_.CLASS_ID.exists(i).booleanValue() ? rt_.CLASS_ID.get(i) : new Varchar2());
      this.STATE_ID.assign(rt_.STATE_ID.exists(i).booleanValue() ? rt_.STATE_ID.get(i) : new Varchar2());
      this.COLLECTION_ID.assign(rt_.COLLECTION_ID.exists(i).booleanValue() ? rt_.COLLECTION_ID.get(i) : new Number());
      this.NAME.assign(rt_.NAME.exists(i).booleanValue() ? rt_.NAME.get(i) : new Varchar2());
      this.SHORT_NAME.assign(rt_.SHORT_NAME.exists(i).booleanValue() ? rt_.SHORT_NAME.get(i) : new Varchar2());
      this.FLAGS.assign(rt_.FLAGS.exists(i).booleanValue() ? rt_.FLAGS.get(i) : new Varchar2());
      // KERNEL is copied as its stored string when present.
      this.KERNEL.assign(rt_.KERNEL.exists(i).booleanValue() ? (Object) rt_.KERNEL.get(i) : (Object) new Boolean());
      this.STATUS.assign(rt_.STATUS.exists(i).booleanValue() ? rt_.STATUS.get(i) : new Varchar2());
      this.PACKAGE_NAME.assign(rt_.PACKAGE_NAME.exists(i).booleanValue() ? rt_.PACKAGE_NAME.get(i) : new Varchar2());
      this.REPORT.assign(rt_.REPORT.exists(i).booleanValue() ? rt_.REPORT.get(i) : new Varchar2());
      this.REPORT_TYPE.assign(rt_.REPORT_TYPE.exists(i).booleanValue() ? rt_.REPORT_TYPE.get(i) : new Varchar2());
      this.CLASS_ID_.assign(rt_.CLASS_ID_.exists(i).booleanValue() ? rt_.CLASS_ID_.get(i) : new ru.fentetec.platform.business.orm.Metaclass.Ref());
      this.RESULT_CLASS.assign(rt_.RESULT_CLASS.exists(i).booleanValue() ? rt_.RESULT_CLASS.get(i) : new ru.fentetec.platform.business.orm.Metaclass.Ref());
    }

    /**
     * Copies a Method with seq TRUE.
     */
    public void init(Method rec)
    {
      init(rec, Boolean.TRUE);
    }

    /**
     * Copies a Method's attributes into this Row. KERNEL is turned back into a string with
     * rtl.bool_char. Class, state and collection ids are not written, so those fields keep their
     * previous values.
     */
    public void init(Method rec,
                     ru.fentetec.platform.core.runtime.type.Boolean seq)
    {
      if (seq == null || seq.isNull_booleanValue())
        seq = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
      if (seq.booleanValue())
      {
      }

      this.ID.assign(rec.getId());
      this.NAME.assign(rec.getName());
      this.SHORT_NAME.assign(rec.getShortName());
      this.FLAGS.assign(rec.getFlags());
      this.KERNEL.assign(ru.fentetec.platform.business.runtime.core.rtl.bool_char(rec.isKernel()));
      this.STATUS.assign(rec.getStatus());
      this.PACKAGE_NAME.assign(rec.getPackageName());
      this.REPORT.assign(rec.getReport());
      this.REPORT_TYPE.assign(rec.getReportType());
      this.CLASS_ID_.assign(rec.getClassId_());
      this.RESULT_CLASS.assign(rec.getResultClass());
    }

    /**
     * Copies all fourteen fields, including class, state and collection ids. assign keeps this
     * Row's own field objects, so other holders of them see the new values.
     */
    public void init(ru.fentetec.platform.business.orm.Method.Row rt_,
                     ru.fentetec.platform.core.runtime.type.Boolean seq)
    {
      if (seq == null || seq.isNull_booleanValue())
        seq = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
      if (seq.booleanValue())
      {
      }

      this.ID.assign(rt_.ID);
      this.CLASS_ID.assign(rt_.CLASS_ID);
      this.STATE_ID.assign(rt_.STATE_ID);
      this.COLLECTION_ID.assign(rt_.COLLECTION_ID);
      this.NAME.assign(rt_.NAME);
      this.SHORT_NAME.assign(rt_.SHORT_NAME);
      this.FLAGS.assign(rt_.FLAGS);
      this.KERNEL.assign(rt_.KERNEL);
      this.STATUS.assign(rt_.STATUS);
      this.PACKAGE_NAME.assign(rt_.PACKAGE_NAME);
      this.REPORT.assign(rt_.REPORT);
      this.REPORT_TYPE.assign(rt_.REPORT_TYPE);
      this.CLASS_ID_.assign(rt_.CLASS_ID_);
      this.RESULT_CLASS.assign(rt_.RESULT_CLASS);
    }

    /**
     * Same as init with seq TRUE.
     */
    public void assign(ru.fentetec.platform.business.orm.Method.Row rt_)
    {
      init(rt_, Boolean.TRUE);
    }

    /**
     * Copies into a fresh Row, so no field object is shared with this one.
     */
    public Row copy()
    {
      Row obj = new Row();
      obj.assign(this);
      return obj;
    }

    /**
     * Compares ID, the attribute columns and both references through their equals. CLASS_ID,
     * STATE_ID and COLLECTION_ID are not compared, so rows that differ only there are equal.
     */
    public boolean equals(Object obj)
    {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      Row other = (Row) obj;
        if (!this.ID.equals(other.ID))
          return false;
        if (!this.NAME.equals(other.NAME))
          return false;
        if (!this.SHORT_NAME.equals(other.SHORT_NAME))
          return false;
        if (!this.FLAGS.equals(other.FLAGS))
          return false;
        if (!this.KERNEL.equals(other.KERNEL))
          return false;
        if (!this.STATUS.equals(other.STATUS))
          return false;
        if (!this.PACKAGE_NAME.equals(other.PACKAGE_NAME))
          return false;
        if (!this.REPORT.equals(other.REPORT))
          return false;
        if (!this.REPORT_TYPE.equals(other.REPORT_TYPE))
          return false;
        if (!this.CLASS_ID_.equals(other.CLASS_ID_))
          return false;
        if (!this.RESULT_CLASS.equals(other.RESULT_CLASS))
          return false;
      return true;
    }
  }

  /**
   * Stores records column by column: each column is a keyed table, and one row is the set of
   * entries under the same key. The init methods treat a key as a row only when the ID column has
   * it.
   */
  public static class RowTable implements java.io.Serializable, ru.fentetec.platform.core.runtime.type.Clonable<ru.fentetec.platform.business.orm.Method.RowTable>
  {
    /**
     * Serial version UID
     */
    private static final long serialVersionUID = 1L;
    public ru.fentetec.platform.business.runtime.core.constant.StringTable ID;
    public ru.fentetec.platform.business.runtime.core.constant.StringTable CLASS_ID;
    public ru.fentetec.platform.business.runtime.core.constant.StringTable STATE_ID;
    public ru.fentetec.platform.business.runtime.core.constant.NumberTable COLLECTION_ID;
    public ru.fentetec.platform.business.runtime.core.constant.StringTable NAME;
    public ru.fentetec.platform.business.runtime.core.constant.StringTable SHORT_NAME;
    public ru.fentetec.platform.business.runtime.core.constant.StringTable FLAGS;
    public ru.fentetec.platform.business.runtime.core.constant.StringTable KERNEL;
    public ru.fentetec.platform.business.runtime.core.constant.StringTable STATUS;
    public ru.fentetec.platform.business.runtime.core.constant.StringTable PACKAGE_NAME;
    public ru.fentetec.platform.business.runtime.core.constant.StringTable REPORT;
    public ru.fentetec.platform.business.runtime.core.constant.StringTable REPORT_TYPE;
    public ru.fentetec.platform.business.orm.Metaclass.Ref.Table CLASS_ID_;
    public ru.fentetec.platform.business.orm.Metaclass.Ref.Table RESULT_CLASS;

    /** table constructor */
    public RowTable()
    {
      // clear() creates every column, so a new RowTable never has null columns.
      clear();
    }

    /** table constructor */
    public RowTable(RowTable obj)
    {
      // Builds empty columns and then copies obj's columns into them.
      this();
      assign(obj);
    }

    /**
     * Writes one Row at the last ID key, with seq TRUE.
     */
    public void init(ru.fentetec.platform.business.orm.Method.Row rec)
    {
      init(rec, Boolean.TRUE, Null.toNumber());
    }

    public void init(ru.fentetec.platform.business.orm.Method.Row rec, ru.fentetec.platform.core.runtime.type.Boolean seq)
    {
      init(rec, seq, Null.toNumber());
    }

    /**
     * Writes one Row into key i of every column. With no idx the key is ID.last(), so the last row
     * is overwritten rather than a new one appended, and an empty table uses key 0. Example: ID
     * keys 1 to 3 give key 3, which is replaced.
     */
    public void init(ru.fentetec.platform.business.orm.Method.Row rec, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number idx)
    {
      if (seq == null || seq.isNull_booleanValue())
        seq = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
      Number i = idx;
      if (i == null) i = new Number();
      seq.booleanValue();
      if (i.isNull_booleanValue())
      {
        i.assign(ID.last());
      }
      if (i.isNull_booleanValue())
      {
        i.assign(Number.ZERO());
      }
        // get(i, true) creates a missing entry in each column before assigning into it, so all
        // fourteen columns end up with key i.
        ID.get(i, true).assign(rec.ID);
        CLASS_ID.get(i, true).assign(rec.CLASS_ID);
        STATE_ID.get(i, true).assign(rec.STATE_ID);
        COLLECTION_ID.get(i, true).assign(rec.COLLECTION_ID);
        NAME.get(i, true).assign(rec.NAME);
        SHORT_NAME.get(i, true).assign(rec.SHORT_NAME);
        FLAGS.get(i, true).assign(rec.FLAGS);
        KERNEL.get(i, true).assign(rec.KERNEL);
        STATUS.get(i, true).assign(rec.STATUS);
        PACKAGE_NAME.get(i, true).assign(rec.PACKAGE_NAME);
        REPORT.get(i, true).assign(rec.REPORT);
        REPORT_TYPE.get(i, true).assign(rec.REPORT_TYPE);
        CLASS_ID_.get(i, true).assign(rec.CLASS_ID_);
        RESULT_CLASS.get(i, true).assign(rec.RESULT_CLASS);
    }

    /**
     * Writes one Method at the last ID key, with seq TRUE.
     */
    public void init(ru.fentetec.platform.business.orm.Method rec)
    {
      init(rec, Boolean.TRUE, Null.toNumber());
    }

    public void init(ru.fentetec.platform.business.orm.Method rec, Boolean seq)
    {
      init(rec, seq, Null.toNumber());
    }

    /**
     * Same keying as the Row overload. Attributes come from the Method's getters, and KERNEL goes
     * through rtl.bool_char. CLASS_ID, STATE_ID and COLLECTION_ID are not written, so those
     * columns may lack the key.
     */
    public void init(ru.fentetec.platform.business.orm.Method rec, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number idx)
    {
      if (seq == null || seq.isNull_booleanValue())
        seq = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
      Number i = idx;
      if (i == null) i = new Number();
      seq.booleanValue();
      if (i.isNull_booleanValue())
      {
        i.assign(ID.last());
      }
      if (i.isNull_booleanValue())
      {
        i.assign(Number.ZERO());
      }
        // Columns are filled in the same order as in the Row overload, so key i exists in ID
        // before the other columns get it.
        ID.get(i, true).assign(rec.getId());
        NAME.get(i, true).assign(rec.getName());
        SHORT_NAME.get(i, true).assign(rec.getShortName());
        FLAGS.get(i, true).assign(rec.getFlags());
        KERNEL.get(i, true).assign(ru.fentetec.platform.business.runtime.core.rtl.bool_char(rec.isKernel()));
        STATUS.get(i, true).assign(rec.getStatus());
        PACKAGE_NAME.get(i, true).assign(rec.getPackageName());
        REPORT.get(i, true).assign(rec.getReport());
        REPORT_TYPE.get(i, true).assign(rec.getReportType());
        CLASS_ID_.get(i, true).assign(rec.getClassId_());
        RESULT_CLASS.get(i, true).assign(rec.getResultClass());
    }

    /**
     * Appends every Method of a keyed table after the last ID key, with seq TRUE.
     */
    public void init(ru.fentetec.platform.business.orm.Method.Table rt_)
    {
      init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
    }

    public void init(ru.fentetec.platform.business.orm.Method.Table rt_, Boolean seq)
    {
      init(rt_, seq, Null.toNumber(), Null.toNumber(), Null.toNumber());
    }

    public void init(ru.fentetec.platform.business.orm.Method.Table rt_, Boolean seq, Number from)
    {
      init(rt_, seq, from, Null.toNumber(), Null.toNumber());
    }

    public void init(ru.fentetec.platform.business.orm.Method.Table rt_, Boolean seq, Number from, Number to)
    {
      init(rt_, seq, from, to, Null.toNumber());
    }

    /**
     * Appends Methods after the current last ID key. i starts at ID.last(), or 0 when empty, and
     * is raised before each write. Example: an empty RowTable and source keys 1 to 3 give keys 1,
     * 2 and 3; existing keys 1 to 2 give 3, 4 and 5. A null rt_ returns after the start key is
     * set.
     */
    public void init(ru.fentetec.platform.business.orm.Method.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, Number from_, Number to_, ru.fentetec.platform.core.runtime.type.Number idx)
    {
      Number i = idx;
      if (i == null) i = new Number();
      Number from = from_;
      if (from == null) from = new Number();
      Number to = to_;
      if (to == null) to = new Number();
      if (i.isNull_booleanValue())
      {
        i.assign(ID.last());
      }
      if (i.isNull_booleanValue())
      {
        i.assign(Number.ZERO());
      }
      if (rt_ == null) return;
      if (from.isNull_booleanValue())
      {
        from.assign(rt_.first());
      }
      if (to.isNull_booleanValue())
      {
        to.assign(rt_.last());
      }
      if (!rt_.exists(from).booleanValue()) return;
      if (!rt_.exists(to).booleanValue()) return;
      for (long i_ = from.getLongValue(); i_ <= to.getLongValue(); i_++)
      {
        // Raising the key before the write turns the default last-key overwrite of the
        // single-record init into an append.
        i.assign(i.add(1L));
        init(rt_.get(new Number(i_), true), seq_, i);
      }
    }

    /**
     * A null source becomes an empty RowTable, so assigning null empties every column. Otherwise
     * each column is assigned from obj's column, not shared with it.
     */
    public void assign(RowTable obj)
    {
      if (obj == null) obj = new RowTable();
      ID.assign(obj.ID);
      CLASS_ID.assign(obj.CLASS_ID);
      STATE_ID.assign(obj.STATE_ID);
      COLLECTION_ID.assign(obj.COLLECTION_ID);
      NAME.assign(obj.NAME);
      SHORT_NAME.assign(obj.SHORT_NAME);
      FLAGS.assign(obj.FLAGS);
      KERNEL.assign(obj.KERNEL);
      STATUS.assign(obj.STATUS);
      PACKAGE_NAME.assign(obj.PACKAGE_NAME);
      REPORT.assign(obj.REPORT);
      REPORT_TYPE.assign(obj.REPORT_TYPE);
      CLASS_ID_.assign(obj.CLASS_ID_);
      RESULT_CLASS.assign(obj.RESULT_CLASS);
    }

    /**
     * Builds a new RowTable and copies every column into it.
     */
    public RowTable copy()
    {
      RowTable obj = new RowTable();
      obj.assign(this);
      return obj;
    }

    public Number load(ru.fentetec.platform.core.runtime.type.Number collectionId)
    {
      Number ret = Number.ZERO();
      return ret;
    }

    /**
     * Each ID key from the first to the last is stored as its own Method object; gaps are skipped. A
     * collectionId equal to 0 is reported as NO_STATIC through the message package before any row
     * is touched. Each row is built with evolve as seq, given collectionId and the class id from
     * get$$TableNames, and saved. It is then read back into the same key, so whatever the object
     * holds after save reaches the table. Returns the number of rows processed; an empty table
     * returns a Number with no value.
     */
    public Number save(ru.fentetec.platform.core.runtime.type.Number collectionId,
                       Varchar2 stateId,
                       Boolean evolve)
    {
      Number from = ID.first();
      if (from.isNull_booleanValue()) return new Number();
      Number to = ID.last();

      Number ret = null;
      // The state id is copied once and the same copy is passed to every save.
      Varchar2 stateId_ = new Varchar2(stateId);
      int success = 0;
      // A null collectionId skips this check. A zero collectionId reports an error before the
      // loop.
      if (collectionId != null && collectionId.eq(0).booleanValue())
      {
        Context.getPackage(message.class).err(-20999, "CLS", "NO_STATIC", "[METHOD]");
      }
      for (long i_ = from.getLongValue(); i_ <= to.getLongValue(); i_++)
      {
        if (!ID.exists(new Number(i_)).booleanValue()) continue;
        ru.fentetec.platform.business.orm.Method rec = new ru.fentetec.platform.business.orm.Method();
        // Reads the row at this key from these columns, including CLASS_ID and COLLECTION_ID,
        // which the next two steps then overwrite.
        rec.init(this, evolve, new Number(i_));
        rec.setCollectionId(collectionId);
        rec.setClassId(new Varchar2(Method.get$$TableNames().get(0)));
        // Saves with a null-valued Varchar2 and Boolean as the first two arguments, the copied
        // state id and evolve.
        rec.save(Null.toVarchar2(), Null.toBoolean(), stateId_, evolve);
        init(rec, evolve, new Number(i_));
        success++;
      }
      ret = new Number(success);
      return ret;
    }

    /**
     * Saves with evolve TRUE.
     */
    public Number save(ru.fentetec.platform.core.runtime.type.Number collectionId,
                       Varchar2 stateId)
    {
      return save(collectionId, stateId, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
    }

    /**
     * Saves with an empty state id and evolve TRUE.
     */
    public Number save(ru.fentetec.platform.core.runtime.type.Number collectionId)
    {
      return save(collectionId, new Varchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
    }

    /**
     * Passes a null-valued collection id and an empty state id, and discards the row count.
     */
    public void save()
    {
      save(new Number(), new Varchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
    }

    /**
     * Replaces each column with a new empty table instead of emptying the existing one, so code
     * holding an old column object keeps its old entries.
     */
    public void clear()
    {
      this.ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
      this.CLASS_ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
      this.STATE_ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
      this.COLLECTION_ID = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
      this.NAME = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
      this.SHORT_NAME = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
      this.FLAGS = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
      this.KERNEL = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
      this.STATUS = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
      this.PACKAGE_NAME = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
      this.REPORT = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
      this.REPORT_TYPE = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
      this.CLASS_ID_ = new ru.fentetec.platform.business.orm.Metaclass.Ref.Table();
      this.RESULT_CLASS = new ru.fentetec.platform.business.orm.Metaclass.Ref.Table();
    }
  }

  /**
   * Method instances keyed by Number. createValue supplies the fresh Method that get(key, true)
   * inserts for a missing key.
   */
  public static final class Table extends ru.fentetec.platform.core.runtime.type.IndexByTable<ru.fentetec.platform.core.runtime.type.Number, ru.fentetec.platform.business.orm.Method>
  {
    /**
     * Serial version UID
     */
    private static final long serialVersionUID = 1L;

    public Table()
    {
      // Traits with a null-valued Number key and the Method element class.
      super(new IndexByTable.TableTraits<Number, Method>(Null.toNumber(), Method.class));
    }
    protected ru.fentetec.platform.business.orm.Method createValue()
    {
      return new ru.fentetec.platform.business.orm.Method();
    }

    /**
     * Builds an empty table and copies obj into it.
     */
    public Table(Table obj)
    {
      this();
      assign(obj);
    }

    public Table copy()
    {
      return new Table(this);
    }

    /**
     * Appends Methods built from every row of a column-wise table, with seq TRUE.
     */
    public void init(RowTable rt_)
    {
      init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
    }

    public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq)
    {
      init(rt_, seq, Null.toNumber(), Null.toNumber(), Null.toNumber());
    }

    public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq,
                     ru.fentetec.platform.core.runtime.type.Number from_)
    {
      init(rt_, seq, from_, Null.toNumber(), Null.toNumber());
    }

    public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq,
                     ru.fentetec.platform.core.runtime.type.Number from_,
                     ru.fentetec.platform.core.runtime.type.Number to_)
    {
      init(rt_, seq, from_, to_, Null.toNumber());
    }

    /**
     * Appends one Method per source key, starting one past this table's last key, or at 1 when
     * empty. Each target is created by get(i, true) and filled by Method.init(RowTable, seq, key).
     * A source gap leaves a fresh, unfilled Method at its target key. Example: empty table and
     * source ID keys 1 to 3 give Methods at keys 1, 2 and 3.
     */
    public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq,
                     ru.fentetec.platform.core.runtime.type.Number from_,
                     ru.fentetec.platform.core.runtime.type.Number to_,
                     ru.fentetec.platform.core.runtime.type.Number idx)
    {
      Number i = idx;
      if (i == null) i = new Number();
      Number from = from_;
      if (from == null) from = new Number();
      Number to = to_;
      if (to == null) to = new Number();

      if (i.isNull_booleanValue())
      {
        i.assign(last().add(1L));
      }
      if (i.isNull_booleanValue())
      {
        i.assign(Number.ONE());
      }

      if (from.isNull_booleanValue())
      {
        from.assign(rt_.ID.first());
      }
      if (to.isNull_booleanValue())
      {
        to.assign(rt_.ID.last());
      }
      if (! rt_.ID.exists(from).booleanValue()) return;
      if (! rt_.ID.exists(to).booleanValue()) return;
      for (long i_ = from.getLongValue(); i_ <= to.getLongValue(); i_++)
      {
        Method rec = get(i, true);
        rec.init(rt_, seq, new Number(i_));
        i.assign(i.add(1L));
      }
    }

    /**
     * Appends Methods built from every Row of a keyed table, with seq TRUE.
     */
    public void init(ru.fentetec.platform.business.orm.Method.Row.Table rt_)
    {
      init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
    }

    public void init(ru.fentetec.platform.business.orm.Method.Row.Table rt_,
                     ru.fentetec.platform.core.runtime.type.Boolean seq)
    {
      init(rt_, seq, Null.toNumber(), Null.toNumber(), Null.toNumber());
    }

    public void init(ru.fentetec.platform.business.orm.Method.Row.Table rt_,
                     ru.fentetec.platform.core.runtime.type.Boolean seq,
                     ru.fentetec.platform.core.runtime.type.Number from_)
    {
      init(rt_, seq, from_, Null.toNumber(), Null.toNumber());
    }

    public void init(ru.fentetec.platform.business.orm.Method.Row.Table rt_,
                     ru.fentetec.platform.core.runtime.type.Boolean seq,
                     ru.fentetec.platform.core.runtime.type.Number from_,
                     ru.fentetec.platform.core.runtime.type.Number to_)
    {
      init(rt_, seq, from_, to_, Null.toNumber());
    }

    /**
     * Returns at once for a null-valued source. Unlike the RowTable overload, the target key
     * advances only when the source key exists, so gaps are closed up. Example: source keys 1 and
     * 3 appended to an empty table give targets 1 and 2.
     */
    public void init(ru.fentetec.platform.business.orm.Method.Row.Table rt_,
                     ru.fentetec.platform.core.runtime.type.Boolean seq,
                     ru.fentetec.platform.core.runtime.type.Number from_,
                     ru.fentetec.platform.core.runtime.type.Number to_,
                     ru.fentetec.platform.core.runtime.type.Number idx)
    {
      if (rt_.isNull_booleanValue()) return;
      Number i = idx;
      if (i == null) i = new Number();
      Number from = from_;
      if (from == null) from = new Number();
      Number to = to_;
      if (to == null) to = new Number();

      if (i.isNull_booleanValue())
      {
        i.assign(last().add(1L));
      }
      if (i.isNull_booleanValue())
      {
        i.assign(Number.ONE());
      }

      if (from.isNull_booleanValue())
      {
        from.assign(rt_.first());
      }
      if (to.isNull_booleanValue())
      {
        to.assign(rt_.last());
      }
      if (! rt_.exists(from).booleanValue()) return;
      if (! rt_.exists(to).booleanValue()) return;
      for (long i_ = from.getLongValue(); i_ <= to.getLongValue(); i_++)
      {
        // Takes the Method that set(i, null) returns and fills it from the source Row.
        Method rec =
        set(i, null);
        Number idx_ = new Number(i_);
        if (rt_.exists(idx_).booleanValue())
        {
          rec.init(rt_.get(new Number(idx_)), seq);
          i.assign(i.add(1L));
        }
      }
    }

    /**
     * Appends Methods built from a NestedTable of Rows, with seq TRUE.
     */
    public void init(ru.fentetec.platform.business.orm.Method.Row.NestedTable rt_)
    {
      init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
    }

    public void init(ru.fentetec.platform.business.orm.Method.Row.NestedTable rt_,
                     ru.fentetec.platform.core.runtime.type.Boolean seq)
    {
      init(rt_, seq, Null.toNumber(), Null.toNumber(), Null.toNumber());
    }

    public void init(ru.fentetec.platform.business.orm.Method.Row.NestedTable rt_,
                     ru.fentetec.platform.core.runtime.type.Boolean seq,
                     ru.fentetec.platform.core.runtime.type.Number from_)
    {
      init(rt_, seq, from_, Null.toNumber(), Null.toNumber());
    }

    public void init(ru.fentetec.platform.business.orm.Method.Row.NestedTable rt_,
                     ru.fentetec.platform.core.runtime.type.Boolean seq,
                     ru.fentetec.platform.core.runtime.type.Number from_,
                     ru.fentetec.platform.core.runtime.type.Number to_)
    {
      init(rt_, seq, from_, to_, Null.toNumber());
    }

    /**
     * Same gap-closing append as the Row.Table overload, applied to a NestedTable of Rows.
     */
    public void init(ru.fentetec.platform.business.orm.Method.Row.NestedTable rt_,
                     ru.fentetec.platform.core.runtime.type.Boolean seq,
                     ru.fentetec.platform.core.runtime.type.Number from_,
                     ru.fentetec.platform.core.runtime.type.Number to_,
                     ru.fentetec.platform.core.runtime.type.Number idx)
    {
      if (rt_.isNull_booleanValue()) return;
      Number i = idx;
      if (i == null) i = new Number();
      Number from = from_;
      if (from == null) from = new Number();
      Number to = to_;
      if (to == null) to = new Number();

      if (i.isNull_booleanValue())
      {
        i.assign(last().add(1L));
      }
      if (i.isNull_booleanValue())
      {
        i.assign(Number.ONE());
      }

      if (from.isNull_booleanValue())
      {
        from.assign(rt_.first());
      }
      if (to.isNull_booleanValue())
      {
        to.assign(rt_.last());
      }
      if (! rt_.exists(from).booleanValue()) return;
      if (! rt_.exists(to).booleanValue()) return;
      for (long i_ = from.getLongValue(); i_ <= to.getLongValue(); i_++)
      {
        Method rec =
        set(i, null);
        Number idx_ = new Number(i_);
        if (rt_.exists(idx_).booleanValue())
        {
          rec.init(rt_.get(new Number(idx_)), seq);
          i.assign(i.add(1L));
        }
      }
    }

    /**
     * Re-initialises every Method already in the table, with stat TRUE and seq FALSE.
     */
    public void init()
    {
      init(Boolean.TRUE, Boolean.FALSE, Null.toNumber(), Null.toNumber());
    }

    public void init(ru.fentetec.platform.core.runtime.type.Boolean stat)
    {
      init(stat, Boolean.FALSE, Null.toNumber(), Null.toNumber());
    }

    public void init(ru.fentetec.platform.core.runtime.type.Boolean stat,
                     ru.fentetec.platform.core.runtime.type.Boolean seq)
    {
      init(stat, seq, Null.toNumber(), Null.toNumber());
    }

    public void init(ru.fentetec.platform.core.runtime.type.Boolean stat,
                     ru.fentetec.platform.core.runtime.type.Boolean seq,
                     ru.fentetec.platform.core.runtime.type.Number from_)
    {
      init(stat, seq, from_, Null.toNumber());
    }

    /**
     * Re-runs Method.init(stat, seq) on each existing entry between from and to, which default to
     * this table's first and last keys. An empty table returns at once, and keys missing inside
     * the range are skipped.
     */
    public void init(ru.fentetec.platform.core.runtime.type.Boolean stat,
                     ru.fentetec.platform.core.runtime.type.Boolean seq,
                     ru.fentetec.platform.core.runtime.type.Number from_,
                     ru.fentetec.platform.core.runtime.type.Number to_)
    {
      Number from = from_;
      if (from == null) from = new Number();
      Number to = to_;
      if (to == null) to = new Number();

      if (from.isNull_booleanValue())
      {
        from.assign(first());
      }
      if (to.isNull_booleanValue())
      {
        to.assign(last());
      }
      if (from.isNull_booleanValue()) return;
      for (long i_ = from.getLongValue(); i_ <= to.getLongValue(); i_++)
      {
        Number idx = new Number(i_);
        if (exists(idx).booleanValue())
        {
          Method rec =
          get(idx, true);
          rec.init(stat, seq);
        }
      }
    }
  }

  /**
   * Public forms default cascade to TRUE, deep to FALSE and the dependency to an empty value, then
   * pass to writeAttrs$.
   */
  public void writeAttrs()
  {
    writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE,
                ru.fentetec.platform.core.runtime.type.Boolean.FALSE,
                new ru.fentetec.platform.core.runtime.type.Varchar2());
  }

  public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_)
  {
    writeAttrs$(cascade_,
                ru.fentetec.platform.core.runtime.type.Boolean.FALSE,
                new ru.fentetec.platform.core.runtime.type.Varchar2());
  }

  public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
                         ru.fentetec.platform.core.runtime.type.Boolean deep_)
  {
    writeAttrs$(cascade_,
                deep_,
                new ru.fentetec.platform.core.runtime.type.Varchar2());
  }

  private void writeAttrs$()
  {
    writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE,
                ru.fentetec.platform.core.runtime.type.Boolean.FALSE,
                new ru.fentetec.platform.core.runtime.type.Varchar2());
  }

  private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_)
  {
    writeAttrs$(cascade_,
                ru.fentetec.platform.core.runtime.type.Boolean.FALSE,
                new ru.fentetec.platform.core.runtime.type.Varchar2());
  }

  private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
                         ru.fentetec.platform.core.runtime.type.Boolean deep_)
  {
    writeAttrs$(cascade_,
                deep_,
                new ru.fentetec.platform.core.runtime.type.Varchar2());
  }

  public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
                         ru.fentetec.platform.core.runtime.type.Boolean deep_,
                         ru.fentetec.platform.core.runtime.type.Varchar2 dependency_)
  {
    writeAttrs$(cascade_, deep_, dependency_);
  }

  /**
   * A null cascade counts as true. Only a true cascade passes the call, with the original
   * arguments, to the superclass. A false cascade does nothing in this class.
   */
  private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
                           ru.fentetec.platform.core.runtime.type.Boolean deep_,
                           ru.fentetec.platform.core.runtime.type.Varchar2 dependency_)
  {
    Boolean cascade = new Boolean(cascade_ == null ? true : cascade_.getValue().booleanValue());
    if (cascade.getValue())
    {
      super.writeAttrs(cascade_, deep_, dependency_);
    }
  }

  /**
   * The no-argument read defaults deep to TRUE, unlike writeAttrs(), and the one-argument form
   * below uses FALSE.
   */
  public void readAttrs()
  {
    readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE,
               ru.fentetec.platform.core.runtime.type.Boolean.TRUE,
               new ru.fentetec.platform.core.runtime.type.Varchar2());
  }

  public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_)
  {
    readAttrs$(cascade_,
               ru.fentetec.platform.core.runtime.type.Boolean.FALSE,
               new ru.fentetec.platform.core.runtime.type.Varchar2());
  }

  public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
                        ru.fentetec.platform.core.runtime.type.Boolean deep_)
  {
    readAttrs$(cascade_,
               deep_,
               new ru.fentetec.platform.core.runtime.type.Varchar2());
  }

  private void readAttrs$()
  {
    readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE,
               ru.fentetec.platform.core.runtime.type.Boolean.TRUE,
               new ru.fentetec.platform.core.runtime.type.Varchar2());
  }

  private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_)
  {
    readAttrs$(cascade_,
               ru.fentetec.platform.core.runtime.type.Boolean.FALSE,
               new ru.fentetec.platform.core.runtime.type.Varchar2());
  }

  private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
                         ru.fentetec.platform.core.runtime.type.Boolean deep_)
  {
    readAttrs$(cascade_,
                deep_,
                new ru.fentetec.platform.core.runtime.type.Varchar2());
  }

  public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
                        ru.fentetec.platform.core.runtime.type.Boolean deep_,
                        ru.fentetec.platform.core.runtime.type.Varchar2 dependency_)
  {
    readAttrs$(cascade_, deep_, dependency_);
  }

  /**
   * Same gating as writeAttrs$: a null cascade counts as true, and only a true cascade reaches
   * super.readAttrs.
   */
  private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
                          ru.fentetec.platform.core.runtime.type.Boolean deep_,
                          ru.fentetec.platform.core.runtime.type.Varchar2 dependency_)
  {
    Boolean cascade = new Boolean(cascade_ == null ? true : cascade_.getValue().booleanValue());
    Method rec = this;
    if (cascade.getValue())
    {
      super.readAttrs(cascade_, deep_, dependency_);
    }
  }

  /**
   * Handle to a Method by string id. It holds either a new unsaved instance in value$, or a loaded
   * instance in valueRef$ that is reused until it needs a refresh. Attribute calls go to the
   * loaded instance, and when the lookup reports the object missing, shift$ValueClass runs and the
   * call is repeated.
   */
  public static class Ref extends RefWithStringId
  {
    /**
     * Serial version UID
     */
    private static final long serialVersionUID = 1L;


    /**
     * Список классов, экземпляры которых могут
     * рассматриваться как объекты текущего класса
     */
    private static Class<?>[] entityClasses =
    {
      ru.fentetec.platform.business.orm.Method.class
    };

    /** Используется для хранения нового экземпляра до сохранения */
    private ru.fentetec.platform.business.orm.Method value$ = null;

    /** Используется для хранения ссылки на экземпляр */
    private ru.fentetec.platform.business.orm.Method valueRef$ = null;
    /**
     * Plain class, state and collection values set through the $ setters and copied between
     * references. getCollectionId reads collectionId$ only when there is neither an id nor a new
     * value.
     */
    private String classId$ = null;
    private Long collectionId$ = null;
    private String stateId$ = null;

    /**
     * An empty handle with the ACTUAL archive condition.
     */
    public Ref()
    {
      this(ru.fentetec.platform.business.runtime.archive.ArchiveCondition.ACTUAL);
    }

    public Ref(ru.fentetec.platform.business.runtime.archive.ArchiveCondition archiveCondition)
    {
      super(archiveCondition);
    }

    public Ref(Method obj)
    {
      this(obj, ru.fentetec.platform.business.runtime.archive.ArchiveCondition.ACTUAL);
    }

    /**
     * Leaves the id unset when obj or its identifier is null. When reading the identifier throws
     * BusinessObjectNotFoundException, the id comes from the exception, so the handle can still
     * point at a record that was not found.
     */
    public Ref(Method obj, ru.fentetec.platform.business.runtime.archive.ArchiveCondition archiveCondition)
    {
      super(archiveCondition);
      try
      {
        if (obj == null || obj.getIdentifier() == null) return;
        setId((Object) obj.getIdentifier());
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        String identifier = err.getIdentifier().toString();
        setId((Object) identifier);
      }
    }

    public Ref(Ref ref)
    {
      this(ref, ru.fentetec.platform.business.runtime.archive.ArchiveCondition.ACTUAL);
    }

    /**
     * Copies the id. A new value is copied through Method.copy so the two handles do not share it,
     * while the loaded instance is shared and the class, state and collection values are copied.
     */
    public Ref(Ref ref, ru.fentetec.platform.business.runtime.archive.ArchiveCondition archiveCondition)
    {
      super(archiveCondition);
      if (ref != null)
      {
        setId(ref.getId());
        if (ref.get$Value() != null)
        {
          this.value$ = ref.get$Value().copy();
        }
        else
        {
          this.value$ = null;
        }
        this.valueRef$ = ref.get$ValueRef();
        this.classId$ = ref.classId$;
        this.stateId$ = ref.stateId$;
        this.collectionId$ = ref.collectionId$;
      }
    }

    /**
     * The id-based constructors leave all cached fields null, so the first attribute access loads
     * the record.
     */
    public Ref(Varchar2 id)
    {
      super(id, ru.fentetec.platform.business.runtime.archive.ArchiveCondition.ACTUAL);
    }

    public Ref(Varchar2 id, ru.fentetec.platform.business.runtime.archive.ArchiveCondition archiveCondition)
    {
      super(id, archiveCondition);
    }

    public Ref(String id)
    {
      super(id, ru.fentetec.platform.business.runtime.archive.ArchiveCondition.ACTUAL);
    }

    public Ref(String id, ru.fentetec.platform.business.runtime.archive.ArchiveCondition archiveCondition)
    {
      super(id, archiveCondition);
    }

    /**
     * With no id and no new value, an empty value is returned without loading. As in the other
     * getters, a not-found error shifts the value class and the call is repeated.
     */
    public Varchar2 getName()
    {
      if(this.id == null && get$Value() == null) return new Varchar2();
      try
      {
        // false, false reuses the cached instance unless it is missing or flagged for refresh.
        return get$ExactValueRef(false, false).getName();
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        // The retry is recursive, so it ends only when a later lookup succeeds or shift$ValueClass
        // throws.
        shift$ValueClass();
        return getName();
      }
    }

    /**
     * Silently ignored when there is neither an id nor a new value. Otherwise the value is written
     * into the loaded instance, where setName's length rule applies.
     */
    public void setName(Varchar2 name)
    {
      if (this.id == null && get$Value() == null) return;
      try
      {
        get$ExactValueRef(false, false).setName(name);
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        setName(name);
      }
    }

    /**
     * Empty value without loading when the handle has no id and no new value. Otherwise the cached
     * instance is read.
     */
    public Varchar2 getShortName()
    {
      if (this.id == null && get$Value() == null) return new Varchar2();
      try
      {
        return get$ExactValueRef(false, false).getShortName();
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        return getShortName();
      }
    }

    /**
     * Forwards to the loaded instance with the same not-found retry.
     */
    public void setShortName(Varchar2 shortName)
    {
      if (this.id == null && get$Value() == null) return;
      try
      {
        get$ExactValueRef(false, false).setShortName(shortName);
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        setShortName(shortName);
      }
    }

    /**
     * Reads flags from the cached or freshly loaded instance.
     */
    public Varchar2 getFlags()
    {
      if (this.id == null && get$Value() == null) return new Varchar2();
      try
      {
        return get$ExactValueRef(false, false).getFlags();
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        return getFlags();
      }
    }

    /**
     * Writes flags into the loaded instance, where the 128-character limit applies.
     */
    public void setFlags(Varchar2 flags)
    {
      if (this.id == null && get$Value() == null) return;
      try
      {
        get$ExactValueRef(false, false).setFlags(flags);
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        setFlags(flags);
      }
    }

    /**
     * An empty Boolean when the handle is unset, otherwise the loaded instance's value.
     */
    public Boolean isKernel()
    {
      if (this.id == null && get$Value() == null) return new Boolean();
      try
      {
        return get$ExactValueRef(false, false).isKernel();
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        return isKernel();
      }
    }

    /**
     * Same as isKernel but calls getKernel on the instance, which leads back to isKernel.
     */
    public Boolean getKernel()
    {
      if (this.id == null && get$Value() == null) return new Boolean();
      try
      {
        return get$ExactValueRef(false, false).getKernel();
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        return getKernel();
      }
    }

    /**
     * Writes the kernel flag into the loaded instance, with the usual guard and retry.
     */
    public void setKernel(Boolean kernel)
    {
      if (this.id == null && get$Value() == null) return;
      try
      {
        get$ExactValueRef(false, false).setKernel(kernel);
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        setKernel(kernel);
      }
    }

    /**
     * Reads status through the cached instance.
     */
    public Varchar2 getStatus()
    {
      if (this.id == null && get$Value() == null) return new Varchar2();
      try
      {
        return get$ExactValueRef(false, false).getStatus();
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        return getStatus();
      }
    }

    /**
     * Writes status into the loaded instance, with the usual guard and retry.
     */
    public void setStatus(Varchar2 status)
    {
      if (this.id == null && get$Value() == null) return;
      try
      {
        get$ExactValueRef(false, false).setStatus(status);
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        setStatus(status);
      }
    }

    /**
     * Reads the package name through the cached instance.
     */
    public Varchar2 getPackageName()
    {
      if (this.id == null && get$Value() == null) return new Varchar2();
      try
      {
        return get$ExactValueRef(false, false).getPackageName();
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        return getPackageName();
      }
    }

    /**
     * Writes the package name into the loaded instance.
     */
    public void setPackageName(Varchar2 packageName)
    {
      if (this.id == null && get$Value() == null) return;
      try
      {
        get$ExactValueRef(false, false).setPackageName(packageName);
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        setPackageName(packageName);
      }
    }

    /**
     * Reads the report through the cached instance.
     */
    public Varchar2 getReport()
    {
      if (this.id == null && get$Value() == null) return new Varchar2();
      try
      {
        return get$ExactValueRef(false, false).getReport();
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        return getReport();
      }
    }

    /**
     * Writes the report into the loaded instance.
     */
    public void setReport(Varchar2 report)
    {
      if (this.id == null && get$Value() == null) return;
      try
      {
        get$ExactValueRef(false, false).setReport(report);
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        setReport(report);
      }
    }

    /**
     * Reads the report type through the cached instance.
     */
    public Varchar2 getReportType()
    {
      if (this.id == null && get$Value() == null) return new Varchar2();
      try
      {
        return get$ExactValueRef(false, false).getReportType();
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        return getReportType();
      }
    }

    /**
     * Writes the report type into the loaded instance.
     */
    public void setReportType(Varchar2 reportType)
    {
      if (this.id == null && get$Value() == null) return;
      try
      {
        get$ExactValueRef(false, false).setReportType(reportType);
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        setReportType(reportType);
      }
    }

    /**
     * Passes this handle's archive condition, so a handle opened with another condition returns a
     * Metaclass reference with that condition too.
     */
    public ru.fentetec.platform.business.orm.Metaclass.Ref getClassId_()
    {
      if (this.id == null && get$Value() == null) return new Metaclass.Ref();
      try
      {
        return get$ExactValueRef(false, false).getClassId_(this.archiveCondition);
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        return getClassId_();
      }
    }

    /**
     * Forwards to Method.setClassId_(Metaclass), which only copies into an object the instance
     * already holds.
     */
    public void setClassId_(ru.fentetec.platform.business.orm.Metaclass classId_)
    {
      if (this.id == null && get$Value() == null) return;
      try
      {
        get$ExactValueRef(false, false).setClassId_(classId_);
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        setClassId_(classId_);
      }
    }

    /**
     * Forwards to the Ref overload, which resolves the reference or keeps its id.
     */
    public void setClassId_(ru.fentetec.platform.business.orm.Metaclass.Ref classId_)
    {
      if (this.id == null && get$Value() == null) return;
      try
      {
        get$ExactValueRef(false, false).setClassId_(classId_);
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        setClassId_(classId_);
      }
    }

    /**
     * Passes this handle's archive condition, as getClassId_ does.
     */
    public ru.fentetec.platform.business.orm.Metaclass.Ref getResultClass()
    {
      if (this.id == null && get$Value() == null) return new Metaclass.Ref();
      try
      {
        return get$ExactValueRef(false, false).getResultClass(this.archiveCondition);
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        return getResultClass();
      }
    }

    /**
     * Forwards to Method.setResultClass(Metaclass), with the usual guard and retry.
     */
    public void setResultClass(ru.fentetec.platform.business.orm.Metaclass resultClass)
    {
      if (this.id == null && get$Value() == null) return;
      try
      {
        get$ExactValueRef(false, false).setResultClass(resultClass);
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        setResultClass(resultClass);
      }
    }

    /**
     * Forwards to Method.setResultClass(Ref), with the usual guard and retry.
     */
    public void setResultClass(ru.fentetec.platform.business.orm.Metaclass.Ref resultClass)
    {
      if (this.id == null && get$Value() == null) return;
      try
      {
        get$ExactValueRef(false, false).setResultClass(resultClass);
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        setResultClass(resultClass);
      }
    }

    /**
     * Uses the same member-name conversion as Method.getJavaName.
     */
    public String getJavaName(String s_)
    {
      return StringLibrary.makeMemberName(s_, true, false);
    }

    /**
     * A null argument sets an empty id and leaves the cached fields as they are. Otherwise obj is
     * copied into a freshly loaded instance, with lock true forcing the reload. A not-found result
     * is ignored without retry, and a handle with neither id nor new value is left unchanged.
     */
    public void assign(Method obj)
    {
      if (obj == null)
      {
        setId(new Varchar2());
      }
      else if (this.id != null || this.value$ != null)
      {
        try
        {
          get$ExactValueRef(false, true).assign(obj);
        }
        catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err) {}
      }
    }

    /**
     * A null source sets a null-valued id. When the source holds a new value, it is copied and the
     * loaded cache is dropped, and the class, state and collection values are not taken. Otherwise
     * the source's loaded instance is shared and those three values are copied.
     */
    public void assign(Ref ref)
    {
      if (ref == null)
      {
        setId(Null.toVarchar2());
      }
      else
      {
        setId(ref.getId());
        if (ref.get$Value() != null)
        {
          this.value$ = ref.get$Value().copy();
          remove$ValueRef();
        }
        else
        {
          this.value$ = null;
          this.valueRef$ = ref.get$ValueRef();
          this.classId$ = ref.classId$;
          this.stateId$ = ref.stateId$;
          this.collectionId$ = ref.collectionId$;
        }
      }
    }

    /**
     * Returns a new handle built by the copy constructor.
     */
    public Ref copy()
    {
      return new Ref(this);
    }

    protected Method get$Value()
    {
      return this.value$;
    }

    private Method get$ValueRef()
    {
      return this.valueRef$;
    }

    /**
     * Reloads when lock is requested, when nothing is cached, or when the cached instance reports
     * it needs a refresh. Otherwise the cached one is returned. Example: the lock methods pass
     * lock true, so they always act on a freshly loaded instance.
     */
    private Method get$ExactValueRef(boolean exact, boolean lock)
    {
      if (lock || this.valueRef$ == null ||
          this.valueRef$.isNeedRefresh$())
      {
        this.valueRef$ = get$ExactInstance(Method.class, exact);
      }
      return this.valueRef$;
    }

    /**
     * Passes Method.class as the expected class to the base shift.
     */
    private void shift$ValueClass()
    {
      shift$ValueClass(Method.class);
    }

    /**
     * Lists Method as the only entity class for this handle, whatever targetClass is given.
     */
    public <T extends IBaseInstance<Varchar2>> Class<? extends T>[] get$EntityClasses(Class<T> targetClass)
    {
      return (Class<? extends T>[]) Ref.entityClasses;
    }

    /**
     * The target class is always Method.
     */
    protected <T extends IBaseInstance<Varchar2>> Class<T> get$TargetClass()
    {
      return (Class<T>) (Class) Method.class;
    }

    /**
     * Static access to the same one-element entity list.
     */
    public static Class<?>[] get$$EntityClasses()
    {
      return Ref.entityClasses;
    }

    /**
     * Same as get$Instance(false).
     */
    public Method get$Instance()
    {
      return get$Instance(false);
    }

    /**
     * Returns a copy built by the copy constructor, so changing it does not touch the loaded
     * record. When the lookup yields null, a new Method is returned and setClassId is called on
     * it.
     */
    public Method get$Instance(boolean create)
    {
      Method obj = get$ExactInstance(Method.class);
      if (obj == null)
      {
        obj = new Method();
        obj.setClassId("");
      }
      else
      {
        obj = new Method(obj);
      }
      return obj;
    }

    /**
     * Calls the base removal and then drops the new unsaved value.
     */
    protected void remove$Value()
    {
      super.remove$Value();
      this.value$ = null;
    }

    /**
     * Calls the base removal and then drops the cached loaded instance.
     */
    public void remove$ValueRef()
    {
      super.remove$ValueRef();
      this.valueRef$ = null;
    }

    /**
     * Asks Ref.childrenRef$ for a handle of the given class id, then starts a new unsaved instance
     * in that handle.
     */
    public Ref newInstance(Varchar2 classId)
    {
      Ref obj = ru.fentetec.platform.business.runtime.type.Ref.childrenRef$(classId, Ref.class);
      return obj.newInstance();
    }

    /**
     * Allowed only on a handle without an id, and throws CoreRuntimeException otherwise. The new
     * Method gets its initial state id, runs init() with stat TRUE and seq FALSE, and the loaded
     * cache is dropped. save() later gives the handle an id.
     */
    public Ref newInstance()
    {
      if (this.id != null)
      {
        throw new CoreRuntimeException("Instance already initialized");
      }
      this.value$ = new ru.fentetec.platform.business.orm.Method();
      this.value$.setStateId(new Varchar2(this.value$.initialStateId));
      this.value$.init();
      remove$ValueRef();
      return this;
    }

    /**
     * Same DAO lookup by table name as Method.getDAO.
     */
    public BusinessDAO getDAO()
    {
      return ru.fentetec.platform.business.runtime.dao.DataSourceService.getClassDAO("METHOD");
    }

    /**
     * Skipped when the id is null or equals "0". The lock is taken on a freshly loaded instance,
     * and a not-found result shifts the class and repeats the call.
     */
    public void lock$(LockMode mode)
    {
      if (this.id == null || this.id.equals("0")) return;
      try
      {
        getDAO().lock(get$ExactValueRef(false, true), mode);
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        lock$(mode);
      }
    }

    /**
     * Same guard and fresh load as lock$(mode), with the nowait number passed to the DAO.
     */
    public void lock$(LockMode mode, Number nowait_)
    {
      if (this.id == null || this.id.equals("0")) return;
      try
      {
        getDAO().lock(get$ExactValueRef(false, true), mode, nowait_);
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        lock$(mode, nowait_);
      }
    }

    /**
     * Same guard and fresh load, with a boolean no-wait flag.
     */
    public void lock$(LockMode mode, boolean noWait)
    {
      if (this.id == null || this.id.equals("0")) return;
      try
      {
        getDAO().lock(get$ExactValueRef(false, true), mode, noWait);
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        lock$(mode, noWait);
      }
    }

    /**
     * Same guard and fresh load, with both the synch flag and the nowait number passed on.
     */
    public void lock$(LockMode mode, boolean synch_, Number nowait_)
    {
      if (this.id == null || this.id.equals("0")) return;
      try
      {
        getDAO().lock(get$ExactValueRef(false, true), mode, synch_, nowait_);
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        lock$(mode, synch_, nowait_);
      }
    }

    /**
     * Loads the record afresh and marks it as needing a refresh, so the next get$ExactValueRef
     * call loads it again.
     */
    public void refresh$()
    {
      if (this.id == null) return;
      try
      {
        get$ExactValueRef(false, true).setNeedRefresh$(true);
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        refresh$();
      }
    }

    /**
     * Unlike the other lock overloads, guards only against a null id.
     */
    public void lock$()
    {
      if (this.id == null) return;
      try
      {
        getDAO().lock(get$ExactValueRef(false, true));
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        lock$();
      }
    }

    /**
     * Deletes a freshly loaded instance through the DAO, then drops the cache and clears the id.
     * Later calls such as lock$ and delete then return at once, and the getters return empty
     * values unless a new value is held.
     */
    public void delete()
    {
      if (this.id == null) return;
      try
      {
        getDAO().delete(get$ExactValueRef(false, true));
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        delete();
      }
      remove$ValueRef();
      this.id = null;
    }

    /**
     * Starts a new value in this handle first, so the collection id passes the no-id guard and is
     * written into it.
     */
    public Ref newInstanceInCollection(Number collection)
    {
      newInstance();
      setCollectionId(collection);
      return this;
    }

    /**
     * Returns a different handle created for the given class id. This handle is not changed.
     */
    public Ref newInstanceInCollection(Number collection, Varchar2 classId)
    {
      Ref ref = newInstance(classId);
      ref.setCollectionId(collection);
      return ref;
    }

    /**
     * Saves only a new unsaved instance: it is a no-op when the handle already has an id or holds
     * no new value. After saving, the instance's id is copied in, and value$ stays set, so
     * hasNewInstance still returns true.
     */
    public void save()
    {
      if (this.id != null) return;
      if (this.value$ == null) return;
      this.value$.save$();
      this.setId(this.value$.getId());
    }

    /**
     * True while a new value is held, which save() does not clear.
     */
    public boolean hasNewInstance()
    {
      return (this.value$ != null);
    }

    /**
     * Works for a handle with an id or a new value, and writes into a freshly loaded instance.
     */
    public void setCollectionId(Number id)
    {
      if(this.id == null && this.value$ == null) return;
      try
      {
        get$ExactValueRef(false, true).setCollectionId(id);
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        setCollectionId(id);
      }
    }

    /**
     * Unlike setCollectionId, requires an id, so a handle holding only a new value is left
     * unchanged.
     */
    public void setClassId(Varchar2 classId)
    {
      if(this.id == null) return;
      try
      {
          get$ExactValueRef(false, true).setClassId(classId);
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        setClassId(classId);
      }
    }

    /**
     * A null argument clears the stored class id. Otherwise its string value is stored.
     */
    public void setClassId$(Varchar2 classId)
    {
      classId$ = null;
      if (classId != null) classId$ = classId.getValue();
    }

    /**
     * A null argument clears the stored state id. Otherwise its string value is stored.
     */
    public void setStateId$(Varchar2 stateId)
    {
      stateId$ = null;
      if (stateId != null) stateId$ = stateId.getValue();
    }

    /**
     * Stores the value only when it fits a long. Otherwise the stored collection id is cleared.
     */
    public void setCollectionId$(Number collectionId)
    {
      collectionId$ = null;
      if (collectionId != null && collectionId.isLong())
      {
        collectionId$ = collectionId.getLongValue();
      }
    }

    /**
     * With neither id nor new value, returns the stored collectionId$ or an empty Number.
     * Otherwise it reads the collection id from a freshly loaded instance.
     */
    public Number getCollectionId()
    {
      if(this.id == null && this.value$ == null)
      {
        if (collectionId$ != null)
        {
          return new Number(collectionId$);
        }
        return new Number();
      }
      try
      {
        return get$ExactValueRef(false, true).getCollectionId();
      }
      catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException err)
      {
        shift$ValueClass();
        return getCollectionId();
      }
    }

    /**
     * Always the table name, taken from get$$TableNames, whatever the loaded record holds.
     */
    public Varchar2 getClassId()
    {
      return new Varchar2(Method.get$$TableNames().get(0));
    }

    /**
     * Reads the attribute named by attr through valmgr from a freshly loaded instance with exact
     * true, and returns an empty value when nothing is loaded.
     */
    public Varchar2 get$value(Varchar2 attr)
    {
      checkRefresh$();
      Method rec = get$ExactValueRef(true, true);
      if (rec == null)
      {
        return new Varchar2();
      }
      else
      {
        return ru.fentetec.platform.business.runtime.core.valmgr.get$value(rec, attr, getClassId());
      }
    }

    /**
     * Passes the call to the one-argument form.
     */
    public Varchar2 get$value(Varchar2 attr, Varchar2 clsid_)
    {
      return get$value(attr);
    }

    /**
     * Copies v_ into a new Varchar2 so a null argument becomes an empty value. The write is
     * skipped when no instance is loaded.
     */
    public void set$value(Varchar2 attr, Varchar2 v_)
    {
      checkRefresh$();
      Varchar2 v = new Varchar2();
      if (v_ != null) v.assign(v_);
      Method rec = get$ExactValueRef(true, true);
      if (rec == null)
      {
        return;
      }
      else
      {
        ru.fentetec.platform.business.runtime.core.valmgr.set$value(rec, attr, v, getClassId());
      }
    }

    /**
     * Passes the call to the two-argument form.
     */
    public void set$value(Varchar2 attr, Varchar2 v_, Varchar2 clsid_)
    {
      set$value(attr, v_);
    }
    /**
     * Keyed table of handles. createValue supplies an empty Ref for get(key, true).
     */
    public static class Table extends RefWithStringId.Table<Ref>
    {
      /**
       * Serial version UID
       */
      private static final long serialVersionUID = 1L;

      public Table()
      {
        // Traits with a null-valued Number key and the Ref element class.
        super(new IndexByTable.TableTraits<Number, Ref>(Null.toNumber(), Ref.class));
      }

      /**
       * Lets a caller supply its own traits.
       */
      public Table(IndexByTable.TableTraits<Number, Ref> traits)
      {
        super(traits);
      }

      protected Ref createValue()
      {
        return new Ref();
      }

      /**
       * Builds an empty table and copies obj into it.
       */
      public Table(Table obj)
      {
        this();
        assign(obj);
      }

      public Table copy()
      {
        return new Table(this);
      }
    }

    /**
     * Ordered collection of handles. The Descriptor below gives NestedTableDescriptor the concrete
     * collection class to create and to report.
     */
    public static class NestedTable extends NestedTableOfRefWithStringId<Ref>
    {
      /**
       * Serial version UID
       */
      private static final long serialVersionUID = 1L;

      /**
       * newNestedTable builds an empty collection of this class, and returnedClass names it.
       */
      public static class Descriptor extends NestedTableDescriptor
      {
        protected NestedTable newNestedTable()
        {
          return new NestedTable();
        }

        public Class<NestedTable> returnedClass()
        {
          return NestedTable.class;
        }
      }

      public NestedTable()
      {
        super();
      }

      /**
       * Builds an empty collection and copies obj into it.
       */
      public NestedTable(NestedTable obj)
      {
        this();
        assign(obj);
      }

      /**
       * Supplies an empty Ref for new slots.
       */
      protected Ref createValue()
      {
        return new Ref();
      }

      public NestedTable copy()
      {
        return new NestedTable(this);
      }

      /**
       * Names this collection class for binding.
       */
      public static Class<?> bindType()
      {
        return NestedTable.class;
      }

      /**
       * Returns the base class's entry for the key, typed as Ref.
       */
      public Ref get(Number key)
      {
        return super.get(key);
      }
    }
  }
}
