package ru.fentetec.platform.business.runtime.oracle;

import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Calls are accepted and ignored, so code that starts and stops profiling still runs.
 */
public class dbms_profiler extends Package
{

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	public static void start_profiler(Varchar2 name)
	{
		// no-op: profiling is not supported
	}

	public static void stop_profiler()
	{
		// no-op: profiling is not supported
	}

	@Override
	public void initialize()
	{
	}
}
