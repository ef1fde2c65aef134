package ru.fentetec.platform.business.runtime.core;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.util.DbPackageCall;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.type.BaseRef;
import ru.fentetec.platform.business.runtime.type.Instance;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.runtime.DefaultNlsParameters;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core1.dao.MetaModelDAO;
import ru.fentetec.platform.hibernate.SQLDialect;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Nullable;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.core.runtime.util.StringLibrary;
import ru.fentetec.platform.core.runtime.util.TypeUtils;

/**
 * Value manager: objects and their attribute values addressed by class, id and qualifier (a
 * dotted attribute path such as "ADDR.CITY"). Values are read and written on the Java objects
 * through their getters and setters; new objects, keys, context and references go through the
 * Service, the remaining routines through the valmgr package of the database on Oracle and
 * through method_mgr and the objects elsewhere.
 */
public class valmgr extends Package {

    private static final long serialVersionUID = 1L;

    public interface Service {
        void set_context(Varchar2 attribute, Varchar2 value, Varchar2 username, Varchar2 client_id);
        void clear_context(Varchar2 client_id, Varchar2 name);
        Number get_key(Varchar2 p_class);
        void set_value(Varchar2 obj_id_, Varchar2 qual_, Varchar2 value_, Varchar2 class_);
        void new_object(Varchar2 class_id, Number collection_id);
        Varchar2 first_referencing_on(Varchar2 p_object_id, Varchar2 p_class_id, Number p_chk, Varchar2 p_refcing);
        Varchar2 next_referencing(Varchar2 p_class_id, Varchar2 p_class_name, Varchar2 p_qual, Varchar2 p_qual_name, Varchar2 p_in_coll);

        /**
         * The object owning collection coll_ of class cls into classId and objId.
         */
        void parentInfo(Class<? extends Instance> cls, Number coll_, Varchar2 classId, Varchar2 objId);

        /**
         * TRUE when the LOG_TRIGGER_FLAG system setting switches the log triggers off.
         */
        boolean hasLogTriggerFlagDisabled();
    }

    /**
     * Switch of the database triggers of a class while Java code writes its log.
     */
    public interface DatabaseTriggerService {
        /**
         * Whether the class can have its trigger flag switched.
         */
        boolean test(String classId);

        void setFlag(String classId, boolean value);
    }

    /**
     * Looked up on first use.
     */
    private static class ServiceHolder {
        static final Service INSTANCE = ServiceUtils.lookup(Service.class);
    }

    private static class TriggerServiceHolder {
        static final DatabaseTriggerService INSTANCE = ServiceUtils.lookup(DatabaseTriggerService.class);
    }

    /**
     * An attribute of an object for the triggers: qualifier, base class, class, referenced class
     * and the old and new value as text. The fields are also set by reflection (e.g. BeforeJump),
     * so they are not final.
     */
    public static class qual_info implements Clonable<qual_info>, Serializable {
        private static final long serialVersionUID = 1L;

        public Varchar2 QUAL = new Varchar2();
        public Varchar2 BASE = new Varchar2();
        public Varchar2 CLASS = new Varchar2();
        public Varchar2 REFCLASS = new Varchar2();
        public Varchar2 OLDV = new Varchar2();
        public Varchar2 NEWV = new Varchar2();

        @Override
        public qual_info copy() {
            qual_info info = new qual_info();
            info.QUAL.assign(QUAL);
            info.BASE.assign(BASE);
            info.CLASS.assign(CLASS);
            info.REFCLASS.assign(REFCLASS);
            info.OLDV.assign(OLDV);
            info.NEWV.assign(NEWV);
            return info;
        }
    }

    public static class qual_table extends IndexByTable<Number, qual_info> {
        private static final long serialVersionUID = 1L;

        public qual_table() {
            super(new TableTraits<>(Null.toNumber(), qual_info.class));
        }

        @Override
        protected qual_info createValue() {
            return new qual_info();
        }

        @Override
        public qual_table copy() {
            qual_table tbl = new qual_table();
            tbl.assign(this);
            return tbl;
        }
    }

    /**
     * The attributes handed to the running trigger (set_quals), as it leaves them (get_quals).
     */
    private final qual_table quals = new qual_table();

    private String checkTypes;

    private static valmgr session() {
        return Context.getPackage(valmgr.class);
    }

    /*--------------------------------------------------
     * Service
     *--------------------------------------------------*/

    public static Service getProxyService() {
        return ServiceHolder.INSTANCE;
    }

    public static Number get_key(Varchar2 p_class) {
        return ServiceHolder.INSTANCE.get_key(p_class);
    }

