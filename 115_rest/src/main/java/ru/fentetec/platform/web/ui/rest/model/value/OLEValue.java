/*
 * Holds an OLE field's content as text. It tries the value first as a character large object, then
 * as a binary one, which is stored Base64-encoded.
 */
package ru.fentetec.platform.web.ui.rest.model.value;

import java.util.Base64;

import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.util.BusinessAPI;

@XmlRootElement
public class OLEValue extends StringValue {

    /**
     * BLOB stays the type when neither conversion succeeds.
     */
    private OLETypeEnum type = OLETypeEnum.BLOB;

    public OLEValue(Object value) {
        super(value);

        // Each attempt that throws IllegalArgumentException is skipped silently. When both
        // succeed, the binary form wins, since the second attempt overwrites both the value and
        // the type.
        try {
            setValue(BusinessAPI.get().getClobValue(value));
            type = OLETypeEnum.CLOB;
        } catch (IllegalArgumentException e) {
        }

        try {
            byte[] blobValue = BusinessAPI.get().getBlobValue(value);
            setValue(Base64.getEncoder().encodeToString(blobValue));
            type = OLETypeEnum.BLOB;
        } catch (IllegalArgumentException e) {
        }

    }

    public OLETypeEnum getType() {
        return type;
    }

    public OLEValue() {
    }

    public void setType(OLETypeEnum type) {
        this.type = type;
    }

    public enum OLETypeEnum {BLOB, CLOB;}
}
