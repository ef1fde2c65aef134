/*
 * Reads the machine's BIOS or system serial number by running a platform tool and scanning its
 * output for a marker line; CommonHardware picks which of the three getters runs. The value is
 * kept in a static field, so once found it is reused by every BIOS instance and every getter
 * without running the tool again. When no marker is found, each getter throws a RuntimeException,
 * which getSerialNumber turns into an "<ex>" string.
 */
package ru.fentetec.platform.licensing.tools.system.hardware;

import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import ru.fentetec.platform.licensing.tools.system.util.SystemUtils;

@Deprecated
public final class BIOS extends CommonHardware {
    private static final String BIOS_SN_EXCEPTION = "Cannot find bios SN";
    private static final String UNIX_SERIAL_NUMBER_ALIAS2 = "system.hardware.serial =";
    private static final String UNIX_SERIAL_NUMBER_ALIAS1 = "Serial Number:";
    private static final String WIN_SERIAL_NUMBER_ALIAS = "SerialNumber=";
    private static final String MAC_SERIAL_NUMBER_ALIAS = "Serial Number";
    private static final List<String> WIN_BIOS_COMMAND = Arrays.asList("wmic", "bios", "get",
        "serialnumber", "/format:list");
    private static final List<String> MAC_BIOS_COMMAND = Arrays.asList("/usr/sbin/system_profiler",
        "SPHardwareDataType");
    private static final List<String> UNIX_BIOS_COMMAND1 = Arrays.asList("dmidecode", "-t", "system");
    private static final List<String> UNIX_BIOS_COMMAND2 = Arrays.asList("lshal");
    /**
     * Static cache shared by all instances; null means not yet found. It is separate from the
     * same-named fields in HardDisk and Motherboard.
     */
    private static String sn = null;

    @Override
    public final String getSerialNumberWin() {
        if (sn != null) {
            return sn;
        }
        Scanner sc = null;
        try {
            sc = SystemUtils.execCommand(WIN_BIOS_COMMAND);
            // The Scanner splits on whitespace, so the list-format output "SerialNumber=ABC123"
            // arrives as one token and splitting on the marker leaves "ABC123". A bare
            // "SerialNumber=" splits into one element, and [1] throws
            // ArrayIndexOutOfBoundsException.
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
            throw new RuntimeException(BIOS_SN_EXCEPTION);
        }
        return sn;
    }

    @Override
    public final String getSerialNumberMac() {
        if (sn != null) {
            return sn;
        }
        Scanner sc = null;
        try {
            sc = SystemUtils.execCommand(MAC_BIOS_COMMAND);
            while (sc.hasNextLine()) {
                String next = sc.nextLine();
                if (next.contains(MAC_SERIAL_NUMBER_ALIAS)) {
                    // Takes the text between the first and second colon, so "Serial Number
                    // (system): C02AB" gives "C02AB".
                    sn = next.split(":")[1].trim();
                    break;
                }
            }
        } finally {
            if (sc != null) {
                sc.close();
            }
        }
        if (sn == null) {
            throw new RuntimeException(BIOS_SN_EXCEPTION);
        }
        return sn;
    }

    @Override
    public final String getSerialNumberNix() {
        // dmidecode runs first and lshal only if it found nothing. An exception from starting
        // dmidecode propagates, so lshal is not reached in that case.
        if (sn == null) {
            this.readDmidecode();
        }

        if (sn == null) {
            this.readLshal();
        }

        if (sn == null) {
            throw new RuntimeException(BIOS_SN_EXCEPTION);
        }
        return sn;
    }

    private void readDmidecode() {
        Scanner sc = null;
        try {
            sc = SystemUtils.execCommand(UNIX_BIOS_COMMAND1);
            while (sc.hasNextLine()) {
                String next = sc.nextLine();
                // With "-t system", the first "Serial Number:" line comes from the system section;
                // "Serial Number: XYZ" yields "XYZ".
                if (next.indexOf(UNIX_SERIAL_NUMBER_ALIAS1) != -1) {
                    sn = next.split(UNIX_SERIAL_NUMBER_ALIAS1)[1].trim();
                    break;
                }
            }
        }

        finally {
            if (sc != null) {
                sc.close();
            }
        }
    }

    private void readLshal() {
        Scanner sc = null;
        try {
            sc = SystemUtils.execCommand(UNIX_BIOS_COMMAND2);
            while (sc.hasNextLine()) {
                String next = sc.nextLine();
                if (next.indexOf(UNIX_SERIAL_NUMBER_ALIAS2) != -1) {
                    // An lshal line such as "system.hardware.serial = 'XYZ'  (string)" leaves
                    // "'XYZ'  (string)" after the split. The regex strips the type tag and the
                    // quotes, giving "XYZ".
                    sn = next.split(UNIX_SERIAL_NUMBER_ALIAS2)[1].replaceAll("\\(string\\)|(\\')", "").trim();
                    break;
                }
            }
        }

        finally {
            if (sc != null) {
                sc.close();
            }
        }
    }
}
