package ru.fentetec.platform.core.runtime.util;

/**
 * Measures elapsed time with System.nanoTime. It starts when created; putStartDate restarts it and
 * putEndDate marks the end.
 */
public class DateInterval {

	private long start;
	private Long end;

	public DateInterval() {
		putStartDate();
	}

	public void putStartDate() {
		start = System.nanoTime();
	}

	public void putEndDate() {
		end = System.nanoTime();
	}

	/**
	 * Nanoseconds from start to end. Before putEndDate there is no end, and this throws
	 * NullPointerException.
	 */
	public Long getDifferenceNano() {
		return end - start;
	}

	/**
	 * getDifferenceNano in seconds, e.g. 1.5 for 1 500 000 000 ns.
	 */
	public Double getIntervalInSecNano() {
		return getDifferenceNano() / 1e9;
	}
}
