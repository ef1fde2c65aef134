/*
 * Writes timestamped log lines either to a file or to System.out, dropping those below a threshold
 * level. get() creates the shared instance on first use. init must run before any write or is
 * call, because both read logLevel, which stays null until init sets it. Every write overload ends
 * in write(LogMessage), and close releases the file. The static writeSysOut and
 * writeStackTraceToSysOut bypass both the filter and the file.
 */
package ru.fentetec.platform.licensing.tools.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Level;

import ru.fentetec.platform.licensing.tools.Arguments;

/**
 * Вывод сообщений в файл лога или в System.out.
 */
public class Log {

    public static final String LOGGING_CALLSTACK_BEGIN = "Begin";
    public static final String LOGGING_CALLSTACK_END = "End";    
           
    private static Log instance;

    private Level logLevel;

    private PrintStream printStream;

    private FileOutputStream fileOutputStream;
    
    public static Log get() {
        if (instance == null) {
            instance = new Log();            
        }
        return instance;
    }

    /**
     * If the log name is null or empty, or the file fails to open, printStream stays null and
     * later writes go to System.out. FileOutputStream replaces any existing content of the file.
     */
    public void init(Arguments cmdArguments) {
        logLevel = cmdArguments.getLogLevel();

        String log = cmdArguments.getLog();        
        // Если указан файл лога, то будем писать в него, иначе в System.Out
        if ((log != null) && !log.isEmpty()) {
            File file = new File(log);
            try {
                fileOutputStream = new FileOutputStream(file);
                printStream = new PrintStream(fileOutputStream);
            } catch (Exception e) {
                writeSysOut("Ошибка инициализации файла логирования");
            }
        }
    }

    /**
     * Does nothing when no file was opened, so System.out is never closed here.
     */
    public void close() {
        if (printStream != null) {
            printStream.close();
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                writeSysOut(String.format("Ошибка закрытия файла логирования: %s", e.getMessage()));
            }
        }
    }

    public static void writeSysOut(String string) {
        System.out.println(string);
    }
    
    public static void writeStackTraceToSysOut(Exception e) {
    	System.err.println(e.getMessage());
    	e.printStackTrace(System.err);
    }

    /**
     * Repeats a character into one INFO message. For example, ('-', 3) logs "---", and a times of
     * zero or less logs an empty message.
     */
    public void write(char chr, int times) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < times; i++) {
            stringBuilder.append(chr);
        }
        write(stringBuilder.toString());
    }

    public void write(String message) {
        write(new LogMessage(message));
    }

    public void write(String message, Level level) {
        write(new LogMessage(message, level));
    }
    
    /**
     * Prefixes the line with the non-empty names. For example, ("started", "Core", "Init", INFO)
     * gives "Core: Init: started". Empty names are skipped, but a null name throws.
     */
    public void writeFormat(String endLine, String moduleName, String subName, Level level) {
    	String result = "";
    	if (!moduleName.isEmpty()) {
    		result = String.format("%s: ", moduleName); 
    	}
    	
    	if (!subName.isEmpty()) {
    		result += String.format("%s: ", subName);
    	}
    	
    	result += endLine;
    	write(new LogMessage(result, level));
    }
    
    public void write(String message, Throwable exception, Level level) {
        write(new LogMessage(message, exception, level));
    }

    public void write(Throwable exception) {
        write(new LogMessage(exception));
    }

    public void write(LogMessage logMessage) {
        // Messages below the threshold are dropped. For example, with logLevel WARN an INFO
        // message (20000 < 30000) prints nothing.
        if (logMessage.getLevel().toInt() < logLevel.toInt()) {
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
        Date dateTime = new Date(logMessage.getTime());
        Level level = logMessage.getLevel();
        String message = logMessage.getMessage();
        Throwable exception = logMessage.getException();

        String messageText;
        // Если вывод в файл
        if (printStream != null) {
            // With an exception, the line ends in a colon, the exception's message follows on its
            // own line, and then the stack trace is printed.
            if(logMessage.getException() != null) {
                messageText = String.format("%s %s%s:\n%s", sdf.format(dateTime), decorate(level), message, exception.getMessage());
                printStream.println(messageText);
                exception.printStackTrace(printStream);
            } else {
                messageText = String.format("%s %s%s", sdf.format(dateTime), decorate(level), message);
                printStream.println(messageText);
            }
            return;
        }
        
        if(logMessage.getException() != null) {
            messageText = String.format("%s %s%s:\n%s", sdf.format(dateTime), decorate(level), message, exception.getMessage());
            System.out.println(messageText);
            exception.printStackTrace(System.out);
        } else {
            messageText = String.format("%s %s%s", sdf.format(dateTime), decorate(level), message);
            System.out.println(messageText);
        }
    }

    /**
     * Only the Level.INFO instance is left undecorated; other levels print their name and a colon,
     * e.g. "WARN: ".
     */
    private String decorate(Level level) {
        if(level == Level.INFO) {
            return "";
        } else {
            return String.format("%s: ", level.toString());
        }
    }

    /**
     * Uses the same comparison as write(LogMessage), so true means a message at that level would
     * be printed.
     */
    public boolean is(Level level) {
        return level.toInt() >= this.logLevel.toInt();
    }
}
