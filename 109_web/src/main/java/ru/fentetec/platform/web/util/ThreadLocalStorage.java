/*
 * Gives each thread its own lazily created HashMap, addressed by keys such as the three constants.
 * Entries stay with the thread until remove or clear is called, so a reused thread sees what an
 * earlier task left.
 */
package ru.fentetec.platform.web.util;

import java.util.HashMap;

public class ThreadLocalStorage
{
	public static final String CUR_SESSION = "session.current";

	public static final String REQ_ID = "request.id";

	public static final String SQL_TIMES = "sql.times";

	private static ThreadLocal map_ = new ThreadLocal()
	{ 
		@Override
		protected synchronized Object initialValue()  {
			return new HashMap();
		}
	};

	private static HashMap getMap()
	{
		return (HashMap)map_.get();
	}

	public static Object get(Object key)
	{
		return getMap().get(key);
	}

	public static void put(Object key, Object value)
	{
		getMap().put(key, value);
	}

	public static void remove(Object key)
	{
		getMap().remove(key);
	}

	public static void clear()
	{
		getMap().clear();
	}
}
