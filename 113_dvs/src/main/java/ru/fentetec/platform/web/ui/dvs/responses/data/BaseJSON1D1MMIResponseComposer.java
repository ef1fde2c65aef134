/*
 * Builds a JSON array with one object per measurer value for a one-dimension view. Each row
 * serializer records the value of the measurer column the subclass chooses, converted by the
 * subclass's measurer serializer. The aggregator groups row indicators by that value, runs
 * calculate on each group and returns the groups sorted. composeData writes each group's measurer,
 * indicators and additional data. The two factory methods run in this constructor, before any
 * subclass field initializers.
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

public abstract class BaseJSON1D1MMIResponseComposer extends BaseJSON1DMIResponseComposer {
	
	private class Data1D1MMIRowItemsSerializer extends Data1DRowItemsSerializer {
		
		/**
		 * Stays an empty string until the measurer column is seen, so rows without that column are
		 * grouped under the empty key.
		 */
		private String measurer = new String();
		
		public Data1D1MMIRowItemsSerializer() {
			super();
		}
		
		@Override
		protected void specificSerialize(String columnName, String value) {
			
			// The parent runs first so the base one-dimension columns are still recorded; the
			// measurer column name is compared case-insensitively.
			super.specificSerialize(columnName, value);
			
			if (getMeasurerColumn().equalsIgnoreCase(columnName))
				measurer = getMeasurersSerializer().serialize(value);
			
		}
		
		public String getMeasurer() {
			return measurer;
		}
		
	}	
	
	protected class DataAggregator {

		public class MeasurerOutData implements Comparable<MeasurerOutData> {
			
			private String measurer;
			
			private Map<String, IIndicatorValue> indicators;
			
			public MeasurerOutData(String measurer, Map<String, IIndicatorValue> indicators) {
				this.measurer = new String(measurer);
				this.indicators = indicators;
			}
			
			@Override
			public int compareTo(MeasurerOutData o) {
				// The other object's indicators are passed first, which reverses the order
				// compareIndicatorsValues gives for this-first; ties fall back to the measurer
				// comparator.
				int result = compareIndicatorsValues(o.indicators, indicators);
				if (result == 0)
					result = getMeasurersComparator().compare(measurer, o.measurer);
				return result;
			}
			
			public String getMeasurer() {
				return measurer;
			}
			
			public Map<String, IIndicatorValue> getIndicators() {
				return indicators;
			}
			
		}
		
		/**
		 * Maps each measurer value to its indicator map; HashMap order is arbitrary, which is why
		 * getData sorts before returning.
		 */
		private Map<String, Map<String, IIndicatorValue>> dataMeasurers;
		
		public DataAggregator() {
			dataMeasurers = new HashMap<String, Map<String, IIndicatorValue>>();
		}
		
		public void addData(Data1D1MMIRowItemsSerializer serializer) throws UIException {
			// Hands the row to serializeSourceIndicators together with its measurer value as the
			// key into dataMeasurers.
			serializeSourceIndicators(serializer.getMeasurer(), dataMeasurers, serializer);
		}
		
		/**
		 * Each measurer group's indicator map is passed to calculate separately; groups do not
		 * affect one another here.
		 */
		public void aggregateAndCalculate() {
			
			Set<Map.Entry<String, Map<String, IIndicatorValue>>>
				entries = dataMeasurers.entrySet();
			Iterator<Map.Entry<String, Map<String, IIndicatorValue>>> it = entries.iterator();
			
			while (it.hasNext()) {
				Map.Entry<String, Map<String, IIndicatorValue>> entry = it.next();
				calculate(entry.getValue());
			}			
			
		}
		
		/**
		 * Builds a new list on each call, sharing each group's indicator map and copying its key,
		 * then sorts it with MeasurerOutData.compareTo.
		 */
		public List<MeasurerOutData> getData() {
			
			 Set<Map.Entry<String, Map<String, IIndicatorValue>>>
			 	entries = dataMeasurers.entrySet();
			 Iterator<Map.Entry<String, Map<String, IIndicatorValue>>> it = entries.iterator();
			 List<MeasurerOutData> dataMeasurersOut = new ArrayList<MeasurerOutData>();
			 
			 while (it.hasNext()) {
				 Map.Entry<String, Map<String, IIndicatorValue>> entry = it.next();
				 dataMeasurersOut.add(new MeasurerOutData(entry.getKey(), entry.getValue()));
			 }
			 
			 Collections.sort(dataMeasurersOut);
			 return dataMeasurersOut;
			 
		}
		
	}
	
	private IMeasurersSerializer measurersSerializer;
	
	private IMeasurersComparator measurersComparator;
	
	/**
	 * Created once per composer and never cleared in this class, so it lives as long as the
	 * composer.
	 */
	protected DataAggregator aggregator;
	
	protected BaseJSON1D1MMIResponseComposer() {
		// These abstract factories run during base construction, so subclass implementations must
		// not rely on their own instance fields.
		measurersSerializer = createMeasurersSerializer();
		measurersComparator = createMeasurersComparator();
		aggregator = new DataAggregator();
	}
	
	protected abstract IMeasurersSerializer createMeasurersSerializer();
	
	protected abstract IMeasurersComparator createMeasurersComparator();
	
	private IMeasurersSerializer getMeasurersSerializer() {
		return measurersSerializer;
	}
	
	private IMeasurersComparator getMeasurersComparator() {
		return measurersComparator;
	}
	
	@Override
	protected Data1DRowItemsSerializer createSpecificRowItemsSerializer() {
		return new Data1D1MMIRowItemsSerializer();
	}
	
	@Override
	protected void specificAddSerializedData(Data1DRowItemsSerializer serializer)
		throws UIException {
		// The cast holds because createSpecificRowItemsSerializer returns this class's serializer
		// type.
		aggregator.addData((Data1D1MMIRowItemsSerializer)serializer);
	}
	
	protected abstract String getMeasurerColumn();	
	
	@Override
	protected void aggregateAndCalculate() {
		aggregator.aggregateAndCalculate();
	}
	
	@Override
	protected void composeData(JSONCollection data) throws UIException {
		
		// Assumes the caller passes a JSONArray for this composer.
		JSONArray dataArray = (JSONArray)data;
		
		// For example, three rows with measurer values A, B and A yield two objects, one for A
		// holding both A rows and one for B, in comparator order.
		List<DataAggregator.MeasurerOutData> dataMeasurers = aggregator.getData();
		Iterator<DataAggregator.MeasurerOutData> itMeasurers = dataMeasurers.iterator();
		while (itMeasurers.hasNext()) {
			
			DataAggregator.MeasurerOutData measurer = itMeasurers.next();
		
			JSONObject dataObject = new JSONObject();
			String measurerValue = new String(measurer.getMeasurer());
			// The measurer is stored under the key that getMeasurerFieldMapping names, and the
			// same value is passed to addAdditionalData.
			dataObject.put(getMeasurerFieldMapping(), measurerValue);
			addIndicatorsValues(measurer.getIndicators(), dataObject);
			addAdditionalData(measurerValue, dataObject);
			
			dataArray.put(dataObject);
		}
		
	}
	
}
