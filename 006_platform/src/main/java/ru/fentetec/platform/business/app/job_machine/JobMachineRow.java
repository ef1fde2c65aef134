/*
 * Holds one row of the stale-machine query in CHK_JOB_MACHINE: id, host and the machine's last
 * time, filled by position from a result array. The fields are final holders whose values change
 * in place, so one instance is reloaded for every fetched row.
 */
package ru.fentetec.platform.business.app.job_machine;

import java.math.BigDecimal;
import java.sql.Timestamp;

import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

class JobMachineRow implements Clonable<JobMachineRow> {
    public final Number ID ;
    public final Varchar2 HOST ;
    public final Date NEXT_TIME ;

    final CHK_JOB_MACHINE owner;

    /**
     * Columns must arrive as id, host, last time, matching the select list. A null row leaves the
     * previous values untouched.
     */
    public void load(Object[] row) {
        if(row == null) return ;
        this.ID.assign((BigDecimal) row[0]) ;
        this.HOST.assign((String) row[1]) ;
        this.NEXT_TIME.assign((Timestamp) row[2]) ;
    }

    /**
     * A null argument resets every field from a freshly built empty row.
     */
    public void assign(JobMachineRow other) {
        final JobMachineRow dummy = other == null ? new JobMachineRow(owner) : other;
        this.ID.assign(dummy.ID) ;
        this.HOST.assign(dummy.HOST) ;
        this.NEXT_TIME.assign(dummy.NEXT_TIME) ;
    }

    public  JobMachineRow(CHK_JOB_MACHINE owner) {
        this.owner = owner;
        this.ID = new Number();
        this.HOST = new Varchar2();
        this.NEXT_TIME = new Date();
    }
    
    public  JobMachineRow(CHK_JOB_MACHINE owner, JobMachineRow other) {
        this.owner = owner;
        this.ID = new Number();
        this.HOST = new Varchar2();
        this.NEXT_TIME = new Date();
        assign(other);
    }
    
    public JobMachineRow copy() {
        return new JobMachineRow(owner, this);
    }

}
