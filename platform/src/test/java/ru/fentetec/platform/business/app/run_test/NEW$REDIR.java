package ru.fentetec.platform.business.app.run_test;

import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Test package of method NEW#REDIR of class RUN_TEST, whose extension is the package of NEW#ECHO
 * (see InMemoryMetamodel): its own execution is not reached while the extension is in force.
 */
@CompilerInfo(compiler = "plp2java", version = 1)
public class NEW$REDIR extends BusinessPackage {

    private static final long serialVersionUID = 1L;

    @Redirect(proc = "NEW$REDIR_EXECUTE")
    public Varchar2 NEW$REDIR_EXECUTE(Varchar2 THIS, Varchar2 PLP$CLASS, Varchar2 P_TEXT, Number P_COUNT) {
        return new Varchar2("not extended");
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
        return "NEW#REDIR";
    }
}
