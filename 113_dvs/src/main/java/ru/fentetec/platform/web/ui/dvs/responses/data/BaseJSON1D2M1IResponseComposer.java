/*
 * Pivots one-dimensional row data into a table keyed by two measurer columns, showing the first
 * visible indicator. Each row's serializer captures the measurer1 value (normalized by the
 * subclass serializer) and the raw measurer2 value. specificAddSerializedData hands the serializer
 * to the DataAggregator, which files indicators under measurer1 and then measurer2, and records
 * every distinct measurer2 in sorted order. aggregateAndCalculate runs calculate on each cell.
 * composeFieldsArray emits a measurer1 field plus one field per measurer2 mapped to measurer2_N.
 * composeData writes one object per measurer1, ordered first by compareMeasurers2Data and then by
 * the measurer1 comparator.
 */
package ru.fentetec.platform.web.ui.dvs.responses.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.tapestry5.json.JSONArray;
import org.apache.tapestry5.json.JSONCollection;
import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.utilities.Utilities;

public abstract class BaseJSON1D2M1IResponseComposer extends BaseJSON1D1IResponseComposer
{	
	/**
	 * Row serializer that, besides the base handling, remembers this row's two measurer values;
	 * both start empty and stay empty if the row lacks that column.
	 */
	private class Data1D2M1IRowItemsSerializer extends BaseJSON1DResponseComposer.Data1DRowItemsSerializer
	{
		private String measurer1 = new String();
   		private String measurer2 = new String();
		
		public Data1D2M1IRowItemsSerializer()
		{
			super();
		}
		
		@Override
		protected void specificSerialize(String columnName, String columnValue)
		{
			super.specificSerialize(columnName, columnValue);
			
			// Column names match case-insensitively, and both checks run, so a column configured
			// as both measurers fills both fields.
			if (getMeasurer1Column().equalsIgnoreCase(columnName))
   				measurer1 = getMeasurers1Serializer().serialize(columnValue);
			
			if (getMeasurer2Column().equalsIgnoreCase(columnName))
				measurer2 = Utilities.copyStringNULLSafety(columnValue);   			
   		}
		
		public String getMeasurer1()
		{
			return measurer1;
		}
		
		public String getMeasurer2()
		{
			return measurer2;
		}		
	}
	
	/**
	 * Two-level store of measurer1 to measurer2 to indicator map, plus the sorted set of every
	 * measurer2 seen, which defines the output columns.
	 */
	protected class DataAggregator
	{
		// aggregate data by measurer_1 and measurer_2
		private static final String MEASURER2_FIELD_MAPPING = "measurer2_%d";
		
		/**
		 * Pairs a measurer2 value with its generated JSON field name; instances order by the
		 * value.
		 */
		public class Measurer2OutFieldData implements Comparable<Measurer2OutFieldData>
		{
			private final String name;
			private final String mapping;
			
			public Measurer2OutFieldData(String name, String mapping)
			{
				super();
				this.name = name;
				this.mapping = mapping;
			}
			
			public int compareTo(Measurer2OutFieldData o)
			{
				return this.name.compareTo(o.name);
			}			

			public String getName()
			{
				return name;
			}
			
			public String getMapping()
			{
				return mapping;
			}			
		}
		
		public class Measurer2OutData implements Comparable<Measurer2OutData>
		{
			protected String measurer2;
			protected Map<String, BaseJSONResponseComposer.IIndicatorValue> indicators;
			public Measurer2OutData(String measurer2,
									Map<String,BaseJSONResponseComposer.IIndicatorValue> indicators)
			{
				super();
				this.measurer2 = measurer2;
				this.indicators = indicators;
			}
			
			public int compareTo(Measurer2OutData o)
			{
				return measurer2.compareTo(o.measurer2);
			}

			public String getMeasurer2()
			{
				return measurer2;
			}

			public Map<String, BaseJSONResponseComposer.IIndicatorValue> getIndicators()
			{
				return indicators;
			}		
		}
		
		private class Measurer1Data
		{
			/**
			 * Maps each measurer2 value to the indicator map filled for this measurer1 and
			 * measurer2 pair.
			 */
			private Map<String, Map<String, BaseJSONResponseComposer.IIndicatorValue>> dataMeasurers2 = 
				new HashMap<String, Map<String, BaseJSONResponseComposer.IIndicatorValue>>();
			
			public Measurer1Data()
			{
				super();
			}
 
			public void addData(Data1D2M1IRowItemsSerializer serializer)
				throws UIException
			{
				// Delegates to the outer composer's serializeSourceIndicators, passing the row's
				// measurer2 as key and this measurer1's map, so storage of the pair's indicators
				// is handled there.
				BaseJSON1D2M1IResponseComposer.this.serializeSourceIndicators(
					serializer.getMeasurer2(), dataMeasurers2, serializer);
			}
						
