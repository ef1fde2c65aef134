/*
 * Parses PL/Plus source text by handing it to a `Service` implementation and collects the results
 * on this package instance. A caller puts the text in `in_str`, either directly or through
 * `set_in_str`, and then calls `parse`. `parse` pushes the text to the service as one string or as
 * a table of lines, runs the service parse, and then has the service refill `out_tbl`. `plp_parse`
 * wraps that sequence to produce Java code, and the `get_buf` overloads only supply defaults
 * before forwarding to `lib`.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

@SuppressWarnings({"unused", "java:S1104"})
public class plib extends Package {

    private static final long serialVersionUID = 1L;

    // Holder idiom: the service lookup runs once, on the first access to `INSTANCE`, and not when
    // `plib` itself is loaded.
    private static class ServiceHolder {
        static final Service INSTANCE = ServiceUtils.lookup(Service.class);
    }

    // This class calls the members in a fixed order: `set_in_str` or `set_in_tbl` first, then
    // `parse`, then `fillOutTbl`.
    public interface Service  {
        String getJavaCompilerVersion();
        void parse_package(Varchar2 p_name, Varchar2 p_owner);
        void set_in_str(Varchar2 str);
        void set_in_tbl(String[] lines);
        Number parse(Varchar2 p_mid, Boolean p_sql, Boolean p_tbl, Boolean p_java);
        void fillOutTbl(IndexByTable<Number, Varchar2> out_tbl);
        Varchar2 get_imports();
        Clob get_java_code();
        Varchar2 get_plp$err_text();
    }

    public static class StringTblT extends ru.fentetec.platform.core.packages.constant.DefstringTable {
        private static final long serialVersionUID = 1L;
    }

    // Starts as a null value; while it stays null, `parse` sends no input to the service before
    // calling its `parse`.
    public final Varchar2 in_str  = Null.toVarchar2();
    // The service refills this table after every `parse` call, whatever result the parse returns.
    public final StringTblT out_tbl = new StringTblT();
    public static final Varchar2 STR_RTL = new Varchar2("RTL");
    public static String getJavaCompilerVersion() { return ServiceHolder.INSTANCE.getJavaCompilerVersion(); }

    public void parse_package(Varchar2 p_name, Varchar2 p_owner) {
        ServiceHolder.INSTANCE.parse_package(p_name, p_owner != null ? p_owner : Null.toVarchar2());
    }

    // The short overloads default `p_sql` to TRUE, `p_tbl` to FALSE and `p_java` to FALSE; the
    // full overload applies the same defaults to null arguments.
    public Number parse(Varchar2 p_mid) {
        return parse(p_mid, Boolean.TRUE);
    }

    public Number parse(Varchar2 p_mid, Boolean p_sql) {
        return parse(p_mid, p_sql, Boolean.FALSE);
    }

    public Number parse(Varchar2 p_mid, Boolean p_sql, Boolean p_tbl) {
        return parse(p_mid, p_sql, p_tbl, Boolean.FALSE);
    }

    public Number parse(Varchar2 p_mid, Boolean p_sql, Boolean p_tbl, Boolean p_java) {
        Number res;
        p_sql = p_sql != null ? p_sql : Boolean.TRUE;
        p_tbl = p_tbl != null ? p_tbl : Boolean.FALSE;
        p_java = p_java != null ? p_java : Boolean.FALSE;
        if (!in_str.isNull_booleanValue()) {
            // Text longer than `Short.MAX_VALUE` (32767 characters) is sent as lines. The
            // lookbehind split cuts after each newline and keeps it, so "a\nb" gives ["a\n", "b"].
            // Forcing `p_tbl` to TRUE makes the service parse the table rather than the string.
            if (in_str.length().getIntValue() <= Short.MAX_VALUE) {
                ServiceHolder.INSTANCE.set_in_str(in_str);
            } else { // too long for a single string: pass it as lines
                String[] array = in_str.toString().split("(?<=\\n)");
                ServiceHolder.INSTANCE.set_in_tbl(array);
                p_tbl = Boolean.TRUE;
            }
        }
        res = ServiceHolder.INSTANCE.parse(p_mid, p_sql, p_tbl, p_java);
        ServiceHolder.INSTANCE.fillOutTbl(out_tbl);
        return res;
    }

    // Null or null-valued `plplus` returns a null `Number` and an empty `java_code` without
    // touching `in_str`. Otherwise the text overwrites `in_str` and is parsed in "RTL" mode with
    // `p_java` TRUE, while the null arguments take the defaults `p_sql` TRUE and `p_tbl` FALSE.
    // Only a result of 0 copies the generated Java code; any other result leaves `java_code`
    // empty.
    public Number plp_parse(Varchar2 plplus,Varchar2 java_code) {
        Number num =  Null.toNumber();
        if (plplus == null || plplus.isNull_booleanValue()) {
            java_code.assign(new Varchar2());
            return num;
        }
        in_str.assign(plplus);
        num.assign(parse(STR_RTL, null, null, Boolean.TRUE));
        if (!num.eq(0).booleanValue()) {
            java_code.assign(new Varchar2());
        }else{
            java_code.assign(get_java_code());
        }
        return num;
    }

    public Number get_buf(Varchar2 p_text, constant.StringTable p_buf) {
        return get_buf(p_text, p_buf, Boolean.TRUE);
    }

    public Number get_buf(Varchar2 p_text, constant.StringTable p_buf, Boolean p_end) {
        return get_buf(p_text, p_buf, p_end, Boolean.FALSE);
    }

    public Number get_buf(Varchar2 p_text, constant.StringTable p_buf, Boolean p_end, Boolean p_del) {
        return get_buf(p_text, p_buf, p_end, p_del, Null.toNumber());
    }

    // Null arguments become `p_end` TRUE, `p_del` FALSE and a null `p_idx`. The `StringTblT`
    // family below applies the same defaults but calls through `Packages.lib()`.
    public Number get_buf(Varchar2 p_text, constant.StringTable p_buf, Boolean p_end, Boolean p_del, Number p_idx) {
        return lib.get_buf(p_text, p_buf,
                p_end != null ? p_end : Boolean.TRUE,
                p_del != null ? p_del : Boolean.FALSE,
                p_idx != null ? p_idx : Null.toNumber()
        );
    }

    public Number get_buf(Varchar2 p_text, StringTblT p_buf) {
        return get_buf(p_text, p_buf, Boolean.TRUE);
    }

    public Number get_buf(Varchar2 p_text, StringTblT p_buf, Boolean p_end) {
        return get_buf(p_text, p_buf, p_end, Boolean.FALSE);
    }

    public Number get_buf(Varchar2 p_text, StringTblT p_buf, Boolean p_end, Boolean p_del) {
        return get_buf(p_text, p_buf, p_end, p_del, Null.toNumber());
    }

    public Number get_buf(Varchar2 p_text, StringTblT p_buf, Boolean p_end, Boolean p_del, Number p_idx) {
        return Packages.lib().get_buf(p_text, p_buf,
                p_end != null ? p_end : Boolean.TRUE,
                p_del != null ? p_del : Boolean.FALSE,
                p_idx != null ? p_idx : Null.toNumber()
        );
    }

    // Sends the text to the service now and also keeps it in `in_str`, so the next `parse` sends
    // it again, split into lines if it is long.
    public void set_in_str(Varchar2 str) {
        ServiceHolder.INSTANCE.set_in_str(str);
        in_str.assign(str);
    }
    // These three accessors only return what the service currently holds.
    public Clob get_java_code() { return ServiceHolder.INSTANCE.get_java_code(); }
    public Varchar2 get_imports() { return ServiceHolder.INSTANCE.get_imports(); }
    public Varchar2 get_plp$err_text() { return ServiceHolder.INSTANCE.get_plp$err_text(); }

    @Override
    public void initialize() {}
}
