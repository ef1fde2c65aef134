/*
 * Maps one record of the USERS table onto a business object with five nullable string fields, on
 * top of the id, state and collection kept by InstanceWithStringId. Row is one record as eight
 * wrapper columns. RowTable stores the same columns as parallel index-by tables sharing one Number
 * key. Users.Table and Row.Table hold whole instances or rows, and the init overloads copy between
 * all these shapes in either direction. RowTable.save turns each stored row into an instance,
 * saves it through the instance and writes the result back. Ref is a handle built on a string id
 * that loads the instance through the class DAO when needed, caches it, and retries after
 * shift$ValueClass when loading fails.
 */
package ru.fentetec.platform.business.orm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.business.hibernate.type.NestedTableDescriptor;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.archive.ArchiveCondition;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException;
import ru.fentetec.platform.business.runtime.type.IBaseInstance;
import ru.fentetec.platform.business.runtime.type.InstanceWithStringId;
import ru.fentetec.platform.business.runtime.type.NestedTableOfRefWithStringId;
import ru.fentetec.platform.business.runtime.type.RefWithStringId;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.StringLibrary;
import ru.fentetec.platform.hibernate.LockMode;

public class Users extends InstanceWithStringId {
    private static final long serialVersionUID = 1L;

    private boolean fromRef;

    /**
     * Backing value for getClassId/setClassId, with null standing for a null Varchar2; the
     * four-argument init sets it to ownClassId, and RowTable.save forces it to the USERS class id
     * before saving.
     */
    public String classId;

    /**
     * Like username, type and properties, this is a plain String that the setter sets to null for
     * a null Varchar2 and refuses to set above 128 characters; writing the public field directly
     * skips that check.
     */
    public String name;

    public String username;

    public String type;

    public String properties;

    public void setFromRef$(boolean fromRef) {
        this.fromRef = fromRef;
    };

    /**
     * Every constructor runs initConstructor$ first, so the class id and cache flag are in place
     * before any field is filled.
     */
    public Users() {
        initConstructor$();
    }

    /**
     * Shared by both constructors; in the copy constructor it must run before the source copies
     * into this object, so the target already carries its own class id.
     */
    private void initConstructor$() {
        this.ownClassId = "USERS";
        this.cached$ = 1;
        this.fromRef = false;
    };

    /**
     * The source drives the copy: other.copy(this) pushes its five fields through this object's
     * setters and then copies the inherited state.
     */
    public Users(Users other) {
        this.initConstructor$();
        other.copy(this);
    }

    private static String get$$TableName() {
        return "USERS";
    }

    /**
     * A fresh single-element list on each call, so a caller may add to it without touching any
     * shared state.
     */
    static List<String> get$$TableNames() {
        List<String> ret$ = new ArrayList<String>();
        ret$.add(get$$TableName());
        return ret$;
    }

    public List<String> get$TableNames() {
        return Users.get$$TableNames();
    }

    @Override
    public void isDirtyCheck$() {
        super.isDirtyCheck$();
    }

    @Override
    public Long getSumSN$() {
        return super.getSumSN$();
    }

