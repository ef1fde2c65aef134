/*
 * Maps DATE columns for PostgreSQL in the same way as the Oracle descriptor. Values are bound as
 * LocalDate through setObject and read back with getObject(name, LocalDate.class). The extractor
 * converts between LocalDate and java.sql.Date so that the Java type descriptor still sees the
 * JDBC date type. Because only calendar fields travel, the stored day matches the day in Java.
 */
package ru.fentetec.platform.hibernate.dialect;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDate;

import org.hibernate.type.descriptor.ValueBinder;
import org.hibernate.type.descriptor.ValueExtractor;
import org.hibernate.type.descriptor.WrapperOptions;
import org.hibernate.type.descriptor.java.JavaTypeDescriptor;
import org.hibernate.type.descriptor.sql.BasicBinder;
import org.hibernate.type.descriptor.sql.BasicExtractor;
import org.hibernate.type.descriptor.sql.SqlTypeDescriptor;

/**
 * DATE values travel to and from the driver as LocalDate, so the JVM time zone never shifts the
 * day.
 */
public class LocalDatePgTypeDescriptor implements SqlTypeDescriptor {

    public static final LocalDatePgTypeDescriptor INSTANCE = new LocalDatePgTypeDescriptor();

    private static final long serialVersionUID = 1L;

    @Override
    public int getSqlType() {
        return Types.DATE;
    }

    @Override
    public boolean canBeRemapped() {
        return true;
    }

    @Override
    public <X> ValueBinder<X> getBinder(JavaTypeDescriptor<X> javaTypeDescriptor) {
        return new BasicBinder<X>(javaTypeDescriptor, this) {
            protected void doBind(PreparedStatement st, X value, int index, WrapperOptions options) throws SQLException {
                // The value is unwrapped to java.sql.Date first, so any Java type the descriptor
                // accepts works here. Null values never reach this method; BasicBinder binds them
                // itself.
                st.setObject(index, javaTypeDescriptor.unwrap(value, java.sql.Date.class, options).toLocalDate());
            }
        };
    }

    @Override
    public <X> ValueExtractor<X> getExtractor(JavaTypeDescriptor<X> javaTypeDescriptor) {
        return new BasicExtractor<X>(javaTypeDescriptor, this) {
            protected X doExtract(ResultSet rs, String name, WrapperOptions options) throws SQLException {
                // A NULL column gives null here, and the ternary keeps it null instead of calling
                // valueOf.
                LocalDate date = rs.getObject(name, LocalDate.class);
                return javaTypeDescriptor.wrap(date == null ? null : java.sql.Date.valueOf(date), options);
            }
        };
    }
}
