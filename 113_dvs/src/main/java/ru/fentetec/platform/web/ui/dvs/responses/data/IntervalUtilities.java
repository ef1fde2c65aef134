/*
 * Compares and tests intervals whose null bounds mean unbounded.
 */
package ru.fentetec.platform.web.ui.dvs.responses.data;

public class IntervalUtilities
{
	public static <T extends Comparable<T>> int compare(T lower_1,
			T upper_1, T lower_2, T upper_2)
	{
		// A null lower bound sorts first, then lower bounds ascend; on a tie a null upper bound
		// comes first, then larger upper bounds, so [1,5] precedes [1,3].
		if (lower_1 == null && lower_2 != null)
			return -1;

		if (lower_1 != null && lower_2 == null)
			return 1;

		if (lower_1 != null && lower_2 != null)
		{
			int result = lower_1.compareTo(lower_2);
			if (result != 0)
				return result;
		}		
		
		if (upper_1 == null && upper_2 != null)
			return 1;

		if (upper_1 != null && upper_2 == null)
			return -1;

		if (upper_1 != null && upper_2 != null)
			return upper_2.compareTo(upper_1);
		
		return 0;
	}
	
	public static <T extends Comparable<T>> boolean contains(T value,
			T lower,	T upper)
	{
		// Bounds are inclusive and a null bound is open, so contains(5, 1, 5) is true; a null
		// value is never contained.
		if (value == null)
			return false;
		else
			return (lower == null ? 
				true : value.compareTo(lower) >= 0) && 
				(upper == null ? true : value.compareTo(upper) <= 0);
	}	
}
