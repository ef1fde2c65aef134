/*
 * Reads and edits a property string of delimiter-separated entries such as "|ALIGN 5|WIDTH 10|",
 * where each entry is a name, optionally followed by a space and a value. The enum constants
 * supply names. extractProperty reads one value, putProperty rewrites the caller's Varchar2 in
 * place to set, add or drop an entry, removeProperty is putProperty with "|" as the value, and
 * normalizeProperties rebuilds the string without duplicates. Names that themselves begin with "|"
 * take a separate path in both extract and put.
 */
package ru.fentetec.platform.core.packages.util;

import org.apache.commons.lang.StringUtils;

import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public enum Properties {
    ALIGN("ALIGN"),
    ARCHPACK("ARCHPACK"),
    BASECLASS("BaseClass"),
    BEF("BEF"),
    COMMIT("COMMIT"),
    COMPILER("COMPILER"),
    DATA_PRECISION("DATA_PRECISION"),
    DEFHOTKEY("DEFHOTKEY"),
    EMPTY_ID("EMPTY_ID"),
    EXTFORMAT("ExtFormat"),
    /**
     * This name and OVERRIDESYSTEMCOLUMNS start with the delimiter, so extractProperty matches
     * them case-sensitively and reads them as bare flags, returning "1" when no value follows.
     */
    GENERATE_ANSI_JOINS("|GENERATE_ANSI_JOINS"),
    IPIPE("IPIPE"),
    NAME("NAME"),
    NAVYFORM("NAVYFORM"),
    /**
     * A null name becomes a null Varchar2, so extractProperty returns the whole trimmed string and
     * putProperty replaces the whole string with the value.
     */
    NULL(null),
    OPIPE("OPIPE"),
    ORDER_BY("ORDER_BY"),
    OVERRIDESYSTEMCOLUMNS("|OverrideSystemColumns"),
    PLPIGNOREREADONLY("PLPIGNOREREADONLY"),
    POSITION("POSITION"),
    QUAL("QUAL"),
    ROWID("ROWID"),
    RTLBASE("RTLBASE"),
    SIZEABLE("SIZEABLE"),
    STANDALONE_EXTENSION("STANDALONE_EXTENSION"),
    SYNONYM("SYNONYM"),
    TARGET_CLASS_ID("TARGET_CLASS_ID"),
    UNVISIBLE("UNVISIBLE"),
    USERCONTEXT("USERCONTEXT"),
    WIDTH("WIDTH");

    private String name;

    private static final Varchar2 dlm = new Varchar2("|");
    private static final Number asc_dlm;
    private static final Number asc_spc;
    static { asc_dlm = standard.ascii(dlm);
             asc_spc = standard.ascii(new Varchar2(" ")); }

    private Properties(String ch) {
        this.name = ch;
    }

    public Varchar2 toVarchar2() {
        return StringUtils.isEmpty(name) ? Null.toVarchar2() : new Varchar2(name);
    }

    public static Varchar2 extractProperty(Varchar2 properties, Properties property) {
        return extractProperty(properties, property.toVarchar2());
    }

    /**
     * Null or absent properties give null, and a blank name gives the whole trimmed string;
     * otherwise one of the two branches below finds the value, with null when the name is absent.
     */
    public static Varchar2 extractProperty(Varchar2 properties, Varchar2 property) {
        if (properties == null || properties.isNull_booleanValue()) {
            return Null.toVarchar2();
        }

        Varchar2 p_property = (property != null) ? property : new Varchar2(Null.toVarchar2());
        Varchar2 v_property = new Varchar2();
        Number pos = new Number();
        Number p1 = new Number();
        Number p2 = new Number();

        v_property.assign(standard.trim(standard.nvl(p_property, Null.toVarchar2())));

        if (v_property.isNull_booleanValue()) {
            return standard.trim(properties);

        } else if (standard.ascii(v_property).eq(asc_dlm).booleanValue()) {
                    // For a name starting with "|", each case-sensitive hit is checked: p1 moves
                    // just past the name and pos finds the next delimiter. A hit followed by
                    // anything but a delimiter or a space is a longer name, so the search resumes
                    // from pos until no delimiter remains.
                    pos.assign(1);
                    for (; ; ) {
                       p1.assign(standard.instr(properties, v_property, pos));
                       if (!p1.gt(0).booleanValue()) {
                          break;
                       }
                       p1.assign(p1.add(standard.length(v_property)));
                       pos.assign(standard.instr(properties, dlm, p1));
                       // A name directly followed by a delimiter is a bare flag and reads as "1".
                       if (p1.eq(pos).booleanValue()) {
                          return new Varchar2("1");
                       }
                       p2.assign(standard.instr(properties, new Varchar2(" "), p1));
                       // The value runs to the next delimiter or to the end, and an empty value
                       // also gives "1". For "|X 1|" and "|X": p1 = 3, pos = 5, substr(4, 1) =
                       // "1".
                       if (p2.eq(p1).booleanValue()) {
                          if (pos.gt(0).booleanValue()) {
                             return standard.nvl(standard.substr(properties, p2.add(1), pos.subtract(p2).subtract(new Number(1))), new Varchar2("1"));
                          } else {
                             return standard.nvl(standard.substr(properties, p2.add(1)), new Varchar2("1"));
                          }
                       }
                       if (pos.eq(0).booleanValue()) {
                          break;
                       }
                    }
        } else {
             // Other names are matched case-insensitively as "|NAME ", so an entry stored without
             // a value is not found here. For WIDTH in "|ALIGN 5|WIDTH 10|": pos = 9, p1 = 9 + 5 +
             // 2 = 16, the next delimiter is at 18, so substr(16, 2) = "10".
             pos.assign(standard.instr(standard.upper(properties), dlm.concat(standard.upper(v_property)).concat(" ")));
             if (pos.gt(0).booleanValue()) {
                p1.assign(pos.add(standard.length(v_property)).add(2));
                p2.assign(standard.instr(properties, dlm, p1));
                if (p2.gt(0).booleanValue()) {
                   return standard.substr(properties, p1, p2.subtract(p1));
                } else {
                   return standard.substr(properties, p1);
                }
             }
        }

        return Null.toVarchar2();
    }

    public static void putProperty(Varchar2 properties, Properties property, Varchar2 value) {
        putProperty(properties, property.toVarchar2(), value);
    }

    /**
     * Works through assign, so the caller reads the result from the Varchar2 it passed. A value of
     * "|" means remove; any other value, null included, means set.
     */
    public static void putProperty(Varchar2 properties, Varchar2 property, Varchar2 value) {
        Varchar2 p_property = (property != null) ? property : Null.toVarchar2();
        Varchar2 p_value = (value != null) ? value : Null.toVarchar2();
        Varchar2 v_property = new Varchar2();
        Number pos = new Number();
        Number i = new Number();
        Number j = new Number();
        Boolean put = new Boolean();
        Boolean spc = new Boolean();

        v_property.assign(standard.trim(p_property));

        // Without a name the whole string becomes the value, or null when the value is the removal
        // delimiter.
        if (v_property.isNull_booleanValue()) {
            if (p_value.eq(dlm).booleanValue()) {
                properties.assign(Null.toVarchar2());
            } else {
                properties.assign(p_value);
            }
            return;
        }

        if (p_value.isNull_booleanValue()) {
            put.assign(true);
        } else {
            put.assign(p_value.ne(dlm));
        }

        // A "|" name is written with a value only when one is given; any other name gets "|" in
        // front and is always written with a space after it.
        if (standard.ascii(v_property).eq(asc_dlm).booleanValue()) {
            spc.assign(Boolean.not(p_value.isNull()));
         } else {
            spc.assign(true);
            v_property.assign(dlm.concat(v_property));
         }

        pos.assign(1);

        // Scans case-insensitively, skipping hits that only start a longer name. On a real hit, i
        // is the first position after the name, and j is where the following entry starts: the
        // delimiter after the value, or i itself when a delimiter follows directly.
        for (; ; ) {
           pos.assign(standard.instr(standard.upper(properties), standard.upper(v_property), pos));
           if (!pos.gt(0).booleanValue()) {
              break;
           }
           i.assign(pos.add(standard.length(v_property)));
           j.assign(standard.ascii(standard.substr(properties, i, new Number(1))));
           if (j.isNull_booleanValue()) {
              break;
           }
           if (j.eq(asc_spc).booleanValue()) {
              j.assign(standard.instr(properties, dlm, i.add(1)));
              break;
           }
           if (j.eq(asc_dlm).booleanValue()) {
              j.assign(i);
              break;
           }
           pos.assign(i);
        }

        // Setting WIDTH to 20 in "|ALIGN 5|WIDTH 10|" finds pos = 9, a space at i = 15 and j = 18.
        // i drops to 14, so "|ALIGN 5|WIDTH" + " 20" + "|" gives "|ALIGN 5|WIDTH 20|".
        if (pos.gt(0).booleanValue()) { // PROPERTY FOUND
           i.assign(i.subtract(new Number(1)));

           // remove old property and value
           if (j.gt(0).booleanValue()) { // another property exist after
              if (put.booleanValue()) {  // new property exist
                 if (spc.booleanValue()) {
                    properties.assign(standard.substr(properties, new Number(1), i).concat(" ").concat(p_value).concat(standard.substr(properties, j)));
                 } else {
                    properties.assign(standard.substr(properties, new Number(1), i).concat(standard.substr(properties, j)));
                 }
              } else {                  // not exist, try t remove this property
                 // Removal keeps the text before the entry's own delimiter plus everything from
                 // the next entry on; removing ALIGN above (pos = 1, j = 9) leaves "|WIDTH 10|".
                 if (pos.gt(1).booleanValue()) {
                    properties.assign(standard.substr(properties, new Number(1), pos.subtract(new Number(1))).concat(standard.substr(properties, j)));
                 } else {
                    properties.assign(standard.substr(properties, j));
                 }
              }
           } else { // no property exist after
              if (put.booleanValue()) {  // new property exist
                 if (spc.booleanValue()) {
                    properties.assign(standard.substr(properties, new Number(1), i).concat(" ").concat(p_value).concat(dlm));
                 } else {
                    properties.assign(standard.substr(properties, new Number(1), i).concat(dlm));
                 }
              } else {                  // not exist, try t remove this property
                 // For the last entry, the text up to and including its leading delimiter is kept,
                 // so that delimiter now closes the previous entry.
                 if (pos.gt(1).booleanValue())
                    properties.assign(standard.substr(properties, new Number(1), pos));
                 else {
                    properties.assign(Null.toVarchar2());
                 }
              }
           }
        } else { // ADD PROPERTY AND VALUE
           // A missing name is appended in place of a trailing delimiter, so "|A 1|" with W = 2
           // becomes "|A 1|W 2|"; removing an absent name changes nothing.
           if (put.booleanValue()) {         // not a removal
              pos.assign(standard.length(properties));
              if (spc.booleanValue()) {         // with value
                 if (pos.gt(0).booleanValue() && standard.substr(properties, pos, new Number(1)).eq(dlm).booleanValue()) {
                    properties.assign(standard.substr(properties, new Number(1), pos.subtract(new Number(1))).concat(v_property).concat(" ").concat(p_value).concat(dlm));
                 } else {
                    properties.assign(properties.concat(v_property).concat(" ").concat(p_value).concat(dlm));
                 }
              } else {                          // without value
                 if (pos.gt(0).booleanValue() && standard.substr(properties, pos, new Number(1)).eq(dlm).booleanValue()) {
                    properties.assign(standard.substr(properties, new Number(1), pos.subtract(new Number(1))).concat(v_property).concat(dlm));
                 } else {
                    properties.assign(properties.concat(v_property).concat(dlm));
                 }
              }
           }
        }
    }

    public static void removeProperty(Varchar2 properties, Properties property) {
        putProperty(properties, property, dlm);
    }

    /**
     * Splits on "|", skipping empty segments. Each entry is keyed by the text before its first
     * space, or by the whole entry when it has no space or starts with one, and only the first
     * entry per key is kept: "|B 2|A 1|B 3|" keeps "B 2" and "A 1".
     */
    public static Varchar2 normalizeProperties(Varchar2 properties, Varchar2 skip) {
        Varchar2 p_skip = (skip != null) ? skip : Null.toVarchar2();
        Varchar2 str = new Varchar2();
        Varchar2 s = new Varchar2();
        Number i = new Number();
        Number j = new Number();
        Number k = new Number();
        Number l = new Number();
        constant.varchar2_table_s t = new constant.varchar2_table_s();

        if (properties.isNull_booleanValue())
            return Null.toVarchar2();

        i.assign(1);
        l.assign(standard.length(properties));
        do {
           j.assign(standard.instr(properties, dlm, i));
           if (j.eq(0).booleanValue()) {
              j.assign(l.add(1));
           }
           if (j.gt(i).booleanValue()) {
              str.assign(standard.substr(properties, i, j.subtract(i)));
              k.assign(standard.instr(str, new Varchar2(" ")));
              if (k.gt(1).booleanValue()) {
                 s.assign(standard.substr(str, new Number(1), k.subtract(new Number(1))));
              } else {
                 s.assign(str);
              }
              if (Boolean.not(t.exists(s)).booleanValue()) {
                 t.get(s, true).assign(str);
              }
           }
           i.assign(j.add(1));
        } while (!i.gt(l).booleanValue());

        // When skip is "1", an RTLBASE entry is dropped too; a null skip counts as "0".
        if (standard.nvl(p_skip, new Varchar2("0")).eq("1").booleanValue() && t.exists(new Varchar2("RTLBASE")).booleanValue()) {
           t.delete(new Varchar2("RTLBASE"));
        }

        // The result starts with "|" and closes each entry with "|", following the table's
        // first/next order; with no entries it is just "|".
        str.assign(dlm);
        if (t.count().gt(0).booleanValue()) {
           s.assign(t.first());
           while (Boolean.not(s.isNull()).booleanValue()) {
              str.assign(str.concat(t.get(s)).concat(dlm));
              s.assign(t.next(s));
           }
        }

        return str;
    }

    public String getName() {
        return name;
    }
}
