/*
 * Configures BaseJSON1D2M1IResponseComposer for two measurer columns, both resolved from the
 * measurer list, and gives the first measurer a string serializer and comparator.
 * compareMeasurers2Data supplies the rule the base class uses to order two sets of second-measurer
 * data.
 */
package ru.fentetec.platform.web.ui.dvs.responses.data;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.views.ViewColumnsHolder;

public class JSON1D2M1IResponseComposer extends BaseJSON1D2M1IResponseComposer {
	private static final String SECOND_MEASURER_NOT_SPECIFIED_FOR_GADGET_ERROR_TEXT = "Не задан второй аналитический разрез для индикатора";
	private static final int MEASURER1_INDEX = 0;
	private static final int MEASURER2_INDEX = 1;
	private static final String MEASURER1_FOR_NAME = "первого аналитического разреза";
	private static final String MEASURER2_FOR_NAME = "второго аналитического разреза";
	private final static String MEASURER1_FIELD_NAME = "Аналитический разрез";
	private final static String MEASURER1_FIELD_MAPPING = "measurer1";
	private String measurer1Column;
	private String measurer2Column;

	@Override
	protected void initializeMeasurers(List<MeasurerData> measurers, ViewColumnsHolder dataColumns) throws UIException {
		// The size check comes first, so a missing second measurer raises a UIException with its
		// own message instead of an index error from measurers.get(1).
		if (measurers.size() < 2)
			throw new UIException(SECOND_MEASURER_NOT_SPECIFIED_FOR_GADGET_ERROR_TEXT);
		measurer1Column = getColumn(measurers.get(MEASURER1_INDEX).getSourceColumnAlias(), 
				dataColumns, 
				"Алиас колонки-источника данных", 
				MEASURER1_FOR_NAME);	
		measurer2Column = getColumn(measurers.get(MEASURER2_INDEX).getSourceColumnAlias(), 
				dataColumns, 
				"Алиас колонки-источника данных", 
				MEASURER2_FOR_NAME);	
	}

	@Override
	protected IMeasurersSerializer createMeasurers1Serializer() {
		return new StringMeasurersSerializer();
	}

	@Override
	protected IMeasurersComparator createMeasurers1Comparator() {
		return new StringMeasurersComparator();
	}

	@Override
	protected String getMeasurer1Column() {
		return measurer1Column;
	}

	@Override
	protected String getMeasurer2Column() {
		return measurer2Column;
	}

	@Override
	protected String getMeasurer1FieldName() {
		return MEASURER1_FIELD_NAME;
	}

	@Override
	protected String getMeasurer1FieldMapping() {
		return MEASURER1_FIELD_MAPPING;
	}

	@Override
	protected int compareMeasurers2Data(
			Collection<String> measurerNames,
			Map<String, DataAggregator.Measurer2OutData> measurers2Data1,
			Map<String, DataAggregator.Measurer2OutData> measurers2Data2) {
		IndicatorDescriptor indicatorDescriptor = indicatorsDescriptors.get(firstVisibleIndicatorIndex);
		int result = 0;
		// Walks measurerNames in order and stops at the first nonzero result. If a name is present
		// in both maps, their first visible indicator values are compared. If it is only in the
		// first map the result is 1, if only in the second it is -1, and if in neither it is
		// skipped. For example, with names [a, b], a equal in both and b only in the first map, a
		// gives 0 and b gives 1. An empty collection, or all names equal, returns 0.
		Iterator<String> it = measurerNames.iterator();
		while (it.hasNext()) {
			String measurerName = it.next();
			DataAggregator.Measurer2OutData measurer1 = measurers2Data1.get(measurerName);
			DataAggregator.Measurer2OutData measurer2 = measurers2Data2.get(measurerName);
			// Here the maps go to compareIndicatorValues in the same order they were received,
			// first then second.
			if ((measurer1 != null) && (measurer2 != null))
				result = compareIndicatorValues(indicatorDescriptor, measurer1.getIndicators(),measurer2.getIndicators());
			else{
				if (measurer1 != null)
					result = 1;
				else
					if (measurer2 != null)
						result = -1;
					else
						continue;
			}
			if (result != 0)
				break;
		}
		return result;
	}


}
