/*
 * Declares the record types that carry class, table, attribute, method and column descriptions,
 * and a package object whose methods take and fill those records. Each record keeps one final
 * runtime-typed holder per field, and assign, the copy constructor and copy all move values field
 * by field into those holders. A null source resets a record instead of failing. The package
 * methods come as overload chains: shorter overloads fill default arguments and forward to the
 * overload with the full argument list, so every call in a chain ends at the same method. A few
 * static constants are built once and shared by every instance.
 */
package ru.fentetec.platform.core.packages;

import ru.fentetec.platform.core.packages.util.CorePackage;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.annotation.PackageImplType;
import ru.fentetec.platform.core.runtime.annotation.PackageImplTypeField;
import ru.fentetec.platform.core.runtime.annotation.PackageImplTypeFields;
import ru.fentetec.platform.core.runtime.annotation.PackageImplementation;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * The package class gets its provider through the constructor and hands it to CorePackage; the
 * nested record classes are static, so they can be created and copied without a lib instance.
 */
@PackageImplementation
public class lib extends CorePackage {
  
  /**
   * Fixed serialization version for lib; changing it makes previously serialized lib instances
   * incompatible with this class under standard Java serialization.
   */
  private static final long serialVersionUID = -595826258452610498L;

  /**
   * The annotations describe CLASS_INFO_T as a record named CLASS_INFO_T, with one entry per
   * declared field below. Adding, renaming or reordering a field means updating the annotation
   * list, the field declarations and both branches of assign together, or they drift apart.
   */
  @PackageImplType(name = "CLASS_INFO_T", selfcase = "record")
  @PackageImplTypeFields({
    // Each base string names the runtime type of the matching Java field: Varchar2, Number,
    // Boolean or refstring_table. The entries follow the declaration order of the fields.
    @PackageImplTypeField(name = "CLASS_ID", base = "Varchar2"),
    @PackageImplTypeField(name = "NAME", base = "Varchar2"),
    @PackageImplTypeField(name = "ENTITY_ID", base = "Varchar2"),
    @PackageImplTypeField(name = "PARENT_ID", base = "Varchar2"),
    @PackageImplTypeField(name = "BASE_ID", base = "Varchar2"),
    @PackageImplTypeField(name = "BASE_CLASS_ID", base = "Varchar2"),
    @PackageImplTypeField(name = "CLASS_REF", base = "Varchar2"),
    @PackageImplTypeField(name = "KEY_ATTR", base = "Varchar2"),
    @PackageImplTypeField(name = "METHOD_ID", base = "Varchar2"),
    @PackageImplTypeField(name = "STATE_ID", base = "Varchar2"),
    @PackageImplTypeField(name = "HAS_INSTANCES", base = "Varchar2"),
    @PackageImplTypeField(name = "FLAGS", base = "Varchar2"),
    @PackageImplTypeField(name = "INTERFACE", base = "Varchar2"),
    @PackageImplTypeField(name = "DATA_SIZE", base = "Number"),
    @PackageImplTypeField(name = "DATA_PRECISION", base = "Number"),
    @PackageImplTypeField(name = "HASH_VALUE", base = "Number"),
    @PackageImplTypeField(name = "KERNEL", base = "Boolean"),
    @PackageImplTypeField(name = "HAS_TYPE", base = "Boolean"),
    @PackageImplTypeField(name = "IS_ARRAY", base = "Boolean"),
    @PackageImplTypeField(name = "HAS_ROW_ID", base = "Boolean"),
    @PackageImplTypeField(name = "TEMP_TYPE", base = "Varchar2"),
    @PackageImplTypeField(name = "PLP_IGNORE_READ_ONLY", base = "Boolean"),
    @PackageImplTypeField(name = "STORAGE_GROUP", base = "Varchar2"),
    @PackageImplTypeField(name = "HAS_COMPOSITE_ID", base = "Boolean"),
    @PackageImplTypeField(name = "KEY_LIST", base = "Varchar2"),
    @PackageImplTypeField(name = "KEY_ATTRS", base = "refstring_table")
  })
  static public class CLASS_INFO_T implements Clonable<CLASS_INFO_T> {
    // Every field is final: the holder object never changes, only its value does, through assign.
    // Code that keeps a reference to a field such as CLASS_ID therefore sees later assignments to
    // the record.
    public final Varchar2 CLASS_ID = new Varchar2();
    public final Varchar2 NAME = new Varchar2();
    public final Varchar2 ENTITY_ID = new Varchar2();
    public final Varchar2 PARENT_ID = new Varchar2();
    public final Varchar2 BASE_ID = new Varchar2();
    public final Varchar2 BASE_CLASS_ID = new Varchar2();
    public final Varchar2 CLASS_REF = new Varchar2();
    public final Varchar2 KEY_ATTR = new Varchar2();
    public final Varchar2 METHOD_ID = new Varchar2();
    public final Varchar2 STATE_ID = new Varchar2();
    public final Varchar2 HAS_INSTANCES = new Varchar2();
    public final Varchar2 FLAGS = new Varchar2();
    public final Varchar2 INTERFACE = new Varchar2();
    // The runtime Number and Boolean types are written fully qualified because the bare names
    // would resolve to java.lang.Number and java.lang.Boolean, which are imported implicitly.
    public final ru.fentetec.platform.core.runtime.type.Number DATA_SIZE = new ru.fentetec.platform.core.runtime.type.Number();
    public final ru.fentetec.platform.core.runtime.type.Number DATA_PRECISION = new ru.fentetec.platform.core.runtime.type.Number();
    public final ru.fentetec.platform.core.runtime.type.Number HASH_VALUE = new ru.fentetec.platform.core.runtime.type.Number();
    public final ru.fentetec.platform.core.runtime.type.Boolean KERNEL = new ru.fentetec.platform.core.runtime.type.Boolean();
    public final ru.fentetec.platform.core.runtime.type.Boolean HAS_TYPE = new ru.fentetec.platform.core.runtime.type.Boolean();
    public final ru.fentetec.platform.core.runtime.type.Boolean IS_ARRAY = new ru.fentetec.platform.core.runtime.type.Boolean();
    public final ru.fentetec.platform.core.runtime.type.Boolean HAS_ROW_ID = new ru.fentetec.platform.core.runtime.type.Boolean();
    public final Varchar2 TEMP_TYPE = new Varchar2();
    public final ru.fentetec.platform.core.runtime.type.Boolean PLP_IGNORE_READ_ONLY = new ru.fentetec.platform.core.runtime.type.Boolean();
    public final Varchar2 STORAGE_GROUP = new Varchar2();
    public final ru.fentetec.platform.core.runtime.type.Boolean HAS_COMPOSITE_ID = new ru.fentetec.platform.core.runtime.type.Boolean();
    public final Varchar2 KEY_LIST = new Varchar2();
    // KEY_ATTRS is the only collection-typed field in this record; assign handles it differently
    // from the scalar fields when the source is null.
    public final constant.refstring_table KEY_ATTRS = new constant.refstring_table();

