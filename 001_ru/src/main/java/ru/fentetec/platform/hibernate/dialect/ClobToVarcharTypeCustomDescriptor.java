/*
 * Stores Clob properties in a VARCHAR column. On write, the binder flattens the clob to one string
 * and binds it with setString; a WrappedClob is unwrapped first, so the length and text come from
 * the real clob. On read, the extractor rebuilds an in-memory PgClobCustom from the column text
 * and hands it to Hibernate through the session's LOB creator. A NULL column and an empty string
 * both read back as an empty clob, never as null.
 */
package ru.fentetec.platform.hibernate.dialect;

import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.engine.jdbc.WrappedClob;
import org.hibernate.type.descriptor.ValueBinder;
import org.hibernate.type.descriptor.ValueExtractor;
import org.hibernate.type.descriptor.WrapperOptions;
import org.hibernate.type.descriptor.java.JavaTypeDescriptor;
import org.hibernate.type.descriptor.sql.BasicBinder;
import org.hibernate.type.descriptor.sql.BasicExtractor;
import org.hibernate.type.descriptor.sql.SqlTypeDescriptor;

/**
 * Stores Clob values in a text column: they are written with setString and read with getString.
 */
public class ClobToVarcharTypeCustomDescriptor implements SqlTypeDescriptor {

    public static final ClobToVarcharTypeCustomDescriptor CUSTOM_INSTANCE = new ClobToVarcharTypeCustomDescriptor();

    private static final long serialVersionUID = 1L;

    @Override
    public <X> ValueBinder<X> getBinder(JavaTypeDescriptor<X> javaTypeDescriptor) {
        return new BasicBinder<X>(javaTypeDescriptor, this) {
            protected void doBind(PreparedStatement st, X value, int index, WrapperOptions options) throws SQLException {
                // Any value that is neither a WrappedClob nor a Clob fails here with a
                // ClassCastException.
                Clob clob = (WrappedClob.class.isInstance(value)) ? ((WrappedClob) value).getWrappedClob() : (Clob) value;
                // As for blobs, an empty clob is written as SQL NULL and read back as an empty clob.
                st.setString(index, clob.length() > 0 ? clob.getSubString(1L, (int) clob.length()) : null);
            }
        };
    }

    @Override
    public <X> ValueExtractor<X> getExtractor(JavaTypeDescriptor<X> javaTypeDescriptor) {
        return new BasicExtractor<X>(javaTypeDescriptor, this) {
            @SuppressWarnings("unchecked")
            protected X doExtract(ResultSet rs, String name, WrapperOptions options) throws SQLException {
                String v = rs.getString(name);
                // A clob is created even for a NULL column. For "abc", setString(1, "abc") fills
                // it with length 3.
                PgClobCustom clob = new PgClobCustom();
                if (v != null && !v.isEmpty()) {
                    clob.setString(1L, v);
                }
                // Wrapping through the LOB creator gives Hibernate its own clob wrapper instead of
                // the bare PgClobCustom.
                return (X) options.getLobCreator().wrap(clob);
            }
        };
    }

    @Override
    public int getSqlType() {
        // Declaring VARCHAR makes Hibernate treat the column as plain text, which matches the
        // setString and getString calls above.
        return Types.VARCHAR;
    }

    @Override
    public boolean canBeRemapped() {
        return true;
    }
}
