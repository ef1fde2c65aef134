/*
 * Reports host CPU load and JVM heap usage as fractions for the runtime business package.
 * initialize must run before GETLOADCPU, which reads the OS bean it sets; GETLOADMEMORY needs no
 * setup.
 */
package ru.fentetec.platform.business.app.runtime;

import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;

import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class AS_LOAD extends BusinessPackage {

    private OperatingSystemMXBean osBean;
    private long memorySize;

    private final static ILogger logger = Logger.getLogger(AS_LOAD.class);

    public java.lang.Double GETLOADCPU() {
        int cnt = 0;
        double sum = 0D;
        // This first reading is always overwritten by the loop before it is used.
        double val = osBean.getSystemCpuLoad();

        try {
            Thread.sleep(300L);
        } catch (InterruptedException e) {
            logger.error(e);
            // With the interrupt flag restored, later sleeps throw at once, so the remaining
            // samples are taken without delay.
            Thread.currentThread().interrupt();
        }

        // Five samples 200 ms apart; only non-negative ones are averaged, e.g. 0.2, 0.4 and three
        // negatives give 0.3.
        for (int i = 1; i <= 5; i++) {
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                logger.error(e);
                Thread.currentThread().interrupt();
            }
            val = osBean.getSystemCpuLoad();

            // a negative value means the load is not available yet
            if (val >= 0) {
                sum += val;
                cnt++;
            }
        }
        // With no valid sample, the last negative reading is returned.
        if (cnt == 0) {
            return val;
        }
        return (sum == 0) ? sum : sum / cnt;
    }

    public java.lang.Double GETLOADMEMORY() {
        // Used heap over max heap, e.g. 512 MB used of 2048 MB gives 0.25.
        return (double) (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / (double) (Runtime.getRuntime()
                .maxMemory());
    }
    public void initialize() {
        osBean = ManagementFactory.getPlatformMXBean(OperatingSystemMXBean.class);
        memorySize = osBean.getTotalPhysicalMemorySize();
    }

    public String getClassId() {
        return "RUNTIME";
    }

    public String getShortName() {
        return "AS_LOAD";
    }}
