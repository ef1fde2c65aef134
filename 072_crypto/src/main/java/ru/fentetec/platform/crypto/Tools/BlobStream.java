/*
 * Pairs an Oracle BLOB's binary stream with a caller-supplied size, which is stored as given and
 * never checked against the BLOB.
 */
package ru.fentetec.platform.crypto.Tools;

import java.io.InputStream;
import java.sql.SQLException;

import oracle.sql.BLOB;

import ru.fentetec.platform.crypto.EdocException;

public class BlobStream {

	private InputStream inputStream;
	private long inputStreamSize;

	public BlobStream (BLOB data, long dataSize)
		throws EdocException
	{
		try {
			inputStream = data.getBinaryStream();
		} catch (SQLException e) {
			// The SQLException is not kept as a cause, so callers see only the EdocException.
			throw new EdocException("Ошибка создания потока данных");
		}
		inputStreamSize = dataSize;
	}

	public InputStream getStream ()
	{
		return inputStream;
	}

	public long getStreamSize ()
	{
		return inputStreamSize;
	}
}
