/*
 * Reads and writes named settings as strings through sysinfo, with typed wrappers for numbers and
 * booleans. Numbers are stored as text through to_char and parsed back with to_number. Booleans
 * are stored as YES or NO. Each getter falls back to its default when the stored value is null,
 * and each two-argument setter delegates with a null description.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class fx$setting extends ru.fentetec.platform.core.runtime.type.Package
{

	private static final long serialVersionUID = 1L;

	public static Varchar2 getstring(Varchar2 name, Varchar2 defvalue)
	{
		// nvl returns defvalue only when sysinfo yields a null value.
		return standard.nvl(sysinfo.getvalue(name), defvalue);
	}
	
	public static void setstring(Varchar2 name, Varchar2 pvalue, Varchar2 description)
	{
		// A missing Java reference is turned into a null Varchar2, so the single null check below
		// covers both kinds of empty description.
		Varchar2 pdescription = description != null ? description : Null.toVarchar2();
		if (pdescription.isNull_booleanValue())
		{
			// Passes a Java null rather than the null Varchar2 when no description is given.
			sysinfo.setvalue(name, pvalue, null);
		}
		else
		{
			sysinfo.setvalue(name, pvalue, pdescription);
		}
	}

	public static void setstring(Varchar2 name, Varchar2 pvalue)
	{
		setstring(name, pvalue, null);
	}

	public static Number getnumber(Varchar2 name, Number defvalue)
	{
		try
		{
			// A stored value that to_number cannot parse raises the exception handled below.
			return standard.nvl(standard.to_number(sysinfo.getvalue(name)), defvalue);
		}
		catch (CoreRuntimeException e)
		{
			// The push is matched by the pop in finally, which runs whether the default is
			// returned or the exception is rethrown.
			Context.pushException(e);
			try
			{
				// A value that cannot be converted to a number falls back to the default
				if ((e instanceof ValueErrorException) || e.equalsByCode(new ValueErrorException()))
				{
					return defvalue;
				}
				// Errors other than value conversion errors are rethrown unchanged.
				throw e;
			}
			finally
			{
				Context.popException(e);
			}
		}
	}

	public static void setnumber(Varchar2 name, Number pvalue, Varchar2 description)
	{
		Varchar2 pdescription = description != null ? description : Null.toVarchar2();
		if (pdescription.isNull_booleanValue())
		{
			// The number is saved as its to_char text, which getnumber later reads back with
			// to_number.
			sysinfo.setvalue(name, standard.to_char(pvalue), null);
		}
		else
		{
			sysinfo.setvalue(name, standard.to_char(pvalue), pdescription);
		}
	}

	public static void setnumber(Varchar2 name, Number pvalue)
	{
		setnumber(name, pvalue, null);
	}

	public static Boolean getboolean(Varchar2 name, Boolean defvalue)
	{
		Varchar2 dv = new Varchar2();
		// defvalue is dereferenced here, so it must be a non-null reference. For example, a true
		// default gives dv = YES, and with nothing stored the method returns true.
		if (!defvalue.isNull_booleanValue())
		{
			if (defvalue.booleanValue())
			{
				dv.assign("YES");
			}
			else
			{
				dv.assign("NO");
			}
		}
		else
		{
			dv.assign(Null.toVarchar2());
		}
		// upper makes the match case-insensitive, so a stored "yes" counts as true, while any
		// other text such as "Y" gives false.
		return standard.upper(standard.nvl(sysinfo.getvalue(name), dv)).eq("YES");
	}
	
	public static void setboolean(Varchar2 name, Boolean pvalue, Varchar2 description)
	{
		Varchar2 pdescription = description != null ? description : Null.toVarchar2();

		Varchar2 val = new Varchar2();
		// A true value is stored as YES and a false one as NO, the forms that getboolean compares
		// against.
		if (pvalue.booleanValue())
		{
			val.assign("YES");
		}
		else
		{
			val.assign("NO");
		}

		if (pdescription.isNull_booleanValue())
		{
			// Uses the two-argument setvalue overload, unlike setstring and setnumber, which pass
			// an explicit null description.
			sysinfo.setvalue(name, val);
		}
		else
		{
			sysinfo.setvalue(name, val, pdescription);
		}
	}

	public static void setboolean(Varchar2 name, Boolean pvalue)
	{
		setboolean(name, pvalue, null);
	}
	
	public void initialize()
	{
	}

}
