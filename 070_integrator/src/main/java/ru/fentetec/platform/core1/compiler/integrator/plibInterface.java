/*
 * Gives callers outside the runtime static, plain-Java entry points to the compiler packages.
 * Strings and BigDecimals are wrapped into runtime types and handed to the plib, plp2plsql and lib
 * instances from one package provider. Results come back as Java values, or as null. A parse runs
 * in order: set_in_tbl loads the source lines, parse$ runs plib.parse_, and get_parse_result
 * copies the outputs out and empties the input and output tables. State left by one call is seen
 * by the next.
 */
package ru.fentetec.platform.core1.compiler.integrator;

import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.SQLException;

import ru.fentetec.platform.compiler.core.lib;
import ru.fentetec.platform.compiler.plib;
import ru.fentetec.platform.compiler.plp2plsql;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.compiler.integrator.util.Core1CorePackageProvider;

public class plibInterface {
    /**
     Used to clear measured time
     */
    public static void clearStat() {
        plib.resetTime();
    }

    /**
     Prints timing results in console in format method=milliseconds
     */
    public static void printStat() {
        // Times are divided by 1,000,000 with integer division to give milliseconds, so 2,500,000
        // prints as 2.
        plib.times.forEach((k, v) -> System.out.println(k + "=" + v.longValue() / 1000000L));
    }

    /**
     * Shared by every static method. The package objects it hands out carry the parser state that
     * these methods read and write between calls.
     */
    private static CorePackageProvider packageProvider = new Core1CorePackageProvider();

    public static BigDecimal parse$(String p_mid, String p_sql, String p_tbl, String p_java, String p_arch) {
        // The four flag strings become Booleans through Varchar2.toBoolean. A Java null or
        // SQL-null result is returned as Java null.
        ru.fentetec.platform.core.runtime.type.Number result = packageProvider.get(plib.class).parse_(
                new Varchar2(p_mid),
                new Varchar2(p_sql).toBoolean(),
                new Varchar2(p_tbl).toBoolean(),
                new Varchar2(p_java).toBoolean(),
                new Varchar2(p_arch).toBoolean()
        );
        return (result == null || result.isNull_booleanValue()) ? null : result.getValue();
    }

    public static void setQuotedTableName(String p_quoted) {
        // Assigns the plp2plsql flag from p_quoted, converted to a Boolean.
        packageProvider.get(plp2plsql.class).isneedquotetablename.assign(new Varchar2(p_quoted).toBoolean());
    }

    public static BigDecimal plp$line() {
        ru.fentetec.platform.core.runtime.type.Number result = packageProvider.get(plib.class).plp$line();
        return (result == null || result.isNull_booleanValue()) ? null : result.getValue();
    }

    public static String section() {
        Varchar2 result = packageProvider.get(plib.class).section();
        return (result == null || result.isNull_booleanValue()) ? null : result.getValue();
    }

    public static void plp_error_ext(String p_section, BigDecimal p_line, BigDecimal p_pos, String p_code, String p1, String p2, String p3, String is_error) {
        packageProvider.get(plib.class).plp_error_ext(
                new Varchar2(p_section),
                new ru.fentetec.platform.core.runtime.type.Number(p_line),
                new ru.fentetec.platform.core.runtime.type.Number(p_pos),
                new Varchar2(p_code),
                new Varchar2(p1),
                new Varchar2(p2),
                new Varchar2(p3),
                new Varchar2(is_error).toBoolean()
        );
    }

    public static void set_in_tbl(BigDecimal p_idx, String p_code) {
        // Stores one source line at index p_idx of in_tbl. The lines stay there until
        // get_parse_result clears them.
        packageProvider.get(plib.class).in_tbl.set(new ru.fentetec.platform.core.runtime.type.Number(p_idx), new Varchar2(p_code));
    }

    public static void get_parse_result(
            BigDecimal p_text_type,
            Clob[] buffer,
            String[] g_class_flags,
            String[] plp$err_text,
            String[] out_header_tbl,
            String[] is_new_format) {
        // Results are written to element 0 of each array, so every array needs at least one
        // element and buffer[0] must be a writable Clob.
        plib pl = packageProvider.get(plib.class);
        try {
            try {
                // 0 - PL/SQL text, 2 - Java text
                if (p_text_type.intValue() == 0) {
                    // Clob positions start at 1, so the text is written from the beginning of the
                    // buffer.
                    buffer[0].setString(1, pl.out_tbl.toString());
                } else if (p_text_type.intValue() == 2) {
                    buffer[0].setString(1, pl.java_code.toString());
                } else {
                    throw new CoreRuntimeException("Unknown type of code");
                }
            } catch (SQLException e) {
                // A JDBC error from the Clob is rethrown as CoreRuntimeException, the same type
                // used for an unknown text type.
                throw new CoreRuntimeException(e);
            }
            // Null runtime values are returned as empty strings rather than as null.
            g_class_flags[0] = pl.g_class_flags.isNull_booleanValue() ? "" : pl.g_class_flags.getValue();
            plp$err_text[0] = pl.plp$err_text.isNull_booleanValue() ? "" : pl.plp$err_text.getValue();

            if (!pl.out_header_tbl.isNull_booleanValue()) {
                StringBuilder sb = new StringBuilder();
                // Walks the index-by table from first through next until no index is left, joining
                // the entries in index order.
                for (ru.fentetec.platform.core.runtime.type.Number n = pl.out_header_tbl.first();
                     n != null && !n.isNull_booleanValue();
                     n = pl.out_header_tbl.next(n)
                ) {
                    sb.append(pl.out_header_tbl.get(n));
                }
                out_header_tbl[0] = sb.toString();
            } else {
                out_header_tbl[0] = "";
            }
            // The new-format flag is returned as the string '1' or '0'.
            is_new_format[0] = pl.is_new_format().booleanValue() ? "1" : "0";

        } finally {
            // Clearing in_tbl and out_tbl also runs after a failure, so the next parse does not
            // start with old lines.
            pl.in_tbl.delete();
            pl.out_tbl.setLength(0);
        }
    }

    public static void reset_class(String p_class) {
        // Wraps the class name in a Varchar2 and passes it to lib.reset_class.
        packageProvider.get(lib.class).reset_class(new Varchar2(p_class));
    }
}
