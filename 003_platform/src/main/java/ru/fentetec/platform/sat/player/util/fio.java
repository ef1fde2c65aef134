/*
 * Replaces [FIO_HOME_DIR] with the value Packages.stdio().get_env gives for FIO_HOME_DIR, or else
 * [SESSION_ID] with the current session id. When both markers occur, only [FIO_HOME_DIR] is
 * replaced, and null comes back unchanged.
 */
package ru.fentetec.platform.sat.player.util;

import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.utils;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class fio {
    public static String changeParam(String param){

        if (param != null && param.contains("[FIO_HOME_DIR]")) {
            return param.replace("[FIO_HOME_DIR]",Packages.stdio().get_env(new Varchar2("FIO_HOME_DIR")).getValue());
        }

        if (param != null && param.contains("[SESSION_ID]")) {
            return param.replace("[SESSION_ID]",utils.session_id().getValue());
        }

        return param;
    }
}
