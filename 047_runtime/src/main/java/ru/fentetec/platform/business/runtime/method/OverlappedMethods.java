package ru.fentetec.platform.business.runtime.method;

import java.util.HashMap;

import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Finds the overlaps (overrides) of a method in the descendants of its class: a descendant class,
 * or its nearest ancestor below the owner, that has a method of the same short name.
 */
public class OverlappedMethods {

    private static final ILogger LOG = Logger.getLogger(OverlappedMethods.class);

    /**
     * Package classes of the overlapping methods, keyed by the lower-case id of each descendant
     * class, a dot and the Java short name of method ("acc_child.PAY"). Null when no descendant
     * overlaps the method. A descendant whose package class cannot be loaded is left out.
     */
    public <T> HashMap<String, Class<?>> getOverlappedMetaMethods(Class<T> packageClass, MetaMethod method) {
        MetaClass owner = method.getOwnerClass();
        if (owner == null || method.getShortName() == null) {
            return null;
        }
        HashMap<String, Class<?>> result = new HashMap<>();
        for (MetaClass descendant : owner.getAllChildren()) {
            MetaMethod overlap = findOverlap(descendant, owner, method.getShortName());
            if (overlap == null) {
                continue;
            }
            try {
                Class<?> cls = MethodUtils.getMethodClass(overlap);
                if (cls != packageClass) {
                    result.put(descendant.getId().toLowerCase() + "." + method.getJavaShortName(), cls);
                }
            } catch (ClassNotFoundException e) {
                LOG.debug("Не загружается перекрытие " + overlap.getOwnerClass().getId() + "." + overlap.getShortName(), e);
            }
        }
        return result.isEmpty() ? null : result;
    }

    /**
     * The method of that short name in cls or in its ancestors below owner, nearest first.
     */
    private static MetaMethod findOverlap(MetaClass cls, MetaClass owner, String shortName) {
        for (MetaClass c = cls; c != null && !c.getId().equals(owner.getId()); c = c.getParentClass()) {
            for (MetaMethod m : c.getMethods()) {
                if (shortName.equalsIgnoreCase(m.getShortName())) {
                    return m;
                }
            }
        }
        return null;
    }
}
