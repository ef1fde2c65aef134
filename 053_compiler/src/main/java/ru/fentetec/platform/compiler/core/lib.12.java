package ru.fentetec.platform.compiler.core;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * List building, '0'/'1' column flag strings and separator-delimited grid rows. Column and field
 * numbers are 1-based.
 */
public final class lib extends ru.fentetec.platform.core.packages.lib {

    /**
     * Code of the character '0'. check_flag treats only this character as clear.
     */
    private static final ru.fentetec.platform.core.runtime.type.Number zero
            = standard.ascii(new Varchar2("0"));
    private static final Varchar2 ctrl_c = standard.chr(new ru.fentetec.platform.core.runtime.type.Number(3));
    private static final Varchar2 nl = standard.chr(new ru.fentetec.platform.core.runtime.type.Number(10));
    /**
     * Resets a key so get_string_list starts from the first entry.
     */
    private static final ru.fentetec.platform.core.runtime.type.Number NUMBER_NULL = Null.toNumber();

    public Varchar2 get_number_list
    (
            final constant.NumberTable p_tbl,
            final ru.fentetec.platform.core.runtime.type.Number p_idx,
            final Varchar2 _p_char
    ) {
        // A Java null argument becomes a platform null, so nvl below supplies the default.
        final Varchar2 p_char = _p_char != null ? _p_char
                : Null.toVarchar2();
        // Only the first character of p_char is used. Null gives a comma.
        final Varchar2 v_char = new Varchar2(standard.substr(standard.nvl(p_char, new Varchar2(",")),
                new ru.fentetec.platform.core.runtime.type.Number(1), new ru.fentetec.platform.core.runtime.type.Number(1)));
        final Varchar2 v_buf = new Varchar2();
        // p_idx is in-out and is null after a full run. If error -6502 stops the loop, the text
        // built so far is returned and p_idx is left on the key being appended, so calling again
        // with it resumes there. Every element, the last included, is followed by the separator.
        try {
            p_idx.assign(standard.nvl(p_idx, (ru.fentetec.platform.core.runtime.type.Number) p_tbl.first()));
            while (ru.fentetec.platform.core.runtime.type.Boolean.not(p_idx.isNull()).booleanValue()) {
                v_buf.assign(v_buf.concat(standard.to_char((ru.fentetec.platform.core.runtime.type.Number) p_tbl.get(p_idx)))
                        .concat(v_char));
                p_idx.assign((ru.fentetec.platform.core.runtime.type.Number) p_tbl.next(p_idx));
            }
            return v_buf;
        } catch (final CoreRuntimeException _e) {
            if (_e.equalsTo(-6502)) {
                return v_buf;
            }
            throw _e;
        }
    }

    public Varchar2 get_bool_list
    (
            final constant.BooleanTable p_tbl,
            final ru.fentetec.platform.core.runtime.type.Number p_idx,
            final Varchar2 _p_char
    ) {
        final Varchar2 p_char = _p_char != null ? _p_char
                : Null.toVarchar2();
        final Varchar2 v_char = new Varchar2(standard.substr(standard.nvl(p_char, new Varchar2(",")),
                new ru.fentetec.platform.core.runtime.type.Number(1), new ru.fentetec.platform.core.runtime.type.Number(1)));
        final Varchar2 v_str = new Varchar2();
        final Varchar2 v_buf = new Varchar2();
        final ru.fentetec.platform.core.runtime.type.Boolean ok = new ru.fentetec.platform.core.runtime.type.Boolean();
        // Same resume protocol as get_number_list.
        try {
            p_idx.assign(standard.nvl(p_idx, (ru.fentetec.platform.core.runtime.type.Number) p_tbl.first()));
            while (ru.fentetec.platform.core.runtime.type.Boolean.not(p_idx.isNull()).booleanValue()) {
                ok.assign((ru.fentetec.platform.core.runtime.type.Boolean) p_tbl.get(p_idx));
                // A null element adds only the separator, so positions in the output still line up
                // with the keys.
                if (ok.isNull_booleanValue()) {
                    v_str.assign(v_char);
                } else if (ok.booleanValue()) {
                    v_str.assign(constant.yes.concat(v_char));
                } else {
                    v_str.assign(constant.no.concat(v_char));
                }
                v_buf.assign(v_buf.concat(v_str));
                p_idx.assign((ru.fentetec.platform.core.runtime.type.Number) p_tbl.next(p_idx));
            }
            return v_buf;
        } catch (final CoreRuntimeException _e) {
            if (_e.equalsTo(-6502)) {
                return v_buf;
            }
            throw _e;
        }
    }

