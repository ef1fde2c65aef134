package org.apache.ddlutils.platform.postgresql;

/**
 * The PostgreSQL platform for servers above version 15.0, whose unique indexes may be NULLS NOT
 * DISTINCT; registered with the PlatformFactory under {@link #DATABASENAME}.
 */
public class PostgreSql15Platform extends PostgreSql12Platform {

    public static final String DATABASENAME = "ru.fentetec.platform.dbi.checker.services.ddlutils.PostgreSql15";

    @Override
    public String getName() {
        return DATABASENAME;
    }
}
