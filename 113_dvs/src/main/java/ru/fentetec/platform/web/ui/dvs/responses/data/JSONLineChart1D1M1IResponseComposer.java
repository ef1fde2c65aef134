/*
 * Composes a line chart of one indicator over dates, with a second measurer that splits it into
 * separate lines. The date column is the first measurer and is handled as in the date-only line
 * chart. Each serialized date updates the earliest value (dateBegin) and the latest value (date),
 * which bound the interval filter and go back to the client. initializeMeasurers takes the second
 * measurer's source column and its scale-value alias from the first configured measurer. It must
 * run before the getters that return them.
 */
package ru.fentetec.platform.web.ui.dvs.responses.data;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.api.protocol.view.IViewFilterComposer;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.views.IntervalViewDateFilterComposer;
import ru.fentetec.platform.web.ui.views.ViewColumnsHolder;

public class JSONLineChart1D1M1IResponseComposer extends BaseJSON1D2M1IResponseComposer {
	private static final int MEASURER_INDEX = 0;

	private static final String MEASURER_FOR_NAME = "аналитического разреза";
	private static final String VALUE_IN_SCALE_COLUMN_ALIAS_PARAMETER_NAME = "Алиас колонки значения в шкале";

	private static final String DATE_FIELD_NAME = "Дата расчёта";
	private static final String DATE_FIELD_MAPPING = "date";

	private static final int FIRST_MEASURER2_INDEX = 0;
	
	private static final String FIELD_DATE_BEGIN_FIELD_NAME = "dateBegin";

	/**
	 * Resolved data column for the second measurer, looked up from the first configured measurer's
	 * source alias.
	 */
	private String measurerColumn;
	private String scaleMeasurerValueColumnAlias;
	private String dateBegin;

	public JSONLineChart1D1M1IResponseComposer() {
		super();
		dateBegin = new String();
	}

	@Override
	protected void initializeMeasurers(List<MeasurerData> measurers, ViewColumnsHolder dataColumns) throws UIException {
		// Only the first configured measurer is used, and the list must not be empty.
		MeasurerData measurer = measurers.get(MEASURER_INDEX);
		measurerColumn = getColumn(measurer.getSourceColumnAlias(), dataColumns, "Алиас колонки-источника данных", MEASURER_FOR_NAME);
		// Stored as given; emptiness is checked only when the alias is read through
		// getScaleMeasurerValueColumnAlias.
		scaleMeasurerValueColumnAlias = measurer.getValueInScaleColumnAlias();
	}

	@Override
	protected boolean needInitializeScale() {
		return true;
	}

	@Override
	protected String getScaleMeasurerValueColumnAlias() throws UIException {
		// Checked here rather than during initialization, so an empty alias matters only when the
		// base class actually asks for it.
		checkNotEmpty(scaleMeasurerValueColumnAlias, VALUE_IN_SCALE_COLUMN_ALIAS_PARAMETER_NAME, MEASURER_FOR_NAME);

		return scaleMeasurerValueColumnAlias;
	}

	@Override
	protected IViewFilterComposer createViewFilterComposer(String date, String dateBegin) {
		return new IntervalViewDateFilterComposer(dateColumn, date, dateBegin);
	}

	@Override
	protected void serializeDate(String dateValue) {
		super.serializeDate(dateValue);

		// Keeps the earliest date: a stored date later than the incoming one is replaced.
		if (dateBegin.isEmpty() || (DateMeasurersComparator.compareDates(dateBegin, dateValue) > 0)) {
			dateBegin = dateValue;
		}
	}

	@Override
	protected boolean needReserializeDate(String dateValue) {
		// Accepts the first date and any later one, so date ends as the latest date seen.
		return (date.isEmpty() || (DateMeasurersComparator.compareDates(date, dateValue) < 0));
	}

	@Override
	protected IMeasurersSerializer createMeasurers1Serializer() {
		return new DateMeasurersSerializer();
	}

	@Override
	protected IMeasurersComparator createMeasurers1Comparator() {
		return new DateMeasurersComparator();
	}

	@Override
	protected String getMeasurer1Column() {
		return dateColumn;
	}

	@Override
	protected String getMeasurer2Column() {
		return measurerColumn;
	}

	@Override
	protected String getMeasurer1FieldName() {
		return DATE_FIELD_NAME;
	}

	@Override
	protected String getMeasurer1FieldMapping() {
		return DATE_FIELD_MAPPING;
	}

	@Override
	protected boolean hasAnyData() {
		List<DataAggregator.Measurer1OutData> dataMeasurers1 = aggregator.getData();
		List<DataAggregator.Measurer2OutFieldData> measurers2 = aggregator.getMeasurers2Fields();

		// Both axes must be populated: at least one date row and at least one value of the second
		// measurer.
		return !(dataMeasurers1.isEmpty()) && !(measurers2.isEmpty());
	}

	@Override
	protected String getFirstMesurerValue() {
		List<DataAggregator.Measurer2OutFieldData> measurers2 = aggregator.getMeasurers2Fields();
		// Returns the name of the first second-measurer field in aggregator order, or null when
		// there are none.
		if (!measurers2.isEmpty()) {
			return measurers2.get(FIRST_MEASURER2_INDEX).getName();
		} else {
			return null;
		}
	}

	@Override
	protected void addSpecificResponseData(JSONObject response) {
		super.addSpecificResponseData(response);
		// Adds dateBegin so the response carries the start of the range alongside the base class's
		// data.
		response.put(FIELD_DATE_BEGIN_FIELD_NAME, dateBegin);
	}

	@Override
	protected int compareMeasurers2Data(Collection<String> measurerNames,
			Map<String, DataAggregator.Measurer2OutData> measurers1,
			Map<String, DataAggregator.Measurer2OutData> measurers2) {
		// не сортировать данные - они уже отсортированный по дате
		return 0;
	}
}