    // Leaves each field in whatever state its own no-argument constructor gives it.
    public CLASS_INFO_T() {

    }

    // Builds an empty record and then copies from other through assign, so a null other yields a
    // record whose fields were reset by the null branch of assign.
    public CLASS_INFO_T(final CLASS_INFO_T other) {
      this();
      assign(other);
    }

    // Copies values into the existing field holders rather than replacing them; how each value is
    // carried over is decided by that field's own assign. Passing the record itself is allowed and
    // assigns each field from itself.
    public void assign(final CLASS_INFO_T other) {
      // On null every scalar field is assigned a null of its own type. The cast fixes the
      // parameter type of the null argument for overload resolution of that field's assign.
      if (other == null) {
        CLASS_ID.assign((Varchar2) null);
        NAME.assign((Varchar2) null);
        ENTITY_ID.assign((Varchar2) null);
        PARENT_ID.assign((Varchar2) null);
        BASE_ID.assign((Varchar2) null);
        BASE_CLASS_ID.assign((Varchar2) null);
        CLASS_REF.assign((Varchar2) null);
        KEY_ATTR.assign((Varchar2) null);
        METHOD_ID.assign((Varchar2) null);
        STATE_ID.assign((Varchar2) null);
        HAS_INSTANCES.assign((Varchar2) null);
        FLAGS.assign((Varchar2) null);
        INTERFACE.assign((Varchar2) null);
        DATA_SIZE.assign((ru.fentetec.platform.core.runtime.type.Number) null);
        DATA_PRECISION.assign((ru.fentetec.platform.core.runtime.type.Number) null);
        HASH_VALUE.assign((ru.fentetec.platform.core.runtime.type.Number) null);
        KERNEL.assign((ru.fentetec.platform.core.runtime.type.Boolean) null);
        HAS_TYPE.assign((ru.fentetec.platform.core.runtime.type.Boolean) null);
        IS_ARRAY.assign((ru.fentetec.platform.core.runtime.type.Boolean) null);
        HAS_ROW_ID.assign((ru.fentetec.platform.core.runtime.type.Boolean) null);
        TEMP_TYPE.assign((Varchar2) null);
        PLP_IGNORE_READ_ONLY.assign((ru.fentetec.platform.core.runtime.type.Boolean) null);
        STORAGE_GROUP.assign((Varchar2) null);
        HAS_COMPOSITE_ID.assign((ru.fentetec.platform.core.runtime.type.Boolean) null);
        KEY_LIST.assign((Varchar2) null);
        // The key attribute table is reset by assigning a fresh empty table rather than a null,
        // unlike every other field in this branch.
        KEY_ATTRS.assign(new constant.refstring_table());
      } else {
        // Copies the 26 fields in declaration order; a new field needs a line here and a matching
        // reset in the null branch above.
        this.CLASS_ID.assign(other.CLASS_ID);
        this.NAME.assign(other.NAME);
        this.ENTITY_ID.assign(other.ENTITY_ID);
        this.PARENT_ID.assign(other.PARENT_ID);
        this.BASE_ID.assign(other.BASE_ID);
        this.BASE_CLASS_ID.assign(other.BASE_CLASS_ID);
        this.CLASS_REF.assign(other.CLASS_REF);
        this.KEY_ATTR.assign(other.KEY_ATTR);
        this.METHOD_ID.assign(other.METHOD_ID);
        this.STATE_ID.assign(other.STATE_ID);
        this.HAS_INSTANCES.assign(other.HAS_INSTANCES);
        this.FLAGS.assign(other.FLAGS);
        this.INTERFACE.assign(other.INTERFACE);
        this.DATA_SIZE.assign(other.DATA_SIZE);
        this.DATA_PRECISION.assign(other.DATA_PRECISION);
        this.HASH_VALUE.assign(other.HASH_VALUE);
        this.KERNEL.assign(other.KERNEL);
        this.HAS_TYPE.assign(other.HAS_TYPE);
        this.IS_ARRAY.assign(other.IS_ARRAY);
        this.HAS_ROW_ID.assign(other.HAS_ROW_ID);
        this.TEMP_TYPE.assign(other.TEMP_TYPE);
        this.PLP_IGNORE_READ_ONLY.assign(other.PLP_IGNORE_READ_ONLY);
        this.STORAGE_GROUP.assign(other.STORAGE_GROUP);
        this.HAS_COMPOSITE_ID.assign(other.HAS_COMPOSITE_ID);
        this.KEY_LIST.assign(other.KEY_LIST);
        this.KEY_ATTRS.assign(other.KEY_ATTRS);
      }
    }

