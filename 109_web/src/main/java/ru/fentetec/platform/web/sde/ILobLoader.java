/*
 * Contract for type-checked, ranged loading of large objects by handle, plus choosing their MIME
 * type.
 */
package ru.fentetec.platform.web.sde;

import java.math.BigDecimal;

public interface ILobLoader {
    boolean isTypeCorrect(String objType);
    ILobObjectChunk loadLobData(BigDecimal handle, long offset, long amount);
    String getAttachmentMimeType(byte[] data);
}
