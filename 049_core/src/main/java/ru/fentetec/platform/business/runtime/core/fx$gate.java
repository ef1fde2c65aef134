/*
 * Defines four runtime exception types for document and session failures. Each type pairs with a
 * public integer constant, and its no-argument constructor passes that code to
 * CoreRuntimeException, so callers can match an error by class or by number.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

public class fx$gate extends ru.fentetec.platform.core.runtime.type.Package
{

	private static final long serialVersionUID = 1L;

	/**
	 * The four codes run consecutively from -20277 to -20280, one per exception class below.
	 */
	public static final int DQM_DOC_NOT_FOUND_INT = -20277;

	public static final class dqm_doc_not_found extends CoreRuntimeException
	{

		private static final long serialVersionUID = 1L;
		
		public dqm_doc_not_found()
		{
			super(DQM_DOC_NOT_FOUND_INT);
		}
	}


	public static final int DQM_DOC_IS_LOCKED_INT = -20278;

	public static final class dqm_doc_is_locked extends CoreRuntimeException
	{

		private static final long serialVersionUID = 1L;

		public dqm_doc_is_locked()
		{
			super(DQM_DOC_IS_LOCKED_INT);
		}
	}


	public static final int DQM_DOC_ERROR_INT = -20279;

	public static final class dqm_doc_error extends CoreRuntimeException
	{

		private static final long serialVersionUID = 1L;

		public dqm_doc_error()
		{
			super(DQM_DOC_ERROR_INT);
		}
	}


	public static final int DQM_SESSION_RESET_INT = -20280;

	public static final class dqm_session_reset extends CoreRuntimeException
	{

		private static final long serialVersionUID = 1L;

		public dqm_session_reset()
		{
			super(DQM_SESSION_RESET_INT);
		}
	}


	/**
	 * Empty, so loading the package does no setup.
	 */
	public void initialize()
	{
	}

}
