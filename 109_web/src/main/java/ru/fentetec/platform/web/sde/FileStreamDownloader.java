/*
 * Base handler for stream downloads that branches on the request's stream type. file_fio and
 * file_report_path send a named file from a byte offset, and report sends a stored report output.
 * The file branch passes the subclass's fileDownload a callback that takes the file name and byte
 * count, sets the response headers and returns the output stream. The report branch reads the job
 * id, position and output type from request parameters and asks ReportDataAccess for the output as
 * the current user. Any other stream type writes nothing.
 */
package ru.fentetec.platform.web.sde;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.function.BiFunction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.ReportDataAccess;
import ru.fentetec.platform.core.container.orm.ReportOutput;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Загрузчик файлов и отчетов
 */
public abstract class FileStreamDownloader implements IStreamDownloader {

	public static final String FILE_FIO = "file_fio";
	public static final String FILE_REPORT_PATH = "file_report_path";
	public static final String REPORT = "report";

	protected static final String APPLICATION_OCTET_STREAM_CONTENT_TYPE = "application/octet-stream";
	protected static final String CONTENT_LENGTH_HEADER_NAME = "Content-Length";
	protected static final String CONTENT_DISPOSITION_HEADER_NAME = "Content-Disposition";
	protected static final String CONTENT_DISPOSITION_HEADER_VALUE_PREFIX = "attachment; filename=\"";

	private static final ILogger LOG = Logger.getLogger(FileStreamDownloader.class);

	private String requestStreamTypeValue;
	private String requestFileNameValue;
	private String requestOffsetValue;

	/**
	 * Nulls become defaults so download can compare and parse without null checks: an empty type
	 * and file name, and an offset of "0".
	 */
	public FileStreamDownloader(String streamTypeValue, String fileNameValue, String offsetValue) {
		this.requestStreamTypeValue = streamTypeValue == null ? "" : streamTypeValue;
		this.requestFileNameValue = fileNameValue == null ? "" : fileNameValue;
		this.requestOffsetValue = offsetValue == null ? "0" : offsetValue;
	}

	@Override
	public void download(HttpServletRequest request, HttpServletResponse response) throws Exception {
		request.setCharacterEncoding("UTF-8");

		long offset = 0L;
		try {
			// Long.decode also accepts hex and octal, so "0x1F" gives 31 and "010" gives 8. An
			// unparsable offset leaves 0, so the whole file is sent.
			offset = Long.decode(requestOffsetValue);
		} catch (NumberFormatException e) {
			// ignore invalid value
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("get: " + requestFileNameValue + " type: " + requestStreamTypeValue + " offset: " + requestOffsetValue + " proxy: " + requestOffsetValue);
		}

		if (FILE_FIO.equalsIgnoreCase(requestStreamTypeValue)
				|| FILE_REPORT_PATH.equalsIgnoreCase(requestStreamTypeValue)) {
			// An empty file name sends nothing for the file types.
			if (!requestFileNameValue.isEmpty()) {

				if (LOG.isDebugEnabled()) {
					LOG.debug("SENDING FILE:[" + requestFileNameValue + "] OFFSET:[" + requestOffsetValue + "]");
				}
				fileDownload((fileName, size) -> {
					response.setContentType(APPLICATION_OCTET_STREAM_CONTENT_TYPE);
					// The round trip through US-ASCII turns each non-ASCII character into '?',
					// keeping the header ASCII. For example, a four-letter Cyrillic name with
					// ".txt" becomes "????.txt".
					response.setHeader(CONTENT_DISPOSITION_HEADER_NAME, CONTENT_DISPOSITION_HEADER_VALUE_PREFIX + new String(fileName.getBytes(StandardCharsets.US_ASCII), StandardCharsets.US_ASCII) + "\"");
					response.setHeader(CONTENT_LENGTH_HEADER_NAME, String.valueOf(size));
					try {
						// BiFunction cannot throw checked exceptions, so the IOException escapes
						// from fileDownload wrapped in a RuntimeException.
						return response.getOutputStream();
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
				}, offset);

			}
		} else if (REPORT.equalsIgnoreCase(requestStreamTypeValue)) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(request.getQueryString());
			}
			sendReport(request, response);
		}
	}

	private void sendReport(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// jobid and pos must be numeric; any other value throws NumberFormatException out of
		// download.
		Long jobID = Long.valueOf(StreamDataExchangeServlet.getRequestParameterValue(request, "jobid"));
		Integer pos = Integer.valueOf(StreamDataExchangeServlet.getRequestParameterValue(request, "pos"));
		String outType = StreamDataExchangeServlet.getRequestParameterValue(request, "outtype");
		String clientPath = StreamDataExchangeServlet.getRequestParameterValue(request, "clientpath");
		String contentType = StreamDataExchangeServlet.getRequestParameterValue(request, "contenttype");
		String filename = StreamDataExchangeServlet.getRequestParameterValue(request, "filename");

		if (StringUtils.isEmpty(contentType)) {
			contentType = APPLICATION_OCTET_STREAM_CONTENT_TYPE;
		}

		Collection<ReportOutput> outputs = ReportDataAccess.getInstance().getReportOutput(jobID, pos, outType, SessionContext.get().getAuthenticatedUserName(), clientPath);

		// Only the first output is sent, because the loop breaks after writing it. An empty
		// collection writes no body.
		for (ReportOutput output : outputs) {
			response.setContentType(contentType);

			// For example, jobid=5, pos=1 and outtype=pdf give
			// report_file="jobid=5&pos=1&outtype=pdf".
			String contentHeader = "attachment; report_file=\"jobid=" + jobID.toString() + "&pos=" + pos.toString() + "&outtype=" + outType + "\"";

			if (StringUtils.isNotEmpty(filename)) {
				// URLEncoder turns spaces into '+' and non-ASCII characters into percent-escaped
				// UTF-8 bytes.
				contentHeader += "; filename=\"" + URLEncoder.encode(filename, "UTF-8") + "\"";
			}

			response.setHeader(CONTENT_DISPOSITION_HEADER_NAME, contentHeader);
			// The length comes from the same array that is written next, so the header matches the
			// body exactly.
			response.setContentLength(output.getData().length);

			OutputStream out = response.getOutputStream();

			out.write(output.getData());
			out.flush();
			out.close();

			break;
		}
	}

	/**
	 * Скачивание файла. Реализовать в конкретных наследниках
	 * @param responseWrapper - функция предоставляющая OutputStream на основе полученных в качествой аргументов имени файла и его размера
	 * @param offset - стартовая позиция чтения файла
	 */
	protected abstract void fileDownload(BiFunction<String,Long,OutputStream> responseWrapper, long offset) throws Exception;

	protected String getRequestFileName() {
		return requestFileNameValue;
	}
}
