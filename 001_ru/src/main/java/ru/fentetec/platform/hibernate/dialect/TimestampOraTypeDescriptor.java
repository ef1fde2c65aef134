/*
 * Maps TIMESTAMP columns for Oracle. The binder unwraps the value to java.sql.Timestamp and binds
 * its LocalDateTime with setObject. The extractor reads a LocalDateTime with getObject and
 * rebuilds a Timestamp with Timestamp.valueOf. Only wall-clock fields, including nanoseconds, are
 * exchanged with the driver, so both directions keep the same field values.
 */
package ru.fentetec.platform.hibernate.dialect;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;

import org.hibernate.type.descriptor.ValueBinder;
import org.hibernate.type.descriptor.ValueExtractor;
import org.hibernate.type.descriptor.WrapperOptions;
import org.hibernate.type.descriptor.java.JavaTypeDescriptor;
import org.hibernate.type.descriptor.sql.BasicBinder;
import org.hibernate.type.descriptor.sql.BasicExtractor;
import org.hibernate.type.descriptor.sql.SqlTypeDescriptor;

/**
 * TIMESTAMP values travel to and from the Oracle driver as LocalDateTime, so the JVM time zone
 * never shifts them and the driver's own TIMESTAMP class never reaches Hibernate.
 */
public class TimestampOraTypeDescriptor implements SqlTypeDescriptor {

    public static final TimestampOraTypeDescriptor INSTANCE = new TimestampOraTypeDescriptor();

    private static final long serialVersionUID = 1L;

    @Override
    public int getSqlType() {
        return Types.TIMESTAMP;
    }

    @Override
    public boolean canBeRemapped() {
        return true;
    }

    @Override
    public <X> ValueBinder<X> getBinder(JavaTypeDescriptor<X> javaTypeDescriptor) {
        return new BasicBinder<X>(javaTypeDescriptor, this) {
            protected void doBind(PreparedStatement st, X value, int index, WrapperOptions options) throws SQLException {
                // toLocalDateTime takes the Timestamp's fields as seen in the JVM zone,
                // nanoseconds included. Null values are bound by BasicBinder before this point.
                st.setObject(index, javaTypeDescriptor.unwrap(value, Timestamp.class, options).toLocalDateTime());
            }
        };
    }

    @Override
    public <X> ValueExtractor<X> getExtractor(JavaTypeDescriptor<X> javaTypeDescriptor) {
        return new BasicExtractor<X>(javaTypeDescriptor, this) {
            protected X doExtract(ResultSet rs, String name, WrapperOptions options) throws SQLException {
                // Requesting LocalDateTime explicitly keeps the driver from returning its own
                // timestamp class.
                LocalDateTime timestamp = rs.getObject(name, LocalDateTime.class);
                // Timestamp.valueOf keeps the same field values, so a value read back equals the
                // value bound; NULL stays null.
                return javaTypeDescriptor.wrap(timestamp == null ? null : Timestamp.valueOf(timestamp), options);
            }
        };
    }
}