 			/**
 			 * Wraps each entry in a Measurer2OutData; the indicator maps are passed on as they
 			 * are, not copied, so later changes to them show in the result.
 			 */
 			public Map<String,Measurer2OutData> getData()
			{
 				Map<String,Measurer2OutData> dataMeasurers2Out = new HashMap<String,Measurer2OutData>();
				
 				for(Entry<String,Map<String,BaseJSONResponseComposer.IIndicatorValue>> entry : dataMeasurers2.entrySet())
				{
					String measurerName = entry.getKey();
					
					Measurer2OutData measurer2Data = new Measurer2OutData(
						measurerName, entry.getValue());
					
					dataMeasurers2Out.put(measurerName, measurer2Data);
				}
				
 				return dataMeasurers2Out;
			}
 			
 			public Map<String, Map<String, BaseJSONResponseComposer.IIndicatorValue>> getMeasurers2Data()
			{
				return dataMeasurers2;
			} 			
		}
		
		public class Measurer1OutData
			implements Comparable<Measurer1OutData>
		{
			protected final String measurer1;
 			protected final Map<String, Measurer2OutData> dataMeasurers2;
			
			public Measurer1OutData(String measurer1,
				Map<String, Measurer2OutData> dataMeasurers2)
			{
				super();
				this.measurer1 = new String(measurer1);
				this.dataMeasurers2 = dataMeasurers2;
			}
			
			/**
			 * The primary order comes from the subclass's compareMeasurers2Data, given every
			 * measurer2 seen, then the other item's map, then this item's map; only on a tie are
			 * the measurer1 values compared with the subclass comparator.
			 */
			public int compareTo(Measurer1OutData o)
			{
				int result = BaseJSON1D2M1IResponseComposer.this.compareMeasurers2Data(
					measurers2, o.dataMeasurers2, dataMeasurers2);
				
				if (result == 0)
					result = BaseJSON1D2M1IResponseComposer.this.getMeasurers1Comparator().compare(
						measurer1, o.measurer1);
				
				return result;
			}
			
			public String getMeasurer1()
			{
				return measurer1;
			}

			public Map<String, Measurer2OutData> getMeasurers2Data()
			{
				return dataMeasurers2;
			}					
		}
		
		/**
		 * Keyed by the serialized measurer1; because this is a HashMap, iteration order is
		 * arbitrary until getData sorts.
		 */
		private Map<String, Measurer1Data> dataMeasurers1 = new HashMap<String, Measurer1Data>();
   		/**
   		 * The TreeSet keeps measurer2 values unique and in natural String order across all
   		 * measurer1 groups.
   		 */
   		private SortedSet<String> measurers2 = new TreeSet<String>();		
		
   		public DataAggregator()
		{
			super();
		}
		
		public void addData(Data1D2M1IRowItemsSerializer serializer)
			throws UIException
		{
			String measurer1 = serializer.getMeasurer1();
			
			Measurer1Data measurer1Data = dataMeasurers1.get(measurer1);
			
			// The first row for a measurer1 creates its bucket; later rows reuse it.
			if (measurer1Data == null)
			{
				measurer1Data = new Measurer1Data();
				dataMeasurers1.put(measurer1, measurer1Data);
			}
			
			measurer1Data.addData(serializer);
			// The set ignores duplicates, so each measurer2 gets one column however many rows
			// carry it.
			measurers2.add(serializer.getMeasurer2());
		}
		
		public void aggregateAndCalculate()
		{
			for (Entry<String,Measurer1Data> dataMeasurers1Entry : dataMeasurers1.entrySet())
			{
				for (Entry<String,Map<String,BaseJSONResponseComposer.IIndicatorValue>> dataMeasurers2Entry :
					dataMeasurers1Entry.getValue().getMeasurers2Data().entrySet())
				{
					// Runs calculate once per measurer1 and measurer2 cell, on that cell's
					// indicator map.
					BaseJSON1D2M1IResponseComposer.this.calculate(dataMeasurers2Entry.getValue());
				}
			}
		}
		
		public List<Measurer1OutData> getData()
		{
			List<Measurer1OutData> dataMeasurers1Out =
				new ArrayList<BaseJSON1D2M1IResponseComposer.DataAggregator.Measurer1OutData>(dataMeasurers1.size());
			
			for(Entry<String,Measurer1Data> entry : dataMeasurers1.entrySet())
			{
				dataMeasurers1Out.add(new Measurer1OutData(
					entry.getKey(), entry.getValue().getData()));
			}
			
			// Sorting with Measurer1OutData.compareTo fixes the row order that composeData writes.
			Collections.sort(dataMeasurers1Out);
			
			return dataMeasurers1Out;			
		}
		
		public List<Measurer2OutFieldData> getMeasurers2Fields()
		{
			List<Measurer2OutFieldData> measurers2Out =
				new ArrayList<BaseJSON1D2M1IResponseComposer.DataAggregator.Measurer2OutFieldData>(
					measurers2.size());
 
			int index = 0;
			for (String name : measurers2)
			{
				// The index follows sorted order: for measurer2 values B and A, A maps to
				// measurer2_0 and B to measurer2_1.
				String mapping = String.format(MEASURER2_FIELD_MAPPING, index);
				measurers2Out.add(new Measurer2OutFieldData(name, mapping));
				index++;
			}

			return measurers2Out;
		}
		
