package ru.fentetec.platform.compiler.core;

import ru.fentetec.platform.compiler.util.IStaticDataCache;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public final class lib extends ru.fentetec.platform.core.packages.lib {

    private final COLUMN_INFO_TBL_T col_types = new COLUMN_INFO_TBL_T();
    private final constant.string_tbl_s class_cols = new constant.string_tbl_s();
    private IStaticDataCache staticDataCache;

    /**
     * True only for an existing class that is a kernel class, has a rowid key, or has a key
     * attribute.
     */
    @Override
    public Boolean has_stringkey(Varchar2 p_class) {
        ru.fentetec.platform.core.packages.lib.CLASS_INFO_T v_info = new ru.fentetec.platform.core.packages.lib.CLASS_INFO_T();
        if (class_exist(p_class, v_info).booleanValue()) {
            return new Boolean(v_info.KERNEL.booleanValue()
                    || pk_is_rowid(v_info.CLASS_ID).booleanValue()
                    || Boolean.not(v_info.KEY_ATTR.isNull()).booleanValue());
        }
        return Boolean.FALSE;
    }
    
    /**
     * Replaces each case-insensitive match of str1 in str with str2, but only where the match
     * stands alone. A match touching a character from symb (or the default set) on either side is
     * kept as written. The rest of str keeps its original case because pieces are cut from str,
     * not from its upper-cased copy.
     */
    public Varchar2 soft_replace(Varchar2 str, Varchar2 _str1, Varchar2 _str2, Varchar2 _symb) {
        Varchar2 str1 = _str1 != null ? _str1 : Null.toVarchar2();
        Varchar2 str2 = _str2 != null ? _str2 : Null.toVarchar2();
        Varchar2 symb = _symb != null ? _symb : Null.toVarchar2();
        Number i = new Number();
        Number pos = new Number();
        Number pos1 = new Number(1);
        Number len = new Number(standard.length(str));
        Number len1 = new Number(standard.length(str1));
        Varchar2 s = new Varchar2();
        Varchar2 ss = new Varchar2();
        Varchar2 s1 = new Varchar2();
        Varchar2 chrs = new Varchar2();
        Varchar2 chr0 = new Varchar2();
        Boolean b = new Boolean();
        try {
            // An empty str yields null. An empty str1 returns str unchanged, before any search
            // runs.
            if (len.eq(0).booleanValue()) {
                return Null.toVarchar2();
            }
            if (len1.eq(0).booleanValue()) {
                return str;
            }
            s.assign(standard.upper(str));
            s1.assign(standard.upper(str1));
            chrs.assign(symb);
            if (chrs.isNull_booleanValue()) {
                // The default set holds only upper-case letters, which is enough because s is
                // upper-cased before any neighbour is tested.
                chrs.assign("\"#$'0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_");
            }
            // translate maps every character of chrs to char0, so comparing one translated
            // character with char0 tests whether that character belongs to chrs.
            chr0.assign(standard.rpad(char0, standard.length(chrs), char0));
            do {
                // Example: str "a.b ab", str1 "A", str2 "X". The match at 1 is followed by "." and
                // becomes "X". The match at 5 is followed by "B" and is kept. The tail "b" is then
                // appended, giving "X.b ab".
                pos.assign(standard.instr(s, s1, pos1));
                if (pos.eq(0).booleanValue()) {
                    ss.assign(ss.concat(standard.substr(str, pos1)));
                    return ss;
                }
                i.assign(pos.add(len1));
                if (i.le(len).booleanValue()) {
                    b.assign(standard.translate(standard.substr(s, i, new Number(1)), chrs, chr0).eq(char0));
                } else {
                    b.assign(false);
                }
                // A match followed by a word character is kept, and the text is copied up to just
                // past the match.
                if (b.booleanValue()) {
                    ss.assign(ss.concat(standard.substr(str, pos1, i.subtract(pos1))));
                } else {
                    // When pos is 1 there is no preceding character. b is still false here, so a
                    // match at the very start is replaced unless the following character blocks
                    // it.
                    if (pos.gt(1).booleanValue()) {
                        b.assign(standard.translate(standard.substr(s, pos.subtract(new Number(1)), new Number(1)), chrs, chr0).eq(char0));
                    }
                    if (b.booleanValue()) {
                        ss.assign(ss.concat(standard.substr(str, pos1, i.subtract(pos1))));
                    } else {
                        ss.assign(ss.concat(standard.substr(str, pos1, pos.subtract(pos1))).concat(str2));
                    }
                }
                pos1.assign(i);
            } while (!pos1.gt(len).booleanValue());
            return ss;
        } catch (CoreRuntimeException _e) {
            // On runtime error -6502 the caller gets the unchanged input, never a partly built
            // result.
            if (_e.equalsTo(-6502)) {
                return str;
            }
            throw _e;
        }
    }
    
    /**
     * Clears both tables, then fills them in step with qualifiers and their types. Indexes 0, -1,
     * -2 and -3 hold the STATE_ID, COLLECTION_ID, CLASS_ID and ID entries. Ordinary fields start
     * at 1. An unknown class leaves both tables empty.
     */
    @Override
    public void get_fields(constant.varchar2_table p_quals, constant.refstring_table p_types, Varchar2 p_class, Boolean _p_mode, Number _p_self) {
        
        Boolean p_mode = _p_mode != null ? _p_mode : new Boolean(true);
        Number p_self = _p_self != null ? _p_self : new Number(0);
        
        Number i = new Number();
        Number j = new Number();
        Number p = new Number();
        Number n = new Number();
        Boolean b = new Boolean();
        Varchar2 cls = new Varchar2();
        Varchar2 str = new Varchar2();
        Varchar2 cid = new Varchar2();
        ru.fentetec.platform.core.packages.lib.CLASS_INFO_T cl = new ru.fentetec.platform.core.packages.lib.CLASS_INFO_T();
        ru.fentetec.platform.core.packages.lib.ATTR_INFO_T atr = new ru.fentetec.platform.core.packages.lib.ATTR_INFO_T();
        ru.fentetec.platform.core.packages.lib.TABLE_INFO_T tbl = new ru.fentetec.platform.core.packages.lib.TABLE_INFO_T();
        ru.fentetec.platform.core.packages.lib.COLUMN_INFO_T col = new ru.fentetec.platform.core.packages.lib.COLUMN_INFO_T();
        p_quals.delete();
        p_types.delete();
        if (Boolean.not(class_exist(p_class, cl)).booleanValue()) {
            return;
        }
        // ID is typed generic_number only for a non-kernel class whose key is the id and which has
        // no key attribute. Otherwise it is typed refstring.
        if (!cl.KERNEL.booleanValue() && pk_is_id(cl.CLASS_ID).booleanValue()
                && !Boolean.not(cl.KEY_ATTR.isNull()).booleanValue()) {
            cid.assign(constant.generic_number);
        } else {
            cid.assign(constant.refstring);
        }
        if (cl.CLASS_ID.eq(constant.object).booleanValue()) {
            ((Varchar2) p_quals.get(new Number(0), true)).assign("STATE_ID.%state");
            ((Varchar2) p_types.get(new Number(0), true)).assign(constant.refstring);
            ((Varchar2) p_quals.get(Number.minus(1), true)).assign("COLLECTION_ID.%collection");
            ((Varchar2) p_types.get(Number.minus(1), true)).assign(constant.collection);
            ((Varchar2) p_quals.get(Number.minus(2), true)).assign("CLASS_ID.%class");
            ((Varchar2) p_types.get(Number.minus(2), true)).assign(constant.refstring);
            ((Varchar2) p_quals.get(Number.minus(3), true)).assign("ID.%id");
            ((Varchar2) p_types.get(Number.minus(3), true)).assign(cid);
        } else {
            // The column walk runs when p_mode is false or bit 8 of p_self is set. The outer loop
            // never ends except by return, so the structure and fallback code below is reached
            // only when p_mode is true and bit 8 is clear.
            if (!p_mode.booleanValue() || !standard.bitand(p_self, new Number(8)).eq(0).booleanValue()) {
                cls.assign(cl.CLASS_ID);
                n.assign(0);
                i.assign(0);
                while (true) {
                    // b is true when the class has its own table at distance 0. Only then are the
                    // system columns treated specially and the ID and CLASS_ID entries added at
                    // the end.
                    b.assign(table_exist(cls, tbl).booleanValue() && tbl.DISTANCE.eq(0).booleanValue());
                    if (Boolean.not(class_cols.exists(cls)).booleanValue()) {
                        fill_class_cols(cls, tbl, col);
                    }
                    // The cached column list is read as ";n1;n2;...". Parsing starts after the
                    // leading separator, and each number is a key into col_types.
                    p.assign(2);
                    while (true) {
                        j.assign(standard.instr((Varchar2) class_cols.get(cls), new Varchar2(";"), p));
                        if (j.eq(0).booleanValue()) {
                            // With p_mode false only the requested class is scanned, never its
                            // parents.
                            if (Boolean.not(p_mode).booleanValue()) {
                                if (b.booleanValue()) {
                                    // CLASS_ID and ID go just below the lowest index already used,
                                    // so they never overwrite STATE_ID or COLLECTION_ID placed at
                                    // 0 and -1.
                                    j.assign(standard.nvl((Number) p_quals.first(), new Number(1)).subtract(new Number(1)));
                                    ((Varchar2) p_quals.get(j, true)).assign("CLASS_ID.%class");
                                    ((Varchar2) p_types.get(j, true)).assign(constant.refstring);
                                    j.assign(j.subtract(new Number(1)));
                                    ((Varchar2) p_quals.get(j, true)).assign("ID.%id");
                                    ((Varchar2) p_types.get(j, true)).assign(cid);
                                } else if (p_quals.count().eq(0).booleanValue()) {
                                    ((Varchar2) p_quals.get(new Number(1), true)).assign(" ");
                                    ((Varchar2) p_types.get(new Number(1), true)).assign(constant.boolstring);
                                }
                                return;
                            }
                            // With p_mode true the walk climbs through the parents, and i counts
                            // the depth (0 is the class itself). It stops at object or at a class
                            // with no parent.
                            cls.assign(class_parent(cls));
                            if (!cls.isNull().booleanValue() && !cls.eq(constant.object).booleanValue()) {
                                i.assign(i.add(1));
                                break;
                            }
                            ((Varchar2) p_quals.get(new Number(0), true)).assign("STATE_ID.%state");
                            ((Varchar2) p_types.get(new Number(0), true)).assign(constant.refstring);
                            ((Varchar2) p_quals.get(Number.minus(1), true)).assign("COLLECTION_ID.%collection");
                            ((Varchar2) p_types.get(Number.minus(1), true)).assign(constant.collection);
                            ((Varchar2) p_quals.get(Number.minus(2), true)).assign("CLASS_ID.%class");
                            ((Varchar2) p_types.get(Number.minus(2), true)).assign(constant.refstring);
                            ((Varchar2) p_quals.get(Number.minus(3), true)).assign("ID.%id");
                            ((Varchar2) p_types.get(Number.minus(3), true)).assign(cid);
                            return;
                        }
                        p.assign(standard.substr((Varchar2) class_cols.get(cls), p, j.subtract(p)).toNumber());
                        col.assign(col_types.get(p));
                        p.assign(j.add(1));
                        // skip columns excluded by the p_self flags
                        if (!standard.bitand(p_self, new Number(2)).eq(0).booleanValue()
                                && (!Boolean.not(col.FLAGS.like("P%")).booleanValue()
                                || !col.MAPPED_ID.isNull().booleanValue() && !col.MAPPED_ID.eq(constant.object).booleanValue())
                                || !standard.bitand(p_self, new Number(4)).eq(0).booleanValue()
                                && !Boolean.not(col.FLAGS.like("A%")).booleanValue()) {
                            continue;
                        }
                        if (b.booleanValue()) {
                            j.assign(0);
                            // A system column whose qualifier equals its column name is not listed
                            // as an ordinary field.
                            if (col.QUAL.in(new Varchar2[]{new Varchar2("ID"), new Varchar2("CLASS_ID"), new Varchar2("COLLECTION_ID"), new Varchar2("STATE_ID")}).booleanValue() && col.QUAL.eq(col.COL_NAME).booleanValue()) {
                                if (Boolean.not(p_mode).booleanValue()) {
                                    if (col.QUAL.eq("COLLECTION_ID").booleanValue()) {
                                        if (p_quals.exists(new Number(0)).booleanValue() && ((Varchar2) p_quals.get(new Number(0))).eq("STATE_ID.%state").booleanValue()) {
                                            ((Varchar2) p_quals.get(Number.minus(1), true)).assign("COLLECTION_ID.%collection");
                                            ((Varchar2) p_types.get(Number.minus(1), true)).assign(constant.collection);
                                        } else {
                                            ((Varchar2) p_quals.get(new Number(0), true)).assign("COLLECTION_ID.%collection");
                                            ((Varchar2) p_types.get(new Number(0), true)).assign(constant.collection);
                                        }
                                    } else if (col.QUAL.eq("STATE_ID").booleanValue()) {
                                        // STATE_ID always ends at index 0. A COLLECTION_ID already
                                        // stored there moves to -1, whatever the order in which
                                        // the two columns arrive.
                                        if (p_quals.exists(new Number(0)).booleanValue() && ((Varchar2) p_quals.get(new Number(0))).eq("COLLECTION_ID.%collection").booleanValue()) {
                                            ((Varchar2) p_quals.get(Number.minus(1), true)).assign((Varchar2) p_quals.get(new Number(0)));
                                            ((Varchar2) p_types.get(Number.minus(1), true)).assign((Varchar2) p_types.get(new Number(0)));
                                        }
                                        ((Varchar2) p_quals.get(new Number(0), true)).assign("STATE_ID.%state");
                                        ((Varchar2) p_types.get(new Number(0), true)).assign(constant.refstring);
                                    }
                                }
                            } else if (Boolean.not(p_mode).booleanValue()) {
                                j.assign(1);
                            } else if (standard.bitand(p_self, new Number(1)).eq(0).booleanValue() && col.MAPPED_ID.isNull().booleanValue()
                                    || standard.bitand(p_self, new Number(1)).gt(0).booleanValue() && i.eq(0).booleanValue()) {
                                j.assign(1);
                            }
                        } else {
                            j.assign(1);
                        }
                        if (j.gt(0).booleanValue()) {
                            n.assign(n.add(1));
                            ((Varchar2) p_quals.get(n, true)).assign(col.COL_NAME.concat(".").concat(col.QUAL));
                            // Boolean columns are typed boolstring instead of their own class.
                            if (col.BASE_ID.eq(constant.generic_boolean).booleanValue()) {
                                ((Varchar2) p_types.get(n, true)).assign(constant.boolstring);
                                continue;
                            }
                            ((Varchar2) p_types.get(n, true)).assign(col.SELF_CLASS_ID);
                        }
                    }
                }
            }
            // Structure classes list their attributes, own and inherited, as "C_<attr>.<attr>",
            // followed by the four system entries.
            if (cl.BASE_ID.eq(constant.structure).booleanValue()) {
                n.assign(0);
                i.assign(2);
                // The parent chain plus the class itself is split on "."; reading starts at
                // position 2, skipping the first character.
                str.assign(get_parents(cl.CLASS_ID, Boolean.FALSE).concat(cl.CLASS_ID).concat("."));
                while (true) {
                    p.assign(standard.instr(str, new Varchar2("."), i));
                    if (p.eq(0).booleanValue()) {
                        ((Varchar2) p_quals.get(new Number(0), true)).assign("STATE_ID.%state");
                        ((Varchar2) p_types.get(new Number(0), true)).assign(constant.refstring);
                        ((Varchar2) p_quals.get(Number.minus(1), true)).assign("COLLECTION_ID.%collection");
                        ((Varchar2) p_types.get(Number.minus(1), true)).assign(constant.collection);
                        ((Varchar2) p_quals.get(Number.minus(2), true)).assign("CLASS_ID.%class");
                        ((Varchar2) p_types.get(Number.minus(2), true)).assign(constant.refstring);
                        ((Varchar2) p_quals.get(Number.minus(3), true)).assign("ID.%id");
                        ((Varchar2) p_types.get(Number.minus(3), true)).assign(cid);
                        return;
                    }
                    cls.assign(standard.substr(str, i, p.subtract(i)));
                    i.assign(p.add(1));
                    if (Boolean.not(staticDataCache.getClassesAttributes().exists(cls)).booleanValue()) {
                        fill_class_attrs(cls, atr);
                    }
                    p.assign(1);
                    while (true) {
                        // Each cached entry carries its attribute index between ":" and ";". The
                        // scan stops at the first entry lacking either separator.
                        j.assign(standard.instr((Varchar2) staticDataCache.getClassesAttributes().get(cls), new Varchar2(":"), p));
                        if (j.eq(0).booleanValue()) {
                            break;
                        }
                        p.assign(j.add(1));
                        j.assign(standard.instr((Varchar2) staticDataCache.getClassesAttributes().get(cls), new Varchar2(";"), p));
                        if (j.eq(0).booleanValue()) {
                            break;
                        }
                        p.assign(standard.substr((Varchar2) staticDataCache.getClassesAttributes().get(cls), p, j.subtract(p)).toNumber());
                        atr.assign((ru.fentetec.platform.core.packages.lib.ATTR_INFO_T) staticDataCache.getClassAttributeInfo(cls).get(p.getLongValue()));
                        p.assign(j);
                        // Bit 1 drops inherited attributes, bit 2 drops primary attributes, and
                        // bit 4 drops method attributes. A null FLAGS is compared as "0".
                        if (!standard.bitand(p_self, new Number(1)).eq(0).booleanValue() && !cls.eq(cl.CLASS_ID).booleanValue()
                                || !standard.bitand(p_self, new Number(2)).eq(0).booleanValue()
                                && !standard.nvl(atr.FLAGS, new Varchar2("0")).ne(constant.primary_attr).booleanValue()
                                || !standard.bitand(p_self, new Number(4)).eq(0).booleanValue()
                                && !standard.nvl(atr.FLAGS, new Varchar2("0")).ne(constant.method_attribute).booleanValue()) {
                            continue;
                        }
                        n.assign(n.add(1));
                        ((Varchar2) p_quals.get(n, true)).assign(new Varchar2("C_").concat(atr.ATTR_ID).concat(".").concat(atr.ATTR_ID));
                        ((Varchar2) p_types.get(n, true)).assign(atr.SELF_CLASS_ID);
                    }
                }
            }
            ((Varchar2) p_quals.get(new Number(1), true)).assign(" ");
            ((Varchar2) p_types.get(new Number(1), true)).assign(cl.CLASS_ID);
        }
    }

    /**
     * Replaces in every element, walking the sparse indexes from first() through next(). An empty
     * table is left unchanged.
     */
    @Override
    public void replace_buf(constant.DefstringTable p_buf, Varchar2 p_search, Varchar2 _p_replace) {
        Varchar2 p_replace = _p_replace != null ? _p_replace : Null.toVarchar2();
        Number i = new Number((Number) p_buf.first());
        while (Boolean.not(i.isNull()).booleanValue()) {
            ((Varchar2) p_buf.get(i, true)).assign(standard.replace((Varchar2) p_buf.get(i), p_search, p_replace));
            i.assign((Number) p_buf.next(i));
        }
    }

    public void replace_buf(constant.StringTable p_buf, Varchar2 p_search, Varchar2 _p_replace) {
        Varchar2 p_replace = _p_replace != null ? _p_replace : Null.toVarchar2();
        Number i = new Number((Number) p_buf.first());
        while (Boolean.not(i.isNull()).booleanValue()) {
            ((Varchar2) p_buf.get(i, true)).assign(standard.replace((Varchar2) p_buf.get(i), p_search, p_replace));
            i.assign((Number) p_buf.next(i));
        }
    }
}
