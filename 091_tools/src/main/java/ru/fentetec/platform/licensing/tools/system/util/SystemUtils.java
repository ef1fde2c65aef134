/*
 * Shared helpers for the hardware readers: the os.name lookup, the "<ex>%s</ex>" error format, and
 * running an external command.
 */
package ru.fentetec.platform.licensing.tools.system.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

public abstract class SystemUtils {

    public static final String EXCEPTION = "<ex>%s</ex>";

    public static final String getOsName() {
        return System.getProperty("os.name");
    }

    /**
     * Starts the process and returns a Scanner over its standard output only; the caller must
     * close it. Failures to start are rethrown unchecked.
     */
    public static Scanner execCommand(List<String> commandList) {
        InputStream is = null;
        ProcessBuilder pb = new ProcessBuilder(commandList);
        Process process = null;
        try {
            process = pb.start();
            is = process.getInputStream();
            Scanner sc = new Scanner(is);
            return sc;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
