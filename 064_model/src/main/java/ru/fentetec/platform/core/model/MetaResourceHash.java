/*
 * Carries a resource's hash together with its element id and type, class id, short name, and
 * content held as bytes with a charset name. String content is encoded with dataCharset when it is
 * set and decoded on read, falling back to a caller-supplied charset only when reading. Element
 * type, class id and short name pass through Strings.toUpperCase in both constructors and setters.
 * deleteHash can be set only through the eight-argument constructor.
 */
package ru.fentetec.platform.core.model;

import java.nio.charset.Charset;

import ru.fentetec.platform.core.model.util.Strings;

/**
 * Хеш ресурса.
 */
public class MetaResourceHash implements IMetaObject {
    
    /**
     * Номер версии для сериализации.
     */
    private static final long serialVersionUID = 1L;
    
    public MetaResourceHash() {
    }

    public MetaResourceHash(String elementId, String elementType, String hash, String classId, String shortName,
                            String data, String dataCharset) {
        // Delegates with deleteHash false.
        this(elementId, elementType, hash, classId, shortName, data, dataCharset, false);
    }

    public MetaResourceHash(String elementId, String elementType, String hash, String classId, String shortName,
            String data, String dataCharset, boolean deleteHash) {
        this.elementId = elementId;
        this.elementType = Strings.toUpperCase(elementType);
        this.hash = hash;
        this.classId = Strings.toUpperCase(classId);
        this.shortName = Strings.toUpperCase(shortName);
        // dataCharset must be assigned before setData, because setData encodes with it. Reversing
        // the order would encode with a null charset name.
        this.dataCharset = dataCharset;
        setData(data);
        this.deleteHash = deleteHash;
    }

    /**
     * This overload stores the bytes without encoding and leaves deleteHash false.
     */
    public MetaResourceHash(String elementId, String elementType, String hash, String classId, String shortName,
            byte[] data, String dataCharset) {
        this.elementId = elementId;
        this.elementType = Strings.toUpperCase(elementType);
        this.hash = hash;
        this.classId = Strings.toUpperCase(classId);
        this.shortName = Strings.toUpperCase(shortName);
        this.dataCharset = dataCharset;
        // The array is kept by reference, so later changes the caller makes to it show through
        // getData.
        this.dataBytes = data;
    }

    /**
     * ID Элемента.
     */
    private String elementId;

    /**
     * Тип Элемента.
     */
    private String elementType;

    /**
     * Хеш.
     */
    private String hash;

    /**
     * ID класса.
     */
    private String classId;

    /**
     * Кодовое название элемента.
     */
    private String shortName;

    /**
     * Данные.
     */
    private byte[] dataBytes;
    
    /**
     * Кодировка данных
     */
    private String dataCharset;

    /**
     * Признак для пометки значения для удаления.
     */
    private boolean deleteHash;
    
    public String getDataCharset() {
		return dataCharset;
	}

	public void setDataCharset(String dataCharset) {
		this.dataCharset = dataCharset;
	}
    
    public String getElementId() {
        return elementId;
    }
    
    public void setElementId(String elementId) {
        this.elementId = elementId;
    }
    
    public String getElementType() {
        return elementType;
    }
    
    public void setElementType(String elementType) {
        this.elementType = Strings.toUpperCase(elementType);
    }    

    public String getHash() {
        return hash;
    }
    
    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = Strings.toUpperCase(classId);
    }
    
    public String getShortName() {
        return shortName;
    }
    
    public void setShortName(String shortName) {
        this.shortName = Strings.toUpperCase(shortName);
    }
    
    public String getData(String defaultCharset) {
    	if(dataBytes == null) return null;
    	// The stored charset wins, and defaultCharset applies only when it is null. With
    	// dataCharset null and "UTF-8" passed, the bytes decode as UTF-8. If both are null,
    	// Charset.forName throws IllegalArgumentException.
    	return new String(dataBytes, Charset.forName((dataCharset != null) ? dataCharset : defaultCharset));
    }
    
    public void setData(String data) {
    	// Encoding uses dataCharset with no fallback. Non-null data with a null dataCharset makes
    	// Charset.forName throw IllegalArgumentException. Null data just clears the bytes.
    	this.dataBytes = data != null ? data.getBytes(Charset.forName(dataCharset)) : null;
    }
    
    /**
     * A zero-length array counts as not empty. Only a missing array returns true.
     */
    public boolean isEmptyData() {
    	if(dataBytes == null) {
        	return true;
        }
        return false;
    }
    
    public byte[] getData() {
    	return dataBytes;
	}

	public boolean isDeleteHash() {
        return deleteHash;
    }
    
    @Override
    public String toString() {
    	// With classId "C1", shortName "R" and hash "ab", the result is "[C1].[R]:ab".
    	return new StringBuilder().append("[").append(classId).append("].[").append(shortName).append("]:").append(hash).toString();    	
    }
    
}
