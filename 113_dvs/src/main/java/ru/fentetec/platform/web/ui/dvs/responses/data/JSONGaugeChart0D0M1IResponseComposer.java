/*
 * Builds the JSON for a gauge that shows one indicator against colored scale grades. When the base
 * class asks for scale setup, initializeScale reads grade rows for the first visible indicator
 * through ScaleGradesDataAggregator and its row serializer. It then turns those rows into an
 * ordered list of ScaleGradeDescriptor marks, headed by a fixed black minimum mark.
 * composeFieldsArray and composeData walk that same list, so the field mappings and the data keys
 * line up. initializeScale must run before either compose method, because both read
 * scaleGradeDescriptors without a null check.
 */
package ru.fentetec.platform.web.ui.dvs.responses.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.tapestry5.json.JSONArray;
import org.apache.tapestry5.json.JSONCollection;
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

public class JSONGaugeChart0D0M1IResponseComposer extends BaseJSON0D0MResponseComposer {
	/**
	 * Format for the JSON key of each mark. Index 0 gives scaleGrade_0, which the minimum mark
	 * uses.
	 */
	private static final String SCALE_GRADE_FIELD_MAPPING = "scaleGrade_%d";
	private static final int SCALE_GRADE_MINIMUM_INDEX = 0;
	private static final String SCALE_GRADE_MINIMUM_NAME = "Минимум";
	private static final String SCALE_GRADE_MINIMUM_COLOR = "black";
	private static final String FIELD_COLOR_FIELD_NAME = "color";
	/**
	 * Filled by initializeScale with the minimum mark first, then one mark per grade row. Both
	 * compose methods read it.
	 */
	private List<ScaleGradeDescriptor> scaleGradeDescriptors;

	/**
	 * Raw values of one grade row. Every field starts as an empty string, so a column that never
	 * arrives leaves an empty value rather than null.
	 */
	private static class ScaleGradeData {
		private String lowerBound;
		private String upperBound;
		private String name;
		private String color;

		public ScaleGradeData() {
			lowerBound = new String();
			upperBound = new String();
			name = new String();
			color = new String();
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
	}

	private static class ScaleGradesDataAggregator extends DescriptorsDataAggregator<ScaleGradeData> {
		private static final String SCALE_GRADES_NAME = "оценки шкал";
		private String viewShortName;

		private class ScaleGradeRowItemsSerializer extends DescriptorRowItemsSerializer<ScaleGradeData> {
			public ScaleGradeRowItemsSerializer() {
				super();
			}

			@Override
			protected ScaleGradeData createData() {
				return new ScaleGradeData();
			}

			/**
			 * Matches the incoming column against the four configured grade columns, ignoring
			 * case. Any other column, such as the indicator code column, is dropped. Only the
			 * first matching branch applies to a column.
			 */
			@Override
			public void serialize(String columnName, String value) {
				if (getLowerBoundColumn().equalsIgnoreCase(columnName)) {
					data.setLowerBound(Utilities.copyStringNULLSafety(value));
				} else if (getUpperBoundColumn().equalsIgnoreCase(columnName)) {
					data.setUpperBound(Utilities.copyStringNULLSafety(value));
				} else if (getNameColumn().equalsIgnoreCase(columnName)) {
					data.setName(Utilities.copyStringNULLSafety(value));
				} else if (getColorColumn().equalsIgnoreCase(columnName)) {
					data.setColor(Utilities.copyStringNULLSafety(value));
				}
			}
		}
		
		private String lowerBoundColumn;
		private String upperBoundColumn;
		private String nameColumn;
		private String colorColumn;
		/**
		 * Together with indicatorCode, this narrows the grade rows to those that belong to the
		 * gauge's indicator.
		 */
		private String scaleIndicatorCodeColumn;
		private String indicatorCode;

		public ScaleGradesDataAggregator(String viewShortName,
				String lowerBoundColumn, String upperBoundColumn, String nameColumn, String colorColumn,
				String scaleIndicatorCodeColumn, String indicatorCode) {
			super();
			this.viewShortName = viewShortName;
			this.lowerBoundColumn = lowerBoundColumn;
			this.upperBoundColumn = upperBoundColumn;
			this.nameColumn = nameColumn;
			this.colorColumn = colorColumn;
			this.scaleIndicatorCodeColumn = scaleIndicatorCodeColumn;
			this.indicatorCode = indicatorCode;
		}
		
		public IRowItemsSerializer createRowItemsSerializer() {
			return new ScaleGradeRowItemsSerializer();
		}

		@Override
		public String getDescriptorsName() {
			return SCALE_GRADES_NAME;
		}

		@Override
		public String getForName() {
			return "индикатора";
		}

		@Override
		public String getViewShortName() {
			return viewShortName;
		}

		/**
		 * Grade rows are requested in lower-bound order. initializeScale takes the first row's
		 * lower bound as the gauge minimum.
		 */
		@Override
		public String getOrderBy() {
			return getLowerBoundColumn();
		}

		private String getLowerBoundColumn() {
			return lowerBoundColumn;
		}

		private String getUpperBoundColumn() {
			return upperBoundColumn;
		}

		private String getNameColumn() {
			return nameColumn;
		}

		private String getColorColumn() {
			return colorColumn;
		}

		/**
		 * Builds a filter whose only condition pairs the scale indicator code column with the
		 * indicator code given at construction.
		 */
		@Override
		public IViewFilterComposer getViewFilterComposer() throws UIException {
			return new ViewScaleFilterComposer(new ArrayList<>(), null, new ViewScaleFilterComposer.ColumnFilter(scaleIndicatorCodeColumn, indicatorCode));
		}
	}
	
