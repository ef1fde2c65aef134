/*
 * Stands in for a job-scheduling package: enable accepts a job name and does nothing, and
 * initialize has no setup to perform.
 */
package ru.fentetec.platform.business.runtime.oracle;

import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class dbms_scheduler extends Package
{
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
    
	public static void enable(Varchar2 name)
	{
		// no-op: scheduler jobs are not supported
	}

	@Override
	public void initialize()
	{
	}

}
