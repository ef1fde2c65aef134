package ru.fentetec.platform.business.runtime.oracle;

import ru.fentetec.platform.business.runtime.core.xrc_xmlparser;

///- перевод пакета dbms_xmlparser (парсинг и навигация xml документов)
public class dbms_xmlparser extends xrc_xmlparser
{

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
	 * Nothing to set up; all parsing behaviour comes from xrc_xmlparser.
	 */
	@Override
	public void initialize()
	{
	}
}
