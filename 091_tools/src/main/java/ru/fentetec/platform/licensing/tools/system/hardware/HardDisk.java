/*
 * Reads the serial number of the first physical disk on Windows through wmic and caches it in a
 * static field shared by all HardDisk instances. The Mac and Unix getters only throw, so there
 * getSerialNumber returns "<ex>Not Implemented</ex>".
 */
package ru.fentetec.platform.licensing.tools.system.hardware;

import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import ru.fentetec.platform.licensing.tools.system.util.SystemUtils;

@Deprecated
public class HardDisk extends CommonHardware {
    private static final String DISK_SN_EXCEPTION = "Cannot find disk SN";
    private static final String WIN_SERIAL_NUMBER_ALIAS = "SerialNumber=";
    /**
     * After Java unescaping the argument is deviceid='\\\\.\\PHYSICALDRIVE0'; WQL halves the
     * backslashes again, so wmic matches only the device \\.\PHYSICALDRIVE0.
     */
    private static final List<String> WIN_DISKDRIVE_COMMAND =
        Arrays.asList("wmic", "diskdrive", "where",
            "deviceid='\\\\\\\\.\\\\PHYSICALDRIVE0'",
            "get", "serialnumber", "/format:list");

    private static String sn = null;

    @Override
    public String getSerialNumberWin() {
        if (sn != null) {
            return sn;
        }
        Scanner sc = null;
        try {
            sc = SystemUtils.execCommand(WIN_DISKDRIVE_COMMAND);
            while (sc.hasNext()) {
                String next = sc.next();
                // Same token scan as the other wmic readers: "SerialNumber=ABC" yields "ABC", and
                // a bare marker makes [1] throw.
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
            throw new RuntimeException(DISK_SN_EXCEPTION);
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
