/*
 * Streams a view query's rows as XML into a JAX-RS response body. write serializes the whole
 * StandaloneResponse with the registered MessageBodyWriter into one buffer and each query row, as
 * a ViewDataRow, into a second buffer. It then splices the rows into the response by replacing the
 * empty self-closing result tag with an open and close tag around the row bytes. Row values and
 * names come from the inherited getColumnValue and getColumnName. Cleanup closes the results,
 * revokes the operation context, reports the job number, clears the in-process flag and, when the
 * data view has calculated columns, stamps the passive session timeout callback.
 */
package ru.fentetec.platform.web.view;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.function.IntConsumer;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.StreamingOutput;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Providers;

import org.apache.commons.lang.StringUtils;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.view.IDataView;
import ru.fentetec.platform.view.ViewQuery;
import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.api.protocol.StandaloneResponse;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCancelableResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataRow;
import ru.fentetec.platform.web.callback.PassiveSessionTimeoutCallback;

public class ViewXmlStreamingOutput extends AbstractViewOutput implements StreamingOutput {

	private static final ILogger LOG = Logger.getLogger(ViewXmlStreamingOutput.class);

	private static final Charset CHARSET = StandardCharsets.UTF_8;

	private final StandaloneResponse response;
	private final Providers providers;
	private final IntConsumer finishedHandler;
	private PassiveSessionTimeoutCallback callback;
	
	public ViewXmlStreamingOutput(StandaloneResponse response, ViewQueryJob viewQueryJob, Providers providers,
			IntConsumer finishedHandler) {
		super(viewQueryJob);
		this.response = response;
		this.providers = providers;
		this.finishedHandler = finishedHandler;
	}
	
	/**
	 * Optional; if no callback is registered, write skips the timeout stamp.
	 */
	public void registerCallBack(PassiveSessionTimeoutCallback callback) {
		this.callback = callback;
	}

	@Override
	public void write(OutputStream output) throws IOException, WebApplicationException {
		final Result result = response.getResult();
		// Any other result type is logged and nothing at all is written to the output.
		if (!((result instanceof ViewDataCancelableResult) || (result instanceof ViewDataResult))) {
			LOG.error("Can not write view result! Unknown response result");
			return;
		}

		if (viewQueryJob == null) {
			LOG.error("Can not write view result! viewQueryJob is null");
			return;
		}
		final ViewQuery viewQuery = viewQueryJob.getViewQuery();
		if (viewQuery == null) {
			LOG.error("Can not write view result! viewQuery is null");
			return;
		}

		// The flag is set only after the checks above; those early returns precede the try and so
		// bypass the finally cleanup.
		viewQueryJob.setResultInProcess(true);
		try (ByteArrayOutputStream resultOutputStream = getResponseOutputStream(response)) {
			try (ByteArrayOutputStream temporaryRowsOutputStream = new ByteArrayOutputStream()) {

				// Without results the serialized response goes out unchanged, but the finally
				// block still runs because this is inside the try.
				if (viewQuery.getScrollableResults() == null) {
					output.write(resultOutputStream.toByteArray());
					return;
				} else {
					writeRows(viewQuery, temporaryRowsOutputStream);
				}

				// When no rows were produced, the response keeps its self-closing result tag.
				if (temporaryRowsOutputStream.size() == 0) {
					output.write(resultOutputStream.toByteArray());
					return;
				}

				// For content "<R><Rows/></R>" with tag name Rows, vdInd points at "<Rows/>", the
				// prefix is "<R>" and the tail is "</R>", so the output is "<R><Rows>" + rows +
				// "</Rows></R>"; only the first occurrence of the tag is replaced.
				String content = resultOutputStream.toString(CHARSET.name());
				String resultTag = "<" + getResultTagName() + "/>";
				int vdInd = content.indexOf(resultTag);
				String resultEndTag = content.substring(vdInd + resultTag.length());
				output.write(content.substring(0, vdInd).getBytes(CHARSET));
				output.write(("<" + getResultTagName() + ">").getBytes(CHARSET));
				output.write(temporaryRowsOutputStream.toByteArray());
				output.write(("</" + getResultTagName() + ">").getBytes(CHARSET));
				output.write(resultEndTag.getBytes(CHARSET));
			}
		} catch (Exception e) {
			throw new WebApplicationException(e.getMessage(), e);
		} finally {
			// Runs after both a normal write and a failed one, so the results are closed and the
			// handler is told the job number either way.
			if (viewQuery.getScrollableResults() != null) {
				viewQuery.getScrollableResults().close();
			}
			if (OperationContext.isEstablished()) {
				OperationContext.revoke();
			}
			if (finishedHandler != null) {
				finishedHandler.accept(viewQueryJob.getJobNum());
			}
			viewQueryJob.setResultInProcess(false);
			// The stamp is the current time in milliseconds and is set only for data views that
			// report calculated columns.
			if (callback != null && isCalculateColumnsPresence()) {
				callback.setPassiveSessionTimeout(System.currentTimeMillis());
			}
		}

	}

