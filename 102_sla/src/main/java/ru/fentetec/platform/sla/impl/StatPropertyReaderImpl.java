/*
 * Fills a StatProperties object from container settings. It sets the statistics.enabled flag first
 * and, only when that is on, creates the stat reader, writer, action and KPI instances by
 * reflection from class names in the settings. Each of the four steps catches and logs its own
 * failures, so a bad class name leaves that property unset and the later steps still run.
 */
package ru.fentetec.platform.sla.impl;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.sla.api.stat.ActionStatistics;
import ru.fentetec.platform.sla.api.stat.KPIStatistics;
import ru.fentetec.platform.sla.api.stat.StatProperties;
import ru.fentetec.platform.sla.api.stat.StatPropertyReader;
import ru.fentetec.platform.sla.api.stat.StatReader;
import ru.fentetec.platform.sla.api.stat.StatWriter;
import ru.fentetec.platform.sla.util.ContainerSettings;

/**
 * Класс, получающий начальные параметры статистики из настроек контейнера. 
 */
public class StatPropertyReaderImpl implements StatPropertyReader {

    private static final ILogger logger = Logger.getLogger(StatPropertyReaderImpl.class);

    public StatPropertyReaderImpl() {
    }

    public void readProperties(StatProperties props) {

        // A null target is ignored.
        if (props == null)
            return;
        
        ContainerSettings.initialize();
        boolean res = ContainerSettings.isSettingEnabled("statistics.enabled");
        
        props.setEnabledStat(res);
        // When statistics are disabled, only the flag is set and no classes are loaded.
        if (!res)return;

        getReader(props);
        getWriter(props);

        getAction(props);
        getKPI(props);
    }

    private void getReader(StatProperties props) {
        try {
			try {
				if (ContainerSettings.getSettings() == null)
					return;
				String className = ContainerSettings.getSettings().getProperty("statistics.reader");
				
				// The class needs an accessible no-argument constructor. A missing class, a
				// failing constructor, or a class that is not a StatReader ends in the logged
				// error.
				props.setStatReader( (StatReader)(Class.forName(className)).newInstance());
			} catch (Throwable ex) {
				// The wrapping exception passes the original error as its cause to the outer
				// catch, which logs it.
				throw new Exception("",ex);
			}
		} catch (Throwable ex) {
			logger.error(ex);
		}
    }

    private void getWriter(StatProperties props) {
        try {
			try {
				if (ContainerSettings.getSettings() == null)
					return;
				String className = ContainerSettings.getSettings().getProperty("statistics.writer");		
				props.setStatWriter((StatWriter)(Class.forName(className)).newInstance());
			} catch (Throwable ex) {
				throw new Exception("",ex);
			}
		} catch (Throwable ex) {
			logger.error(ex);
		}

    }

    private void getAction(StatProperties props) {
        try {
			try {
				if (ContainerSettings.getSettings() == null)
					return;
				String className = ContainerSettings.getSettings().getProperty("statistics.action");
				// A missing or empty action class name is skipped without logging, keeping
				// whatever action props already held; only the action and KPI steps check for
				// this.
				if (className == null || className.isEmpty())
					return;
				props.setStatAction((ActionStatistics) (Class.forName(className)).newInstance());
			} catch (Throwable ex) {
				throw new Exception("",ex);
			}
		} catch (Throwable ex) {
			logger.error(ex);
		}

    }

    private void getKPI(StatProperties props) {
        try {
			try {
				if (ContainerSettings.getSettings() == null)
					return;

				String className = ContainerSettings.getSettings().getProperty("statistics.kpi");

				if (className == null || className.isEmpty())
					return;
				props.setStatKPI((KPIStatistics) (Class.forName(className)).newInstance());	
			} catch (Throwable ex) {
				throw new Exception("",ex);
			}
		} catch (Throwable ex) {
			logger.error(ex);
		}

    }
}
