package ru.fentetec.platform.sla.api.stat.events;

/**
 * Listener for action start and finish. A false ActionStarted keeps the action out of its KPI's
 * action list.
 */
public interface ActionEvents {
	
	/* метод вызывается перед началом обработки, предназначен для заполнения системной статистики (первичной)
	 * и понимания того, нужно или нет проводить статистику данного действия */
	boolean ActionStarted(ActionEventSource source);
	
	/* метод вызывается по завершении обработки, предназначен для фиксации статистики
	 * но так же может снова отменить необходимость сбора и отсылки данной информации */
	boolean ActionFinished(ActionEventSource source);
	
}
