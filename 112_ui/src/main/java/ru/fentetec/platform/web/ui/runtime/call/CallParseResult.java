/*
 * Mutable holder that CallParser.parse fills with the tokens of a CALL command: class id, method
 * short name, object id and an optional collection id.
 */
package ru.fentetec.platform.web.ui.runtime.call;

/**
 * Результат разбора команды CALL
 */
public class CallParseResult {
    private String classId = null;
    private String methodShortName = null;
    private String objectId = null;
    /**
     * Stays null for a four-token command, because the parser sets it only when a fifth token is
     * present.
     */
    private String collectionId = null;


    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getMethodShortName() {
        return methodShortName;
    }

    public void setMethodShortName(String methodShortName) {
        this.methodShortName = methodShortName;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

}
