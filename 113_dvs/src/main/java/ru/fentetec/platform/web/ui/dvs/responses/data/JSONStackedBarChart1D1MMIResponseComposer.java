/*
 * Orders stacked bar rows by the total height of each stack, meaning the sum of all visible
 * indicator values in the row.
 */
package ru.fentetec.platform.web.ui.dvs.responses.data;

import java.util.Map;

public class JSONStackedBarChart1D1MMIResponseComposer extends JSON1D1MMIResponseComposer {
	@Override
	protected int compareIndicatorsValues(
			Map<String, IIndicatorValue> indicators1,
			Map<String, IIndicatorValue> indicators2) {
		NullableBigDecimal sum1 = new NullableBigDecimal();
		NullableBigDecimal sum2 = new NullableBigDecimal();

		IIndicatorValue indicatorValue;

		// The order is descending only if every visible indicator is sorted descending; once one
		// reports false, the guard stops further updates. Example: A descending and B ascending
		// gives an ascending order.
		boolean isAllIndicatorsDescSorted = true;
		for (IndicatorDescriptor indicatorDescriptor : indicatorsDescriptors) {
			if (indicatorDescriptor.IsVisible()) {
				if (isAllIndicatorsDescSorted){
					isAllIndicatorsDescSorted = indicatorDescriptor.isDescSorted();
				}
				indicatorValue = getIndicatorValue(indicatorDescriptor, indicators1);
				// A missing value adds nothing to the sum.
				if (indicatorValue != null) {
					sum1 = sum1.add(indicatorValue.getValue());
				}
				indicatorValue = getIndicatorValue(indicatorDescriptor, indicators2);
				if (indicatorValue != null) {
					sum2 = sum2.add(indicatorValue.getValue());
				}
			}
		}

		return sum1.compareTo(sum2, isAllIndicatorsDescSorted);
	}
}
