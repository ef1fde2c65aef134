package ru.fentetec.platform.hibernate;

/**
 * Сервис для сброса и вывода статистики Hibernate.
 */
public interface StatisticsService {

	/** Сброс статистики */
	void clear();

	/** Вывод статистики в лог */
	void output();
}
