package ru.fentetec.platform.compiler.core;
import ru.fentetec.platform.compiler.util.IStaticDataCache;
import ru.fentetec.platform.compiler.util.IndexByTable2;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.packages.constant2;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public final class lib extends ru.fentetec.platform.core.packages.lib {
    private static final SqlCursor.Provider cursorProvider = ServiceUtils.lookup(SqlCursor.Provider.class);

    public static class ATTR_INFO_TBL_T extends IndexByTable2<ATTR_INFO_T> {
        @Override
        protected ATTR_INFO_T createNewValue() {
            return new ATTR_INFO_T();
        }
    }

    private static final Varchar2 VARCHAR2_NULL = Null.toVarchar2();
    private static final Number NUMBER_NULL = Null.toNumber();
    private IStaticDataCache staticDataCache;

    private final Boolean type_with_rowid_exists = new Boolean(false);

    public Boolean has_instances(Varchar2 p_id, Boolean _p_class) {
        Boolean p_class = (_p_class != null) ?
                _p_class : new Boolean(true);
        CLASS_INFO_T v_info = new CLASS_INFO_T();

        // By default class_exist is used; with p_class false the classes table is queried
        // directly. Either way a missing row or null flag gives FALSE.
        if(p_class.booleanValue()) {
            if(class_exist(p_id, v_info).booleanValue()) {
                return standard.nvl(v_info.HAS_INSTANCES
                        .eq(constant.yes), Boolean.FALSE);
            }
            return Boolean.FALSE;
        }

        SqlCursor _sql = cursorProvider.get();
        _sql.prepare("select m.has_instances from classes m where m.id = ?");
        _sql.setVarchar2(1, p_id);
        _sql.open(true);
        try {
            if(!_sql.fetch()) {
                return Boolean.FALSE;
            }
            _sql.getVarchar2(1, v_info.HAS_INSTANCES);
        } finally {
            _sql.close();
        }

        return standard.nvl(v_info.HAS_INSTANCES
                .eq(constant.yes), Boolean.FALSE);
    }

    @Override
    public Boolean process_types_with_rowid() {
        return type_with_rowid_exists;
    }

    public Boolean has_childs(Varchar2 p_class) {
        CLASS_INFO_T v_info = new CLASS_INFO_T();

        if(class_exist(p_class, v_info).booleanValue()) {
            // Reads the 13th character of FLAGS; "1" means true.
            return standard.substr(v_info.FLAGS, new Number(13),
                    new Number(1)).eq("1");
        }
        return Boolean.FALSE;
    }

    public Boolean has_state_id(Varchar2 p_class, Boolean p_self) {
        CLASS_INFO_T v_info = new CLASS_INFO_T();

        if(class_exist(p_class, v_info).booleanValue()) {
            return check_class_flags(standard.substr(v_info.FLAGS,
                    new Number(3), new Number(1)), p_self);
        }
        return Boolean.FALSE;
    }

    @Override
    public Varchar2 has_partitions(Varchar2 p_class) {
        TABLE_INFO_T v_info = new TABLE_INFO_T();

        if(table_exist(p_class, v_info).booleanValue()) {
            // "1" for PARTITION, "2" for PARTVIEW, "0" otherwise, including when no table info is
            // found.
            if(v_info.PARAM_GROUP.eq("PARTITION")
                    .booleanValue()) {
                return new Varchar2("1");
            }
            if(v_info.PARAM_GROUP.eq("PARTVIEW")
                    .booleanValue()) {
                return new Varchar2("2");
            }
        }

        return new Varchar2("0");
    }

    private void fill_class_attrs(Varchar2 cls,
                                  ATTR_INFO_T p_attr) {
        // Already loaded: hand back the entry with the highest index, as a fresh fill leaves in
        // p_attr.
        if(staticDataCache.getClassesAttributes().exists(cls).booleanValue()) {
            if(staticDataCache
                    .getClassAttributeInfo(cls).size() > 0) {
                p_attr.assign((ATTR_INFO_T) (staticDataCache.getClassAttributeInfo(cls).lastEntry().getValue()));
            }
            return;
        }

        staticDataCache.fill(() -> fillClassAttributes(cls, p_attr));
    }

    // The cached class entry is a list of "position:index;" items; "*index;" marks the default attribute.
    private void fillClassAttributes(Varchar2 cls, ATTR_INFO_T p_attr) {
        // Rechecked inside the fill callback so a repeated call does not append duplicate entries
        // to the class string.
        if(staticDataCache.getClassesAttributes().exists(cls).booleanValue()) {
            return;
        }
        // Writing ";" first marks the class as loaded even when it has no attributes, and gives
        // every entry the leading separator the ";*" search relies on.
        staticDataCache.getClassesAttributes().get(cls, true).assign(";");
        Number n = new Number();
        // Indices continue from the last one used for this class, so existing keys in the
        // attribute map are not overwritten.
        n.assign(staticDataCache.getLastClassAttributeIndex(cls).longValue());

        SqlCursor _sql = cursorProvider.get();
        _sql.prepare("select attr_id, self_class_id, name, required, position from class_attributes where class_id = ? order by position, attr_id");
        _sql.setVarchar2(1, cls);
        _sql.open(true);
        try {
            while(_sql.fetch()) {
                ATTR_INFO_T attr;
                attr = new ATTR_INFO_T();
                attr.DISTANCE.assign(0);
                attr.CLASS_ID.assign(cls);
                _sql.getVarchar2(1, attr.ATTR_ID);
                _sql.getVarchar2(2, attr.SELF_CLASS_ID);
                _sql.getVarchar2(3, attr.NAME);
                _sql.getVarchar2(4, attr.FLAGS);
                _sql.getNumber(5, attr.POSITION);
                attr.METHOD_ID.assign(VARCHAR2_NULL);
                if(attr.FLAGS.eq(constant.method_attribute)
                        .booleanValue()) {
                    try {
                        SqlCursor _sql_;
                        _sql_ = cursorProvider.get();
                        _sql_.prepare("select id from methods where class_id = ? and short_name = ? and flags = ?");
                        _sql_.setVarchar2(1, cls);
                        _sql_.setVarchar2(2, attr.ATTR_ID);
                        _sql_.setVarchar2(3, constant.method_attribute);
                        _sql_.open(true);
                        try {
                            _sql_.fetchExactlyOne();
                            _sql_.getVarchar2(1, attr.METHOD_ID);
                        } finally {
                            _sql_.close();
                        }
                    } catch(CoreRuntimeException _e) {
                        // Only error 100 is tolerated, leaving METHOD_ID null; any other failure
                        // propagates.
                        if(!_e.equalsTo(100)) {
                            throw _e;
                        }
                    }
                }
                n.assign(n.add(1));

                Number idx = new Number(n);
                staticDataCache.getClassAttributeInfo(cls).put(idx.getLongValue(), attr);
                staticDataCache.getAttributesIndexes().get(cls.concat(".").concat(attr.ATTR_ID), true).assign(idx);
                staticDataCache.getAttributesDistances().get(cls.concat(".").concat(attr.ATTR_ID), true).assign(0);
                staticDataCache.getClassesAttributes().get(cls)
                        .assign(staticDataCache.getClassesAttributes().get(cls)
                                .concat(attr.POSITION.toVarchar2())
                                .concat(":")
                                .concat(idx.toVarchar2())
                                .concat(";"));
                // p_attr ends up holding the last attribute fetched, and stays untouched when the
                // class has none.
                p_attr.assign(attr);
            }
        } finally {
            _sql.close();
        }
    }

    public void get_class_attrs(ATTR_INFO_TBL_T p_attrs, Varchar2 p_class, Boolean p_self) {
        CLASS_INFO_T v_type = new CLASS_INFO_T();
        ATTR_INFO_T v_attr = new ATTR_INFO_T();
        Varchar2 v_cls = new Varchar2();
        Number n = new Number();
        Number i = new Number();
        Number j = new Number();
        Number d = new Number();

        // New entries are appended after whatever p_attrs already holds.
        n.assign(standard.nvl(p_attrs.last(), new Number(0)));
        if(Boolean.not(class_exist(p_class, v_type)).booleanValue()) {
            return;
        }
        v_cls.assign(v_type.CLASS_ID);
        if(v_type.BASE_ID.ne(constant.structure).booleanValue()) {
            if(find_attr(Null.toVarchar2(), v_cls, v_attr, v_type).booleanValue()) {
                p_attrs.get(n.add(1), true).assign(v_attr);
            }
            return;
        }

        d.assign(0);
        while(true) {
            if(Boolean.not(staticDataCache.getClassesAttributes()
                    .exists(v_cls)).booleanValue()) {
                fill_class_attrs(v_cls, v_attr);
            }
            // Walks the "position:index;" list. i alternates between a string offset and the
            // parsed index, and is set back to the ";" offset before the next search. "*n;"
            // markers hold no ":", so the scan ends there, e.g. ";3:1;5:2;*2;" yields indices 1
            // then 2.
            i.assign(1);
            while(true) {
                j.assign(standard.instr(staticDataCache.getClassesAttributes().get(v_cls),
                        new Varchar2(":"), i));
                if(j.eq(0).booleanValue()) {
                    break;
                }
                i.assign(j.add(1));
                j.assign(standard.instr(staticDataCache.getClassesAttributes().get(v_cls),
                        new Varchar2(";"), i));
                if(j.eq(0).booleanValue()) {
                    break;
                }
                i.assign(standard.substr(staticDataCache.getClassesAttributes().get(v_cls),
                        i, j.subtract(i)).toNumber());
                v_attr.assign((ATTR_INFO_T) staticDataCache.getClassAttributeInfo(v_cls).get(i.getLongValue()));
                i.assign(j);
                n.assign(n.add(1));
                // d counts inheritance levels: 0 for p_class, 1 for its parent, and so on.
                v_attr.DISTANCE.assign(d);
                p_attrs.get(n, true).assign(v_attr);
            }

            if(p_self.booleanValue()) {
                return;
            }
            // class_exist reloads v_type with the parent, so the next round reads the parent's
            // PARENT_ID. The walk stops at a null parent, at constant.object, or at an unknown
            // class.
            v_cls.assign(v_type.PARENT_ID);
            if(v_cls.isNull().booleanValue() ||
                    v_cls.eq(constant.object).booleanValue() ||
                    Boolean.not(class_exist(v_cls, v_type)).booleanValue()) {
                break;
            }
            d.assign(d.add(1));
        }
    }

    /**
     * Ranks candidates for the default attribute; lower wins. Scalars keep their position, then
     * memo, reference, collection, date and structure bands add a million each, e.g. a reference
     * at position 3 weighs 2000003. Any other base gets 10000000, equal to find_def_attr's
     * starting weight, so its strict comparison never picks it.
     */
    private Number get_weight(Varchar2 p_base, Number p_pos) {
        if(p_base.in(new Varchar2[]{
                constant.generic_string,
                constant.generic_number,
                constant2.generic_nstring}).booleanValue()) {
            return p_pos;
        }
        if(p_base.eq(constant.memo).booleanValue() ||
                p_base.eq(constant2.nmemo).booleanValue()) {
            return p_pos.add(1000000);
        }
        if(p_base.eq(constant.reference).booleanValue()) {
            return p_pos.add(2000000);
        }
        if(p_base.eq(constant.collection).booleanValue()) {
            return p_pos.add(3000000);
        }
        if(p_base.eq(constant.generic_date).booleanValue()) {
            return p_pos.add(4000000);
        }
        if(p_base.eq(constant.structure).booleanValue()) {
            return p_pos.add(5000000);
        }
        return new Number(10000000);
    }

    /**
     * Returns the default attribute's index in the class attribute map, or 0 with p_attr nulled.
     * p_dbtype is overwritten along the way.
     */
    public Number find_def_attr(Varchar2 p_class_id, ATTR_INFO_T p_attr,
                                CLASS_INFO_T p_dbtype, Boolean p_parents) {
        Varchar2 str = new Varchar2();
        Varchar2 cls = new Varchar2();
        Number d = new Number();
        Number i = new Number();
        Number j = new Number();
        Number n = new Number();
        Number w = new Number();
        Number p = new Number();

        if(Boolean.not(class_exist(p_class_id, p_dbtype)).booleanValue()) {
            p_attr.assign((ATTR_INFO_T) null);
            return new Number(0);
        }

        if(p_dbtype.BASE_ID.ne(constant.structure).booleanValue()) {
            // Non-structure classes have no attributes. A pseudo attribute for the value itself
            // (ATTR_ID " ", position 1, distance 0) is returned only when p_parents passes
            // isNull_booleanValue.
            if(p_parents.isNull_booleanValue()) {
                p_attr.CLASS_ID.assign(p_dbtype.CLASS_ID);
                p_attr.ATTR_ID.assign(" ");
                p_attr.METHOD_ID.assign(VARCHAR2_NULL);
                p_attr.SELF_CLASS_ID.assign(p_dbtype.CLASS_ID);
                p_attr.NAME.assign(p_dbtype.NAME);
                p_attr.POSITION.assign(1);
                p_attr.DISTANCE.assign(0);
                p_attr.FLAGS.assign("0");
                return new Number(1);
            } else {
                p_attr.assign((ATTR_INFO_T) null);
                return new Number(0);
            }
        }

        cls.assign(p_dbtype.CLASS_ID);
        if(Boolean.not(staticDataCache.getClassesAttributes().exists(cls)).booleanValue()) {
            fill_class_attrs(cls, p_attr);
        }

        // Fast path for a default chosen earlier. p+2 skips ";*", and the digits up to the next
        // ";" are the index, e.g. ";3:1;5:2;*2;" gives 2.
        p.assign(standard.instr(staticDataCache.getClassesAttributes().get(cls), new Varchar2(";*")));
        if(p.gt(0).booleanValue()) {
            p.assign(p.add(2));
            p.assign(standard.substr(staticDataCache.getClassesAttributes().get(cls), p,
                    standard.instr(staticDataCache.getClassesAttributes().get(cls),
                            new Varchar2(";"), p).subtract(p)).toNumber());
            if(staticDataCache.getClassAttributeInfo(cls).containsKey(p.getLongValue())) {
                p_attr.assign((ATTR_INFO_T) staticDataCache.getClassAttributeInfo(cls).get(p.getLongValue()));
                str.assign(cls.concat(".").concat(p_attr.ATTR_ID));
                if(class_exist(p_attr.SELF_CLASS_ID, p_dbtype).booleanValue()) {
                    if(staticDataCache.getAttributesDistances().exists(str).booleanValue() &&
                            Boolean.not(staticDataCache
                                    .getAttributesDistances().get(str).isNull()).booleanValue()) {
                        p_attr.DISTANCE.assign(staticDataCache.getAttributesDistances().get(str));
                    }
                    return p;
                }
                // The cached default's self class no longer resolves, so its distance is cached as
                // null and 0 is returned; the "*" marker is left in place.
                staticDataCache.getAttributesDistances().get(str, true).assign(NUMBER_NULL);
            } else {
                p_dbtype.assign((CLASS_INFO_T) null);
            }
            p_attr.assign((ATTR_INFO_T) null);
            return new Number(0);
        }

        n.assign(0);
        d.assign(0);
        w.assign(10000000);
        // The parent's best candidate is scored first, one level further away. Own attributes
        // replace it only with a strictly lower weight, so on a tie the parent's candidate wins,
        // and among own attributes the earlier one wins.
        if(standard.nvl(p_parents, Boolean.TRUE).booleanValue() &&
                p_dbtype.PARENT_ID.ne(constant.object).booleanValue()) {
            str.assign(p_dbtype.PARENT_ID);
            i.assign(find_def_attr(str, p_attr, p_dbtype, p_parents));
            if(i.gt(0).booleanValue()) {
                j.assign(get_weight(p_dbtype.BASE_CLASS_ID, p_attr.POSITION));
                if(j.lt(w).booleanValue()) {
                    w.assign(j);
                    n.assign(i);
                    d.assign(p_attr.DISTANCE.add(1));
                }
            }
        }

        // Start at 2 to skip the leading ";" written when the class was filled.
        p.assign(2);
        while(true) {
            j.assign(standard.instr(staticDataCache.getClassesAttributes().get(cls), new Varchar2(":"), p));
            if(j.eq(0).booleanValue()) {
                break;
            }
            p.assign(j.add(1));
            j.assign(standard.instr(staticDataCache.getClassesAttributes().get(cls), new Varchar2(";"), p));
            if(j.eq(0).booleanValue()) {
                break;
            }
            // The text between ":" and ";" is the map index; the position before ":" is not used,
            // POSITION comes from the attribute itself.
            i.assign(standard.substr(staticDataCache.getClassesAttributes().get(cls),
                    p, j.subtract(p)).toNumber());
            p.assign(j.add(1));
            p_attr.assign((ATTR_INFO_T) staticDataCache.getClassAttributeInfo(cls).get(i.getLongValue()));
            if(class_exist(p_attr.SELF_CLASS_ID, p_dbtype).booleanValue()) {
                j.assign(get_weight(p_dbtype.BASE_CLASS_ID, p_attr.POSITION));
                if(j.lt(w).booleanValue()) {
                    w.assign(j);
                    n.assign(i);
                    d.assign(0);
                }
            } else {
                // An attribute whose self class does not resolve gets a null cached distance and
                // is never chosen.
                staticDataCache.getAttributesDistances()
                        .get(cls.concat(".").concat(p_attr.ATTR_ID), true).assign(NUMBER_NULL);
            }
        }
        if(n.gt(0).booleanValue()) {
            p_attr.assign((ATTR_INFO_T) staticDataCache.getClassAttributeInfo(cls).get(n.getLongValue()));
            p_attr.DISTANCE.assign(d);
            str.assign(cls.concat(".").concat(p_attr.ATTR_ID));
            // The class_exist call here also points p_dbtype back at the chosen attribute's self
            // class, since the loop left it on the last attribute examined. get_def_qual reads
            // p_dbtype.BASE_ID after this returns.
            if(Boolean.not(class_exist(p_attr.SELF_CLASS_ID, p_dbtype)).booleanValue()) {
                n.assign(0);
            }
        }
        if(n.eq(0).booleanValue()) {
            p_attr.assign((ATTR_INFO_T) null);
            return new Number(0);
        }
        staticDataCache.getAttributesDistances().get(str, true).assign(d);
        staticDataCache.getAttributesIndexes().get(str, true).assign(n);
        // Appending "*n;" caches the choice, so the next call takes the ";*" branch above instead
        // of rescanning. The string always starts with ";", so the marker is found even right
        // after that leading separator.
        staticDataCache.getClassesAttributes().get(cls, true)
                .assign(staticDataCache.getClassesAttributes().get(cls)
                        .concat("*").concat(n.toVarchar2()).concat(";"));
        return n;
    }

    public Varchar2 get_def_qual(Varchar2 p_class_id, CLASS_INFO_T p_dbtype, Boolean p_parents) {
        ATTR_INFO_T v_attr = new ATTR_INFO_T();
        Varchar2 v_qual = new Varchar2();
        Number i = new Number();

        if(find_def_attr(p_class_id, v_attr, p_dbtype, p_parents).gt(0).booleanValue()) {
            if(p_dbtype.BASE_ID.eq(constant.structure).booleanValue()) {
                // Follows default attributes through nested structures to a dotted path such as
                // "A.B". If a nested level yields null, the whole result is null.
                v_qual.assign(get_def_qual(v_attr.SELF_CLASS_ID, p_dbtype, p_parents));
                if(Boolean.not(v_qual.isNull()).booleanValue()) {
                    return v_attr.ATTR_ID.concat(".")
                            .concat(v_qual);
                }
            } else {
                return v_attr.ATTR_ID;
            }
        }
        return Null.toVarchar2();
    }
}
