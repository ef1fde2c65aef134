package ru.fentetec.platform.hibernate;

/**
 * Типы параметров и скалярных колонок запроса.
 */
public enum StandardBasicTypes {
	BOOLEAN,
	BIG_DECIMAL,
	STRING,
	/** Unicode string */
	NSTRING,
	TIMESTAMP,
	BINARY,
	LONG,
	TIME,
	DATE,
	TEXT
}
