/*
 * Carries the upload field name that getBLOBUploadStreamURL sends with the BLOB upload stream
 * command.
 */
package ru.fentetec.platform.web.ui.api.protocol.misc;

import ru.fentetec.platform.web.ui.exceptions.UIException;

public class LOBParametersForUpload extends LOBParameters {
	private final String uploadFieldName;

	public LOBParametersForUpload(String classId, String requisiteName, String objectId, String uploadFieldName) throws UIException {
		super(classId, requisiteName, objectId);

		// A null or empty name becomes "fileuploadid", so the command always receives a non-empty
		// name.
		if((uploadFieldName == null) || uploadFieldName.isEmpty()) {
			this.uploadFieldName = "fileuploadid";
		} else {
			this.uploadFieldName = uploadFieldName;
		}
	}

	public String getUploadFieldName() {
		return uploadFieldName;
	}
}
