/*
 * Reports and trims the idle and active connection counts of one Proxool pool, identified by its
 * alias, through the management interface; read failures return -1.
 */
package ru.fentetec.platform.core.dao.datasource.impl.management;

import java.sql.DriverManager;
import java.sql.SQLException;

import org.logicalcobwebs.proxool.ProxoolException;
import org.logicalcobwebs.proxool.ProxoolFacade;

public class ProxoolStat implements ProxoolStatMXBean {
    private String poolAlias;

    public ProxoolStat(String alias) {
        this.poolAlias = alias;
    }

    @Override
    public int getPassiveConnections() {
        try {
            return ProxoolFacade.getSnapshot(this.poolAlias).getAvailableConnectionCount();
        } catch (ProxoolException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Only shrinks the pool. With 5 idle connections and newCount 2, it runs 3 times, each time
     * borrowing a connection through the "proxool." alias URL and killing it. A newCount of 0 or
     * less, a larger newCount, or a failed snapshot (which leaves the count at 0) does nothing.
     */
    @Override
    public void setPassiveConnections(int newCount) {
        int currCount = 0;
        try {
            currCount = ProxoolFacade.getSnapshot(this.poolAlias).getAvailableConnectionCount();
        } catch (ProxoolException e) {
            e.printStackTrace();
        }
        if (newCount > 0 && currCount > newCount) {
            for (int i = 0; i < currCount - newCount; i++ ) {
                try {
                    ProxoolFacade.killConnecton(DriverManager.getConnection("proxool." + this.poolAlias), false);
                } catch (ProxoolException e) {
                    e.printStackTrace();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public String getPoolAlias() {
        return this.poolAlias;
    }

    @Override
    public int getAciveConnections() {
        try {
            return ProxoolFacade.getSnapshot(this.poolAlias).getActiveConnectionCount();
        } catch (ProxoolException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
