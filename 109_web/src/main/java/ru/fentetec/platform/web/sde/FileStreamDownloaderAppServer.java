/*
 * Serves files from the application server's file system for FileStreamDownloader. FIO files are
 * resolved through the business API's stdio lookup, and other names are used directly as paths.
 * The callback then receives the file name and the bytes remaining after the offset, and the file
 * is copied from that offset in 32 KB blocks.
 */
package ru.fentetec.platform.web.sde;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.BiFunction;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.util.BusinessAPI;

public class FileStreamDownloaderAppServer extends FileStreamDownloader {

    private static final ILogger LOG = Logger.getLogger(FileStreamDownloaderAppServer.class);

    private static final int BUFFER_SIZE = 32768;

    private boolean isFIOFile;

    public FileStreamDownloaderAppServer(String streamType, String fileName, String offset, boolean isFIOFile) {
        super(streamType, fileName, offset);
        this.isFIOFile = isFIOFile;
    }

    @Override
    protected void fileDownload(BiFunction<String,Long,OutputStream> responseWrapper, long offset) throws Exception {
        File file = null;

        if (isFIOFile) {
			file = BusinessAPI.get().stdio_getFile(getRequestFileName());
		} else {
			file = new File(getRequestFileName());
        }

        // A missing, unreadable or directory target throws an IOException with the business API's
        // message, before any response header is set.
        if (file != null && file.exists() && file.canRead() && !file.isDirectory()) {
            // For example, a 1000-byte file with offset 400 announces 600 bytes. An offset past
            // the end gives a negative value, which is clamped to 0.
            long size = file.length() - offset;

            if (size < 0) {
            	size = 0;
			}

            OutputStream out = responseWrapper.apply(file.getName(), size);

            copy(file, offset, out);
            // Closes the response stream obtained from the callback once the copy is done.
            out.close();
        } else {
            throw new IOException(BusinessAPI.get().stdio_error_message_file_exists());
        }
    }

    private static void copy(File src, long offset, OutputStream dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {

        if (offset > 0) {
            in.skip(offset);
        }

        byte[] buf = new byte[BUFFER_SIZE];
        int size = 0;
        int totalBytes = 0;
        int totalSecs = 0;
        long startTime = System.currentTimeMillis();

        while ((size = in.read(buf)) != -1) {

            // Throughput is tracked only when debug logging is on. Kbps here means kilobytes per
            // whole elapsed second, and it is reported as 0 during the first second to avoid
            // dividing by zero.
            if (LOG.isDebugEnabled()) {
                totalBytes += size;
                totalSecs = (int) ((System.currentTimeMillis() - startTime) / 1000);
                String o = String.valueOf(totalSecs);
                o = o.concat(" s - ").concat(String.valueOf(totalBytes)).concat(" bytes (").concat(String.valueOf(totalBytes / 1024 / 1024)).concat(" Mb) ").concat(String.valueOf( totalSecs == 0 ? 0 : totalBytes / 1024 / totalSecs)).concat(" Kbps");
                LOG.info(o);
            }

            dst.write(buf, 0, size);
            // Flushing after each block sends data to the client as it is read.
            dst.flush();
        }
        } finally {
            in.close();
        }
    }
}
