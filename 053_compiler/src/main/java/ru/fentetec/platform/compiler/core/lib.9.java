package ru.fentetec.platform.compiler.core;

import ru.fentetec.platform.compiler.plib;
import ru.fentetec.platform.compiler.util.IndexByTable2;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public final class lib extends ru.fentetec.platform.core.packages.lib {
    private final static SqlCursor.Provider cursorProvider = ServiceUtils.lookup(SqlCursor.Provider.class);

    public static class COLUMN_INFO_TBL_T extends IndexByTable2<COLUMN_INFO_T> {
        @Override
        protected COLUMN_INFO_T createNewValue() {
            return new COLUMN_INFO_T();
        }
    }

    /**
     * Character code of '%', compared with the code of the first character of a qualifier.
     */
    private final static ru.fentetec.platform.core.runtime.type.Number proc = standard.ascii(new Varchar2("%"));
    private final static Varchar2 VARCHAR2_NULL = Null.toVarchar2();
    private final static ru.fentetec.platform.core.runtime.type.Number NUMBER_NULL = Null.toNumber();

    /**
     * Column descriptions indexed by number, shared by all classes loaded into this instance.
     */
    private final COLUMN_INFO_TBL_T col_types = new COLUMN_INFO_TBL_T();
    /**
     * Maps "class:qualifier" to an index into col_types.
     */
    private final plib.index_table_s col_idxs = new plib.index_table_s();
    /**
     * Per class, the ';'-separated list of its indices into col_types.
     */
    private final constant.string_tbl_s class_cols = new constant.string_tbl_s();
    // Per class: the partition count; per "class.position": "key.mirror.name"
    private final constant.defstring_table_s class_parts = new constant.defstring_table_s();

    @Override
    public ru.fentetec.platform.core.runtime.type.Boolean field_exist(Varchar2 p_qual, Varchar2 p_class, ru.fentetec.platform.core.runtime.type.Boolean p_tbl)
    {
        Varchar2 v_qual = new Varchar2();
        TABLE_INFO_T v_tbl = new TABLE_INFO_T();
        COLUMN_INFO_T v_col = new COLUMN_INFO_T();
        ru.fentetec.platform.core.runtime.type.Number m = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Boolean b = new ru.fentetec.platform.core.runtime.type.Boolean();
        {
            if (p_class.isNull_booleanValue()) return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
            // A leading '%' marks a pseudo-qualifier: "%id" and "%class" become ID and CLASS_ID
            // with b left null, and any other "%xyz" becomes XYZ_ID with b true. Plain names keep
            // b false.
            if (standard.ascii(p_qual).eq(proc).booleanValue()) {
                if (p_qual.eq("%id").booleanValue()) {
                    v_qual.assign("ID");
                    b.assign(ru.fentetec.platform.core.runtime.type.Boolean.NULL);
                } else if (p_qual.eq("%class").booleanValue()) {
                    v_qual.assign("CLASS_ID");
                    b.assign(ru.fentetec.platform.core.runtime.type.Boolean.NULL);
                } else {
                    v_qual.assign(standard.upper(standard.substr(p_qual, new ru.fentetec.platform.core.runtime.type.Number(2))).concat("_ID"));
                    b.assign(true);
                }
            } else {
                v_qual.assign(p_qual);
                b.assign(false);
            }
            if (p_tbl.booleanValue()) {
                // With p_tbl set, every pseudo-qualifier maps straight to an OBJECT column without
                // a column lookup; only plain names are searched.
                if (standard.nvl(b, ru.fentetec.platform.core.runtime.type.Boolean.TRUE).booleanValue()) {
                    // On success p_qual is overwritten in place with the resolved "table.column"
                    // text.
                    p_qual.assign(new Varchar2("OBJECT.").concat(v_qual));
                    return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
                } else if (find_column(p_class, v_qual, new ru.fentetec.platform.core.runtime.type.Number(8), v_tbl, v_col).booleanValue()) {
                    p_qual.assign(v_col.CLASS_ID.concat(".").concat(v_col.COL_NAME));
                    return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
                }
            } else if (table_exist(p_class, v_tbl).booleanValue() && v_tbl.DISTANCE.eq(0).booleanValue()) {
                m.assign(4);
                if (b.isNull_booleanValue()) {
                    p_qual.assign(new Varchar2("OBJECT.").concat(v_qual));
                    return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
                }
                if (b.booleanValue()) m.assign(6);
                if (find_column(p_class, v_qual, m, v_tbl, v_col).booleanValue()) {
                    p_qual.assign(v_col.CLASS_ID.concat(".").concat(v_col.COL_NAME));
                    return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
                }
            } else if (ru.fentetec.platform.core.runtime.type.Boolean.not(b).booleanValue() && find_column(p_class, v_qual, new ru.fentetec.platform.core.runtime.type.Number(12), v_tbl, v_col).booleanValue()) {
                p_qual.assign(v_col.CLASS_ID.concat(".").concat(v_col.COL_NAME));
                return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
            }
            return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
        }
    }

    public ru.fentetec.platform.core.runtime.type.Boolean qual_exist(Varchar2 p_qual, Varchar2 p_class, ru.fentetec.platform.core.runtime.type.Boolean p_self) {
        TABLE_INFO_T v_tbl = new TABLE_INFO_T();
        COLUMN_INFO_T v_col = new COLUMN_INFO_T();
        Varchar2 v_cls = new Varchar2();
        Varchar2 v_idx = new Varchar2();
        ru.fentetec.platform.core.runtime.type.Boolean b = new ru.fentetec.platform.core.runtime.type.Boolean();
        {
            if (p_class.isNull_booleanValue()) return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
            // b is set only for the system column names; for any other name it stays unassigned.
            if (standard.substr(p_qual, new ru.fentetec.platform.core.runtime.type.Number(1), new ru.fentetec.platform.core.runtime.type.Number(2)).ne("C_").booleanValue()
                    && p_qual.in(new Varchar2[]{new Varchar2("ID"), new Varchar2("CLASS_ID"), new Varchar2("STATE_ID"), new Varchar2("COLLECTION_ID"), new Varchar2("ROWID")}).booleanValue())
            {
                b.assign(true);
            }
            // System columns of a class with its own table map back to "%id", "%rowid" or
            // "%class"; STATE_ID and COLLECTION_ID still go through the column search.
            if (table_exist(p_class, v_tbl).booleanValue() && v_tbl.DISTANCE.eq(0).booleanValue()) {
                if (b.booleanValue()) {
                    if (p_qual.in(new Varchar2[]{new Varchar2("ID"), new Varchar2("ROWID")}).booleanValue()) {
                        p_qual.assign(new Varchar2("%").concat(standard.lower(p_qual)));
                        return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
                    } else if (p_qual.eq("CLASS_ID").booleanValue()) {
                        p_qual.assign("%class");
                        return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
                    }
                }
            } else if (b.booleanValue()) return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
            v_cls.assign(p_class);
            while (true) {
                if (ru.fentetec.platform.core.runtime.type.Boolean.not(class_cols.exists(v_cls)).booleanValue()) fill_class_cols(v_cls, v_tbl, v_col);
                // col_idxs keys are "class:qualifier", and the ordered scan starting after
                // "class:" visits exactly that class's keys until the first key outside the
                // prefix.
                v_idx.assign(col_idxs.next(v_cls.concat(":")));
                while (v_idx.like(v_cls.concat(":_%")).booleanValue()) {
                    if (col_types.get(col_idxs.get(v_idx)).COL_NAME.eq(p_qual).booleanValue()) {
                        p_qual.assign(standard.substr(v_idx, standard.length(v_cls).add(1)));
                        // For system columns the match is turned back into pseudo-qualifier form
                        // by dropping "_ID", lowercasing and prefixing "%".
                        if (b.booleanValue()) p_qual.assign(new Varchar2("%").concat(standard.lower(standard.replace(p_qual, new Varchar2("_ID")))));
                        return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
                    }
                    v_idx.assign(col_idxs.next(v_idx));
                }
                // p_self limits the search to the class itself; otherwise parents are searched up
                // to, but not including, the object root.
                if (p_self.booleanValue()) break;
                v_cls.assign(class_parent(v_cls));
                if (v_cls.isNull().booleanValue() || v_cls.eq(constant.object).booleanValue()) break;
                if (table_exist(v_cls, v_tbl).booleanValue()) {
                }
            }
            return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
        }
    }

    public void get_class_columns(COLUMN_INFO_TBL_T p_cols, Varchar2 p_class, ru.fentetec.platform.core.runtime.type.Boolean p_self) {
        CLASS_INFO_T v_typ = new CLASS_INFO_T();
        COLUMN_INFO_T v_col = new COLUMN_INFO_T();
        TABLE_INFO_T v_tbl = new TABLE_INFO_T();
        Varchar2 v_cls = new Varchar2();
        ru.fentetec.platform.core.runtime.type.Number n = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Number j = new ru.fentetec.platform.core.runtime.type.Number();
        {
            // Columns are appended after the existing last entry of p_cols, so rows already in it
            // are kept.
            n.assign(p_cols.last());
            if (ru.fentetec.platform.core.runtime.type.Boolean.not(class_exist(p_class, v_typ)).booleanValue()) return;
            v_cls.assign(v_typ.CLASS_ID);
            while (true) {
                if (ru.fentetec.platform.core.runtime.type.Boolean.not(class_cols.exists(v_cls)).booleanValue()) {
                    // table_exist fills v_tbl, which fill_class_cols receives.
                    if (table_exist(v_cls, v_tbl).booleanValue()) {
                    }
                    fill_class_cols(v_cls, v_tbl, v_col);
                }
                // class_cols holds a list of col_types indices, each closed by ';', read from
                // position 2. For ";3;7;" the loop takes 3, then 7, and stops when no further ';'
                // is found.
                i.assign(2);
                while (true) {
                    j.assign(standard.instr(class_cols.get(v_cls), new Varchar2(";"), i));
                    if (j.eq(0).booleanValue()) break;
                    i.assign(standard.substr(class_cols.get(v_cls), i, j.subtract(i)).toNumber());
                    n.assign(n.add(1));
                    p_cols.get(n, true).assign(col_types.get(i));
                    i.assign(j.add(1));
                }
                if (p_self.booleanValue()) break;
                // class_exist refills v_typ for the parent, so the next iteration reads that
                // parent's own PARENT_ID.
                v_cls.assign(v_typ.PARENT_ID);
                if (v_cls.isNull().booleanValue() ||
                        v_cls.eq(constant.object).booleanValue() || ru.fentetec.platform.core.runtime.type.Boolean.not(class_exist(v_cls, v_typ)).booleanValue())
                {
                    break;
                }
            }
        }
    }

    @Override
    public void get_partition(Varchar2 p_name, ru.fentetec.platform.core.runtime.type.Number p_key, Varchar2 p_class_id, ru.fentetec.platform.core.runtime.type.Number p_position)
    {
        // A Java null position is treated as a SQL null, which selects the last partition.
        if (p_position == null) p_position = Null.toNumber();
        ru.fentetec.platform.core.runtime.type.Number v_cur = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Number v_pos = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Boolean v_mirr = new ru.fentetec.platform.core.runtime.type.Boolean();
        Varchar2 v_idx = new Varchar2();
        class c_rowtype {
            public final ru.fentetec.platform.core.runtime.type.Number partition_position = new ru.fentetec.platform.core.runtime.type.Number();
            public final Varchar2 partition_name = new Varchar2();
            public final ru.fentetec.platform.core.runtime.type.Number partition_key = new ru.fentetec.platform.core.runtime.type.Number();
            public final Varchar2 mirror = new Varchar2();

            public void assign(c_rowtype other) {
                partition_position.assign(other.partition_position);
                partition_name.assign(other.partition_name);
                partition_key.assign(other.partition_key);
                mirror.assign(other.mirror);
            }
        }
        try {
            {
                // Outputs are cleared first so every early return, and a position with no cached
                // entry, leaves both null.
                p_name.assign(VARCHAR2_NULL);
                p_key.assign(NUMBER_NULL);
                if (class_parts.exists(p_class_id).booleanValue()) {
                    v_cur.assign(class_parts.get(p_class_id).toNumber());
                    // A count of 0 is cached too, so a class without partitions is queried only
                    // once.
                    if (v_cur.eq(0).booleanValue()) return;
                } else {
                    { final SqlCursor _sql = cursorProvider.get(); _sql.prepare("select nvl(max(partition_position), 0) from class_partitions where class_id = ?"); _sql.setVarchar2(1, p_class_id); _sql.open(true); try { _sql.fetchExactlyOne(); _sql.getNumber(1, v_cur); } finally { _sql.close(); } };
                    class_parts.get(p_class_id, true).assign(v_cur.toVarchar2());
                    if (v_cur.eq(0).booleanValue()) return;
                    c_rowtype c = new c_rowtype();
                    { final SqlCursor _sql = cursorProvider.get(); _sql.prepare("select partition_position, partition_name, partition_key, mirror from class_partitions where class_id = ? and partition_position is not null "); _sql.setVarchar2(1, p_class_id); _sql.open(true); try { while (_sql.fetch()) { _sql.getNumber(1, c.partition_position); _sql.getVarchar2(2, c.partition_name); _sql.getNumber(3, c.partition_key); _sql.getVarchar2(4, c.mirror);
                    class_parts.get(p_class_id.concat(".").concat(c.partition_position.toVarchar2()), true).assign(c.partition_key.toVarchar2().concat(".").concat(c.mirror).concat(".").concat(c.partition_name));
                }} finally { _sql.close(); } };
                }
                // Position coding: null or 0 is the last partition, a negative value counts back
                // from it, and -1000 or below, or above 1000, means the same position with the
                // mirror flag set. With 5 partitions: -2 gives 3, -1001 gives 4 mirrored, 1003
                // gives 3 mirrored, and exactly 1000 is not mirrored and is clamped to 5.
                v_pos.assign(standard.nvl(p_position, new ru.fentetec.platform.core.runtime.type.Number(0)));
                if (v_pos.le(0).booleanValue()) {
                    if (v_pos.le(ru.fentetec.platform.core.runtime.type.Number.minus(1000)).booleanValue()) {
                        v_pos.assign(v_pos.add(1000));
                        v_mirr.assign(true);
                    }
                    v_pos.assign(v_cur.add(v_pos));
                } else if (v_pos.gt(1000).booleanValue()) {
                    v_pos.assign(v_pos.subtract(new ru.fentetec.platform.core.runtime.type.Number(1000)));
                    v_mirr.assign(true);
                }
                // Out-of-range positions are clamped to 1..count rather than rejected, so -7 with
                // 5 partitions yields partition 1.
                if (v_pos.lt(1).booleanValue()) v_pos.assign(1);
                if (v_pos.gt(v_cur).booleanValue()) v_pos.assign(v_cur);
                v_idx.assign(p_class_id.concat(".").concat(v_pos.toVarchar2()));
                if (class_parts.exists(v_idx).booleanValue()) {
                    // The last partition always reports key 1000, whatever key is stored for it.
                    if (v_pos.eq(v_cur).booleanValue()) {
                        p_key.assign(1000);
                        if (v_mirr.booleanValue()) v_pos.assign(standard.instr(class_parts.get(v_idx), new Varchar2(".")));
                    } else {
                        v_pos.assign(standard.instr(class_parts.get(v_idx), new Varchar2(".")));
                        p_key.assign(standard.substr(class_parts.get(v_idx), new ru.fentetec.platform.core.runtime.type.Number(1), v_pos.subtract(new ru.fentetec.platform.core.runtime.type.Number(1))).toNumber());
                    }
                    // The cached entry is "key.mirror.name" and instr with -1 finds the last dot.
                    // For "500.M1.P3" the first dot is at 4 and the last at 7, so the key is 500,
                    // the mirror name is "#M1" and the plain name is "P3".
                    v_cur.assign(standard.instr(class_parts.get(v_idx), new Varchar2("."), ru.fentetec.platform.core.runtime.type.Number.minus(1)));
                    // A mirrored request falls back to the plain name when the mirror part is
                    // empty.
                    if (v_mirr.booleanValue()) {
                        p_name.assign(standard.substr(class_parts.get(v_idx), v_pos.add(1), v_cur.subtract(v_pos).subtract(new ru.fentetec.platform.core.runtime.type.Number(1))));
                        if (ru.fentetec.platform.core.runtime.type.Boolean.not(p_name.isNull()).booleanValue()) {
                            p_name.assign(new Varchar2("#").concat(p_name));
                            return;
                        }
                    }
                    p_name.assign(standard.substr(class_parts.get(v_idx), v_cur.add(1)));
                }
            }
        } catch (CoreRuntimeException _e) {
            // A value error (-6502), such as a failed text-to-number conversion of a cached key,
            // yields null outputs instead of propagating; any other error is rethrown.
            if (_e.equalsTo(-6502)) {
            p_name.assign(VARCHAR2_NULL);
            p_key.assign(NUMBER_NULL);
        
            } else { throw _e; }
        }
    }

    public Varchar2 partition_name(Varchar2 p_class_id, ru.fentetec.platform.core.runtime.type.Number p_position) {
        // Name only; the key computed by get_partition is discarded.
        if (p_position == null) p_position = Null.toNumber();
        Varchar2 v_name = new Varchar2();
        ru.fentetec.platform.core.runtime.type.Number v_key = new ru.fentetec.platform.core.runtime.type.Number();
        {
            get_partition(v_name, v_key, p_class_id, p_position);
            return v_name;
        }
    }

    public ru.fentetec.platform.core.runtime.type.Number partition_key(Varchar2 p_class_id, ru.fentetec.platform.core.runtime.type.Number p_position) {
        // Key only; the name computed by get_partition is discarded.
        if (p_position == null) p_position = Null.toNumber();
        Varchar2 v_name = new Varchar2();
        ru.fentetec.platform.core.runtime.type.Number v_key = new ru.fentetec.platform.core.runtime.type.Number();
        {
            get_partition(v_name, v_key, p_class_id, p_position);
            return v_key;
        }
    }

    @Override
    public void desc_method(Varchar2 p_id, METHOD_INFO_T p_method) {
        CLASS_INFO_T v_class = new CLASS_INFO_T();
        Varchar2 v_arch = new Varchar2();
        Varchar2 v_src = new Varchar2();
        ru.fentetec.platform.core.runtime.type.Boolean v_getpack = new ru.fentetec.platform.core.runtime.type.Boolean(true);
        {
            // The sign of FEATURES must be read before the query below overwrites it: a negative
            // input makes PACKAGE come from short names instead of package names.
            if (p_method.FEATURES.lt(0).booleanValue()) v_getpack.assign(false);
            { final SqlCursor _sql = cursorProvider.get(); _sql.prepare("select name, short_name, ext_id, class_id, flags, result_class_id, package_name, text_type, propagate, src_id from methods where id = ?"); _sql.setVarchar2(1, p_id); _sql.open(true); try { _sql.fetchExactlyOne(); _sql.getVarchar2(1, p_method.NAME); _sql.getVarchar2(2, p_method.SNAME); _sql.getVarchar2(3, p_method.EXT_ID); _sql.getVarchar2(4, p_method.CLASS_ID); _sql.getVarchar2(5, p_method.FLAGS); _sql.getVarchar2(6, p_method.RESULT_ID); _sql.getVarchar2(7, p_method.PACKAGE); _sql.getNumber(8, p_method.FEATURES); _sql.getVarchar2(9, v_arch); _sql.getVarchar2(10, v_src); } finally { _sql.close(); } };
            p_method.ID.assign(p_id);
            if (p_method.PACKAGE.isNull().booleanValue() && ru.fentetec.platform.core.runtime.type.Boolean.not(v_src.isNull()).booleanValue()) {
                if (v_getpack.booleanValue()) { final SqlCursor _sql = cursorProvider.get(); _sql.prepare("select package_name from methods where id = ?"); _sql.setVarchar2(1, v_src); _sql.open(true); try { _sql.fetchExactlyOne(); _sql.getVarchar2(1, p_method.PACKAGE); } finally { _sql.close(); }
                } else { final SqlCursor _sql = cursorProvider.get(); _sql.prepare("select short_name from methods where id = ?"); _sql.setVarchar2(1, v_src); _sql.open(true); try { _sql.fetchExactlyOne(); _sql.getVarchar2(1, p_method.PACKAGE); } finally { _sql.close(); } }
            } else if (ru.fentetec.platform.core.runtime.type.Boolean.not(v_getpack).booleanValue()) p_method.PACKAGE.assign(p_method.SNAME);
            // Only the low two bits of text_type are kept, and 4 is added when propagate is "1";
            // text_type 7 with propagate "1" gives 3 + 4 = 7.
            p_method.FEATURES.assign(standard.bitand(p_method.FEATURES, new ru.fentetec.platform.core.runtime.type.Number(3)));
            if (v_arch.eq("1").booleanValue()) p_method.FEATURES.assign(p_method.FEATURES.add(4));
            if (ru.fentetec.platform.core.runtime.type.Boolean.not(p_method.RESULT_ID.isNull()).booleanValue() && class_exist(p_method.RESULT_ID, v_class).booleanValue()) {
                p_method.BASE_ID.assign(v_class.BASE_ID);
                p_method.CLASS_REF.assign(v_class.CLASS_REF);
                p_method.INTERFACE.assign(v_class.INTERFACE);
                // IS_ARRAY is true only for result classes based on a collection or generic table.
                p_method.IS_ARRAY.assign(v_class.BASE_ID.in(new Varchar2[]{constant.collection, constant.generic_table}));
            } else {
                p_method.BASE_ID.assign(VARCHAR2_NULL);
                p_method.CLASS_REF.assign(VARCHAR2_NULL);
                p_method.INTERFACE.assign(VARCHAR2_NULL);
                p_method.IS_ARRAY.assign(false);
            }
        }
    }

    public ru.fentetec.platform.core.runtime.type.Boolean find_method(Varchar2 p_id, METHOD_INFO_T p_method) {
        try {
            {
                desc_method(p_id, p_method);
                return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
            }
        } catch (CoreRuntimeException _e) {
            // Code 100 means no row was found, either for the method or for its source method;
            // p_method is reset and FALSE returned.
            if (_e.equalsTo(100)) {   p_method.assign(null);
   return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
        
            } else { throw _e; }
        }
    }
}