    public static void set_value(Varchar2 p_object_id, Varchar2 p_qual, Varchar2 p_value, Varchar2 p_class) {
        ServiceHolder.INSTANCE.set_value(p_object_id, p_qual, p_value, p_class);
    }

    /**
     * Starts a new object of class p_class_id in collection p_collection_id. The value manager
     * holds it until it is saved; the following set_value calls address it by the empty id
     * returned here.
     */
    public static Varchar2 new_object(Varchar2 p_class_id, Number p_collection_id) {
        ServiceHolder.INSTANCE.new_object(p_class_id, p_collection_id);
        return Null.toVarchar2();
    }

    public static boolean hasLogTriggerFlagDisabled() {
        return ServiceHolder.INSTANCE.hasLogTriggerFlagDisabled();
    }

    /**
     * The id of the object owning collection p_collect of class p_class.
     */
    public static Varchar2 parent$(Class<? extends Instance> p_class, Number p_collect) {
        Varchar2 classId = new Varchar2();
        Varchar2 objId = new Varchar2();
        ServiceHolder.INSTANCE.parentInfo(p_class, p_collect, classId, objId);
        return objId;
    }

    /**
     * The class of the object owning collection p_collect of class p_class.
     */
    public static Varchar2 parentClass(Class<? extends Instance> p_class, Number p_collect) {
        Varchar2 classId = new Varchar2();
        Varchar2 objId = new Varchar2();
        ServiceHolder.INSTANCE.parentInfo(p_class, p_collect, classId, objId);
        return classId;
    }

    /**
     * The id of the object owning collection p_collect, whatever its class.
     */
    public static Varchar2 parent$(Number p_collect) {
        if (DbPackageCall.oracle()) {
            return DbPackageCall.call("begin ? := valmgr.parent(?); end;", new Varchar2(), p_collect);
        }
        // elsewhere the owner is the collection's row of col2obj (as rtlobj.get_parent reads it)
        Varchar2 objId = new Varchar2();
        rtlobj.get_parent(p_collect, objId, new Varchar2());
        return objId;
    }

    /**
     * Switches the database trigger of the class on or off.
     */
    public void setDatabaseTriggerFlag(String p_class_id, boolean p_value) {
        if (TriggerServiceHolder.INSTANCE.test(p_class_id)) {
            TriggerServiceHolder.INSTANCE.setFlag(p_class_id, p_value);
        }
    }

    /*--------------------------------------------------
     * Objects
     *--------------------------------------------------*/

