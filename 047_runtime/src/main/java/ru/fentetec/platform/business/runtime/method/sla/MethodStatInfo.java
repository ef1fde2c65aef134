/*
 * Holds three timing values for one key of AllMethStatInfo, each starting at 0. Each setter
 * replaces its value rather than adding to it. It has no locking of its own; AllMethStatInfo calls
 * it only while holding its class lock.
 */
package ru.fentetec.platform.business.runtime.method.sla;

public class MethodStatInfo
{
     private long executeTime = 0;
     private long validateTime = 0;
     private long defaultValidateTime = 0;

     public void setMethodЕxecuteTime(long executeTime)
     {
         this.executeTime = executeTime;
     }

     public long getMethodЕxecuteTime()
     {
         return executeTime;
     }

     public void setMethodValidateTime(long validateTime)
     {
         this.validateTime = validateTime;
     }

     public long getMethodValidateTime()
     {
         return validateTime;
     }

     public void setMethodDefaultValidateTime(long defaultValidateTime)
     {
         this.defaultValidateTime = defaultValidateTime;
     }

     public long getMethodDefaultValidateTime()
     {
         return defaultValidateTime;
     }
}