	/**
	 * One gauge mark: its JSON key, a single bound, a label and a color. Because each mark keeps
	 * one bound, the grade ranges are expressed as a chain of marks.
	 */
	private static class ScaleGradeDescriptor {
		private String mapping;
		private String bound;
		private String name;
		private String color;
		
		public ScaleGradeDescriptor(String mapping, String bound, String name,
				String color) {
			super();
			this.mapping = mapping;
			this.bound = bound;
			this.name = name;
			this.color = color;
		}

		public String getMapping() {
			return mapping;
		}

		public String getBound() {
			return bound;
		}

		public String getName() {
			return name;
		}

		public String getColor() {
			return color;
		}
	}
	
	private static class ScaleGradeDescriptorCreator implements IDescriptorCreator<ScaleGradeDescriptor, ScaleGradeData> {
		public ScaleGradeDescriptorCreator() {
			super();
		}

		/**
		 * Each grade becomes a mark at its upper bound, under a key built from the index that
		 * fillDescriptors supplies; the grade's lower bound is dropped. Example: grades 0–50 and
		 * 50–100 give marks 50 and 100, and the minimum mark added earlier supplies 0.
		 */
		@Override
		public ScaleGradeDescriptor createDescriptor(ScaleGradeData scaleGrade, int scaleGradeIndex, ViewColumnsHolder scaleColumns, WebAPI webAPI) throws UIException {
			return new ScaleGradeDescriptor(String.format(SCALE_GRADE_FIELD_MAPPING, scaleGradeIndex), scaleGrade.getUpperBound(), scaleGrade.getName(), scaleGrade.getColor());
		}
	}

	public JSONGaugeChart0D0M1IResponseComposer() {
		super();
	}

	@Override
	protected void initializeScale(final GadgetData gadget,
			final String scaleViewShortName,
			ViewColumnsHolder scaleColumns,
			final String scaleGradeLowerBoundColumn,
			final String scaleGradeUpperBoundColumn,
			final String scaleGradeNameColumn,
			final String scaleGradeColorColumn,
			final String scaleIndicatorCodeColumn) throws UIException {
		// Grade rows are fetched only for the first visible indicator, which matches
		// isAcceptableOnlyOneVisibleIndicator.
		List<ScaleGradeData> scaleGrades = createDescriptorsData(new ScaleGradesDataAggregator(scaleViewShortName, scaleGradeLowerBoundColumn, scaleGradeUpperBoundColumn, scaleGradeNameColumn, scaleGradeColorColumn, scaleIndicatorCodeColumn, indicatorsDescriptors.get(firstVisibleIndicatorIndex).getCode()), webAPI);
		scaleGradeDescriptors = new ArrayList<ScaleGradeDescriptor>();
		// The minimum mark takes the lower bound of the first grade row, so at least one grade row
		// must come back. On an empty result, get(0) throws IndexOutOfBoundsException.
		scaleGradeDescriptors.add(new ScaleGradeDescriptor(String.format(SCALE_GRADE_FIELD_MAPPING, SCALE_GRADE_MINIMUM_INDEX), scaleGrades.get(SCALE_GRADE_MINIMUM_INDEX).getLowerBound(), SCALE_GRADE_MINIMUM_NAME, SCALE_GRADE_MINIMUM_COLOR));
		// Appends one mark per grade after the minimum, in row order.
		fillDescriptors(scaleGrades, scaleGradeDescriptors, new ScaleGradeDescriptorCreator(), scaleColumns, webAPI);
	}

	@Override
	protected boolean needInitializeScale() {
		return true;
	}

	@Override
	protected void composeFieldsArray(JSONArray fieldsArray) {
		// The indicator field comes first, followed by one field per mark carrying its label, its
		// key and an extra color property.
		addIndicatorField(indicatorsDescriptors.get(firstVisibleIndicatorIndex), fieldsArray);
		Iterator<ScaleGradeDescriptor> itScaleGradeDescriptors = scaleGradeDescriptors.iterator();
		while (itScaleGradeDescriptors.hasNext()) {
			ScaleGradeDescriptor scaleGradeDescriptor = itScaleGradeDescriptors.next();

			JSONObject scaleGrade = createFieldObject(scaleGradeDescriptor.getName(), scaleGradeDescriptor.getMapping());

			scaleGrade.put(FIELD_COLOR_FIELD_NAME, scaleGradeDescriptor.getColor());

			fieldsArray.put(scaleGrade);
		}
	}

	@Override
	protected void composeData(JSONCollection data) throws UIException {
		// With no indicator values the data collection is left untouched, so the chart receives no
		// row.
		if (indicators == null) {
			return;
		}
		// The gauge uses a single data object holding the indicator value plus every mark's bound
		// under its key, for example scaleGrade_0 mapped to the minimum bound.
		JSONObject dataObject = new JSONObject();
		
		addIndicatorValue(indicatorsDescriptors.get(firstVisibleIndicatorIndex), indicators, dataObject);
		Iterator<ScaleGradeDescriptor> itScaleGradeDescriptors = scaleGradeDescriptors.iterator();
		while (itScaleGradeDescriptors.hasNext()) {
			ScaleGradeDescriptor scaleGradeDescriptor = itScaleGradeDescriptors.next();
			JSONUtilities.addJSONValue(dataObject, scaleGradeDescriptor.getMapping(), scaleGradeDescriptor.getBound());
		}
		
		// The cast requires the base class to pass a JSONArray here.
		JSONArray dataArray = (JSONArray) data;
		dataArray.put(dataObject);
	}
	
	/**
	 * Returns true so the base class accepts a single visible indicator. This composer reads only
	 * the first visible one.
	 */
	@Override
	protected boolean isAcceptableOnlyOneVisibleIndicator() {
		return true;
	}
}
