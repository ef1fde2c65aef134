/*
 * Binds and reads values with plain setTimestamp and getTimestamp, so the JDBC driver converts
 * them using the JVM default zone. Because the type reports TIMESTAMP, Hibernate sees a full
 * timestamp wherever the dialect installs this descriptor. No conversion is done here beyond
 * unwrapping to and wrapping from java.sql.Timestamp through the Java type descriptor.
 */
package ru.fentetec.platform.hibernate.dialect;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.hibernate.type.descriptor.ValueBinder;
import org.hibernate.type.descriptor.ValueExtractor;
import org.hibernate.type.descriptor.WrapperOptions;
import org.hibernate.type.descriptor.java.JavaTypeDescriptor;
import org.hibernate.type.descriptor.sql.BasicBinder;
import org.hibernate.type.descriptor.sql.BasicExtractor;
import org.hibernate.type.descriptor.sql.SqlTypeDescriptor;

/**
 * Binds and reads values as timestamps. The PostgreSQL dialect uses it for TIME columns too, so a
 * time value keeps its date part instead of being cut to java.sql.Time.
 */
public class TimestampPgTypeDescriptor implements SqlTypeDescriptor {

    public static final TimestampPgTypeDescriptor INSTANCE = new TimestampPgTypeDescriptor();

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
                // The Java type descriptor turns the value into a java.sql.Timestamp first, so it
                // works with any Java type that the descriptor can unwrap that way.
                st.setTimestamp(index, javaTypeDescriptor.unwrap(value, Timestamp.class, options));
            }
        };
    }

    @Override
    public <X> ValueExtractor<X> getExtractor(JavaTypeDescriptor<X> javaTypeDescriptor) {
        return new BasicExtractor<X>(javaTypeDescriptor, this) {
            protected X doExtract(ResultSet rs, String name, WrapperOptions options) throws SQLException {
                // getTimestamp returns null for a NULL column, and that null is passed straight to
                // wrap.
                return javaTypeDescriptor.wrap(rs.getTimestamp(name), options);
            }
        };
    }
}
