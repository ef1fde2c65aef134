/*
 * Implements ILobLoader for character large objects. It fetches a text range through the business
 * API, passes it through the global NLS double-conversion decoder, and wraps the string as a chunk
 * that yields UTF-8 bytes. The MIME type is fixed as UTF-8 plain text, whatever the content.
 */
package ru.fentetec.platform.web.sde;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

import ru.fentetec.platform.business.runtime.IBusinessAPI;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.web.util.BusinessAPI;
import ru.fentetec.platform.web.util.LobUtil;

public class ClobLoader implements ILobLoader {
    private static class ClobChunk implements ILobObjectChunk {
        private final String chunk;

        private ClobChunk(IBusinessAPI.Container<String> chunk) {
            this.chunk = chunk.getValue();
        }

        @Override
        public byte[] getBytes() {
            return chunk != null ? chunk.getBytes(StandardCharsets.UTF_8) : null;
        }

        @Override
        public int length() {
            // Counts UTF-16 chars, not bytes. For example, "ab" plus one Cyrillic letter has
            // length 3, but getBytes returns 4 bytes.
            return chunk != null ? chunk.length() : 0;
        }
    }

    private static final String CLOB_MIME_TYPE = "text/plain; charset=utf-8";

    @Override
    public boolean isTypeCorrect(String objType) {
        return LobUtil.isClob(objType);
    }

    @Override
    public ILobObjectChunk loadLobData(BigDecimal handle, long offset, long amount) {
        IBusinessAPI.Container<String> buf = new IBusinessAPI.Container<>();
        loadClobData(handle, buf, offset, amount);
        // Decoding happens before wrapping, so getBytes and length both see the decoded text.
        buf.setValue(GlobalSettings.get().getNlsDoubleConversion().decode(buf.getValue()));
        return new ClobChunk(buf);
    }

    protected void loadClobData(BigDecimal handle, IBusinessAPI.Container<String> buf, long offset, long amount) {
        BusinessAPI.get().nav_get_ole_datac(handle, buf, offset, amount);
    }

    @Override
    public String getAttachmentMimeType(byte[] data) {
        // The data argument is ignored.
        return CLOB_MIME_TYPE;
    }
}
