/*
 * Shared base for license modules: data type codes and their display names, API version and
 * field-name constants, static error and warning state, and an identifier check. The error and
 * warning fields are static, so every subclass and caller shares one last error, one accumulated
 * warning text and one error list until they are reset or cleared. licensingCheckIds calls the
 * subclass's checkIds, retries once on a set program-error code, and reduces the numeric outcome
 * to a boolean.
 */
package ru.fentetec.platform.licensing.tools.license;

import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.licensing.tools.WrapClass;
import ru.fentetec.platform.licensing.tools.installation.certificate.Certificate;
import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.licensing.tools.log.LogLevel;
import ru.fentetec.platform.licensing.tools.util.Utils;

public abstract class AbstractModLic {

    protected static final String MODULE_NAME = "ModLic";

    public static final String LIC_API_VERSION_1_0 = "1.0";
    public static final String LIC_API_VERSION_2_0 = "2.0";
    public static final String LIC_API_VERSION_2_1 = "2.1";
    public static final String LIC_API_VERSION_2_2 = "2.2";
    public static final String LIC_API_VERSION_2_4 = "2.4";
    public static final String LIC_API_VERSION_2_5 = "2.5";
    public static final String LIC_API_VERSION_2_6 = "2.6";
    /**
     * Single-letter data type codes. Only I, L and S have display names and info types below; D
     * falls to the default branches.
     */
    public static final String TYPE_INSTAL = "I";
    public static final String TYPE_LICENT = "L";
    public static final String TYPE_OPTION = "S";
    public static final String TYPE_DEVELP = "D";
    public static final String TYPE_INSTAL_NAME = "\u041b\u0438\u0446\u0435\u043d\u0437\u0438\u044f";
    public static final String TYPE_LICENT_NAME = "\u0421\u0423\u041b";
    public static final String TYPE_OPTION_NAME = "\u041e\u043f\u0438\u0441\u0430\u043d\u0438\u0435";

    public static final String LIC_STATUS_VALID = "VALID";

    public static final String LIC_APPLICATION_ID = "APPLICATION_ID";

    public static final String LIC_MAX_DATE = "MAX_DATE";

    public static final String LIC_SYSTEM_ID = "SYSTEM_ID";
    public static final String LIC_SYS_NAME = "SYS_NAME";                // system name
    public static final String LIC_LOCAL_MOD = "LOCAL_MOD";
    public static final String LIC_ISPDN = "ISPDN";

    protected enum LicentiateType {
        MANAGER, DEVELOPER, CONFIGURATOR, EDOC_DEVELOPER
    }

    /**
     * mError holds only the latest error, while errors records every call in order, empty strings
     * included, until clearErrors runs.
     */
    private static String mError = "";

    private static String mWarning = "";

    protected static List<String> errors = new ArrayList<>();

    public static String licensingGetError() {
        return mError;
    }

    public static List<String> getErrors() {
        return errors;
    }

    public static void clearErrors() {
        errors.clear();
    }

    /**
     * Resets mError to "" but still appends "" to errors; nothing is logged because the text is
     * empty.
     */
    public static void licensingSetError() {
        licensingSetError("", "", "");
    }

    public static void licensingSetError(String error) {
        licensingSetError(error, "", "");
    }

    public static void licensingSetError(String error, String module) {
        licensingSetError(error, module, "");
    }

    /**
     * Sets the latest error and records it before logging; only non-empty text reaches the log,
     * under the given module and sub names.
     */
    public static void licensingSetError(String error, String module, String sub) {
        mError = error;
        errors.add(error);
        if (!Utils.isNullOrEmpty(error)) {
            Log.get().writeFormat(error, module, sub, LogLevel.LICENSE);
        }
    }

    public static String licensingGetWarning() {
        return mWarning;
    }

    public static void licensingSetWarning() {
        licensingSetWarning("");
    }

    public static void licensingSetWarning(String warning) {
        licensingSetWarning(warning, false, "", "");
    }

    public static void licensingSetWarning(String warning, boolean notIncrement) {
        licensingSetWarning(warning, notIncrement, "", "");
    }

    public static void licensingSetWarning(String warning, boolean notIncrement, String module) {
        licensingSetWarning(warning, notIncrement, module, "");
    }

