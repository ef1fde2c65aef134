package ru.fentetec.platform.hibernate.dialect;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.Arrays;

/**
 * Blob held in memory, as PostgreSQL bytea values are read and written whole. Writing past the end
 * grows the blob. Positions start at 1, as in java.sql.Blob.
 */
public class PgBlobCustom implements Blob {

	private byte[] data;

	public PgBlobCustom(byte[] data) {
		this.data = data.clone();
	}

	@Override
	public long length() throws SQLException {
		return data.length;
	}

	@Override
	public byte[] getBytes(long pos, int length) throws SQLException {
		int from = checkPosition(pos);
		return Arrays.copyOfRange(data, from, Math.min(data.length, from + Math.max(length, 0)));
	}

	@Override
	public InputStream getBinaryStream() throws SQLException {
		return new ByteArrayInputStream(data);
	}

	@Override
	public InputStream getBinaryStream(long pos, long length) throws SQLException {
		return new ByteArrayInputStream(getBytes(pos, (int) length));
	}

	@Override
	public long position(byte[] pattern, long start) throws SQLException {
		// -1 when the pattern does not occur at or after start.
		for (int i = checkPosition(start); i + pattern.length <= data.length; i++) {
			if (Arrays.equals(data, i, i + pattern.length, pattern, 0, pattern.length)) {
				return i + 1L;
			}
		}
		return -1;
	}

	@Override
	public long position(Blob pattern, long start) throws SQLException {
		return position(pattern.getBytes(1, (int) pattern.length()), start);
	}

	@Override
	public int setBytes(long pos, byte[] bytes) throws SQLException {
		return setBytes(pos, bytes, 0, bytes.length);
	}

	@Override
	public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
		int from = checkPosition(pos);
		if (from + len > data.length) {
			data = Arrays.copyOf(data, from + len);
		}
		System.arraycopy(bytes, offset, data, from, len);
		return len;
	}

	@Override
	public OutputStream setBinaryStream(long pos) throws SQLException {
		int from = checkPosition(pos);
		return new OutputStream() {
			private long next = from + 1L;

			@Override
			public void write(int b) throws java.io.IOException {
				write(new byte[] { (byte) b }, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len) throws java.io.IOException {
				try {
					next += setBytes(next, b, off, len);
				} catch (SQLException e) {
					throw new java.io.IOException(e);
				}
			}
		};
	}

	@Override
	public void truncate(long len) throws SQLException {
		if (len < 0 || len > data.length) {
			throw new SQLException("Invalid blob length: " + len);
		}
		data = Arrays.copyOf(data, (int) len);
	}

	@Override
	public void free() throws SQLException {
		data = new byte[0];
	}

	/**
	 * Turns a 1-based position into an array index. The position right after the last byte is
	 * valid: reading there gives nothing, writing there appends.
	 */
	private int checkPosition(long pos) throws SQLException {
		if (pos < 1 || pos > data.length + 1L) {
			throw new SQLException("Invalid blob position: " + pos);
		}
		return (int) (pos - 1);
	}
}
