/*
 * Picks a project dialect from the JDBC database product name, matching Oracle, PostgreSQL and
 * Apache Ignite exactly and case-sensitively. Any other product falls back to Hibernate's standard
 * resolution.
 */
package ru.fentetec.platform.hibernate.dialect;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import org.hibernate.dialect.Dialect;
import org.hibernate.service.jdbc.dialect.internal.StandardDialectResolver;

import ru.fentetec.platform.hibernate.Oracle10gCustomDialect;

public class DialectResolver extends StandardDialectResolver {

    private static final long serialVersionUID = 1L;

    @Override
    protected Dialect resolveDialectInternal(DatabaseMetaData metaData) throws SQLException {
        String databaseName = metaData.getDatabaseProductName();
        if ("Oracle".equals(databaseName))
            return new Oracle10gCustomDialect();
        if ("PostgreSQL".equals(databaseName))
            return new PostgreSQL82CustomDialect();
        if ("Apache Ignite".equals(databaseName))
            return new IgniteH2CustomDialect();

        // Names are compared with equals, so a product name that differs in case or has any suffix
        // ends up here.
        return super.resolveDialectInternal(metaData);
    }

}
