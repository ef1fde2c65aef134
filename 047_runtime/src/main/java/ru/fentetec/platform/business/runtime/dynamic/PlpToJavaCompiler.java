/*
 * Adapts one plib instance to the compiler interface. After parse, getErrorText reads that plib's
 * error text, so the two calls must use the same instance.
 */
package ru.fentetec.platform.business.runtime.dynamic;

import ru.fentetec.platform.business.runtime.core.plib;
import ru.fentetec.platform.compiler.dynamic.IPlpToJavaCompiler;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class PlpToJavaCompiler implements IPlpToJavaCompiler {

    private plib the_plib = new plib();

    @Override
    public ru.fentetec.platform.core.runtime.type.Number parse(Varchar2 plpCode, Varchar2 javaCode) {
        // The Number result is passed through unchanged from plp_parse.
        return the_plib.plp_parse(plpCode, javaCode);
    }

    @Override
    public Varchar2 getImports() {
        return the_plib.get_imports();
    }

    @Override
    public Varchar2 getErrorText() {
        return the_plib.get_plp$err_text();
    }

}
