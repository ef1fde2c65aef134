/*
 * Stand-in for the management interface of the Java DMK HTML adaptor (com.sun.jdmk.comm, Sun's
 * jdmkrt/jmxtools), which no registry serves: only what JmxHolder uses.
 */
package com.sun.jdmk.comm;

/**
 * Management interface of {@link HtmlAdaptorServer}.
 */
public interface HtmlAdaptorServerMBean {

    int getPort();

    void setPort(int port);

    boolean isActive();

    void start();

    void stop();
}
