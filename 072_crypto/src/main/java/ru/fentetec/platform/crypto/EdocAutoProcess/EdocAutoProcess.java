package ru.fentetec.platform.crypto.EdocAutoProcess;

import ru.fentetec.platform.crypto.EdocProcessMethod.IEdocProcessMethod;

/**
 * Transport class process that comprise a list of processes to start automatically.
 */
public class EdocAutoProcess implements IEdocAutoProcess {

    /**
     * autostart practice.
     */
    private final IEdocProcessMethod processMethod;
    /**
     * autostart practice identifier.
     */
    private final String processKeyId;

    /**
     * @param processKeyId autostart practice identifier.
     * @param processMethod autostart practice
     */
    public EdocAutoProcess(final String processKeyId, final IEdocProcessMethod processMethod) {
        super();
        // Neither value is checked for null, so the getters can return null.
        this.processKeyId = processKeyId;
        this.processMethod = processMethod;
    }

    /**
     * @return autostart practice identifier.
     */
    @Override
	public String getProcessKeyId() {
        return processKeyId;
    }

    /**
     * @return autostart practice
     */
    @Override
    public IEdocProcessMethod getProcessMethod() {
        return processMethod;
    }
}
