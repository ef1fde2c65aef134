/*
 * Defines an error flag stored under the field name multiTabDeniedError, and builds a Flags set
 * that pairs it with the authentication error flag.
 */
package ru.fentetec.platform.web.ui.fs.exceptions;

import ru.fentetec.platform.web.ui.exceptions.AuthenticationErrorFlag;
import ru.fentetec.platform.web.ui.exceptions.Flag;
import ru.fentetec.platform.web.ui.exceptions.Flags;
import ru.fentetec.platform.web.ui.exceptions.IFlag;

public class MultiTabDeniedErrorFlag extends Flag {

    private static final String FIELD_NAME = "multiTabDeniedError";

    protected String getFieldName() {
        return FIELD_NAME;
    }

    /**
     * Builds the set from an array holding an authentication flag and this flag, in that order.
     */
    public static Flags createFlags() {
        return createFlags(new IFlag[] {
                new AuthenticationErrorFlag(), new MultiTabDeniedErrorFlag()
        });
    }

}
