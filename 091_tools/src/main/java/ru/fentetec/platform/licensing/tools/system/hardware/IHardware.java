/*
 * Contract for fetching a hardware serial number, with one entry point and one getter per platform
 * family; every method may throw a checked Exception.
 */
package ru.fentetec.platform.licensing.tools.system.hardware;

/**
 * Общий интерфейс получения серийного номера оборудования.
 */
public interface IHardware {
    @Deprecated
    public String getSerialNumber() throws Exception;
    @Deprecated
    public String getSerialNumberWin() throws Exception;
    @Deprecated
    public String getSerialNumberMac() throws Exception;
    @Deprecated
    public String getSerialNumberNix() throws Exception;
}
