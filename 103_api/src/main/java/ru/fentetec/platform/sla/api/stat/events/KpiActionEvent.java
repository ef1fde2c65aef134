package ru.fentetec.platform.sla.api.stat.events;

/**
 * Listener for KPI start and finish. A false kpiStarted leaves the KPI unrecorded and the
 * transaction counter unchanged.
 */
public interface KpiActionEvent {
	
	/* метод вызывается перед началом обработки, предназначен для заполнения системной статистики (первичной)
	 * и понимания того, нужно или нет проводить статистику данного действия */
	boolean kpiStarted(KPIEventSource source);
	
	/* метод вызывается по завершении обработки, предназначен для фиксации статистики
	 * но так же может снова отменить необходимость сбора и отсылки данной информации */
	boolean kpiFinished(KPIEventSource source);
}
