package ru.fentetec.platform.compiler.core;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public final class lib extends ru.fentetec.platform.core.packages.lib {

    private static final SqlCursor.Provider cursorProvider;

    static {
        // The cursor provider is looked up once and shared by every instance.
        cursorProvider = (SqlCursor.Provider) ServiceUtils.lookup(SqlCursor.Provider.class);
    }

    private static final ru.fentetec.platform.core.runtime.type.Number proc;
    private static final Varchar2 VARCHAR2_NULL = Null.toVarchar2();

    static {
        proc = standard.ascii(new Varchar2("%"));
    }

    // cache of parent lists per class id
    private final constant.defstring_table_s classparent = new constant.defstring_table_s();

    public Varchar2 class_base(Varchar2 p_class_id) {
        return ru.fentetec.platform.compiler.core.lib.this.class_base(p_class_id, Null.toVarchar2());
    }

    @Override
    public Varchar2 class_base(Varchar2 p_class_id, Varchar2 _p_sql) {

        Varchar2 p_sql = _p_sql != null ? _p_sql : Null.toVarchar2();

        ru.fentetec.platform.core.packages.lib.CLASS_INFO_T v_class = new ru.fentetec.platform.core.packages.lib.CLASS_INFO_T();

        if (ru.fentetec.platform.compiler.core.lib.this.class_exist(p_class_id, v_class).booleanValue()) {
            // A p_sql equal to 48 returns BASE_ID, and any other value, including null, returns
            // BASE_CLASS_ID.
            if (p_sql.eq(48L).booleanValue()) {
                return v_class.BASE_ID;
            } else {
                return v_class.BASE_CLASS_ID;
            }
        }

        return Null.toVarchar2();
    }

    @Override
    public Varchar2 class_target(Varchar2 p_class_id) {
        ru.fentetec.platform.core.packages.lib.CLASS_INFO_T v_class = new ru.fentetec.platform.core.packages.lib.CLASS_INFO_T();

        if (ru.fentetec.platform.compiler.core.lib.this.class_exist(p_class_id, v_class).booleanValue()) {
            return v_class.CLASS_REF;
        }

        return Null.toVarchar2();
    }

    public Varchar2 class_entity(Varchar2 p_class_id) {
        ru.fentetec.platform.core.packages.lib.CLASS_INFO_T v_class = new ru.fentetec.platform.core.packages.lib.CLASS_INFO_T();

        if (ru.fentetec.platform.compiler.core.lib.this.class_exist(p_class_id, v_class).booleanValue()) {
            return v_class.ENTITY_ID;
        }

        return Null.toVarchar2();
    }

    @Override
    public ru.fentetec.platform.core.runtime.type.Number class_size(Varchar2 p_class_id) {
        Varchar2 v_id, v_base;
        ru.fentetec.platform.core.runtime.type.Number v_size, siz;
        siz = new ru.fentetec.platform.core.runtime.type.Number(0);

        // A null class id gives size 0 without a query.
        if (p_class_id.isNull_booleanValue()) {
            return new ru.fentetec.platform.core.runtime.type.Number(0);
        }
        {
            // Rows come from every class related to p_class_id through class_relations, and their
            // sizes are added up.
            SqlCursor _sql = cursorProvider.get();
            _sql.prepare("select cl.id, cl.base_class_id, cl.data_size from classes cl, class_relations cr where cr.child_id = ? and cl.id = cr.parent_id");
            _sql.setVarchar2(1, p_class_id);

            _sql.open(true);
            try {
                while (_sql.fetch()) {
                    v_id = new Varchar2();
                    _sql.getVarchar2(1, v_id);
                    v_base = new Varchar2();
                    _sql.getVarchar2(2, v_base);
                    v_size = new ru.fentetec.platform.core.runtime.type.Number();
                    _sql.getNumber(3, v_size);
                    // For a structure, the size is the sum of the sizes of its attributes'
                    // classes, found by recursion. Each level keeps its outer cursor open while
                    // the inner one runs.
                    if (v_base.eq(constant.structure).booleanValue()) {
                        SqlCursor _sql_ = cursorProvider.get();
                        _sql_.prepare("select self_class_id from class_attributes where class_id = ?");
                        _sql_.setVarchar2(1, v_id);

                        _sql_.open(true);
                        try {
                            while (_sql_.fetch()) {
                                Varchar2 self_class_id = new Varchar2();
                                _sql_.getVarchar2(1, self_class_id);
                                siz.assign(siz.add(class_size(self_class_id)));
                            }
                        } finally {
                            _sql_.close();
                        }
                    } else if (v_base.eq(constant.generic_string).booleanValue()) {
                        // A null data_size falls back to a default per base type: 38 for number, 8
                        // for date, 16 for other types. For example, a number row and a date row,
                        // both with null sizes, give 38 + 8 = 46.
                        siz.assign(siz.add(standard.nvl(v_size, constant.str_prec)));
                    } else if (v_base.eq(constant.generic_number).booleanValue()) {
                        siz.assign(siz.add(standard.nvl(v_size, new ru.fentetec.platform.core.runtime.type.Number(38))));
                    } else if (v_base.eq(constant.generic_date).booleanValue()) {
                        siz.assign(siz.add(standard.nvl(v_size, new ru.fentetec.platform.core.runtime.type.Number(8))));
                    } else if (v_base.eq(constant.generic_boolean).booleanValue()) {
                        siz.assign(siz.add(standard.nvl(v_size, constant.bool_prec)));
                    } else if (v_base.eq(constant.memo).booleanValue()) {
                        siz.assign(siz.add(standard.nvl(v_size, constant.memo_prec)));
                    } else {
                        siz.assign(siz.add(standard.nvl(v_size, new ru.fentetec.platform.core.runtime.type.Number(16))));
                    }
                }
            } finally {
                _sql.close();
            }
        }

        return siz;
    }

    public Varchar2 attr_name(Varchar2 p_attr_id, Varchar2 p_class_id) {
        ru.fentetec.platform.core.packages.lib.ATTR_INFO_T v_attr = new ru.fentetec.platform.core.packages.lib.ATTR_INFO_T();
        ru.fentetec.platform.core.packages.lib.CLASS_INFO_T v_class = new ru.fentetec.platform.core.packages.lib.CLASS_INFO_T();

        // Ids longer than 16 characters return null without a lookup. Ids are upper-cased before
        // the search.
        if (standard.length(p_attr_id).gt(16).booleanValue() || standard.length(p_class_id).gt(16).booleanValue()) {
            return Null.toVarchar2();
        } else if (ru.fentetec.platform.compiler.core.lib.this.find_attr(standard.upper(p_attr_id), standard.upper(p_class_id), v_attr, v_class).booleanValue()) {
            return v_attr.NAME;
        }

        return Null.toVarchar2();
    }

    public Varchar2 attr_name(ru.fentetec.platform.core.runtime.type.Number p_attr_pos, Varchar2 p_class_id) {
        ru.fentetec.platform.core.packages.lib.ATTR_INFO_T v_attr = new ru.fentetec.platform.core.packages.lib.ATTR_INFO_T();
        ru.fentetec.platform.core.packages.lib.CLASS_INFO_T v_class = new ru.fentetec.platform.core.packages.lib.CLASS_INFO_T();

        if (standard.length(p_class_id).gt(16).booleanValue()) {
            return Null.toVarchar2();
        } else if (ru.fentetec.platform.compiler.core.lib.this.find_attr_by_pos(p_attr_pos, standard.upper(p_class_id), v_attr, v_class).booleanValue()) {
            return v_attr.NAME;
        }

        return Null.toVarchar2();
    }

    @Override
    public ru.fentetec.platform.core.runtime.type.Boolean is_parent(Varchar2 p_parent_class, Varchar2 p_child_class, ru.fentetec.platform.core.runtime.type.Boolean _p_start) {

        ru.fentetec.platform.core.runtime.type.Boolean p_start = _p_start != null ? _p_start : ru.fentetec.platform.core.runtime.type.Boolean.FALSE;

        ru.fentetec.platform.core.packages.lib.CLASS_INFO_T v_class = new ru.fentetec.platform.core.packages.lib.CLASS_INFO_T();
        Varchar2 lst, str;

        // This runs before the object checks. A class counts as its own parent only when p_start
        // is FALSE (the default), so is_parent(object, object) also depends on p_start.
        if (p_child_class.eq(p_parent_class).booleanValue()) {
            return ru.fentetec.platform.core.runtime.type.Boolean.not(p_start);
        } else if (p_parent_class.eq(constant.object).booleanValue()) {
            return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
        } else if (p_child_class.eq(constant.object).booleanValue()) {
            return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
        } else if (ru.fentetec.platform.compiler.core.lib.this.class_exist(p_child_class, v_class).booleanValue()) {
            // A direct parent or an object parent is settled here without building or caching the
            // full parent list.
            if (v_class.PARENT_ID.eq(p_parent_class).booleanValue()) {
                return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
            } else if (v_class.PARENT_ID.eq(constant.object).booleanValue()) {
                return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
            } else {
                lst = new Varchar2();
                // The parent id is wrapped in dots so instr matches only a whole segment of the
                // dot-delimited list. For example, ".AB." is not found inside ".XAB.".
                str = (new Varchar2(".")).concat(p_parent_class).concat(".");
                // The cached list is filled once per class id and is never refreshed while this
                // instance lives.
                if (classparent.exists(v_class.CLASS_ID).booleanValue()) {
                    return standard.instr((Varchar2) classparent.get(v_class.CLASS_ID), str).gt(0);
                } else {
                    fill_parents(lst, v_class.CLASS_ID);
                    ((Varchar2) classparent.get(v_class.CLASS_ID, true)).assign(lst);
                    return standard.instr(lst, str).gt(0);
                }
            }
        }

        return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
    }

    public ru.fentetec.platform.core.runtime.type.Boolean is_kernel(Varchar2 p_id, ru.fentetec.platform.core.runtime.type.Boolean p_class) {
        ru.fentetec.platform.core.packages.lib.CLASS_INFO_T v_info = new ru.fentetec.platform.core.packages.lib.CLASS_INFO_T();

        // A null p_class means a class id is looked up.
        if (p_class == null) p_class = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;

        if (p_class.booleanValue()) {
            if (ru.fentetec.platform.compiler.core.lib.this.class_exist(p_id, v_info).booleanValue()) {
                return v_info.KERNEL;
            }
            return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
        } else {
            if (p_id.isNull_booleanValue()) {
                return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
            } else {
                {
                    SqlCursor _sql = cursorProvider.get();
                    _sql.prepare("select kernel from methods where id = ?");
                    _sql.setVarchar2(1, p_id);


                    _sql.open(true);
                    try {
                        if (!_sql.fetch()) {
                            // An unknown method id is not kernel.
                            return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
                        }
                        // FLAGS is only used here as scratch space for the kernel column of
                        // methods.
                        _sql.getVarchar2(1, v_info.FLAGS);
                    } finally {
                        _sql.close();
                    }
                }
                // A null kernel value, or any value other than constant.yes, gives FALSE.
                return standard.nvl((v_info.FLAGS).eq(constant.yes), ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
            }
        }
    }

    @Override
    public ru.fentetec.platform.core.runtime.type.Boolean is_kernel(Varchar2 p_id) {
        return is_kernel(p_id, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
    }

    public ru.fentetec.platform.core.runtime.type.Boolean qual_column_f(Varchar2 p_class_id, Varchar2 p_qual, Varchar2 p_table, Varchar2 p_column, Varchar2 p_features) {
        return ru.fentetec.platform.compiler.core.lib.this.qual_column_f(p_class_id, p_qual, p_table, p_column, p_features, Null.toVarchar2());
    }

    @Override
    public ru.fentetec.platform.core.runtime.type.Boolean qual_column_f(Varchar2 p_class_id, Varchar2 p_qual, Varchar2 p_table, Varchar2 p_column, Varchar2 p_features, Varchar2 p_mapped) {
        ru.fentetec.platform.core.packages.lib.TABLE_INFO_T v_tbl = new ru.fentetec.platform.core.packages.lib.TABLE_INFO_T();
        ru.fentetec.platform.core.packages.lib.COLUMN_INFO_T v_col = new ru.fentetec.platform.core.packages.lib.COLUMN_INFO_T();
        String v_qual;

        v_qual = p_qual.isNull_booleanValue() ? " " : p_qual.getValue();

        // The output parameters are cleared first, so a failed lookup leaves them null. A null
        // argument only gets a local value that the caller never sees.
        if (p_table == null) {
            p_table = Null.toVarchar2();
        } else {
            ((Varchar2) p_table).assign(VARCHAR2_NULL);
        }

        if (p_column == null) {
            p_column = Null.toVarchar2();
        } else {
            ((Varchar2) p_column).assign(VARCHAR2_NULL);
        }

        if (p_features == null) {
            p_features = Null.toVarchar2();
        } else {
            ((Varchar2) p_features).assign(VARCHAR2_NULL);
        }

        // p_mapped is converted with the hex format model FMXX before the column search.
        if (ru.fentetec.platform.compiler.core.lib.this.find_column(p_class_id, p_qual, standard.to_number(p_mapped, new Varchar2("FMXX")), v_tbl, v_col).booleanValue()) {
            p_table.assign(v_col.TBL_NAME);
            p_column.assign(v_col.COL_NAME);
            // The features text joins BASE_ID, TARGET_ID, FEATURES, SELF_CLASS_ID and CLASS_ID
            // with dots. FLAGS is appended directly to FEATURES, with no dot between them.
            p_features.assign(v_col.BASE_ID.concat(".").concat(v_col.TARGET_ID).concat(".").concat(v_col.FEATURES).concat(v_col.FLAGS).concat(".").concat(v_col.SELF_CLASS_ID).concat(".").concat(v_col.CLASS_ID));
            return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
        }
        return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;

    }

    public void qual_column(Varchar2 p_class_id, Varchar2 p_qual, Varchar2 p_table, Varchar2 p_column, Varchar2 p_features) {
        ru.fentetec.platform.compiler.core.lib.this.qual_column(p_class_id, p_qual, p_table, p_column, p_features, Null.toVarchar2());
    }

    @Override
    public void qual_column(Varchar2 p_class_id, Varchar2 p_qual, Varchar2 p_table, Varchar2 p_column, Varchar2 p_features, Varchar2 p_mapped) {
        ru.fentetec.platform.core.packages.lib.TABLE_INFO_T v_info = new ru.fentetec.platform.core.packages.lib.TABLE_INFO_T();
        ru.fentetec.platform.core.runtime.type.Boolean b;

        if (p_class_id == null) p_class_id = Null.toVarchar2();
        if (p_qual == null) p_qual = Null.toVarchar2();

        if (p_table == null) {
            p_table = Null.toVarchar2();
        } else {
            ((Varchar2) p_table).assign(VARCHAR2_NULL);
        }

        if (p_column == null) {
            p_column = Null.toVarchar2();
        } else {
            ((Varchar2) p_column).assign(VARCHAR2_NULL);
        }

        if (p_features == null) {
            p_features = Null.toVarchar2();
        } else {
            ((Varchar2) p_features).assign(VARCHAR2_NULL);
        }

        if (p_mapped == null) p_mapped = Null.toVarchar2();

        b = new ru.fentetec.platform.core.runtime.type.Boolean();
        // b is TRUE unless p_qual compares equal to the text of proc, and nvl also makes a null
        // p_qual count as TRUE. When b is TRUE the attribute lookup is tried first; when FALSE,
        // p_qual is handled as a pseudo column starting with one extra character.
        b.assign(standard.nvl((p_qual).substr(1).ne(proc.toVarchar2()), ru.fentetec.platform.core.runtime.type.Boolean.TRUE));

        if (b.booleanValue() && ru.fentetec.platform.compiler.core.lib.this.qual_column_f(p_class_id, p_qual, p_table, p_column, p_features, p_mapped).booleanValue()) {
            return;
        } else if (ru.fentetec.platform.core.runtime.type.Boolean.not(b).booleanValue() || standard.nvl(p_mapped, "0").ne("1").booleanValue() && p_qual.eq("CLASS_ID").booleanValue())
        {
            if (ru.fentetec.platform.compiler.core.lib.this.table_exist(p_class_id, v_info).booleanValue()) {
                p_table.assign(v_info.TABLE_NAME);
            } else {
                p_table.assign("OBJECTS"); //do not raise exception
            }

            // A CACHED value from -1 to 1 gives group "..0000010.", and any other value gives
            // "..0000000.".
            if (!v_info.CACHED.gt(1).booleanValue() && !v_info.CACHED.lt(-1).booleanValue()) {
                v_info.PARAM_GROUP.assign("..0000010.");
            } else {
                v_info.PARAM_GROUP.assign("..0000000.");
            }

            if (v_info.PARAM_GROUP.eq("PARTITION").booleanValue()) {
                v_info.PARAM_GROUP.assign((new Varchar2("..00001")).concat((v_info.PARAM_GROUP).substr(8)));
            } else if (v_info.PARAM_GROUP.eq("PARTVIEW").booleanValue()) {
                v_info.PARAM_GROUP.assign((new Varchar2("..00002")).concat((v_info.PARAM_GROUP).substr(8)));
            }

            if (b.booleanValue()) {
                {
                    // For CLASS_ID on a class's own table, the column is the quoted class id
                    // literal. On OBJECTS it is the real column named by p_qual.
                    if (v_info.TABLE_NAME.ne("OBJECTS").booleanValue()) {
                        p_column.assign("'" + p_class_id + "'");
                    } else {
                        p_column.assign(p_qual);
                    }

                    v_info.PARAM_GROUP.assign("STRING".concat(v_info.PARAM_GROUP.getValue()).concat("STRING"));
                }
            } else {
                // The first character of p_qual is dropped to get the column name.
                p_column.assign((p_qual).substr(2));

                if (p_qual.eq("%ROWID").booleanValue()) {
                    v_info.PARAM_GROUP.assign("OLE".concat(v_info.PARAM_GROUP.getValue()).concat(p_qual.getValue()));
                } else {
                    v_info.PARAM_GROUP.assign("NUMBER".concat(v_info.PARAM_GROUP.getValue()).concat("NUMBER"));
                }
            }

            // For example, with CACHED 0 and CLASS_ID on the class's own table, this gives
            // "STRING..0000010.STRING." followed by the class id.
            p_features.assign(v_info.PARAM_GROUP.concat(".").concat(p_class_id));
        }
    }

    public void attr_column(Varchar2 p_class_id, Varchar2 p_qual, Varchar2 p_table, Varchar2 p_column) {
        ru.fentetec.platform.compiler.core.lib.this.attr_column(p_class_id, p_qual, p_table, p_column, Null.toVarchar2());
    }

    public void attr_column(Varchar2 p_class_id, Varchar2 p_qual, Varchar2 p_table, Varchar2 p_column, Varchar2 p_mapped) {
        // The features output is sent to a throwaway variable.
        ru.fentetec.platform.compiler.core.lib.this.qual_column(p_class_id, p_qual, p_table, p_column, new Varchar2(), p_mapped);
    }

    public Varchar2 attr_column(Varchar2 p_class_id, Varchar2 p_qual) {
        return ru.fentetec.platform.compiler.core.lib.this.attr_column(p_class_id, p_qual, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
    }

    public Varchar2 attr_column(Varchar2 p_class_id, Varchar2 p_qual, ru.fentetec.platform.core.runtime.type.Boolean _p_table) {

        ru.fentetec.platform.core.runtime.type.Boolean p_table = _p_table != null ? _p_table : new ru.fentetec.platform.core.runtime.type.Boolean(false);

        Varchar2 table_name, column_name;
        table_name = new Varchar2();
        column_name = new Varchar2();

        ru.fentetec.platform.compiler.core.lib.this.attr_column(p_class_id, p_qual, table_name, column_name);

        // With p_table TRUE the result is "table.column", for example OBJECTS.C_NAME, and
        // otherwise only the column.
        if (p_table.booleanValue()) {
            return (table_name).concat(".").concat(column_name);
        } else {
            return column_name;
        }
    }

    @Override
    public Varchar2 plsql_exec_name(Varchar2 p_method_id, Varchar2 _p_validate) {

        Varchar2 p_validate = _p_validate != null ? _p_validate : Null.toVarchar2();

        Varchar2 v_pack_name;
        Varchar2 v_pack_src;
        Varchar2 v_short_name;
        Varchar2 v_arch;
        Varchar2 v_ext_id;
        v_pack_name = new Varchar2();
        v_pack_src = new Varchar2();
        v_short_name = new Varchar2();
        v_arch = new Varchar2();
        v_ext_id = new Varchar2(p_method_id);
        // follow the ext_id chain down to the method that has no ext_id
        while (true) {
            {
                {
                    SqlCursor _sql = cursorProvider.get();
                    _sql.prepare("select package_name, short_name, propagate, ext_id from methods where id = ?");
                    _sql.setVarchar2(1, v_ext_id);


                    _sql.open(true);
                    // The method id must give exactly one row. Each pass moves v_ext_id one step
                    // along the ext_id chain.
                    try {
                        _sql.fetchExactlyOne();

                        _sql.getVarchar2(1, v_pack_name);
                        _sql.getVarchar2(2, v_short_name);
                        _sql.getVarchar2(3, v_arch);
                        _sql.getVarchar2(4, v_ext_id);
                    } finally {
                        _sql.close();
                    }
                }

                // v_pack_src keeps the package name of the last method that still had an ext_id.
                // It is used when the final method has no package name.
                if (!v_ext_id.isNull_booleanValue())
                    v_pack_src.assign(v_pack_name);
                else
                    break;
            }
        }

        if (v_pack_name.isNull_booleanValue()) v_pack_name.assign(v_pack_src);

        // In LIKE, '_' matches any single character, so this accepts any value of two or more
        // characters that starts with Z. The instr test below is the one that requires a literal
        // "Z_" prefix.
        if (p_validate.like("Z_%").booleanValue())
        {
            if (v_arch.eq("1").booleanValue()) {
                // If propagate is "1", the first two characters of the package name become "Z_".
                // For example, ABPACK gives Z_PACK.
                if (standard.instr(p_validate, new Varchar2("Z_")).eq(1).booleanValue())
                    v_pack_name.assign((new Varchar2("Z_")).concat(standard.substr(v_pack_name, new ru.fentetec.platform.core.runtime.type.Number(3))));
            }

            if (p_validate.like("Z_1").booleanValue()) return (v_pack_name).concat(".").concat(v_short_name).concat("_VALIDATE");
            return (v_pack_name).concat(".").concat(v_short_name).concat("_EXECUTE");
        }

        // Only "1" selects _VALIDATE. Null and every other value give _EXECUTE.
        if (p_validate.eq("1").booleanValue()) {
            return (v_pack_name).concat(".").concat(v_short_name).concat("_VALIDATE");
        } else {
            return (v_pack_name).concat(".").concat(v_short_name).concat("_EXECUTE");
        }
    }

    public Varchar2 plsql_exec_name(Varchar2 p_method_id) {
        return plsql_exec_name(p_method_id, Null.toVarchar2());
    }

    public void set_number_list(Varchar2 p_list, constant.NumberTable p_tbl) {
        set_number_list(p_list, p_tbl, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
    }

    public void set_number_list(Varchar2 p_list, constant.NumberTable p_tbl, ru.fentetec.platform.core.runtime.type.Boolean p_clear) {
        set_number_list(p_list, p_tbl, p_clear, Null.toVarchar2());
    }

    public void set_number_list(Varchar2 p_list, constant.NumberTable p_tbl, ru.fentetec.platform.core.runtime.type.Boolean _p_clear, Varchar2 _p_char) {

        ru.fentetec.platform.core.runtime.type.Boolean p_clear = _p_clear != null ? _p_clear : new ru.fentetec.platform.core.runtime.type.Boolean(true);

        Varchar2 p_char = _p_char != null ? _p_char : Null.toVarchar2();

        Varchar2 v_str, v_char;
        ru.fentetec.platform.core.runtime.type.Number ii, l, n, i, j;
        v_str = new Varchar2();
        // Only the first character of p_char is the separator, and it defaults to a comma.
        v_char = new Varchar2(standard.substr(standard.nvl(p_char, new Varchar2(",")),
                new ru.fentetec.platform.core.runtime.type.Number(1), new ru.fentetec.platform.core.runtime.type.Number(1)));
        ii = new ru.fentetec.platform.core.runtime.type.Number(1);
        l = new ru.fentetec.platform.core.runtime.type.Number(standard.length(p_list));
        j = new ru.fentetec.platform.core.runtime.type.Number();
        i = new ru.fentetec.platform.core.runtime.type.Number();
        n = new ru.fentetec.platform.core.runtime.type.Number();

        // When clearing, numbering starts at 1. Otherwise new elements are numbered after the
        // table's last key.
        if (p_clear.booleanValue()) {
            p_tbl.delete();
            j.assign(0);
        } else {
            ru.fentetec.platform.core.runtime.type.Number lastElement = (ru.fentetec.platform.core.runtime.type.Number) p_tbl.last();
            j.assign(standard.nvl(lastElement, new ru.fentetec.platform.core.runtime.type.Number(0)));
        }

        // For example, "1, 2,x" gives keys 1 and 2 with values 1 and 2. Spaces are trimmed, and
        // "x" is skipped without using a key.
        for (; ii.le(l).booleanValue(); ) {
            i.assign(standard.instr(p_list, v_char, ii));
            if (i.gt(ii).booleanValue()) {
                v_str.assign(standard.substr(p_list, ii, i.subtract(ii)));
            } else if (i.eq(0).booleanValue()) {
                // With no separator left, the rest of the list is the last piece, and setting i to
                // l ends the loop.
                i.assign(l);
                v_str.assign(standard.substr(p_list, ii));
            } else {
                v_str.assign(VARCHAR2_NULL);
            }
            try {
                n.assign((standard.rtrim(standard.ltrim(v_str))).toNumber());
                j.assign(j.add(1));
                ((ru.fentetec.platform.core.runtime.type.Number) p_tbl.get(j, true)).assign(n);
            } catch (CoreRuntimeException exd) {
                // elements that are not numbers are skipped
            }
            ii.assign(i.add(1));
        }
    }
}