    // Returns a new record filled from this one through assign, so later assignments to the copy
    // do not reassign the holders of this record.
    @Override public CLASS_INFO_T copy() {
      final CLASS_INFO_T cpy = new CLASS_INFO_T();
      cpy.assign(this);
      return cpy;
    }

  }

  /**
   * Table description record with nine fields and the same constructor, assign and copy pattern as
   * CLASS_INFO_T, but without type annotations.
   */
  static public class TABLE_INFO_T implements Clonable<TABLE_INFO_T> {
    public final Varchar2 CLASS_ID = new Varchar2();
    public final Varchar2 TABLE_NAME = new Varchar2();
    public final Varchar2 PARAM_GROUP = new Varchar2();
    public final Varchar2 FLAGS = new Varchar2();
    public final Varchar2 LOG_TABLE = new Varchar2();
    public final Varchar2 TABLE_OWNER = new Varchar2();
    public final Varchar2 LOG_OWNER = new Varchar2();
    /**
     * CACHED and DISTANCE are runtime Numbers; the other seven fields are Varchar2.
     */
    public final ru.fentetec.platform.core.runtime.type.Number CACHED = new ru.fentetec.platform.core.runtime.type.Number();
    public final ru.fentetec.platform.core.runtime.type.Number DISTANCE = new ru.fentetec.platform.core.runtime.type.Number();

    public TABLE_INFO_T() {
      super();
    }

    /**
     * Copy constructor: starts from a default record and copies from other, resetting to defaults
     * when other is null.
     */
    public TABLE_INFO_T(final TABLE_INFO_T other) {
      this();
      assign(other);
    }
    
    /**
     * Resets on null by assigning from a freshly built record, so each field takes the value a new
     * TABLE_INFO_T has. The nested call receives a non-null argument and takes the else branch, so
     * the recursion goes one level deep: assign(null) calls assign(new TABLE_INFO_T()), which
     * copies its nine fields.
     */
    public void assign(final TABLE_INFO_T other) {
      if (other == null) {
        assign(new TABLE_INFO_T());
      } else {
        // Field-by-field copy; the null branch needs no edit when fields are added here, because
        // it reuses this branch through a new instance.
        CLASS_ID.assign(other.CLASS_ID);
        TABLE_NAME.assign(other.TABLE_NAME);
        PARAM_GROUP.assign(other.PARAM_GROUP);
        FLAGS.assign(other.FLAGS);
        LOG_TABLE.assign(other.LOG_TABLE);
        TABLE_OWNER.assign(other.TABLE_OWNER);
        LOG_OWNER.assign(other.LOG_OWNER);
        CACHED.assign(other.CACHED);
        DISTANCE.assign(other.DISTANCE);
      }
    }

    /**
     * Returns a separate record whose holders are filled from this one.
     */
    @Override public TABLE_INFO_T copy() {
      final TABLE_INFO_T cpy = new TABLE_INFO_T();
      cpy.assign(this);
      return cpy;
    }

  }

  /**
   * Attribute description record; POSITION and DISTANCE are Numbers, the other six fields
   * Varchar2. It follows the same construction and copy rules as TABLE_INFO_T.
   */
  static public class ATTR_INFO_T implements Clonable<ATTR_INFO_T> {
    public final Varchar2 CLASS_ID = new Varchar2();
    public final Varchar2 ATTR_ID = new Varchar2();
    public final Varchar2 SELF_CLASS_ID = new Varchar2();
    public final Varchar2 NAME = new Varchar2();
    public final Varchar2 METHOD_ID = new Varchar2();
    public final Varchar2 FLAGS = new Varchar2();
    public final ru.fentetec.platform.core.runtime.type.Number POSITION = new ru.fentetec.platform.core.runtime.type.Number();
    public final ru.fentetec.platform.core.runtime.type.Number DISTANCE = new ru.fentetec.platform.core.runtime.type.Number();

    public ATTR_INFO_T() {
      super();
    }

