/*
 * Management view of one pool: alias, idle and active counts, with the idle count settable.
 */
package ru.fentetec.platform.core.dao.datasource.impl.management;

public interface ProxoolStatMXBean {
    public String getPoolAlias();
    public void setPassiveConnections(int newCount);
    public int getPassiveConnections();
    public int getAciveConnections();
}
