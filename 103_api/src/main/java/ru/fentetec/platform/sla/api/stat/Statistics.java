package ru.fentetec.platform.sla.api.stat;

import java.util.List;

import ru.fentetec.platform.sla.api.stat.info.KPIItem;
import ru.fentetec.platform.sla.api.stat.info.StatItem;

/**
 * Session API for KPI and action timing tied to one user. Implementations supply the bookkeeping,
 * and userInfo stays null until set.
 */
public abstract class  Statistics {

	// Информация о пользователе
	private StatItem userInfo;

	// 	Начать процедуру учета статистики
	public abstract void clear();
	
	//	Получить признак отслеживания метода
	public abstract boolean kpiEnabled();
	
	//	Получить признак отслеживания метода по его названию
	public abstract boolean kpiEnabledForMethod(KPIItem info);
	
	//	Начать процедуру учета ключевого показателя
	public abstract boolean startKPIAction(KPIItem info);
	
	// 	Начать процедуру учета действия
	public abstract boolean startAction(StatItem info);
	
	//	Закончить процедуру учета ключевого показателя
	public abstract boolean finishKPIAction();
	
	//	Закончить процедуру учета действия
	public abstract boolean finishAction();
	/**
	 * Overload of finishAction that takes an error StatItem.
	 */
	public abstract boolean finishAction(StatItem error);
	
	
	public abstract List<KPIStatistics> getActions();
	
	public abstract KPIStatistics getLastKPIAction();
	public abstract ActionStatistics getLastAction();
	
	public abstract void setFactory(StatisticsFactory factory);
	public abstract StatisticsFactory getFactory();
	
	public abstract boolean kpiTransactionStarted();

	public void setUserInfo(StatItem userInfo) {
		this.userInfo = userInfo;
	}

	public StatItem getUserInfo() {
		return userInfo;
	}
}
