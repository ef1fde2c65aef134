package ru.fentetec.platform.business.runtime.orm;

import java.io.Serializable;

/**
 * Binary (OLE) value of an object attribute, stored apart from the object in LONG_DATA. The
 * attribute itself holds the id of the row.
 */
public class LongData implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String objectId;
    private String ownerClassId;
    private byte[] data;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * Class id of the object the data belongs to.
     */
    public String getOwnerClassId() {
        return ownerClassId;
    }

    public void setOwnerClassId(String ownerClassId) {
        this.ownerClassId = ownerClassId;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
