package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.core.util.CorePackageProviderImpl;
import ru.fentetec.platform.core.container.dao.MessageDataAccess;
import ru.fentetec.platform.core.container.orm.Message;
import ru.fentetec.platform.core.runtime.exception.ApplicationErrorException;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Standard messages: texts are read from the MESSAGES table by topic and code, parameters %1..%9
 * are substituted, and the error procedures raise ApplicationErrorException with the formatted
 * text "TOPIC-CODE: text".
 */
public class message extends ru.fentetec.platform.core.packages.message {

    private static final long serialVersionUID = 1L;

    /**
     * Code of a missing object: the general error code (error_number).
     */
    public static final int OBJECT_NOT_FOUND_ERROR_NUMBER = -20999;

    /**
     * Code of the kernel (system) errors, e.g. KRNL-NOT_OWNER.
     */
    public static final int SYS_ERROR_NUMBER = -20998;

    /**
     * Code of the informational errors, e.g. an object held by another user's form.
     */
    public static final int INFO_ERROR_NUMBER = -20997;

    /**
     * Text used when a topic/code pair has no row: the parameters only, separated by spaces.
     */
    private static final String NO_TEXT = "%1 %2 %3 %4 %5 %6 %7 %8 %9";

    public message() {
        super(new CorePackageProviderImpl());
    }

    public Number sys_error_number() {
        return new Number(SYS_ERROR_NUMBER);
    }

    public Number info_error_number() {
        return new Number(INFO_ERROR_NUMBER);
    }

    /*--------------------------------------------------
     * Texts
     *--------------------------------------------------*/

    /**
     * The message text with the parameters put in: "\n" in the stored text becomes a line feed,
     * %1..%9 are replaced in order (a missing parameter by nothing) and trailing spaces are cut.
     * A stored null text gives an empty string.
     */
    @Override
    public Varchar2 gettext(Varchar2 p_topic, Varchar2 p_code, Varchar2 p1, Varchar2 p2, Varchar2 p3, Varchar2 p4, Varchar2 p5,
            Varchar2 p6, Varchar2 p7, Varchar2 p8, Varchar2 p9) {
        return new Varchar2(text(str(p_topic), str(p_code), str(p1), str(p2), str(p3), str(p4), str(p5), str(p6), str(p7), str(p8), str(p9)));
    }

    public Varchar2 gettext(Varchar2 p_topic, Varchar2 p_code, Varchar2 p1, Varchar2 p2, Varchar2 p3, Varchar2 p4, Varchar2 p5) {
        return gettext(p_topic, p_code, p1, p2, p3, p4, p5, null, null, null, null);
    }

    /**
     * The text of gettext prefixed with "TOPIC-CODE: ".
     */
    @Override
    public Varchar2 get_text(Varchar2 p_topic, Varchar2 p_code, Varchar2 p1, Varchar2 p2, Varchar2 p3, Varchar2 p4, Varchar2 p5,
            Varchar2 p6, Varchar2 p7, Varchar2 p8, Varchar2 p9) {
        return new Varchar2(fullText(str(p_topic), str(p_code), str(p1), str(p2), str(p3), str(p4), str(p5), str(p6), str(p7), str(p8), str(p9)));
    }

    public Varchar2 get_text(Varchar2 p_topic, Varchar2 p_code, Varchar2 p1, Varchar2 p2) {
        return get_text(p_topic, p_code, p1, p2, null);
    }

    public Varchar2 get_text(Varchar2 p_topic, Varchar2 p_code, Varchar2 p1) {
        return get_text(p_topic, p_code, p1, null, null);
    }

    public String get_text(String p_topic, String p_code) {
        return get_text(p_topic, p_code, null, null);
    }

    public String get_text(String p_topic, String p_code, String p1, String p2) {
        return fullText(p_topic, p_code, p1, p2, null, null, null, null, null, null, null);
    }

    /*--------------------------------------------------
     * Errors
     *--------------------------------------------------*/

    /**
     * Raises the general application error with the text of the topic/code message.
     */
    @Override
    public void error(Varchar2 p_topic, Varchar2 p_code, Varchar2 p1, Varchar2 p2, Varchar2 p3, Varchar2 p4, Varchar2 p5,
            Varchar2 p6, Varchar2 p7, Varchar2 p8, Varchar2 p9) {
        raise(error_number.getIntValue(), fullText(str(p_topic), str(p_code), str(p1), str(p2), str(p3), str(p4), str(p5), str(p6), str(p7), str(p8), str(p9)));
    }