    /**
     * Copy constructor delegating to assign, so a null source gives a default record.
     */
    public ATTR_INFO_T(final ATTR_INFO_T other) {
      this();
      assign(other);
    }
    
    /**
     * Null resets through a fresh default record, a one-level recursion into the else branch;
     * otherwise the eight fields are copied into this record's holders.
     */
    public void assign(final ATTR_INFO_T other) {
      if (other == null) {
        assign(new ATTR_INFO_T());
      } else {
        CLASS_ID.assign(other.CLASS_ID);
        ATTR_ID.assign(other.ATTR_ID);
        SELF_CLASS_ID.assign(other.SELF_CLASS_ID);
        NAME.assign(other.NAME);
        METHOD_ID.assign(other.METHOD_ID);
        FLAGS.assign(other.FLAGS);
        POSITION.assign(other.POSITION);
        DISTANCE.assign(other.DISTANCE);
      }
    }

    /**
     * Produces an independent record filled through assign(this).
     */
    @Override public ATTR_INFO_T copy() {
      final ATTR_INFO_T cpy = new ATTR_INFO_T();
      cpy.assign(this);
      return cpy;
    }

  }

  /**
   * Method description record with fifteen fields: Varchar2 identifiers and names, an IS_ARRAY
   * Boolean, and three Numbers: FEATURES, PROPAGATE and SRC_ID.
   */
  static public class METHOD_INFO_T implements Clonable<METHOD_INFO_T> {
    public final Varchar2 ID = new Varchar2();
    public final Varchar2 NAME = new Varchar2();
    public final Varchar2 SNAME = new Varchar2();
    public final Varchar2 EXT_ID = new Varchar2();
    public final Varchar2 CLASS_ID = new Varchar2();
    public final Varchar2 BASE_ID = new Varchar2();
    public final Varchar2 FLAGS = new Varchar2();
    public final Varchar2 RESULT_ID = new Varchar2();
    public final Varchar2 INTERFACE = new Varchar2();
    public final ru.fentetec.platform.core.runtime.type.Boolean IS_ARRAY = new ru.fentetec.platform.core.runtime.type.Boolean();
    public final Varchar2 CLASS_REF = new Varchar2();
    public final Varchar2 PACKAGE = new Varchar2();
    public final ru.fentetec.platform.core.runtime.type.Number FEATURES = new ru.fentetec.platform.core.runtime.type.Number();
    public final ru.fentetec.platform.core.runtime.type.Number PROPAGATE = new ru.fentetec.platform.core.runtime.type.Number();
    public final ru.fentetec.platform.core.runtime.type.Number SRC_ID = new ru.fentetec.platform.core.runtime.type.Number();

    public METHOD_INFO_T() {
      super();
    }

    /**
     * Copy constructor; a null other gives a default record.
     */
    public METHOD_INFO_T(final METHOD_INFO_T other) {
      this();
      assign(other);
    }
     
    /**
     * Resets from a new METHOD_INFO_T on null, otherwise copies each of the fifteen fields into
     * the existing holders.
     */
    public void assign(final METHOD_INFO_T other) {
      if (other == null) {
        assign(new METHOD_INFO_T());
      } else {
        ID.assign(other.ID);
        NAME.assign(other.NAME);
        SNAME.assign(other.SNAME);
        EXT_ID.assign(other.EXT_ID);
        CLASS_ID.assign(other.CLASS_ID);
        BASE_ID.assign(other.BASE_ID);
        FLAGS.assign(other.FLAGS);
        RESULT_ID.assign(other.RESULT_ID);
        INTERFACE.assign(other.INTERFACE);
        IS_ARRAY.assign(other.IS_ARRAY);
        CLASS_REF.assign(other.CLASS_REF);
        PACKAGE.assign(other.PACKAGE);
        FEATURES.assign(other.FEATURES);
        PROPAGATE.assign(other.PROPAGATE);
        SRC_ID.assign(other.SRC_ID);
      }
    }
    
    /**
     * Returns a new record filled from this one through assign.
     */
    @Override public METHOD_INFO_T copy() {
      final METHOD_INFO_T cpy = new METHOD_INFO_T();
      cpy.assign(this);
      return cpy;
    }

  }

  /**
   * Column description record; unlike METHOD_INFO_T, FEATURES here is a Varchar2, and POSITION is
   * its only Number field.
   */
  static public class COLUMN_INFO_T implements Clonable<COLUMN_INFO_T> {
    public final Varchar2 CLASS_ID = new Varchar2();
    public final Varchar2 TBL_NAME = new Varchar2();
    public final Varchar2 COL_NAME = new Varchar2();
    public final Varchar2 QUAL = new Varchar2();
    public final Varchar2 SELF_CLASS_ID = new Varchar2();
    public final Varchar2 BASE_ID = new Varchar2();
    public final Varchar2 TARGET_ID = new Varchar2();
    public final Varchar2 MAPPED_ID = new Varchar2();
    public final Varchar2 FEATURES = new Varchar2();
    public final Varchar2 FLAGS = new Varchar2();
    public final ru.fentetec.platform.core.runtime.type.Number POSITION = new ru.fentetec.platform.core.runtime.type.Number();

    public COLUMN_INFO_T() {
      super();
    }

