/*
 * Implements ILobLoader for binary large objects. It fetches a byte range of the object named by a
 * handle through the business API into a container, and wraps the resulting array as a chunk. The
 * MIME type is detected from the content with Apache Tika.
 */
package ru.fentetec.platform.web.sde;

import java.math.BigDecimal;

import org.apache.tika.Tika;

import ru.fentetec.platform.business.runtime.IBusinessAPI;
import ru.fentetec.platform.web.util.BusinessAPI;
import ru.fentetec.platform.web.util.LobUtil;

public class BlobLoader implements ILobLoader {
    private static class BlobChunk implements ILobObjectChunk {
        private final byte[] bytesChunk;

        private BlobChunk(IBusinessAPI.Container<byte[]> chunk) {
            this.bytesChunk = chunk.getValue();
        }

        @Override
        public byte[] getBytes() {
            return bytesChunk;
        }

        @Override
        public int length() {
            // A missing array is reported as length 0, while getBytes still returns null.
            return bytesChunk != null ? bytesChunk.length : 0;
        }
    }

    private static final String BLOB_DEFAULT_MIME_TYPE = "application/octet-stream";

    @Override
    public boolean isTypeCorrect(String objType) {
        return LobUtil.isBlob(objType);
    }

    @Override
    public ILobObjectChunk loadLobData(BigDecimal handle, long offset, long amount) {
        IBusinessAPI.Container<byte[]> buf = new IBusinessAPI.Container<>();
        loadBlobData(handle, buf, offset, amount);
        return new BlobChunk(buf);
    }

    /**
     * Protected so subclasses can change the data source. loadLobData reads the bytes back from
     * buf after this returns.
     */
    protected void loadBlobData(BigDecimal handle, IBusinessAPI.Container<byte[]> buf, long offset, long amount) {
        BusinessAPI.get().nav_get_ole_datab(handle, buf, offset, amount);
    }

    @Override
    public String getAttachmentMimeType(byte[] data) {
        // Without data it falls back to the generic binary type and does not call Tika.
        if (data == null) return BLOB_DEFAULT_MIME_TYPE;
        Tika TIKA = new Tika();
        return TIKA.detect(data);
    }
}
