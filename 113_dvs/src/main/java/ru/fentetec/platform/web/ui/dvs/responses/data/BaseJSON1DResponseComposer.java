/*
 * Builds a one-dimensional JSON response: it resolves a date column in the data view and keeps one
 * normalized date taken from the serialized rows, which is sent in the response. It can also load
 * a grading scale from a separate view. Those scale rows are filtered by the first visible
 * indicator's code, an optional measurer value and a set of columns that must be null. Each row is
 * validated into a descriptor and grouped by grade name into a Scale, which gives every grade a
 * field mapping and orders its dated periods. specificInitialize and initializeScale must run
 * before calculateScale, and calculateScale before composeScale and addAdditionalData, which emit
 * the grade field list and the per-date bound values.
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
import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.api.protocol.view.IViewFilterComposer;
import ru.fentetec.platform.web.ui.dvs.responses.GadgetData;
import ru.fentetec.platform.web.ui.dvs.views.ViewScaleFilterComposer;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.tapestry.json.JSONUtilities;
import ru.fentetec.platform.web.ui.utilities.Utilities;
import ru.fentetec.platform.web.ui.views.IRowItemsSerializer;
import ru.fentetec.platform.web.ui.views.ViewColumnsHolder;
import ru.fentetec.platform.web.ui.views.ViewDateFilterComposer;

public abstract class BaseJSON1DResponseComposer extends BaseJSONResponseComposer {
	
	private static final String FIELD_DATE_FIELD_NAME = "date";
	private static final String FIELD_COLOR_FIELD_NAME = "color";
	
	private static final String LOWER_MAPPING_SUFFIX = "Lower";
	private static final String UPPER_MAPPING_SUFFIX = "Upper";
	
	private static final String DATE_COLUMN_ALIAS_PARAMETER_NAME = "Алиас колонки даты расчёта";
	private static final String SCALE_MEASURER_VALUE_COLUMN_ALIAS_PARAMETER_NAME = "Алиас колонки значения аналитического разреза шкалы";	
	private static final String SCALE_SHORT_NAME_COLUMN_ALIAS_PARAMETER_NAME = "Алиас колонки короткого имени шкалы"; 
	private static final String SCALE_GRADE_START_DATE_COLUMN_ALIAS_PARAMETER_NAME = "Алиас колонки начала периода действия оценки шкалы";
	private static final String SCALE_GRADE_END_DATE_COLUMN_ALIAS_PARAMETER_NAME = "Алиас колонки конца периода действия оценки шкалы";
	
	/**
	 * Reads a collection of column aliases from a fixed view, one alias per row taken from column
	 * C_1. The result may be empty, since mustBeNotEmpty is false.
	 */
	private static class ScaleIsNULLColumnsDataAggregator extends DescriptorsDataAggregatorForCollection<String> {
		
		private static final String SCALE_IS_NULL_COLUMNS_VIEW_SHORT_NAME = "VW_CRIT_DVS_IS_NULL_COLUMNS";
		
		private static class ScaleIsNULLColumnRowItemsSerializer extends DescriptorRowItemsSerializer<String> {
			
			private static final String ALIAS_COLUMN_NAME = "C_1";
			
			public ScaleIsNULLColumnRowItemsSerializer() {				
			}
			
			/**
			 * Each row starts as an empty string, so a row whose C_1 cell never arrives yields "".
			 */
			protected String createData() {
				return new String();
			}
			
			@Override
			public void serialize(String columnName, String value) {
				// The column name is matched ignoring case, and cells from any other column of the
				// row are skipped.
				if (ALIAS_COLUMN_NAME.equalsIgnoreCase(columnName))
					this.data = Utilities.copyStringNULLSafety(value);
			}
		}
		
		public ScaleIsNULLColumnsDataAggregator(String collectionID) {
			super(collectionID);
		}

		@Override
		public IRowItemsSerializer createRowItemsSerializer() {			
			return new ScaleIsNULLColumnRowItemsSerializer();
		}

		@Override
		public String getDescriptorsName() {
			return null;
		}

		@Override
		public String getForName() {
			return null;
		}

		@Override
		public String getViewShortName() {			
			return SCALE_IS_NULL_COLUMNS_VIEW_SHORT_NAME;
		}

		@Override
		public boolean mustBeNotEmpty() {
			return false;
		}

		@Override
		protected String getDescriptorsGenetiveName() {
			return null;
		}		
	}
	
	/**
	 * Resolves each alias read from the collection into a real column of the scale view through
	 * getColumn, which is given the scale-view column holder.
	 */
	private static class ScaleIsNULLColumnDescriptorCreator implements IDescriptorCreator<String, String> {
			
		private static final String SCALE_IS_NULL_COLUMN_ALIAS_PARAMETER_NAME = "Алиас колонки шкалы, которая должна быть пустой,";
		
		public ScaleIsNULLColumnDescriptorCreator() {		
		}
		
		@Override
		public String createDescriptor(String scaleIsNULLColumnAlias, int scaleIsNULLColumnIndex,
				ViewColumnsHolder scaleColumns, WebAPI webAPI) throws UIException {
			return BaseJSONResponseComposer.getColumn(scaleIsNULLColumnAlias, scaleColumns, SCALE_IS_NULL_COLUMN_ALIAS_PARAMETER_NAME, "индикатора");			
		}		
	}		
	
	/**
	 * Resolved in specificInitialize. Both the date filter and Data1DRowItemsSerializer depend on
	 * it, so it must be set before either is used.
	 */
	protected String dateColumn;
	
	/**
	 * Starts empty; serializeDate fills it. While it stays empty, later rows may still supply it.
	 */
	protected String date = new String();
	
	/**
	 * The scale fields below are set in initializeScale. A null scaleViewShortName makes
	 * calculateScale return at once, so no scale is produced.
	 */
	private String scaleViewShortName;
	private String scaleGradeLowerBoundColumn;
	private String scaleGradeUpperBoundColumn;
	private String scaleGradeNameColumn;
	private String scaleGradeColorColumn;
	/**
	 * Stays null when the gadget's collection ID is empty; it is passed to ViewScaleFilterComposer
	 * as is.
	 */
	private List<String> scaleIsNULLColumns;
	/**
	 * Set only when getScaleMeasurerValueColumnAlias returns a non-empty alias; otherwise the
	 * scale query gets no measurer filter.
	 */
	private String scaleMeasurerValueColumn;
	private String scaleIndicatorCodeColumn;
	private String scaleShortNameColumn;
	private String scaleGradeStartDateColumn;
	private String scaleGradeEndDateColumn;
	
	/**
	 * Raw content of one scale-view row. The string fields default to empty, so
	 * ScaleGradeDescriptorCreator can detect a missing cell with isEmpty. The dates stay null when
	 * the cell is null or empty.
	 */
	private static class ScaleGradeData {
	private String lowerBound = new String();
	private String upperBound = new String();
	private String name = new String();
	private String color = new String();
	private String scaleShortName = new String();
	private DateHolder startDate;
	private DateHolder endDate;	
	
	public ScaleGradeData() {				
	}

	public String getLowerBound() {
		return lowerBound;
	}

	public void setLowerBound(String lowerBound) {
		this.lowerBound = lowerBound;
	}

	public String getUpperBound() {
		return upperBound;
	}

	public void setUpperBound(String upperBound) {
		this.upperBound = upperBound;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getScaleShortName() {
		return scaleShortName;
	}

	public void setScaleShortName(String scaleShortName) {
		this.scaleShortName = scaleShortName;
	}

	public DateHolder getStartDate() {	
			return startDate;		
	}

	public void setStartDate(DateHolder startDate) {
		this.startDate = startDate;
	}

	public DateHolder getEndDate() {	
			return endDate;		
	}

	public void setEndDate(DateHolder endDate) {
		this.endDate = endDate;
	}			

}

/**
 * An inner class, because its serializer reads the outer composer's configured column names, and
 * its filter reads the indicator descriptors inherited by the composer.
 */
private class ScaleGradeDataAggregator extends DescriptorsDataAggregator<ScaleGradeData> {
	
	/**
	 * Value that the measurer column must equal; it comes from getFirstMesurerValue.
	 */
	private String firstMeasurerValue;	
	
	private class ScaleGradeRowItemsSerializer extends DescriptorRowItemsSerializer<ScaleGradeData> {
		
		public ScaleGradeRowItemsSerializer() {			
		}			
		
		protected ScaleGradeData createData() {				
			return new ScaleGradeData();
		}
		
		public void serialize(String columnName, String value) {
			// Only the first matching column name in this chain is taken. The configured grade
			// column names must be non-null, because equalsIgnoreCase is called on them.
			if (scaleGradeLowerBoundColumn.equalsIgnoreCase(columnName))
				this.data.setLowerBound(Utilities.copyStringNULLSafety(value));
			else
			if (scaleGradeUpperBoundColumn.equalsIgnoreCase(columnName))
				this.data.setUpperBound(Utilities.copyStringNULLSafety(value));
			else
			if (scaleGradeNameColumn.equalsIgnoreCase(columnName))
				this.data.setName(Utilities.copyStringNULLSafety(value));
			else
			if (scaleGradeColorColumn.equalsIgnoreCase(columnName))
				this.data.setColor(Utilities.copyStringNULLSafety(value));
			else
			if (scaleShortNameColumn.equalsIgnoreCase(columnName))
				this.data.setScaleShortName(Utilities.copyStringNULLSafety(value));
			else
			if (scaleGradeStartDateColumn.equalsIgnoreCase(columnName)) {
				// A null or empty start date leaves startDate null; the null is later passed
				// unchanged to IntervalUtilities.
				if (value != null && !value.isEmpty())
					this.data.setStartDate(new DateHolder(DateMeasurersSerializer.normalize(value)));
			} else
			if (scaleGradeEndDateColumn.equalsIgnoreCase(columnName)) {
				// Same rule as the start date: an empty cell leaves endDate null.
				if (value != null && !value.isEmpty())
					this.data.setEndDate(new DateHolder(DateMeasurersSerializer.normalize(value)));
			}
		}					
	}
	
	public ScaleGradeDataAggregator(String firstMeasurerValue) {
		this.firstMeasurerValue = firstMeasurerValue;
	}
	
	@Override
	public IViewFilterComposer getViewFilterComposer() throws UIException {
		ViewScaleFilterComposer.ColumnFilter measurerFilter = null; 
		// The measurer filter is built only when a measurer column is configured; otherwise null
		// is passed in its place.
		if (scaleMeasurerValueColumn != null && !scaleMeasurerValueColumn.isEmpty()) {
			measurerFilter = new ViewScaleFilterComposer.ColumnFilter(scaleMeasurerValueColumn, this.firstMeasurerValue);
		}
		// Scale rows are always restricted to the code of the indicator at
		// firstVisibleIndicatorIndex, and also to the null-column list when one was loaded.
		return new ViewScaleFilterComposer(scaleIsNULLColumns, measurerFilter, new ViewScaleFilterComposer.ColumnFilter(scaleIndicatorCodeColumn, indicatorsDescriptors.get(firstVisibleIndicatorIndex).getCode()));
	}

	@Override
	public IRowItemsSerializer createRowItemsSerializer() {			
		return new ScaleGradeRowItemsSerializer();
	}

	@Override
	public String getDescriptorsName() {			
		return null;
	}

	@Override
	public String getForName() {			
		return null;
	}

	@Override
	public String getViewShortName() {			
		return scaleViewShortName;
	}

	@Override
	public boolean mustBeNotEmpty() {			
		return false;
	}			
}
	
	/**
	 * A validated copy of one scale row, in which bounds, name and color are known to be
	 * non-empty.
	 */
	private static class ScaleGradeDescriptor {
		
		private String lowerBound;
		private String upperBound;
		private String name;
		private String color;
		private DateHolder startDate;
		private DateHolder endDate;
		
		public ScaleGradeDescriptor(String lowerBound, String upperBound, String name, String color, DateHolder startDate, DateHolder endDate) {
			this.lowerBound = lowerBound;
			this.upperBound = upperBound;
			this.name = name;
			this.color = color;
			this.startDate = startDate;
			this.endDate = endDate;
		}

		public String getLowerBound() {
			return lowerBound;
		}

		public String getUpperBound() {
			return upperBound;
		}

		public String getName() {
			return name;
		}

		public String getColor() {
			return color;
		}

		public DateHolder getStartDate() {	
				return startDate;			
		}

		public DateHolder getEndDate() {	
				return endDate;		
		}	

	}
	
	/**
	 * scaleShortName is kept across calls, so one creator checks that all rows of one
	 * calculateScale run belong to a single scale. calculateScale creates a new instance for each
	 * run.
	 */
	private static class ScaleGradeDescriptorCreator implements IDescriptorCreator<ScaleGradeDescriptor, ScaleGradeData> {		
		
		private static final String EMPTY_PARAMETER_VALUE_ERROR_TEXT = "Пустое значение параметра %s оценки шкалы";
		private static final String TOO_MANY_SCALES_ERROR_TEXT = "Запрос выборки оценок шкалы вернул несколько различных шкал";
		
		private static final String SCALE_SHORT_NAME_PARAMETER_NAME = "Короткое имя шкалы";		
		private static final String BOUND_PARAMETER_NAME = "Граница";
		private static final String NAME_PARAMETER_NAME = "Нименование";
		private static final String COLOR_PARAMETER_NAME = "Цвет";
		
		private String scaleShortName;
		
		public ScaleGradeDescriptorCreator() {					
		}

		@Override
		public ScaleGradeDescriptor createDescriptor(ScaleGradeData scaleGrade, int scaleGradeIndex,
				ViewColumnsHolder scaleColumns, WebAPI webAPI) throws UIException {
			String gradeScaleShortName = scaleGrade.getScaleShortName();
			// For example, rows with short names "A", "A", "B" pass the first two checks and fail
			// on the third with TOO_MANY_SCALES_ERROR_TEXT.
			if (gradeScaleShortName.isEmpty())
				throwEmptyParameterValueError(SCALE_SHORT_NAME_PARAMETER_NAME);			
			if (scaleShortName == null)
				scaleShortName = gradeScaleShortName;
			else
			if (!scaleShortName.equals(gradeScaleShortName))
				throw new UIException(TOO_MANY_SCALES_ERROR_TEXT);
			String lowerBound = scaleGrade.getLowerBound();
			String upperBound = scaleGrade.getUpperBound();
			// Both bounds must be present. A missing one of either kind reports the same "Граница"
			// parameter.
			if (lowerBound.isEmpty() || upperBound.isEmpty())
				throwEmptyParameterValueError(BOUND_PARAMETER_NAME);
			String name = scaleGrade.getName();
			if (name.isEmpty())
				throwEmptyParameterValueError(NAME_PARAMETER_NAME);
			String color = scaleGrade.getColor();
			if (color.isEmpty())
				throwEmptyParameterValueError(COLOR_PARAMETER_NAME);
			return new ScaleGradeDescriptor(lowerBound, upperBound, name, color, scaleGrade.getStartDate(), scaleGrade.getEndDate());			
		}
		
		/**
		 * Always throws. The formatted message names the parameter whose value was empty.
		 */
		private static void throwEmptyParameterValueError(String parameterName) throws UIException {
			throw new UIException(String.format(EMPTY_PARAMETER_VALUE_ERROR_TEXT, parameterName));
		}		
	}
	
	/**
	 * Groups validated descriptors by grade name. Because the map is a HashMap, grade order is
	 * unspecified. compose, getGradesDescriptors and getGradesForDate iterate the same unmodified
	 * map, so index, descriptor list and per-date output line up.
	 */
	private static class Scale {
		
		/**
		 * Public form of a grade used for the field list: name, field mapping and color.
		 */
		public static class GradeDescriptor {
			
			private String name;
			private String mapping;
			private String color;
			
			public GradeDescriptor(String name, String mapping, String color) {
				super();
				this.name = name;
				this.mapping = mapping;
				this.color = color;
			}

			public String getName() {
				return name;
			}

			public String getMapping() {
				return mapping;
			}

			public String getColor() {
				return color;
			}		
		}
		
		/**
		 * Bounds of one grade for one date, keyed by the grade's field mapping.
		 */
		public static class GradeOutData {
			private String mapping;
			private String lowerBound;
			private String upperBound;
			
			public GradeOutData(String mapping, String lowerBound, String upperBound) {
				super();
				this.mapping = mapping;
				this.lowerBound = lowerBound;
				this.upperBound = upperBound;
			}

			public String getMapping() {
				return mapping;
			}

			public String getLowerBound() {
				return lowerBound;
			}

			public String getUpperBound() {
				return upperBound;
			}		
		}
		
		/**
		 * One named grade. Its color is fixed by the first descriptor seen for that name, and it
		 * keeps one Period per descriptor.
		 */
		private static class Grade {
			
			private static class Period implements Comparable<Period> {
				
				private String lowerBound;
				private String upperBound;
				private DateHolder startDate;
				private DateHolder endDate;
				
				public Period(String lowerBound, String upperBound, DateHolder startDate, DateHolder endDate) {
					super();
					this.lowerBound = lowerBound;
					this.upperBound = upperBound;
					this.startDate = startDate;
					this.endDate = endDate;
				}

				@Override
				public int compareTo(Period o) {
					// The ordering is fully delegated to IntervalUtilities.compare on the start
					// and end dates.
					return IntervalUtilities.compare(this.startDate, this.endDate, o.startDate, o.endDate);
				}	
				
				public boolean contains(DateHolder date) {
					return IntervalUtilities.contains(date, startDate, endDate);
				}

				public String getLowerBound() {
					return lowerBound;
				}

				public String getUpperBound() {
					return upperBound;
				}				
			}			
			
			/**
			 * With index 2 this gives "scaleGrade_2".
			 */
			private static final String SCALE_GRADE_FIELD_MAPPING = "scaleGrade_%d";
			
			private String color;
			private List<Period> periods;
			private String mapping;
			
			public Grade(String color) {
				this.color = color;
				this.periods = new ArrayList<Period>();
			}
			
			public void addPeriod(String lowerBound, String upperBound, DateHolder startDate, DateHolder endDate) {
				this.periods.add(new Period(lowerBound, upperBound, startDate, endDate));
			}			

			/**
			 * Must run before getMapping or getGradeForDate, or the mapping stays null.
			 */
			public void setMappingAndSortPeriods(int index) {
				mapping = String.format(SCALE_GRADE_FIELD_MAPPING, index);
				// периоды в порядке, обратном IntervalUtilities.compare
				Collections.sort(periods);
				// After the reverse, getGradeForDate takes the first period in this order whose
				// interval contains the date, which decides the winner when periods overlap.
				Collections.reverse(periods);
			}
			
			public String getMapping() {
				return mapping;
			}

			public String getColor() {
				return color;
			}
			
			/**
			 * Scans the periods in their sorted order and stops at the first one that contains the
			 * date.
			 */
			public GradeOutData getGradeForDate(DateHolder date) {
				String lowerBound = null;
				String upperBound = null;
				Iterator<Period> itPeriods = periods.iterator();				
				while (itPeriods.hasNext()) {
					Period period = itPeriods.next();
					if (period.contains(date)) {
						lowerBound = period.getLowerBound();
						upperBound = period.getUpperBound();
						break;
					}
				}				
				// If no period covers the date, both bounds become "0", so every grade still
				// produces output for every date.
				if (lowerBound == null)
					lowerBound = "0";
				if (upperBound == null)
					upperBound = "0";
				return new GradeOutData(mapping, lowerBound, upperBound);
			}				
		}
		
		private Map<String, Grade> grades;
		
		public Scale() {
			this.grades = new HashMap<String, Grade>();
		}
		
		/**
		 * Descriptors with the same name merge into one Grade, each adding a period. The color of
		 * later duplicates is ignored.
		 */
		public void add(ScaleGradeDescriptor descriptor) {
			String gradeName = descriptor.getName();
			if (!grades.containsKey(gradeName))
				grades.put(gradeName, new Grade(descriptor.getColor()));			
			grades.get(gradeName).addPeriod(descriptor.getLowerBound(), descriptor.getUpperBound(), descriptor.getStartDate(), descriptor.getEndDate());
		}

		/**
		 * With three grades the mappings become scaleGrade_0, scaleGrade_1 and scaleGrade_2, in
		 * map iteration order.
		 */
		public void compose() {
			int gradeIndex = 0; // для каждой оценки уникальный индекс
            Set<Map.Entry<String, Grade>> entries = grades.entrySet();
			Iterator<Map.Entry<String, Grade>> it = entries.iterator();
			while (it.hasNext()) {
				Map.Entry<String, Grade> entry = it.next();
				entry.getValue().setMappingAndSortPeriods(gradeIndex);
				gradeIndex++;
			}			
		}
		
		public List<GradeDescriptor> getGradesDescriptors() {
			List<GradeDescriptor> gradesDescriptors = new ArrayList<GradeDescriptor>();
			Set<Map.Entry<String, Grade>> entries = grades.entrySet();
			Iterator<Map.Entry<String, Grade>> it = entries.iterator();
			while (it.hasNext()) {
				Map.Entry<String, Grade> entry = it.next();
				Grade grade = entry.getValue();
				gradesDescriptors.add(new GradeDescriptor(entry.getKey(), grade.getMapping(), grade.getColor()));
			}
			return gradesDescriptors;
		}	
		
		/**
		 * Returns exactly one entry per grade, in the same order as getGradesDescriptors.
		 */
		public List<GradeOutData> getGradesForDate(DateHolder date) {
			List<GradeOutData> gradesOut = new ArrayList<GradeOutData>();
			Set<Map.Entry<String, Grade>> entries = grades.entrySet();
			Iterator<Map.Entry<String, Grade>> it = entries.iterator();
			while (it.hasNext()) {
				Map.Entry<String, Grade> entry = it.next();
				Grade grade = entry.getValue();
				gradesOut.add(grade.getGradeForDate(date));
			}
			return gradesOut;
		}
	
	}
	
	/**
	 * Null until calculateScale finds at least one descriptor. composeScale and addAdditionalData
	 * return early while it is null.
	 */
	private Scale scale;

	protected BaseJSON1DResponseComposer() {		
	}
	
	/**
	 * Fails through getColumn if the gadget's date alias cannot be resolved in the data columns.
	 */
	protected void specificInitialize(GadgetData gadget, ViewColumnsHolder dataColumns) throws UIException {
		dateColumn = getColumn(gadget.getDateColumnAlias(), dataColumns, DATE_COLUMN_ALIAS_PARAMETER_NAME, "индикатора");
	}
	
	/**
	 * The grade column arguments are already resolved column names. The short-name, start-date and
	 * end-date columns are resolved here from the gadget's aliases. All must be set before
	 * calculateScale, because the scale serializer compares against them.
	 */
	protected void initializeScale(GadgetData gadget, final String scaleViewShortName, ViewColumnsHolder scaleColumns, String scaleGradeLowerBoundColumn,
									String scaleGradeUpperBoundColumn, String scaleGradeNameColumn, String scaleGradeColorColumn, String scaleIndicatorCodeColumn) throws UIException {
		this.scaleViewShortName = scaleViewShortName;
		this.scaleGradeLowerBoundColumn = scaleGradeLowerBoundColumn;
		this.scaleGradeUpperBoundColumn = scaleGradeUpperBoundColumn;
		this.scaleGradeNameColumn = scaleGradeNameColumn;
		this.scaleGradeColorColumn = scaleGradeColorColumn;
		this.scaleIndicatorCodeColumn = scaleIndicatorCodeColumn;
		String scaleIsNULLColumnsCollectionID = gadget.getScaleIsNULLColumnsCollectionID();
		// An empty collection ID leaves scaleIsNULLColumns null, and no null-column restriction is
		// applied.
		if (!scaleIsNULLColumnsCollectionID.isEmpty())
			this.scaleIsNULLColumns = createDescriptors(createDescriptorsData(new ScaleIsNULLColumnsDataAggregator(scaleIsNULLColumnsCollectionID), webAPI), new ScaleIsNULLColumnDescriptorCreator(), scaleColumns, webAPI);
		String scaleMeasurerValueColumnAlias = getScaleMeasurerValueColumnAlias();
		if (scaleMeasurerValueColumnAlias != null && !scaleMeasurerValueColumnAlias.isEmpty())
			this.scaleMeasurerValueColumn = getColumn(scaleMeasurerValueColumnAlias, scaleColumns, SCALE_MEASURER_VALUE_COLUMN_ALIAS_PARAMETER_NAME, "индикатора");
		this.scaleShortNameColumn = getColumn(gadget.getScaleShortNameColumnAlias(), scaleColumns, SCALE_SHORT_NAME_COLUMN_ALIAS_PARAMETER_NAME, "индикатора");
		this.scaleGradeStartDateColumn = getColumn(gadget.getScaleGradeStartDateColumnAlias(), scaleColumns, SCALE_GRADE_START_DATE_COLUMN_ALIAS_PARAMETER_NAME, "индикатора");			
		this.scaleGradeEndDateColumn = getColumn(gadget.getScaleGradeEndDateColumnAlias(), scaleColumns, SCALE_GRADE_END_DATE_COLUMN_ALIAS_PARAMETER_NAME, "индикатора");		
	}
	
	/**
	 * A hook for subclasses. The default null means no measurer column is resolved and no measurer
	 * filter is applied.
	 */
	protected String getScaleMeasurerValueColumnAlias() throws UIException {
		return null;
	}
	
	/**
	 * The data view is filtered on the resolved date column with the requested date.
	 */
	protected IViewFilterComposer createViewFilterComposer(String date, String dateBegin) {
		return new ViewDateFilterComposer(dateColumn, date);
	}
	
	private String getDateColumn() {
		return dateColumn;
	}
	
	/**
	 * specificSerialize captures the date cell of one row. The caller reads it through getDate
	 * after the row is processed.
	 */
	protected class Data1DRowItemsSerializer extends DataRowItemsSerializer {
		
		private String date = new String();
		
		protected Data1DRowItemsSerializer() {
		}
		
		protected void specificSerialize(String columnName, String value) {
			if (getDateColumn().equalsIgnoreCase(columnName))
				this.date = Utilities.copyStringNULLSafety(value);
		}
		
		public String getDate() {
			return date;
		}		
	}	
	
	/**
	 * Delegates to the subclass, so every serializer given to addSerializedData is a
	 * Data1DRowItemsSerializer.
	 */
	public IRowItemsSerializer createRowItemsSerializer() {			
		return createSpecificRowItemsSerializer();
	}
	
	protected abstract Data1DRowItemsSerializer createSpecificRowItemsSerializer();
	
	/**
	 * The cast fails for a serializer not created by createRowItemsSerializer. The date is
	 * normalized and recorded before the subclass stores its own values.
	 */
	public void addSerializedData(IRowItemsSerializer serializer) throws UIException {
		Data1DRowItemsSerializer baseSerializer = (Data1DRowItemsSerializer) serializer;
		serializeDate(DateMeasurersSerializer.normalize(baseSerializer.getDate()));
		specificAddSerializedData(baseSerializer);
	}
	
	protected void serializeDate(String dateValue) {
		if (needReserializeDate(dateValue))
			this.date = dateValue;	
	}
	
	/**
	 * True only while no date is held, so the first non-empty normalized date wins. Subclasses can
	 * override this to choose another row.
	 */
	protected boolean needReserializeDate(String dateValue) {
		return this.date.isEmpty();
	}
	
	protected abstract void specificAddSerializedData(Data1DRowItemsSerializer baseSerializer) throws UIException;
	
	/**
	 * The existing map for the key is looked up, or null when the key is absent, and passed to the
	 * overload. The result is stored under a copy of the key, replacing any earlier entry.
	 */
	protected void serializeSourceIndicators(String key, Map<String, Map<String, IIndicatorValue>> data, DataRowItemsSerializer serializer) throws UIException {
		Map<String, IIndicatorValue> indicators = null;		
		if (data.containsKey(key))
			indicators = data.get(key);
		data.put(new String(key), serializeSourceIndicators(indicators, serializer));
	}
	
	/**
	 * Runs only when a scale view is configured and the subclass reports data. It queries and
	 * validates the grade rows, then builds and composes the Scale.
	 */
	protected void calculateScale() throws UIException {
		if (scaleViewShortName == null)
			return;
		if (!hasAnyData())
			return;
		// Null is passed as the column holder, because ScaleGradeDescriptorCreator never reads it.
		List<ScaleGradeDescriptor> scaleGradeDescriptors = createDescriptors(createDescriptorsData(new ScaleGradeDataAggregator(getFirstMesurerValue()), webAPI), new ScaleGradeDescriptorCreator(), null, webAPI);
		if (scaleGradeDescriptors.isEmpty())
			return;
		scale = new Scale();
		Iterator<ScaleGradeDescriptor> it = scaleGradeDescriptors.iterator();
		while (it.hasNext()) {
			ScaleGradeDescriptor descriptor = it.next();
			scale.add(descriptor);
		}
		scale.compose();
	}
	
	/**
	 * The default false keeps calculateScale from doing anything unless a subclass overrides this.
	 */
	protected boolean hasAnyData() {
		return false;
	}
	
	/**
	 * The default null becomes the measurer filter value when a measurer column is configured.
	 */
	protected String getFirstMesurerValue() {
		return null;
	}
	
	/**
	 * Returns null rather than an empty array when there is no scale or no grades. Otherwise it
	 * returns one field object per grade.
	 */
	protected JSONArray composeScale() {
		if (scale == null)
			return null;
		List<Scale.GradeDescriptor> gradesDescriptors = scale.getGradesDescriptors();
		if (gradesDescriptors.isEmpty())
			return null;
		JSONArray scaleArray = new JSONArray();
		Iterator<Scale.GradeDescriptor> itGradesDescriptors = gradesDescriptors.iterator();
		while (itGradesDescriptors.hasNext()) {
			Scale.GradeDescriptor gradeDescriptor = itGradesDescriptors.next();
			addScaleGradeDescriptor(gradeDescriptor, scaleArray);
		}
		return scaleArray;
	}

	/**
	 * Each entry is a field object for the grade name and its mapping, plus a color property.
	 */
	private static void addScaleGradeDescriptor(Scale.GradeDescriptor gradeDescriptor, JSONArray scaleArray) {		
		JSONObject scaleGradeDescriptorObject = createFieldObject(gradeDescriptor.getName(), gradeDescriptor.getMapping());
		scaleGradeDescriptorObject.put(FIELD_COLOR_FIELD_NAME, gradeDescriptor.getColor());
		scaleArray.put(scaleGradeDescriptorObject);
	}
	
	/**
	 * Adds the date held by the composer, which may still be empty if no row supplied one.
	 */
	protected void addSpecificResponseData(JSONObject response) {		
		response.put(FIELD_DATE_FIELD_NAME, date);
	}
	
	/**
	 * Does nothing without a scale or a non-empty date. Otherwise it writes two values per grade
	 * into the data object for this date.
	 */
	protected void addAdditionalData(String date, JSONObject dataObject) throws UIException {
		if (scale == null || date == null || date.isEmpty())
			return;
		List<Scale.GradeOutData> grades = scale.getGradesForDate(new DateHolder(DateMeasurersSerializer.normalize(date)));
		if (grades.isEmpty())
			return;
		Iterator<Scale.GradeOutData> itGrades = grades.iterator();
		while (itGrades.hasNext()) {
			Scale.GradeOutData grade = itGrades.next();
			addScaleGradeValue(grade, dataObject);
		}
	}

	/**
	 * The Upper value is the width of the grade, not its top. For lower "10" and upper "25",
	 * scaleGrade_1Lower is 10 and scaleGrade_1Upper is 25 minus 10, which is 15.
	 */
	private static void addScaleGradeValue(Scale.GradeOutData grade, JSONObject dataObject) throws UIException {		
		String mapping = grade.getMapping();
		String lowerBound = grade.getLowerBound();		
		JSONUtilities.addJSONValue(dataObject, mapping + LOWER_MAPPING_SUFFIX, lowerBound);
		String upperBound = (new NullableBigDecimal(grade.getUpperBound())).subtract(new NullableBigDecimal(lowerBound)).composeString();
		JSONUtilities.addJSONValue(dataObject, mapping + UPPER_MAPPING_SUFFIX, upperBound);
	}
}
