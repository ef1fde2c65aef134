package ru.fentetec.platform.sla.api.stat;

import java.util.Map;

import ru.fentetec.platform.sla.api.stat.info.KPIItem;
import ru.fentetec.platform.sla.api.stat.info.StatItem;
import ru.fentetec.platform.sla.api.stat.plan.TimePlan;

/**
 * Source of statistics settings: tracked users, KPI actions and their time plans, sampling and
 * output values.
 */
public abstract class StatReader {
	
	/**
	 * Users map key that matches every user not listed by name.
	 */
	public static String EMPTY_USER = "EMPTY";
	
	//	Прочитать все свойства 
	public abstract boolean read();

	public abstract Map<String, Map<String,StatItem>> getUsers();
	public abstract Map<String, TimePlan> getPlanKPIActions();
	public abstract Map<String, StatItem> getKPIActions();
	public abstract Map<String, StatItem> getActions();
	public abstract boolean getStatus();

	public abstract Long getSampling();
	public abstract Long getOutput();
	public abstract Long getKPIEmptyId(String actionKey);

	public abstract	int getPlanCompareMode();
	
	//	Для конкретного юзера задана настройка статистики
	public boolean userStatEnabled(StatItem info) {
		if (info == null || info.getKey() == null) {
			return false;
		}
		//	Проверка на id пользователя происходит после приведения к верхнему регистру
		if (getUsers().size() == 0) {
			// An empty users map disables stats for everyone. Named lookups uppercase the user
			// key, so map keys must be stored in upper case to match.
			return false;
		}else if (getUsers().containsKey(info.getKey().toUpperCase())){
			return true;
		}else if (getUsers().containsKey(EMPTY_USER)) {
			//	Кейс для выборки всех "чужих"
			return true;
		}else {
			return false;
		}
	}
	
	//	Для конкретного действия внутри кпи и для конкретного юзера задана настройка статистики
	public boolean kpiActionStatEnabled(KPIItem methInfo, StatItem userInfo) {
		if (methInfo == null || methInfo.getKey() == null 
				||  userInfo == null || userInfo.getKey() == null) {
			return false;
		}
		//	Предварительно проверяем универсальный случай с пустым юзерОм и методом
		if (getUsers().containsKey(EMPTY_USER) 
				&& getUsers().get(EMPTY_USER).containsKey(methInfo.getKey())) {
			return true;
		}else if (getUsers().containsKey(userInfo.getKey().toUpperCase())){
			// The method key is compared as-is, without case folding. Inside a named user's map, a
			// null key acts as a wildcard for any method; the EMPTY_USER entry has no such
			// wildcard.
			if (getUsers().get(userInfo.getKey().toUpperCase()).containsKey(methInfo.getKey())) {
				return true;
			}else if (getUsers().get(userInfo.getKey().toUpperCase()).containsKey(null)){
				return true;
			}else {
				return false;
			}
		}else {
			return false;
		}
	}
	
	
	//	Получить план выполнения действия (для действия)
	public TimePlan getKPIActionPlan(StatItem info) {
		if (info == null || info.getKey() == null) {
			return null;
		}
		//	Проходим два этапа - точное соответствие и сровнение в нижнем регистре
		if (getPlanKPIActions().containsKey(info.getKey())) {
			return getPlanKPIActions().get(info.getKey());
		}
		else if (getPlanKPIActions().containsKey(info.getKey().toLowerCase())) {
			return getPlanKPIActions().get(info.getKey().toLowerCase());
		}
		else {
			return null;
		}
	}
	
	//	Получить получить StatItem для действия внутри кпи
	public StatItem getKPIAction(StatItem info) {
		if (info == null || info.getKey() == null) {
			return null;
		}
		//	Проходим два этапа - точное соответствие и сровнение в нижнем регистре
		if (getKPIActions().containsKey(info.getKey())) {
			return getKPIActions().get(info.getKey());
		}
		else if (getKPIActions().containsKey(info.getKey().toLowerCase())) {
			return getKPIActions().get(info.getKey().toLowerCase());
		}
		else if (getKPIActions().containsKey(null)) {
			return info;
		}
		else {
			return null;
		}
	}

}
