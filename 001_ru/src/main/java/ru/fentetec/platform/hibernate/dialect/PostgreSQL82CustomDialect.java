/*
 * Customises Hibernate's PostgreSQL 8.2 dialect. It registers an nvl function, maps JDBC result
 * types to Hibernate types that are mostly platform-specific, and replaces the SQL type
 * descriptors for time, timestamp, date, BLOB and CLOB. Every generated SELECT passes through a
 * placeholder adapter after the parent dialect's own transformation.
 */
package ru.fentetec.platform.hibernate.dialect;

import java.sql.Types;

import org.hibernate.dialect.PostgreSQL82Dialect;
import org.hibernate.dialect.function.StandardSQLFunction;
import org.hibernate.type.BlobType;
import org.hibernate.type.LocalDatePgType;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.TimestampPgType;
import org.hibernate.type.descriptor.sql.SqlTypeDescriptor;

import ru.fentetec.platform.hibernate.type.OtherType;
import ru.fentetec.platform.query.adapter.placeholder.PgQueryAdapterForPlaceholder;
import ru.fentetec.platform.query.adapter.placeholder.QueryAdapterForPlaceholder;

/**
 * Диалект для PostgreSQL 8.2.
 */
public class PostgreSQL82CustomDialect extends PostgreSQL82Dialect {

    /**
     * A single adapter instance per dialect, used for every SELECT string this dialect transforms.
     */
    private final QueryAdapterForPlaceholder adapter = new PgQueryAdapterForPlaceholder();

    public PostgreSQL82CustomDialect() {
        this.registerFunction("nvl", new StandardSQLFunction("nvl"));
        registerHibernateType(Types.TIMESTAMP, TimestampPgType.class.getName());
        registerHibernateType(Types.DATE, LocalDatePgType.class.getName());
        // TIME results use the same timestamp type as TIMESTAMP, matching the shared descriptor
        // chosen for both codes below.
        registerHibernateType(Types.TIME, TimestampPgType.class.getName());
        registerHibernateType(Types.BINARY, BlobType.class.getName());
        // BIGINT, INTEGER and DOUBLE results are all read as BigDecimal, so native queries yield
        // BigDecimal instead of Long, Integer or Double for these columns.
        registerHibernateType(Types.BIGINT, StandardBasicTypes.BIG_DECIMAL.getName());
        registerHibernateType(Types.INTEGER, StandardBasicTypes.BIG_DECIMAL.getName());
        registerHibernateType(Types.DOUBLE, StandardBasicTypes.BIG_DECIMAL.getName());
        registerHibernateType(Types.OTHER, OtherType.class.getName());
    }

    @Override
    public SqlTypeDescriptor getSqlTypeDescriptorOverride(int sqlCode) {
        SqlTypeDescriptor descriptor;
        // Returns a replacement descriptor for the five listed codes; any other code yields null,
        // meaning no override, and the parent dialect's overrides are never consulted because
        // super is not called.
        switch (sqlCode) {
            case Types.TIME:
            case Types.TIMESTAMP: {
                descriptor = TimestampPgTypeDescriptor.INSTANCE;
                break;
            }
            case Types.DATE: {
                descriptor = LocalDatePgTypeDescriptor.INSTANCE;
                break;
            }
            case Types.BLOB: {
                descriptor = BlobToByteaTypeCustomDescriptor.CUSTOM_INSTANCE;
                break;
            }
            case Types.CLOB: {
                descriptor = ClobToVarcharTypeCustomDescriptor.CUSTOM_INSTANCE;
                break;
            }
            default: {
                descriptor = null;
            }
        }
        return descriptor;
    }

    @Override
    public String transformSelectString(String select) {
        // The parent transformation runs first, so the adapter works on the final SQL text.
        String transformedSelect = super.transformSelectString(select);
        return adapter.adaptSql(transformedSelect);
    }
}
