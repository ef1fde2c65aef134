/*
 * Compresses and decompresses Raw and Blob values as gzip streams held wholly in memory. The
 * lz_compress overloads supply level 6 when quality is missing and delegate to zip_raw_compress or
 * zip_blob_compress. The lz_uncompress overloads delegate to zip_raw_uncompress or
 * zip_blob_uncompress. The Blob-returning overloads first create a temporary Blob through the
 * session's dbms_lob package and then fill it. A NULL input or a level outside 0..9 raises
 * BadArgumentException, and failures inside the stream code are wrapped in CoreRuntimeException.
 */
package ru.fentetec.platform.business.runtime.oracle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.runtime.exception.BadArgumentException;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Raw;

public class utl_compress extends Package
{

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	public static Raw lz_compress(Raw data)
	{
		// Level 6 is the default that every overload in this class falls back to.
		return zip_raw_compress(data,new Number(6));
	}

	public static Raw lz_compress(Raw data,Number quality)
	{
		if ( quality == null || quality.isNull_booleanValue() ) {
			quality = new Number(6); // default value
		}
		
		return zip_raw_compress(data,quality);
	}
	
	public static Raw lz_uncompress(Raw data)
	{
		return zip_raw_uncompress(data);
	}

	public static Blob lz_compress(Blob data)
	{
		Blob temp = new Blob();
		// The result Blob is registered as temporary before zip_blob_compress assigns the
		// compressed bytes into it.
		dbms_lob().createtemporary(temp, Boolean.TRUE);
		zip_blob_compress(data, temp, new Number(6));
		return temp;
	}

	/**
	 * Looks up the session's dbms_lob package through SessionContext on each call, so no instance
	 * is cached in this class.
	 */
	private static dbms_lob dbms_lob()
	{
		return SessionContext.get().getPackage(dbms_lob.class);
	}
	
	public static Blob lz_compress(Blob data,Number quality)
	{
		if ( quality == null || quality.isNull_booleanValue() )
		{
			quality = new Number(6); // default
		}
		Blob temp = new Blob();
		dbms_lob().createtemporary(temp, Boolean.TRUE);
		zip_blob_compress(data, temp, quality);
		return temp;
	}

	public static Blob lz_uncompress(Blob data)
	{
		Blob temp = new Blob();
		dbms_lob().createtemporary(temp, Boolean.TRUE);
		zip_blob_uncompress(data, temp);
		return temp;
	}

	public static void lz_compress(Blob src_data, Blob dst_data)
	{
		lz_compress(src_data, dst_data, new Number(6)); // default value
	}

	public static void lz_compress(Blob src_data, Blob dst_data, Number _quality)
	{
		// Only a Java null is replaced here; a Number holding SQL NULL is passed to
		// zip_blob_compress unchanged.
		Number quality = _quality != null ? _quality : new Number(6); // default value
		zip_blob_compress(src_data, dst_data, quality);
	}

	public static void lz_uncompress(Blob src_data, Blob dst_data)
	{
		zip_blob_uncompress(src_data, dst_data);
	}

	public static void zip_blob_compress(final Blob in_blob, Blob out_blob, Number compression)
	{
		// getIntValue is called before any check, so compression must be a non-null reference.
		final int comp = compression.getIntValue();
		
		// A NULL source or a level outside 0..9 raises BadArgumentException before any stream is
		// opened.
		if (in_blob.isNull_booleanValue() || comp < 0 || comp > 9)
			throw new BadArgumentException();

		try
		{
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// GZIPOutputStream has no constructor that takes a level, so this anonymous subclass
			// sets it on the inherited Deflater field def in its instance initializer.
			GZIPOutputStream zos = new GZIPOutputStream(os){
				{
					def.setLevel(comp);
				}
			};
			
			int chunksize = 32768;
			long len = in_blob.getLength().getLongValue();
			byte buffer[] = in_blob.getValue();
			int size = 0;
			// Writes the source in slices of at most 32768 bytes; for example, len 70000 gives
			// writes of 32768, 32768 and 4464. An empty source writes nothing, but close still
			// emits a gzip header and trailer.
			for ( int offset = 0; offset < len; offset+=size)
			{
				// calc chunk size needed for write
				size = (chunksize < (len-offset) ? chunksize : (int)(len-offset) );
				// compress chunk
				zos.write(buffer, offset, size);
			}
			// close finishes the deflater and writes the gzip trailer, so os holds the complete
			// stream only after this call.
			zos.close();
			// store compressed stream to blob
			out_blob.assign(os.toByteArray());
		}
		catch(Exception e)
		{
			throw new CoreRuntimeException(e);
		}
	}

