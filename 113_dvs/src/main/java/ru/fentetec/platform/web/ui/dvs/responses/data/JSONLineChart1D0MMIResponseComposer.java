/*
 * Composes a line chart whose axis is the calculation date, with no other measurer and any number
 * of indicators. As rows are serialized, dateBegin tracks the earliest date while date tracks the
 * latest. The pair bounds the interval filter for the view, and dateBegin is also returned in the
 * response.
 */
package ru.fentetec.platform.web.ui.dvs.responses.data;

import java.util.List;
import java.util.Map;

import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.api.protocol.view.IViewFilterComposer;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.views.IntervalViewDateFilterComposer;
import ru.fentetec.platform.web.ui.views.ViewColumnsHolder;

public class JSONLineChart1D0MMIResponseComposer extends BaseJSON1D1MMIResponseComposer {
	private static final String DATE_FIELD_NAME = "Дата расчёта";
	private static final String DATE_FIELD_MAPPING = "date";
	private static final String FIELD_DATE_BEGIN_FIELD_NAME = "dateBegin";
	/**
	 * Earliest date seen so far; it stays empty until the first serialized date.
	 */
	private String dateBegin;

	public JSONLineChart1D0MMIResponseComposer() {
		super();
		dateBegin = new String();
	}

	/**
	 * Both overloads are empty because the date column is the only measurer, so there is nothing
	 * further to resolve.
	 */
	@Override
	protected void initializeMeasurers(String measurersCollectionID,
			ViewColumnsHolder dataColumns) throws UIException {
	}

	@Override
	protected void initializeMeasurers(List<MeasurerData> measurers,
			ViewColumnsHolder dataColumns) throws UIException {
	}

	@Override
	protected boolean needInitializeScale() {
		return true;
	}

	@Override
	protected IViewFilterComposer createViewFilterComposer(String date,
			String dateBegin) {
		return new IntervalViewDateFilterComposer(dateColumn, date, dateBegin);
	}

	@Override
	protected void serializeDate(String dateValue) {
		super.serializeDate(dateValue);

		// Keeps the earlier of the stored and incoming dates. If D1 is stored and an earlier D0
		// arrives, dateBegin becomes D0; a later D2 leaves it unchanged.
		if (dateBegin.isEmpty() || (DateMeasurersComparator.compareDates(dateBegin, dateValue) > 0)) {
			dateBegin = dateValue;
		}
	}

	@Override
	protected boolean needReserializeDate(String dateValue) {
		// True for the first date or any date later than the current one, so date moves forward to
		// the latest value seen.
		return (date.isEmpty() || (DateMeasurersComparator.compareDates(date, dateValue) < 0));
	}

	@Override
	protected IMeasurersSerializer createMeasurersSerializer() {
		return new DateMeasurersSerializer();
	}

	@Override
	protected IMeasurersComparator createMeasurersComparator() {
		return new DateMeasurersComparator();
	}

	@Override
	protected String getMeasurerColumn() {
		return dateColumn;
	}

	@Override
	protected String getMeasurerFieldName() {
		return DATE_FIELD_NAME;
	}

	@Override
	protected String getMeasurerFieldMapping() {
		return DATE_FIELD_MAPPING;
	}

	@Override
	protected boolean hasAnyData() {
		// Data exists when the aggregator produced at least one date row; indicator values are not
		// inspected.
		List<DataAggregator.MeasurerOutData> dataMeasurers = aggregator.getData();

		return !(dataMeasurers.isEmpty());
	}

	@Override
	protected void addSpecificResponseData(JSONObject response) {
		// Adds dateBegin next to whatever the base class writes, so the client receives the start
		// of the date range.
		super.addSpecificResponseData(response);
		response.put(FIELD_DATE_BEGIN_FIELD_NAME, dateBegin);

	}

	@Override
	protected int compareIndicatorsValues(
			Map<String, IIndicatorValue> indicators1,
			Map<String, IIndicatorValue> indicators2) {
		// не сортировать данные, они уже отсортированный по дате
		return 0;
	}
}
