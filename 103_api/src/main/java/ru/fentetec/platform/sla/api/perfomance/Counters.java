package ru.fentetec.platform.sla.api.perfomance;

/**
 * Snapshot of per-thread performance counters; subtract yields the change between two snapshots.
 */
public interface Counters {
	
	//	Сформировать замеры производительности
	public void fill();
	
	//	Найти разницу замеров производительности
	public Counters subtract(Counters counters);
	
}
