package ru.fentetec.platform.hibernate;

/**
 * Курсор по результатам запроса.
 */
public interface ScrollableResults {

	boolean next();

	void close();

	/**
	 * The current row.
	 */
	Object[] get();

	/**
	 * Column i of the current row, starting at 0.
	 */
	Object get(int i);

	int getRowNumber();

	boolean isClosed();

	void setFetchSize(int rows);
}
