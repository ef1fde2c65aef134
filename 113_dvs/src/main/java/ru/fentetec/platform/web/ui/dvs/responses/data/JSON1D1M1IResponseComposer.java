/*
 * Groups rows by one measurer column on top of the 1D base class. Each group's indicators are
 * merged and calculated, and composeData writes one JSON object per measurer value, in sorted
 * order, holding only the first visible indicator. Row serializers from
 * createSpecificRowItemsSerializer record the measurer value, and specificAddSerializedData passes
 * them to the aggregator. aggregateAndCalculate must run before composeData reads the maps, and
 * initializeMeasurers must set measurerColumn before any row is serialized.
 */
package ru.fentetec.platform.web.ui.dvs.responses.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.tapestry5.json.JSONArray;
import org.apache.tapestry5.json.JSONCollection;
import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.utilities.Utilities;
import ru.fentetec.platform.web.ui.views.ViewColumnsHolder;

public class JSON1D1M1IResponseComposer extends BaseJSON1D1IResponseComposer{
	private static final int MEASURER_INDEX = 0;
	private static final String MEASURER_FOR_NAME = "аналитического разреза";
	private final static String MEASURER_FIELD_NAME = "Аналитический разрез";
	private final static String MEASURER_FIELD_MAPPING = "measurer";

	/**
	 * Maps each measurer value to its merged indicator map. getData copies the entries into a
	 * sorted list, so the HashMap's order does not matter.
	 */
	private class DataAggregator {
		private Map<String, Map<String, IIndicatorValue>> dataMeasurers = new HashMap<>();
		public class MeasurerOutData implements Comparable<MeasurerOutData>{
			private String measurer;
			private Map<String, IIndicatorValue> indicators;
			public MeasurerOutData(String measurer, Map<String, IIndicatorValue> indicators) {
				this.measurer = new String(measurer);
				this.indicators = indicators;
			}
			// Descending by the first visible indicator, then by measurer name
			@Override
			public int compareTo(MeasurerOutData o) {
				IndicatorDescriptor indicatorDescriptor = indicatorsDescriptors.get(firstVisibleIndicatorIndex);
				// The other object is passed first, which reverses the order
				// compareIndicatorValues would give. Ties fall back to ascending measurer name,
				// and the keys are distinct, so the order is always definite.
				int result = compareIndicatorValues(indicatorDescriptor, o.indicators, indicators);
				if (result != 0)
					return result;
				return measurer.compareTo(o.measurer);
			}
			public String getMeasurer() {
				return measurer;
			}
			public Map<String, IIndicatorValue> getIndicators() {
				return indicators;
			}
		}
		public DataAggregator() {
		}

		public void addData(Data1D1M1IRowItemsSerializer serializer) throws UIException {
			// Calls the inherited three-argument serializeSourceIndicators, using the row's
			// measurer value as the key into dataMeasurers.
			serializeSourceIndicators(serializer.getMeasurer(), dataMeasurers, serializer);
		}
		public void aggregateAndCalculate() {
			Set<Map.Entry<String, Map<String, IIndicatorValue>>> entries = dataMeasurers.entrySet();
			Iterator<Map.Entry<String, Map<String, IIndicatorValue>>> it = entries.iterator();
			while (it.hasNext()) {
				Map.Entry<String, Map<String, IIndicatorValue>> entry = it.next();
				calculate(entry.getValue());
			}
			
		}

		public List<MeasurerOutData> getData() {
			Set<Map.Entry<String, Map<String, IIndicatorValue>>> entries = dataMeasurers.entrySet();
			Iterator<Map.Entry<String, Map<String, IIndicatorValue>>> it = entries.iterator();
			List<MeasurerOutData> dataMeasurersOut = new ArrayList<>();
			while (it.hasNext()) {
				Map.Entry<String, Map<String, IIndicatorValue>> entry = it.next();
				dataMeasurersOut.add(new MeasurerOutData(entry.getKey(), entry.getValue()));
			}
			Collections.sort(dataMeasurersOut);
			return dataMeasurersOut;
		}
	}

	private class Data1D1M1IRowItemsSerializer extends Data1DRowItemsSerializer{
		private String measurer = new String();
		public Data1D1M1IRowItemsSerializer() {
			super();
		}
		protected void specificSerialize(String columnName, String value) {
			// The base serializer handles the column first, and only then is the name checked,
			// ignoring case, against the measurer column. A row without that column keeps the
			// initial empty string and so joins one shared group.
			super.specificSerialize(columnName, value);
			if (getMeasurerColumn().equalsIgnoreCase(columnName))
				measurer = Utilities.copyStringNULLSafety(value);
		}
		public String getMeasurer() {
			return measurer;
		}
	}

	private DataAggregator aggregator = new DataAggregator();

	private String measurerColumn;

	protected void initializeMeasurers(List<MeasurerData> measurers, ViewColumnsHolder dataColumns) throws UIException {
		// Reads index 0 only, so at least one measurer is required, and later entries are ignored.
		measurerColumn = getColumn(measurers.get(MEASURER_INDEX).getSourceColumnAlias(), 
				dataColumns, 
				"Алиас колонки-источника данных", 
				MEASURER_FOR_NAME);		
	}
	
	private String getMeasurerColumn() {
		return measurerColumn;
	}

	protected Data1DRowItemsSerializer createSpecificRowItemsSerializer() {
		return new Data1D1M1IRowItemsSerializer();
	}
	protected void specificAddSerializedData(Data1DRowItemsSerializer serializer) throws UIException {
		// The cast needs a serializer produced by createSpecificRowItemsSerializer, and any other
		// type throws ClassCastException.
		aggregator.addData((Data1D1M1IRowItemsSerializer)serializer);
	}

	@Override
	protected void composeFieldsArray(JSONArray fieldsArray) {
		fieldsArray.put(createFieldObject(MEASURER_FIELD_NAME,MEASURER_FIELD_MAPPING));
		addIndicatorField(indicatorsDescriptors.get(firstVisibleIndicatorIndex),fieldsArray);
	}

	@Override
	protected void aggregateAndCalculate() {
		aggregator.aggregateAndCalculate();
	}

	@Override
	protected void composeData(JSONCollection data) throws UIException {
		JSONArray dataArray = (JSONArray)data;
		List<DataAggregator.MeasurerOutData> dataMeasurers = aggregator.getData();
		Iterator<DataAggregator.MeasurerOutData> itMeasurers = dataMeasurers.iterator();
		while(itMeasurers.hasNext()){
			DataAggregator.MeasurerOutData measurer = itMeasurers.next();
			JSONObject dataObject = new JSONObject();
			// Each group yields one object in sorted order: the measurer value under
			// MEASURER_FIELD_MAPPING, plus the first visible indicator's value.
			dataObject.put(MEASURER_FIELD_MAPPING, new String(measurer.getMeasurer()));
			addIndicatorValue(indicatorsDescriptors.get(firstVisibleIndicatorIndex), 
					measurer.getIndicators(),
					dataObject);
			dataArray.put(dataObject);
		}
	}

}
