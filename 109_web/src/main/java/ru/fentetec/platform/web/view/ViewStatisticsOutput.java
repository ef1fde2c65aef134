/*
 * Fills a statistics or count protocol result from the first row of the scrollable results held by
 * a view query job. fillData checks the result type, the job, its query and its results, then
 * reads values by alias through getColumnStringValue, which finds each column's position in the
 * query's column description. The job is marked as in process while reading. Cleanup in finally
 * closes the results, clears the flag, passes the job number to the handler and revokes an
 * established operation context.
 */
package ru.fentetec.platform.web.view;

import java.util.function.IntConsumer;

import javax.ws.rs.WebApplicationException;

import org.apache.commons.lang.StringUtils;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.ViewDataColumnDescription;
import ru.fentetec.platform.hibernate.ScrollableResults;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.view.ViewQuery;
import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCountCancelableResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCountResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataStatisticsOnColumnCancelableResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataStatisticsOnColumnResult;

public class ViewStatisticsOutput {

	private static final ILogger LOG = Logger.getLogger(ViewStatisticsOutput.class);

	private Result result;
	private ViewQueryJob viewQueryJob;
	private IntConsumer finishedHandler;

	public ViewStatisticsOutput(Result result, ViewQueryJob viewQueryJob, IntConsumer finishedHandler) {
		this.result = result;
		this.viewQueryJob = viewQueryJob;
		this.finishedHandler = finishedHandler;
	}

	/**
	 * Both the cancelable and the plain form of each result kind are accepted; fillData refuses
	 * any other result.
	 */
	public static boolean canFillData(Result result) {
		return isViewDataStatisticsResult(result) || isViewDataCountResult(result);
	}

	public void fillData() {

		if (!canFillData(result)) {
			LOG.error("Can not write view result! Unknown response result");
			return;
		}

		if (viewQueryJob == null) {
			LOG.error("Can not write view result! viewQueryJob is null");
			return;
		}

		// These early returns happen before the try, so for them the results are not closed and
		// the finished handler is not called.
		if (getViewQuery() == null) {
			LOG.error("Can not write view result! viewQuery is null");
			return;
		}

		// A query without results is not an error; it is logged at debug level only and again
		// skips the handler.
		if (getScrollableResults() == null) {
			LOG.debug("No data to fetch!");
			return;
		}

		try {
			viewQueryJob.setResultInProcess(true);
			// Only the first row is read; if next() returns false the result keeps its previous
			// values, but the finally cleanup still runs.
			if (isViewDataStatisticsResult(result)
					&& getScrollableResults().next()) {
				ViewDataStatisticsOnColumnResult statsResult = (ViewDataStatisticsOnColumnResult) result;
				// A missing alias or an empty or null value gives "", which defaultIfEmpty turns
				// into "0.00"; for CO the default is "0".
				statsResult.setAverage(StringUtils.defaultIfEmpty(getColumnStringValue("AV"), "0.00"));
				statsResult.setMinimum(StringUtils.defaultIfEmpty(getColumnStringValue("MI"), "0.00"));
				statsResult.setMaximum(StringUtils.defaultIfEmpty(getColumnStringValue("MA"), "0.00"));
				statsResult.setSum(StringUtils.defaultIfEmpty(getColumnStringValue("SU"), "0.00"));
				statsResult.setCount(StringUtils.defaultIfEmpty(getColumnStringValue("CO"), "0"));
			} else if (isViewDataCountResult(result)
					&& getScrollableResults().next()) {
				ViewDataCountResult countResult = (ViewDataCountResult) result;
				// Unlike the statistics branch, no default applies here, so a missing CO column
				// leaves the value as "".
				countResult.setValue(getColumnStringValue("CO"));
			}
		} catch (Exception e) {
			// Any failure is rethrown as a WebApplicationException after the finally block has
			// cleaned up.
			throw new WebApplicationException(e.getMessage(), e);
		} finally {
			getScrollableResults().close();
			viewQueryJob.setResultInProcess(false);
			if (finishedHandler != null) {
				finishedHandler.accept(viewQueryJob.getJobNum());
			}
			if (OperationContext.isEstablished()) {
				OperationContext.revoke();
			}
		}
	}

	private static boolean isViewDataStatisticsResult(Result result) {
		return result instanceof ViewDataStatisticsOnColumnCancelableResult || result instanceof ViewDataStatisticsOnColumnResult;
	}

	private static boolean isViewDataCountResult(Result result) {
		return result instanceof ViewDataCountCancelableResult || result instanceof ViewDataCountResult;
	}

	/**
	 * Returns "" when the alias is not in the column description, so callers can apply their own
	 * defaults.
	 */
	private String getColumnStringValue(String alias) {
		ViewDataColumnDescription column = getViewQuery().getColumnsDescription().get(alias);
		if (column == null) {
			return "";
		}
		Object valueObject = getScrollableResults().get(column.getPosition());
		String value = valueObject == null ? "" : valueObject.toString();
		// Values that are not varchar2 pass through as their toString form without NLS decoding.
		if (getViewQuery().getColumnsDescription().containVarchar2Column(alias)) {
			// ресолвим только для varchar2-колонок
			return GlobalSettings.get().getNlsDoubleConversion().decode(value);
		} else {
			return value;
		}
	}

	private ViewQuery getViewQuery() {
		return viewQueryJob.getViewQuery();
	}
	
	private ScrollableResults getScrollableResults() {
		return getViewQuery().getScrollableResults();
	}
}
