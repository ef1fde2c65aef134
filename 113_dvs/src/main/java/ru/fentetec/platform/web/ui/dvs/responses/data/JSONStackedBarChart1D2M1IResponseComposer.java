/*
 * Orders stacked bar categories, each split by a second measurer, by the total of the first
 * visible indicator over all second-measurer values.
 */
package ru.fentetec.platform.web.ui.dvs.responses.data;

import java.util.Collection;
import java.util.Map;

public class JSONStackedBarChart1D2M1IResponseComposer extends JSON1D2M1IResponseComposer {
	@Override
	protected int compareMeasurers2Data(
			Collection<String> measurerNames,
			Map<String, DataAggregator.Measurer2OutData> measurers2Data1,
			Map<String, DataAggregator.Measurer2OutData> measurers2Data2) {
		IndicatorDescriptor indicatorDescriptor = indicatorsDescriptors.get(firstVisibleIndicatorIndex);

		NullableBigDecimal sum1 = new NullableBigDecimal();
		NullableBigDecimal sum2 = new NullableBigDecimal();

		IIndicatorValue value;
		// Sums the same indicator across every second-measurer name. A name absent from one side,
		// or a missing value, adds nothing to that side. Example: with names X and Y, where side
		// one has X=3 and Y=4 and side two has only X=5, 7 is compared with 5.
		for (String measurerName : measurerNames) {
			DataAggregator.Measurer2OutData measurer1 = measurers2Data1.get(measurerName);
			DataAggregator.Measurer2OutData measurer2 = measurers2Data2.get(measurerName);
			if (measurer1 != null) {
				value = getIndicatorValue(indicatorDescriptor, measurer1.getIndicators());
				if (value != null) {
					sum1 = sum1.add(value.getValue());
				}
			}
			if (measurer2 != null) {
				value = getIndicatorValue(indicatorDescriptor, measurer2.getIndicators());
				if (value != null) {
					sum2 = sum2.add(value.getValue());
				}
			}
		}

		// The sort direction follows the first visible indicator's own descending flag.
		return sum1.compareTo(sum2, indicatorDescriptor.isDescSorted());
	}
}