	private void writeRows(ViewQuery viewQuery, ByteArrayOutputStream temporaryOutputStream) throws IOException {
		try {
			// The column count comes from the column description, not from the row array, so each
			// row writes exactly that many items.
			int colCount = viewQuery.getColumnsDescription().getColumns().size();
			// The null check is repeated on every pass. A SQLException below fails the whole
			// result instead of sending the rows already buffered.
			while (viewQuery.getScrollableResults() != null && viewQuery.getScrollableResults().next()) {
				ViewDataRow dataRow = new ViewDataRow();
				Object[] currentRow = viewQuery.getScrollableResults().get();
				// Rows are passed through the data view's transformRow only when the command is a
				// ViewDataCommand.
				if (getCommand() instanceof ViewDataCommand) {
					currentRow = viewQuery.getDataView().transformRow(currentRow);
				}
				for (int i = 0; i < colCount; i++) {
					writeRowItem(dataRow, currentRow, i);
				}
				// The writer is looked up for each row, and each row's XML is appended to the
				// buffer in query order.
				MessageBodyWriter<ViewDataRow> viewDataRowWriter = providers.getMessageBodyWriter(ViewDataRow.class,
						dataRow.getClass(), null, MediaType.TEXT_XML_TYPE);
				viewDataRowWriter.writeTo(dataRow, ViewDataRow.class, dataRow.getClass(), null,
						MediaType.TEXT_XML_TYPE, null, temporaryOutputStream);
			}
		} catch (SQLException e) {
			LOG.error(e);
			// Wrapped as IOException here, then wrapped again in WebApplicationException by write.
			throw new IOException(e);
		}
	}

	private ByteArrayOutputStream getResponseOutputStream(StandaloneResponse response) throws IOException {
		ByteArrayOutputStream headerOutputStream = new ByteArrayOutputStream();
		MessageBodyWriter<StandaloneResponse> resultWriter = providers.getMessageBodyWriter(StandaloneResponse.class,
				response.getClass(), null, MediaType.TEXT_XML_TYPE);
		resultWriter.writeTo(response, StandaloneResponse.class, response.getClass(), null, MediaType.TEXT_XML_TYPE,
				null, headerOutputStream);
		return headerOutputStream;
	}

	private String getResultTagName() {
		// The tag name must match what the response writer emitted, because write searches for
		// "<name/>" in the serialized response.
		return (response.getResult() instanceof ViewDataCancelableResult) ? ("ViewData") : "Rows";
	}

	/**
	 * Null or empty values are left out, so a row only carries items for its non-empty columns.
	 */
	private void writeRowItem(ViewDataRow dataRow, Object[] currentRow, int colNum) throws SQLException {
		final String colVal = getColumnValue(currentRow, colNum);
		if (StringUtils.isNotEmpty(colVal)) {
			dataRow.addItem(getColumnName(colNum), colVal);
		}
	}
	
	/**
	 * Returns false when the job, its query or its data view is missing.
	 */
	public boolean isCalculateColumnsPresence() {
		if (viewQueryJob == null) {
			return false;
		}
		ViewQuery viewQuery = viewQueryJob.getViewQuery();
		if(viewQuery == null){
			return false;
		}
		IDataView dataView = viewQuery.getDataView();
		if (dataView == null) {
			return false;
		}
		return dataView.isCalculateColumnsPresence();
	}
	
}
