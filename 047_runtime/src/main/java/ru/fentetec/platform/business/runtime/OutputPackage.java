package ru.fentetec.platform.business.runtime;

import java.util.ArrayDeque;
import java.util.Deque;

import ru.fentetec.platform.core.runtime.exception.ApplicationErrorException;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Session output buffer with the behaviour of DBMS_OUTPUT: lines written with put, put_line and
 * new_line are kept until get_line reads them. Output is dropped while the buffer is disabled,
 * which it is until enable is called.
 */
public class OutputPackage extends Package {

    private static final long serialVersionUID = 1L;

    private static final int DEFAULT_BUFFER_SIZE = 20000;
    private static final int MIN_BUFFER_SIZE = 2000;
    private static final int MAX_BUFFER_SIZE = 1000000;
    private static final int MAX_LINE_SIZE = 32767;

    private final Deque<String> lines = new ArrayDeque<>();
    private final StringBuilder currentLine = new StringBuilder();
    private boolean enabled;
    /**
     * Null for an unlimited buffer.
     */
    private Integer bufferSize = DEFAULT_BUFFER_SIZE;
    /**
     * Characters held in lines and currentLine.
     */
    private int used;
    private boolean bufSizeEnabled = true;

    @Override
    public void initialize() {
        lines.clear();
        currentLine.setLength(0);
        used = 0;
        enabled = false;
        bufferSize = DEFAULT_BUFFER_SIZE;
        bufSizeEnabled = true;
    }

    /**
     * A NULL size means no limit; other sizes are kept within 2000..1000000. Buffered text is
     * kept.
     */
    public void enable(Number buffer_size) {
        if (buffer_size == null || buffer_size.isNull_booleanValue()) {
            bufferSize = null;
        } else {
            bufferSize = Math.max(MIN_BUFFER_SIZE, Math.min(MAX_BUFFER_SIZE, buffer_size.getIntValue()));
        }
        enabled = true;
    }

    public void enable() {
        enable(new Number(DEFAULT_BUFFER_SIZE));
    }

    /**
     * Stops buffering and discards what is buffered.
     */
    public void disable() {
        enabled = false;
        lines.clear();
        currentLine.setLength(0);
        used = 0;
    }

    /**
     * Turns the buffer size limit off (false) or back on, e.g. while text already received is
     * written back into the buffer.
     */
    public void setBufSizeEnabled(boolean bufSizeEnabled) {
        this.bufSizeEnabled = bufSizeEnabled;
    }

    public void put(Varchar2 item) {
        if (!enabled || item == null || item.isNull_booleanValue()) {
            return;
        }
        String text = item.getValue();
        if (currentLine.length() + text.length() > MAX_LINE_SIZE) {
            throw new ApplicationErrorException(-20000, "ORU-10028: line length overflow, limit of " + MAX_LINE_SIZE + " bytes per line");
        }
        if (bufSizeEnabled && bufferSize != null && used + text.length() > bufferSize) {
            throw new ApplicationErrorException(-20000, "ORU-10027: buffer overflow, limit of " + bufferSize + " bytes");
        }
        currentLine.append(text);
        used += text.length();
    }

    /**
     * Ends the current line, so that get_line can read it.
     */
    public void new_line() {
        if (!enabled) {
            return;
        }
        lines.addLast(currentLine.toString());
        currentLine.setLength(0);
    }

    public void put_line(Varchar2 item) {
        put(item);
        new_line();
    }

    /**
     * Reads the oldest complete line: status 0 with the line, or status 1 and NULL when there is
     * none. A line not yet ended by new_line is not returned.
     */
    public void get_line(Varchar2 line, Number status) {
        String next = lines.pollFirst();
        if (next == null) {
            line.assign((String) null);
            status.assign(1);
            return;
        }
        used -= next.length();
        line.assign(next);
        status.assign(0);
    }
}
