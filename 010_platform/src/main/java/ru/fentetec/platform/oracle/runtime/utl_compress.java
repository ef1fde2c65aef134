/*
 * Compresses and decompresses Raw and Blob values fully in memory with java.util.zip GZIP streams.
 * The lz_compress and lz_uncompress overloads fill in a default level of 6 and funnel into
 * zip_blob_* or zip_raw_*. The Blob-returning overloads first create a temporary Blob through the
 * session's dbms_lob package. The two-Blob forms write into the caller's destination. Input whose
 * value is null, or a level outside 0 to 9, raises BadArgumentException, and any failure inside
 * the try block is rethrown as CoreRuntimeException.
 */
package ru.fentetec.platform.oracle.runtime;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import ru.fentetec.platform.business.runtime.oracle.dbms_lob;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.runtime.exception.BadArgumentException;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Raw;

/**
 * Реализация utl_compress для CORE.
 *
 */
public class utl_compress extends Package {

	private static final long serialVersionUID = 1L;

	public static Raw lz_compress(Raw data) {
		return zip_raw_compress(data, new Number(6));
	}

	public static Raw lz_compress(Raw data, Number quality) {
		// A Java null, or a Number holding a null value, becomes level 6.
		if (quality == null || quality.isNull_booleanValue()) {
			quality = new Number(6);
		}
		return zip_raw_compress(data, quality);
	}

	public static Raw lz_uncompress(Raw data) {
		return zip_raw_uncompress(data);
	}

	public static Blob lz_compress(Blob data) {
		Blob temp = new Blob();
				
		// Registers temp as a temporary LOB in the current session before the compressed bytes are
		// assigned into it.
		dbms_lob().createtemporary(temp, Boolean.TRUE);
		zip_blob_compress(data, temp, new Number(6));
		return temp;
	}
	
	/**
	 * Looks up the session's dbms_lob instance through SessionContext on every call, so nothing is
	 * cached across sessions.
	 */
	private static dbms_lob dbms_lob() {
		return SessionContext.get().getPackage(dbms_lob.class);
	}

	public static Blob lz_compress(Blob data, Number quality) {
		if (quality == null || quality.isNull_booleanValue()) {
			quality = new Number(6);
		}
		Blob temp = new Blob();
		dbms_lob().createtemporary(temp, Boolean.TRUE);
		zip_blob_compress(data, temp, quality);
		return temp;
	}

	public static Blob lz_uncompress(Blob data) {
		Blob temp = new Blob();
		dbms_lob().createtemporary(temp, Boolean.TRUE);
		zip_blob_uncompress(data, temp);
		return temp;
	}

	public static void lz_compress(Blob src_data, Blob dst_data) {
		lz_compress(src_data, dst_data, new Number(6));
	}

	public static void lz_compress(Blob src_data, Blob dst_data, Number _quality) {
		// Only a Java null is replaced here. A Number object is passed on as is, even if its value
		// is null.
		Number quality = _quality != null ? _quality : new Number(6);
		zip_blob_compress(src_data, dst_data, quality);
	}

	public static void lz_uncompress(Blob src_data, Blob dst_data) {
		zip_blob_uncompress(src_data, dst_data);
	}

	public static void zip_blob_compress(Blob in_blob, Blob out_blob, Number compression) {
		int comp = compression.getIntValue();
		// The level is read before in_blob is checked. The accepted range 0 to 9 matches what
		// Deflater.setLevel takes.
		if (in_blob.isNull_booleanValue() || comp < 0 || comp > 9) {
			throw new BadArgumentException();
		}
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// GZIPOutputStream has no level parameter, so this anonymous subclass sets the level
			// on its protected Deflater field def in an instance initializer.
			GZIPOutputStream zos = new GZIPOutputStream(os) {
				{
					def.setLevel(comp);
				}
			};
			int chunksize = 32 * 1024;
			long len = in_blob.getLength().getLongValue();
			byte[] buffer = in_blob.getValue();
			// Writes the buffer in 32 KiB slices. For 70000 bytes the slices are 32768, 32768 and
			// 4464.
			for (int i = 0, size = 0; Long.compare(i, len) < 0; i += size) {
				size = (int) ((chunksize) < (len - i) ? (chunksize) : (len - i));
				zos.write(buffer, i, size);
			}
			// close() finishes the deflater and writes the GZIP trailer. Reading os before this
			// would yield truncated output.
			zos.close();
			// Replaces out_blob's content with the whole compressed byte array.
			out_blob.assign(os.toByteArray());
		} catch (Exception e) {
			throw new CoreRuntimeException(e);
		}
	}

	public static void zip_blob_uncompress(Blob in_blob, Blob out_blob) {
		if (in_blob.isNull_booleanValue()) {
			throw new BadArgumentException();
		}
		try (ByteArrayInputStream is = new ByteArrayInputStream(in_blob.getValue());
				GZIPInputStream zis = new GZIPInputStream(is)) {
			int chunksize = 32 * 1024;
			byte[] buffer = new byte[chunksize];
			// Each decompressed chunk is appended to out_blob, so any bytes already in out_blob
			// stay ahead of the output. The temporary Blob from lz_uncompress starts empty.
			for (int size = zis.read(buffer); size != -1; size = zis.read(buffer)) {
				Blob temp = new Blob();
				// Trims the copy to the count actually read, because the shared buffer is reused
				// and the last read is usually shorter.
				temp.assign(Arrays.copyOf(buffer, size));
				out_blob.append(temp);
			}
			zis.close();
		} catch (Exception e) {
			throw new CoreRuntimeException(e);
		}
	}

	public static Raw zip_raw_compress(Raw data, Number compression) {
		int comp = compression.getIntValue();
		if (data.isNull_booleanValue() || comp < 0 || comp > 9) {
			throw new BadArgumentException();
		}
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			GZIPOutputStream zos = new GZIPOutputStream(os) {
				{
					def.setLevel(comp);
				}
			};
			int chunksize = 32 * 1024;
			// Raw reports its size through length(), whereas Blob uses getLength(). The slicing is
			// otherwise identical to zip_blob_compress.
			long len = data.length().getLongValue();
			byte[] buffer = data.getValue();
			for (int i = 0, size = 0; Long.compare(i, len) < 0; i += size) {
				size = (int) ((chunksize) < (len - i) ? (chunksize) : (len - i));
				zos.write(buffer, i, size);
			}
			zos.close();
			return new Raw(os.toByteArray());
		} catch (Exception e) {
			throw new CoreRuntimeException(e);
		}
	}

	public static Raw zip_raw_uncompress(Raw data) {
		if (data.isNull_booleanValue()) {
			throw new BadArgumentException();
		}
		try (ByteArrayInputStream is = new ByteArrayInputStream(data.getValue());
				GZIPInputStream zis = new GZIPInputStream(is)) {
			int chunksize = 32 * 1024;
			byte[] buffer = new byte[chunksize];
			Raw res = new Raw();
			for (int size = zis.read(buffer); size != -1; size = zis.read(buffer)) {
				Raw temp = new Raw();
				temp.assign(Arrays.copyOf(buffer, size));
				// Builds the result by concatenating each chunk onto the accumulated Raw, starting
				// from an empty Raw.
				res = Raw.concat(res, temp);
			}
			zis.close();
			return res;
		} catch (Exception e) {
			throw new CoreRuntimeException(e);
		}
	}

	public void initialize() {
	}
}
