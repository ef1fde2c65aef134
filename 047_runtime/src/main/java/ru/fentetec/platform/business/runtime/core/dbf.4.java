package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunction;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunctionParam;
import ru.fentetec.platform.core.runtime.annotation.PackageImplementation;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.TableKey;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.UtlRaw;

/**
 * Reads field values from the records held per handle and converts 8-byte double fields between
 * raw and decimal text.
 */
@PackageImplementation
public class dbf extends ru.fentetec.platform.core.runtime.type.Package {
    private final Number err_invalid_operation = new Number();
    private final Number err_bad_field_value = new Number();

    private final Varchar2 fld_char = new Varchar2();
    private final Varchar2 fld_numeric = new Varchar2();
    private final Varchar2 fld_date = new Varchar2();
    private final Varchar2 fld_double = new Varchar2();

    /**
     * One field: its type, byte length, scale and zero-based byte offset within the record.
     */
    private static class field_rec implements Clonable<field_rec> {
        public final Varchar2 name = new Varchar2();
        public final Varchar2 tp = new Varchar2();
        public final Number length = new Number();
        public final Number scale = new Number();
        public final Number offset = new Number();

        public field_rec() {
        }

        public void assign(field_rec other) {
            name.assign(other.name);
            tp.assign(other.tp);
            length.assign(other.length);
            scale.assign(other.scale);
            offset.assign(other.offset);
        }

        @Override
        public field_rec copy() {
            field_rec cpy = new field_rec();
            cpy.assign(this);
            return cpy;
        }
    }

    /**
     * ffields is shared by all files, and each file's fields form a run starting at its
     * field_sind.
     */
    private final file_tbl ffiles = new file_tbl();
    private final field_tbl ffields = new field_tbl();