    @Override
    public Varchar2 get_string_list
    (
            final constant.StringTable p_tbl,
            final ru.fentetec.platform.core.runtime.type.Number p_idx,
            final Varchar2 _p_char,
            final Varchar2 _p_dch
    ) {
        final Varchar2 p_char = _p_char != null ? _p_char
                : Null.toVarchar2();
        final Varchar2 p_dch = _p_dch != null ? _p_dch
                : Null.toVarchar2();
        final Varchar2 v_char = new Varchar2(standard.nvl(p_char, nl));
        final Varchar2 v_buf = new Varchar2();
        final ru.fentetec.platform.core.runtime.type.Boolean b = new ru.fentetec.platform.core.runtime.type.Boolean();
        final ru.fentetec.platform.core.runtime.type.Boolean ok = new ru.fentetec.platform.core.runtime.type.Boolean();
        final ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number();

        try {
            // A separator of chr(3) selects the indexed format with two-character indexes. The
            // output starts with chr(3) as a marker, and entries are then separated by
            // constant.esc unless p_dch overrides it.
            if ((v_char.eq(ctrl_c)).booleanValue()) {
                ok.assign(false);
                b.assign(true);
                v_buf.assign(ctrl_c);
                v_char.assign(constant.esc);
            } else if ((v_char.eq(constant.esc)).booleanValue()) {
                ok.assign(false);
                // With constant.esc as separator, an index is one character only up to key 127. A
                // larger last key switches to the two-character form, and the leading chr(3) marks
                // the output as using it.
                if (((ru.fentetec.platform.core.runtime.type.Number) p_tbl.last()).gt(127).booleanValue()) {
                    b.assign(true);
                    v_buf.assign(ctrl_c);
                }
            } else {
                ok.assign(true);
            }
            if ((ru.fentetec.platform.core.runtime.type.Boolean.not(p_dch.isNull())).booleanValue()) {
                v_char.assign(p_dch);
                if ((ru.fentetec.platform.core.runtime.type.Boolean.not(ok)).booleanValue()) {
                    // A null ok still takes the indexed branches, but the index characters also go
                    // through the esc-to-nc replace. This applies when p_dch supplies the
                    // separator.
                    ok.assign(ru.fentetec.platform.core.runtime.type.Boolean.NULL);
                }
            }
            p_idx.assign(standard.nvl(p_idx, (ru.fentetec.platform.core.runtime.type.Number) p_tbl.first()));
            while ((ru.fentetec.platform.core.runtime.type.Boolean.not(p_idx.isNull())).booleanValue()) {
                // When ok is true, each value is followed by the separator. The indexed branches
                // write the separator first, then the index, then the value with every
                // constant.esc replaced by constant.nc, so the value never holds an esc.
                if (ok.booleanValue()) {
                    v_buf.assign(v_buf.concat((Varchar2) p_tbl.get(p_idx)).concat(v_char));
                } else if (b.booleanValue()) {
                    // Two-character index: first mod(key,127)+1, then trunc(key/127)+1. Example:
                    // key 300 gives chr(47) then chr(3); key 127 gives chr(1) then chr(2).
                    i.assign(standard.trunc(p_idx.divide(127)).add(1));
                    if (ok.isNull_booleanValue()) {
                        v_buf.assign(v_buf.concat(v_char).concat(standard.replace(standard.chr(standard.mod(p_idx, new ru.fentetec.platform.core.runtime.type.Number(127))
                                .add(1)).concat(standard.chr(i)).concat((Varchar2) p_tbl.get(p_idx)), constant.esc, constant.nc)));
                    } else {
                        v_buf.assign(v_buf.concat(v_char).concat(standard.chr(standard.mod(p_idx, new ru.fentetec.platform.core.runtime.type.Number(127))
                                .add(1))).concat(standard.chr(i)).concat(standard.replace((Varchar2) p_tbl.get(p_idx), constant.esc, constant.nc)));
                    }
                } else {
                    if (ok.isNull_booleanValue()) {
                        v_buf.assign(v_buf.concat(v_char).concat(standard.replace(standard.chr(p_idx)
                                .concat((Varchar2) p_tbl.get(p_idx)), constant.esc, constant.nc)));
                    } else {
                        // Single-character index chr(key). This branch is reached only in esc mode
                        // when the last key is 127 or less.
                        v_buf.assign(v_buf.concat(v_char).concat(standard.chr(p_idx))
                                .concat(standard.replace((Varchar2) p_tbl.get(p_idx), constant.esc, constant.nc)));
                    }
                }
                p_idx.assign((ru.fentetec.platform.core.runtime.type.Number) p_tbl.next(p_idx));
            }
            return v_buf;
        } catch (final CoreRuntimeException _e) {
            if (_e.equalsTo(-6502)) {
                return v_buf;
            }
            throw _e;
        }
    }

