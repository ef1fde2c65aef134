/*
 * Default factory hooks that create KPI and action statistics objects and forward their start and
 * finish events to the configured writer, using the shared properties. Creation instantiates the
 * class of a configured prototype when one is set and otherwise uses a built-in type. KPI start is
 * the gate: it applies sampling, attaches the KPI description and plan, and only then lets the
 * writer record the start.
 */
package ru.fentetec.platform.sla.api.stat.impl.def;

import java.util.Date;

import ru.fentetec.platform.sla.api.stat.ActionStatistics;
import ru.fentetec.platform.sla.api.stat.DetailedActionStatistics;
import ru.fentetec.platform.sla.api.stat.KPIStatistics;
import ru.fentetec.platform.sla.api.stat.StatReader;
import ru.fentetec.platform.sla.api.stat.StatWriter;
import ru.fentetec.platform.sla.api.stat.Statistics;
import ru.fentetec.platform.sla.api.stat.StatisticsFactory;
import ru.fentetec.platform.sla.api.stat.events.ActionEventSource;
import ru.fentetec.platform.sla.api.stat.events.KPIEventSource;
import ru.fentetec.platform.sla.api.stat.info.KPIItem;
import ru.fentetec.platform.sla.api.stat.info.StatItem;
import ru.fentetec.platform.sla.api.util.DateInterval;

public class StatisticsFactoryImpl extends StatisticsFactory{

	private StatReader getReader(){
		return getProperties().getStatReader();
	}
	
	private StatWriter getWriter(){
		return getProperties().getStatWriter();		
	}	
	
	public StatisticsFactoryImpl(Statistics statistics) {
		setStatistics(statistics);
	}
	
	public StatisticsFactoryImpl() {
	}
	
	/**
	 * Builds a new object of the prototype's class through its no-argument constructor rather than
	 * reusing the prototype; any reflection or setItem failure falls back to a plain
	 * KPIStatistics.
	 */
	@Override
	public KPIStatistics onInitKPIAction(StatItem info) {
		KPIStatistics action = null;
		if (getProperties().getStatKPI()!=null) {
			try {action = (KPIStatistics) getProperties().getStatKPI().getClass().newInstance();
				 action.setItem(info);}
			catch (Exception e) {action = new KPIStatistics(info);}
		}
		else
		{action = new KPIStatistics(info);
		}
		return action;
	}
	
	@Override
	public boolean onFinishAction(ActionEventSource source) {
		return getWriter().ActionFinished(source);
	}

	/**
	 * The writer runs before clear, so it still sees the collected statistics; the clear happens
	 * whatever the writer returns.
	 */
	@Override
	public boolean onFinishKPIAction(KPIEventSource source) {
		boolean res = getWriter().kpiFinished(source);
		source.getStatistics().clear();
		return res;
	}	
	
	/**
	 * Same scheme as onInitKPIAction, but the fallback type is DetailedActionStatistics.
	 */
	@Override
	public ActionStatistics onInitAction(StatItem info) {
		ActionStatistics action = null;
		if (getProperties().getStatAction()!=null) {
			try { action = (ActionStatistics) getProperties().getStatAction().getClass().newInstance();
				  action.setItem(info);}
			catch (Exception e) {action = new DetailedActionStatistics(info);}
		}else{
			action = new  DetailedActionStatistics(info);
		}
		
		return action;
	}

	@Override
	public boolean onStartAction(ActionEventSource source) {
		return getWriter().ActionStarted(source);
	}

	@Override
	public boolean onStartKPIAction(KPIEventSource source) {
		Long globalSampling = getReader().getSampling();
		Long	kpiSampling = null;
		Long	sampling = null;

		StatItem info = getReader().getKPIAction(source.getKPIAction().getItem());
		if (info!=null && info instanceof KPIItem)
			if (((KPIItem)info).getSampling()!=null)
				kpiSampling =  ((KPIItem)info).getSampling();
		
		// Sampling in seconds comes from the KPI's own entry when set, else from the global value.
		// With sampling 60 and the last finish 20 s ago, 20 < 60 rejects the start; no earlier
		// finish lets it pass.
		if (kpiSampling!=null)
			sampling = kpiSampling;
		if (sampling==null && globalSampling!=null)
			sampling = globalSampling;
			
		if (sampling!=null && sampling>0){
			DateInterval interval = new DateInterval();
			interval.putStartDate(getWriter().getLastKPIFinished(source));
			interval.putEndDate();
			if (interval.getStartDate()!=null && interval.getIntervalInSec()<sampling) return false;
		}
		
		// The KPI description is copied into the event's KPI, and a missing id is replaced by the
		// reader's id for the current user's key.
		if (info!=null && info instanceof KPIItem)
			{source.getKPIAction().setKpi(new KPIItem(info));
			if (source.getKPIAction().getKpi().getId() == null){
				Long id = StatisticsFactory.getProperties().getStatReader().getKPIEmptyId(source.getStatistics().getUserInfo().getKey());
				source.getKPIAction().getKpi().setId(id.toString());
			}
			}
		
		source.getKPIAction().setPlan(getReader().getKPIActionPlan(source.getKPIAction().getItem()));
		// With sampling on, any recorded earlier start also rejects this one.
		if (sampling!=null && sampling>0){
			Date lastDate = getWriter().getLastKPIStarted(source);
			if (lastDate!=null) return false;
		}
		
		return getWriter().kpiStarted(source);
	}
}
