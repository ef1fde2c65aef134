/*
 * Per-user statistics session tracking one open KPI at a time and the actions nested in it. A KPI
 * must be started before any action. Each start or finish builds an event and hands it to the
 * factory, and a rejected start leaves no trace. Finished KPIs stay in the list until clear, and
 * the constructor registers this session with its factory.
 */
package ru.fentetec.platform.sla.api.stat.impl.def;

import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.sla.api.stat.ActionStatistics;
import ru.fentetec.platform.sla.api.stat.KPIStatistics;
import ru.fentetec.platform.sla.api.stat.Statistics;
import ru.fentetec.platform.sla.api.stat.StatisticsFactory;
import ru.fentetec.platform.sla.api.stat.events.ActionEventSource;
import ru.fentetec.platform.sla.api.stat.events.KPIEventSource;
import ru.fentetec.platform.sla.api.stat.info.KPIItem;
import ru.fentetec.platform.sla.api.stat.info.StatItem;

public class StatisticsImpl extends Statistics {
	
	private List<KPIStatistics> actions  = new ArrayList<KPIStatistics>();
	private KPIStatistics lastKPI = null;
	private ActionStatistics lastAction = null;
	private StatisticsFactory factory;
	/**
	 * Counter of accepted KPI starts: the start event gets the next value and the finish event
	 * reuses it, so the first KPI starts and finishes as 1.
	 */
	private Integer currentTransaction = 0;

	public StatisticsImpl(StatisticsFactory factory) {
		setFactory(factory);
		factory.setStatistics(this);
	}

	@Override
	public void clear() {
		actions  = new ArrayList<KPIStatistics>();
	}
	
	/**
	 * Enabled only when the factory is on, a user is set and the reader allows that user.
	 */
	@Override
	public boolean kpiEnabled() {
		if (!factory.getStatus()) return false;
		if (getUserInfo()==null) return false; 
		if (!StatisticsFactory.getProperties().getStatReader().userStatEnabled(getUserInfo())) return false;
		else return true;
	}
	
	@Override
	public boolean kpiEnabledForMethod(KPIItem item) {
		if (!factory.getStatus()) return false;
		if (getUserInfo()==null) return false; 
		if (!StatisticsFactory.getProperties().getStatReader().kpiActionStatEnabled(item, getUserInfo())) return false;
		else return true;
	}	
	
	@Override
	public boolean startKPIAction(KPIItem item) {
		if (!kpiEnabledForMethod(item)) return false;
		KPIStatistics kpi = factory.onInitKPIAction(item);
		if (kpi==null) return false;
		kpi.beginAction();
		// The counter advances only after the factory accepts the start, so a rejected attempt
		// reuses its number.
		if (!factory.onStartKPIAction(new KPIEventSource(kpi, this, currentTransaction + 1))) return false;
		currentTransaction++;
		lastKPI = kpi;
		actions.add(lastKPI);
		return true;
	}
	
	@Override
	public boolean startAction(StatItem item) {
		if (lastKPI==null)return false;
		ActionStatistics action = factory.onInitAction(item);
		if (action==null)return false;
		action.beginAction();
		// Index is the 1-based position the action will take. With 2 actions already recorded it
		// is 3, and finishAction later sends size(), which is then also 3.
		if (!factory.onStartAction(new ActionEventSource(action, lastKPI, this, lastKPI.getActions().size()+1))) return false;
		lastAction = action;
		lastKPI.getActions().add(lastAction);
		return true;
	}

	@Override
	public boolean finishKPIAction() {
		if (lastKPI==null)return false;
		lastKPI.endAction();
		try{
			if (!factory.onFinishKPIAction(new KPIEventSource(lastKPI, this, currentTransaction))) return false;
			return true;
		}finally{
			clearLast();
		}
		
	}

	private void clearLast(){
		lastKPI=null;
		lastAction=null;
	}	
	
	@Override
	public List<KPIStatistics> getActions() {
		return actions;
	}

	@Override
	public void setFactory(StatisticsFactory factory) {
		this.factory = factory;
	}

	@Override
	public StatisticsFactory getFactory() {
		return factory;
	}

	@Override
	public boolean finishAction(StatItem err) {
		if ( lastAction==null ) return false;
		lastAction.setError(err);
		lastAction.endAction();
		return factory.onFinishAction(new ActionEventSource(lastAction, lastKPI, this, lastKPI.getActions().size()));
	}
	
	@Override
	public boolean finishAction() {
		if ( lastAction==null ) return false;
		lastAction.endAction();
		return factory.onFinishAction(new ActionEventSource(lastAction, lastKPI, this, lastKPI.getActions().size()));
	}
	
	@Override
	public boolean kpiTransactionStarted() {
		return lastKPI!=null;
	}

	@Override
	public ActionStatistics getLastAction(){
		return lastAction;
	}
	
	@Override
	public KPIStatistics getLastKPIAction() {
		return lastKPI;
	}
}