    private Varchar2 iif(final ru.fentetec.platform.core.runtime.type.Boolean abool, final Varchar2 av1, final Varchar2 av2) {
        if (abool.booleanValue()) {
            return av1;
        }
        return av2;
    }

    public Varchar2 grid_get
    (
            final constant.StringTable avalues,
            final constant.DefstringTable aflags,
            final ru.fentetec.platform.core.runtime.type.Number aind,
            final ru.fentetec.platform.core.runtime.type.Number acol_count,
            final Varchar2 _agrid_char,
            final Varchar2 _ares_char
    ) {
        final Varchar2 agrid_char = _agrid_char != null ? _agrid_char
                : Null.toVarchar2();
        final Varchar2 ares_char = _ares_char != null ? _ares_char
                : Null.toVarchar2();
        final Varchar2 gch = new Varchar2(standard.nvl(agrid_char, grid_char));
        final Varchar2 rch = new Varchar2(standard.nvl(ares_char, constant.nc));

        final Varchar2 result = new Varchar2();
        aind.assign(standard.nvl(aind, (ru.fentetec.platform.core.runtime.type.Number) aflags.first()));
        // Empty flags table and no start key.
        if (aind.isNull_booleanValue()) {
            return Null.toVarchar2();
        }
        // Returns at most one change per call: "D,<key>" for a row flagged 'D', or
        // "S,<key>,<value>" for one flagged 'I', with grid separators in the value replaced by
        // rch. That entry is removed from aflags and aind is left on the next key, so the caller
        // repeats until null. Rows with other flags are skipped.
        do {
            if ((((Varchar2) aflags.get(aind)).eq("D")).booleanValue()) {
                result.assign(new Varchar2("D,").concat(aind.toVarchar2()));
                aflags.delete(aind);
            } else if ((((Varchar2) aflags.get(aind)).eq("I")).booleanValue()) {
                result.assign(new Varchar2("S,").concat(aind.toVarchar2()).concat(",")
                        .concat(standard.replace((Varchar2) avalues.get(aind), gch, rch)));
                aflags.delete(aind);
            }
            aind.assign((ru.fentetec.platform.core.runtime.type.Number) aflags.next(aind));
        } while (!aind.isNull().booleanValue()
                && !ru.fentetec.platform.core.runtime.type.Boolean.not(result.isNull()).booleanValue());
        return result;
    }

    public Varchar2 grid_get_col
    (
            final constant.StringTable avalues,
            final constant.DefstringTable aflags,
            final ru.fentetec.platform.core.runtime.type.Number aind,
            final ru.fentetec.platform.core.runtime.type.Number acol,
            final Varchar2 _agrid_char
    ) {
        final Varchar2 agrid_char = _agrid_char != null ? _agrid_char
                : Null.toVarchar2();
        final Varchar2 gch = new Varchar2(standard.nvl(agrid_char, grid_char));

        final Varchar2 result = new Varchar2();
        final ru.fentetec.platform.core.runtime.type.Number j = new ru.fentetec.platform.core.runtime.type.Number();
        final constant.StringTable tbl = new constant.StringTable();

        // Copy rows
        for (j.assign(standard.nvl(aind, (ru.fentetec.platform.core.runtime.type.Number) aflags.first()));
             ru.fentetec.platform.core.runtime.type.Boolean.not(j.isNull()).booleanValue();
             j.assign((ru.fentetec.platform.core.runtime.type.Number) aflags.next(j))) {
            // Only rows whose flag string has column acol set are collected, under the same keys
            // as in aflags.
            if (check_flag((Varchar2) aflags.get(j), acol).booleanValue()) {
                ((Varchar2) tbl.get(j, true)).assign(get_row_val((Varchar2) avalues.get(j), acol, gch));
            }
        }

        // Convert collected values to a string list
        j.assign(NUMBER_NULL);
        // Separator esc with nc as p_dch selects the indexed format. j comes back null when
        // everything fit; otherwise it holds the first key that was left out.
        result.assign(get_string_list(tbl, j, constant.esc, constant.nc));

        // aind receives the resume point for the next call.
        aind.assign(j);
        // Walks back from the last key actually written, so only rows that were sent get their
        // column bit cleared. Rows left out keep the bit for the next call.
        if (j.isNull_booleanValue()) {
            j.assign((ru.fentetec.platform.core.runtime.type.Number) tbl.last());
        } else {
            j.assign((ru.fentetec.platform.core.runtime.type.Number) tbl.prior(j));
        }
        // Clean previous rows
        while (ru.fentetec.platform.core.runtime.type.Boolean.not(j.isNull()).booleanValue()) {
            set_flag((Varchar2) aflags.get(j), acol, new Varchar2("0"));
            // A row with no '1' left is dropped from aflags.
            if ((standard.instr((Varchar2) aflags.get(j), new Varchar2("1")).eq(0)).booleanValue()) {
                aflags.delete(j);
            }
            j.assign((ru.fentetec.platform.core.runtime.type.Number) tbl.prior(j));
        }
        return result;
    }

