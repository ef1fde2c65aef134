package ru.fentetec.platform.hibernate;

/**
 * Диалект СУБД текущей сессии.
 */
public interface SQLDialect {

	/**
	 * СУБД
	 */
	enum Database {
		ORACLE,
		POSTGRESQL,
		/** Any other database */
		OTHER
	}

	Database getDatabase();

	/**
	 * The SQL fragment that yields the next value of the sequence.
	 */
	String getSequenceNextValString(String sequenceName);

	/**
	 * A complete select statement that returns the next value of the sequence.
	 */
	String getSelectSequenceNextValString(String sequenceName);

	String transformSelectString(String select);
}