    private Varchar2 from_double(Raw d, Boolean bbde, Boolean _raising) {
        Boolean raising = _raising != null ? _raising : new Boolean(true);
        Number s = new Number();
        Number e = new Number();
        Number f = new Number();
        Number n = new Number();
        Raw dd = new Raw();

        class get_sign_class {
            public Number get_sign(Raw d) {
                if ((standard.to_number(UtlRaw.bit_and(UtlRaw.substr(d, 1, 1), new Raw("80")), new Varchar2("FM0X")))
                        .divide(128).eq(0).booleanValue()) {
                    return new Number(1);
                } else {
                    return Number.minus(1);
                }
            }
        }

        final get_sign_class get_sign = new get_sign_class();

        class get_exp_class {
            public Number get_exp(Raw d) {
                return (standard.to_number(UtlRaw.bit_and(UtlRaw.substr(d, 1, 2), new Raw("7FF0")), new Varchar2("FM000X")))
                        .divide(16);
            }
        }

        final get_exp_class get_exp = new get_exp_class();


        class get_fraction_class {
            public Number get_fraction(Raw d) {
                return standard.to_number(UtlRaw.bit_and(d, new Raw("000FFFFFFFFFFFFF")),
                        new Varchar2("FM000000000000000X"));
            }
        }

        final get_fraction_class get_fraction = new get_fraction_class();

        class get_fraction2_class {
            public Number get_fraction2(Raw d) {
                return standard.to_number(UtlRaw.bit_or(UtlRaw.bit_and(d, new Raw("000FFFFFFFFFFFFF")),
                        new Raw("0010000000000000")), new Varchar2("FM000000000000000X"));
            }
        }

        final get_fraction2_class get_fraction2 = new get_fraction2_class();

        try {
            if (d.isNull_booleanValue()) {
                return Null.toVarchar2();
            }

            s.assign(get_sign.get_sign(d));
            // With bbde, a set top bit marks a non-negative value stored as is. A clear top bit
            // marks a negative value stored with every bit complemented. This is the reverse of
            // what to_double builds when bbde is true.
            if (bbde.booleanValue()) {
                if (s.lt(0).booleanValue()) {
                    s.assign(1);
                    dd.assign(d);
                } else {
                    s.assign(Number.minus(1));
                    dd.assign(UtlRaw.bit_complement(d));
                }
            } else {
                dd.assign(d);
            }

            e.assign(get_exp.get_exp(dd));
            if (e.eq(0).booleanValue()) {
                f.assign(get_fraction.get_fraction(dd));
                if (f.eq(0).booleanValue()) {
                    n.assign(0);
                } else {
                    // Exponent 0 has no implicit bit and is scaled by 2^-1074. A zero fraction
                    // gives exact 0.
                    n.assign((standard.power(new Number(2), Number.minus(1022)
                            .subtract(new Number(52)))).multiply(f));
                }
            } else if (e.between(1L, 2046L).booleanValue()) {
                f.assign(get_fraction2.get_fraction2(dd));
                // Exponents 1..2046 give 2^(e-1075) times the 53-bit fraction including its
                // implicit leading 1. For 1.0, e = 1023 and f = 2^52, so 2^-52 * 2^52 = 1.
                n.assign((standard.power(new Number(2), e.subtract(new Number(1023))
                        .add(1).subtract(new Number(53)))).multiply(f));
            } else if (f.eq(0).booleanValue()) {
                n.assign(Null.toNumber());
            } else {
                n.assign(Null.toNumber());
            }

            if (n.isNull_booleanValue() || n.eq(0).booleanValue()) {
                return n.toVarchar2();
            } else {
                Number l = new Number();
                Number c = new Number();
                // c is chosen so that n * 10^-c lies in [0.1, 1). When log10(n) is whole, ceil
                // leaves it unchanged, so one is added: n = 100 gives l = 2, c = 3 and 0.1.
                l.assign(standard.log(new Number(10), n));
                c.assign(standard.ceil(l));
                if (c.eq(l).booleanValue()) {
                    c.assign(c.add(1));
                }

                // Rounding the scaled value to 15 places keeps 15 significant digits. For example,
                // 123.456 scales to 0.123456 at c = 3, is rounded, then multiplied back by 1000.
                return (s.multiply(standard.round(n.multiply(standard.power(
                        new Number(10),
                        Number.minus(c))), new Number(15))))
                        .multiply(standard.power(new Number(10), c))
                        .toVarchar2();
            }
        } catch (CoreRuntimeException _e) {
			Context.pushException(_e);
			try {
				// Only error -6502 is mapped to err_bad_field_value; any other error is rethrown
				// unchanged. If handle_error returns, the method falls through and returns null.
				if(!_e.equalsTo(-6502)) {
					throw _e;
				}

                handle_error(err_bad_field_value, raising, null, null, null, null, null, null, null, null, null);

			} finally {
				Context.popException(_e);
			}
		}
        return null;
    }

    /*
     * return value of field by it's index
     * return Varchar2
     */
    public Varchar2 fgp(Number dbh, Number i, Boolean _raising) {
        Boolean raising = _raising != null ? _raising : new Boolean(true);
        Raw tmpr = new Raw();
        Varchar2 tmps = new Varchar2();
        field_rec fld = new field_rec();

        check_handle(dbh, raising);

        // If handle_error returns here, reading goes on.
        if (Boolean.not(ffiles.get((TableKey) dbh).mode_read).booleanValue()) {
            handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null);
        }

        // The buffer is reloaded only when no appended record is pending. Otherwise values are
        // read from rec as they stand.
        if (Boolean.not(ffiles.get((TableKey) dbh).rec_appended)
                .and(Boolean.not(ffiles.get((TableKey) dbh).rec_dirty_append))
                .booleanValue()) {
            load_buffer(ffiles.get((TableKey) dbh), raising);
        }

        // i is 1-based within the file's own fields, which sit in ffields from field_sind onward.
        // So field 1 is at field_sind.
        fld.assign(ffields.get((TableKey) ffiles.get((TableKey) dbh).field_sind.add(i).subtract(new Number(1))));