    public void set_flag
    (
            final Varchar2 aflags,
            final ru.fentetec.platform.core.runtime.type.Number aind,
            final ru.fentetec.platform.core.runtime.type.Boolean _aaction
    ) {
        // A Java null action means set ('1').
        final ru.fentetec.platform.core.runtime.type.Boolean aaction = _aaction != null ? _aaction
                : new ru.fentetec.platform.core.runtime.type.Boolean(true);
        set_flag(aflags, aind, iif(aaction, new Varchar2("1"), new Varchar2("0")));
    }

    public void set_flag
    (
            final Varchar2 aflags,
            final ru.fentetec.platform.core.runtime.type.Number aind,
            final Varchar2 avalue
    ) {
        // Replaces the character at position aind. Example: "0100", aind 3, "1" gives "0110". A
        // position past the end appends avalue without padding: "01", aind 5 gives "011".
        aflags.assign(standard.substr(aflags, new ru.fentetec.platform.core.runtime.type.Number(1), aind.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)))
                .concat(avalue).concat(standard.substr(aflags, aind.add(1))));
    }

    public ru.fentetec.platform.core.runtime.type.Boolean check_flag
    (
            final Varchar2 aflags,
            final ru.fentetec.platform.core.runtime.type.Number aind
    ) {
        // Any character other than '0' counts as set. A position past the end, or a null string,
        // counts as clear.
        return standard.nvl(standard.ascii(standard.substr(aflags, aind, new ru.fentetec.platform.core.runtime.type.Number(1))), zero).ne(zero);
    }

    public Varchar2 flags_or(final constant.DefstringTable aflags, final ru.fentetec.platform.core.runtime.type.Number acount) {
        final Varchar2 result = new Varchar2(standard.rpad(new Varchar2("0"), acount, new Varchar2("0")));
        final ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number();
        final ru.fentetec.platform.core.runtime.type.Number j = new ru.fentetec.platform.core.runtime.type.Number(1);
        while ((j.le(acount)).booleanValue()) {
            i.assign((ru.fentetec.platform.core.runtime.type.Number) aflags.first());
            while (ru.fentetec.platform.core.runtime.type.Boolean.not(i.isNull()).booleanValue()) {
                // 'I' and 'D' entries are row markers for grid_get, not bit strings, and
                // check_flag would read 'I' as set. Example: rows "010" and "001" with acount 3
                // give "011".
                if (ru.fentetec.platform.core.runtime.type.Boolean.not(((Varchar2) aflags.get(i))
                        .in(new Varchar2[]{new Varchar2("I"), new Varchar2("D")})).booleanValue()
                        && check_flag((Varchar2) aflags.get(i), j).booleanValue()) {
                    set_flag(result, j, new Varchar2("1"));
                    break;
                }
                i.assign((ru.fentetec.platform.core.runtime.type.Number) aflags.next(i));
            }
            j.inc();
        }
        return result;
    }

    public Varchar2 get_row_val
    (
            final Varchar2 arow,
            final ru.fentetec.platform.core.runtime.type.Number aind,
            final Varchar2 _achar
    ) {
        final Varchar2 achar = _achar != null ? _achar
                : Null.toVarchar2();
        final ru.fentetec.platform.core.runtime.type.Number ci = new ru.fentetec.platform.core.runtime.type.Number(0);
        final ru.fentetec.platform.core.runtime.type.Number pi = new ru.fentetec.platform.core.runtime.type.Number();
        final ru.fentetec.platform.core.runtime.type.Number c = new ru.fentetec.platform.core.runtime.type.Number(0);
        final Varchar2 ch = new Varchar2(standard.nvl(achar, grid_char));

        // pi is the previous separator position, ci the next, and c the number of fields passed.
        // Example: row "a|bc|d" with '|' gives "bc" for aind 2 and "d" for aind 3. aind 4, or
        // below 1, gives null.
        while (true) {
            pi.assign(ci);
            ci.assign(standard.instr(arow, ch, ci.add(1)));
            if ((c.eq(aind.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)))).booleanValue()) {
                if ((ci.eq(0)).booleanValue()) {
                    return standard.substr(arow, pi.add(1));
                }
                return standard.substr(arow, pi.add(1), ci.subtract(pi)
                        .subtract(new ru.fentetec.platform.core.runtime.type.Number(1)));
            }
            if ((ci.eq(0)).booleanValue()) {
                return Null.toVarchar2();
            }
            c.assign(c.add(1));
        }
    }

    public void set_row_val
    (
            final Varchar2 arow,
            final ru.fentetec.platform.core.runtime.type.Number aind,
            final Varchar2 avalue,
            final Varchar2 _achar
    ) {
        final Varchar2 achar = _achar != null ? _achar
                : Null.toVarchar2();
        final ru.fentetec.platform.core.runtime.type.Number ci = new ru.fentetec.platform.core.runtime.type.Number(0);
        final ru.fentetec.platform.core.runtime.type.Number pi = new ru.fentetec.platform.core.runtime.type.Number();
        final ru.fentetec.platform.core.runtime.type.Number c = new ru.fentetec.platform.core.runtime.type.Number(0);
        final Varchar2 ch = new Varchar2(standard.nvl(achar, grid_char));
        // Keeps everything up to and including the separator before the field, and everything from
        // the next separator on. Example: "a|bc|d", aind 2, "X" gives "a|X|d". A field number past
        // the end leaves the row unchanged; the row is never extended.
        while (true) {
            pi.assign(ci);
            ci.assign(standard.instr(arow, ch, ci.add(1)));
            if ((c.eq(aind.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)))).booleanValue()) {
                if ((ci.eq(0)).booleanValue()) {
                    arow.assign(standard.substr(arow, new ru.fentetec.platform.core.runtime.type.Number(1), pi).concat(avalue));
                } else {
                    arow.assign(standard.substr(arow, new ru.fentetec.platform.core.runtime.type.Number(1), pi).concat(avalue)
                            .concat(standard.substr(arow, ci)));
                }
                break;
            } else {
                if ((ci.eq(0)).booleanValue()) {
                    break;
                }
                c.assign(c.add(1));
            }
        }
    }

    public void check_vals
    (
            final Varchar2 abuf,
            final Varchar2 apar,
            final Varchar2 aflags,
            final ru.fentetec.platform.core.runtime.type.Number acol_count,
            final Varchar2 adep_flags,
            final Varchar2 _acheck_flags,
            final Varchar2 _achar
    ) {
        final Varchar2 acheck_flags = _acheck_flags != null ? _acheck_flags
                : Null.toVarchar2();
        final Varchar2 achar = _achar != null ? _achar
                : Null.toVarchar2();
        final Varchar2 ch = new Varchar2(standard.nvl(achar, grid_char));
        final ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number(1);
        while ((i.le(acol_count)).booleanValue()) {
            // A null acheck_flags checks every column up to acol_count.
            if ((acheck_flags.isNull()).booleanValue() || check_flag(acheck_flags, i).booleanValue()) {
                // Nulls compare as constant.nc, so two nulls are equal, and so are a null and a
                // value equal to nc.
                if (standard.nvl(get_row_val(abuf, i, ch), constant.nc)
                        .ne(standard.nvl(get_row_val(apar, i, ch), constant.nc)).booleanValue()) {
                    // A differing column is copied from apar and marked in both aflags and
                    // adep_flags.
                    set_row_val(abuf, i, get_row_val(apar, i, ch), ch);
                    set_flag(aflags, i, new Varchar2("1"));
                    set_flag(adep_flags, i, new Varchar2("1"));
                } else {
                    // adep_flags must take the aflags bit before it is cleared, so it keeps
                    // whether the previous pass marked the column.
                    set_flag(adep_flags, i, check_flag(aflags, i));
                    set_flag(aflags, i, new Varchar2("0"));
                }
            }
            i.inc();
        }
    }

    @Override
    public void sorting
    (
            final constant.integer_table p_idx,
            final constant.integer_table p_vals,
            final ru.fentetec.platform.core.runtime.type.Number p_left,
            final ru.fentetec.platform.core.runtime.type.Number p_right
    ) {
        final ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number();
        final ru.fentetec.platform.core.runtime.type.Number j = new ru.fentetec.platform.core.runtime.type.Number();
        final ru.fentetec.platform.core.runtime.type.Number x = new ru.fentetec.platform.core.runtime.type.Number();
        final ru.fentetec.platform.core.runtime.type.Number n = new ru.fentetec.platform.core.runtime.type.Number();

        // Quicksort on the permutation p_idx. Positions p_left..p_right are reordered so the
        // p_vals at those keys ascend, and p_vals itself is unchanged. Every position in range
        // must exist in p_idx, and every key it holds must exist in p_vals. Equal values may
        // change order.
        i.assign(p_left);
        j.assign(p_right);
        n.assign(i.add(j).divide(2));
        x.assign((ru.fentetec.platform.core.runtime.type.Number) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(n)));
        while (true) {
            // The right edge moves only past values above the pivot, and the left edge only past
            // values below it, so both stop on values equal to the pivot.
            if ((x.lt((ru.fentetec.platform.core.runtime.type.Number) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j)))).booleanValue()) {
                j.assign(j.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)));
            } else {
                while ((((ru.fentetec.platform.core.runtime.type.Number) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i))).lt(x)).booleanValue()) {
                    i.assign(i.add(1));
                }
                // swap
                if ((i.le(j)).booleanValue()) {
                    n.assign((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i));
                    ((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i, true))
                            .assign((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j));
                    ((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j, true)).assign(n);
                    i.assign(i.add(1));
                    j.assign(j.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)));
                }
                if ((i.gt(j)).booleanValue()) {
                    break;
                }
            }
        }
        // Each side left after the edges cross is sorted only if it has two or more positions.
        if ((p_left.lt(j)).booleanValue()) {
            sorting(p_idx, p_vals, p_left, j);
        }
        if ((i.lt(p_right)).booleanValue()) {
            sorting(p_idx, p_vals, i, p_right);
        }
    }

    /**
     * Same algorithm, with values taken from a NumberTable.
     */
    public void sorting
    (
            final constant.integer_table p_idx,
            final constant.NumberTable p_vals,
            final ru.fentetec.platform.core.runtime.type.Number p_left,
            final ru.fentetec.platform.core.runtime.type.Number p_right
    ) {
        final ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number();
        final ru.fentetec.platform.core.runtime.type.Number j = new ru.fentetec.platform.core.runtime.type.Number();
        final ru.fentetec.platform.core.runtime.type.Number x = new ru.fentetec.platform.core.runtime.type.Number();
        final ru.fentetec.platform.core.runtime.type.Number n = new ru.fentetec.platform.core.runtime.type.Number();

        i.assign(p_left);
        j.assign(p_right);
        n.assign(i.add(j).divide(2));
        x.assign((ru.fentetec.platform.core.runtime.type.Number) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(n)));
        while (true) {
            if ((x.lt((ru.fentetec.platform.core.runtime.type.Number) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j)))).booleanValue()) {
                j.assign(j.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)));
            } else {
                while ((((ru.fentetec.platform.core.runtime.type.Number) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i))).lt(x)).booleanValue()) {
                    i.assign(i.add(1));
                }
                // swap
                if ((i.le(j)).booleanValue()) {
                    n.assign((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i));
                    ((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i, true))
                            .assign((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j));
                    ((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j, true)).assign(n);
                    i.assign(i.add(1));
                    j.assign(j.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)));
                }
                if ((i.gt(j)).booleanValue()) {
                    break;
                }
            }
        }
        if ((p_left.lt(j)).booleanValue()) {
            sorting(p_idx, p_vals, p_left, j);
        }
        if ((i.lt(p_right)).booleanValue()) {
            sorting(p_idx, p_vals, i, p_right);
        }
    }

}