    /**
     * Copy constructor delegating to assign, with the same null handling.
     */
    public COLUMN_INFO_T(final COLUMN_INFO_T other) {
      this();
      assign(other);
    }
    
    /**
     * Null resets through a fresh default record; otherwise the eleven fields are copied in
     * declaration order.
     */
    public void assign(final COLUMN_INFO_T other) {
      if (other == null) {
        assign(new COLUMN_INFO_T());
      } else {
        CLASS_ID.assign(other.CLASS_ID);
        TBL_NAME.assign(other.TBL_NAME);
        COL_NAME.assign(other.COL_NAME);
        QUAL.assign(other.QUAL);
        SELF_CLASS_ID.assign(other.SELF_CLASS_ID);
        BASE_ID.assign(other.BASE_ID);
        TARGET_ID.assign(other.TARGET_ID);
        MAPPED_ID.assign(other.MAPPED_ID);
        FEATURES.assign(other.FEATURES);
        FLAGS.assign(other.FLAGS);
        POSITION.assign(other.POSITION);
      }
    }

    /**
     * Returns a separate record filled through assign(this).
     */
    @Override public COLUMN_INFO_T copy() {
      final COLUMN_INFO_T cpy = new COLUMN_INFO_T();
      cpy.assign(this);
      return cpy;
    }

  }

  /**
   * Built once when the class is initialised, from standard.chr applied to the number 0, and
   * shared by all instances.
   */
  static public final Varchar2 char0 = standard.chr(new ru.fentetec.platform.core.runtime.type.Number(0));
  /**
   * Built by the same expression as char0, so both constants hold equal content in two separate
   * objects.
   */
  static public final Varchar2 grid_char = standard.chr(new ru.fentetec.platform.core.runtime.type.Number(0));
  /**
   * Shared constant holding the string "1".
   */
  static public final Varchar2 v9_flag = new Varchar2("1");

  /**
   * Stores nothing itself; the provider goes to CorePackage.
   */
  public lib(final CorePackageProvider packageProvider) {
    super(packageProvider);
  }

  public void add_buf(final constant.StringTable p_text, final constant.StringTable p_buf, final ru.fentetec.platform.core.runtime.type.Boolean _p_end, final ru.fentetec.platform.core.runtime.type.Boolean _p_del) {
    throw new NotImplemented(this.getClass().getName());
  }

  public void add_buf(final constant.DefstringTable p_text, final constant.DefstringTable p_buf, final ru.fentetec.platform.core.runtime.type.Boolean _p_end, final ru.fentetec.platform.core.runtime.type.Boolean _p_del) {
    throw new NotImplemented(this.getClass().getName());
  }

