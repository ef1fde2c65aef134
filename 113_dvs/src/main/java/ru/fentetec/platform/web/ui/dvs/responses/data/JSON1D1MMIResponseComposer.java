/*
 * Configures BaseJSON1D1MMIResponseComposer for a single string measurer. It resolves the measurer
 * column and supplies the string serializer, the comparator, the field name and the mapping that
 * the base class asks for.
 */
package ru.fentetec.platform.web.ui.dvs.responses.data;

import java.util.List;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.views.ViewColumnsHolder;

public class JSON1D1MMIResponseComposer  extends BaseJSON1D1MMIResponseComposer{
	private static final int MEASURER_INDEX = 0;
	private static final String MEASURER_FOR_NAME = "аналитического разреза";
	private final static String MEASURER_FIELD_NAME = "Аналитический разрез";
	private final static String MEASURER_FIELD_MAPPING = "measurer";
	private String measurerColumn;

	protected void initializeMeasurers(List<MeasurerData> measurers, ViewColumnsHolder dataColumns) throws UIException {
		// Only the first measurer's alias is resolved, so the list must hold at least one entry.
		measurerColumn = getColumn(measurers.get(MEASURER_INDEX).getSourceColumnAlias(), 
				dataColumns, 
				"Алиас колонки-источника данных", 
				MEASURER_FOR_NAME);		
	}
	@Override
	protected IMeasurersSerializer createMeasurersSerializer() {
		return new StringMeasurersSerializer();
	}
	@Override
	protected IMeasurersComparator createMeasurersComparator() {
		return new StringMeasurersComparator();
	}
	@Override
	protected String getMeasurerColumn() {
		return measurerColumn;
	}
	@Override
	protected String getMeasurerFieldName() {
		return MEASURER_FIELD_NAME;
	}
	@Override
	protected String getMeasurerFieldMapping() {
		return MEASURER_FIELD_MAPPING;
	}
}