		/**
		 * Builds a lookup from measurer2 value to field name, with the same numbering as
		 * getMeasurers2Fields.
		 */
		public Map<String, String> getMeasurers2()
		{
			Map<String, String> measurers2Out = new HashMap<String, String>();
			
			List<Measurer2OutFieldData> measurers2Fields = getMeasurers2Fields();
			for (Measurer2OutFieldData measurer2 : measurers2Fields)
				measurers2Out.put(measurer2.getName(), measurer2.getMapping());
			
			return measurers2Out;
		}
	}
	
	/**
	 * Both are built once by subclass factory methods in the constructor; the serializer
	 * normalizes measurer1 values and the comparator breaks ties between output rows.
	 */
	private IMeasurersSerializer measurers1Serializer;
	private IMeasurersComparator measurers1Comparator;
	protected DataAggregator aggregator;	
	
	protected BaseJSON1D2M1IResponseComposer()
	{
		super();
		// These run inside this constructor, before any subclass field initializer or constructor
		// body, so implementations must not rely on subclass fields.
		measurers1Serializer = createMeasurers1Serializer();
		measurers1Comparator = createMeasurers1Comparator();
		aggregator = new DataAggregator();
	}

	protected abstract IMeasurersSerializer createMeasurers1Serializer();
	protected abstract IMeasurersComparator createMeasurers1Comparator();
	
	private IMeasurersSerializer getMeasurers1Serializer()
	{
		return measurers1Serializer;
	}
	
	private IMeasurersComparator getMeasurers1Comparator()
	{
		return measurers1Comparator;
	}	
	
	@Override
	protected Data1DRowItemsSerializer createSpecificRowItemsSerializer()
	{
		return new Data1D2M1IRowItemsSerializer();
	}
	
	@Override
	protected void specificAddSerializedData(Data1DRowItemsSerializer serializer)
		throws UIException
	{
		// The cast relies on the serializer having come from createSpecificRowItemsSerializer
		// above.
		aggregator.addData((Data1D2M1IRowItemsSerializer)serializer);
	}
	
	protected abstract String getMeasurer1Column();
	protected abstract String getMeasurer2Column();
	
	@Override
	protected void composeFieldsArray(JSONArray fieldsArray)
	{
	    fieldsArray.put(createFieldObject(getMeasurer1FieldName(), getMeasurer1FieldMapping()));
	    	    
 		// Every measurer2 column gets the precision of the first visible indicator, the one
 		// indicator whose values composeData writes.
 		Precision precision = (indicatorsDescriptors.get(firstVisibleIndicatorIndex)).getPrecision();
		
 		List<DataAggregator.Measurer2OutFieldData> measurers2 = aggregator.getMeasurers2Fields();
		for (DataAggregator.Measurer2OutFieldData measurer2 : measurers2)
			fieldsArray.put(createIndicatorFieldObject(measurer2.getName(),
				measurer2.getMapping(), precision));
	}

	@Override
	protected void aggregateAndCalculate()
	{
		aggregator.aggregateAndCalculate();
	}

	@Override
	protected void composeData(JSONCollection data)
	 	throws UIException
	{
		// The caller must supply a JSONArray; each measurer1 becomes one element of it.
		JSONArray dataArray = (JSONArray)data; 
		
		Map<String,String> measurers2 = aggregator.getMeasurers2();
		
		IndicatorDescriptor indicatorDescriptor = indicatorsDescriptors.get(firstVisibleIndicatorIndex);
		
		List<DataAggregator.Measurer1OutData> dataMeasurers1 = aggregator.getData();
		for (DataAggregator.Measurer1OutData measurer1 : dataMeasurers1)
		{
	   		JSONObject dataObject = new JSONObject();
	   		
	   		String measurer1Value = new String(measurer1.getMeasurer1());
   			dataObject.put(getMeasurer1FieldMapping(), measurer1Value);
   			
   			Map<String,DataAggregator.Measurer2OutData> dataMeasurers2 = measurer1.getMeasurers2Data();
   			// Only measurer2 values that have a field name are written; a measurer2 with no data
   			// for this measurer1 leaves its field out of the object.
   			for (DataAggregator.Measurer2OutData measurer2 : dataMeasurers2.values())
   				if (measurers2.containsKey(measurer2.getMeasurer2()))
   					addIndicatorValue(indicatorDescriptor, measurer2.getIndicators(), 
   						dataObject, measurers2.get(measurer2.getMeasurer2()));
   			
   			// Subclass hook, given the measurer1 value, for adding further properties before the
   			// object is appended.
   			addAdditionalData(measurer1Value, dataObject);
   			
   			dataArray.put(dataObject);
 		}		
	}
	
	/**
	 * Primary sort key for output rows: receives all measurer2 values seen and two items'
	 * measurer2 maps, and returns negative, zero or positive like compareTo.
	 */
	protected abstract int compareMeasurers2Data(Collection<String> measurers2, 
		Map<String,DataAggregator.Measurer2OutData> measurers2Data,
		Map<String,DataAggregator.Measurer2OutData> otherMeasurers2Data);
	
 	protected abstract String getMeasurer1FieldName();
	protected abstract String getMeasurer1FieldMapping();
 }