  /**
   * Two-argument form for DefstringTable buffers: forwards with TRUE as p_end. The overload is
   * chosen by the static type of p_buf, so a DefstringTable argument never reaches the StringTable
   * chain.
   */
  public void put_buf(final Varchar2 p_text, final constant.DefstringTable p_buf) {
    put_buf(p_text, p_buf, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
  }

  public void put_buf(final Varchar2 p_text, final constant.DefstringTable p_buf, final ru.fentetec.platform.core.runtime.type.Boolean _p_end) {
    throw new NotImplemented(this.getClass().getName());
  }

  /**
   * Same default as the DefstringTable form: p_end becomes TRUE before forwarding to the
   * three-argument StringTable overload.
   */
  public void put_buf(final Varchar2 p_text, final constant.StringTable p_buf) {
    put_buf(p_text, p_buf, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
  }

  public void put_buf(final Varchar2 p_text, final constant.StringTable p_buf, final ru.fentetec.platform.core.runtime.type.Boolean _p_end) {
    throw new NotImplemented(this.getClass().getName());
  }

  /**
   * First step of the StringTable get_buf chain. Each shorter overload adds one default and calls
   * the next: get_buf(t, b) becomes get_buf(t, b, TRUE), then get_buf(t, b, TRUE, FALSE), then
   * get_buf(t, b, TRUE, FALSE, Null.toNumber()).
   */
  public ru.fentetec.platform.core.runtime.type.Number get_buf(final Varchar2 p_text, final constant.StringTable p_buf) {
    return get_buf(p_text, p_buf, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
  }

  /**
   * Adds FALSE as p_del; p_end is passed through unchanged from the caller.
   */
  public ru.fentetec.platform.core.runtime.type.Number get_buf(final Varchar2 p_text, final constant.StringTable p_buf, final ru.fentetec.platform.core.runtime.type.Boolean p_end) {
    return get_buf(p_text, p_buf, p_end, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
  }

  /**
   * Adds Null.toNumber() as p_idx and reaches the five-argument overload, where the whole chain
   * ends.
   */
  public ru.fentetec.platform.core.runtime.type.Number get_buf(final Varchar2 p_text, final constant.StringTable p_buf, final ru.fentetec.platform.core.runtime.type.Boolean p_end, final ru.fentetec.platform.core.runtime.type.Boolean p_del) {
    return get_buf(p_text, p_buf, p_end, p_del, Null.toNumber());
  }

  public ru.fentetec.platform.core.runtime.type.Number get_buf(final Varchar2 p_text, final constant.StringTable p_buf, final ru.fentetec.platform.core.runtime.type.Boolean p_end, final ru.fentetec.platform.core.runtime.type.Boolean p_del, final ru.fentetec.platform.core.runtime.type.Number p_idx) {
    throw new NotImplemented(this.getClass().getName());
  }

  /**
   * DefstringTable chain with the same defaults as the StringTable one: p_end TRUE, then p_del
   * FALSE, then p_idx from Null.toNumber().
   */
  public ru.fentetec.platform.core.runtime.type.Number get_buf(final Varchar2 p_text, final constant.DefstringTable p_buf) {
    return get_buf(p_text, p_buf, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
  }

  /**
   * Supplies FALSE for p_del and keeps the caller's p_end.
   */
  public ru.fentetec.platform.core.runtime.type.Number get_buf(final Varchar2 p_text, final constant.DefstringTable p_buf, final ru.fentetec.platform.core.runtime.type.Boolean p_end) {
    return get_buf(p_text, p_buf, p_end, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
  }

  /**
   * Supplies Null.toNumber() as p_idx, ending in the five-argument DefstringTable overload.
   */
  public ru.fentetec.platform.core.runtime.type.Number get_buf(final Varchar2 p_text, final constant.DefstringTable p_buf, final ru.fentetec.platform.core.runtime.type.Boolean p_end, final ru.fentetec.platform.core.runtime.type.Boolean p_del) {
    return get_buf(p_text, p_buf, p_end, p_del, Null.toNumber());
  }

  public ru.fentetec.platform.core.runtime.type.Number get_buf(final Varchar2 p_text, final constant.DefstringTable p_buf, final ru.fentetec.platform.core.runtime.type.Boolean p_end, final ru.fentetec.platform.core.runtime.type.Boolean p_del, final ru.fentetec.platform.core.runtime.type.Number p_idx) {
    throw new NotImplemented(this.getClass().getName());
  }

  /**
   * Without a replacement argument, forwards Null.toVarchar2() as _p_replace to the three-argument
   * DefstringTable overload.
   */
  public void replace_buf(final constant.DefstringTable p_buf, final Varchar2 p_search) {
    replace_buf(p_buf, p_search, Null.toVarchar2());
  }

  public void replace_buf(final constant.DefstringTable p_buf, final Varchar2 p_search, final Varchar2 _p_replace) {
    throw new NotImplemented(this.getClass().getName());
  }

  /**
   * StringTable form of the same default: the replacement passed on is Null.toVarchar2().
   */
  public void replace_buf(final constant.StringTable p_buf, final Varchar2 p_search) {
    replace_buf(p_buf, p_search, Null.toVarchar2());
  }

  public void replace_buf(final constant.StringTable p_buf, final Varchar2 p_search, final Varchar2 _p_replace) {
    throw new NotImplemented(this.getClass().getName());
  }

  public void instr_buf(final ru.fentetec.platform.core.runtime.type.Number p_idx, final ru.fentetec.platform.core.runtime.type.Number p_pos, final constant.DefstringTable p_buf, final Varchar2 p_search) {
    throw new NotImplemented(this.getClass().getName());
  }

  public void instr_buf(final ru.fentetec.platform.core.runtime.type.Number p_idx, final ru.fentetec.platform.core.runtime.type.Number p_pos, final constant.StringTable p_buf, final Varchar2 p_search) {
    throw new NotImplemented(this.getClass().getName());
  }

  /**
   * One-argument form passes Null.toVarchar2() as _p_sql.
   */
  public Varchar2 class_base(final Varchar2 p_class_id) {
    return class_base(p_class_id, Null.toVarchar2());
  }

  public Varchar2 class_base(final Varchar2 p_class_id, final Varchar2 _p_sql) {
    throw new NotImplemented(this.getClass().getName());
  }

  public ru.fentetec.platform.core.runtime.type.Boolean class_exist(final Varchar2 p_class_id, CLASS_INFO_T p_class_info) {
    throw new NotImplemented(this.getClass().getName());
  }

  public Varchar2 class_name(final Varchar2 p_class_id) {
    throw new NotImplemented(this.getClass().getName());
  }

  public Varchar2 class_parent(final Varchar2 p_class_id) {
    throw new NotImplemented(this.getClass().getName());
  }

  public ru.fentetec.platform.core.runtime.type.Number class_size(final Varchar2 p_class_id) {
    throw new NotImplemented(this.getClass().getName());
  }

  /**
   * Overloads of class_table differ by arity: the one- and two-argument forms return a Varchar2,
   * while the three- and four-argument forms return nothing. This one passes Null.toVarchar2() as
   * p_self.
   */
  public Varchar2 class_table(final Varchar2 p_class_id) {
    return class_table(p_class_id, Null.toVarchar2());
  }

  public Varchar2 class_table(final Varchar2 p_class_id, final Varchar2 p_self) {
    throw new NotImplemented(this.getClass().getName());
  }

  /**
   * Void form: forwards the class, table and group unchanged and adds Null.toVarchar2() as p_self.
   */
  public void class_table(final Varchar2 p_class_id, final Varchar2 p_table, final Varchar2 p_group) {
    class_table(p_class_id, p_table, p_group, Null.toVarchar2());
  }

  public void class_table(final Varchar2 p_class_id, final Varchar2 p_table, final Varchar2 p_group, final Varchar2 p_self) {
    throw new NotImplemented(this.getClass().getName());
  }

  public Varchar2 class_target(final Varchar2 p_class_id) {
    throw new NotImplemented(this.getClass().getName());
  }

  public void correct_qual(final Varchar2 p_class_id, final Varchar2 p_qual) {
    throw new NotImplemented(this.getClass().getName());
  }

  public void desc_method(final Varchar2 p_id, METHOD_INFO_T p_method) {
    throw new NotImplemented(this.getClass().getName());
  }

  public ru.fentetec.platform.core.runtime.type.Boolean field_exist(final Varchar2 p_qual, final Varchar2 p_class, final ru.fentetec.platform.core.runtime.type.Boolean p_tbl) {
    throw new NotImplemented(this.getClass().getName());
  }

  public ru.fentetec.platform.core.runtime.type.Boolean find_attr(final Varchar2 p_attr_id, final Varchar2 p_class_id, ATTR_INFO_T p_attr, CLASS_INFO_T p_dbtype) {
    throw new NotImplemented(this.getClass().getName());
  }

  public void get_fields(final constant.varchar2_table p_quals, final constant.refstring_table p_types, final Varchar2 p_class, final ru.fentetec.platform.core.runtime.type.Boolean _p_mode, final ru.fentetec.platform.core.runtime.type.Number _p_self) {
    throw new NotImplemented(this.getClass().getName());
  }

  public void get_partition(final Varchar2 p_name, final ru.fentetec.platform.core.runtime.type.Number p_key, final Varchar2 p_class_id, final ru.fentetec.platform.core.runtime.type.Number _p_position) {
    throw new NotImplemented(this.getClass().getName());
  }

  public ru.fentetec.platform.core.runtime.type.Boolean has_collection_id(final Varchar2 p_class, final ru.fentetec.platform.core.runtime.type.Boolean _p_self) {
    throw new NotImplemented(this.getClass().getName());
  }

  public Varchar2 has_partitions(final Varchar2 p_class) {
    throw new NotImplemented(this.getClass().getName());
  }

  public ru.fentetec.platform.core.runtime.type.Boolean has_stringkey(final Varchar2 p_class) {
    throw new NotImplemented(this.getClass().getName());
  }

  public ru.fentetec.platform.core.runtime.type.Boolean is_kernel(final Varchar2 p_id) {
    throw new NotImplemented(this.getClass().getName());
  }

  /**
   * Two-argument form forwards FALSE as _p_start.
   */
  public ru.fentetec.platform.core.runtime.type.Boolean is_parent(final Varchar2 p_parent_class, final Varchar2 p_child_class) {
    return is_parent(p_parent_class, p_child_class, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
  }

  public ru.fentetec.platform.core.runtime.type.Boolean is_parent(final Varchar2 p_parent_class, final Varchar2 p_child_class, final ru.fentetec.platform.core.runtime.type.Boolean _p_start) {
    throw new NotImplemented(this.getClass().getName());
  }

  /**
   * One-argument form forwards Null.toBoolean() as _p_class.
   */
  public ru.fentetec.platform.core.runtime.type.Boolean is_plp_ignore_read_only(final Varchar2 p_id) {
    return is_plp_ignore_read_only(p_id, Null.toBoolean());
  }

  public ru.fentetec.platform.core.runtime.type.Boolean is_plp_ignore_read_only(final Varchar2 p_id, final ru.fentetec.platform.core.runtime.type.Boolean _p_class) {
    throw new NotImplemented(this.getClass().getName());
  }

  public ru.fentetec.platform.core.runtime.type.Boolean method_exist(final Varchar2 p_sname, METHOD_INFO_T p_method, final Varchar2 p_class_id) {
    throw new NotImplemented(this.getClass().getName());
  }

  public ru.fentetec.platform.core.runtime.type.Boolean pk_is_rowid(final Varchar2 p_class) {
    throw new NotImplemented(this.getClass().getName());
  }

  public ru.fentetec.platform.core.runtime.type.Boolean pk_is_composite(final Varchar2 p_class) {
    throw new NotImplemented(this.getClass().getName());
  }

  public ru.fentetec.platform.core.runtime.type.Boolean pk_is_id(final Varchar2 p_class_id) {
    throw new NotImplemented(this.getClass().getName());
  }

  public Varchar2 plsql_exec_name(final Varchar2 p_method_id, final Varchar2 _p_validate) {
    throw new NotImplemented(this.getClass().getName());
  }

  public ru.fentetec.platform.core.runtime.type.Boolean process_types_with_rowid() {
    throw new NotImplemented(this.getClass().getName());
  }

  public void qual_column(final Varchar2 p_class_id, final Varchar2 p_qual, final Varchar2 p_table, final Varchar2 p_column, final Varchar2 p_features, final Varchar2 p_mapped) {
    throw new NotImplemented(this.getClass().getName());
  }

  public ru.fentetec.platform.core.runtime.type.Boolean qual_column_f(final Varchar2 p_class_id, final Varchar2 p_qual, final Varchar2 p_table, final Varchar2 p_column, final Varchar2 p_features, final Varchar2 p_mapped) {
    throw new NotImplemented(this.getClass().getName());
  }
  
  public ru.fentetec.platform.core.runtime.type.Boolean qual_column$0(Varchar2 p_class_id, Varchar2 p_qual, Varchar2 p_table, Varchar2 p_column, Varchar2 p_features, Varchar2 _p_mapped) {
    throw new NotImplemented(this.getClass().getName());
  }

  public void qual_column$1(Varchar2 p_class_id, Varchar2 p_qual, Varchar2 p_table, Varchar2 p_column, Varchar2 p_features, Varchar2 _p_mapped) {
    throw new NotImplemented(this.getClass().getName());
  }
  
  /**
   * Two-argument form supplies a single space as _p_separator, built as a new Varchar2 on each
   * call.
   */
  public Varchar2 qual_name(final Varchar2 p_class_id, final Varchar2 p_qual) {
    return qual_name(p_class_id, p_qual, new Varchar2(" "));
  }

  public Varchar2 qual_name(final Varchar2 p_class_id, final Varchar2 p_qual, final Varchar2 _p_separator) {
    throw new NotImplemented(this.getClass().getName());
  }
  
  public Varchar2 qualprop(final Varchar2 p_class_id, final Varchar2 p_qual, final Varchar2 p_elem_class, final Varchar2 p_elem_base_class, final Varchar2 p_elem_target_class, final Varchar2 p_elem_name, final Varchar2 p_separator) {
    throw new NotImplemented(this.getClass().getName());
  }
  
  public Varchar2 soft_replace(final Varchar2 str, final Varchar2 _str1, final Varchar2 _str2, final Varchar2 _symb) {
    throw new NotImplemented(this.getClass().getName());
  }
  
  public void sorting(final constant.integer_table p_idx, final constant.integer_table p_vals, final ru.fentetec.platform.core.runtime.type.Number p_left, final ru.fentetec.platform.core.runtime.type.Number p_right) {
    throw new NotImplemented(this.getClass().getName());
  }

  /**
   * Two-argument form forwards FALSE as p_log_table; the caller's TABLE_INFO_T is passed through
   * as is.
   */
  public ru.fentetec.platform.core.runtime.type.Boolean table_exist(final Varchar2 p_class_id, final TABLE_INFO_T p_table_info) {
    return table_exist(p_class_id, p_table_info, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
  }

  public ru.fentetec.platform.core.runtime.type.Boolean table_exist(final Varchar2 p_class_id, final TABLE_INFO_T p_table_info, final ru.fentetec.platform.core.runtime.type.Boolean p_log_table) {
    throw new NotImplemented(this.getClass().getName());
  }

  public Varchar2 top_parent(final Varchar2 p_class) {
    throw new NotImplemented(this.getClass().getName());
  }

  public ru.fentetec.platform.core.runtime.type.Boolean check_class_flags(Varchar2 p_flag, ru.fentetec.platform.core.runtime.type.Boolean p_self) {
    throw new NotImplemented(this.getClass().getName());
  }

  public CLASS_INFO_T getClassInfo(Varchar2 p_class_id) {
    throw new NotImplemented(this.getClass().getName());
  }

  public ru.fentetec.platform.core.runtime.type.Boolean attr_exist(Varchar2 p_attr_id, CLASS_INFO_T p_dbtype, Varchar2 p_class_id) {
    throw new NotImplemented(this.getClass().getName());
  }

  public void get_key_fields(constant.varchar2_table p_quals, constant.refstring_table p_types, Varchar2 p_class) {
    throw new NotImplemented(this.getClass().getName());
  }

  public constant.refstring_table get_ckey_attrs(Varchar2 class_id) {
    throw new NotImplemented(this.getClass().getName());
  }

  public Varchar2 get_string_list(constant.StringTable p_tbl, ru.fentetec.platform.core.runtime.type.Number p_idx, Varchar2 _p_char, Varchar2 _p_dch) {
    throw new NotImplemented(this.getClass().getName());
  }

  public void set_string_list(Varchar2 p_list, constant.StringTable p_tbl, ru.fentetec.platform.core.runtime.type.Boolean _p_clear, Varchar2 _p_char) {
    throw new NotImplemented(this.getClass().getName());
  }

  public ru.fentetec.platform.core.runtime.type.Boolean is_metadata(Varchar2 p_id) {
    throw new NotImplemented(this.getClass().getName());
  }

  /**
   * True only when has_stringkey reports FALSE and pk_is_id reports TRUE. Because &&
   * short-circuits, pk_is_id is not called when has_stringkey is TRUE: with has_stringkey TRUE the
   * result is false at once; with FALSE and pk_is_id TRUE it is true; with FALSE and FALSE it is
   * false. Both results are turned into Java booleans through booleanValue.
   */
  public boolean isIdentifierCastToNumber(Varchar2 p_class_id) {
    return !has_stringkey(p_class_id).booleanValue() && pk_is_id(p_class_id).booleanValue();
  }

  public Varchar2 qual_target(Varchar2 p_class_id, Varchar2 p_qual) {
    throw new NotImplemented(this.getClass().getName());
  }

}
