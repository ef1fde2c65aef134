/*
 * Adds log4j levels for this tool. CALL_STACK takes TRACE's value 5000 and the other three take
 * DEBUG's 10000, so Log, which compares only toInt, filters them exactly like those levels.
 */
package ru.fentetec.platform.licensing.tools.log;

import org.apache.log4j.Level;

/**
 * Все новые уровни помечены как аналоги Debug(7) в syslog.
 */
public class LogLevel extends Level {
    
    private static final long serialVersionUID = 7189124352569334848L;

    public static final LogLevel CALL_STACK     = new LogLevel(5 * 1000, "Call_stack", 7);

    public static final LogLevel LICENSE        = new LogLevel(10 * 1000, "License", 7);

    public static final LogLevel DEBUG_LOWLEVEL = new LogLevel(10 * 1000, "Debug Lowlevel", 7);

    public static final LogLevel DEBUG_DB = new LogLevel(10 * 1000, "Debug Db", 7);

    protected LogLevel(int level, String levelStr, int syslogEquivalent) {
        super(level, levelStr, syslogEquivalent);
    }

}
