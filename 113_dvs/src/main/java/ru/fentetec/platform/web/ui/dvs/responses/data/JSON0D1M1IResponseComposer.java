/*
 * Groups data rows by the value of one measurer column and builds a JSON array with one object per
 * distinct measurer value, holding that group's value of the first visible indicator. Each row
 * serializer made here records the measurer column's value as the row is serialized.
 * addSerializedData passes that serializer to the aggregator, which merges the row's indicators
 * into the map for its measurer. aggregateAndCalculate then runs calculate over every map,
 * composeData writes the sorted groups, and composeFieldsArray describes the two fields.
 * initializeMeasurers has to run before any row is serialized, because the serializer matches
 * column names against measurerColumn.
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
import ru.fentetec.platform.web.ui.views.IRowItemsSerializer;
import ru.fentetec.platform.web.ui.views.ViewColumnsHolder;

public class JSON0D1M1IResponseComposer extends BaseJSON0DResponseComposer{
	private static final int MEASURER_INDEX = 0;
	private static final String MEASURER_FOR_NAME = "аналитического разреза";
	private final static String MEASURER_FIELD_NAME = "Аналитический разрез";
	private final static String MEASURER_FIELD_MAPPING = "measurer";

	/**
	 * Holds one indicator map per measurer value. The HashMap's order does not matter, because
	 * getData sorts its output.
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
			public int compareTo(MeasurerOutData o) {
				IndicatorDescriptor indicatorDescriptor = indicatorsDescriptors.get(firstVisibleIndicatorIndex);
				// The other object's indicators are passed first, which reverses the order
				// compareIndicatorValues would give. On a tie the names decide in ascending order,
				// and since map keys are distinct the sort always has a definite order.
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
		protected void serializeSourceIndicators(	String key, 
				Map<String, Map<String, IIndicatorValue>> data,
				DataRowItemsSerializer serializer) 
				throws UIException {
			Map<String,IIndicatorValue> indicators = null;
			if (data.containsKey(key))
				indicators = data.get(key);
			// Hands the outer serializeSourceIndicators this group's current map, or null for a
			// measurer value not seen yet, and stores its result as the group's map. The outer
			// qualifier is required because this inner method of the same name hides the outer
			// one.
			data.put(new String(key), JSON0D1M1IResponseComposer.this.serializeSourceIndicators(indicators, serializer));
		}

		public void addData(Data0D1M1IRowItemsSerializer serializer) throws UIException {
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

	/**
	 * A row serializer that also keeps the measurer column's value. A row without that column
	 * keeps the initial empty string, so all such rows share one group.
	 */
	private class Data0D1M1IRowItemsSerializer extends DataRowItemsSerializer{
		private String measurer = new String();
		public Data0D1M1IRowItemsSerializer() {
			super();
		}
		protected void specificSerialize(String columnName, String value) {
			super.specificSerialize(columnName, value);
			// Names are matched ignoring case. measurerColumn is null until initializeMeasurers
			// runs, so this call throws if rows are serialized earlier.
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
		// Only the first measurer is read, so the list must not be empty, and any later entries
		// are ignored.
		measurerColumn = getColumn(measurers.get(MEASURER_INDEX).getSourceColumnAlias(), 
				dataColumns, 
				"Алиас колонки-источника данных", 
				MEASURER_FOR_NAME);		
	}
	
	private String getMeasurerColumn() {
		return measurerColumn;
	}

	protected DataRowItemsSerializer createSpecificRowItemsSerializer() {
		return new Data0D1M1IRowItemsSerializer();
	}
	protected void specificAddSerializedData(DataRowItemsSerializer serializer) throws UIException {
		aggregator.addData((Data0D1M1IRowItemsSerializer)serializer);
	}

	@Override
	protected void composeFieldsArray(JSONArray fieldsArray) {
		fieldsArray.put(createFieldObject(MEASURER_FIELD_NAME,MEASURER_FIELD_MAPPING));
		addIndicatorField(indicatorsDescriptors.get(firstVisibleIndicatorIndex),fieldsArray);
	}

	@Override
	protected boolean isAcceptableOnlyOneVisibleIndicator() {
		return true;
	}

	@Override
	protected void composeData(JSONCollection data) throws UIException {
		JSONArray dataArray = (JSONArray)data;
		List<DataAggregator.MeasurerOutData> dataMeasurers = aggregator.getData();
		Iterator<DataAggregator.MeasurerOutData> itMeasurers = dataMeasurers.iterator();
		while(itMeasurers.hasNext()){
			DataAggregator.MeasurerOutData measurer = itMeasurers.next();
			JSONObject dataObject = new JSONObject();
			dataObject.put(MEASURER_FIELD_MAPPING, new String(measurer.getMeasurer()));
			// Only the first visible indicator is written, which matches the single indicator
			// field added in composeFieldsArray.
			addIndicatorValue(indicatorsDescriptors.get(firstVisibleIndicatorIndex), 
					measurer.getIndicators(),
					dataObject);
			dataArray.put(dataObject);
		}
	}

	public IRowItemsSerializer createRowItemsSerializer() {
		return createSpecificRowItemsSerializer();
	}
	
	/**
	 * composeData reads the same maps, so its output holds calculated values only if this runs
	 * first.
	 */
	protected void aggregateAndCalculate() {
		aggregator.aggregateAndCalculate();
	}

	/**
	 * The serializer must come from createRowItemsSerializer, because specificAddSerializedData
	 * casts it down to Data0D1M1IRowItemsSerializer and throws ClassCastException for any other
	 * type.
	 */
	public void addSerializedData(IRowItemsSerializer serializer) throws UIException {
		DataRowItemsSerializer baseSerializer = (DataRowItemsSerializer)serializer;
		specificAddSerializedData(baseSerializer);
	}

}
