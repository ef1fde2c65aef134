/*
 * Serves NCLOB attribute text to the chunked download loop: a subclass fetches the whole value,
 * which is decoded and then cut to the requested window on each call. The content type is always
 * UTF-8 plain text.
 */
package ru.fentetec.platform.web.sde;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.web.util.LobUtil;

/**
 * Загружает данные для атрибута web-объекта из объекта типа NCLOB для целей вывода в HTTP-ответ.
 */
public abstract class NClobLoader implements ILobLoader {
    private static final String CLOB_MIME_TYPE = "text/plain; charset=utf-8";

    private static class NClobChunk implements ILobObjectChunk {
        private final String chunk;

        private NClobChunk(String chunk) {
            this.chunk = chunk;
        }

        public byte[] getBytes() {
            return chunk != null ? chunk.getBytes(StandardCharsets.UTF_8) : null;
        }

        /**
         * Counts UTF-16 chars, not bytes; the caller advances its 1-based offset by this value, so
         * offsets stay in chars even when getBytes returns more bytes.
         */
        public int length() {
            return chunk != null ? chunk.length() : 0;
        }
    }


    public boolean isTypeCorrect(String objType) {
        return LobUtil.isNClob(objType);
    }

    public ILobObjectChunk loadLobData(BigDecimal handle, long offset, long amount) {
        String buf = loadNClobData(handle);

        String data = GlobalSettings.get().getNlsDoubleConversion().decode(buf);
        if (data == null) {
            return new NClobChunk(null);
        }
        // Offset is 1-based and both ends are clamped to the text: with 40000 chars, offset 32513
        // and amount 32512 give start 32512 and end 40000, a 7488-char last chunk.
        int start = (int) Math.min(Math.max(offset - 1, 0), data.length());
        int end = (int) Math.min(start + Math.max(amount, 0), data.length());

        return new NClobChunk(data.substring(start, end));
    }

    protected abstract String loadNClobData(BigDecimal handle);

    public String getAttachmentMimeType(byte[] data) {
        return CLOB_MIME_TYPE;
    }
}
