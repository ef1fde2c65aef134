package ru.fentetec.platform.sla.api.stat;

import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.sla.api.stat.info.KPIItem;
import ru.fentetec.platform.sla.api.stat.info.StatItem;
import ru.fentetec.platform.sla.api.stat.plan.TimePlan;
import ru.fentetec.platform.sla.api.util.DateInterval;

/**
 * Timing of one KPI, with its actions kept in list order and an optional time plan.
 */
public class KPIStatistics extends TimeStatistics {
	
	private static final long serialVersionUID = 1L;
	
	private List<ActionStatistics> actions = new ArrayList<ActionStatistics>();
	
	//  План
	private TimePlan plan = null;
	
	private KPIItem kpi = null;
	
	public KPIStatistics(StatItem item) {
		super(item);
	}
	
	public List<ActionStatistics> getActions() {
		return actions;
	}

	public void setPlan(TimePlan plan) {
		this.plan = plan;
	}
	
	public TimePlan getPlan() {
		return plan;
	}
	
	//	Получить вероятное время действий пользователя
	//  В случае отсутствия действий или отсутствия интервала с нужным действием возвращается null
	public DateInterval getUserActionTimeInterval(ActionStatistics toAction) {
		if (actions.size() == 0 || toAction == null) {
			return null;
		}
		// Finds the action listed just before toAction itself or, when toAction is not in the list,
		// before the first action whose item key matches toAction. If
		// no key matches, prevAction ends as the last action in the list.
		boolean inList = false;
		for (ActionStatistics action : actions) {
			if (action == toAction) {
				inList = true;
			}
		}
		ActionStatistics prevAction = null;
		for (ActionStatistics action : actions) {
			if (inList ? action == toAction : toAction.getItem().getKey().equals(action.getItem().getKey())) {
				break;
			}
			prevAction = action;
		}
		if (prevAction == null) {
			return null;
		}
		// The gap from the previous action's end to this action's start is taken as user time; an
		// end at 10:00:05 and a start at 10:00:12 give a 7-second gap.
		DateInterval interval = new DateInterval();
		interval.putStartDate(prevAction.getInterval().getEndDate());
		interval.putEndDate(toAction.getInterval().getStartDate());
		return interval;
	}
	
	//	Полное время всех действий
	public double getActionsTimeInSec() {
		double res = 0;
		if (actions.size() == 0) {
			return res;
		}
		
		for (ActionStatistics action : actions) {
			// Unfinished actions, which have no end date, add nothing.
			if (action.getInterval().getEndDate() != null) {
				res += action.getInterval().getIntervalInSecNano();
			}
		}
		return res;
	}
	
	//	Полное время всех пользовательских шагов
	public double getAllUserTime() {
		// Sums the gaps before every action that has a predecessor; the first action in the list
		// adds nothing.
		Double res = 0.d;
		
		for (ActionStatistics action : actions) {
			if (getUserActionTimeInterval(action) != null) {
				res += getUserActionTimeInterval(action).getIntervalInSec();
			}
		}
		
		return res;
	}
	
	//  Возвращаем превышение выполнения плана в секундах
	//  A value of  0.0  indicates there is no plan, the execution isn't finished or the plan wasn't exceeded
	public double planExceededInSec() {
		if (plan == null) {
			return 0.d;
		}
		if (getInterval().getEndDate() == null) {
			return 0.d;
		}
		
		// longValue drops the fraction, so 12.7 s counts as 12. Against a plan of 10 this gives 2,
		// and 8 against 10 gives 0.
		double res = getInterval().getIntervalInSecNano().longValue() - plan.getTime();
		if (res > 0.d) {
			return res;
		}else {
			return 0.d;
		}
	}

	//  Возвращаем превышение выполнения плана в секундах только по действиям
	//  A value of  0.0  indicates there is no plan, the execution isn't finished or the plan wasn't exceeded
	public double planExceededInSecByActions() {
		if (plan == null) {
			return 0.d;
		}
		if (getInterval().getEndDate() == null) {
			return 0.d;
		}
		
		// Measured against the summed action times, which leave out user gaps between actions. The
		// KPI itself must still be finished.
		double res = getActionsTimeInSec() - plan.getTime();
		if (res > 0.d) {
			return res;
		}else {
			return 0.d;
		}
	}

	public void setKpi(KPIItem kpi) {
		this.kpi = kpi;
	}
	
	public KPIItem getKpi() {
		return kpi;
	}

}
