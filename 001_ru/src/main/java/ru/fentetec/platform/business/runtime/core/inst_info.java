/*
 * Supplies instance information on top of the core inst_info, which it builds with a
 * CorePackageProviderImpl. Owner names come from GlobalSettings: owner and gowner both return the
 * same database owner name, while dbVersion and dbRelease always return typed nulls. All version
 * text comes from the Version that the looked-up Service returns.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.core.util.CorePackageProviderImpl;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.Version;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public class inst_info
extends ru.fentetec.platform.core.packages.inst_info
{
private static final long serialVersionUID = -2554791840444381681L;
static final Service INSTANCE = ServiceUtils.lookup(Service.class);

public inst_info()
{
super(new CorePackageProviderImpl());
}

/**
 * Uses the full string form, unlike version(), which keeps only major and minor.
 */
public static Varchar2 get_version()
{
return new Varchar2(getVersion().getStringVersion());
}

@Override
public Varchar2 owner()
{
return new Varchar2(GlobalSettings.get().getDbOwnerName());
}

@Override
public Varchar2 gowner()
{
return new Varchar2(GlobalSettings.get().getDbOwnerName());
}

@Override
public Number dbVersion()
{
return Null.toNumber();
}

@Override
public Number dbRelease()
{
return Null.toNumber();
}

public static Varchar2 auditor()
{
return new Varchar2(GlobalSettings.get().getDbAuditorName());
}

public static Varchar2 version()
{
// Calls getVersion twice and joins major and minor with a dot: major 3 and minor 2 give "3.2".
return new Varchar2(getVersion().getMajor() + "." + getVersion().getMinor());
}

public static Varchar2 revision()
{
return new Varchar2(getVersion().getRevision());
}

public static Varchar2 build_no()
{
return new Varchar2(getVersion().getSequence());
}

public static Version getVersion()
{
return INSTANCE.getVersion();
}

public static abstract interface Service
{
public abstract Version getVersion();
}
}
