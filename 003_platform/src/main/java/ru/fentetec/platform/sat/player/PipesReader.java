/*
 * Empties every database pipe whose name starts with DEBUG$, removes it, and prints how many pipes
 * were handled. The no-argument readPipes does the work over a V$DB_PIPES cursor. The boolean
 * overload wraps it, and on failure either rethrows as CoreRuntimeException or only prints the
 * stack trace.
 */
package ru.fentetec.platform.sat.player;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.oracle.dbms_pipe;
import ru.fentetec.platform.business.runtime.util.QueryHelper;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.ScrollableResults;
import ru.fentetec.platform.sat.player.dao.JUnitDAO;

public class PipesReader
{
	
	/**
	 * Прочитать и обработать отладочную инфу
	 * 
	 * @param bError <code>Признак выброса исключения при ошибке</code>
	 */
	public static final void readPipes(boolean bError)
	{
		try
		{
			readPipes();
		}
		catch (final Exception err)
		{
			// With bError false a failure is swallowed after printing, so callers continue as if
			// no pipes were left.
			if (bError)
			{
				throw new CoreRuntimeException(err);
			}
			err.printStackTrace();
		}
	}
	
	/**
	 * Прочитать и обработать отладочную инфу
	 * 
	 */
	public static final void readPipes()
	{
		Number count = new Number(38, 0);
		Number processed = new Number(38, 0).assign(new Number(0L));
		
		// Only pipe names are read; messages are pulled through dbms_pipe per name.
		ScrollableResults cursor =
		        QueryHelper.scroll(JUnitDAO.get().createSQLQuery("select  a1.NAME NAME\n" + "from V$DB_PIPES a1\n" + "where a1.NAME like 'DEBUG$%'"));
		
		try
		{
			// Row holder for the NAME column; one instance is reused and reloaded for every cursor
			// row.
			class PipeRow implements Clonable<PipeRow>
			{
				
				public final Varchar2 NAME = new Varchar2();
				
				public void load(Object[] c)
				{
					NAME.assign((String)c[0]);
				}
				
				public void assign(PipeRow p)
				{
					PipeRow t = p == null ? new PipeRow() : p;
					NAME.assign(t.NAME);
				}
				
				public PipeRow()
				{
					super();
				}
				
				public PipeRow(PipeRow p)
				{
					super();
					assign(p);
				}
				
				@Override
				public PipeRow copy()
				{
					return new PipeRow(this);
				}
			}
			
			PipeRow row = new PipeRow();
			
			while (cursor.next())
			{
				row.load(cursor.get());
				
				// count is set to 0 first so at least one receive happens. receive_message with
				// timeout 0 repeats while it returns 0 and stops at the first other status.
				for (count.assign(new Number(0L)); count.eq(new Number(0L)).booleanValue(); count.assign(Context.getPackage(dbms_pipe.class).receive_message(row.NAME, new Number(0L))))
				{
					; // Открутим
				}
				
				// The pipe is removed only after it has been drained.
				Context.getPackage(dbms_pipe.class).remove_pipe(row.NAME);
				
				processed.assign(processed.add(new Number(1L)));
			}
		}
		finally
		{
			// Closed in finally so the cursor is released even if a pipe call throws.
			if (cursor != null)
			{
				cursor.close();
				cursor = null;
			}
		}
		
		System.out.println("обработано " + processed.toVarchar2().getValue() + " пайп");
	}
}