    /**
     * A null or empty warning, or notIncrement set to true, replaces the stored text. Any other
     * warning is appended, with CRLF before it when text is already stored. For example, "A" then
     * "B" gives "A\r\nB"; then ("C", true) gives "C"; then "" clears the text.
     */
    public static void licensingSetWarning(String warning, boolean notIncrement, String module, String sub) {
        if (Utils.isNullOrEmpty(warning) || notIncrement) {
            mWarning = warning;
        } else {
            mWarning += (!Utils.isNullOrEmpty(mWarning) ? "\r\n" : "") + warning;
        }
        if (!Utils.isNullOrEmpty(warning)) {
            Log.get().writeFormat(warning, module, sub, LogLevel.LICENSE);
        }
    }

    /**
     * Joins the latest error and the warning text with CRLF only when the error is non-empty.
     * Error "E" with warning "W" gives "E\r\nW", and an empty error gives just "W".
     */
    public static String licensingGetErrorWarning() {
        return mError + (!Utils.isNullOrEmpty(mError) ? "\r\n" : "") + mWarning;
    }

    /**
     * Unknown codes come back unchanged; for example, "D" returns "D".
     */
    public static String licensingType2Name(String dataType) {
        String name;
        switch (dataType) {
        case TYPE_INSTAL: {
            name = TYPE_INSTAL_NAME;
            break;
        }
        case TYPE_LICENT: {
            name = TYPE_LICENT_NAME;
            break;
        }
        case TYPE_OPTION: {
            name = TYPE_OPTION_NAME;
            break;
        }
        default: {
            name = dataType;
        }
        }
        return name;
    }

    /**
     * Any code other than I, L or S maps to None.
     */
    public static LicensingInfoType licensingType2InfoType(String dataType) {
        switch (dataType) {
        case TYPE_INSTAL: {
            return LicensingInfoType.Installations;
        }
        case TYPE_LICENT: {
            return LicensingInfoType.Licentiates;
        }
        case TYPE_OPTION: {
            return LicensingInfoType.Options;
        }
        default: {
            return LicensingInfoType.None;
        }
        }
    }

    /**
     * Starts with a fresh holder and discards the numeric result, so the caller sees only true or
     * false.
     */
    public boolean licensingCheckIds(Certificate certificate) {
        return licensingCheckIds(certificate, new WrapClass<>());
    }

    /**
     * A null certificate returns false without calling checkIds. Result 1 means success, and 6501
     * triggers one more call. Any other positive value is logged at DEBUG_LOWLEVEL and gives
     * false, while zero or negative values give false without logging.
     */
    private boolean licensingCheckIds(Certificate certificate, WrapClass<Long> result) {
        boolean licensingCheckIdsResult;
        Long RESULT_OK = 1L;
        Long RESULT_PROGRAM_ERROR = 6501L;
        licensingCheckIdsResult = false;
        if (certificate == null) {
            return false;
        }

        // a program error gets one retry
        result.setValue(checkIds(certificate));
        // For example, 6501 followed by 1 returns true, while 6501 twice logs 6501 and returns
        // false.
        if (RESULT_PROGRAM_ERROR.equals(result.getValue())) {
            result.setValue(checkIds(certificate));
        }

        if (RESULT_OK.equals(result.getValue())) {
            licensingCheckIdsResult = true;
        } else if (result.getValue() > 0) {
            Log.get()
                    .write("\u0426\u0435\u043b\u043e\u0441\u0442\u043d\u043e\u0441\u0442\u044c RTL \u043f\u0430\u043a\u0435\u0442\u0430 \u043d\u0430\u0440\u0443\u0448\u0435\u043d\u0430, \u0440\u0435\u0437\u0443\u043b\u044c\u0442\u0430\u0442 \u0432\u043e\u0437\u0432\u0440\u0430\u0442\u0430: "
                            + result.getValue(), LogLevel.DEBUG_LOWLEVEL);
        }

        return licensingCheckIdsResult;
    }

    /**
     * Must return the numeric code interpreted by licensingCheckIds: 1 for success, 6501 for a
     * program error that is worth one retry.
     */
    protected abstract Long checkIds(Certificate certificate);
}
