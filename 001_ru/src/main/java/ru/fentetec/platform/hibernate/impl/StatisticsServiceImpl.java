/*
 * Implements StatisticsService by passing each call straight to a static HibernateUtil method,
 * keeping no state of its own.
 */
package ru.fentetec.platform.hibernate.impl;

import ru.fentetec.platform.hibernate.StatisticsService;
import ru.fentetec.platform.hibernate.util.HibernateUtil;

/**
 * Реализация сервиса для сброса и вывода статистики Hibernate.
 */
public class StatisticsServiceImpl implements StatisticsService {

    /**
     * Any instance has the same effect, since the work happens in HibernateUtil's shared static
     * code.
     */
    public void clear() {
        HibernateUtil.clearStatistics();
    }

    public void output() {
        HibernateUtil.outputStats();
    }
}