        // offset is zero-based within the record while substr is 1-based, hence the added 1.
        tmpr.assign(UtlRaw.substr(
                ffiles.get((TableKey) dbh).rec,
                new Number(1).add(fld.offset),
                fld.length));

        if (fld.tp.eq(fld_char).booleanValue()) {
            // Char fields may be padded with spaces or NULs, and both are stripped from the right
            // only.
            return standard.rtrim(
                    UtlRaw.cast_to_varchar2(tmpr),
                    standard.chr(new Number(0))
                            .concat(" "));
        } else if (fld.tp.eq(fld_numeric).booleanValue()) {
            return standard.trim(UtlRaw.cast_to_varchar2(tmpr));
        } else if (fld.tp.eq(fld_date).booleanValue()) {
            tmps.assign(UtlRaw.cast_to_varchar2(tmpr));

            // translate deletes '0', space and NUL, and keeps '#' only as a placeholder. The
            // result is null when the text holds nothing else, e.g. all zeros or blanks, which is
            // read as an empty date.
            if ((standard.translate(
                    tmps,
                    new Varchar2("#0 ").concat(standard.chr(new Number(
                            0L))),
                    new Varchar2("#"))).isNull_booleanValue()) {
                return Null.toVarchar2();
            } else {
                // Dates are stored as YYYYMMDD text and returned as DD/MM/YYYY.
                return standard.to_char(
                        standard.to_date(standard.trim(tmps), new Varchar2("YYYYMMDD")),
                        new Varchar2("DD/MM/YYYY"));
            }
        } else if (fld.tp.eq(fld_double).booleanValue()) {
            // Double fields are 8-byte raw values in the bbde layout.
            return from_double(tmpr, Boolean.TRUE, raising);
        } else {
            return UtlRaw.cast_to_varchar2(tmpr);
        }
    }

    /*
     * return value of field by it's index
     * return Varchar2
     */
    public Varchar2 fgp(Number dbh, Number i) {
        return fgp(dbh, i, null);
    }

    /*
     * return value of field by it's name
     * return Varchar2
     */
    @PackageImplFunction(name = "fg", resbase = "varchar2")
    public Varchar2 fg(
            @PackageImplFunctionParam(name = "dbh", dir = "in", base = "number") Number dbh,
            @PackageImplFunctionParam(name = "s", dir = "in", base = "varchar2") Varchar2 s,
            @PackageImplFunctionParam(name = "rising", dir = "def", base = "boolean") Boolean _raising) {
        Boolean raising = _raising != null ? _raising : new Boolean(true);
        return fgp(dbh, fieldpos(dbh, s, raising), raising);
    }

    /*
     * return value of field by it's name
     * return Varchar2
     */
    public Varchar2 fg(Number dbh, Varchar2 s) {
        return fg(dbh, s, null);
    }


    /**
     * Builds the 8-byte double bit pattern for n. Exponents of 1024 or more give infinity and
     * those of -1023 or less give signed zero, with no subnormals.
     */
    private Raw to_double(Number n, Boolean bbde) {
        Number s = new Number();
        Number e = new Number();
        Number ee = new Number();
        Varchar2 bf = new Varchar2();
        Varchar2 be = new Varchar2();
        Varchar2 bn = new Varchar2();
        Varchar2 xn = new Varchar2();

        class round__class {
            public void round_(Varchar2 bin, Number exp) {
                Varchar2 bin2 = new Varchar2(bin);
                Number pos = new Number();
                // Keeps 53 significant bits and rounds half up on the 54th: the last 0 becomes 1
                // and every bit after it becomes 0.
                bin.assign(standard.substr(bin2, new Number(1), new Number(53)));
                if (standard.substr(bin2, new Number(54), new Number(1)).eq("1").booleanValue()) {
                    pos.assign(standard.instr(bin, new Varchar2("0"), Number.minus(1)));
                    if (pos.ge(1).booleanValue()) {
                        bin.assign(standard.substr(bin, new Number(1), pos.subtract(new Number(1)))
                                .concat("1")
                                .concat(standard.rpad(new Varchar2("0"),
                                                (new Number(53)).subtract(pos), new Varchar2("0"))));
                    } else {
                        // All 53 bits were 1, so the carry adds a new leading bit: 1 followed by
                        // 52 zeros, and the exponent grows by one.
                        bin.assign(new Varchar2("1").concat(standard.rpad(new Varchar2("0"), new Number(52),
                                new Varchar2("0"))));
                        exp.assign(exp.add(1));
                    }
                }
            }
        }
        final round__class round_ = new round__class();

        class to_bin_class {
            public void to_bin(Number n, Varchar2 bin, Number exp) {
                Varchar2 bin2 = new Varchar2();
                Number n1 = new Number(standard.trunc(n));
                Number n2 = new Number(n.subtract(n1));
                Number tmp = new Number();
                Number cnt = new Number();
                Boolean was_one = new Boolean();
                // exp counts the integer bits, e.g. 5 = 101 gives exp = 3.
                exp.assign(0);
                while (n1.gt(0).booleanValue()) {
                    tmp.assign(n1.divide(2));
                    n1.assign(standard.trunc(tmp));
                    if (tmp.ne(n1).booleanValue()) {
                        bin2.assign((new Varchar2("1")).concat(bin2));
                    } else {
                        bin2.assign((new Varchar2("0")).concat(bin2));
                    }
                    exp.assign(exp.add(1));
                }

                // Integers wider than 52 bits keep only their first 54 bits for rounding. exp
                // still counts all of them.
                if (exp.gt(52).booleanValue()) {
                    bin2.assign(standard.substr(bin2, new Number(1), new Number(54)));
                    round_.round_(bin2, exp);
                    bin.assign(bin2);
                    return;
                }

                cnt.assign(exp);
                if (exp.gt(0).booleanValue()) {
                    was_one.assign(true);
                } else {
                    was_one.assign(false);
                }

                // Fraction bits are appended until 54 significant bits exist. Zeros before the
                // first 1 are not stored but lower exp instead, so 0.25 ends with exp = -1.
                while (cnt.le(53).booleanValue()) {
                    n2.assign(n2.multiply(2));
                    if (n2.lt(1).booleanValue()) {
                        if (was_one.booleanValue()) {
                            bin2.assign(bin2.concat("0"));
                        }
                    } else {
                        bin2.assign(bin2.concat("1"));
                        n2.assign(n2.subtract(new Number(1)));
                        was_one.assign(true);
                    }

                    if (was_one.booleanValue()) {
                        cnt.assign(cnt.add(1));
                    } else {
                        exp.assign(exp.subtract(new Number(1)));
                    }
                }

                round_.round_(bin2, exp);
                bin.assign(bin2);
            }
        }
        final to_bin_class to_bin = new to_bin_class();

        class to_hex_class {
            public void to_hex(Varchar2 bin, Varchar2 hex) {
                Number bin_len = new Number(standard.length(bin));
                Number hex_len = new Number(bin_len.divide(4));
                Varchar2 digit = new Varchar2();
                if (hex_len.multiply(4).ne(bin_len).booleanValue()) {
                    hex_len.assign(hex_len.add(1));
                    bin.assign(standard.lpad(new Varchar2("0"), hex_len.multiply(4), new Varchar2("0")));
                }
                for (Number i = new Number(1); i.le(hex_len).booleanValue(); i.inc()) {
                    digit.assign(standard.substr(bin,
                            (i.subtract(new Number(1))).multiply(4).add(1), new Number(4)));
                    if (digit.eq("0000").booleanValue()) {
                        hex.assign(hex.concat("0"));
                    } else if (digit.eq("0001").booleanValue()) {
                        hex.assign(hex.concat("1"));
                    } else if (digit.eq("0010").booleanValue()) {
                        hex.assign(hex.concat("2"));
                    } else if (digit.eq("0011").booleanValue()) {
                        hex.assign(hex.concat("3"));
                    } else if (digit.eq("0100").booleanValue()) {
                        hex.assign(hex.concat("4"));
                    } else if (digit.eq("0101").booleanValue()) {
                        hex.assign(hex.concat("5"));
                    } else if (digit.eq("0110").booleanValue()) {
                        hex.assign(hex.concat("6"));
                    } else if (digit.eq("0111").booleanValue()) {
                        hex.assign(hex.concat("7"));
                    } else if (digit.eq("1000").booleanValue()) {
                        hex.assign(hex.concat("8"));
                    } else if (digit.eq("1001").booleanValue()) {
                        hex.assign(hex.concat("9"));
                    } else if (digit.eq("1010").booleanValue()) {
                        hex.assign(hex.concat("A"));
                    } else if (digit.eq("1011").booleanValue()) {
                        hex.assign(hex.concat("B"));
                    } else if (digit.eq("1100").booleanValue()) {
                        hex.assign(hex.concat("C"));
                    } else if (digit.eq("1101").booleanValue()) {
                        hex.assign(hex.concat("D"));
                    } else if (digit.eq("1110").booleanValue()) {
                        hex.assign(hex.concat("E"));
                    } else if (digit.eq("1111").booleanValue()) {
                        hex.assign(hex.concat("F"));
                    }
                }
            }
        }
        final to_hex_class to_hex = new to_hex_class();

        if (n.ge(0).booleanValue()) { //positive
            to_bin.to_bin(n, bf, e);
            s.assign(0);
        } else {
            to_bin.to_bin(Number.minus(n), bf, e);
            s.assign(1);
        }

        // The leading 1 is implicit in the format, so it is dropped and e lowered by one. For n =
        // 1, to_bin gives exp = 1, so e = 0 and the stored exponent is 1023.
        if (standard.length(bf).gt(52).booleanValue()) {
            bf.assign(standard.substr(bf, new Number(2), new Number(52)));
            e.assign(e.subtract(new Number(1)));
        }

        // With bbde, non-negative values get the sign bit set.
        if (bbde.booleanValue() && n.ge(0).booleanValue()) {
            s.assign(1);
        }

        // All exponent bits set with a zero fraction encodes infinity.
        if (e.ge(1024).booleanValue()) {
            bn.assign((s.toVarchar2())
                    .concat(standard.rpad(new Varchar2("1"), new Number(11), new Varchar2("1")))
                    .concat(standard.rpad(new Varchar2("0"), new Number(52), new Varchar2("0")))
            );
        } else if (e.le(Number.minus(1023)).booleanValue()) {
            // All-zero exponent and fraction encodes zero with the sign kept.
            bn.assign((s.toVarchar2())
                    .concat(standard.rpad(new Varchar2("0"), new Number(11), new Varchar2("0")))
                    .concat(standard.rpad(new Varchar2("0"), new Number(52), new Varchar2("0")))
            );
        } else {
            e.assign(e.add(1023));
            // e + 1023 lies in 1..2046 here. Its first ee bits are its integer binary form,
            // left-padded to the 11 exponent bits.
            to_bin.to_bin(e, be, ee);
            bn.assign((s.toVarchar2())
                    .concat(standard.lpad(standard.substr(be, new Number(1), ee), new Number(11),
                            new Varchar2("0")))
                    .concat(standard.rpad(bf, new Number(52), new Varchar2("0"))));
        }

        // With bbde, negative values have every bit flipped, so the sign bit ends as 0.
        // from_double undoes exactly this.
        if (bbde.booleanValue() && n.lt(0).booleanValue()) {
            bn.assign(standard.translate(bn, new Varchar2("10"), new Varchar2("01")));
            s.assign(1);
        }

        // bn always has 1 + 11 + 52 = 64 bits, giving 16 hex digits and 8 bytes.
        to_hex.to_hex(bn, xn);

        return new Raw(xn);
    }
}
