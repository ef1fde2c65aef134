/*
 * Carries the error response type that is passed unchanged to the BLOB download stream command,
 * alongside the three validated identifiers. This value is not checked and may be null.
 */
package ru.fentetec.platform.web.ui.api.protocol.misc;

import ru.fentetec.platform.web.ui.exceptions.UIException;

public class LOBParametersForDownload extends LOBParameters {
	private final String errorResponseType;

	public LOBParametersForDownload(String classId, String requisiteName, String objectId, String errorResponseType) throws UIException {
		super(classId, requisiteName, objectId);

		this.errorResponseType = errorResponseType;
	}

	public String getErrorResponseType() {
		return errorResponseType;
	}
}
