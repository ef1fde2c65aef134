/*
 * Measures an elapsed interval twice: as wall-clock Dates in milliseconds and as System.nanoTime
 * readings in nanoseconds. The constructor records the start, a later putEndDate closes the
 * interval, and the getters turn the differences into seconds.
 */
package ru.fentetec.platform.sla.api.util;

import java.util.Date;

public class DateInterval {
    private Date startDate;
    private Date endDate;

    private Long start;
    private Long end;

    public DateInterval(){
        putStartDate();
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Long getDifference() {
        return endDate.getTime() - startDate.getTime();
    }
    public Long getDifferenceNano() {
        return end - start;
    }

    public Double getIntervalInSec() {
        return (( getDifference()*1.0 )/1000);
    }
    public Double getIntervalInSecNano() {
        // For example, 1,500,000,000 ns divided by 1e9 gives 1.5 s.
        return (( getDifferenceNano()*1.0 )/1000000000);
    }
    public void putStartDate(){
        startDate = new Date();
        start = System.nanoTime();
    }
    /**
     * Leaves the nanosecond start unchanged, so the nano results still use the constructor's
     * reading.
     */
    public void putStartDate(Date startDate){
        this.startDate = startDate;
    }
    public void putEndDate(){
        endDate = new Date();
        end = System.nanoTime();
    }

    public void putEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
