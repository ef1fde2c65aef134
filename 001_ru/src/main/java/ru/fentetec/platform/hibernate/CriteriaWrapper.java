/*
 * Wraps a Hibernate Criteria behind the platform's Criteria interface, forwarding each call to the
 * inner object and returning this so calls can be chained. Only the lock mode needs translating
 * before it is passed on.
 */
package ru.fentetec.platform.hibernate;

import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;

import ru.fentetec.platform.hibernate.util.HibernateUtil;

/*
 * Обертка для классов, представляющих критерии запросов.
 */
public class CriteriaWrapper implements Criteria {

    private org.hibernate.Criteria inner;

    public CriteriaWrapper(org.hibernate.Criteria inner) {
        this.inner = inner;
    }

    @Override
    public Criteria add(Criterion criterion) {
        inner.add(criterion);
        return this;
    }

    @Override
    public Criteria addOrder(Order order) {
        inner.addOrder(order);
        return this;
    }

    @Override
    public Criteria setLockMode(LockMode lockMode) {
        // The platform LockMode is converted through HibernateUtil because the inner criteria
        // takes Hibernate's own lock mode type.
        inner.setLockMode(HibernateUtil.getHibernateLockMode(lockMode));
        return this;
    }

    @Override
    public Criteria createAlias(String associationPath, String alias) {
        inner.createAlias(associationPath, alias);
        return this;
    }

    @Override
    public Criteria setCacheable(boolean cacheable) {
        inner.setCacheable(cacheable);
        return this;
    }


    @Override
    public <T> List<T> list() {
        // T is not checked here; Hibernate's list is returned as is, so a wrong T fails only where
        // the caller reads the elements.
        return inner.list();
    }

    @Override
    public Object uniqueResult() {
        return inner.uniqueResult();
    }
}
