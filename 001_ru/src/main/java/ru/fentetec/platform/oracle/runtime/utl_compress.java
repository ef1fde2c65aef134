/*
 * Compresses and expands Raw and Blob values as gzip streams through java.util.zip. The lz_* entry
 * points fill in a default level of 6, and the Blob forms that return a value first create a
 * temporary Blob through the session's dbms_lob package. All work ends in the four zip_* methods.
 * They reject SQL-NULL input, and levels outside 0 to 9, with BadArgumentException, and they wrap
 * stream failures in CoreRuntimeException.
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

public class utl_compress extends Package {

	private static final long serialVersionUID = 1L;

	public static Raw lz_compress(Raw data) {
		return zip_raw_compress(data, new Number(6));
	}

	/**
	 * A Java null or a SQL-NULL quality falls back to level 6.
	 */
	public static Raw lz_compress(Raw data, Number quality) {
		if ((quality == null) || quality.isNull_booleanValue()) {
			quality = new Number(6);
		}
		return zip_raw_compress(data, quality);
	}

	public static Raw lz_uncompress(Raw data) {
		return zip_raw_uncompress(data);
	}

	public static Blob lz_compress(Blob data) {
		Blob temp = new Blob();
		// The result Blob is made temporary through the dbms_lob instance held by the current
		// session before the compressed bytes are assigned to it.
		dbms_lob().createtemporary(temp, Boolean.TRUE);
		zip_blob_compress(data, temp, new Number(6));
		return temp;
	}

	/**
	 * Looks up the session's dbms_lob package from SessionContext on each call, so an active
	 * session context is needed.
	 */
	private static dbms_lob dbms_lob() {
		return SessionContext.get().getPackage(dbms_lob.class);
	}

	public static Blob lz_compress(Blob data, Number quality) {
		if ((quality == null) || quality.isNull_booleanValue()) {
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
		// Only a Java null quality is replaced with 6 here; the range check happens in
		// zip_blob_compress.
		Number quality = (_quality != null) ? _quality : new Number(6);
		zip_blob_compress(src_data, dst_data, quality);
	}

	public static void lz_uncompress(Blob src_data, Blob dst_data) {
		zip_blob_uncompress(src_data, dst_data);
	}

	public static void zip_blob_compress(Blob in_blob, Blob out_blob, Number compression) {

		final int comp = compression.getIntValue();

		// A NULL input is rejected before any stream is opened. Levels from 0 to 9 pass this
		// check.
		if (in_blob.isNull_booleanValue() || (comp < 0) || (comp > 9)) {
			throw new BadArgumentException();
		}
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// Anonymous subclass whose initializer runs after the GZIPOutputStream constructor, so
			// the inherited deflater gets level comp before any data is written.
			GZIPOutputStream zos = new GZIPOutputStream(os) {

				{
					def.setLevel(comp);
				}

			};
			int chunksize = 32 * 1024;
			long len = in_blob.getLength().getLongValue();
			byte[] buffer = in_blob.getValue();
			int size = 0;
			// Writes in slices of at most 32 KiB. For len 70000 the slices are 32768, 32768 and
			// 4464 bytes. An empty blob writes nothing but still yields a gzip header and trailer.
			for (int offset = 0; Long.compare(offset, len) < 0; offset += size) {
				size = (int) ((chunksize < (len - offset)) ? chunksize : (len - offset));
				zos.write(buffer, offset, size);
			}
			// close finishes the deflater and writes the gzip trailer; reading os before this
			// would give incomplete output.
			zos.close();
			out_blob.assign(os.toByteArray());
		} catch (Exception e) {
			// Any failure, including corrupt data, surfaces as
			// CoreRuntimeException.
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
			// read may return fewer bytes than the buffer holds, so each chunk is copied to
			// exactly size bytes before append, which also leaves the shared buffer free for the
			// next read.
			for (int size = zis.read(buffer); size != -1; size = zis.read(buffer)) {
				Blob temp = new Blob();
				temp.assign(Arrays.copyOf(buffer, size));
				out_blob.append(temp);
			}
			zis.close();
		} catch (Exception e) {
			throw new CoreRuntimeException(e);
		}

	}

	public static Raw zip_raw_compress(Raw data, Number compression) {

		final int comp = compression.getIntValue();

		if (data.isNull_booleanValue() || (comp < 0) || (comp > 9)) {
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
			// Same chunked path as the Blob form, but the length comes from data.length() and the
			// bytes are returned as a new Raw.
			long len = data.length().getLongValue();
			byte[] buffer = data.getValue();
			int size = 0;
			for (int offset = 0; Long.compare(offset, len) < 0; offset += size) {
				size = (int) ((chunksize < (len - offset)) ? chunksize : (len - offset));
				zos.write(buffer, offset, size);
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
			// Starts empty, so a stream holding no data yields an empty Raw; each read is
			// concatenated onto the result.
			Raw res = new Raw();
			for (int size = zis.read(buffer); size != -1; size = zis.read(buffer)) {
				Raw temp = new Raw();
				temp.assign(Arrays.copyOf(buffer, size));
				res = Raw.concat(res, temp);
			}
			zis.close();
			return res;
		} catch (Exception e) {
			throw new CoreRuntimeException(e);
		}

	}

	@Override
	public void initialize() {
	}

}
