/*
 * Holds one row of the per-host running-jobs query in CHK_JOB_MACHINE, with eleven columns from id
 * through host, each in a final mutable holder. load fills the holders from a result array by
 * position, assign copies from another row or from an empty one, and copy pairs the two-argument
 * constructor with assign so the new row gets its own holders.
 */
package ru.fentetec.platform.business.app.job_machine;

import java.math.BigDecimal;
import java.sql.Timestamp;

import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

class SystemJobRow implements Clonable<SystemJobRow> {
    public final Number ID ;
    public final Varchar2 SHORT_NAME ;
    public final Date STOP_TIME ;
    public final Date START_TIME ;
    public final Date FIRST_TIME ;
    public final Number FAILURES ;
    public final Varchar2 EXECUTE ;
    public final Number JOB_STATE ;
    public final Number REPEAT_ERROR ;
    public final Varchar2 INFO ;
    public final Varchar2 HOST ;

    final CHK_JOB_MACHINE owner;

    /**
     * Index order must match the select list: id, short name, stop, start and first times,
     * failures, execute flag, state, repeat limit, info, host. A null row changes nothing.
     * CHK_JOB_MACHINE reads ID, FAILURES, REPEAT_ERROR, INFO and HOST from it.
     */
    public void load(Object[] row) {
        if(row == null) return ;
        this.ID.assign((BigDecimal) row[0]) ;
        this.SHORT_NAME.assign((String) row[1]) ;
        this.STOP_TIME.assign((Timestamp) row[2]) ;
        this.START_TIME.assign((Timestamp) row[3]) ;
        this.FIRST_TIME.assign((Timestamp) row[4]) ;
        this.FAILURES.assign((BigDecimal) row[5]) ;
        // EXECUTE is loaded as a string, matching the '0' text that the query filters on.
        this.EXECUTE.assign((String) row[6]) ;
        this.JOB_STATE.assign((BigDecimal) row[7]) ;
        this.REPEAT_ERROR.assign((BigDecimal) row[8]) ;
        this.INFO.assign((String) row[9]) ;
        this.HOST.assign((String) row[10]) ;
    }

    /**
     * A null argument resets every field from a freshly built empty row instead of failing.
     */
    public void assign(SystemJobRow other) {
        final SystemJobRow dummy = other == null ? new SystemJobRow(owner) : other;
        this.ID.assign(dummy.ID) ;
        this.SHORT_NAME.assign(dummy.SHORT_NAME) ;
        this.STOP_TIME.assign(dummy.STOP_TIME) ;
        this.START_TIME.assign(dummy.START_TIME) ;
        this.FIRST_TIME.assign(dummy.FIRST_TIME) ;
        this.FAILURES.assign(dummy.FAILURES) ;
        this.EXECUTE.assign(dummy.EXECUTE) ;
        this.JOB_STATE.assign(dummy.JOB_STATE) ;
        this.REPEAT_ERROR.assign(dummy.REPEAT_ERROR) ;
        this.INFO.assign(dummy.INFO) ;
        this.HOST.assign(dummy.HOST) ;
    }

    public  SystemJobRow(CHK_JOB_MACHINE owner) {
        this.owner = owner;
        this.ID = new Number();
        this.SHORT_NAME = new Varchar2();
        this.STOP_TIME = new Date();
        this.START_TIME = new Date();
        this.FIRST_TIME = new Date();
        this.FAILURES = new Number();
        this.EXECUTE = new Varchar2();
        this.JOB_STATE = new Number();
        this.REPEAT_ERROR = new Number();
        this.INFO = new Varchar2();
        this.HOST = new Varchar2();
    }
    
    /**
     * Empty holders are created first so that assign has targets to write into, and the owner is
     * shared with the source row.
     */
    public  SystemJobRow(CHK_JOB_MACHINE owner, SystemJobRow other) {
        this.owner = owner;
        this.ID = new Number();
        this.SHORT_NAME = new Varchar2();
        this.STOP_TIME = new Date();
        this.START_TIME = new Date();
        this.FIRST_TIME = new Date();
        this.FAILURES = new Number();
        this.EXECUTE = new Varchar2();
        this.JOB_STATE = new Number();
        this.REPEAT_ERROR = new Number();
        this.INFO = new Varchar2();
        this.HOST = new Varchar2();
        assign(other);
    }
    
    public SystemJobRow copy() {
        return new SystemJobRow(owner, this);
    }

}
