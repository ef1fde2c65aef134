/*
 * Hibernate physical naming strategy that rewrites unquoted table and column names into a single
 * case chosen by the configured database type. Both overridden hooks delegate to apply, so tables
 * and columns follow one rule; schema, catalog and sequence names go through the inherited
 * implementation, which returns them unchanged.
 */
package ru.fentetec.platform.useradmin.orm;

import java.util.Locale;

import org.hibernate.boot.model.naming.Identifier;
import org.hibernate.boot.model.naming.PhysicalNamingStrategyStandardImpl;
import org.hibernate.engine.jdbc.env.spi.JdbcEnvironment;

import ru.fentetec.platform.useradmin.orm.configuration.properties.OrmConfigurationProperties;

/**
 * Имена таблиц и столбцов в регистре, которым сервер БД хранит имена без кавычек: верхний для
 * CORE (Oracle), нижний для DBI (PostgreSQL).
 */
public class NamingStrategy extends PhysicalNamingStrategyStandardImpl {

    private static final long serialVersionUID = 1L;

    /**
     * Fixed at construction, so one instance applies a single case rule for its whole life.
     */
    private final OrmConfigurationProperties.DatabaseType databaseType;

    public NamingStrategy(OrmConfigurationProperties.DatabaseType databaseType) {
        this.databaseType = databaseType;
    }

    @Override
    public Identifier toPhysicalTableName(Identifier name, JdbcEnvironment context) {
        return apply(name);
    }

    @Override
    public Identifier toPhysicalColumnName(Identifier name, JdbcEnvironment context) {
        return apply(name);
    }

    private Identifier apply(Identifier name) {
        // A null name passes through, and a quoted name is kept exactly as written because quoting
        // tells the database to keep its case.
        if (name == null || name.isQuoted()) {
            return name;
        }
        // Locale.ROOT keeps the case mapping independent of the JVM locale; for example diary3
        // becomes DIARY3 for CORE, and CLASSES becomes classes for any other type.
        String text = databaseType == OrmConfigurationProperties.DatabaseType.CORE
                ? name.getText().toUpperCase(Locale.ROOT)
                : name.getText().toLowerCase(Locale.ROOT);
        return Identifier.toIdentifier(text);
    }
}
