package ru.fentetec.platform.core.container.orm.metamodel;

import java.util.Date;

/**
 * Позиция задания очереди отчётов (ORSA), одна на пару job и pos.
 */
public interface IOrsaJob {

	String getUserName();

	void setReportDrv(String reportDrv);

	void setDateSchedule(Date dateSchedule);

	void setDateRun(Date dateRun);

	void setDateExecuted(Date dateExecuted);

	Integer getStateCode();

	void setStateCode(Integer stateCode);

	void setStateMsg(String stateMsg);

	String getProperties();

	void setProperties(String properties);
}
