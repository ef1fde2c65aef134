package ru.fentetec.platform.crypto.EdocAutoProcess;

import ru.fentetec.platform.crypto.EdocProcessMethod.IEdocProcessMethod;

/**
 * Transport class process that comprise a list of processes to start automatically.
 */
public interface IEdocAutoProcess {
    /**
     * @return autostart practice identifier.
     */
    String getProcessKeyId();
    /**
     * @return autostart practice
     */
    IEdocProcessMethod getProcessMethod();
}
