package ru.fentetec.platform.business.app.fsf_class;

import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Package of operation FSF_OPER of class FSF_CLASS (rows of FormsSubsystemTest), shaped like the
 * generated ones: the validation greets P_NAME in P_GREETING, the execution records P_NAME.
 */
@CompilerInfo(compiler = "plp2java", version = 1)
public class FSF_OPER extends BusinessPackage {

    private static final long serialVersionUID = 1L;

    /** P_NAME of the last execution. */
    public static volatile String executed;

    public void FSF_OPER_VALIDATE(Varchar2 THIS, Varchar2 PLP$CLASS, Varchar2 P_MESSAGE, Varchar2 P_INFO, Varchar2 P_NAME,
            Varchar2 P_GREETING) {
        if (!"DEFAULT".equals(P_MESSAGE.getValue())) {
            P_GREETING.assign("Hello, " + P_NAME.getValue());
        }
    }

    public void FSF_OPER_EXECUTE(Varchar2 THIS, Varchar2 PLP$CLASS, Varchar2 P_NAME, Varchar2 P_GREETING) {
        executed = P_NAME.getValue();
    }

    @Override
    public void initialize() {
    }

    @Override
    public String getClassId() {
        return "FSF_CLASS";
    }

    @Override
    public String getShortName() {
        return "FSF_OPER";
    }
}
