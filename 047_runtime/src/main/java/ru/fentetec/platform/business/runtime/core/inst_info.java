/*
 * Reports installation facts: the database owner and auditor names come from GlobalSettings, and
 * version details come from a Version object supplied by a looked-up Service. It extends the core
 * inst_info, handing it a CorePackageProviderImpl, and overrides owner, gowner, dbVersion and
 * dbRelease. The static helpers each turn one part of the Version into a Varchar2.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.core.util.CorePackageProviderImpl;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.Version;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public class inst_info extends ru.fentetec.platform.core.packages.inst_info {
    private static final long serialVersionUID = -2554791840444381681L;

    /*--------------------------------------------------
     * Сервис
     *--------------------------------------------------*/

    public interface Service {
        Version getVersion();
    }

    private static class ServiceHolder {
        static final Service INSTANCE = ServiceUtils.lookup(Service.class);
    }

    /*--------------------------------------------------
     * Реализация
     *--------------------------------------------------*/

    public inst_info() {
        // The parent class receives its package provider here, so every instance is built around a
        // new CorePackageProviderImpl.
        super(new CorePackageProviderImpl());
    }

    public static Varchar2 get_version() {
        return new Varchar2(getVersion().getStringVersion());
    }

    @Override
    public Varchar2 owner() {
        // owner and gowner both return the same configured database owner name.
        return new Varchar2(GlobalSettings.get().getDbOwnerName());
    }

    @Override
    public Varchar2 gowner() {
        return new Varchar2(GlobalSettings.get().getDbOwnerName());
    }

    @Override
    public Number dbVersion() {
        // No database version is reported here; dbVersion and dbRelease both return a Number that
        // is null in the runtime's sense.
        return Null.toNumber();
    }

    @Override
    public Number dbRelease() {
        return Null.toNumber();
    }

    public static Varchar2 auditor() {
        return new Varchar2(GlobalSettings.get().getDbAuditorName());
    }

    public static Varchar2 version() {
        // Calls the service twice, once for each part; with major 3 and minor 7 the result is
        // "3.7", and revision and build number are left out.
        return new Varchar2(getVersion().getMajor() + "." + getVersion().getMinor());
    }

    public static Varchar2 revision() {
        return new Varchar2(getVersion().getRevision());
    }

    public static Varchar2 build_no() {
        return new Varchar2(getVersion().getSequence());
    }

    /**
     * Every call goes back to the service, as nothing caches the returned Version here.
     */
    public static Version getVersion() {
        return ServiceHolder.INSTANCE.getVersion();
    }

}
