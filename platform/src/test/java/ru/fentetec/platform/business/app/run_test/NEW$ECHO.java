/*
 * Answers both calls of a RUN_TEST method. Validation fills the parameter defaults only when
 * P_MESSAGE is "DEFAULT". Execution builds a string from THIS, PLP$CLASS and P_TEXT repeated. The
 * three-argument execution overload delegates to the four-argument one with a count of 1.
 */
package ru.fentetec.platform.business.app.run_test;

import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Test package of method NEW#ECHO of class RUN_TEST, shaped like the generated ones: the DEFAULT
 * validation fills the parameters, the execution repeats P_TEXT P_COUNT times after "THIS.CLASS:".
 */
@CompilerInfo(compiler = "plp2java", version = 1)
public class NEW$ECHO extends BusinessPackage {

    private static final long serialVersionUID = 1L;

    @Redirect(proc = "NEW$ECHO_VALIDATE")
    public void NEW$ECHO_VALIDATE(Varchar2 THIS, Varchar2 PLP$CLASS, Varchar2 P_MESSAGE, Varchar2 P_INFO, Varchar2 P_TEXT,
            Number P_COUNT) {
        // Any other message leaves P_TEXT, P_COUNT and P_INFO as passed.
        if ("DEFAULT".equals(P_MESSAGE.getValue())) {
            P_TEXT.assign("hello");
            P_COUNT.assign(2);
            P_INFO.assign("defaults");
        }
    }

    @Redirect(proc = "NEW$ECHO_EXECUTE")
    public Varchar2 NEW$ECHO_EXECUTE(Varchar2 THIS, Varchar2 PLP$CLASS, Varchar2 P_TEXT, Number P_COUNT) {
        // With THIS "X", PLP$CLASS "RUN_TEST", P_TEXT "hello" and P_COUNT 2, the result is
        // "X.RUN_TEST:hellohello"; a count of zero or less leaves just "X.RUN_TEST:".
        StringBuilder text = new StringBuilder(THIS.getValue() + "." + PLP$CLASS.getValue() + ":");
        for (int i = 0; i < P_COUNT.getIntValue(); i++) {
            text.append(P_TEXT.getValue());
        }
        return new Varchar2(text.toString());
    }

    public Varchar2 NEW$ECHO_EXECUTE(Varchar2 THIS, Varchar2 PLP$CLASS, Varchar2 P_TEXT) {
        return NEW$ECHO_EXECUTE(THIS, PLP$CLASS, P_TEXT, new Number(1));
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
        return "NEW#ECHO";
    }
}
