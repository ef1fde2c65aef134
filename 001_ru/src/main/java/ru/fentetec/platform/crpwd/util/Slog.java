/*
 * Static debug logger: println writes to the configured stream, System.out by default, but only
 * after setDebug(true). Otherwise messages are dropped.
 */
package ru.fentetec.platform.crpwd.util;

import java.io.PrintStream;

public class Slog {

    private static PrintStream out = System.out;
	private static boolean debug = false;

	public static void setStream(PrintStream out) {
		Slog.out = out;
	}

	public static void setDebug(boolean debug) {
		Slog.debug = debug;
	}

	public static void println(String msg) {
        if(debug)
    		out.println(msg);
	}

}
