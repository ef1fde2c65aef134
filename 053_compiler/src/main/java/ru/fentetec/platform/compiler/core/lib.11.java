package ru.fentetec.platform.compiler.core;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public final class lib extends ru.fentetec.platform.core.packages.lib {
    private static final Varchar2 ctrl_c = standard.chr(new ru.fentetec.platform.core.runtime.type.Number(3));
    private static final Varchar2 nl = standard.chr(new ru.fentetec.platform.core.runtime.type.Number(10));
    private static final Varchar2 VARCHAR2_NULL = Null.toVarchar2();

    /**
     * Splits p_list on the first character of char_opt (default ","). Items are appended after the
     * current last index unless clear_opt is true or null, in which case the table is emptied
     * first.
     */
    public void set_refs_list(Varchar2 p_list, constant.NumberTable p_tbl, ru.fentetec.platform.core.runtime.type.Boolean clear_opt, Varchar2 char_opt) {
        ru.fentetec.platform.core.runtime.type.Boolean p_clear;
        Varchar2 p_char;
        Number i;
        Number j;
        if (clear_opt != null) p_clear = clear_opt; else p_clear = new ru.fentetec.platform.core.runtime.type.Boolean(true);;
        if (char_opt != null) p_char = char_opt; else p_char = Null.toVarchar2();;
        Varchar2 v_str = new Varchar2();
        Varchar2 v_char = new Varchar2(standard.substr(standard.nvl(p_char, new Varchar2(",")), new Number(1), new Number(1)));
        Number ii = new Number(1), l = new Number(standard.length(p_list)); j = new Number();
        i = new Number();
        Number r = new Number();
        if ((p_clear).booleanValue()) {
            p_tbl.delete();
            j.assign(0);
        }
        else {
            // An empty table has no last index, so numbering then starts at 1.
            j.assign(standard.nvl((Number)p_tbl.last(), new Number(0)));
        };
        while ((ii.le(l)).booleanValue()) {
            i.assign(standard.instr(p_list, v_char, ii));
            if ((i.gt(ii)).booleanValue()) {
                v_str.assign(standard.substr(p_list, ii, i.subtract(ii)));
            }
            else if ((i.eq(0)).booleanValue()) {
                // Setting i to the length makes the next start l+1, which ends the loop. A
                // trailing delimiter therefore adds no empty item: "1,2," yields two items.
                i.assign(l);
                v_str.assign(standard.substr(p_list, ii));
            }
            else {
                // A delimiter right at the start position means an empty item, for example a
                // leading "," or ",,".
                v_str.assign(VARCHAR2_NULL);
            };
            // j is incremented only after the conversion succeeds. Items that are not numbers are
            // dropped without leaving a gap in the indexes.
            try {
                r.assign(standard.rtrim(standard.ltrim(v_str)).toNumber());
                j.assign(j.add(1));
                ((Number)p_tbl.get(j, true)).assign(r);
            }
            catch (CoreRuntimeException e) {
            };
            // Moves the start position past the single-character delimiter.
            ii.assign(i.add(1));
        };
    }

    /**
     * Every item gets a slot here, including empty ones, so ",a" stores null at the first index
     * and "a" at the second.
     */
    public void set_refs_list(Varchar2 p_list, constant.refstring_table p_tbl, ru.fentetec.platform.core.runtime.type.Boolean clear_opt, Varchar2 char_opt) {
        ru.fentetec.platform.core.runtime.type.Boolean p_clear;
        Varchar2 p_char;
        Number i;
        Number j;
        if (clear_opt != null) p_clear = clear_opt; else p_clear = new ru.fentetec.platform.core.runtime.type.Boolean(true);;
        if (char_opt != null) p_char = char_opt; else p_char = Null.toVarchar2();;
        Varchar2 v_str = new Varchar2();
        Varchar2 v_char = new Varchar2(standard.substr(standard.nvl(p_char, new Varchar2(",")), new Number(1), new Number(1)));
        Number ii = new Number(1), l = new Number(standard.length(p_list)); j = new Number();
        i = new Number();
        if ((p_clear).booleanValue()) {
            p_tbl.delete();
            j.assign(0);
        }
        else {
            j.assign(standard.nvl((Number)p_tbl.last(), new Number(0)));
        };
        while ((ii.le(l)).booleanValue()) {
            i.assign(standard.instr(p_list, v_char, ii));
            if ((i.gt(ii)).booleanValue()) {
                v_str.assign(standard.substr(p_list, ii, i.subtract(ii)));
            }
            else if ((i.eq(0)).booleanValue()) {
                i.assign(l);
                v_str.assign(standard.substr(p_list, ii));
            }
            else {
                v_str.assign(VARCHAR2_NULL);
            };
            j.assign(j.add(1));
            ((Varchar2)p_tbl.get(j, true)).assign(standard.rtrim(standard.ltrim(v_str)));
            ii.assign(i.add(1));
        };
    }

    public void set_defs_list(Varchar2 p_list, constant.DefstringTable p_tbl, ru.fentetec.platform.core.runtime.type.Boolean clear_opt, Varchar2 char_opt) {
        ru.fentetec.platform.core.runtime.type.Boolean p_clear;
        Varchar2 p_char;
        Number i;
        Number j;
        if (clear_opt != null) p_clear = clear_opt; else p_clear = new ru.fentetec.platform.core.runtime.type.Boolean(true);;
        if (char_opt != null) p_char = char_opt; else p_char = Null.toVarchar2();;
        Varchar2 v_str = new Varchar2();
        // Default delimiter here is a newline rather than a comma.
        Varchar2 v_char = new Varchar2(standard.substr(standard.nvl(p_char, nl), new Number(1), new Number(1)));
        Number ii = new Number(1), l = new Number(standard.length(p_list)); j = new Number();
        i = new Number();
        if ((p_clear).booleanValue()) {
            p_tbl.delete();
            j.assign(0);
        }
        else {
            j.assign(standard.nvl((Number)p_tbl.last(), new Number(0)));
        };
        while ((ii.le(l)).booleanValue()) {
            i.assign(standard.instr(p_list, v_char, ii));
            if ((i.gt(ii)).booleanValue()) {
                v_str.assign(standard.substr(p_list, ii, i.subtract(ii)));
            }
            else if ((i.eq(0)).booleanValue()) {
                i.assign(l);
                v_str.assign(standard.substr(p_list, ii));
            }
            else {
                v_str.assign(VARCHAR2_NULL);
            };
            j.assign(j.add(1));
            ((Varchar2)p_tbl.get(j, true)).assign(standard.rtrim(standard.ltrim(v_str)));
            ii.assign(i.add(1));
        };
    }

    /**
     * Unlike the other splitters, the whole delimiter string is used, not just its first
     * character, and items are stored untrimmed.
     */
    public void set_string_list(Varchar2 p_list, constant.StringTable p_tbl, ru.fentetec.platform.core.runtime.type.Boolean clear_opt, Varchar2 char_opt) {
        ru.fentetec.platform.core.runtime.type.Boolean p_clear;
        Varchar2 p_char;
        Number i = new Number(), ii = new Number(1), j = new Number(), jj = new Number(0);
        Number l = new Number(standard.length(p_list));
        Number ll;
        ru.fentetec.platform.core.runtime.type.Boolean ok = new ru.fentetec.platform.core.runtime.type.Boolean(true), b = new ru.fentetec.platform.core.runtime.type.Boolean();
        if (clear_opt != null) p_clear = clear_opt; else p_clear = new ru.fentetec.platform.core.runtime.type.Boolean(true);;
        if (char_opt != null) p_char = char_opt; else p_char = Null.toVarchar2();;
        Varchar2 v_str = new Varchar2();
        Varchar2 v_char = new Varchar2(standard.nvl(p_char, nl));
        // The step length comes from the delimiter as passed, before any ctrl-C substitution
        // below.
        ll = new Number(standard.length(v_char));
        if ((p_clear).booleanValue()) {
            p_tbl.delete();
            j.assign(0);
        }
        else {
            j.assign(standard.nvl((Number)p_tbl.last(), new Number(0)));
        };
        // A ctrl-C delimiter is shorthand for escape mode with two-character indexes.
        if ((v_char.eq(ctrl_c)).booleanValue()) {
            b.assign(true);
            v_char.assign(constant.esc);
        };
        // Escape-delimited mode: each item carries its own index in its first one or two characters
        if ((v_char.eq(constant.esc)).booleanValue()) {
            ok.assign(false);
            if ((standard.ascii(p_list).eq(3)).booleanValue()) {
                b.assign(true);
            };
            ii.assign(standard.instr(p_list, v_char, new Number(1)));
            if (!(ii.gt(0)).booleanValue()) return;
            ii.assign(ii.add(1));
            if ((b).booleanValue()) {
                jj.assign(2);
            }
            else {
                jj.assign(1);
            };
        };
        while ((ii.le(l)).booleanValue()) {
            // In escape mode the search starts jj characters past the item start, so index
            // characters are never read as a delimiter.
            i.assign(standard.instr(p_list, v_char, ii.add(jj)));
            if ((i.gt(ii)).booleanValue()) {
                v_str.assign(standard.substr(p_list, ii, i.subtract(ii)));
            }
            else if ((i.eq(0)).booleanValue()) {
                i.assign(l);
                v_str.assign(standard.substr(p_list, ii));
            }
            else {
                v_str.assign(VARCHAR2_NULL);
            };
            // Only plain mode numbers items in order. In escape mode the indexes come from the
            // data, so existing entries at those indexes are overwritten.
            if ((ok).booleanValue()) {
                j.assign(j.add(1));
                ((Varchar2)p_tbl.get(j, true)).assign(v_str);
            }
            else if ((b).booleanValue()) {
                // Two-character index, each character offset by one in base 127: codes 5 and 3
                // give (5-1) + 127*(3-1) = 258. The value starts at the third character, with
                // constant.nc turned back into constant.esc.
                j.assign(standard.ascii(v_str).subtract(new Number(1)).add(new Number(127).multiply(standard.ascii(standard.substr(v_str, new Number(2), new Number(1))).subtract(new Number(1)))));
                ((Varchar2)p_tbl.get(j, true)).assign(standard.replace(standard.substr(v_str, new Number(3)), constant.nc, constant.esc));
            }
            else {
                // One-character index: the code of the first character is the table index, and the
                // value follows it.
                j.assign(standard.ascii(v_str));
                ((Varchar2)p_tbl.get(j, true)).assign(standard.replace(standard.substr(v_str, new Number(2)), constant.nc, constant.esc));
            };
            // Steps over the whole delimiter, which may be longer than one character.
            ii.assign(i.add(ll));
        };
    }

    public void set_date_list(Varchar2 p_list, constant.DateTable p_tbl, ru.fentetec.platform.core.runtime.type.Boolean clear_opt, Varchar2 char_opt) {
        ru.fentetec.platform.core.runtime.type.Boolean p_clear;
        Varchar2 p_char;
        Number i;
        Number j;
        if (clear_opt != null) p_clear = clear_opt; else p_clear = new ru.fentetec.platform.core.runtime.type.Boolean(true);;
        if (char_opt != null) p_char = char_opt; else p_char = Null.toVarchar2();;
        Varchar2 v_str = new Varchar2();
        Varchar2 v_char = new Varchar2(standard.substr(standard.nvl(p_char, new Varchar2(",")), new Number(1), new Number(1)));
        Number ii = new Number(1), l = new Number(standard.length(p_list)); j = new Number();
        i = new Number();
        Date d = new Date();
        if ((p_clear).booleanValue()) {
            p_tbl.delete();
            j.assign(0);
        }
        else {
            j.assign(standard.nvl((Number)p_tbl.last(), new Number(0)));
        };
        while ((ii.le(l)).booleanValue()) {
            i.assign(standard.instr(p_list, v_char, ii));
            if ((i.gt(ii)).booleanValue()) {
                v_str.assign(standard.substr(p_list, ii, i.subtract(ii)));
            }
            else if ((i.eq(0)).booleanValue()) {
                i.assign(l);
                v_str.assign(standard.substr(p_list, ii));
            }
            else {
                v_str.assign(VARCHAR2_NULL);
            };
            // Items that fail to parse with constant.date_format are dropped, and no index is
            // consumed.
            try {
                d.assign(standard.to_date(standard.rtrim(standard.ltrim(v_str)), constant.date_format));
                j.assign(j.add(1));
                ((Date)p_tbl.get(j, true)).assign(d);
            }
            catch (CoreRuntimeException e) {
            };
            ii.assign(i.add(1));
        };
    }

    /**
     * Each item becomes true only when, after trimming, it equals constant.yes. Every item takes a
     * slot.
     */
    public void set_bool_list(Varchar2 p_list, constant.BooleanTable p_tbl, ru.fentetec.platform.core.runtime.type.Boolean clear_opt, Varchar2 char_opt) {
        ru.fentetec.platform.core.runtime.type.Boolean p_clear;
        Varchar2 p_char;
        Number i;
        Number j;
        if (clear_opt != null) p_clear = clear_opt; else p_clear = new ru.fentetec.platform.core.runtime.type.Boolean(true);;
        if (char_opt != null) p_char = char_opt; else p_char = Null.toVarchar2();;
        Varchar2 v_str = new Varchar2();
        Varchar2 v_char = new Varchar2(standard.substr(standard.nvl(p_char, new Varchar2(",")), new Number(1), new Number(1)));
        Number ii = new Number(1), l = new Number(standard.length(p_list)); j = new Number();
        i = new Number();
        if ((p_clear).booleanValue()) {
            p_tbl.delete();
            j.assign(0);
        }
        else {
            j.assign(standard.nvl((Number)p_tbl.last(), new Number(0)));
        };
        while ((ii.le(l)).booleanValue()) {
            i.assign(standard.instr(p_list, v_char, ii));
            if ((i.gt(ii)).booleanValue()) {
                v_str.assign(standard.substr(p_list, ii, i.subtract(ii)));
            }
            else if ((i.eq(0)).booleanValue()) {
                i.assign(l);
                v_str.assign(standard.substr(p_list, ii));
            }
            else {
                v_str.assign(VARCHAR2_NULL);
            };
            j.assign(j.add(1));
            ((ru.fentetec.platform.core.runtime.type.Boolean)p_tbl.get(j, true)).assign(standard.rtrim(standard.ltrim(v_str)).eq(constant.yes));
            ii.assign(i.add(1));
        };
    }

    /**
     * Every item, including the last, is followed by the delimiter, so {1,2} gives "1,2,".
     */
    public Varchar2 get_index_list(constant.integer_table p_tbl, Number p_idx, Varchar2 char_opt) {
        Varchar2 p_char;
        if (char_opt != null) p_char = char_opt; else p_char = Null.toVarchar2();;
        Varchar2 v_char = new Varchar2(standard.substr(standard.nvl(p_char, new Varchar2(",")), new Number(1), new Number(1)));
        Varchar2 v_buf = new Varchar2();
        try {
            // p_idx is both input and output: null starts at the first entry. It is advanced in
            // place and is null after a complete pass. An empty table yields an empty string.
            p_idx.assign(standard.nvl(p_idx, (Number)p_tbl.first()));
            while ((ru.fentetec.platform.core.runtime.type.Boolean.not(p_idx.isNull())).booleanValue()) {
                // v_buf is changed only after a full item is concatenated. On a value error it
                // holds whole items, and p_idx still points at the item that did not fit, so the
                // caller can pass p_idx back in to resume.
                v_buf.assign(v_buf.concat(((Number)p_tbl.get(p_idx)).toVarchar2()).concat(v_char));
                p_idx.assign((Number)p_tbl.next(p_idx));
            };
            return v_buf;
        }
        catch (CoreRuntimeException ex) {
            // On a value error return what has been collected so far
            if ((ex.equalsTo(-6502))) {
            }
            else
            {
                throw ex;
            };
            return v_buf;
        }
    }

    public Varchar2 get_refs_list(constant.NumberTable p_tbl, Number p_idx, Varchar2 char_opt) {
        Varchar2 p_char;
        if (char_opt != null) p_char = char_opt; else p_char = Null.toVarchar2();;
        Varchar2 v_char = new Varchar2(standard.substr(standard.nvl(p_char, new Varchar2(",")), new Number(1), new Number(1)));
        Varchar2 v_buf = new Varchar2();
        try {
            p_idx.assign(standard.nvl(p_idx, (Number)p_tbl.first()));
            while ((ru.fentetec.platform.core.runtime.type.Boolean.not(p_idx.isNull())).booleanValue()) {
                v_buf.assign(v_buf.concat(((Number)p_tbl.get(p_idx)).toVarchar2()).concat(v_char));
                p_idx.assign((Number)p_tbl.next(p_idx));
            };
            return v_buf;
        }
        catch (CoreRuntimeException ex) {
            if ((ex.equalsTo(-6502))) {
            }
            else
            {
                throw ex;
            };
            return v_buf;
        }
    }

    public Varchar2 get_refs_list(constant.refstring_table p_tbl, Number p_idx, Varchar2 char_opt) {
        Varchar2 p_char;
        if (char_opt != null) p_char = char_opt; else p_char = Null.toVarchar2();;
        Varchar2 v_char = new Varchar2(standard.substr(standard.nvl(p_char, new Varchar2(",")), new Number(1), new Number(1)));
        Varchar2 v_buf = new Varchar2();
        try {
            p_idx.assign(standard.nvl(p_idx, (Number)p_tbl.first()));
            while ((ru.fentetec.platform.core.runtime.type.Boolean.not(p_idx.isNull())).booleanValue()) {
                v_buf.assign(v_buf.concat((Varchar2)p_tbl.get(p_idx)).concat(v_char));
                p_idx.assign((Number)p_tbl.next(p_idx));
            };
            return v_buf;
        }
        catch (CoreRuntimeException ex) {
            if ((ex.equalsTo(-6502))) {
            }
            else
            {
                throw ex;
            };
            return v_buf;
        }
    }

    /**
     * Default delimiter is a newline, matching set_defs_list.
     */
    public Varchar2 get_defs_list(constant.DefstringTable p_tbl, Number p_idx, Varchar2 char_opt) {
        Varchar2 p_char;
        if (char_opt != null) p_char = char_opt; else p_char = Null.toVarchar2();;
        Varchar2 v_char = new Varchar2(standard.substr(standard.nvl(p_char, nl), new Number(1), new Number(1)));
        Varchar2 v_buf = new Varchar2();
        try {
            p_idx.assign(standard.nvl(p_idx, (Number)p_tbl.first()));
            while ((ru.fentetec.platform.core.runtime.type.Boolean.not(p_idx.isNull())).booleanValue()) {
                v_buf.assign(v_buf.concat((Varchar2)p_tbl.get(p_idx)).concat(v_char));
                p_idx.assign((Number)p_tbl.next(p_idx));
            };
            return v_buf;
        }
        catch (CoreRuntimeException ex) {
            if ((ex.equalsTo(-6502))) {
            }
            else
            {
                throw ex;
            };
            return v_buf;
        }
    }

    /**
     * Dates are written with constant.date_format, the same format set_date_list parses.
     */
    public Varchar2 get_date_list(constant.DateTable p_tbl, Number p_idx, Varchar2 char_opt) {
        Varchar2 p_char;
        if (char_opt != null) p_char = char_opt; else p_char = Null.toVarchar2();;
        Varchar2 v_char = new Varchar2(standard.substr(standard.nvl(p_char, new Varchar2(",")), new Number(1), new Number(1)));
        Varchar2 v_buf = new Varchar2();
        try {
            p_idx.assign(standard.nvl(p_idx, (Number)p_tbl.first()));
            while ((ru.fentetec.platform.core.runtime.type.Boolean.not(p_idx.isNull())).booleanValue()) {
                v_buf.assign(v_buf.concat(standard.to_char((Date)p_tbl.get(p_idx), constant.date_format)).concat(v_char));
                p_idx.assign((Number)p_tbl.next(p_idx));
            };
            return v_buf;
        }
        catch (CoreRuntimeException ex) {
            if ((ex.equalsTo(-6502))) {
            }
            else
            {
                throw ex;
            };
            return v_buf;
        }
    }

}