    /**
     * The id of the static (single) object of the class; null when it has none.
     */
    public static Varchar2 _static(Varchar2 p_class) {
        if (OperationContext.get().getCurrentSession().getSQLDialect().getDatabase() == SQLDialect.Database.ORACLE) {
            return DbPackageCall.call("begin ? := valmgr.static(?); end;", new Varchar2(), p_class);
        }
        // elsewhere the static objects are the rows of obj_static (as StaticObjectAccess keeps them)
        try (PreparedStatement ps = MetaModelDAO.get().getCurrentConnection()
                .prepareStatement("select id from obj_static where class_id = ?")) {
            ps.setString(1, p_class.getValue());
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? new Varchar2(rs.getString(1)) : Null.toVarchar2();
            }
        } catch (SQLException e) {
            throw new CoreRuntimeException("valmgr._static", e);
        }
    }

    /**
     * The object of class p_class with id p_id, or null when there is none.
     */
    public static Object getObject(Varchar2 p_id, Varchar2 p_class) {
        try {
            Class<?> cls = storage_mgr.getDbClass(p_class.getValue());
            Serializable key = Instance.class.isAssignableFrom(cls) ? (Serializable) Long.valueOf(p_id.getValue()) : p_id.getValue();
            return DataSourceService.getClassDAO(p_class.getValue()).get(cls, key);
        } catch (ClassNotFoundException e) {
            throw new CoreRuntimeException("valmgr.getObject call", e);
        }
    }

    /**
     * A new, empty reference of class p_class.
     */
    public static Object getObjectRef$(Varchar2 p_class) {
        try {
            return storage_mgr.getDbClassRef(p_class.getValue()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new CoreRuntimeException("valmgr.getObjectRef$ call", e);
        }
    }

    /**
     * A reference of type p_cast to the object with id p_id (a number id for Number references).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> T getRef$(Varchar2 p_id, Class<T> p_cast) {
        try {
            T ref = p_cast.getDeclaredConstructor().newInstance();
            if (ref instanceof ru.fentetec.platform.business.runtime.type.Ref) {
                ((ru.fentetec.platform.business.runtime.type.Ref) ref).setId(p_id.toNumber());
            } else if (ref instanceof BaseRef) {
                ((BaseRef) ref).setId((Comparable) p_id);
            }
            return ref;
        } catch (ReflectiveOperationException e) {
            throw new CoreRuntimeException("valmgr.getRef$ call", e);
        }
    }

    /*--------------------------------------------------
     * Attribute values
     *--------------------------------------------------*/

    /**
     * The value of attribute p_qual of the object, as text (null when a part of the path is
     * null).
     */
    public static Varchar2 get_value(Object p_obj, Varchar2 p_qual, Varchar2 p_class) {
        String[] parts = p_qual.getValue().split("\\.");
        Object value = p_obj;
        for (String part : parts) {
            if (value == null) {
                return Null.toVarchar2();
            }
            value = invoke(getter(value, part), value);
        }
        return toText(value);
    }

    public static Varchar2 get$value(Object p_obj, Varchar2 p_qual, Varchar2 p_class) {
        return get_value(p_obj, p_qual, p_class);
    }

    /**
     * The value read from the object of class p_cl that holds qualifier p_qual for object p_id
     * (see check_qual).
     */
    public static Varchar2 get$value(Object p_obj, Varchar2 p_qual, Varchar2 p_class, Varchar2 p_id, Varchar2 p_cl, String p_table) {
        Varchar2 cls = check_qual(p_id, p_class, p_qual, p_cl, p_table);
        Object target = getObject(p_id, cls);
        return target == null ? Null.toVarchar2() : get_value(target, p_qual, cls);
    }

    /**
     * Sets attribute p_qual of the object from its text form.
     */
    public static void setAttributeByQual(Object p_obj, Varchar2 p_qual, Varchar2 p_value) {
        String[] parts = p_qual.getValue().split("\\.");
        Object owner = p_obj;
        for (int i = 0; i < parts.length - 1; i++) {
            owner = invoke(getter(owner, parts[i]), owner);
            if (owner == null) {
                throw new CoreRuntimeException("valmgr.set_value call: " + p_qual.getValue() + " is null at " + parts[i]);
            }
        }
        String name = "set" + capitalize(javaName(owner, parts[parts.length - 1]));
        for (Method m : owner.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == 1) {
                Object argument = fromText(m.getParameterTypes()[0], p_value);
                if (argument != null) {
                    invoke(m, owner, argument);
                    return;
                }
            }
        }
        throw new CoreRuntimeException("valmgr.set_value call: no setter " + name + " in " + owner.getClass().getName());
    }

    public static void set$value(Object p_obj, Varchar2 p_qual, Varchar2 p_value, Varchar2 p_class) {
        setAttributeByQual(p_obj, p_qual, p_value);
    }

    /**
     * The class (p_cl or one of its relatives) whose object holds qualifier p_qual for object p_id
     * of class p_class_id; p_table names the calling class.
     */
    public static Varchar2 check_qual(Varchar2 p_id, Varchar2 p_class_id, Varchar2 p_qual, Varchar2 p_cl, String p_table) {
        if (DbPackageCall.oracle()) {
            return DbPackageCall.call("begin ? := valmgr.check_qual(?, ?, ?, ?, ?); end;", new Varchar2(), p_id, p_class_id, p_qual, p_cl,
                    new Varchar2(p_table));
        }
        // elsewhere the object read as one of class p_cl is the whole object, whichever relative
        // declares the qualifier
        return new Varchar2(p_cl == null || p_cl.isNull_booleanValue() ? p_class_id : p_cl);
    }

    /**
     * The default qualifier (name attribute) of class p_class_id; off Oracle as the method_mgr
     * package finds it.
     */
    public static Varchar2 get_def_qual(Varchar2 p_class_id) {
        if (DbPackageCall.oracle()) {
            return DbPackageCall.call("begin ? := valmgr.get_def_qual(?); end;", new Varchar2(), p_class_id);
        }
        Varchar2 qual = new Varchar2();
        Packages.method_mgr().get_def_attr(p_class_id, qual, new Varchar2(), new Varchar2());
        return qual;
    }

    /**
     * The name of object p_object_id of class p_class_id: the value of the class's default
     * qualifier; null when the class has none or the object does not exist.
     */
    public static Varchar2 get_obj_name(Varchar2 p_object_id, Varchar2 p_class_id) {
        if (DbPackageCall.oracle()) {
            return DbPackageCall.call("begin ? := valmgr.get_obj_name(?, ?); end;", new Varchar2(), p_object_id, p_class_id);
        }
        Varchar2 qual = get_def_qual(p_class_id);
        Object obj = qual.isNull_booleanValue() || p_object_id.isNull_booleanValue() ? null : getObject(p_object_id, p_class_id);
        return obj == null ? Null.toVarchar2() : get_value(obj, qual, p_class_id);
    }

    private static Method getter(Object obj, String part) {
        String name = "get" + capitalize(javaName(obj, part));
        try {
            return obj.getClass().getMethod(name);
        } catch (NoSuchMethodException e) {
            throw new CoreRuntimeException("valmgr.get_value call: no getter " + name + " in " + obj.getClass().getName());
        }
    }

    /**
     * The Java member name of an attribute: the object's own getJavaName when it answers one,
     * otherwise the camel-case name (ADDR_CITY gives addrCity).
     */
    private static String javaName(Object obj, String qual) {
        try {
            Method m = obj.getClass().getMethod("getJavaName", String.class);
            String name = (String) m.invoke(obj, qual);
            return name != null ? name : StringLibrary.makeMemberName(qual, true, false);
        } catch (ReflectiveOperationException e) {
            return StringLibrary.makeMemberName(qual, true, false);
        }
    }

    private static String capitalize(String name) {
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    private static Object invoke(Method m, Object target, Object... args) {
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new CoreRuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new CoreRuntimeException(e);
        }
    }

    private static Varchar2 toText(Object value) {
        if (value == null) {
            return Null.toVarchar2();
        } else if (value instanceof Varchar2) {
            return new Varchar2((Varchar2) value);
        } else if (value instanceof Number) {
            return ((Number) value).toVarchar2();
        } else if (value instanceof Date) {
            return ((Date) value).toVarchar2();
        } else if (value instanceof Boolean) {
            return TypeUtils.bool_char((Boolean) value);
        } else if (value instanceof BaseRef) {
            Object id = ((BaseRef<?, ?>) value).getId();
            return id == null || ((Nullable) id).isNull_booleanValue() ? Null.toVarchar2() : new Varchar2(id.toString());
        }
        return new Varchar2(value.toString());
    }

    /**
     * The setter argument for a text value, or null when the parameter type takes no text.
     */
    private static Object fromText(Class<?> type, Varchar2 value) {
        if (type == Varchar2.class) {
            return new Varchar2(value);
        } else if (type == Number.class) {
            return value.toNumber();
        } else if (type == Boolean.class) {
            return TypeUtils.char_bool(value);
        } else if (type == Date.class) {
            return new Date(value.getValue(), DefaultNlsParameters.getInstance().getParams("NLS_DATE_FORMAT"));
        }
        return null;
    }

    /*--------------------------------------------------
     * Triggers and session
     *--------------------------------------------------*/

    /**
     * Hands the attributes to the trigger about to run.
     */
    public static void set_quals(qual_table p_quals) {
        session().quals.assign(p_quals);
    }

    /**
     * The attributes as the trigger left them.
     */
    public static void get_quals(qual_table p_quals) {
        p_quals.assign(session().quals);
    }

    public static String getCheckTypes() {
        return session().checkTypes;
    }

    public static void setCheckTypes(String p_types) {
        session().checkTypes = p_types;
    }

    /**
     * "1" gives TRUE, null gives null, anything else FALSE.
     */
    public static Boolean char2bool(Varchar2 p_char) {
        return TypeUtils.char_bool(p_char);
    }

    /**
     * "1", "0", or null for a null value.
     */
    public static Varchar2 bool2char(Boolean p_bool) {
        return TypeUtils.bool_char(p_bool);
    }

    /**
     * Prepares the class for work in this session.
     */
    public void init_class(Varchar2 p_class_id) {
        // off Oracle the value manager is this class, which reads the class from the metamodel when
        // a value is asked for: there is nothing to prepare
        if (DbPackageCall.oracle()) {
            DbPackageCall.exec("begin valmgr.init_class(?); end;", p_class_id);
        }
    }

    /**
     * Raises an error when changes are not allowed in this session.
     */
    public void check_readonly() {
        // off Oracle the value manager keeps no readonly state of the session to check
        if (DbPackageCall.oracle()) {
            DbPackageCall.exec("begin valmgr.check_readonly; end;");
        }
    }

    /**
     * Reads the settings of the value manager again.
     */
    public void init_settings() {
        // off Oracle the value manager keeps no settings to read again
        if (DbPackageCall.oracle()) {
            DbPackageCall.exec("begin valmgr.init_settings; end;");
        }
    }

    @Override
    public void initialize() {
        quals.delete();
        checkTypes = null;
    }
}
