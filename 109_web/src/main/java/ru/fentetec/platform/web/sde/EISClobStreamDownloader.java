/*
 * Sends the embedded-interaction resource from the business API to the HTTP client as UTF-8 plain
 * text. download delegates to clobStreamDownload, which fetches the resource, sets the content
 * type and writes the bytes. An IOException is logged and rethrown as an ApplicationException.
 */
package ru.fentetec.platform.web.sde;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.WebAPISettings;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.util.BusinessAPI;

/**
 * Скачивание ресурса для встраиваемого представления.
 */
public class EISClobStreamDownloader implements IStreamDownloader{
    private static final ILogger LOG = Logger.getLogger(EISClobStreamDownloader.class);
    protected static final String CLOB_MIME_TYPE = "text/plain; charset=utf-8";

    @Override
    public void download(HttpServletRequest request, HttpServletResponse response) throws Exception {
        clobStreamDownload(request, response);
    }

    private void clobStreamDownload(HttpServletRequest request, HttpServletResponse response) throws SQLException, IOException, ApplicationException {
        try {

            String data = getResource();

            ServletOutputStream outputStream = response.getOutputStream();
            response.setContentType(CLOB_MIME_TYPE);
            outputStream.write(data.getBytes("UTF-8"));

        } catch (IOException e) {
            LOG.error("LOBLoad.IOException", e);
            throw new ApplicationException("Ошибка чтения LOB записи.", e );
        }
    }

    protected String getResource() {
        boolean isDebug = WebAPISettings.isCoreEISDebugMode();
        // When the business API returns "0" for availability, an empty body is sent instead of the
        // resource. The debug flag passed in comes from WebAPISettings.
        if ("0".equals(BusinessAPI.get().embedded_interaction_is_available(isDebug))) {
            return "";
        }
        else {
            // Protected, so a subclass can supply the text by other means; an empty string means
            // an empty response body.
            return BusinessAPI.get().embedded_interaction_get_resource();
        }
    }
}
