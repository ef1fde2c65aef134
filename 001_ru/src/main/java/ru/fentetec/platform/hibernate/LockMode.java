package ru.fentetec.platform.hibernate;

/**
 * Режим блокировки строки в БД.
 */
public enum LockMode {
	/** Без блокировки */
	NONE,
	/** Блокировка на чтение */
	READ,
	/** Блокировка для обновления */
	UPGRADE,
	/** Блокировка для обновления без ожидания */
	UPGRADE_NOWAIT
}
