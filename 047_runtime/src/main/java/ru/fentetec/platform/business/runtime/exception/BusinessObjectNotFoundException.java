package ru.fentetec.platform.business.runtime.exception;

import ru.fentetec.platform.core.runtime.exception.ApplicationErrorException;

/**
 * A business object was not found by its id. It carries the id and the class id that were looked
 * up, so a reference can keep the raw id when the object cannot be resolved.
 */
public class BusinessObjectNotFoundException extends ApplicationErrorException {

    private static final long serialVersionUID = 1L;

    private final Object identifier;
    private final String classId;

    public BusinessObjectNotFoundException(int errorCode, String message, Object identifier, String classId) {
        super(errorCode, message);
        this.identifier = identifier;
        this.classId = classId;
    }

    /**
     * The id that was looked up, as the caller passed it (for example a Long or a String).
     */
    public Object getIdentifier() {
        return identifier;
    }

    public String getClassId() {
        return classId;
    }
}
