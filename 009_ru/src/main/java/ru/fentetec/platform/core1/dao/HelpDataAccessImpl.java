/*
 * Counts help system entries with the named query HELPSYSTEM_ENTRY_COUNT. It returns -1 instead of
 * failing when the database reports error 942.
 */
package ru.fentetec.platform.core1.dao;

import java.sql.SQLException;

import ru.fentetec.platform.core.container.dao.HelpDataAccess;
import ru.fentetec.platform.hibernate.Query;
import ru.fentetec.platform.hibernate.exception.HibernateException;
import ru.fentetec.platform.hibernate.exception.HibernateExceptionHandleService;

public class HelpDataAccessImpl implements HelpDataAccess
{
	public int getHelpSystemEntriesCount()
	{
		try
		{
			Query query = SystemDAO.get().getNamedQuery("HELPSYSTEM_ENTRY_COUNT");
			// The result is cast to Number, so whatever numeric type comes back converts to int.
			return ((Number) query.uniqueResult()).intValue();
		} catch (RuntimeException re)
		{
			// ORA-00942: table or view does not exist
			return HibernateExceptionHandleService.handle(
				re, HibernateException.SQLGrammarException, 
				() -> {
					SQLException e = HibernateExceptionHandleService.INSTANCE.getSQLException(re);
					// Any other error code rethrows the original exception unchanged.
					if (e.getErrorCode() == 942)
						return -1;
					throw re;
				}
			);
		}
	}
}
