package ru.fentetec.platform.core.dao;

/**
 * Интерфейс для фабрики hibernate-сессий
 */
public interface SessionFactoryBuilder {

	/**
	 * Построить фабрику сессий 
	 */
	void buildSessionFactory();

}
