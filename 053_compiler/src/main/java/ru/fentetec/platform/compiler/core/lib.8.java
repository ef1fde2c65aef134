package ru.fentetec.platform.compiler.core;

import ru.fentetec.platform.compiler.plib;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public final class lib extends ru.fentetec.platform.core.packages.lib {
    private static final SqlCursor.Provider cursorProvider = (SqlCursor.Provider) ServiceUtils.lookup(SqlCursor.Provider.class);
    /**
     * The character code of "%", used to spot qualifiers that begin with "%".
     */
    private static final ru.fentetec.platform.core.runtime.type.Number proc = standard.ascii(new Varchar2("%"));

    private static final Varchar2 VARCHAR2_NULL = Null.toVarchar2();
    /**
     * The primary attribute name, then a dot and one or more digits.
     */
    private static final Varchar2 PATTERN_CKEY_ATTR_REQUIRED = new Varchar2(constant.primary_attr.concat("\\.(\\d+)"));

    private final COLUMN_INFO_TBL_T col_types = new COLUMN_INFO_TBL_T();
    private final plib.index_table_s col_idxs = new plib.index_table_s();
    private final constant.string_tbl_s class_cols = new constant.string_tbl_s();

    private void fill_class_cols(Varchar2 cls, TABLE_INFO_T p_tbl, COLUMN_INFO_T p_col) {
        ru.fentetec.platform.core.runtime.type.Number col_no = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Boolean cached_flag = new ru.fentetec.platform.core.runtime.type.Boolean();
        Varchar2 param_suffix = new Varchar2();

        ((Varchar2) class_cols.get(cls, true)).assign(";");
        p_col.CLASS_ID.assign(cls);
        // Numbering continues after the entries of classes loaded earlier, so an index is unique
        // across all classes in col_types.
        col_no.assign(col_types.last());
        // CACHED above 1 means cached and below -1 means not cached. Values from -1 to 1 leave
        // cached_flag null, and every column then gets cache digit "1".
        if (p_tbl.DISTANCE.eq(0).booleanValue()) {
            p_col.TBL_NAME.assign(p_tbl.TABLE_NAME);
            if (p_tbl.CACHED.gt(1).booleanValue()) {
                cached_flag.assign(true);
            } else if (p_tbl.CACHED.lt(ru.fentetec.platform.core.runtime.type.Number.minus(1)).booleanValue()) {
                cached_flag.assign(false);
            }
            if (p_tbl.PARAM_GROUP.eq("PARTITION").booleanValue()) {
                param_suffix.assign("1");
            } else if (p_tbl.PARAM_GROUP.eq("PARTVIEW").booleanValue()) {
                param_suffix.assign("2");
            } else {
                param_suffix.assign("0");
            }
            class c_rowtype {
                public final ru.fentetec.platform.core.runtime.type.Number pos = new ru.fentetec.platform.core.runtime.type.Number();
                public final Varchar2 qual = new Varchar2();
                public final Varchar2 column_name = new Varchar2();
                public final Varchar2 self_class_id = new Varchar2();
                public final Varchar2 base_class_id = new Varchar2();
                public final Varchar2 target_class_id = new Varchar2();
                public final Varchar2 mapped_from = new Varchar2();
                public final Varchar2 not_cached = new Varchar2();
                public final Varchar2 props = new Varchar2();
                public final Varchar2 flags = new Varchar2();

                public c_rowtype() {
                }

                public void assign(c_rowtype other) {
                    pos.assign(other.pos);
                    qual.assign(other.qual);
                    column_name.assign(other.column_name);
                    self_class_id.assign(other.self_class_id);
                    base_class_id.assign(other.base_class_id);
                    target_class_id.assign(other.target_class_id);
                    mapped_from.assign(other.mapped_from);
                    not_cached.assign(other.not_cached);
                    props.assign(other.props);
                    flags.assign(other.flags);
                }
            }

            c_rowtype row = new c_rowtype();
            SqlCursor sql = cursorProvider.get();
            sql.prepare("select nvl(qual_pos, position) pos, qual, column_name, self_class_id, base_class_id, target_class_id, mapped_from, not_cached, nvl(static, '0') || nvl(def, '0') || lpad(nvl(logging, '0'), 2, '0') props, flags from class_tab_columns where class_id = ? and deleted = '0' order by 1");
            sql.setVarchar2(1, cls);
            sql.open(true);
            try {
                while (sql.fetch()) {
                    sql.getNumber(1, row.pos);
                    sql.getVarchar2(2, row.qual);
                    sql.getVarchar2(3, row.column_name);
                    sql.getVarchar2(4, row.self_class_id);
                    sql.getVarchar2(5, row.base_class_id);
                    sql.getVarchar2(6, row.target_class_id);
                    sql.getVarchar2(7, row.mapped_from);
                    sql.getVarchar2(8, row.not_cached);
                    sql.getVarchar2(9, row.props);
                    sql.getVarchar2(10, row.flags);

                    p_col.QUAL.assign(row.qual);
                    p_col.COL_NAME.assign(row.column_name);
                    p_col.SELF_CLASS_ID.assign(row.self_class_id);
                    p_col.BASE_ID.assign(row.base_class_id);
                    p_col.TARGET_ID.assign(row.target_class_id);
                    p_col.MAPPED_ID.assign(row.mapped_from);
                    if (cached_flag.isNull_booleanValue()) {
                        p_col.FEATURES.assign("1");
                    } else if (row.not_cached.isNull_booleanValue()) {
                        if (cached_flag.booleanValue()) {
                            p_col.FEATURES.assign("0");
                        } else {
                            p_col.FEATURES.assign("1");
                        }
                    } else {
                        p_col.FEATURES.assign(row.not_cached);
                    }
                    // Six characters: props gives four (static, def, two-digit logging), then the
                    // partition digit, then the cache digit. For example, props "0001", suffix "1"
                    // and cache "0" give "000110". This matches the "000000" width used for record
                    // fields.
                    p_col.FEATURES.assign(row.props.concat(param_suffix).concat(p_col.FEATURES));
                    // Flags that are null or name the primary attribute collapse to "0".
                    if (row.flags.isNull_booleanValue() || is_pk_field(row.flags).eq(new Varchar2("1")).booleanValue()) {
                        p_col.FLAGS.assign("0");
                    } else {
                        // Removes every "." from the flags.
                        p_col.FLAGS.assign(standard.replace(row.flags, new Varchar2(".")));
                    }
                    p_col.POSITION.assign(row.pos);
                    col_no.assign(col_no.add(1));
                    // p_col serves as a scratch record. CLASS_ID and TBL_NAME are set once, and
                    // each row overwrites the rest before being copied into its own slot.
                    col_types.get(col_no, true).assign(p_col);
                    ((ru.fentetec.platform.core.runtime.type.Number) col_idxs.get(cls.concat(":").concat(row.qual), true)).assign(col_no);
                    ((Varchar2) class_cols.get(cls, true)).assign(((Varchar2) class_cols.get(cls)).concat(col_no.toVarchar2()).concat(";"));
                }
            } finally {
                sql.close();
            }
        } else {
            // Record fields have no table or mapping, so they get the fixed feature string.
            p_col.TBL_NAME.assign(VARCHAR2_NULL);
            p_col.MAPPED_ID.assign(VARCHAR2_NULL);
            p_col.FEATURES.assign("000000");
            class c_rowtype {
                public final ru.fentetec.platform.core.runtime.type.Number position = new ru.fentetec.platform.core.runtime.type.Number();
                public final Varchar2 qual = new Varchar2();
                public final Varchar2 field = new Varchar2();
                public final Varchar2 self_class_id = new Varchar2();
                public final Varchar2 base_class_id = new Varchar2();
                public final Varchar2 target_class_id = new Varchar2();
                public final Varchar2 flags = new Varchar2();

                public c_rowtype() {
                }

                public void assign(c_rowtype other) {
                    position.assign(other.position);
                    qual.assign(other.qual);
                    field.assign(other.field);
                    self_class_id.assign(other.self_class_id);
                    base_class_id.assign(other.base_class_id);
                    target_class_id.assign(other.target_class_id);
                    flags.assign(other.flags);
                }
            }

            c_rowtype row = new c_rowtype();
            SqlCursor sql = cursorProvider.get();
            sql.prepare("select position, qual, field, self_class_id, base_class_id, target_class_id, flags from class_rec_fields where class_id = ? order by 1");
            sql.setVarchar2(1, cls);
            sql.open(true);
            try {
                while (sql.fetch()) {
                    sql.getNumber(1, row.position);
                    sql.getVarchar2(2, row.qual);
                    sql.getVarchar2(3, row.field);
                    sql.getVarchar2(4, row.self_class_id);
                    sql.getVarchar2(5, row.base_class_id);
                    sql.getVarchar2(6, row.target_class_id);
                    sql.getVarchar2(7, row.flags);

                    p_col.QUAL.assign(row.qual);
                    p_col.COL_NAME.assign(row.field);
                    p_col.SELF_CLASS_ID.assign(row.self_class_id);
                    p_col.BASE_ID.assign(row.base_class_id);
                    p_col.TARGET_ID.assign(row.target_class_id);
                    if (row.flags.isNull_booleanValue()) {
                        p_col.FLAGS.assign("0");
                    } else {
                        p_col.FLAGS.assign(standard.replace(row.flags, new Varchar2(".")));
                    }
                    p_col.POSITION.assign(row.position);
                    col_no.assign(col_no.add(1));
                    col_types.get(col_no, true).assign(p_col);
                    ((ru.fentetec.platform.core.runtime.type.Number) col_idxs.get(cls.concat(":").concat(row.qual), true)).assign(col_no);
                    ((Varchar2) class_cols.get(cls, true)).assign(((Varchar2) class_cols.get(cls)).concat(col_no.toVarchar2()).concat(";"));
                }
            } finally {
                sql.close();
            }
        }
    }

    private Varchar2 is_pk_field(Varchar2 p_str) {
        // The pattern is not anchored, so a match anywhere in the string yields "1".
        return rtl().bool_char(ru.fentetec.platform.core.runtime.type.Boolean.not(p_str.isNull()).and(standard.regexp_like(p_str, PATTERN_CKEY_ATTR_REQUIRED)), new Varchar2("1"), new Varchar2("0"));
    }

    public ru.fentetec.platform.core.runtime.type.Boolean find_column(Varchar2 p_class_id, Varchar2 p_qual,
            ru.fentetec.platform.core.runtime.type.Number p_mapped, TABLE_INFO_T p_tbl, COLUMN_INFO_T p_col) {
        Varchar2 cls = new Varchar2(p_class_id);
        Varchar2 idx = new Varchar2();
        ru.fentetec.platform.core.runtime.type.Number mapped_flags = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Boolean need_lookup = new ru.fentetec.platform.core.runtime.type.Boolean();

        if (cls.isNull_booleanValue()) {
            return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
        }
        // A null qualifier is keyed as " ", so it still gets a distinct "class: " cache entry.
        idx.assign(cls.concat(":").concat(standard.nvl(p_qual, new Varchar2(" "))));
        if (col_idxs.exists(idx).booleanValue()) {
            mapped_flags.assign((ru.fentetec.platform.core.runtime.type.Number) col_idxs.get(idx));
        }
        // mapped_flags holds the cached index here and is reused as the bit mask afterwards. A
        // missing or zero index falls through to the uncached path.
        if (mapped_flags.gt(0).booleanValue() && col_types.exists(mapped_flags).booleanValue()) {
            p_col.assign(col_types.get(mapped_flags));
            mapped_flags.assign(standard.nvl(p_mapped, new ru.fentetec.platform.core.runtime.type.Number(0)));
            // A column without a table (a record field) is rejected unless bit 8 is set.
            if (p_col.TBL_NAME.isNull().booleanValue() && standard.bitand(mapped_flags, new ru.fentetec.platform.core.runtime.type.Number(8)).eq(0).booleanValue()) {
                return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
            } else if (standard.bitand(mapped_flags, new ru.fentetec.platform.core.runtime.type.Number(4)).ne(0).booleanValue() && p_col.CLASS_ID.ne(cls).booleanValue()) {
                return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
            }
            need_lookup.assign(false);
        } else {
            mapped_flags.assign(standard.nvl(p_mapped, new ru.fentetec.platform.core.runtime.type.Number(0)));
            need_lookup.assign(table_exist(cls, p_tbl));
            // Columns are loaded only for a class that has its own table at distance 0, or when
            // bit 8 allows record fields.
            if (standard.bitand(mapped_flags, new ru.fentetec.platform.core.runtime.type.Number(8)).ne(0).booleanValue() || need_lookup.booleanValue() && p_tbl.DISTANCE.eq(0).booleanValue()) {
                if (ru.fentetec.platform.core.runtime.type.Boolean.not(class_cols.exists(cls)).booleanValue()) {
                    fill_class_cols(cls, p_tbl, p_col);
                }
                if (col_idxs.exists(idx).booleanValue()) {
                    p_col.assign(col_types.get((ru.fentetec.platform.core.runtime.type.Number) col_idxs.get(idx)));
                    need_lookup.assign(false);
                } else {
                    need_lookup.assign(true);
                }
            } else {
                need_lookup.assign(true);
            }
        }
        do {
            if (need_lookup.booleanValue()) {
                // Bit 4 forbids looking in parent classes.
                if (standard.bitand(mapped_flags, new ru.fentetec.platform.core.runtime.type.Number(4)).ne(0).booleanValue()) {
                    return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
                }
                cls.assign(class_parent(cls));
                // The parent is searched with only bit 8 of the mask, so bits 1, 2 and 4 never
                // reach the recursive call. A null parent or reaching constant.object ends the
                // climb with FALSE.
                if (cls.isNull().booleanValue() || cls.eq(constant.object).booleanValue() ||
                        ru.fentetec.platform.core.runtime.type.Boolean.not(find_column(cls, p_qual, standard.bitand(mapped_flags, new ru.fentetec.platform.core.runtime.type.Number(8)), p_tbl, p_col)).booleanValue()) {
                    return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
                }
                // The parent's index is stored under the child's key as well. A later call for the
                // same class and qualifier then takes the cached path at once instead of climbing
                // again.
                if (ru.fentetec.platform.core.runtime.type.Boolean.not(col_idxs.exists(idx)).booleanValue()) {
                    ((ru.fentetec.platform.core.runtime.type.Number) col_idxs.get(idx, true)).assign((ru.fentetec.platform.core.runtime.type.Number) col_idxs.get(
                            cls.concat(":").concat(standard.nvl(p_qual, new Varchar2(" ")))));
                }
            }

            // An unmapped column is accepted unless bit 2 is set. A mapped column is accepted if
            // it maps to constant.object or if bits 1 and 2 are both clear. Anything else
            // continues with the parent class.
            if (p_col.MAPPED_ID.isNull_booleanValue()) {
                if (standard.bitand(mapped_flags, new ru.fentetec.platform.core.runtime.type.Number(2)).eq(0).booleanValue()) {
                    return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
                }
            } else {
                if (p_col.MAPPED_ID.eq(constant.object).booleanValue()) {
                    return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
                }
                if (standard.bitand(mapped_flags, new ru.fentetec.platform.core.runtime.type.Number(3)).eq(0).booleanValue()) {
                    return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
                }
            }
            // Forces the next pass to climb one more level. p_col already holds the parent's
            // column, so the mapping test runs again on it.
            need_lookup.assign(true);
        } while (true);
    }

    @Override
    public ru.fentetec.platform.core.runtime.type.Boolean qual_column$0(Varchar2 p_class_id, Varchar2 p_qual, Varchar2 p_table, Varchar2 p_column,
                                        Varchar2 p_features, Varchar2 p_mapped_valist_arg) {
        Varchar2 p_mapped = p_mapped_valist_arg != null ? p_mapped_valist_arg : Null.toVarchar2();
        TABLE_INFO_T v_tbl = new TABLE_INFO_T();
        COLUMN_INFO_T v_col = new COLUMN_INFO_T();

        // Outputs are cleared first, so a FALSE result leaves all three null.
        p_table.assign(VARCHAR2_NULL);
        p_column.assign(VARCHAR2_NULL);
        p_features.assign(VARCHAR2_NULL);
        // The mask arrives as hex text. For example, "C" is 12, which sets bits 8 and 4. A null
        // p_mapped becomes null and is treated as 0 by find_column.
        if (find_column(p_class_id, p_qual, standard.to_number(p_mapped, new Varchar2("FMXX")), v_tbl, v_col).booleanValue()) {
            p_table.assign(v_col.TBL_NAME);
            p_column.assign(v_col.COL_NAME);
            // Format: base.target.features+flags.self_class.class.
            p_features.assign(v_col.BASE_ID.concat(".").concat(v_col.TARGET_ID).concat(".")
                    .concat(v_col.FEATURES).concat(v_col.FLAGS).concat(".").concat(v_col.SELF_CLASS_ID).concat(".").concat(v_col.CLASS_ID));
            return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
        }
        return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
    }

    @Override
    public void qual_column$1(Varchar2 p_class_id, Varchar2 p_qual, Varchar2 p_table, Varchar2 p_column,
                                    Varchar2 p_features, Varchar2 p_mapped_valist_arg) {
        Varchar2 p_mapped = p_mapped_valist_arg != null ? p_mapped_valist_arg : Null.toVarchar2();
        TABLE_INFO_T v_info = new TABLE_INFO_T();
        COLUMN_INFO_T v_col = new COLUMN_INFO_T();
        ATTR_INFO_T v_attr = new ATTR_INFO_T();
        CLASS_INFO_T v_dbtype = new CLASS_INFO_T();

        p_table.assign(VARCHAR2_NULL);
        p_column.assign(VARCHAR2_NULL);
        p_features.assign(VARCHAR2_NULL);

        ru.fentetec.platform.core.runtime.type.Boolean proc_ok = new ru.fentetec.platform.core.runtime.type.Boolean();
        // A null qualifier gives a null code, which nvl turns into TRUE, so only a leading "%"
        // clears proc_ok.
        proc_ok.assign(standard.nvl(standard.ascii(p_qual).ne(proc), ru.fentetec.platform.core.runtime.type.Boolean.TRUE));
        if (proc_ok.booleanValue() && find_column(p_class_id, p_qual, standard.to_number(p_mapped, new Varchar2("FMXX")), v_info, v_col).booleanValue()) {
            p_table.assign(v_col.TBL_NAME);
            p_column.assign(v_col.COL_NAME);
            p_features.assign(v_col.BASE_ID.concat(".").concat(v_col.TARGET_ID).concat(".")
                    .concat(v_col.FEATURES).concat(v_col.FLAGS).concat(".")
                    .concat(v_col.SELF_CLASS_ID).concat(".").concat(v_col.CLASS_ID));
            return;
        } else if (ru.fentetec.platform.core.runtime.type.Boolean.not(proc_ok).booleanValue() ||
                standard.nvl(p_mapped, new Varchar2("0")).ne("1").booleanValue() && p_qual.eq("CLASS_ID").booleanValue()) {
            // Reached for "%" qualifiers, or when lookup failed for CLASS_ID and the mask text is
            // not "1". Without a table of its own, the class falls back to OBJECTS.
            if (table_exist(p_class_id, v_info).booleanValue()) {
                p_table.assign(v_info.TABLE_NAME);
            } else {
                p_table.assign("OBJECTS");
            }
            // the table's own param group, kept before it is replaced by the feature mask
            Varchar2 table_group = new Varchar2(v_info.PARAM_GROUP);
            // Cache digit at position 9 of the mask: "0" when CACHED is outside -1..1, "1"
            // otherwise.
            if (v_info.CACHED.gt(1).booleanValue() || v_info.CACHED.lt(ru.fentetec.platform.core.runtime.type.Number.minus(1)).booleanValue()) {
                v_info.PARAM_GROUP.assign("..0000000.");
            } else {
                v_info.PARAM_GROUP.assign("..0000010.");
            }
            if (table_group.eq("PARTITION").booleanValue()) {
                // Keeps the first seven characters of the prefix and the tail from position 8 on,
                // so only character 7 is replaced. For example, "..0000010." becomes "..00002" +
                // "10." = "..0000210.".
                v_info.PARAM_GROUP.assign(new Varchar2("..00001").concat(standard.substr(v_info.PARAM_GROUP, new ru.fentetec.platform.core.runtime.type.Number(8))));
            } else if (table_group.eq("PARTVIEW").booleanValue()) {
                v_info.PARAM_GROUP.assign(new Varchar2("..00002").concat(standard.substr(v_info.PARAM_GROUP, new ru.fentetec.platform.core.runtime.type.Number(8))));
            }
            if (proc_ok.booleanValue()) {
                if (v_info.TABLE_NAME.ne("OBJECTS").booleanValue()) {
                    // Outside OBJECTS the class id is given as a quoted literal rather than a
                    // column.
                    p_column.assign(new Varchar2("'").concat(p_class_id).concat("'"));
                } else {
                    p_column.assign(p_qual);
                }
                v_info.PARAM_GROUP.assign(constant.generic_string.concat(v_info.PARAM_GROUP).concat(constant.generic_string));
            } else {
                proc_ok.assign(find_attr(p_qual, p_class_id, v_attr, v_dbtype));
                if (proc_ok.booleanValue() && v_attr.POSITION.lt(0).booleanValue()) {
                    p_column.assign(v_attr.NAME);
                } else {
                    // Drops the leading "%", so "%ROWID" yields "ROWID".
                    p_column.assign(standard.substr(p_qual, new ru.fentetec.platform.core.runtime.type.Number(2)));
                    if (p_qual.eq("%ROWID").booleanValue()) {
                        v_info.PARAM_GROUP.assign(constant.ole.concat(v_info.PARAM_GROUP).concat(p_qual));
                    } else {
                        v_info.PARAM_GROUP.assign(constant.generic_number.concat(v_info.PARAM_GROUP).concat(constant.generic_number));
                    }
                }
            }
            p_features.assign(v_info.PARAM_GROUP.concat(".").concat(p_class_id));
        }
    }
}
