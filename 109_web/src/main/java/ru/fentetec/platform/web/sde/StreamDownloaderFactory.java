/*
 * Picks the downloader for a stream request from the servlet path it arrived on. The BLOB, CLOB,
 * EIS CLOB and NCLOB paths each get their own downloader, and any other path gets a file
 * downloader. There are two factories: a plain one, and an optional one found through the service
 * lookup for proxy mode. The protected creation methods are the points such a subclass can
 * override.
 */
package ru.fentetec.platform.web.sde;

import javax.servlet.http.HttpServletRequest;

import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * Фабрика получения загрузчиков данных.
 */
public class StreamDownloaderFactory {

    private static final StreamDownloaderFactory INSTANCE = new StreamDownloaderFactory();
    /**
     * Looked up once at class load and may stay null, which getInstance(true) reports as an error
     * instead of returning it.
     */
    private static final StreamDownloaderFactory PROXY_INSTANCE = ServiceUtils.lookup(StreamDownloaderFactory.class, null, false);

    /**
     * When proxy is false, the plain instance is always returned.
     */
    public static StreamDownloaderFactory getInstance(boolean proxy) {
        if (proxy) {
            if (PROXY_INSTANCE == null) {
                throw new IllegalArgumentException("StreamDownloaderFactory for proxy mode isn't available");
            }
            return PROXY_INSTANCE;
        }
        return INSTANCE;
    }

    /**
     * All request parameters are read up front, though each branch uses only some of them. Paths
     * are compared exactly, so an unmatched path always falls through to the file downloader.
     */
    public IStreamDownloader createStreamDownloader(HttpServletRequest httpRequest) {
        String classId = StreamDataExchangeServlet.getRequestParameterValue(httpRequest, "classId");
        String requisiteName = StreamDataExchangeServlet.getRequestParameterValue(httpRequest, "requisiteName");
        String objectId = StreamDataExchangeServlet.getRequestParameterValue(httpRequest, "objectId");
        String streamType = StreamDataExchangeServlet.getRequestParameterValue(httpRequest, "StreamType");
        String fileName = StreamDataExchangeServlet.getRequestParameterValue(httpRequest, "FileName");
        String offset = StreamDataExchangeServlet.getRequestParameterValue(httpRequest, "Offset");
        String servletPath = httpRequest.getServletPath();

        if (StreamDataExchangeServlet.getSdeServletBlobUrlPattern().equals(servletPath)) {
            return getOLEBlobStreamDownloader(classId, requisiteName, objectId);
        } else if (StreamDataExchangeServlet.getSdeServletClobUrlPattern().equals(servletPath)) {
            return getOLEClobStreamDownloader(classId, requisiteName, objectId);
        } else if (StreamDataExchangeServlet.getSdeServletEISClobUrlPattern().equals(servletPath)) {
            return getEISClobStreamDownloader();
        } else if (StreamDataExchangeServlet.getSdeServletNClobUrlPattern().equals(servletPath)){
            return getOLENClobStreamDownloader(classId, requisiteName, objectId);
        } else {
            // The stream type is compared ignoring case, so "FILE_FIO" also sets isFIOFile.
            boolean isFIOFile = "file_fio".equalsIgnoreCase(streamType);
            return getFileStreamDownloader(streamType, fileName, offset, isFIOFile);
        }
    }

    protected IStreamDownloader getOLEBlobStreamDownloader(String classId, String requisiteName, String objectId) {
        return new OLEBlobStreamDownloader(classId, requisiteName, objectId);
    }

    protected IStreamDownloader getOLEClobStreamDownloader(String classId, String requisiteName, String objectId) {
        return new OLEClobStreamDownloader(classId, requisiteName, objectId);
    }

    protected IStreamDownloader getEISClobStreamDownloader() {
        return new EISClobStreamDownloader();
    }

    protected IStreamDownloader getOLENClobStreamDownloader(String classId, String requisiteName, String objectId) {
        return null;
    }

    protected IStreamDownloader getFileStreamDownloader(String streamType, String fileName, String offset, boolean isFIOFile) {
        return new FileStreamDownloaderAppServer(streamType, fileName, offset, isFIOFile);
    }
}
