/*
 * Upload page that answers in JSON. Its inherited onActivate passes the shared
 * BlobUploadJSONResponseComposer to the request handler and gives no authenticator.
 */
package ru.fentetec.platform.web.ui.tapestry.pages;

import ru.fentetec.platform.web.ui.tapestry.responses.BaseJSONResponseComposer;
import ru.fentetec.platform.web.ui.tapestry.responses.upload.BlobUploadJSONResponseComposer;

public class FileUpload extends PageWithJSONResponse {
    @Override
    protected BaseJSONResponseComposer getResponseComposer() {
        return BlobUploadJSONResponseComposer.getInstance();
    }
}
