/*
 * Builds a report of the application build date followed by one line per source returned by
 * PackageUtils.getExpired(), stored in the TEXT field by the validate method.
 */
package ru.fentetec.platform.business.app.system;

import ru.fentetec.platform.business.runtime.type.Ref;
import ru.fentetec.platform.core.container.orm.metamodel.MetaHostSource;
import ru.fentetec.platform.core.container.util.PackageUtils;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class USEDPACKAGES extends ru.fentetec.platform.core.runtime.type.Package
{
//Global Variables declaration

	public final Varchar2 TEXT = new Varchar2();

//Methods (public and package-private)

	public final void USEDPACKAGES_VALIDATE (Ref THIS,
	                                         final Varchar2 PLP$CLASS,
	                                         final Varchar2 P_MESSAGE,
	                                         final Varchar2 P_INFO)
	{
		String expiredText = "";
		// Each source appends "Операция: ownerClassId.shortName, modified" and a newline; when
		// none are returned, only the build-date line remains.
		for (MetaHostSource src : PackageUtils.getExpired())
			expiredText +=
			    "Операция: " + src.getMethod().getOwnerClass().getId() + "." + src.getMethod().getShortName() + ", " + src.getModifiedStr() + "\n";

		// assign replaces TEXT, so repeated validation does not accumulate lines.
		TEXT.assign(new Varchar2("Дата сборки приложения: " + PackageUtils.getBuildDateStr() + "\n" + expiredText));
	}

	/**
	 * The empty body leaves TEXT unchanged.
	 */
	public final void USEDPACKAGES_EXECUTE (Object THIS,
	                                        final Varchar2 PLP$CLASS)
	{
	}

//Initialization

	public void initialize ()
	{
	}

}
