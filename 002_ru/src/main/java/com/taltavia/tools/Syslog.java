/*
 * Static helpers that tag each message with its kind and print it to System.err.
 */
package com.taltavia.tools;

/**
 * Writes prefixed log messages to System.err.
 */
public class Syslog{


	public static int dbgLevel = 0;


	public static void dbg(int level, String p){
		// Prints only when level is at most dbgLevel; with the default 0, only levels 0 and below
		// appear.
		if (level > dbgLevel) return;

		System.err.println("DBG:"+p);
	}

	public static void err(String p) {
		System.err.println("ERR:"+p);
	}

	public static void msg (String p) {
		System.err.println("INF:"+p);
	}

	public static void setLevel (int level){
		dbgLevel = level;
	}

	public static void wrn (String p) {
		System.err.println("WRN:"+p);
	}
}