    public void error(Varchar2 p_topic, Varchar2 p_code, Varchar2 p1, Varchar2 p2, Varchar2 p3) {
        error(p_topic, p_code, p1, p2, p3, null, null, null, null, null, null);
    }

    public void error(Varchar2 p_topic, Varchar2 p_code, Varchar2 p1, Varchar2 p2) {
        error(p_topic, p_code, p1, p2, null, null, null, null, null, null, null);
    }

    public void error(String p_topic, String p_code) {
        error(p_topic, p_code, null);
    }

    public void error(String p_topic, String p_code, String p1) {
        raise(error_number.getIntValue(), fullText(p_topic, p_code, p1, null, null, null, null, null, null, null, null));
    }

    /**
     * Raises an error with the given code (e.g. -20999, sys_error_number(), lock_error_number)
     * and the text of the topic/code message.
     */
    public void err(Number p_err, Varchar2 p_topic, Varchar2 p_code, Varchar2 p1, Varchar2 p2, Varchar2 p3, Varchar2 p4, Varchar2 p5,
            Varchar2 p6, Varchar2 p7, Varchar2 p8, Varchar2 p9) {
        raise(p_err.getIntValue(), fullText(str(p_topic), str(p_code), str(p1), str(p2), str(p3), str(p4), str(p5), str(p6), str(p7), str(p8), str(p9)));
    }

    public void err(Number p_err, Varchar2 p_topic, Varchar2 p_code, Varchar2 p1, Varchar2 p2) {
        err(p_err, p_topic, p_code, p1, p2, null, null, null, null, null, null, null);
    }

    public void err(int p_err, String p_topic, String p_code) {
        err(p_err, p_topic, p_code, null, null);
    }

    public void err(int p_err, String p_topic, String p_code, String p1) {
        err(p_err, p_topic, p_code, p1, null);
    }

    public void err(int p_err, String p_topic, String p_code, String p1, String p2) {
        raise(p_err, fullText(p_topic, p_code, p1, p2, null, null, null, null, null, null, null));
    }

    /**
     * Raises the general application error with a free text: "SOURCE: text".
     */
    public void app_error(Varchar2 p_source, Varchar2 p_text) {
        app_error(str(p_source), str(p_text));
    }

    public void app_error(String p_source, String p_text) {
        raise(error_number.getIntValue(), (p_source == null ? "" : p_source) + ": " + (p_text == null ? "" : p_text));
    }

    /*--------------------------------------------------
     * Implementation
     *--------------------------------------------------*/

    private static void raise(int p_err, String p_text) {
        throw new ApplicationErrorException(p_err, p_text);
    }

    private static String str(Varchar2 value) {
        return value == null ? null : value.getValue();
    }

    /**
     * For example topic "MSG", code "E1" and stored text "bad %1" with p1 "x" give
     * "MSG-E1: bad x".
     */
    private static String fullText(String p_topic, String p_code, String p1, String p2, String p3, String p4, String p5, String p6,
            String p7, String p8, String p9) {
        return p_topic + "-" + p_code + ": " + text(p_topic, p_code, p1, p2, p3, p4, p5, p6, p7, p8, p9);
    }

    private static String text(String p_topic, String p_code, String p1, String p2, String p3, String p4, String p5, String p6,
            String p7, String p8, String p9) {
        Message row = MessageDataAccess.getInstance().getMessage(p_topic, p_code);
        String s = row == null ? NO_TEXT : row.getText();
        if (s == null) {
            return "";
        }
        s = s.replace("\\n", "\n");
        // Replaced in order, so a %2 inside p1 is itself replaced by p2.
        String[] params = {p1, p2, p3, p4, p5, p6, p7, p8, p9};
        for (int i = 0; i < params.length; i++) {
            s = s.replace("%" + (i + 1), params[i] == null ? "" : params[i]);
        }
        int end = s.length();
        while (end > 0 && s.charAt(end - 1) == ' ') {
            end--;
        }
        return s.substring(0, end);
    }
}