	/**
	 * Decompressed chunks are passed to out_blob.append one read at a time, and out_blob is not
	 * cleared first.
	 */
	public static void zip_blob_uncompress(Blob in_blob, Blob out_blob)
	{
		if (in_blob.isNull_booleanValue())
			throw new BadArgumentException();

		// If the input lacks a gzip header, GZIPInputStream throws at construction, and that
		// surfaces as CoreRuntimeException.
		try (ByteArrayInputStream is = new ByteArrayInputStream( in_blob.getValue() );
			GZIPInputStream zis = new GZIPInputStream(is))
		{
			int size;
			int chunksize = 32768;
			byte b[] = new byte[chunksize];
			size = zis.read(b);
			while(size != -1) { // read chunk
				Blob temp = new Blob();
				// read can return fewer than 32768 bytes, so each chunk is trimmed to the count
				// actually read.
				temp.assign(Arrays.copyOf(b, size));
				// add chunk to result
				out_blob.append(temp);
				size = zis.read(b);
			}
			zis.close();
		}
		catch(Exception e)
		{
			throw new CoreRuntimeException(e);
		}
	}

	/**
	 * Applies the same checks and chunked writing as zip_blob_compress, but takes the length from
	 * length() and returns a new Raw instead of filling a target.
	 */
	public static Raw zip_raw_compress(final Raw data, Number compression)
	{
		final int comp = compression.getIntValue();
		
		if (data.isNull_booleanValue() || comp < 0 || comp > 9)
			throw new BadArgumentException();

		try
		{
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			GZIPOutputStream zos = new GZIPOutputStream(os){
				{
					def.setLevel(comp);
				}
			};
			
			int chunksize = 32768;
			long len = data.length().getLongValue();
			byte buffer[] = data.getValue();
			int size = 0;
			for ( int offset = 0; offset < len; offset+=size)
			{
				// calc chunk size needed for write
				size = (chunksize < (len-offset) ? chunksize : (int)(len-offset) );
				// compress chunk
				zos.write(buffer, offset, size);
			}
			zos.close();
			// store compressed stream to raw
			return new Raw(os.toByteArray());
		}
		catch(Exception e)
		{
			throw new CoreRuntimeException(e);
		}
	}

	public static Raw zip_raw_uncompress(Raw data)
	{
		if (data.isNull_booleanValue())
			throw new BadArgumentException();

		try (ByteArrayInputStream is = new ByteArrayInputStream(data.getValue());
			GZIPInputStream zis = new GZIPInputStream(is))
		{
			int size;
			int chunksize = 32768;
			byte b[] = new byte[chunksize];
			size = zis.read(b);
			
			// res starts as an empty Raw, and each chunk is joined on with Raw.concat in read
			// order; for example, 80000 decompressed bytes take at least three reads.
			Raw res = new Raw();
			
			while(size != -1) { // read chunk
				Raw temp = new Raw();
				temp.assign(Arrays.copyOf(b, size));
				// add chunk to result
				res = Raw.concat(new Raw[]{res, temp});
				size = zis.read(b);
			}
			zis.close();
			return res;
		}
		catch(Exception e)
		{
			throw new CoreRuntimeException(e);
		}	
	}
	
	@Override
	public void initialize()
	{
	}

}
