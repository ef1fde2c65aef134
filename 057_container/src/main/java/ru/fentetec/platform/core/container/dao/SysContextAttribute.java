package ru.fentetec.platform.core.container.dao;

import java.io.Serializable;
import java.util.Objects;

/**
 * One attribute of a context namespace (SYS_CONTEXT) with its value, held in the session. It is
 * marked changed when setValue gives it a different value, so that only changed attributes need
 * to be sent to the database session.
 */
public class SysContextAttribute implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String namespace;
    private final String name;
    private String value;
    private boolean changed;

    /**
     * An attribute without a value.
     */
    public SysContextAttribute(String namespace, String name) {
        this(namespace, name, null);
    }

    /**
     * An attribute read with its value; it starts unchanged.
     */
    public SysContextAttribute(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        if (!Objects.equals(this.value, value)) {
            this.value = value;
            changed = true;
        }
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
