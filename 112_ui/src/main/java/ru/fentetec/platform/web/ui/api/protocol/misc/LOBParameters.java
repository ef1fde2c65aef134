/*
 * Validates and holds the identifiers of one large-object value: class ID, requisite name and
 * object ID. MiscRequestExecutor copies them into each LOB command's classID, qualificator and
 * objectID, and into its error messages. Checks run in field order, and the first null or empty
 * value aborts with a UIException naming that field.
 */
package ru.fentetec.platform.web.ui.api.protocol.misc;

import ru.fentetec.platform.web.ui.exceptions.UIException;

public class LOBParameters {
	private static final String MISSING_CLASS_ID_ERROR_TEXT = "Не задан идентификатор класса (classId)";
	private static final String MISSING_REQUISITE_NAME_ERROR_TEXT = "Не задано имя реквизита (requisiteName)";
	private static final String MISSING_OBJECT_ID_ERROR_TEXT = "Не задан идентификатор объекта (objectId)";

	private final String classId;
	private final String requisiteName;
	private final String objectId;

	public LOBParameters(String classId, String requisiteName, String objectId) throws UIException {
		if((classId == null) || classId.isEmpty()) {
			throw new UIException(MISSING_CLASS_ID_ERROR_TEXT);
		}

		if((requisiteName == null) || requisiteName.isEmpty()) {
			throw new UIException(MISSING_REQUISITE_NAME_ERROR_TEXT);
		}

		if((objectId == null) || objectId.isEmpty()) {
			throw new UIException(MISSING_OBJECT_ID_ERROR_TEXT);
		}

		this.classId = classId;
		this.requisiteName = requisiteName;
		this.objectId = objectId;
	}

	public String getClassId() {
		return classId;
	}

	public String getRequisiteName() {
		return requisiteName;
	}

	public String getObjectId() {
		return objectId;
	}
}
