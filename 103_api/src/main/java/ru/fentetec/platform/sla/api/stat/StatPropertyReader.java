package ru.fentetec.platform.sla.api.stat;

/**
 * Fills the given StatProperties in place; StatisticsFactory calls it when a reader is set.
 */
public interface StatPropertyReader {
	
	//	Считывает свойства отслеживания статистики
	public void readProperties(StatProperties props);

}
