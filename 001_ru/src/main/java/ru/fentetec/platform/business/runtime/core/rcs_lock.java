/*
 * Handles named locks. Every request overload fills in defaults and ends in one call to the
 * Service held in SERVICE, and release works the same way. The lock-mode constants, maxwait and
 * sleep come from LockPackage. request_timeout carries the message key
 * core.rcs_lock.request_timeout with code -20991, with or without a cause.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.LockPackage;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public class rcs_lock extends Package
{
	private static final long serialVersionUID = -9148566064201535608L;

	/**
	 * Resolved once when the class loads and shared by all instances.
	 */
	static final Service SERVICE = ServiceUtils.lookup( Service.class);

	@Override
	public void initialize()
	{
	}

	public static final class request_timeout extends CoreRuntimeException
	{
		private static final long serialVersionUID = 1L;

		public request_timeout()
		{
			super( "core.rcs_lock.request_timeout", -20991);
		}

		public request_timeout( Exception e)
		{
			super( "core.rcs_lock.request_timeout", -20991, e);
		}

	}

	public static interface Service
	{
		void request( Varchar2 lock_name, Number lock_mode, Number timeout, Boolean release_on_commit, Boolean p_skip_4, Varchar2 p_prefix);

		void release( Varchar2 lock_name, Boolean p_skip_4);
	}

	/**
	 * Copies of the LockPackage constants, so callers can reach them through a package instance.
	 */
	public final Number nl_mode = LockPackage.nl_mode;
	public final Number ss_mode = LockPackage.ss_mode;
	public final Number sx_mode = LockPackage.sx_mode;
	public final Number s_mode = LockPackage.s_mode;
	public final Number ssx_mode = LockPackage.ssx_mode;
	public final Number x_mode = LockPackage.x_mode;
	public final Number maxwait = LockPackage.maxwait;

	public void request( Varchar2 lock_name, Number lock_mode, Number timeout, Boolean release_on_commit, Boolean p_skip_4, Varchar2 p_prefix)
	{
		SERVICE.request( lock_name, lock_mode, timeout, release_on_commit, p_skip_4, p_prefix);
	}

	public void request( Varchar2 lock_name, Number lock_mode, Number timeout, Boolean release_on_commit, Boolean p_skip_4)
	{
		// Each shorter overload fills in the values it lacks: an empty prefix, FALSE for the flags
		// and zero for the timeout.
		request( lock_name, lock_mode, timeout, release_on_commit, p_skip_4, new Varchar2());
	}

	public void request( Varchar2 lock_name, Number lock_mode, Number timeout, Boolean release_on_commit)
	{
		request( lock_name, lock_mode, timeout, release_on_commit, Boolean.FALSE, new Varchar2());
	}

	public void request( Varchar2 lock_name, Number lock_mode, Number timeout)
	{
		request( lock_name, lock_mode, timeout, Boolean.FALSE, Boolean.FALSE, new Varchar2());
	}

	public void request( Varchar2 lock_name, Number lock_mode)
	{
		request( lock_name, lock_mode, Number.ZERO(), Boolean.FALSE, Boolean.FALSE, new Varchar2());
	}

	public void request( Varchar2 lock_name)
	{
		// With only a name, the call is request(name, x_mode, 0, FALSE, FALSE, empty), which asks
		// for an exclusive-mode lock with a zero timeout.
		request( lock_name, x_mode, Number.ZERO(), Boolean.FALSE, Boolean.FALSE, new Varchar2());
	}

	public void release( Varchar2 lock_name, Boolean p_skip_4)
	{
		SERVICE.release( lock_name, p_skip_4);
	}

	public void release( Varchar2 lock_name)
	{
		// The missing p_skip_4 defaults to FALSE.
		release( lock_name, Boolean.FALSE);
	}

	public void sleep(Number seconds){
		// Delegates to LockPackage.sleep with the given number of seconds.
		LockPackage.sleep(seconds);
	}


}
