/*
 * Finds one ActionStatisticManager through ServiceLoader and keeps it in a static field, creating
 * it on first use. If no provider is registered, a private implementation that does nothing is
 * used instead. The class implements the interface itself, but its only working member is the
 * static getInstance.
 */
package ru.fentetec.platform.web.api.sla;

import java.util.Iterator;
import java.util.ServiceLoader;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.protocol.Command;
import ru.fentetec.platform.web.api.protocol.Result;

/**
 * Фабрика, возвращающая экземпляр ActionStatisticManager. В случае наличия реализованного сервиса, вернет первый найденный, при отсутствии - вернет пустую реализацию, не выполняющую никакие действия.
 */
public abstract class ContainerStatisticsFactory implements ActionStatisticManager {
	/**
	 * The field is volatile so a thread that reads it outside the lock sees a fully built
	 * instance; the second null check inside the lock stops two threads from both loading
	 * providers.
	 */
	private static volatile ActionStatisticManager INSTANCE;
	public static ActionStatisticManager getInstance(){
		if (INSTANCE == null) {
			synchronized (ActionStatisticManager.class) {
				if (INSTANCE == null) {
					Iterator<ActionStatisticManager> iterator = ServiceLoader.load(ActionStatisticManager.class).iterator();
					if(iterator.hasNext()){
						// Only the first provider the iterator returns is used; any other
						// providers are ignored.
						INSTANCE = iterator.next();
					}else{
						INSTANCE = new DefaultImpl();
					}
				}
			}
		}
		return INSTANCE;
	}
	
	/**
	 * Пустая реализация. 
	 */
	private static class DefaultImpl implements ActionStatisticManager {

		@Override
		public boolean startActionStatistics(Command c, WebAPI webAPI) {
			// Returning false tells the caller that no new timing was started.
			return false;
		}

		@Override
		public void finishActionStatistics(Command c, WebAPI webAPI, Result result) {
		}
		
	}
}
