/*
 * Calls ModLic.writeLicenseInfo with tab set to true, so each listed application line starts with
 * a tab.
 */
package ru.fentetec.platform.pjadmin.log;

import ru.fentetec.platform.licensing.tools.util.Classes;
import ru.fentetec.platform.pjadmin.license.ModLic;

/**
 * Методы журналирования работы модуля приложения.
 *
 */
public class ModLogging {

    public static void printLicenseInfo(Classes options) {
        ModLic.writeLicenseInfo(options, true);
    }

}
