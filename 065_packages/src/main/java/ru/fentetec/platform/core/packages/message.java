package ru.fentetec.platform.core.packages;

import ru.fentetec.platform.core.packages.util.CorePackage;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Kernel messages: texts looked up by topic and code with %1..%9 substituted, and errors raised
 * with such a text. The shorter overloads pass nulls for the missing parameters.
 */
public class message extends CorePackage {

    private static final long serialVersionUID = -1906187400934574532L;

    /**
     * Error code of the errors raised by error (raise_application_error range).
     */
    public static final ru.fentetec.platform.core.runtime.type.Number error_number = new ru.fentetec.platform.core.runtime.type.Number(-20999);

    /**
     * Error code of the lock errors; rtl.cannot_lock carries it as well.
     */
    public static final ru.fentetec.platform.core.runtime.type.Number lock_error_number = new ru.fentetec.platform.core.runtime.type.Number(-20996);

    public message(CorePackageProvider packageProvider) {
        super(packageProvider);
    }

    public void error(Varchar2 p_topic, Varchar2 p_code, Varchar2 p1) {
        error(p_topic, p_code, p1, null, null, null, null, null, null, null, null);
    }

    public void error(Varchar2 p_topic, Varchar2 p_code, Varchar2 p1, Varchar2 p2, Varchar2 p3) {
        error(p_topic, p_code, p1, p2, p3, null, null, null, null, null, null);
    }

    /**
     * Raises error_number with the text "TOPIC-CODE: text".
     */
    public void error(Varchar2 p_topic, Varchar2 p_code, Varchar2 p1, Varchar2 p2, Varchar2 p3, Varchar2 p4, Varchar2 p5,
                      Varchar2 p6, Varchar2 p7, Varchar2 p8, Varchar2 p9) {
        throw new NotImplemented(getClass().getName());
    }

    public Varchar2 get_text(Varchar2 p_topic, Varchar2 p_code, Varchar2 p1, Varchar2 p2, Varchar2 p3) {
        return get_text(p_topic, p_code, p1, p2, p3, null, null, null, null, null, null);
    }

    /**
     * The text prefixed with "TOPIC-CODE: ".
     */
    public Varchar2 get_text(Varchar2 p_topic, Varchar2 p_code, Varchar2 p1, Varchar2 p2, Varchar2 p3, Varchar2 p4, Varchar2 p5,
                             Varchar2 p6, Varchar2 p7, Varchar2 p8, Varchar2 p9) {
        throw new NotImplemented(getClass().getName());
    }

    public Varchar2 gettext(Varchar2 p_topic, Varchar2 p_code, Varchar2 p1, Varchar2 p2) {
        return gettext(p_topic, p_code, p1, p2, null, null, null, null, null, null, null);
    }

    /**
     * The bare text of the message with the parameters substituted.
     */
    public Varchar2 gettext(Varchar2 p_topic, Varchar2 p_code, Varchar2 p1, Varchar2 p2, Varchar2 p3, Varchar2 p4, Varchar2 p5,
                            Varchar2 p6, Varchar2 p7, Varchar2 p8, Varchar2 p9) {
        throw new NotImplemented(getClass().getName());
    }
}
