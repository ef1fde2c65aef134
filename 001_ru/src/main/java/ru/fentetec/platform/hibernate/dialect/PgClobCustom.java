/*
 * Keeps clob text in a StringBuilder. Every position argument passes through checkPosition, which
 * turns the 1-based JDBC position into a 0-based index and rejects positions outside the content.
 * Streams and the overloads that take a Clob delegate to getSubString and setString, so all reads
 * and writes share the same bounds rules. Writers returned by setCharacterStream write straight
 * into the builder.
 */
package ru.fentetec.platform.hibernate.dialect;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * Clob held in memory, as PostgreSQL text values are read and written whole. Writing past the end
 * grows the clob. Positions start at 1, as in java.sql.Clob.
 */
public class PgClobCustom implements Clob {

	private final StringBuilder data = new StringBuilder();

	/**
	 * The whole content.
	 */
	public String getString() {
		return data.toString();
	}

	@Override
	public long length() throws SQLException {
		return data.length();
	}

	@Override
	public String getSubString(long pos, int length) throws SQLException {
		int from = checkPosition(pos);
		// A negative length counts as zero, and reads past the end are cut short. For "hello",
		// getSubString(4, 10) has from 3 and end min(5, 13) = 5, giving "lo".
		return data.substring(from, Math.min(data.length(), from + Math.max(length, 0)));
	}

	@Override
	public Reader getCharacterStream() throws SQLException {
		return new StringReader(getString());
	}

	@Override
	public Reader getCharacterStream(long pos, long length) throws SQLException {
		return new StringReader(getSubString(pos, (int) length));
	}

	@Override
	public InputStream getAsciiStream() throws SQLException {
		// Characters outside ASCII are replaced by the charset's replacement byte.
		return new java.io.ByteArrayInputStream(getString().getBytes(StandardCharsets.US_ASCII));
	}

	@Override
	public long position(String searchstr, long start) throws SQLException {
		// The index found is converted back to a 1-based position. For "abcabc", position("c", 4)
		// searches from index 3, finds index 5, and returns 6.
		int i = data.indexOf(searchstr, checkPosition(start));
		return i < 0 ? -1 : i + 1L;
	}

	@Override
	public long position(Clob searchstr, long start) throws SQLException {
		// The whole search clob is read as one string.
		return position(searchstr.getSubString(1, (int) searchstr.length()), start);
	}

	@Override
	public int setString(long pos, String str) throws SQLException {
		return setString(pos, str, 0, str.length());
	}

	@Override
	public int setString(long pos, String str, int offset, int len) throws SQLException {
		int from = checkPosition(pos);
		// The write overwrites existing text up to the current end and appends the rest. For
		// "hello", setString(4, "XYZ") replaces indexes 3 to 5 and gives "helXYZ".
		int end = Math.min(data.length(), from + len);
		data.replace(from, end, str.substring(offset, offset + len));
		return len;
	}

	@Override
	public OutputStream setAsciiStream(long pos) throws SQLException {
		Writer writer = setCharacterStream(pos);
		return new OutputStream() {
			@Override
			public void write(int b) throws java.io.IOException {
				// Only the low 7 bits are kept, so byte 0xC3 becomes 'C' (0x43). Array writes fall
				// back to this method one byte at a time.
				writer.write(b & 0x7f);
			}
		};
	}

	@Override
	public Writer setCharacterStream(long pos) throws SQLException {
		int from = checkPosition(pos);
		return new Writer() {
			// next stays 1-based and advances by each chunk's length, so successive writes follow
			// one another.
			private long next = from + 1L;

			@Override
			public void write(char[] cbuf, int off, int len) throws java.io.IOException {
				try {
					next += setString(next, new String(cbuf, off, len));
				} catch (SQLException e) {
					throw new java.io.IOException(e);
				}
			}

			// Nothing is buffered, so flush and close have nothing to do.
			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
	}

	@Override
	public void truncate(long len) throws SQLException {
		// Truncating cannot grow the clob; only lengths from 0 to the current length are accepted.
		if (len < 0 || len > data.length()) {
			throw new SQLException("Invalid clob length: " + len);
		}
		data.setLength((int) len);
	}

	@Override
	public void free() throws SQLException {
		// After free the clob is empty but still usable.
		data.setLength(0);
	}

	/**
	 * Turns a 1-based position into an index. The position right after the last character is
	 * valid: reading there gives nothing, writing there appends.
	 */
	private int checkPosition(long pos) throws SQLException {
		// For content of length 5, positions 1 to 6 are accepted.
		if (pos < 1 || pos > data.length() + 1L) {
			throw new SQLException("Invalid clob position: " + pos);
		}
		return (int) (pos - 1);
	}
}
