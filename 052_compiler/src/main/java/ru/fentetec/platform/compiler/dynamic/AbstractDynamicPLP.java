/*
 * Base for DynamicPLP implementations, holding a name-to-value bind map that subclasses can read
 * through binds.
 */
package ru.fentetec.platform.compiler.dynamic;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractDynamicPLP implements DynamicPLP {
    protected Map<String, Object> binds = new HashMap<String, Object>();

    @Override
    public void SET_BINDS(Map<String, Object> binds) {
        // Keeps the caller's map itself, not a copy, in place of the empty default.
        this.binds = binds;
    }
}
