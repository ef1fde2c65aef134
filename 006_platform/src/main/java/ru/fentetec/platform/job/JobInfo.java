/*
 * Mutable record of one job run. It holds the id, start times, a status code, the last error text,
 * an interrupt flag, restatement and lock-exception flags, and a context backend. The Number and
 * Date fields are final objects filled through assign, so a setter never swaps out an object that
 * a getter has already returned.
 */
package ru.fentetec.platform.job;

import ru.fentetec.platform.core.container.ContextBackend;
import ru.fentetec.platform.core.container.MapBackend;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;

public final class JobInfo {
    /**
     * Status codes for setStatus. The field is a plain int, and setStatus accepts any value, not
     * only these codes.
     */
    public static final int JOB_IDLE = 0;
    public static final int JOB_STARTED = 1;
    public static final int JOB_FAILED = 2;
    public static final int JOB_FINISHED = 3;
    public static final int JOB_ERROR = 4;
    public static final int JOB_QUEUE = 5;
    public static final int JOB_OFF = 6;
    private int status = JOB_IDLE;

    private final Number id = Null.toNumber();
    private final Date startTime = Null.toDate();

    private final Date startedDate = Null.toDate();
    private final Date activeTime = Null.toDate();
    /**
     * Unlike the Number and Date fields, this field is replaced outright by setMapBackend. A fresh
     * MapBackend is the default.
     */
    private ContextBackend mapBackend = new MapBackend();

    /**
     * Starts as an empty string rather than null.
     */
    private String lastErr = "";
    private boolean interrupted = false;
    private boolean restatement = false;

    private boolean lockException = false;

    /**
     * The id and start date go through the assigning setters into the final field objects, and
     * restatement starts as false.
     */
    public JobInfo(final Number id, final Date startDate, final int status) {
        setId(id);
        setStartTime(startDate);
        setStatus(status);
        setRestatement(false);
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    /**
     * The flag can only be raised; nothing in this class clears it.
     */
    public void interrupt() {
        interrupted = true;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(final Date date) {
        startTime.assign(date);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public Number getId() {
        return id;
    }

    public void setId(final Number id) {
        this.id.assign(id);
    }

    public Date getStartedDate() {
        return startedDate;
    }

    public void setStartedDate(final Date actual) {
        startedDate.assign(actual);
    }

    public String getLastErr() {
        return lastErr;
    }

    public void setLastErr(final String lastErr) {
        this.lastErr = lastErr;
    }

    public Date getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(final Date activeTime) {
        this.activeTime.assign(activeTime);
    }

    public ContextBackend getMapBackend() {
        return mapBackend;
    }

    public void setMapBackend(final ContextBackend mapBackend) {
        this.mapBackend = mapBackend;
    }

    public boolean isRestatement() {
        return restatement;
    }

    public void setRestatement(final boolean restatement) {
        this.restatement = restatement;
    }

    public boolean isLockException() {
        return lockException;
    }

    public void setLockException(final boolean lockException) {
        this.lockException = lockException;
    }
}
