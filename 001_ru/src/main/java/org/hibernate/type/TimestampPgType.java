package org.hibernate.type;

import java.util.Date;

import org.hibernate.type.descriptor.java.JdbcTimestampTypeDescriptor;

import ru.fentetec.platform.hibernate.dialect.TimestampPgTypeDescriptor;

/**
 * Timestamp type of the PostgreSQL dialect: TIMESTAMP and TIME columns are read as
 * java.sql.Timestamp through {@link TimestampPgTypeDescriptor}.
 */
public class TimestampPgType extends AbstractSingleColumnStandardBasicType<Date> {

    private static final long serialVersionUID = 1L;

    public static final TimestampPgType INSTANCE = new TimestampPgType();

    public TimestampPgType() {
        super(TimestampPgTypeDescriptor.INSTANCE, JdbcTimestampTypeDescriptor.INSTANCE);
    }

    @Override
    public String getName() {
        return "timestamp_pg";
    }
}
