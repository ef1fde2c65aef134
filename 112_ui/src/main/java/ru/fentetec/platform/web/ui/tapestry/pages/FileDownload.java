/*
 * Download page. On activation it passes itself and the shared BlobDownloadResponseComposer to the
 * request handler and returns the handler's result as the page response.
 */
package ru.fentetec.platform.web.ui.tapestry.pages;

import org.apache.tapestry5.ioc.annotations.Inject;

import ru.fentetec.platform.web.ui.tapestry.requests.IRequestHandler;
import ru.fentetec.platform.web.ui.tapestry.responses.blob.BlobDownloadResponseComposer;

public class FileDownload {
    @Inject
    private IRequestHandler requestHandler;

    public Object onActivate() {
        return requestHandler.handleWithPotentiallyJSONResponse(this, BlobDownloadResponseComposer.getInstance());
    }
}
