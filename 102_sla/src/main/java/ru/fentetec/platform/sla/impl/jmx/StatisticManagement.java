/*
 * Adds no members; it only combines the inherited StatisticsManagement behavior with the MXBean
 * interface.
 */
package ru.fentetec.platform.sla.impl.jmx;

import ru.fentetec.platform.sla.api.stat.jmx.StatisticsManagement;
import ru.fentetec.platform.web.jmx.MXBean;

public class StatisticManagement extends StatisticsManagement implements MXBean {
}
