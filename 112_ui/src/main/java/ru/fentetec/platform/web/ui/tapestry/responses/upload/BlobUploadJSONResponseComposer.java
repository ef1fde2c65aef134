/*
 * Answers a file-upload request with a JSON object holding the URL to which the blob should be
 * streamed. Four request parameters name the target class, requisite, object and upload field.
 * MiscRequestExecutor turns them into a stream URL, which is prefixed and stored under "file_uri".
 * One shared instance is exposed through getInstance, and any failure is rethrown as a UIException
 * with a prefixed message.
 */
package ru.fentetec.platform.web.ui.tapestry.responses.upload;

import javax.servlet.http.HttpServletRequest;

import org.apache.tapestry5.json.JSONCollection;
import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.api.protocol.misc.LOBParametersForUpload;
import ru.fentetec.platform.web.ui.api.protocol.misc.MiscRequestExecutor;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.tapestry.responses.WebAPIBasedJSONResponseComposer;

public class BlobUploadJSONResponseComposer extends WebAPIBasedJSONResponseComposer {
    private static final String FILE_UPLOAD_RESULT_NAME = "file_uri";
    private static final String ERROR_PREFIX = "Ошибка загрузки файла: ";
    private static final BlobUploadJSONResponseComposer INSTANCE = new BlobUploadJSONResponseComposer();

    private BlobUploadJSONResponseComposer() {
        super();
    }

    @Override
    protected JSONCollection composeResponse(HttpServletRequest request, WebAPI webAPI) throws UIException {
        try {
            String classID = request.getParameter("classId");
            String requisiteName = request.getParameter("requisiteName");
            String objectID = request.getParameter("objectId");
            String uploadFieldName = request.getParameter("uploadFieldName");
            LOBParametersForUpload uploadParameters = new LOBParametersForUpload(classID, requisiteName, objectID, uploadFieldName);
            // The "../.." prefix goes in front of whatever path MiscRequestExecutor returns, which
            // makes the result relative to the requesting page, two levels up.
            String url = "../.." + MiscRequestExecutor.getBLOBUploadStreamURL(webAPI, uploadParameters);
            JSONObject json = new JSONObject();
            json.put("file_uri", url);
            return json;
        } catch (Exception e) {
            // Every exception, checked or not, is wrapped, so callers only see UIException, and
            // the original is kept as the cause.
            throw new UIException(ERROR_PREFIX + e.getMessage(), e);
        }
    }

    public static BlobUploadJSONResponseComposer getInstance() {
        return INSTANCE;
    }
}
