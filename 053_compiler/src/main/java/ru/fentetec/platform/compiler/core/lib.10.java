package ru.fentetec.platform.compiler.core;

import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public final class lib extends ru.fentetec.platform.core.packages.lib {

    private static final SqlCursor.Provider cursorProvider = (SqlCursor.Provider) ServiceUtils.lookup(SqlCursor.Provider.class);
    private static final Varchar2 VARCHAR2_NULL;

    // Builds a dot-separated list of all ancestors of the class, nearest last
    private void fill_parents(Varchar2 p_list, Varchar2 p_class) {
        p_list.assign(".");

        class c_rowtype {
            public final Varchar2 parent_id = new Varchar2();

            public c_rowtype() {
            }

            public void assign(c_rowtype other) {
                parent_id.assign(other.parent_id);
            }
        }

        c_rowtype c = new c_rowtype();
        SqlCursor _sql = cursorProvider.get();

        _sql.prepare("select parent_id from class_relations cr where child_id = ? and distance > 0 order by distance");
        _sql.setVarchar2(1, p_class);
        _sql.open(true);

        try {
            while (_sql.fetch()) {
                _sql.getVarchar2(1, c.parent_id);
                // Prepending keeps the list bracketed by dots. For example, parent A at distance 1
                // and B at distance 2 give ".B.A."; with no rows the list stays ".".
                p_list.assign(new Varchar2(".")
                        .concat(c.parent_id)
                        .concat(p_list));
            }
        } finally {
            // The cursor is closed in finally, so it is released even if a fetch fails.
            _sql.close();
        }
    }

    /**
     * Nearest common ancestor of two classes. Equal classes are returned as is. Otherwise one
     * class is returned when it appears in the other's parent list, else the last entry shared by
     * both lists, or null.
     */
    public Varchar2 common_parent(Varchar2 p_class1, Varchar2 p_class2) {
        Varchar2 lst1 = new Varchar2(), lst2 = new Varchar2();
        ru.fentetec.platform.core.runtime.type.Number i1 = new ru.fentetec.platform.core.runtime.type.Number(),
                i2 = new ru.fentetec.platform.core.runtime.type.Number(),
                i = new ru.fentetec.platform.core.runtime.type.Number(),
                j = new ru.fentetec.platform.core.runtime.type.Number();
        if (p_class1.eq(p_class2).booleanValue()) {
            return p_class1;
        }
        lst1.assign(get_parents(p_class1, ru.fentetec.platform.core.runtime.type.Boolean.TRUE));
        // This is the position of the second dot, which is greater than zero only when the list
        // holds at least one entry.
        i1.assign(standard.instr(lst1, new Varchar2("."), new ru.fentetec.platform.core.runtime.type.Number(2)));
        if (i1.gt(0).booleanValue() && standard.instr(lst1, new Varchar2(".").concat(p_class2).concat(".")).gt(0).booleanValue()) {
            return p_class2;
        }
        lst2.assign(get_parents(p_class2, ru.fentetec.platform.core.runtime.type.Boolean.TRUE));
        i2.assign(standard.instr(lst2, new Varchar2("."), new ru.fentetec.platform.core.runtime.type.Number(2)));
        if (i2.gt(0).booleanValue()) {
            if (standard.instr(lst2, new Varchar2(".").concat(p_class1).concat(".")).gt(0).booleanValue()) {
                return p_class1;
            }
        } else if (i1.eq(0).booleanValue()) {
            return Null.toVarchar2();
        }
        // Walks both lists while their prefixes end at the same positions and match, then returns
        // the last shared entry. For ".A.B.C." and ".A.B.D." the prefixes "A" and "A.B" match but
        // "A.B.C" and "A.B.D" do not, so the result is "B". If the first entries differ, the
        // result is null.
        if (i1.eq(i2).booleanValue() && standard.substr(lst1, new ru.fentetec.platform.core.runtime.type.Number(2), i1.subtract(new ru.fentetec.platform.core.runtime.type.Number(2)))
                .eq(standard.substr(lst2, new ru.fentetec.platform.core.runtime.type.Number(2), i2.subtract(new ru.fentetec.platform.core.runtime.type.Number(2)))).booleanValue()) {
            i.assign(2);
            while (true) {
                j.assign(i1.add(1));
                i1.assign(standard.instr(lst1, new Varchar2("."), j));
                i2.assign(standard.instr(lst2, new Varchar2("."), j));
                if (!i1.gt(0).booleanValue() || !i2.gt(0).booleanValue()
                        || !i1.eq(i2).booleanValue()
                        || !standard.substr(lst1, new ru.fentetec.platform.core.runtime.type.Number(2), i1.subtract(new ru.fentetec.platform.core.runtime.type.Number(2)))
                        .eq(standard.substr(lst2, new ru.fentetec.platform.core.runtime.type.Number(2), i2.subtract(new ru.fentetec.platform.core.runtime.type.Number(2)))).booleanValue()) {
                    // i is the start of the last matching entry and j-1 is the dot after it, so
                    // this cuts out exactly that entry.
                    return standard.substr(lst1, i, j.subtract(i).subtract(new ru.fentetec.platform.core.runtime.type.Number(1)));
                }

                i.assign(j);
            }
        }

        return Null.toVarchar2();
    }

    /**
     * With the same base type: references compare their target classes through is_parent,
     * collections compare element classes recursively, structures, OLE and generic tables must be
     * the very same class, and all other base types match. Different base types match only for
     * memo with generic string, in either direction. An unknown class is never compatible.
     */
    public ru.fentetec.platform.core.runtime.type.Boolean is_compatible(Varchar2 p_parent_class, Varchar2 p_child_class) {
        CLASS_INFO_T v_parent = new CLASS_INFO_T(), v_child = new CLASS_INFO_T();
        if (ru.fentetec.platform.core.runtime.type.Boolean.not(class_exist(p_parent_class, v_parent)).booleanValue()) {
            return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
        }
        if (ru.fentetec.platform.core.runtime.type.Boolean.not(class_exist(p_child_class, v_child)).booleanValue()) {
            return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
        }

        if (v_parent.BASE_ID.eq(v_child.BASE_ID).booleanValue()) {
            if (v_parent.BASE_ID.eq(constant.reference).booleanValue()) {
                return is_parent(v_parent.CLASS_REF, v_child.CLASS_REF, null);
            }
            if (v_parent.BASE_ID.eq(constant.collection).booleanValue()) {
                return is_compatible(v_parent.CLASS_REF, v_child.CLASS_REF);
            }
            if (v_parent.BASE_ID.in(new Varchar2[]{constant.structure, constant.ole, constant.generic_table}).booleanValue()) {
                return p_parent_class.eq(p_child_class);
            }
            return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
        }

        if (v_parent.BASE_ID.eq(constant.memo).booleanValue()
                && v_child.BASE_ID.eq(constant.generic_string).booleanValue()) {
            return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
        }
        if (v_child.BASE_ID.eq(constant.memo).booleanValue()
                && v_parent.BASE_ID.eq(constant.generic_string).booleanValue()) {
            return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
        }
        return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
    }

    /**
     * True when the referencing class's target class passes is_parent against p_referenced; false
     * for an unknown class.
     */
    public ru.fentetec.platform.core.runtime.type.Boolean is_reference(Varchar2 p_referencing, Varchar2 p_referenced) {
        CLASS_INFO_T v_class = new CLASS_INFO_T();
        if (class_exist(p_referencing, v_class).booleanValue()) {
            return is_parent(v_class.CLASS_REF, p_referenced, null);
        }
        return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
    }

    public Varchar2 class_state(Varchar2 p_class_id) {
        CLASS_INFO_T v_class = new CLASS_INFO_T();
        if (class_exist(p_class_id, v_class).booleanValue()) {
            return v_class.STATE_ID;
        }
        return Null.toVarchar2();
    }

    public Varchar2 class_temp_type(Varchar2 p_class_id) {
        CLASS_INFO_T v_class = new CLASS_INFO_T();
        if (class_exist(p_class_id, v_class).booleanValue()) {
            return v_class.TEMP_TYPE;
        }
        return Null.toVarchar2();
    }

    /**
     * Resolves a dotted qualifier starting from p_class_id. It returns null on success and fills
     * the element class, base class and target class; on failure it returns message text. With a
     * non-null separator, p_elem_name collects the names along the path, joined by it.
     */
    @Override
    public Varchar2 qualprop(Varchar2 p_class_id, Varchar2 p_qual, Varchar2 p_elem_class,
                             Varchar2 p_elem_base_class, Varchar2 p_elem_target_class, Varchar2 p_elem_name,
                             Varchar2 p_separator) {
        CLASS_INFO_T v_class = new CLASS_INFO_T();
        ATTR_INFO_T v_elem = new ATTR_INFO_T();
        Varchar2 v_qual = new Varchar2(), v_el = new Varchar2(), v_cls = new Varchar2();
        ru.fentetec.platform.core.runtime.type.Number n_dot = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Boolean v_sep = new ru.fentetec.platform.core.runtime.type.Boolean();
        // The outputs are cleared first, so every error return leaves them null.
        p_elem_class.assign(VARCHAR2_NULL);
        p_elem_base_class.assign(VARCHAR2_NULL);
        p_elem_target_class.assign(VARCHAR2_NULL);
        v_qual.assign(standard.rtrim(p_qual));
        v_sep.assign(ru.fentetec.platform.core.runtime.type.Boolean.not(p_separator.isNull()));

        if (v_qual.isNull_booleanValue()) {
            if (ru.fentetec.platform.core.runtime.type.Boolean.not(class_exist(p_class_id, v_class)).booleanValue()) {
                return message().get_text(new Varchar2("EXEC"), new Varchar2("BAD_CLASS_ID"), p_class_id, Varchar2.NULL, Varchar2.NULL);
            }
            // Only a blank-only qualifier, not an empty one, adds the class name to the element
            // name.
            if (v_sep.booleanValue() && ru.fentetec.platform.core.runtime.type.Boolean.not(p_qual.isNull()).booleanValue()) {
                if (p_elem_name.isNull_booleanValue()) {
                    p_elem_name.assign(v_class.NAME);
                } else {
                    p_elem_name.assign(p_elem_name.concat(p_separator).concat(v_class.NAME));
                }
            }

            p_elem_class.assign(v_class.CLASS_ID);
            p_elem_base_class.assign(v_class.BASE_CLASS_ID);
            p_elem_target_class.assign(v_class.CLASS_REF);
            return Null.toVarchar2();
        }

        n_dot.assign(standard.instr(v_qual, new Varchar2(".")));
        // A single leading dot is ignored.
        if (n_dot.eq(1).booleanValue()) {
            v_qual.assign(standard.substr(v_qual, new ru.fentetec.platform.core.runtime.type.Number(2)));
            n_dot.assign(standard.instr(v_qual, new Varchar2(".")));
        }
        if (n_dot.gt(0).booleanValue()) {
            v_el.assign(standard.substr(v_qual, new ru.fentetec.platform.core.runtime.type.Number(1), n_dot.subtract(new ru.fentetec.platform.core.runtime.type.Number(1))));
            // v_qual keeps its leading dot here, and the recursive call strips it at the check
            // above.
            v_qual.assign(standard.substr(v_qual, n_dot));
        } else {
            v_el.assign(v_qual);
            v_qual.assign(VARCHAR2_NULL);
        }

        n_dot.assign(standard.instr(v_el, new Varchar2(":")));
        // "CLS:attr" resolves attr in class CLS instead of p_class_id. A colon in the first
        // position does not switch the class.
        if (n_dot.gt(1).booleanValue()) {
            v_cls.assign(standard.substr(v_el, new ru.fentetec.platform.core.runtime.type.Number(1), n_dot.subtract(new ru.fentetec.platform.core.runtime.type.Number(1))));
            v_el.assign(standard.substr(v_el, n_dot.add(1)));
        } else {
            v_cls.assign(p_class_id);
        }

        if (ru.fentetec.platform.core.runtime.type.Boolean.not(class_exist(v_cls, v_class)).booleanValue()) {
            return message().get_text(new Varchar2("EXEC"), new Varchar2("BAD_CLASS_ID"), v_cls, Varchar2.NULL, Varchar2.NULL);
        }

        // A structure consumes one attribute per step and recurses into that attribute's own
        // class.
        if (v_class.BASE_CLASS_ID.eq(new Varchar2("STRUCTURE")).booleanValue()) {
            if (ru.fentetec.platform.core.runtime.type.Boolean.not(find_attr(v_el, v_class.CLASS_ID, v_elem, v_class)).booleanValue()) {
                return message().get_text(new Varchar2("CLS"), new Varchar2("BAD_CLASS_ATTR"), v_cls, v_el, Varchar2.NULL);
            }
            if (v_sep.booleanValue()) {
                if (p_elem_name.isNull_booleanValue()) {
                    p_elem_name.assign(v_elem.NAME);
                } else {
                    p_elem_name.assign(p_elem_name.concat(p_separator).concat(v_elem.NAME));
                }
            }
            return qualprop(v_elem.SELF_CLASS_ID, v_qual, p_elem_class, p_elem_base_class,
                    p_elem_target_class, p_elem_name, p_separator);
        }

        if (standard.rtrim(v_el).isNull_booleanValue()) {
            if (v_sep.booleanValue() && ru.fentetec.platform.core.runtime.type.Boolean.not(v_el.isNull()).booleanValue()) {
                if (p_elem_name.isNull_booleanValue()) {
                    p_elem_name.assign(v_class.NAME);
                } else {
                    p_elem_name.assign(p_elem_name.concat(p_separator).concat(v_class.NAME));
                }
            }
        } else {
            // A non-blank element is put back in front of the rest, so it is resolved against the
            // target class below.
            if (v_qual.isNull_booleanValue()) {
                v_qual.assign(v_el);
            } else {
                v_qual.assign(v_el.concat(".").concat(v_qual));
            }
        }

        // Reference, collection and table classes pass through to their target class CLASS_REF.
        if (v_class.BASE_CLASS_ID.in(new Varchar2[]{new Varchar2("REFERENCE"), new Varchar2("COLLECTION"), new Varchar2("TABLE")}).booleanValue()) {
            // Without a separator, the whole original qualifier becomes the name, and only if no
            // name is set yet.
            if (ru.fentetec.platform.core.runtime.type.Boolean.not(v_sep).booleanValue() && p_elem_name.isNull().booleanValue()) {
                p_elem_name.assign(p_qual);
            }

            return qualprop(v_class.CLASS_REF, v_qual, p_elem_class, p_elem_base_class, p_elem_target_class, p_elem_name, p_separator);
        }
        // Any other class is a leaf, so a leftover path is an error.
        if (ru.fentetec.platform.core.runtime.type.Boolean.not(v_qual.isNull()).booleanValue()) {
            return message().get_text(new Varchar2("CLS"), new Varchar2("BAD_CLASS_ATTR"), v_cls, v_qual, Varchar2.NULL);
        }
        p_elem_class.assign(v_class.CLASS_ID);
        p_elem_base_class.assign(v_class.BASE_CLASS_ID);
        p_elem_target_class.assign(v_class.CLASS_REF);
        return Null.toVarchar2();
    }

    public Varchar2 qual_class(Varchar2 p_class_id, Varchar2 p_qual) {
        Varchar2 v_name = new Varchar2(), v_self = new Varchar2(), v_base = new Varchar2(),
                v_targ = new Varchar2();
        if (qualprop(p_class_id, p_qual, v_self, v_base, v_targ, v_name, Null.toVarchar2()).isNull_booleanValue()) {
            return v_self;
        }
        return Null.toVarchar2();
    }

    public Varchar2 qual_base(Varchar2 p_class_id, Varchar2 p_qual) {
        Varchar2 v_name = new Varchar2(), v_self = new Varchar2(), v_base = new Varchar2(),
                v_targ = new Varchar2();
        if (qualprop(p_class_id, p_qual, v_self, v_base, v_targ, v_name, Null.toVarchar2()).isNull_booleanValue()) {
            return v_base;
        }
        return Null.toVarchar2();
    }

    @Override
    public Varchar2 qual_name(Varchar2 p_class_id, Varchar2 p_qual, Varchar2 _p_separator) {
        // The single-space default applies only when the argument is omitted as a Java null.
        Varchar2 p_separator = _p_separator != null ? _p_separator : new Varchar2(" ");
        Varchar2 v_name = new Varchar2(), v_self = new Varchar2(), v_base = new Varchar2(), v_targ = new Varchar2();
        // The name is returned even when resolution fails, possibly only partly built.
        if (qualprop(p_class_id, p_qual, v_self, v_base, v_targ, v_name, p_separator).isNull_booleanValue()) {
        }
        return v_name;
    }

    @Override
    public Varchar2 qual_target(Varchar2 p_class_id, Varchar2 p_qual) {
        Varchar2 v_name = new Varchar2(), v_self = new Varchar2(), v_base = new Varchar2(), v_targ = new Varchar2();
        if (qualprop(p_class_id, p_qual, v_self, v_base, v_targ, v_name, Null.toVarchar2()).isNull_booleanValue()) {
            return v_targ;
        }
        return Null.toVarchar2();
    }

    @Override
    public void correct_qual(Varchar2 p_class_id, Varchar2 p_qual) {
        Varchar2 v_qual = new Varchar2(), v_cls = new Varchar2(), v_base = new Varchar2(), v_name = new Varchar2();
        ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number(),
                j = new ru.fentetec.platform.core.runtime.type.Number();
        // A null qualifier, or one without "@", is left unchanged.
        i.assign(standard.instr(p_qual, new Varchar2("@")));
        if (standard.nvl(i, new ru.fentetec.platform.core.runtime.type.Number(0)).eq(0).booleanValue()) {
            return;
        }
        v_qual.assign(standard.substr(p_qual, new ru.fentetec.platform.core.runtime.type.Number(1), i.subtract(new ru.fentetec.platform.core.runtime.type.Number(1))));
        if (v_qual.isNull_booleanValue()) {
            v_cls.assign(p_class_id);
        } else {
            // A negative start makes instr search from the end, so j is the last dot before the
            // "@".
            j.assign(standard.instr(v_qual, new Varchar2("."), ru.fentetec.platform.core.runtime.type.Number.minus(1)));
            if (j.gt(0).booleanValue()) {
                // When the dot sits right before "@", the class comes from resolving the qualifier
                // in front of that dot.
                if (j.add(1).eq(i).booleanValue()) {
                    v_qual.assign(standard.substr(p_qual, new ru.fentetec.platform.core.runtime.type.Number(1), j.subtract(new ru.fentetec.platform.core.runtime.type.Number(1))));
                    // v_cls is passed as both the element-class and the target-class output, and
                    // qualprop assigns the target last, so v_cls ends up holding the target class
                    // of the qualifier before the dot.
                    if (ru.fentetec.platform.core.runtime.type.Boolean.not(qualprop(p_class_id, v_qual, v_cls, v_base, v_cls, v_name, Null.toVarchar2()).isNull())
                            .booleanValue()) {
                        return;
                    }
                } else {
                    // Otherwise the text before "@" must end in "CLS:", and the class is the part
                    // between the last dot and the colon. For example, "A.CLS:@X" gives i=7, j=2
                    // and class "CLS". Any other shape leaves p_qual unchanged.
                    if (!standard.instr(v_qual, new Varchar2(":"), ru.fentetec.platform.core.runtime.type.Number.minus(1)).add(1).eq(i).booleanValue()) {
                        return;
                    }
                    v_cls.assign(standard.substr(p_qual, j.add(1), i.subtract(j).subtract(new ru.fentetec.platform.core.runtime.type.Number(2))));
                }
            } else {
                if (!standard.instr(v_qual, new Varchar2(":"), ru.fentetec.platform.core.runtime.type.Number.minus(1)).add(1).eq(i).booleanValue()) {
                    return;
                }
                v_cls.assign(standard.substr(p_qual, new ru.fentetec.platform.core.runtime.type.Number(1), i.subtract(new ru.fentetec.platform.core.runtime.type.Number(2))));
            }
        }
        if (v_cls.isNull_booleanValue()) {
            return;
        }
        j.assign(standard.instr(p_qual, new Varchar2("."), i.add(1)));
        if (j.gt(0).booleanValue()) {
            v_qual.assign(standard.substr(p_qual, i.add(1), j.subtract(i).subtract(new ru.fentetec.platform.core.runtime.type.Number(1))));
        } else {
            v_qual.assign(standard.substr(p_qual, i.add(1)));
        }
        // The "@" is dropped only when the segment after it is accepted for v_cls. The remaining
        // segments are corrected recursively with v_cls as their class, so later "@" marks are
        // handled too.
        if (qual_exist(v_qual, v_cls, ru.fentetec.platform.core.runtime.type.Boolean.FALSE).booleanValue()) {
            if (j.gt(0).booleanValue()) {
                v_qual.assign(v_qual.concat(standard.substr(p_qual, j)));
                correct_qual(v_cls, v_qual);
            }
            p_qual.assign(standard.substr(p_qual, new ru.fentetec.platform.core.runtime.type.Number(1), i.subtract(new ru.fentetec.platform.core.runtime.type.Number(1))).concat(v_qual));
        }
    }

    /**
     * Returns the current time when p_date falls on today, today's midnight for earlier days, and
     * today at 23:59:59 for later days. The result is always on today's date, never on p_date's.
     */
    public Date operating_date(Date p_date) {
        Date v_date = new Date(standard.sysdate()), v_trunc = new Date(standard.trunc(v_date));
        if (standard.trunc(p_date).eq(v_trunc).booleanValue()) {
            return v_date;
        }
        if (standard.trunc(p_date).lt(v_trunc).booleanValue()) {
            return v_trunc;
        }
        return standard.to_date(standard.to_char(v_trunc, new Varchar2("YYYYMMDD")).concat("235959"), new Varchar2("YYYYMMDDHH24MISS"));
    }

    /**
     * Parses a list of numbers, separated by the first character of p_char (comma by default),
     * into p_tbl. p_clear defaults to true and restarts numbering at 1; otherwise entries are
     * appended after the last index. For example, "1,x,3" yields 1 at index 1 and 3 at index 2.
     */
    public void set_index_list(Varchar2 p_list, constant.integer_table p_tbl, ru.fentetec.platform.core.runtime.type.Boolean _p_clear,
                               Varchar2 _p_char) {
        ru.fentetec.platform.core.runtime.type.Boolean p_clear = _p_clear != null ? _p_clear : new ru.fentetec.platform.core.runtime.type.Boolean(true);
        Varchar2 p_char = _p_char != null ? _p_char : Null.toVarchar2();
        Varchar2 v_str = new Varchar2(), v_char = new Varchar2(standard.substr(standard.nvl(p_char, new Varchar2(",")),
                new ru.fentetec.platform.core.runtime.type.Number(1),
                new ru.fentetec.platform.core.runtime.type.Number(1))
        );
        ru.fentetec.platform.core.runtime.type.Number ii = new ru.fentetec.platform.core.runtime.type.Number(1),
                l = new ru.fentetec.platform.core.runtime.type.Number(standard.length(p_list)),
                j = new ru.fentetec.platform.core.runtime.type.Number(),
                i = new ru.fentetec.platform.core.runtime.type.Number(),
                jj = new ru.fentetec.platform.core.runtime.type.Number();
        if (p_clear.booleanValue()) {
            p_tbl.delete();
            j.assign(0);
        } else {
            // nvl starts numbering at 0 when the table is empty.
            j.assign(standard.nvl((ru.fentetec.platform.core.runtime.type.Number) p_tbl.last(), new ru.fentetec.platform.core.runtime.type.Number(0)));
        }

        while (ii.le(l).booleanValue()) {
            i.assign(standard.instr(p_list, v_char, ii));
            if (i.gt(ii).booleanValue()) {
                v_str.assign(standard.substr(p_list, ii, i.subtract(ii)));
            } else if (i.eq(0).booleanValue()) {
                // For the last segment, setting i to l makes the next ii exceed l, which ends the
                // loop.
                i.assign(l);
                v_str.assign(standard.substr(p_list, ii));
            } else {
                v_str.assign(VARCHAR2_NULL);
            }

            // Entries that are not numbers are skipped
            try {
                jj.assign(standard.rtrim(standard.ltrim(v_str)).toNumber());
                // The index grows only after a successful conversion, so skipped entries leave no
                // gaps.
                j.assign(j.add(1));
                ((ru.fentetec.platform.core.runtime.type.Number) p_tbl.get(j, true)).assign(jj);
            } catch (CoreRuntimeException e) {
            }

            ii.assign(i.add(1));
        }
    }

    static {
        VARCHAR2_NULL = Null.toVarchar2();
    }
}
