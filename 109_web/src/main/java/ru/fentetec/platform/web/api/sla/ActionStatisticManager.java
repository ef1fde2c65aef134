package ru.fentetec.platform.web.api.sla;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.protocol.Command;
import ru.fentetec.platform.web.api.protocol.Result;

/**
 * Интерфейс менеджера, удерживающего алгоритм собирания статистики выполнения действий у себя.
 */
public interface ActionStatisticManager{
	/**
	 * Вызывается при начале выполнения команды.
	 * @param c
	 * @param webAPI
	 * @return true - если стартовал новый тайминг, false - в противном случае.
	 */
	public boolean startActionStatistics(Command c, WebAPI webAPI);
	
	/**
	 * Вызывается при окончании выполнения команды.
	 * @param c
	 * @param webAPI
	 * @param result
	 */
	public void finishActionStatistics(Command c, WebAPI webAPI, Result result);
}
