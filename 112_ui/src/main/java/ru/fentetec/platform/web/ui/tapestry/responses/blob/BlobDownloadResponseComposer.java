/*
 * Turns four request parameters into LOBParametersForDownload, asks MiscRequestExecutor for the
 * stream path and resolves that path against the current request. The result is an absolute URL.
 * One shared instance serves every request, since the composer keeps no per-request state.
 */
package ru.fentetec.platform.web.ui.tapestry.responses.blob;

import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;

import ru.fentetec.platform.web.ui.api.protocol.misc.LOBParametersForDownload;
import ru.fentetec.platform.web.ui.api.protocol.misc.MiscRequestExecutor;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.tapestry.context.IApplicationContext;
import ru.fentetec.platform.web.ui.tapestry.responses.IResponseComposer;

/**
 * Answers with a redirect to the Web API's download stream of one BLOB requisite
 * (parameters classId, requisiteName, objectId, errorResponseType); errors go out as JSON.
 */
public class BlobDownloadResponseComposer implements IResponseComposer {
    private static final String ERROR_PREFIX = "Ошибка выгрузки файла: ";
    private static final BlobDownloadResponseComposer INSTANCE = new BlobDownloadResponseComposer();

    private BlobDownloadResponseComposer() {
        super();
    }

    @Override
    public Object compose(HttpServletRequest request, IApplicationContext applicationContext) throws UIException {
        // A missing parameter arrives as null and is passed on unchecked.
        LOBParametersForDownload parameters = new LOBParametersForDownload(
                request.getParameter("classId"),
                request.getParameter("requisiteName"),
                request.getParameter("objectId"),
                request.getParameter("errorResponseType"));
        // The stream URL is relative to the web application's root.
        String url = MiscRequestExecutor.getBLOBDownloadStreamURL(applicationContext.getWebAPI(), parameters);
        try {
            return new URL(new URL(request.getRequestURL().toString()), request.getContextPath() + url);
        } catch (MalformedURLException e) {
            // A malformed result becomes a UIException carrying the fixed prefix and the parser's
            // message.
            throw new UIException(ERROR_PREFIX + e.getMessage(), e);
        }
    }

    public static BlobDownloadResponseComposer getInstance() {
        return INSTANCE;
    }
}
