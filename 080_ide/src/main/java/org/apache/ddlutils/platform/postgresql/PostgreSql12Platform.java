package org.apache.ddlutils.platform.postgresql;

/**
 * The PostgreSQL platform for servers up to version 15.0, registered with the PlatformFactory under
 * {@link #DATABASENAME}.
 */
public class PostgreSql12Platform extends PostgreSqlPlatform {

    public static final String DATABASENAME = "ru.fentetec.platform.dbi.checker.services.ddlutils.PostgreSql12";

    @Override
    public String getName() {
        return DATABASENAME;
    }
}
