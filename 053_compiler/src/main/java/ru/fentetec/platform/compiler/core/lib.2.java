package ru.fentetec.platform.compiler.core;

import ru.fentetec.platform.compiler.plib;
import ru.fentetec.platform.compiler.util.IStaticDataCache;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.packages.util.Properties;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public final class lib extends ru.fentetec.platform.core.packages.lib {
    private static final SqlCursor.Provider cursorProvider = (SqlCursor.Provider) ServiceUtils.lookup(SqlCursor.Provider.class);
    private static final Varchar2 VARCHAR2_NULL = Null.toVarchar2();
    private static final Number NUMBER_NULL = Null.toNumber();

    private IStaticDataCache staticDataCache;

    private final COLUMN_INFO_TBL_T col_types = new COLUMN_INFO_TBL_T();
    private final plib.index_table_s col_idxs = new plib.index_table_s();
    private final constant.string_tbl_s class_cols = new constant.string_tbl_s();
    private final constant.defstring_table_s classparent = new constant.defstring_table_s();
    private final constant.defstring_table_s class_parts = new constant.defstring_table_s();
    private final Boolean init_flag = new Boolean(true);
    private final Boolean type_with_rowid_exists = new Boolean(false);

    private static CLASS_INFO_T getGenericClassInfo(final Varchar2 classId, final String name, final Varchar2 baseClassId, final Varchar2 baseId, final String interf, final Number dataSize) {
        CLASS_INFO_T generic_type = new CLASS_INFO_T();
        generic_type.BASE_CLASS_ID.assign(baseClassId);
        generic_type.CLASS_ID.assign(classId);
        generic_type.CLASS_REF.assign(VARCHAR2_NULL);
        generic_type.DATA_PRECISION.assign(NUMBER_NULL);
        generic_type.DATA_SIZE.assign(dataSize);
        generic_type.ENTITY_ID.assign("TYPE");
        // Generic types get all thirty flag positions set to "0", matching the padding done for
        // loaded classes.
        generic_type.FLAGS.assign(standard.rpad(new Varchar2("0"), new Number(30), new Varchar2("0")));
        generic_type.HAS_INSTANCES.assign(constant.no);
        generic_type.HAS_TYPE.assign(false);
        generic_type.INTERFACE.assign(interf);
        generic_type.IS_ARRAY.assign(false);
        generic_type.KERNEL.assign(true);
        generic_type.NAME.assign(name);
        generic_type.PARENT_ID.assign(constant.object);
        generic_type.TEMP_TYPE.assign(VARCHAR2_NULL);
        generic_type.BASE_ID.assign(baseId);
        return generic_type;
    }

    public void reset_class(final Varchar2 p_class) {
        Varchar2 idx = new Varchar2();
        Varchar2 str = new Varchar2();
        Number i = new Number();

        // A null class resets everything, including the package state rebuilt by init().
        if (p_class.isNull_booleanValue()) {
            classparent.delete();
            staticDataCache.clear();
            class_parts.delete();
            col_types.delete();
            col_idxs.delete();
            // сброс пакетных переменных
            init();
            return;
        }
        idx.assign(p_class);
        // The kernel flag is read only for a class already in the cache, so resetting an unknown
        // class never loads it from the database.
        if (staticDataCache.getClassInfo(idx, false) != null) {
            if (getClassInfo(idx).KERNEL.booleanValue()) {
                init_flag.assign(true);
            }
        }
        classparent.delete(idx); // C => P
        staticDataCache.removeClassInfo(idx);
        staticDataCache.removeClassTableInfo(idx);
        staticDataCache.removeClassInfo(idx);
        staticDataCache.getClassesAttributes().delete(idx);
        // Keys are walked in sorted order starting just after "C."; every key of the class follows
        // contiguously, and the walk stops at the first key not matching "C._%".
        str.assign((Varchar2) staticDataCache.getAttributesDistances().next(idx.concat(".")));
        if (Boolean.not(str.isNull()).booleanValue()) {
            idx.assign(idx.concat("._%"));
            // The underscore in the pattern requires at least one character after the dot, so the
            // bare key "C." itself never matches.
            while (str.like(idx).booleanValue()) {
                staticDataCache.getAttributesDistances().delete(str);
                if (staticDataCache.getAttributesIndexes().exists(str).booleanValue()) {
                    i.assign((Number) staticDataCache.getAttributesIndexes().get(str));
                    staticDataCache.getAttributesIndexes().delete(str);
                }
                str.assign((Varchar2) staticDataCache.getAttributesDistances().next(str));
            }
        }
        if (class_cols.exists(p_class).booleanValue()) {
            class_cols.delete(p_class);
            str.assign((Varchar2) col_idxs.next(p_class.concat(":")));
            if (Boolean.not(str.isNull()).booleanValue()) {
                idx.assign(p_class.concat(":_%"));
                while (str.like(idx).booleanValue()) {
                    i.assign((Number) col_idxs.get(str));
                    // Column slots are numbered globally, so a slot is dropped only when it still
                    // belongs to this class.
                    if (col_types.exists(i).booleanValue()
                            && ((ru.fentetec.platform.core.packages.lib.COLUMN_INFO_T) col_types.get(i)).CLASS_ID.eq(p_class).booleanValue()) {
                        col_types.delete(i);
                    }
                    col_idxs.delete(str);
                    str.assign((Varchar2) col_idxs.next(str));
                }
            }
        }
        if (class_parts.exists(p_class).booleanValue()) {
            class_parts.delete(p_class);
            str.assign((Varchar2) class_parts.next(p_class.concat(".")));
            // With no "C." part keys left, there is nothing more to clear and the method ends
            // here.
            if (str.isNull_booleanValue()) {
                return;
            }
            idx.assign(p_class.concat("._%"));
            while (str.like(idx).booleanValue()) {
                class_parts.delete(str);
                str.assign((Varchar2) class_parts.next(str));
            }
        }
    }

    public CLASS_INFO_T getClassInfo(final Varchar2 p_class_id) {
        // Ids longer than 16 characters cannot be class ids and are rejected before the cache or
        // the database is touched.
        if ((p_class_id.isNull_booleanValue()) || (standard.length(p_class_id).gt(16).booleanValue())) {
            return null;
        }
        init();

        final Varchar2 v_class_id = new Varchar2();
        v_class_id.assign(standard.upper(p_class_id));

        CLASS_INFO_T v_class_info = staticDataCache.getClassInfo(v_class_id, false);
        if (v_class_info != null) {
            setTypeWithROwidExists(v_class_info);
            // A cached entry with a null BASE_ID is a class that was looked up and not found, so
            // it is reported as absent without querying again.
            return v_class_info.BASE_ID.isNull_booleanValue() ? null : v_class_info;
        }

        staticDataCache.fill(() -> fillClassInfo(v_class_id));

        v_class_info = staticDataCache.getClassInfo(p_class_id, false);
        setTypeWithROwidExists(v_class_info);
        return ((v_class_info == null) || (v_class_info.CLASS_ID.isNull_booleanValue())) ? null : v_class_info;
    }

    private void setTypeWithROwidExists(CLASS_INFO_T classInfo) {
        if (classInfo == null)
            return;

        if (classInfo.HAS_ROW_ID.or(classInfo.HAS_COMPOSITE_ID).booleanValue()) {
            type_with_rowid_exists.assign(true);
        }
    }

    private void fillClassInfo(final Varchar2 p_class_id) {
        // A second fill for an id that is already cached does nothing, so repeated calls from
        // getClassInfo cost no query.
        if (!(staticDataCache.getClassInfo(p_class_id, false) == null))
            return;
        final Varchar2 properties = new Varchar2();
        final Varchar2 kernel = new Varchar2();
        final Varchar2 hastyp = new Varchar2();

        final SqlCursor _sql = cursorProvider.get();
        _sql.prepare("select name, parent_id, entity_id, base_class_id" +
                ", has_instances, interface" +
                ", data_size, data_precision, target_class_id" +
                ", short_name, key_attr, init_method_id" +
                ", init_state_id, kernel"+
                ", has_type"+
                ", temp_type"+
                ", properties"+
                ", storage_group from classes where id = ?");

        _sql.setVarchar2(1, p_class_id);
        _sql.open(true);
        try {
            // The cache entry is created before the fetch, so an id with no row in classes still
            // leaves an empty entry behind, and later lookups treat it as a known miss.
            final CLASS_INFO_T v_class_info = staticDataCache.getClassInfo(p_class_id, true);
            if (_sql.fetch()) {
                _sql.getVarchar2(1, v_class_info.NAME);
                _sql.getVarchar2(2, v_class_info.PARENT_ID);
                _sql.getVarchar2(3, v_class_info.ENTITY_ID);
                _sql.getVarchar2(4, v_class_info.BASE_ID);
                _sql.getVarchar2(5, v_class_info.HAS_INSTANCES);
                _sql.getVarchar2(6, v_class_info.INTERFACE);
                _sql.getNumber(7, v_class_info.DATA_SIZE);
                _sql.getNumber(8, v_class_info.DATA_PRECISION);
                _sql.getVarchar2(9, v_class_info.CLASS_REF);
                _sql.getVarchar2(10, v_class_info.FLAGS);
                _sql.getVarchar2(11, v_class_info.KEY_ATTR);
                _sql.getVarchar2(12, v_class_info.METHOD_ID);
                _sql.getVarchar2(13, v_class_info.STATE_ID);
                _sql.getVarchar2(14, kernel);
                _sql.getVarchar2(15, hastyp);
                _sql.getVarchar2(16, v_class_info.TEMP_TYPE);
                _sql.getVarchar2(17, properties);
                _sql.getVarchar2(18, v_class_info.STORAGE_GROUP);

                v_class_info.BASE_CLASS_ID.assign(v_class_info.BASE_ID);
                v_class_info.CLASS_ID.assign(p_class_id);
                v_class_info.IS_ARRAY.assign(v_class_info.BASE_ID.in(new String[]{"COLLECTION", "TABLE"}));
                // eq on a null column yields null, so nvl turns a missing value into false; only
                // "1" counts as true.
                v_class_info.KERNEL.assign(standard.nvl(kernel.eq("1"), Boolean.FALSE));
                v_class_info.HAS_TYPE.assign(standard.nvl(hastyp.eq("1"), Boolean.FALSE));
                v_class_info.HAS_ROW_ID.assign(standard.nvl(has_rowid(properties).eq("1"), Boolean.FALSE));
                v_class_info.KEY_ATTRS.assign((IndexByTable) get_ckey_attrs(p_class_id));
                // A class has a composite id only when it has more than one key attribute.
                v_class_info.HAS_COMPOSITE_ID.assign(v_class_info.KEY_ATTRS.count().gt(1));

                if (v_class_info.HAS_COMPOSITE_ID.booleanValue()) {
                    Number i = new Number((Number) v_class_info.KEY_ATTRS.first());
                    while (i.le((Number) v_class_info.KEY_ATTRS.last()).booleanValue()) {
                        // KEY_LIST is built as "name:index," for each key attribute, e.g. {1: "A",
                        // 2: "B"} gives "A:1,B:2,".
                        v_class_info.KEY_LIST.assign(v_class_info.KEY_LIST.concat((Varchar2) v_class_info.KEY_ATTRS.get(i)).concat(":").concat(i).concat(","));
                        i.inc();
                    }
                }

                if (v_class_info.PARENT_ID.isNull_booleanValue()) {
                    v_class_info.PARENT_ID.assign(constant.object);
                }
                // FLAGS is always 30 characters: a null becomes thirty zeros, and "1" becomes "1"
                // followed by 29 zeros.
                v_class_info.FLAGS.assign(standard.rpad(standard.nvl(v_class_info.FLAGS, new Varchar2("0")), new Number(30), new Varchar2("0")));
                v_class_info.PLP_IGNORE_READ_ONLY.assign(get_plp_ignore_read_only(properties));
            }
        } finally {
            _sql.close();
        }
    }


    @Override
    public Boolean class_exist(final Varchar2 p_class_id, final CLASS_INFO_T p_class_info) {
        CLASS_INFO_T v_class_info = getClassInfo(p_class_id);
        if (v_class_info == null) {
            // On a miss, the caller's record is cleared rather than left holding earlier contents.
            p_class_info.assign(null);
            return Boolean.FALSE;
        } else {
            p_class_info.assign(v_class_info);
            return Boolean.TRUE;
        }
    }

    public static Varchar2 has_rowid(Varchar2 properties) {
        // Only a ROWID property equal to "1" yields "1"; anything else yields null, which the
        // caller maps to false.
        if (Properties.extractProperty(properties,Properties.ROWID).eq("1").booleanValue())
            return new Varchar2("1");
        else
            return Null.toVarchar2();
    }

    public static Boolean get_plp_ignore_read_only(Varchar2 p_properties) {
        // A missing property defaults to "N", so only an explicit "Y" enables ignoring read-only.
        return standard.nvl(Properties.extractProperty(p_properties,Properties.PLPIGNOREREADONLY), new Varchar2("N")).eq("Y");
    }


    public Boolean attr_exist(
            final Varchar2 p_attr_id,
            final CLASS_INFO_T p_dbtype,
            final Varchar2 p_class_id
    ) {
        final ATTR_INFO_T v_attr = new ATTR_INFO_T();
        return attr_exist(p_attr_id, p_dbtype, p_class_id, v_attr);
    }

    public Boolean attr_exist(
            final Varchar2 p_attr_id,
            final CLASS_INFO_T p_dbtype,
            final Varchar2 p_class_id,
            final ATTR_INFO_T v_attr
    ) {

        final Varchar2 v_attr_id = new Varchar2(p_attr_id);
        final Varchar2 v_class_id = new Varchar2(p_class_id);

        // Over-long ids fail fast, and p_dbtype is cleared so callers never see stale data.
        if (v_attr_id.length().gt(16).booleanValue() || v_class_id.length().gt(16).booleanValue()) {
            p_dbtype.assign(null);
            return Boolean.FALSE;
        }

        return find_attr(v_attr_id.upper(), v_class_id.upper(), v_attr, p_dbtype);
    }


    @Override
    public Boolean table_exist(Varchar2 p_class_id, TABLE_INFO_T p_table_info, Boolean p_log_table) {
        final Varchar2 v_cls = new Varchar2();
        if (p_class_id.isNull_booleanValue()) {
            p_table_info.assign(null);
            return Boolean.FALSE;
        }
        init();

        if (staticDataCache.containsClassTables(p_class_id)) {
            p_table_info.assign(staticDataCache.getClassTableInfo(p_class_id, false));
            // A cached entry with a null TABLE_NAME records that the class has no table.
            if (p_table_info.TABLE_NAME.isNull_booleanValue()) {
                return Boolean.FALSE;
            }
        } else {
            if (!staticDataCache.containsClassTables(p_class_id)) {
                p_table_info.assign(null);
                // The null result is stored in the cache, so the same class is answered from the
                // cache next time.
                staticDataCache.getClassTableInfo(p_class_id, true).assign(p_table_info);
                return Boolean.FALSE;
            } else {
                p_table_info.assign(staticDataCache.getClassTableInfo(p_class_id, false));
                if (p_table_info.TABLE_OWNER.isNull_booleanValue()) {
                    p_table_info.TABLE_OWNER.assign(inst_info().gowner());
                }
                if (!p_table_info.LOG_TABLE.isNull_booleanValue()) {
                    if (p_table_info.LOG_OWNER.isNull_booleanValue()) {
                        p_table_info.LOG_OWNER.assign(inst_info().gowner());
                    }
                }
                staticDataCache.getClassTableInfo(p_class_id, true).assign(p_table_info);
            }
        }
        // When a log table is requested and this class has none, the search moves up to the parent
        // and stops at the root object class.
        if ((p_log_table.booleanValue()) && (p_table_info.LOG_TABLE.isNull_booleanValue())) {
            v_cls.assign(class_parent(p_table_info.CLASS_ID));
            if (v_cls.ne(constant.object).booleanValue()) {
                return table_exist(v_cls, p_table_info, Boolean.TRUE);
            }
        }
        return Boolean.TRUE;
    }

    @Override
    public Boolean method_exist(Varchar2 p_sname, METHOD_INFO_T p_method, Varchar2 p_class_id) {
        final Varchar2 v_sname = new Varchar2();
        final Varchar2 v_class_id = new Varchar2();
        final CLASS_INFO_T v_class = new CLASS_INFO_T();
        final Boolean v_getpack = new Boolean();
        if ((standard.length(p_sname).gt(16).booleanValue()) || (standard.length(p_class_id).gt(16).booleanValue())) {
            p_method.assign(null);
            return Boolean.FALSE;
        } else {
            v_sname.assign(standard.upper(p_sname));
            v_class_id.assign(standard.upper(p_class_id));
        }
        v_getpack.assign(true);
        // A negative FEATURES on input asks for the short name instead of the package name in
        // PACKAGE.
        if (p_method.FEATURES.lt(0).booleanValue())
            v_getpack.assign(false);
        SqlCursor _sql = cursorProvider.get();
            // Rows are ordered by distance in the hierarchy, so the first fetched row is the
            // method defined closest to the given class.
            _sql.prepare("select /*+ INDEX (class_relations unq_cls_rel_chld_dist) */ id, name, short_name, class_id, flags, propagate, result_class_id, package_name, text_type, ext_id, src_id"+
                    " from methods, class_relations where short_name = ? and class_id = parent_id and child_id = ?"+
                    "order by distance");

        _sql.setVarchar2(1, v_sname);
        _sql.setVarchar2(2, v_class_id);
        _sql.open(true);
        try {
            if (_sql.fetch()) {
                Varchar2 propagate = new Varchar2();
                Varchar2 package_name = new Varchar2();
                Number text_type = new Number();
                Varchar2 src_id = new Varchar2();
                //здесь завелось - надо привести p_method в соответствие
                _sql.getVarchar2(1, p_method.ID);
                _sql.getVarchar2(2, p_method.NAME);
                _sql.getVarchar2(3, p_method.SNAME);
                _sql.getVarchar2(4, p_method.CLASS_ID);
                _sql.getVarchar2(5, p_method.FLAGS);
                _sql.getVarchar2(6, propagate);
                _sql.getVarchar2(7, p_method.RESULT_ID);
                _sql.getVarchar2(8, package_name);
                _sql.getNumber(9, text_type);
                _sql.getVarchar2(10, p_method.EXT_ID);
                _sql.getVarchar2(11, src_id);
                if (package_name.isNull_booleanValue() && !src_id.isNull_booleanValue()) {
                    // package or short name is taken from the source method
                    SqlCursor _sql_ = cursorProvider.get();
                    // The source method must exist exactly once; the column read depends on
                    // whether a package or a short name was requested.
                    _sql_.prepare("select " + (v_getpack.booleanValue() ? "package_name" : "short_name") + " from methods where id = ?");
                    _sql_.setVarchar2(1, src_id);
                    _sql_.open(true);
                    try {
                        _sql_.fetchExactlyOne();
                        _sql_.getVarchar2(1, p_method.PACKAGE);
                    } finally {
                        _sql_.close();
                    }
                } else if (v_getpack.booleanValue())
                    p_method.PACKAGE.assign(package_name);
                else
                    p_method.PACKAGE.assign(p_method.SNAME);
                // FEATURES keeps the low two bits of text_type and adds 4 for propagated methods,
                // e.g. text_type 6 with propagate "1" gives 2 + 4 = 6.
                p_method.FEATURES.assign(standard.bitand(text_type, new Number(3)));
                if (propagate.eq("1").booleanValue())
                    p_method.FEATURES.assign(p_method.FEATURES.add(4));
                // Result type details are filled only when the result class resolves; otherwise
                // they are cleared so that nothing from an earlier call remains.
                if (!p_method.RESULT_ID.isNull_booleanValue() && class_exist(p_method.RESULT_ID, v_class).booleanValue()) {
                    p_method.BASE_ID.assign(v_class.BASE_ID);
                    p_method.CLASS_REF.assign(v_class.CLASS_REF);
                    p_method.INTERFACE.assign(v_class.INTERFACE);
                    p_method.IS_ARRAY.assign(v_class.BASE_ID.in(new String[]{"COLLECTION", "TABLE"}));
                } else {
                    p_method.BASE_ID.assign(VARCHAR2_NULL);
                    p_method.CLASS_REF.assign(VARCHAR2_NULL);
                    p_method.INTERFACE.assign(VARCHAR2_NULL);
                    p_method.IS_ARRAY.assign(false);
                }
                return Boolean.TRUE;
            }
        } finally {
            _sql.close();
        }
        p_method.assign(null);
        return Boolean.FALSE;
    }

    @Override
    public Varchar2 class_parent(final Varchar2 p_class_id) {
        final CLASS_INFO_T v_class = new CLASS_INFO_T();
        if (class_exist(p_class_id, v_class).booleanValue()) {
            // PARENT_ID is never null for a loaded class, because fillClassInfo defaults it to the
            // root object class; unknown classes return null.
            return v_class.PARENT_ID;
        }
        return Null.toVarchar2();
    }

}
