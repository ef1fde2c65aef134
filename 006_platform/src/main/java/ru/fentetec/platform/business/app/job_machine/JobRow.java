/*
 * Holds one row of the machine-to-job join used by the second pass of CHK_JOB_MACHINE: the machine
 * as a reference, plus the job's id, failure count, repeat limit, host and info. Values are loaded
 * by position into final holders that are reused across rows, and copy combines the two-argument
 * constructor with assign.
 */
package ru.fentetec.platform.business.app.job_machine;

import java.math.BigDecimal;

import ru.fentetec.platform.business.orm.JobMachine;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

class JobRow implements Clonable<JobRow> {
    public final JobMachine.Ref ID ;
    public final Number JOB_ID ;
    public final Number JOB_FAILURES ;
    public final Number JOB_REPEAT_ERROR ;
    public final Varchar2 JOB_HOST ;
    public final Varchar2 JOB_INFO ;

    final CHK_JOB_MACHINE owner;

    /**
     * ID is filled through setId on the machine reference rather than assigned as a number. The
     * other five columns follow the select list order, and a null row changes nothing.
     */
    public void load(Object[] row) {
        if(row == null) return ;
        this.ID.setId(new Number((BigDecimal) row[0])) ;
        this.JOB_ID.assign((BigDecimal) row[1]) ;
        this.JOB_FAILURES.assign((BigDecimal) row[2]) ;
        this.JOB_REPEAT_ERROR.assign((BigDecimal) row[3]) ;
        this.JOB_HOST.assign((String) row[4]) ;
        this.JOB_INFO.assign((String) row[5]) ;
    }

    /**
     * Null resets every field from an empty row, and copy builds a new row with the same owner
     * through this method.
     */
    public void assign(JobRow other) {
        final JobRow dummy = other == null ? new JobRow(owner) : other;
        this.ID.assign(dummy.ID) ;
        this.JOB_ID.assign(dummy.JOB_ID) ;
        this.JOB_FAILURES.assign(dummy.JOB_FAILURES) ;
        this.JOB_REPEAT_ERROR.assign(dummy.JOB_REPEAT_ERROR) ;
        this.JOB_HOST.assign(dummy.JOB_HOST) ;
        this.JOB_INFO.assign(dummy.JOB_INFO) ;
    }

    public  JobRow(CHK_JOB_MACHINE owner) {
        this.owner = owner;
        this.ID = new JobMachine.Ref();
        this.JOB_ID = new Number();
        this.JOB_FAILURES = new Number();
        this.JOB_REPEAT_ERROR = new Number();
        this.JOB_HOST = new Varchar2();
        this.JOB_INFO = new Varchar2();
    }
    
    /**
     * Empty holders are created first so that assign has targets to write into.
     */
    public  JobRow(CHK_JOB_MACHINE owner, JobRow other) {
        this.owner = owner;
        this.ID = new JobMachine.Ref();
        this.JOB_ID = new Number();
        this.JOB_FAILURES = new Number();
        this.JOB_REPEAT_ERROR = new Number();
        this.JOB_HOST = new Varchar2();
        this.JOB_INFO = new Varchar2();
        assign(other);
    }
    
    public JobRow copy() {
        return new JobRow(owner, this);
    }

}
