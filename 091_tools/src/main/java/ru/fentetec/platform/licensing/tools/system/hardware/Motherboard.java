/*
 * Reads the baseboard serial number on Windows with wmic and caches it in its own static field, so
 * later calls by any instance skip the command. The Mac and Unix getters throw, which
 * getSerialNumber reports as "<ex>Not Implemented</ex>".
 */
package ru.fentetec.platform.licensing.tools.system.hardware;

import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import ru.fentetec.platform.licensing.tools.system.util.SystemUtils;

/**
 * Получение информации об оборудовании.
 */
@Deprecated
public final class Motherboard extends CommonHardware {
    private static final String MOTHERBOARD_SN_EXCEPTION = "Cannot find motherboard SN";
    private static final String WIN_SERIAL_NUMBER_ALIAS = "SerialNumber=";
    private static final List<String> WIN_MOTHERBOARD_COMMAND = Arrays.asList("wmic", "baseboard", "get",
        "serialnumber", "/format:list");

    /**
     * Null until a Windows read succeeds; a failed read leaves it null, so the next call runs wmic
     * again.
     */
    private static String sn = null;

    @Override
    public String getSerialNumberWin() {
        if (sn != null) {
            return sn;
        }
        Scanner sc = null;
        try {
            sc = SystemUtils.execCommand(WIN_MOTHERBOARD_COMMAND);
            // Scans whitespace-separated tokens for the list-format line, so "SerialNumber=XYZ"
            // gives "XYZ"; if no token matches, the method throws MOTHERBOARD_SN_EXCEPTION.
            while (sc.hasNext()) {
                String next = sc.next();
                if (next.indexOf(WIN_SERIAL_NUMBER_ALIAS) != -1) {
                    sn = next.split(WIN_SERIAL_NUMBER_ALIAS)[1].trim();
                    break;
                }
            }
        } finally {
            if (sc != null) {
                sc.close();
            }
        }
        if (sn == null) {
            throw new RuntimeException(MOTHERBOARD_SN_EXCEPTION);
        }
        return sn;
    }

    @Override
    public String getSerialNumberMac() throws Exception {
        throw new Exception("Not Implemented");
    }

    @Override
    public String getSerialNumberNix() throws Exception {
        throw new Exception("Not Implemented");
    }
}
