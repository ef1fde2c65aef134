/*
 * Base for composers with no dimension and no measurers. Both initializeMeasurers overloads do
 * nothing. Every serialized row is folded into one shared indicators map through
 * serializeSourceIndicators, and aggregateAndCalculate then runs calculate on that map once.
 */
package ru.fentetec.platform.web.ui.dvs.responses.data;

import java.util.List;
import java.util.Map;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.views.IRowItemsSerializer;
import ru.fentetec.platform.web.ui.views.ViewColumnsHolder;

public abstract class BaseJSON0D0MResponseComposer extends BaseJSON0DResponseComposer {

	/**
	 * Starts as null and is replaced by the result of serializeSourceIndicators on each row, so it
	 * stays null when no rows arrive.
	 */
	protected Map<String, IIndicatorValue> indicators = null;	
	
	protected BaseJSON0D0MResponseComposer() {}
	
	@Override
	protected void initializeMeasurers(String measurersCollectionID, ViewColumnsHolder dataColumns)
		throws UIException {}

	@Override
	protected void initializeMeasurers(List<MeasurerData> measurers,
		ViewColumnsHolder dataColumns) throws UIException {}

	@Override
	public IRowItemsSerializer createRowItemsSerializer() {
		return new DataRowItemsSerializer();
	}
	
	@Override
	public void addSerializedData(IRowItemsSerializer serializer) throws UIException {
		// The cast holds only for serializers made by createRowItemsSerializer above.
		indicators = serializeSourceIndicators(indicators, (DataRowItemsSerializer)serializer);
	}
	
	@Override
	protected void aggregateAndCalculate() {
		
		// With no rows added there is nothing to calculate, so the step is skipped.
		if (indicators == null)
			return;
		
		calculate(indicators);
		
	}
	
}
