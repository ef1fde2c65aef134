package ru.fentetec.platform.business.app.run_test;

import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Test library LIB of class RUN_TEST whose class is not named by its short name, like
 * CONVERTER_TUNE.LIB (LIB_JAVA).
 */
@CompilerInfo(compiler = "plp2java", version = 1)
public class LIB_JAVA extends BusinessPackage {

    private static final long serialVersionUID = 1L;

    @Redirect(proc = "ECHO_UPPER")
    public Varchar2 ECHO_UPPER(Varchar2 P_TEXT) {
        return new Varchar2(P_TEXT.getValue().toUpperCase());
    }

    @Override
    public void initialize() {
    }

    @Override
    public String getClassId() {
        return "RUN_TEST";
    }

    @Override
    public String getShortName() {
        return "LIB";
    }
}
