/*
 * Returns method ids by running a cacheable HQL query over the nested Element entity, and returns
 * an empty list instead of querying once any attempt has failed.
 */
package ru.fentetec.platform.business.runtime.method.core1;

import java.util.Collection;
import java.util.Collections;

import ru.fentetec.platform.core1.dao.SystemDAO;
import ru.fentetec.platform.hibernate.Query;

public class ViewMethodsCore1Impl implements ViewMethodsCore1 {

    private boolean notMapped;

    public static class Element {

        /**
         * HQL that names the nested class by its binary name, ending in
         * "ViewMethodsCore1Impl$Element", and selects only its id.
         */
        public static final String QUERY = "select id from " + ViewMethodsCore1Impl.class.getName() + "$" + Element.class.getSimpleName();

        private String id;
        public Element() {
        }
        public String getId() {
            return id;
        }
        public void setId(final String id) {
            this.id = id;
        }
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public Collection<String> getMethodsCore1() {
        if (notMapped) {
            return Collections.emptyList();
        }
        Query query = null;
        try {
            query = SystemDAO.get().createQuery(Element.QUERY).setCacheable(true);
            if (query != null) {
                return query.list();
            }
        } catch (Exception e) {
            // Any exception, including a missing entity mapping, sets notMapped. The flag is never
            // reset, so this instance keeps returning an empty list from then on.
            synchronized (this) {
                notMapped = true;
            }
        }
        return Collections.emptyList();
    }
}
