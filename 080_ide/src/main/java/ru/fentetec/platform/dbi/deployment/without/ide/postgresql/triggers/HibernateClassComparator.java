/*
 * Orders HibernateClass instances by class id using String's case-sensitive lexicographic order; a
 * null class id throws NullPointerException.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers;

import java.util.Comparator;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;

public class HibernateClassComparator implements Comparator<HibernateClass> {

    @Override
    public int compare(HibernateClass o1, HibernateClass o2) {
        return o1.getClassId().compareTo(o2.getClassId());
    }
}
