package org.hibernate.type;

import java.util.Date;

import org.hibernate.type.descriptor.java.JdbcDateTypeDescriptor;

import ru.fentetec.platform.hibernate.dialect.LocalDatePgTypeDescriptor;

/**
 * Date type of the PostgreSQL dialect: DATE columns travel as LocalDate through
 * {@link LocalDatePgTypeDescriptor} and reach the application as java.sql.Date.
 */
public class LocalDatePgType extends AbstractSingleColumnStandardBasicType<Date> {

    private static final long serialVersionUID = 1L;

    public static final LocalDatePgType INSTANCE = new LocalDatePgType();

    public LocalDatePgType() {
        super(LocalDatePgTypeDescriptor.INSTANCE, JdbcDateTypeDescriptor.INSTANCE);
    }

    @Override
    public String getName() {
        return "local_date_pg";
    }
}