    /**
     * Uses seq TRUE and a null index, which the three-argument overload turns into the last key of
     * the ID column.
     */
    public void init(RowTable tbl) {
        init(tbl, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
    }

    public void init(RowTable tbl, ru.fentetec.platform.core.runtime.type.Boolean seq) {
        init(tbl, seq, Null.toNumber());
    }

    /**
     * Reads the row at key i of the column tables: a null seq becomes TRUE, and a null or
     * null-valued i becomes tbl.ID.last(). When i is not a key in ID the method returns and the
     * instance keeps its old values. Any other column without an entry at i gives an empty
     * wrapper, which the setters store as null. Example: ID holds keys 1..3 and i is null, so i
     * becomes 3 and the fields come from row 3.
     */
    public void init(RowTable tbl, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number i) {
        if (seq == null || seq.isNull_booleanValue()) {
            seq = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
        }
        if (i == null) {
            i = new ru.fentetec.platform.core.runtime.type.Number();
        }
        seq.booleanValue();
        if (i.isNull_booleanValue()) {
            i.assign(tbl.ID.last());
        }
        // Only the ID column decides whether the row exists; the other columns may have gaps.
        if (!tbl.ID.exists(i).booleanValue()) {
            return;
        }
        this.setId(tbl.ID.exists(i).booleanValue() ? tbl.ID.get(i) : new Varchar2());
        this.setClassId(tbl.CLASS_ID.exists(i).booleanValue() ? tbl.CLASS_ID.get(i) : new Varchar2());
        this.setStateId(tbl.STATE_ID.exists(i).booleanValue() ? tbl.STATE_ID.get(i) : new Varchar2());
        // The collection id is the only column read as a Number; all the others are Varchar2.
        this.setCollectionId(tbl.COLLECTION_ID.exists(i).booleanValue() ? tbl.COLLECTION_ID.get(i) : new ru.fentetec.platform.core.runtime.type.Number());
        this.setClassId(tbl.CLASS_ID.exists(i).booleanValue() ? tbl.CLASS_ID.get(i) : new Varchar2());
        // setName and the three setters after it throw ValueErrorException for text over 128
        // characters, so a long value leaves this instance partly updated, with every earlier
        // field already replaced.
        this.setName(tbl.C_NAME.exists(i).booleanValue() ? tbl.C_NAME.get(i) : new Varchar2());
        this.setUsername(tbl.C_USERNAME.exists(i).booleanValue() ? tbl.C_USERNAME.get(i) : new Varchar2());
        this.setType(tbl.C_TYPE.exists(i).booleanValue() ? tbl.C_TYPE.get(i) : new Varchar2());
        this.setProperties(tbl.C_PROPERTIES.exists(i).booleanValue() ? tbl.C_PROPERTIES.get(i) : new Varchar2());
    }

    /**
     * Shortcut with seq TRUE.
     */
    public void init(Row rec) {
        init(rec, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
    }

    /**
     * Copies the id and the four C_ columns from the record. The record's CLASS_ID, STATE_ID and
     * COLLECTION_ID are not applied, so those values on the instance stay as they were.
     */
    public void init(Row rec, ru.fentetec.platform.core.runtime.type.Boolean seq) {
        if (seq == null || seq.isNull_booleanValue()) {
            seq = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
        }
        seq.booleanValue();
        this.setId(rec.ID);
        this.setName(rec.C_NAME);
        this.setUsername(rec.C_USERNAME);
        this.setType(rec.C_TYPE);
        this.setProperties(rec.C_PROPERTIES);
    }

    @Override
    public void preModified() {
        super.preModified();
    }

    @Override
    public void preSave() {
        super.preSave();
    }

    /**
     * Reports content as soon as any one of the five local fields is non-null, and asks the
     * superclass only when all five are null; an instance that has been through the four-argument
     * init is therefore never empty, because that init sets classId.
     */
    @Override
    public boolean isEmptyComponent$() {
        if (this.classId != null) {
            return false;
        }
        if (this.name != null) {
            return false;
        }
        if (this.username != null) {
            return false;
        }
        if (this.type != null) {
            return false;
        }
        if (this.properties != null) {
            return false;
        }
        return super.isEmptyComponent$();
    }

    public void updateMappedColumns() {
    }

    /**
     * Each getter first runs checkRefresh$ and then wraps the current String in a new Varchar2, so
     * assigning into the returned wrapper does not change the field.
     */
    public Varchar2 getClassId() {
        checkRefresh$();
        return new Varchar2(this.classId);
    }

    /**
     * Unlike the other four setters, this one applies no length limit.
     */
    public void setClassId(Varchar2 value) {
        checkRefresh$();
        if (value == null || value.isNull_booleanValue()) {
            classId = null;
        } else {
            classId = value.getValue();
        }
    }

    public Varchar2 getName() {
        checkRefresh$();
        return new Varchar2(this.name);
    }

    /**
     * The limit counts String.length(), which is UTF-16 code units. Example: a 129-unit value
     * throws ValueErrorException and name keeps its previous value; a 128-unit value is stored.
     */
    public void setName(Varchar2 value) {
        checkRefresh$();
        if (value == null || value.isNull_booleanValue()) {
            name = null;
        } else {
            int maxLen = 128;
            if (!value.isNull_booleanValue() && value.getValue().length() > maxLen) {
                throw new ValueErrorException("PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
            }
            name = value.getValue();
        }
    }

    public Varchar2 getUsername() {
        checkRefresh$();
        return new Varchar2(this.username);
    }

    /**
     * Same 128-unit limit and null handling as setName.
     */
    public void setUsername(Varchar2 value) {
        checkRefresh$();
        if (value == null || value.isNull_booleanValue()) {
            username = null;
        } else {
            int maxLen = 128;
            if (!value.isNull_booleanValue() && value.getValue().length() > maxLen) {
                throw new ValueErrorException("PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
            }
            username = value.getValue();
        }
    }

    public Varchar2 getType() {
        checkRefresh$();
        return new Varchar2(this.type);
    }

    /**
     * Same 128-unit limit and null handling as setName.
     */
    public void setType(Varchar2 value) {
        checkRefresh$();
        if (value == null || value.isNull_booleanValue()) {
            type = null;
        } else {
            int maxLen = 128;
            if (!value.isNull_booleanValue() && value.getValue().length() > maxLen) {
                throw new ValueErrorException("PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
            }
            type = value.getValue();
        }
    }

    public Varchar2 getProperties() {
        checkRefresh$();
        return new Varchar2(this.properties);
    }

    /**
     * Same 128-unit limit and null handling as setName.
     */
    public void setProperties(Varchar2 value) {
        checkRefresh$();
        if (value == null || value.isNull_booleanValue()) {
            properties = null;
        } else {
            int maxLen = 128;
            if (!value.isNull_booleanValue() && value.getValue().length() > maxLen) {
                throw new ValueErrorException("PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
            }
            properties = value.getValue();
        }
    }

    /**
     * Derives a Java member name from a column name through StringLibrary.makeMemberName with the
     * flags true and false.
     */
    public String getJavaName(String column) {
        return StringLibrary.makeMemberName(column, true, false);
    }

    /**
     * The DAO is looked up by the USERS class id on every call. Locking, refreshing and deleting
     * all go through it.
     */
    public BusinessDAO getDAO() {
        return DataSourceService.getClassDAO("USERS");
    }

    /**
     * The four lock$ overloads pass the mode, and the force flag and wait value where given,
     * straight to the DAO with this instance.
     */
    public void lock$(LockMode lockMode) {
        getDAO().lock(this, lockMode);
    }

    public void lock$(LockMode lockMode, ru.fentetec.platform.core.runtime.type.Number wait) {
        getDAO().lock(this, lockMode, wait);
    }

    public void lock$(LockMode lockMode, boolean force) {
        getDAO().lock(this, lockMode, force);
    }

    public void lock$(LockMode lockMode, boolean force, ru.fentetec.platform.core.runtime.type.Number wait) {
        getDAO().lock(this, lockMode, force, wait);
    }

    public void refresh$() {
        getDAO().refresh(this);
    }

    public void lock$() {
        getDAO().lock(this);
    }

    /**
     * Does nothing when the id is null. For an instance in structure mode it loads the stored
     * instance through a Ref on the same id and deletes that one; otherwise it deletes this
     * object.
     */
    public void delete() {
        if (getId().isNull_booleanValue()) {
            return;
        }
        Users inst = this;
        if (isStructure$()) {
            Ref ref = new Ref(getId());
            inst = (Users) ref.get$ExactInstance();
        }
        getDAO().delete(inst);
    }

    /**
     * Overwrites this object with the values of e through e.copy(this); a null e leaves this
     * object unchanged.
     */
    public void init(Users e) {
        if (e == null) {
            return;
        }
        e.copy(this);
    }

    @Override
    public Users copy() {
        Users ret$ = new Users();
        return this.copy(ret$);
    }

    /**
     * Goes through getters and setters, so checkRefresh$ runs on both sides and the 128-character
     * limits apply to the target. The five local fields are copied before super.copy, and the
     * filled target is returned.
     */
    public Users copy(Users ret$) {
        ret$.setClassId(this.getClassId());
        ret$.setName(this.getName());
        ret$.setUsername(this.getUsername());
        ret$.setType(this.getType());
        ret$.setProperties(this.getProperties());
        super.copy(ret$);
        return ret$;
    }

    /**
     * Returns a Number that is 0 when the objects match and 1 when they do not, not an ordering;
     * check_sn and cascade both default to TRUE.
     */
    public ru.fentetec.platform.core.runtime.type.Number compareTo(Users e) {
        return compareTo(e, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, null);
    }

    public ru.fentetec.platform.core.runtime.type.Number compareTo(Users e, ru.fentetec.platform.core.runtime.type.Boolean check_sn) {
        return compareTo(e, check_sn, null);
    }

    /**
     * A null e gives 1. The fields are compared in order (classId, name, username, type,
     * properties) and the first difference returns 1 at once; example: names "a" and "b" return 1
     * without looking at type or properties. A null cascade counts as true, and then the inherited
     * state must also compare as 0 through super.compareTo before 0 is returned.
     */
    public ru.fentetec.platform.core.runtime.type.Number compareTo(Users e, ru.fentetec.platform.core.runtime.type.Boolean check_sn, ru.fentetec.platform.core.runtime.type.Boolean cascade) {
        ru.fentetec.platform.core.runtime.type.Number ret$ = new ru.fentetec.platform.core.runtime.type.Number(1L);
        if (e == null) {
            return ret$;
        }
        ru.fentetec.platform.core.runtime.type.Boolean check_sn_$ = new ru.fentetec.platform.core.runtime.type.Boolean(true);
        if (check_sn != null) {
            check_sn_$.assign(check_sn);
        }
        ru.fentetec.platform.core.runtime.type.Boolean cascade_$ = new ru.fentetec.platform.core.runtime.type.Boolean(true);
        if (cascade != null) {
            cascade_$.assign(cascade);
        }
        if (this.getClassId().compareTo(e.getClassId()) != 0) {
            return ret$;
        }
        if (this.getName().compareTo(e.getName()) != 0) {
            return ret$;
        }
        if (this.getUsername().compareTo(e.getUsername()) != 0) {
            return ret$;
        }
        if (this.getType().compareTo(e.getType()) != 0) {
            return ret$;
        }
        if (this.getProperties().compareTo(e.getProperties()) != 0) {
            return ret$;
        }
        if (cascade_$.booleanValue() && !super.compareTo(e).eq(0).booleanValue()) {
            return ret$;
        }
        ret$ = new ru.fentetec.platform.core.runtime.type.Number(0L);
        return ret$;
    }

    /**
     * Assigns with enable_func_attribs set to true.
     */
    public void assign(Users obj) {
        this.assign(obj, true);
    }

    /**
     * A null obj is replaced by a new blank Users, so its empty values are copied in. The five
     * fields go through the setters, then super.assign copies the inherited state.
     */
    public void assign(Users obj, boolean enable_func_attribs) {
        if (obj == null) {
            obj = new Users();
        }
        this.setClassId(obj.getClassId());
        this.setName(obj.getName());
        this.setUsername(obj.getUsername());
        this.setType(obj.getType());
        this.setProperties(obj.getProperties());
        super.assign(obj, enable_func_attribs);
        // Structure mode is switched on for the duration when this object was not already in it,
        // and the finally block switches it back off even if an exception is thrown. A
        // non-structure target writes attributes; a structure target reads them only when the
        // source is not in structure mode. Both calls pass cascade FALSE, and with that value
        // writeAttrs$ and readAttrs$ in this class skip their superclass call.
        if (enable_func_attribs) {
            boolean notStructure = !this.isStructure$();
            try {
                if (notStructure) {
                    setStructure$(true);
                }
                if (notStructure) {
                    this.writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
                } else {
                    if (!obj.isStructure$()) {
                        this.readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
                    }
                }
            } finally {
                if (notStructure) {
                    setStructure$(false);
                }
            }
        }
    }

    /**
     * Loads the exact Users instance behind ref and assigns from it with attribute handling on.
     */
    public void assign(Ref ref) {
        this.assign(ref.get$ExactInstance(Users.class));
    }

    /**
     * Every archive entry point for this class (log_vals$, del_vals$, get$vals, get$arch,
     * get_arch$) ends in arch_error; the shorter overloads only fill in default dates, an empty
     * username or a null field.
     */
    public static void log_vals$(Ref instance, Varchar2 field, Varchar2 procname, Varchar2 value, Date when, Varchar2 username) {
        arch_error();
    }

    public static void log_vals$(Ref instance, Varchar2 field, Varchar2 procname, Varchar2 value, Date when) {
        log_vals$(instance, field, procname, value, when, new Varchar2());
    }

    public static void log_vals$(Ref instance, Varchar2 field, Varchar2 procname, Varchar2 value) {
        log_vals$(instance, field, procname, value, new Date(), new Varchar2());
    }

    public static void log_vals$(constant.archive_rec_t value) {
        arch_error();
    }

    public static void del_vals$(Ref instance, Varchar2 input, Date input_date, Date to_date) {
        arch_error();
    }

    public static void del_vals$(Ref instance, Varchar2 input, Date input_date) {
        arch_error();
    }

    public static void del_vals$(Ref instance, Varchar2 input) {
        del_vals$(instance, input, new Date(), new Date());
    }

    public static void del_vals$(Ref instance) {
        del_vals$(instance, new Varchar2(), new Date(), new Date());
    }

    /**
     * If arch_error returns instead of throwing, the result is null.
     */
    public static ru.fentetec.platform.core.runtime.type.Number get$vals(Ref instance, Varchar2 procname, constant.archive_rec_tbl_t ret$, Date since, Date end) {
        arch_error();
        return null;
    }

    public static ru.fentetec.platform.core.runtime.type.Number get$vals(Ref instance, Varchar2 procname, constant.archive_rec_tbl_t ret$, Date since) {
        return get$vals(instance, procname, ret$, since, new Date());
    }

    public static ru.fentetec.platform.core.runtime.type.Number get$vals(Ref instance, Varchar2 procname, constant.archive_rec_tbl_t ret$) {
        return get$vals(instance, procname, ret$, new Date(), new Date());
    }

    public static constant.archive_rec_t get$arch(Ref instance, Varchar2 procname, Date date) {
        arch_error();
        return null;
    }

    public static Varchar2 get_arch$(Ref instance, Varchar2 procname, Date date, Varchar2 field) {
        arch_error();
        return null;
    }

    public static Varchar2 get_arch$(Ref instance, Varchar2 procname, Date date) {
        return Users.get_arch$(instance, procname, date, null);
    }

    /**
     * Reports the NO_ARCHIVING message with code -20999 and the USERS class id through the message
     * package.
     */
    private static void arch_error() {
        Packages.message().err(-20999, "CLS", "NO_ARCHIVING", "USERS");
    }

    /**
     * Passes the reference to rtl.write2log only when its class id differs from USERS, so
     * references that report USERS are not logged here.
     */
    public static void write2log(RefWithStringId ref) {
        if (ref.getClassId().ne("USERS").booleanValue()) {
            rtl.write2log(ref);
        }
    }

    /**
     * Uses allowStatic true and seq false.
     */
    public void init() {
        this.init(new ru.fentetec.platform.core.runtime.type.Boolean(true));
    }

    public void init(ru.fentetec.platform.core.runtime.type.Boolean allowStatic) {
        this.init(allowStatic, new ru.fentetec.platform.core.runtime.type.Boolean(false));
    }

    public void init(ru.fentetec.platform.core.runtime.type.Boolean allowStatic, ru.fentetec.platform.core.runtime.type.Boolean seq) {
        this.init(allowStatic, seq, null, null);
    }

    /**
     * Null seq and allowStatic count as false for the local flag. A null context becomes a new
     * Varchar2 and a null id becomes a null Number before the superclass call. classId is taken
     * from ownClassId and checkRefresh$ runs before super.init. The superclass receives the
     * caller's allowStatic and seq objects unchanged, even when they are null.
     */
    @Override
    public void init(ru.fentetec.platform.core.runtime.type.Boolean allowStatic, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number id, Varchar2 context) {
        boolean seq_$ = seq != null && seq.booleanValue();
        boolean allowStatic_$ = allowStatic != null && allowStatic.booleanValue();
        if (context == null) {
            context = new Varchar2("");
        }
        if (id == null) {
            id = new ru.fentetec.platform.core.runtime.type.Number();
        }
        this.setAllowStaticAttrs$(allowStatic_$);
        this.classId = this.ownClassId;
        this.checkRefresh$();
        super.init(allowStatic, seq, id, context);
    }

    /**
     * One record of the table. The constructor fills all eight columns with empty wrappers so that
     * assign calls never meet a null field.
     */
    public static class Row implements Serializable, Clonable<Row> {
        private static final long serialVersionUID = 1L;

        public Varchar2 ID;

        public Varchar2 CLASS_ID;

        public Varchar2 STATE_ID;

        public ru.fentetec.platform.core.runtime.type.Number COLLECTION_ID;

        public Varchar2 C_NAME;

        public Varchar2 C_USERNAME;

        public Varchar2 C_TYPE;

        public Varchar2 C_PROPERTIES;

        public Row() {
            ID = new Varchar2();
            CLASS_ID = new Varchar2();
            STATE_ID = new Varchar2();
            COLLECTION_ID = new ru.fentetec.platform.core.runtime.type.Number();
            C_NAME = new Varchar2();
            C_USERNAME = new Varchar2();
            C_TYPE = new Varchar2();
            C_PROPERTIES = new Varchar2();
        }

        /**
         * Index-by table of Rows keyed by Number. createValue supplies a new Row whenever get(i,
         * true) reaches a key that has no row.
         */
        public static final class Table extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Row> {
        	private static final long serialVersionUID = 1L;
            
            public Table() {
                super(new IndexByTable.TableTraits(Null.toNumber(), Row.class));
            }

            public Table(Row.Table tbl) {
                super(new IndexByTable.TableTraits(Null.toNumber(), Row.class));

                assign(tbl);
            }

            @Override
            protected Row createValue() {
                return new Row();
            }

            @SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
            public Row.Table copy() {
                return new Row.Table(this);
            }

            public void init(RowTable tbl) {
                init(tbl, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(RowTable tbl, ru.fentetec.platform.core.runtime.type.Boolean seq) {
                init(tbl, seq, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(RowTable tbl, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number start_$) {
                init(tbl, seq, start_$, Null.toNumber(), Null.toNumber());
            }

            public void init(RowTable tbl, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number start_$, ru.fentetec.platform.core.runtime.type.Number end_$) {
                init(tbl, seq, start_$, end_$, Null.toNumber());
            }

            /**
             * A null target index becomes last()+1, or 1 if last() is null, as for an empty table;
             * start and end default to the first and last keys of tbl.ID. If either bound is not a
             * key in tbl.ID, nothing is copied. Every k from start to end is visited; Row.init
             * returns early for keys missing from ID, so a gap leaves an empty Row at its slot.
             * Example: this has keys 1..2 and tbl.ID has keys 5..7, so rows from keys 5, 6 and 7
             * land at 3, 4 and 5.
             */
            public void init(RowTable tbl, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number start_$, ru.fentetec.platform.core.runtime.type.Number end_$, ru.fentetec.platform.core.runtime.type.Number i) {
                if (i == null) {
                    i = new ru.fentetec.platform.core.runtime.type.Number();
                }
                if (start_$ == null) {
                    start_$ = new ru.fentetec.platform.core.runtime.type.Number();
                }
                if (end_$ == null) {
                    end_$ = new ru.fentetec.platform.core.runtime.type.Number();
                }
                if (i.isNull_booleanValue()) {
                    i.assign(this.last().add(1L));
                }
                if (i.isNull_booleanValue()) {
                    i.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
                }
                if (start_$.isNull_booleanValue()) {
                    start_$.assign(tbl.ID.first());
                }
                if (end_$.isNull_booleanValue()) {
                    end_$.assign(tbl.ID.last());
                }
                if (!tbl.ID.exists(start_$).booleanValue()) {
                    return;
                }
                if (!tbl.ID.exists(end_$).booleanValue()) {
                    return;
                }
                Long k = start_$.getLongValue();
                for (; k <= end_$.getLongValue(); k++) {
                    Row rec = this.get(i, true);
                    rec.init(tbl, seq, new ru.fentetec.platform.core.runtime.type.Number(k));
                    i.assign(i.add(1L));
                }
            }

            public void init(Users.Table tbl) {
                init(tbl, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(Users.Table tbl, ru.fentetec.platform.core.runtime.type.Boolean seq) {
                init(tbl, seq, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(Users.Table tbl, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number start_$) {
                init(tbl, seq, start_$, Null.toNumber(), Null.toNumber());
            }

            public void init(Users.Table tbl, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number start_$, ru.fentetec.platform.core.runtime.type.Number end_$) {
                init(tbl, seq, start_$, end_$, Null.toNumber());
            }

            /**
             * Same placement rules as the RowTable variant, but the source is a table of Users
             * instances fetched with get(k, true). Each Row receives only the id and the four C_
             * values, through Row.init(Users, seq).
             */
            public void init(Users.Table tbl, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number start_$, ru.fentetec.platform.core.runtime.type.Number end_$, ru.fentetec.platform.core.runtime.type.Number i) {
                if (i == null) {
                    i = new ru.fentetec.platform.core.runtime.type.Number();
                }
                if (start_$ == null) {
                    start_$ = new ru.fentetec.platform.core.runtime.type.Number();
                }
                if (end_$ == null) {
                    end_$ = new ru.fentetec.platform.core.runtime.type.Number();
                }
                if (i.isNull_booleanValue()) {
                    i.assign(this.last().add(1L));
                }
                if (i.isNull_booleanValue()) {
                    i.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
                }
                if (start_$.isNull_booleanValue()) {
                    start_$.assign(tbl.first());
                }
                if (end_$.isNull_booleanValue()) {
                    end_$.assign(tbl.last());
                }
                if (!tbl.exists(start_$).booleanValue()) {
                    return;
                }
                if (!tbl.exists(end_$).booleanValue()) {
                    return;
                }
                Long k = start_$.getLongValue();
                for (; k <= end_$.getLongValue(); k++) {
                    Users rec = tbl.get(new ru.fentetec.platform.core.runtime.type.Number(k), true);
                    Row rec$ = this.get(i, true);
                    rec$.init(rec, seq);
                    i.assign(i.add(1L));
                }
            }
        }

        /**
         * Nested-table variant seeded with a prototype Row; unlike Row.Table it grows only through
         * extend().
         */
        public static final class NestedTable extends ru.fentetec.platform.core.runtime.type.Table<Row> {
            private static final long serialVersionUID = 1L;

            public NestedTable() {
                super(new Row());
            }

            public NestedTable(Row.NestedTable tbl) {
                this();
                this.assign(tbl);
            }

            public void init(RowTable tbl) {
                init(tbl, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(RowTable tbl, ru.fentetec.platform.core.runtime.type.Boolean seq) {
                init(tbl, seq, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(RowTable tbl, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number start_$) {
                init(tbl, seq, start_$, Null.toNumber(), Null.toNumber());
            }

            public void init(RowTable tbl, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number start_$, ru.fentetec.platform.core.runtime.type.Number end_$) {
                init(tbl, seq, start_$, end_$, Null.toNumber());
            }

            /**
             * The collection is first reinitialised from an empty array, so anything it held
             * before is dropped. When the caller gives no i, writing starts at last()+1, or at 1
             * if that is null. Each step calls extend() before get(i, true) so there is a slot to
             * fill, and gaps in tbl.ID leave empty rows.
             */
            public void init(RowTable tbl, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number start_$, ru.fentetec.platform.core.runtime.type.Number end_$, ru.fentetec.platform.core.runtime.type.Number i) {
                super.init(new Row[0]);
                if (i == null) {
                    i = new ru.fentetec.platform.core.runtime.type.Number();
                }
                if (start_$ == null) {
                    start_$ = new ru.fentetec.platform.core.runtime.type.Number();
                }
                if (end_$ == null) {
                    end_$ = new ru.fentetec.platform.core.runtime.type.Number();
                }
                if (i.isNull_booleanValue()) {
                    i.assign(this.last().add(1L));
                }
                if (i.isNull_booleanValue()) {
                    i.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
                }
                if (start_$.isNull_booleanValue()) {
                    start_$.assign(tbl.ID.first());
                }
                if (end_$.isNull_booleanValue()) {
                    end_$.assign(tbl.ID.last());
                }
                if (!tbl.ID.exists(start_$).booleanValue()) {
                    return;
                }
                if (!tbl.ID.exists(end_$).booleanValue()) {
                    return;
                }
                Long k = start_$.getLongValue();
                for (; k <= end_$.getLongValue(); k++) {
                    this.extend();
                    Row t = this.get(i, true);
                    t.init(tbl, seq, new ru.fentetec.platform.core.runtime.type.Number(k));
                    i.assign(i.add(1L));
                }
            }

            public void init(Users.Table tbl) {
                init(tbl, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(Users.Table tbl, ru.fentetec.platform.core.runtime.type.Boolean seq) {
                init(tbl, seq, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(Users.Table tbl, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number start_$) {
                init(tbl, seq, start_$, Null.toNumber(), Null.toNumber());
            }

            public void init(Users.Table tbl, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number start_$, ru.fentetec.platform.core.runtime.type.Number end_$) {
                init(tbl, seq, start_$, end_$, Null.toNumber());
            }

            /**
             * Same reset-then-extend sequence as the RowTable variant, with each row filled from a
             * Users instance. CLASS_ID, STATE_ID and COLLECTION_ID therefore stay empty in the new
             * rows.
             */
            public void init(Users.Table tbl, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number start_$, ru.fentetec.platform.core.runtime.type.Number end_$, ru.fentetec.platform.core.runtime.type.Number i) {
                super.init(new Row[0]);
                if (i == null) {
                    i = new ru.fentetec.platform.core.runtime.type.Number();
                }
                if (start_$ == null) {
                    start_$ = new ru.fentetec.platform.core.runtime.type.Number();
                }
                if (end_$ == null) {
                    end_$ = new ru.fentetec.platform.core.runtime.type.Number();
                }
                if (i.isNull_booleanValue()) {
                    i.assign(this.last().add(1L));
                }
                if (i.isNull_booleanValue()) {
                    i.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
                }
                if (start_$.isNull_booleanValue()) {
                    start_$.assign(tbl.first());
                }
                if (end_$.isNull_booleanValue()) {
                    end_$.assign(tbl.last());
                }
                if (!tbl.exists(start_$).booleanValue()) {
                    return;
                }
                if (!tbl.exists(end_$).booleanValue()) {
                    return;
                }
                Long k = start_$.getLongValue();
                for (; k <= end_$.getLongValue(); k++) {
                    Users rec = tbl.get(new ru.fentetec.platform.core.runtime.type.Number(k), true);
                    this.extend();
                    Row t = this.get(i, true);
                    t.init(rec, seq);
                    i.assign(i.add(1L));
                }
            }
        }

        public void init(RowTable tbl) {
            init(tbl, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
        }

        public void init(RowTable tbl, ru.fentetec.platform.core.runtime.type.Boolean seq) {
            init(tbl, seq, Null.toNumber());
        }

        /**
         * Row-side twin of Users.init(RowTable, seq, i): the same index defaulting and the same
         * early return when i is not in ID. All eight columns are written into this row's own
         * wrappers, and any column without an entry at i becomes empty.
         */
        public void init(RowTable tbl, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number i) {
            if (seq == null || seq.isNull_booleanValue()) {
                seq = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
            }
            if (i == null) {
                i = new ru.fentetec.platform.core.runtime.type.Number();
            }
            seq.booleanValue();
            if (i.isNull_booleanValue()) {
                i.assign(tbl.ID.last());
            }
            if (!tbl.ID.exists(i).booleanValue()) {
                return;
            }
            this.ID.assign(tbl.ID.get(i));
            this.CLASS_ID.assign(tbl.CLASS_ID.exists(i).booleanValue() ? tbl.CLASS_ID.get(i) : new Varchar2());
            this.STATE_ID.assign(tbl.STATE_ID.exists(i).booleanValue() ? tbl.STATE_ID.get(i) : new Varchar2());
            this.COLLECTION_ID.assign(tbl.COLLECTION_ID.exists(i).booleanValue() ? tbl.COLLECTION_ID.get(i) : new ru.fentetec.platform.core.runtime.type.Number());
            this.C_NAME.assign(tbl.C_NAME.exists(i).booleanValue() ? tbl.C_NAME.get(i) : new Varchar2());
            this.C_USERNAME.assign(tbl.C_USERNAME.exists(i).booleanValue() ? tbl.C_USERNAME.get(i) : new Varchar2());
            this.C_TYPE.assign(tbl.C_TYPE.exists(i).booleanValue() ? tbl.C_TYPE.get(i) : new Varchar2());
            this.C_PROPERTIES.assign(tbl.C_PROPERTIES.exists(i).booleanValue() ? tbl.C_PROPERTIES.get(i) : new Varchar2());
        }

        public void init(Users rec) {
            init(rec, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
        }

        /**
         * Copies only the id and the four C_ values, reading them through the instance getters so
         * that checkRefresh$ runs. This row's CLASS_ID, STATE_ID and COLLECTION_ID keep their
         * previous values.
         */
        public void init(Users rec, ru.fentetec.platform.core.runtime.type.Boolean seq) {
            if (seq == null || seq.isNull_booleanValue()) {
                seq = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
            }
            seq.booleanValue();
            this.ID.assign(rec.getId());
            this.C_NAME.assign(rec.getName());
            this.C_USERNAME.assign(rec.getUsername());
            this.C_TYPE.assign(rec.getType());
            this.C_PROPERTIES.assign(rec.getProperties());
        }

        /**
         * Full eight-column copy; seq is fixed at TRUE.
         */
        public void assign(Row rec) {
            this.init(rec, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
        }

        /**
         * Assigns each of the eight columns from rec into this row's existing wrapper objects
         * rather than taking rec's wrappers.
         */
        public void init(Row rec, ru.fentetec.platform.core.runtime.type.Boolean seq) {
            if (seq == null || seq.isNull_booleanValue()) {
                seq = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
            }
            seq.booleanValue();
            this.ID.assign(rec.ID);
            this.CLASS_ID.assign(rec.CLASS_ID);
            this.STATE_ID.assign(rec.STATE_ID);
            this.COLLECTION_ID.assign(rec.COLLECTION_ID);
            this.C_NAME.assign(rec.C_NAME);
            this.C_USERNAME.assign(rec.C_USERNAME);
            this.C_TYPE.assign(rec.C_TYPE);
            this.C_PROPERTIES.assign(rec.C_PROPERTIES);
        }

        /**
         * The result is a new Row whose eight columns are copied from this one through assign.
         */
        @Override
        public Row copy() {
            Row copy$ = new Row();
            copy$.assign(this);
            return copy$;
        }

        /**
         * Requires the exact same runtime class, so an instance of a subclass never equals a plain
         * Row. Only ID and the four C_ columns are compared: two rows that differ only in
         * CLASS_ID, STATE_ID or COLLECTION_ID are equal.
         */
        @Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			} else if (getClass() != obj.getClass()) {
				return false;
			}
			Row other = (Row) obj;

			if (!(this.ID.equals(other.ID))) {
				return false;
			} else if (!(this.C_NAME.equals(other.C_NAME))) {
				return false;
			} else if (!(this.C_USERNAME.equals(other.C_USERNAME))) {
				return false;
			} else if (!(this.C_TYPE.equals(other.C_TYPE))) {
				return false;
			} else if (!(this.C_PROPERTIES.equals(other.C_PROPERTIES))) {
				return false;
			}

			return true;
		}
    }

    /**
     * Column-oriented storage. Each column is its own index-by table, and one record lives at the
     * same Number key in all of them; ID decides which keys count as rows.
     */
    public static class RowTable implements Serializable, Clonable<RowTable> {
        private static final long serialVersionUID = 1L;

        public ru.fentetec.platform.business.runtime.core.constant.StringTable ID;

        public ru.fentetec.platform.business.runtime.core.constant.StringTable CLASS_ID;

        public ru.fentetec.platform.business.runtime.core.constant.StringTable STATE_ID;

        public ru.fentetec.platform.business.runtime.core.constant.NumberTable COLLECTION_ID;

        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_NAME;

        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_USERNAME;

        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_TYPE;

        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_PROPERTIES;

        public void init(Row rec) {
            init(rec, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
        }

        public void init(Row rec, ru.fentetec.platform.core.runtime.type.Boolean seq) {
            init(rec, seq, Null.toNumber());
        }

        /**
         * Writes rec at key i, creating entries in every column as needed. A null i becomes the
         * last ID key, so the last row is overwritten rather than appended to; an empty ID column
         * gives key 0. Example: ID keys 1..4 and no i, so row 4 is replaced.
         */
        public void init(Row rec, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number i) {
            if (seq == null || seq.isNull_booleanValue()) {
                seq = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
            }
            if (i == null) {
                i = new ru.fentetec.platform.core.runtime.type.Number();
            }
            seq.booleanValue();
            if (i.isNull_booleanValue()) {
                i.assign(this.ID.last());
            }
            if (i.isNull_booleanValue()) {
                i.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
            }
            this.ID.get(i, true).assign(rec.ID);
            this.CLASS_ID.get(i, true).assign(rec.CLASS_ID);
            this.STATE_ID.get(i, true).assign(rec.STATE_ID);
            this.COLLECTION_ID.get(i, true).assign(rec.COLLECTION_ID);
            this.C_NAME.get(i, true).assign(rec.C_NAME);
            this.C_USERNAME.get(i, true).assign(rec.C_USERNAME);
            this.C_TYPE.get(i, true).assign(rec.C_TYPE);
            this.C_PROPERTIES.get(i, true).assign(rec.C_PROPERTIES);
        }

        public void init(Users rec) {
            init(rec, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
        }

        public void init(Users rec, ru.fentetec.platform.core.runtime.type.Boolean seq) {
            init(rec, seq, Null.toNumber());
        }

        /**
         * Same key choice as the Row variant, but only the id and the four C_ columns are written.
         * At a new key, CLASS_ID, STATE_ID and COLLECTION_ID get no entry; at an existing key they
         * keep their old values.
         */
        public void init(Users rec, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number i) {
            if (seq == null || seq.isNull_booleanValue()) {
                seq = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
            }
            if (i == null) {
                i = new ru.fentetec.platform.core.runtime.type.Number();
            }
            seq.booleanValue();
            if (i.isNull_booleanValue()) {
                i.assign(this.ID.last());
            }
            if (i.isNull_booleanValue()) {
                i.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
            }
            this.ID.get(i, true).assign(rec.getId());
            this.C_NAME.get(i, true).assign(rec.getName());
            this.C_USERNAME.get(i, true).assign(rec.getUsername());
            this.C_TYPE.get(i, true).assign(rec.getType());
            this.C_PROPERTIES.get(i, true).assign(rec.getProperties());
        }

        public void init(Table tbl) {
            init(tbl, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }

        public void init(Table tbl, ru.fentetec.platform.core.runtime.type.Boolean seq) {
            init(tbl, seq, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }

        public void init(Table tbl, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number start_$) {
            init(tbl, seq, start_$, Null.toNumber(), Null.toNumber());
        }

        public void init(Table tbl, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number start_$, ru.fentetec.platform.core.runtime.type.Number end_$) {
            init(tbl, seq, start_$, end_$, Null.toNumber());
        }

        /**
         * i starts at the last ID key, or 0 when there is none, and is increased before each
         * write, so copied instances are appended after the existing rows. Example: ID keys 1..3
         * and tbl keys 10..11 are written to keys 4 and 5; into an empty table they go to 1 and 2.
         * A null tbl returns after i has been set up. Every k between the bounds is fetched with
         * get(k, true), whether or not it is present in tbl.
         */
        public void init(Table tbl, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number start_$, ru.fentetec.platform.core.runtime.type.Number end_$, ru.fentetec.platform.core.runtime.type.Number i) {
            if (i == null) {
                i = new ru.fentetec.platform.core.runtime.type.Number();
            }
            if (start_$ == null) {
                start_$ = new ru.fentetec.platform.core.runtime.type.Number();
            }
            if (end_$ == null) {
                end_$ = new ru.fentetec.platform.core.runtime.type.Number();
            }
            if (i.isNull_booleanValue()) {
                i.assign(this.ID.last());
            }
            if (i.isNull_booleanValue()) {
                i.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
            }
            if (tbl == null) {
                return;
            }
            if (start_$.isNull_booleanValue()) {
                start_$.assign(tbl.first());
            }
            if (end_$.isNull_booleanValue()) {
                end_$.assign(tbl.last());
            }
            if (!tbl.exists(start_$).booleanValue()) {
                return;
            }
            if (!tbl.exists(end_$).booleanValue()) {
                return;
            }
            Long k = start_$.getLongValue();
            for (; k <= end_$.getLongValue(); k++) {
                i.assign(i.add(1L));
                this.init(tbl.get(new ru.fentetec.platform.core.runtime.type.Number(k), true), seq, i);
            }
        }

        /**
         * A null source becomes a new empty RowTable, so all eight columns are assigned from empty
         * tables. The raw IndexByTable casts let each column use the generic assign.
         */
        public void assign(RowTable tbl) {
            if (tbl == null) {
                tbl = new RowTable();
            }
            this.ID.assign((IndexByTable) tbl.ID);
            this.CLASS_ID.assign((IndexByTable) tbl.CLASS_ID);
            this.STATE_ID.assign((IndexByTable) tbl.STATE_ID);
            this.COLLECTION_ID.assign((IndexByTable) tbl.COLLECTION_ID);
            this.C_NAME.assign((IndexByTable) tbl.C_NAME);
            this.C_USERNAME.assign((IndexByTable) tbl.C_USERNAME);
            this.C_TYPE.assign((IndexByTable) tbl.C_TYPE);
            this.C_PROPERTIES.assign((IndexByTable) tbl.C_PROPERTIES);
        }

        /**
         * The result is a new RowTable whose columns are assigned from this one through assign.
         */
        @Override
        public RowTable copy() {
            RowTable copy$ = new RowTable();
            copy$.assign(this);
            return copy$;
        }

        public ru.fentetec.platform.core.runtime.type.Number load(ru.fentetec.platform.core.runtime.type.Number collId) {
            return ru.fentetec.platform.core.runtime.type.Number.ZERO();
        }

        public ru.fentetec.platform.core.runtime.type.Number save(ru.fentetec.platform.core.runtime.type.Number collId, Varchar2 stateId, ru.fentetec.platform.core.runtime.type.Boolean lockRows) {
            // Rows are walked by consecutive long keys from the first to the last ID; keys missing
            // from ID are skipped. An empty ID column returns a null Number, not 0.
            ru.fentetec.platform.core.runtime.type.Number start_$ = this.ID.first();
            if (start_$.isNull_booleanValue()) {
                return new ru.fentetec.platform.core.runtime.type.Number();
            }
            ru.fentetec.platform.core.runtime.type.Number end_$ = this.ID.last();
            Varchar2 stateId$ = new Varchar2(stateId);
            // A collection id of exactly 0 reports NO_STATIC through the message package before
            // any row is touched; a null collId skips this check.
            if (collId != null && collId.eq(0).booleanValue()) {
                ((message) (Object) Context.getPackage(message.class)).err(-20999, "CLS", "NO_STATIC", "[USERS]");
            }
            int count = 0;
            Long k = start_$.getLongValue();
            for (; k <= end_$.getLongValue(); k++) {
                if (!this.ID.exists(new ru.fentetec.platform.core.runtime.type.Number(k)).booleanValue()) continue;
                // Each present key becomes a new instance, built with lockRows as its seq flag and
                // given the collection id and the USERS class id before save.
                Users rec = new Users();
                rec.init(this, lockRows, new ru.fentetec.platform.core.runtime.type.Number(k));
                rec.setCollectionId(collId);
                rec.setClassId(new Varchar2("USERS"));
                rec.save(Null.toVarchar2(), Null.toBoolean(), stateId$, lockRows);
                // The saved instance is written back at the same key, so any values it gets during
                // save, such as its id, end up in this table; CLASS_ID, STATE_ID and COLLECTION_ID
                // at that key are not rewritten.
                this.init(rec, lockRows, new ru.fentetec.platform.core.runtime.type.Number(k));
                count++;
            }
            // One per key from first to last that held an ID.
            return new ru.fentetec.platform.core.runtime.type.Number(count);
        }

        /**
         * Saves with lockRows TRUE.
         */
        public ru.fentetec.platform.core.runtime.type.Number save(ru.fentetec.platform.core.runtime.type.Number collId, Varchar2 stateId) {
            return save(collId, stateId, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
        }

        public ru.fentetec.platform.core.runtime.type.Number save(ru.fentetec.platform.core.runtime.type.Number collId) {
            return save(collId, new Varchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
        }

        /**
         * Saves with a null-valued collection id, an empty state id and lockRows TRUE, and
         * discards the count.
         */
        public void save() {
            save(new ru.fentetec.platform.core.runtime.type.Number(), new Varchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
        }

        /**
         * Running clear from the constructor guarantees that every column table exists before
         * init, assign or save touches it.
         */
        public RowTable() {
            this.clear();
        }

        public RowTable(RowTable obj) {
            this();
            this.assign(obj);
        }

        /**
         * Replaces each column with a new empty table instead of emptying the old one, so a column
         * table that someone else still holds keeps its old data.
         */
        public void clear() {
            ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
            CLASS_ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
            STATE_ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
            COLLECTION_ID = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
            C_NAME = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
            C_USERNAME = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
            C_TYPE = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
            C_PROPERTIES = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
        }
    }

    /**
     * Index-by table of whole Users instances. createValue supplies a new instance for keys
     * created by get(i, true).
     */
    public static final class Table extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Users> {
    	private static final long serialVersionUID = 1L;
        
        public Table() {
            super(new IndexByTable.TableTraits(Null.toNumber(), Users.class));
        }

        @Override
        protected Users createValue() {
            return new Users();
        }

        public Table(Table tbl) {
            super(new IndexByTable.TableTraits(Null.toNumber(), Users.class));

            this.assign(tbl);
        }

        @SuppressWarnings({ "unchecked", "rawtypes" })
        @Override
        public Table copy() {
            return new Table(this);
        }

        public void init(RowTable rec) {
            init(rec, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }

        public void init(RowTable rec, ru.fentetec.platform.core.runtime.type.Boolean seq) {
            init(rec, seq, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }

        public void init(RowTable rec, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number start_$) {
            init(rec, seq, start_$, Null.toNumber(), Null.toNumber());
        }

        public void init(RowTable rec, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number start_$, ru.fentetec.platform.core.runtime.type.Number end_$) {
            init(rec, seq, start_$, end_$, Null.toNumber());
        }

        /**
         * A null i becomes last()+1, or 1 for an empty table; start and end default to the first
         * and last keys of rec.ID, and the copy stops if either bound is not in rec.ID. For each k
         * an instance is fetched or created at i and filled through Users.init(rec, seq, k). A k
         * missing from rec.ID leaves that instance as it was, but i still advances.
         */
        public void init(RowTable rec, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number start_$, ru.fentetec.platform.core.runtime.type.Number end_$, ru.fentetec.platform.core.runtime.type.Number i) {
            if (i == null) {
                i = new ru.fentetec.platform.core.runtime.type.Number();
            }
            if (start_$ == null) {
                start_$ = new ru.fentetec.platform.core.runtime.type.Number();
            }
            if (end_$ == null) {
                end_$ = new ru.fentetec.platform.core.runtime.type.Number();
            }
            if (i.isNull_booleanValue()) {
                i.assign(this.last().add(1L));
            }
            if (i.isNull_booleanValue()) {
                i.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
            }
            if (start_$.isNull_booleanValue()) {
                start_$.assign(rec.ID.first());
            }
            if (end_$.isNull_booleanValue()) {
                end_$.assign(rec.ID.last());
            }
            if (!rec.ID.exists(start_$).booleanValue()) {
                return;
            }
            if (!rec.ID.exists(end_$).booleanValue()) {
                return;
            }
            Long k = start_$.getLongValue();
            for (; k <= end_$.getLongValue(); k++) {
                Users r = this.get(i, true);
                r.init(rec, seq, new ru.fentetec.platform.core.runtime.type.Number(k));
                i.assign(i.add(1L));
            }
        }

        public void init(Row.Table tbl) {
            init(tbl, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }

        public void init(Row.Table tbl, ru.fentetec.platform.core.runtime.type.Boolean seq) {
            init(tbl, seq, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }

        public void init(Row.Table tbl, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number start_$) {
            init(tbl, seq, start_$, Null.toNumber(), Null.toNumber());
        }

        public void init(Row.Table tbl, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number start_$, ru.fentetec.platform.core.runtime.type.Number end_$) {
            init(tbl, seq, start_$, end_$, Null.toNumber());
        }

        /**
         * Returns at once when tbl is null-valued. For each k the slot at i is taken through
         * set(i, null) before the gap check, and keys missing from tbl are skipped without
         * advancing i, so the next present row goes into the same slot.
         */
        public void init(Row.Table tbl, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number start_$, ru.fentetec.platform.core.runtime.type.Number end_$, ru.fentetec.platform.core.runtime.type.Number i) {
            if (tbl.isNull_booleanValue()) {
                return;
            }
            if (i == null) {
                i = new ru.fentetec.platform.core.runtime.type.Number();
            }
            if (start_$ == null) {
                start_$ = new ru.fentetec.platform.core.runtime.type.Number();
            }
            if (end_$ == null) {
                end_$ = new ru.fentetec.platform.core.runtime.type.Number();
            }
            if (i.isNull_booleanValue()) {
                i.assign(this.last().add(1L));
            }
            if (i.isNull_booleanValue()) {
                i.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
            }
            if (start_$.isNull_booleanValue()) {
                start_$.assign(tbl.first());
            }
            if (end_$.isNull_booleanValue()) {
                end_$.assign(tbl.last());
            }
            if (!tbl.exists(start_$).booleanValue()) {
                return;
            }
            if (!tbl.exists(end_$).booleanValue()) {
                return;
            }
            Long k = start_$.getLongValue();
            for (; k <= end_$.getLongValue(); k++) {
                Users rec = this.set(i, null);
                ru.fentetec.platform.core.runtime.type.Number key = new ru.fentetec.platform.core.runtime.type.Number(k);
                if (!tbl.exists(key).booleanValue()) {
                    continue;
                }
                rec.init(tbl.get(new ru.fentetec.platform.core.runtime.type.Number(key)), seq);
                i.assign(i.add(1L));
            }
        }

        public void init(Row.NestedTable tbl) {
            init(tbl, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }

        public void init(Row.NestedTable tbl, ru.fentetec.platform.core.runtime.type.Boolean seq) {
            init(tbl, seq, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }

        public void init(Row.NestedTable tbl, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number start_$) {
            init(tbl, seq, start_$, Null.toNumber(), Null.toNumber());
        }

        public void init(Row.NestedTable tbl, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number start_$, ru.fentetec.platform.core.runtime.type.Number end_$) {
            init(tbl, seq, start_$, end_$, Null.toNumber());
        }

        /**
         * Same placement and gap rule as the Row.Table overload, with a Row.NestedTable as the
         * source.
         */
        public void init(Row.NestedTable tbl, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number start_$, ru.fentetec.platform.core.runtime.type.Number end_$, ru.fentetec.platform.core.runtime.type.Number i) {
            if (tbl.isNull_booleanValue()) {
                return;
            }
            if (i == null) {
                i = new ru.fentetec.platform.core.runtime.type.Number();
            }
            if (start_$ == null) {
                start_$ = new ru.fentetec.platform.core.runtime.type.Number();
            }
            if (end_$ == null) {
                end_$ = new ru.fentetec.platform.core.runtime.type.Number();
            }
            if (i.isNull_booleanValue()) {
                i.assign(this.last().add(1L));
            }
            if (i.isNull_booleanValue()) {
                i.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
            }
            if (start_$.isNull_booleanValue()) {
                start_$.assign(tbl.first());
            }
            if (end_$.isNull_booleanValue()) {
                end_$.assign(tbl.last());
            }
            if (!tbl.exists(start_$).booleanValue()) {
                return;
            }
            if (!tbl.exists(end_$).booleanValue()) {
                return;
            }
            Long k = start_$.getLongValue();
            for (; k <= end_$.getLongValue(); k++) {
                Users rec = this.set(i, null);
                ru.fentetec.platform.core.runtime.type.Number key = new ru.fentetec.platform.core.runtime.type.Number(k);
                if (!tbl.exists(key).booleanValue()) {
                    continue;
                }
                rec.init(tbl.get(new ru.fentetec.platform.core.runtime.type.Number(key)), seq);
                i.assign(i.add(1L));
            }
        }

        public void init() {
            init(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, Null.toNumber(), Null.toNumber());
        }

        public void init(ru.fentetec.platform.core.runtime.type.Boolean allowStatic) {
            init(allowStatic, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, Null.toNumber(), Null.toNumber());
        }

        public void init(ru.fentetec.platform.core.runtime.type.Boolean allowStatic, ru.fentetec.platform.core.runtime.type.Boolean seq) {
            init(allowStatic, seq, Null.toNumber(), Null.toNumber());
        }

        public void init(ru.fentetec.platform.core.runtime.type.Boolean allowStatic, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number start_$) {
            init(allowStatic, seq, start_$, Null.toNumber());
        }

        /**
         * Runs Users.init(allowStatic, seq) on every instance whose key lies between start and
         * end, which default to this table's first and last keys. An empty table returns at once,
         * and keys missing inside the range are skipped.
         */
        public void init(ru.fentetec.platform.core.runtime.type.Boolean allowStatic, ru.fentetec.platform.core.runtime.type.Boolean seq, ru.fentetec.platform.core.runtime.type.Number start_$, ru.fentetec.platform.core.runtime.type.Number end_$) {
            if (start_$ == null) {
                start_$ = new ru.fentetec.platform.core.runtime.type.Number();
            }
            if (end_$ == null) {
                end_$ = new ru.fentetec.platform.core.runtime.type.Number();
            }
            if (start_$.isNull_booleanValue()) {
                start_$.assign(this.first());
            }
            if (end_$.isNull_booleanValue()) {
                end_$.assign(this.last());
            }
            if (start_$.isNull_booleanValue()) {
                return;
            }
            Long k = start_$.getLongValue();
            for (; k <= end_$.getLongValue(); k++) {
                ru.fentetec.platform.core.runtime.type.Number key;
                if (!this.exists(key = new ru.fentetec.platform.core.runtime.type.Number(k)).booleanValue()) {
                    continue;
                }
                this.get(key, true).init(allowStatic, seq);
            }
        }
    }

    /**
     * Public overloads default to cascade TRUE, exclude FALSE and an empty attribute item.
     */
    public void writeAttrs() {
        writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
    }

    public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade) {
        writeAttrs$(cascade, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
    }

    public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade, ru.fentetec.platform.core.runtime.type.Boolean exclude) {
        writeAttrs$(cascade, exclude, new Varchar2());
    }

    @SuppressWarnings("unused")
	private void writeAttrs$() {
        writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
    }

    @SuppressWarnings("unused")
	private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade) {
        writeAttrs$(cascade, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
    }

    @SuppressWarnings("unused")
	private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade, ru.fentetec.platform.core.runtime.type.Boolean exclude) {
        writeAttrs$(cascade, exclude, new Varchar2());
    }

    @Override
    public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade, ru.fentetec.platform.core.runtime.type.Boolean exclude, Varchar2 attrItem) {
        writeAttrs$(cascade, exclude, attrItem);
    }

    /**
     * A null cascade counts as true. The superclass runs only when cascade is true, and it
     * receives the caller's original arguments, including a null cascade.
     */
    @SuppressWarnings("unused")
	private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade, ru.fentetec.platform.core.runtime.type.Boolean exclude, Varchar2 attrItem) {
        ru.fentetec.platform.core.runtime.type.Boolean cascade$ = new ru.fentetec.platform.core.runtime.type.Boolean((cascade == null) ? true : cascade.getValue().booleanValue());
        if (cascade$.getValue()) {
            super.writeAttrs(cascade, exclude, attrItem);
        }
    }

    /**
     * The no-argument form passes exclude TRUE, while the one-argument form passes FALSE;
     * writeAttrs() uses FALSE for both.
     */
    public void readAttrs() {
        readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, new Varchar2());
    }

    public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade) {
        readAttrs$(cascade, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
    }

    public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade, ru.fentetec.platform.core.runtime.type.Boolean exclude) {
        readAttrs$(cascade, exclude, new Varchar2());
    }

    @SuppressWarnings("unused")
	private void readAttrs$() {
        readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, new Varchar2());
    }

    @SuppressWarnings("unused")
	private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade) {
        readAttrs$(cascade, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
    }

    @SuppressWarnings("unused")
	private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade, ru.fentetec.platform.core.runtime.type.Boolean exclude) {
        readAttrs$(cascade, exclude, new Varchar2());
    }

    @Override
    public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade, ru.fentetec.platform.core.runtime.type.Boolean exclude, Varchar2 attrItem) {
        readAttrs$(cascade, exclude, attrItem);
    }

    /**
     * Same cascade gate as writeAttrs$: a null cascade counts as true, and FALSE skips the
     * superclass read.
     */
    @SuppressWarnings("unused")
	private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade, ru.fentetec.platform.core.runtime.type.Boolean exclude, Varchar2 attrItem) {
        ru.fentetec.platform.core.runtime.type.Boolean cascade$ = new ru.fentetec.platform.core.runtime.type.Boolean((cascade == null) ? true : cascade.getValue().booleanValue());
        final Users rec = this;
        if (cascade$.getValue()) {
            super.readAttrs(cascade, exclude, attrItem);
        }
    }

    /**
     * Handle to a Users record by string id. value$ holds a new unsaved instance made by
     * newInstance, and valueRef$ caches the loaded stored instance. classId$, stateId$ and
     * collectionId$ are values set through their own setters; getCollectionId returns
     * collectionId$ when there is neither an id nor a value.
     */
    public static class Ref extends RefWithStringId {
        private static final long serialVersionUID = 1L;

        /**
         * Holds only Users.class, so every Ref of this type resolves to this class.
         */
        private static Class<?>[] entityClasses;

        static {
            Ref.entityClasses = new Class[] { Users.class };
        }

        private Users value$;

        private Users valueRef$;

        private String classId$;

        private Long collectionId$;

        private String stateId$;

        public Ref(ArchiveCondition archiveCondition) {
            super(archiveCondition);
            this.value$ = null;
            this.valueRef$ = null;
            this.classId$ = null;
            this.stateId$ = null;
            this.collectionId$ = null;
        }

        public Ref() {
            this(ArchiveCondition.ACTUAL);
        }

        public Ref(Users obj) {
            this(obj, ArchiveCondition.ACTUAL);
        }

        /**
         * Takes the id from obj.getIdentifier(); a null obj or null identifier leaves the id
         * unset. If getIdentifier throws BusinessObjectNotFoundException, the identifier carried
         * by the exception is used as a string id. The instance itself is not cached.
         */
        public Ref(Users obj, ArchiveCondition obj_state) {
            super(obj_state);
            this.value$ = null;
            this.valueRef$ = null;
            this.classId$ = null;
            this.stateId$ = null;
            this.collectionId$ = null;
            try {
                if (obj == null || obj.getIdentifier() == null) {
                    return;
                }
                this.setId((Object) obj.getIdentifier());
            } catch (BusinessObjectNotFoundException e) {
                String objId = e.getIdentifier().toString();
                this.setId((Object) objId);
            }
        }

        public Ref(Ref ref) {
            this(ref, ArchiveCondition.ACTUAL);
        }

        /**
         * Copies the new-instance value with copy(), but shares the source's cached valueRef$
         * object and copies the three set values; a null ref gives an empty handle.
         */
        public Ref(Ref ref, ArchiveCondition obj_state) {
            super(obj_state);
            this.value$ = null;
            this.valueRef$ = null;
            this.classId$ = null;
            this.stateId$ = null;
            this.collectionId$ = null;
            if (ref != null) {
                setId(ref.getId());
                if (ref.get$Value() != null) {
                    this.value$ = ref.get$Value().copy();
                } else {
                    this.value$ = null;
                }
                this.valueRef$ = ref.get$ValueRef();
                this.classId$ = ref.classId$;
                this.stateId$ = ref.stateId$;
                this.collectionId$ = ref.collectionId$;
            }
        }

        public Ref(Varchar2 id) {
            super(id, ArchiveCondition.ACTUAL);
            this.value$ = null;
            this.valueRef$ = null;
            this.classId$ = null;
            this.stateId$ = null;
            this.collectionId$ = null;
        }

        public Ref(Varchar2 id, ArchiveCondition obj_state) {
            super(id, obj_state);
            this.value$ = null;
            this.valueRef$ = null;
            this.classId$ = null;
            this.stateId$ = null;
            this.collectionId$ = null;
        }

        public Ref(String id) {
            super(id, ArchiveCondition.ACTUAL);
            this.value$ = null;
            this.valueRef$ = null;
            this.classId$ = null;
            this.stateId$ = null;
            this.collectionId$ = null;
        }

        public Ref(String id, ArchiveCondition obj_state) {
            super(id, obj_state);
            this.value$ = null;
            this.valueRef$ = null;
            this.classId$ = null;
            this.stateId$ = null;
            this.collectionId$ = null;
        }

        /**
         * With neither an id nor a new value it returns an empty Varchar2. Otherwise it reads
         * through the cached instance, which is reloaded only when missing or flagged for refresh.
         * On BusinessObjectNotFoundException it shifts the value class and calls itself again,
         * repeating for as long as loading keeps failing.
         */
        public Varchar2 getName() {
            if (id == null && get$Value() == null) {
                return new Varchar2();
            }
            try {
                return get$ExactValueRef(false, false).getName();
            } catch (BusinessObjectNotFoundException e) {
                shift$ValueClass();
                return getName();
            }
        }

        /**
         * Writes into the cached instance only; nothing is saved here, and a handle without an id
         * or value ignores the call.
         */
        public void setName(Varchar2 name) {
            if (id == null && get$Value() == null) {
                return;
            }
            try {
                get$ExactValueRef(false, false).setName(name);
            } catch (BusinessObjectNotFoundException e) {
                shift$ValueClass();
                setName(name);
            }
        }

        /**
         * Same load, shift and retry path as getName.
         */
        public Varchar2 getUsername() {
            if (id == null && get$Value() == null) {
                return new Varchar2();
            }
            try {
                return get$ExactValueRef(false, false).getUsername();
            } catch (BusinessObjectNotFoundException e) {
                shift$ValueClass();
                return getUsername();
            }
        }

        /**
         * Same load, shift and retry path as setName.
         */
        public void setUsername(Varchar2 username) {
            if (id == null && get$Value() == null) {
                return;
            }
            try {
                get$ExactValueRef(false, false).setUsername(username);
            } catch (BusinessObjectNotFoundException e) {
                shift$ValueClass();
                setUsername(username);
            }
        }

        /**
         * Same load, shift and retry path as getName.
         */
        public Varchar2 getType() {
            if (id == null && get$Value() == null) {
                return new Varchar2();
            }
            try {
                return get$ExactValueRef(false, false).getType();
            } catch (BusinessObjectNotFoundException e) {
                shift$ValueClass();
                return getType();
            }
        }

        /**
         * Same load, shift and retry path as setName.
         */
        public void setType(Varchar2 type) {
            if (id == null && get$Value() == null) {
                return;
            }
            try {
                get$ExactValueRef(false, false).setType(type);
            } catch (BusinessObjectNotFoundException e) {
                shift$ValueClass();
                setType(type);
            }
        }

        /**
         * Same load, shift and retry path as getName.
         */
        public Varchar2 getProperties() {
            if (id == null && get$Value() == null) {
                return new Varchar2();
            }
            try {
                return get$ExactValueRef(false, false).getProperties();
            } catch (BusinessObjectNotFoundException e) {
                shift$ValueClass();
                return getProperties();
            }
        }

        /**
         * Same load, shift and retry path as setName.
         */
        public void setProperties(Varchar2 properties) {
            if (id == null && get$Value() == null) {
                return;
            }
            try {
                get$ExactValueRef(false, false).setProperties(properties);
            } catch (BusinessObjectNotFoundException e) {
                shift$ValueClass();
                setProperties(properties);
            }
        }

        public String getJavaName(String column) {
            return StringLibrary.makeMemberName(column, true, false);
        }

        /**
         * A null obj clears the id to an empty Varchar2. Otherwise, when the handle has an id or a
         * value, the instance is reloaded and obj is assigned into it; a
         * BusinessObjectNotFoundException is swallowed, so the call then changes nothing.
         */
        public void assign(Users obj) {
            if (obj == null) {
                setId(new Varchar2());
            } else if (id != null || value$ != null) {
                try {
                    get$ExactValueRef(false, true).assign(obj);
                } catch (BusinessObjectNotFoundException e) {
                    // ignore
                }
            }
        }

        /**
         * A null ref sets a null id. If the source holds a new value, that value is copied and
         * this handle's cached instance is dropped. Otherwise this handle shares the source's
         * cached instance and takes its class, state and collection values.
         */
        public void assign(Ref ref) {
            if (ref == null) {
                setId(Null.toVarchar2());
            } else {
                setId(ref.getId());
                if (ref.get$Value() != null) {
                    this.value$ = ref.get$Value().copy();
                    this.remove$ValueRef();
                } else {
                    this.value$ = null;
                    this.valueRef$ = ref.get$ValueRef();
                    this.classId$ = ref.classId$;
                    this.stateId$ = ref.stateId$;
                    this.collectionId$ = ref.collectionId$;
                }
            }
        }

        @Override
        public Ref copy() {
            return new Ref(this);
        }

        @Override
        protected Users get$Value() {
            return this.value$;
        }

        private Users get$ValueRef() {
            return this.valueRef$;
        }

        /**
         * Reloads when force is set, when nothing is cached, or when the cached instance is
         * flagged for refresh; exactly is passed on to get$ExactInstance. Getters and setters pass
         * force false and reuse the cache, while lock, delete and collection calls pass true and
         * reload each time.
         */
        private Users get$ExactValueRef(boolean exactly, boolean force) {
            if (force || this.valueRef$ == null || this.valueRef$.isNeedRefresh$()) {
                this.valueRef$ = this.get$ExactInstance(Users.class, exactly);
            }
            return this.valueRef$;
        }

        private void shift$ValueClass() {
            this.shift$ValueClass(Users.class);
        }

        /**
         * Returns the one shared static array whatever targetClass is, so a change made by a
         * caller affects every Ref.
         */
        @SuppressWarnings("unchecked")
		public <T extends IBaseInstance<Varchar2>> Class<? extends T>[] get$EntityClasses(Class<T> targetClass) {
            return (Class<? extends T>[]) entityClasses;
        }

        @SuppressWarnings({ "unchecked", "rawtypes" })
		protected <T extends IBaseInstance<Varchar2>> Class<T> get$TargetClass() {
            return (Class<T>) (Class) Users.class;
        }

        public static Class<?>[] get$$EntityClasses() {
            return entityClasses;
        }

        public Users get$Instance() {
            return get$Instance(false);
        }

        /**
         * Returns a copy made with the copy constructor, never the loaded object, so changes to
         * the result are not seen through this handle. When nothing is found it returns a new
         * Users whose class id is set through setClassId.
         */
        public Users get$Instance(boolean funcInit) {
            Users obj = get$ExactInstance(Users.class);
            if (obj == null) {
                obj = new Users();
                obj.setClassId("");
                return obj;
            }
            Users copy = new Users(obj);
            return copy;
        }

        /**
         * Clears the local field after the superclass has done its own clearing; remove$ValueRef
         * does the same for the cache.
         */
        @Override
        protected void remove$Value() {
            super.remove$Value();
            this.value$ = null;
        }

        @Override
        public void remove$ValueRef() {
            super.remove$ValueRef();
            this.valueRef$ = null;
        }

        /**
         * Finds the Ref type registered for classId through childrenRef$ and starts a new instance
         * there, which may be a different handle object from this one.
         */
        public Ref newInstance(Varchar2 classId) {
            Ref ref = ru.fentetec.platform.business.runtime.type.Ref.childrenRef$(classId, Ref.class);
            return ref.newInstance();
        }

        /**
         * Only allowed while the handle has no id; otherwise CoreRuntimeException is thrown. The
         * new instance gets its initial state id, then init() with allowStatic true. Any cached
         * instance is dropped, and no id exists until save().
         */
        public Ref newInstance() {
            if (id != null) {
                throw new CoreRuntimeException("Instance already initialized");
            }
            value$ = new Users();
            value$.setStateId(new Varchar2(value$.initialStateId));
            value$.init();
            this.remove$ValueRef();
            return this;
        }

        public BusinessDAO getDAO() {
            return DataSourceService.getClassDAO("USERS");
        }

        /**
         * Skips the lock when the id is null or equals "0". Otherwise the instance is reloaded and
         * locked, with a shift and retry on BusinessObjectNotFoundException; the other LockMode
         * overloads follow the same rules.
         */
        public void lock$(LockMode lockMode) {
            if (id != null && !id.equals("0")) {
                try {
                    getDAO().lock(get$ExactValueRef(false, true), lockMode);
                } catch (BusinessObjectNotFoundException e) {
                    shift$ValueClass();
                    lock$(lockMode);
                }
            }
        }

        public void lock$(LockMode lockMode, ru.fentetec.platform.core.runtime.type.Number wait) {
            if (id != null && !id.equals("0")) {
                try {
                    getDAO().lock(get$ExactValueRef(false, true), lockMode, wait);
                } catch (BusinessObjectNotFoundException e) {
                    shift$ValueClass();
                    lock$(lockMode, wait);
                }
            }
        }

        public void lock$(LockMode lockMode, boolean force) {
            if (id != null && !id.equals("0")) {
                try {
                    getDAO().lock(get$ExactValueRef(false, true), lockMode, force);
                } catch (BusinessObjectNotFoundException e) {
                    shift$ValueClass();
                    lock$(lockMode, force);
                }
            }
        }

        public void lock$(LockMode lockMode, boolean force, ru.fentetec.platform.core.runtime.type.Number wait) {
            if (id != null && !id.equals("0")) {
                try {
                    getDAO().lock(get$ExactValueRef(false, true), lockMode, force, wait);
                } catch (BusinessObjectNotFoundException e) {
                    shift$ValueClass();
                    lock$(lockMode, force, wait);
                }
            }
        }

        /**
         * Flags the loaded instance for refresh, so the next get$ExactValueRef call reloads it
         * even without force.
         */
        public void refresh$() {
            if (id == null) {
                return;
            }
            try {
                get$ExactValueRef(false, true).setNeedRefresh$(true);
            } catch (BusinessObjectNotFoundException e) {
                shift$ValueClass();
                refresh$();
            }
        }

        /**
         * Unlike the LockMode overloads, this form skips only a null id; an id of "0" is still
         * locked.
         */
        public void lock$() {
            if (id == null) {
                return;
            }
            try {
                getDAO().lock(get$ExactValueRef(false, true));
            } catch (BusinessObjectNotFoundException e) {
                shift$ValueClass();
                lock$();
            }
        }

        /**
         * After the DAO delete, including one reached through the retry, the cache is dropped and
         * the id set to null. Later getters on this handle then return empty values.
         */
        public void delete() {
            if (id == null) {
                return;
            }
            try {
                getDAO().delete(get$ExactValueRef(false, true));
            } catch (BusinessObjectNotFoundException e) {
                shift$ValueClass();
                delete();
            }
            this.remove$ValueRef();
            id = null;
        }

        /**
         * Starts the instance on this handle and sets its collection through setCollectionId,
         * which loads the instance with force.
         */
        public Ref newInstanceInCollection(ru.fentetec.platform.core.runtime.type.Number pCollectionId) {
            newInstance();
            setCollectionId(pCollectionId);
            return this;
        }

        /**
         * Both the collection setting and the return value apply to the handle from
         * newInstance(pClassId), which may not be this object.
         */
        public Ref newInstanceInCollection(ru.fentetec.platform.core.runtime.type.Number pCollectionId, Varchar2 pClassId) {
            Ref rf = this.newInstance(pClassId);
            rf.setCollectionId(pCollectionId);
            return rf;
        }

        /**
         * Saves only a new instance: a handle that already has an id, or has no value, returns at
         * once. After save$ the handle takes the instance's id, so a second call does nothing;
         * value$ is kept.
         */
        public void save() {
            if (id != null) {
                return;
            }
            if (this.value$ == null) {
                return;
            }
            value$.save$();
            this.setId(value$.getId());
        }

        public boolean hasNewInstance() {
            return this.value$ != null;
        }

        /**
         * Acts when there is an id or a new value, loading with force and retrying on
         * BusinessObjectNotFoundException.
         */
        public void setCollectionId(ru.fentetec.platform.core.runtime.type.Number value) {
            if (this.id != null || value$ != null) {
                try {
                    get$ExactValueRef(false, true).setCollectionId(value);
                } catch (BusinessObjectNotFoundException e) {
                    shift$ValueClass();
                    setCollectionId(value);
                }
            }
        }

        /**
         * Needs a stored id; unlike setCollectionId it does nothing for a new instance that has
         * not been saved.
         */
        public void setClassId(Varchar2 value) {
            if (this.id == null) {
                return;
            }
            try {
                get$ExactValueRef(false, true).setClassId(value);
            } catch (BusinessObjectNotFoundException e) {
                shift$ValueClass();
                setClassId(value);
            }
        }

        public void setClassId$(Varchar2 classId) {
            classId$ = null;
            if (classId != null) {
                classId$ = classId.getValue();
            }
        }

        public void setStateId$(Varchar2 stateId) {
            stateId$ = null;
            if (stateId != null) {
                stateId$ = stateId.getValue();
            }
        }

        /**
         * Keeps the value only when isLong() holds; any other value, or a null argument, leaves
         * collectionId$ null.
         */
        public void setCollectionId$(ru.fentetec.platform.core.runtime.type.Number collectionId) {
            collectionId$ = null;
            if (collectionId != null) {
                if (collectionId.isLong()) {
                    collectionId$ = collectionId.getLongValue();
                }
            }
        }

        /**
         * Without an id or new value it answers from collectionId$, or with a null Number.
         * Otherwise it reads the collection id from the instance, loaded with force.
         */
        public ru.fentetec.platform.core.runtime.type.Number getCollectionId() {
            if (id == null && value$ == null) {
                if (this.collectionId$ != null) {
                    return new ru.fentetec.platform.core.runtime.type.Number(this.collectionId$);
                } else {
                    return new ru.fentetec.platform.core.runtime.type.Number();
                }
            }
            try {
                return get$ExactValueRef(false, true).getCollectionId();
            } catch (BusinessObjectNotFoundException e) {
                shift$ValueClass();
                return getCollectionId();
            }
        }

        /**
         * Always answers USERS, whatever instance this handle is bound to.
         */
        @Override
        public Varchar2 getClassId() {
            return new Varchar2("USERS");
        }

        /**
         * Loads with exactly and force both true. When no instance is found it returns an empty
         * Varchar2; otherwise valmgr reads the named attribute using this handle's class id.
         */
        public Varchar2 get$value(Varchar2 attr) {
            checkRefresh$();
            Users obj = get$ExactValueRef(true, true);
            if (obj == null) {
                return new Varchar2();
            }
            return valmgr.get$value(obj, attr, getClassId());
        }

        /**
         * The classId argument is ignored; this handle's own class id is used.
         */
        public Varchar2 get$value(Varchar2 attr, Varchar2 classId) {
            return this.get$value(attr);
        }

        /**
         * A null value becomes an empty Varchar2, and a non-null one is copied into a new wrapper
         * before valmgr writes it into the instance, loaded with exactly and force. When no
         * instance is found nothing is written.
         */
        public void set$value(Varchar2 attr, Varchar2 value) {
            checkRefresh$();
            Varchar2 val = new Varchar2();
            if (value != null) {
                val.assign(value);
            }
            Users obj = get$ExactValueRef(true, true);
            if (obj == null) {
                return;
            }
            valmgr.set$value(obj, attr, val, this.getClassId());
        }

        /**
         * The classId argument is ignored.
         */
        public void set$value(Varchar2 attr, Varchar2 value, Varchar2 classId) {
            this.set$value(attr, value);
        }

        /**
         * Index-by table of handles keyed by Number; createValue supplies an empty Ref for keys
         * created on access.
         */
        public static class Table extends RefWithStringId.Table<Ref> {
            private static final long serialVersionUID = 1L;

            public Table() {
                super(new IndexByTable.TableTraits(Null.toNumber(), Ref.class));
            }

            public Table(IndexByTable.TableTraits<ru.fentetec.platform.core.runtime.type.Number, Ref> traits) {
                super(traits);
            }

            @Override
            protected Ref createValue() {
                return new Ref();
            }

            public Table(Ref.Table tbl) {
                super(new IndexByTable.TableTraits(Null.toNumber(), Ref.class));

                this.assign(tbl);
            }

            @SuppressWarnings({ "unchecked", "rawtypes" })
            @Override
            public Ref.Table copy() {
                return new Ref.Table(this);
            }
        }

        /**
         * Nested table of handles. Its Descriptor gives the persistence layer a way to create
         * empty instances and reports this class as the mapped type.
         */
        public static class NestedTable extends NestedTableOfRefWithStringId<Ref> {
            private static final long serialVersionUID = 1L;

            public static class Descriptor extends NestedTableDescriptor {
                @Override
                protected NestedTable newNestedTable() {
                    return new NestedTable();
                }

                public Class<Users.Ref.NestedTable> returnedClass() {
                    return Users.Ref.NestedTable.class;
                }
            }

            public NestedTable() {

            }

            public NestedTable(Ref.NestedTable tbl) {
                this.assign(tbl);
            }

            @Override
            protected Ref createValue() {
                return new Ref();
            }

            @Override
            public Ref.NestedTable copy() {
                return new Ref.NestedTable(this);
            }

			/**
			 * Returns the same class the Descriptor reports, for binding this collection type.
			 */
			public static Class<?> bindType() {
                return NestedTable.class;
            }

            @Override
            public Ref get(ru.fentetec.platform.core.runtime.type.Number i) {
                return super.get(i);
            }
        }
    }
}
