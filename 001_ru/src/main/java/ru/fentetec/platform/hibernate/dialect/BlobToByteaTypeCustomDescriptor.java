/*
 * Maps Blob values onto a plain byte column: values are bound as raw bytes, and raw bytes read
 * back are placed in a PgBlobCustom that is wrapped by the session's LobCreator. The shared
 * CUSTOM_INSTANCE reports LONGVARBINARY as its SQL type and allows remapping.
 */
package ru.fentetec.platform.hibernate.dialect;

import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.engine.jdbc.LobCreator;
import org.hibernate.engine.jdbc.WrappedBlob;
import org.hibernate.type.descriptor.ValueBinder;
import org.hibernate.type.descriptor.ValueExtractor;
import org.hibernate.type.descriptor.WrapperOptions;
import org.hibernate.type.descriptor.java.JavaTypeDescriptor;
import org.hibernate.type.descriptor.sql.BasicBinder;
import org.hibernate.type.descriptor.sql.BasicExtractor;
import org.hibernate.type.descriptor.sql.SqlTypeDescriptor;

public class BlobToByteaTypeCustomDescriptor implements SqlTypeDescriptor {

    public static final BlobToByteaTypeCustomDescriptor CUSTOM_INSTANCE = new BlobToByteaTypeCustomDescriptor();

    private static final long serialVersionUID = 1L;

    @Override
    public <X> ValueBinder<X> getBinder(JavaTypeDescriptor<X> javaTypeDescriptor) {
        return new BasicBinder<X>(javaTypeDescriptor, this) {
            protected void doBind(PreparedStatement st, X value, int index, WrapperOptions options) throws SQLException {
                if (value == null) {
                    return;
                }

                // Unwraps a Hibernate WrappedBlob to its underlying Blob; any other value must
                // itself be a Blob or the cast fails.
                Blob blob = (WrappedBlob.class.isInstance(value)) ? ((WrappedBlob) value).getWrappedBlob() : (Blob) value;
                if (blob.length() > 0) {
                    // Reads the whole blob starting at position 1, since JDBC blob offsets are
                    // one-based; the length is cast to int, so the content must fit in one byte
                    // array.
                    st.setBytes(index, blob.getBytes(1L, (int) blob.length()));
                } else {
                    // An empty blob is written as SQL null rather than as zero bytes.
                    st.setBytes(index, null);
                }
            }
        };
    }

    @Override
    public <X> ValueExtractor<X> getExtractor(JavaTypeDescriptor<X> javaTypeDescriptor) {
        return new BasicExtractor<X>(javaTypeDescriptor, this) {
            protected X doExtract(ResultSet rs, String name, WrapperOptions options) throws SQLException {
                byte[] v = rs.getBytes(name);
                LobCreator creator = options.getLobCreator();
                // Starts from an empty blob, so a null or empty column still produces an empty
                // blob instead of null.
                PgBlobCustom blob = new PgBlobCustom(new byte[0]);
                if (v != null && v.length > 0)
                    blob.setBytes(1L, v);

                return (X) creator.wrap(blob);
            }
        };
    }

    @Override
    public int getSqlType() {
        return Types.LONGVARBINARY;
    }

    @Override
    public boolean canBeRemapped() {
        return true;
    }
}
