/*
 * Row holder for a cursor that selects only a job number: load casts field 0 to BigDecimal and
 * assigns it to JOB, skipping a null array. assign copies JOB from another row, or from a fresh
 * empty one when given null. copy uses the two-argument constructor to build a duplicate sharing
 * the same JOB_LIB.
 */
package ru.fentetec.platform.business.app.system_jobs;

import java.math.BigDecimal;

import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Number;

class JobCursorRow3 implements Clonable<JobCursorRow3> {

	public void load(final Object[] fields) {
		if (fields == null) {
			return;
		}
		JOB.assign((BigDecimal) fields[0]);
	}

	public void assign(final JobCursorRow3 any) {
		final JobCursorRow3 value = any == null ? new JobCursorRow3(lib) : any;
		JOB.assign(value.JOB);
	}

	public JobCursorRow3(final JOB_LIB lib) {
		this.lib = lib;
		JOB = new Number();
	}

	public JobCursorRow3(final JOB_LIB lib, final JobCursorRow3 any) {
		this.lib = lib;
		JOB = new Number();
		assign(any);
	}

	@Override
	public JobCursorRow3 copy() {
		return new JobCursorRow3(lib, this);
	}

	public final Number JOB;

	final JOB_LIB lib;
}
