package ru.fentetec.platform.compiler;

import ru.fentetec.platform.compiler.util.CompilerPackage;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Stands in for the PL/Plus compiler's PLIB package, which is not part of this build: only the
 * members its callers use. It knows no compiler version (plp2java finds no service) and every
 * parse fails with the error text below.
 */
public class plib extends CompilerPackage {

    private static final long serialVersionUID = 1L;

    static final String NO_COMPILER = "The PL/Plus compiler is not part of this build";

    /** A table of source or output lines. */
    public static class string_tbl_t extends constant.DefstringTable {
        private static final long serialVersionUID = 1L;
    }

    /** The compiler's class descriptor; only named as a type here. */
    public static class plp_class_t {
    }

    public final Varchar2 in_str = Null.toVarchar2();
    public final string_tbl_t in_tbl = new string_tbl_t();
    public final string_tbl_t out_tbl = new string_tbl_t();

    public plib(CorePackageProvider provider) {
        super(provider);
    }

    public void parse_package(Varchar2 p_name, Varchar2 p_owner) {
        throw new CoreRuntimeException(NO_COMPILER);
    }

    /** One error: nothing is parsed. */
    public Number parse(Varchar2 p_mid, Boolean p_sql, Boolean p_tbl, Boolean p_java) {
        return new Number(1);
    }

    public Varchar2 get_plp$err_text() {
        return new Varchar2(NO_COMPILER);
    }

    public Clob get_java_code() {
        return Null.toClob();
    }

    public Varchar2 get_imports() {
        return Null.toVarchar2();
    }
}
