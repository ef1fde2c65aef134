/*
 * Holds one StatItem as a serializable value, set through the constructor or setter and read back
 * by getInfo.
 */
package ru.fentetec.platform.sla.api.stat.plan;

import java.io.Serializable;

import ru.fentetec.platform.sla.api.stat.info.StatItem;

public class CategorizedPlan implements Serializable{


    private static final long serialVersionUID = 1L;
    private StatItem info = null;


    public CategorizedPlan(StatItem info) {
        setInfo(info);
    }


    public void setInfo(StatItem info) {
        this.info = info;
    }

    public StatItem getInfo() {
        return info;
    }
}
