/*
 * Fluent query-building contract in which each configuring method returns a Criteria so that calls
 * chain, ending in list or uniqueResult to run the query.
 */
package ru.fentetec.platform.hibernate;

import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;

public interface Criteria {
	Criteria add(Criterion criterion);

	Criteria addOrder(Order order);

	Criteria setLockMode(LockMode lockMode);

	Criteria createAlias(String associationPath, String alias);
	
	Criteria setCacheable(boolean cacheable);

	<T> List<T> list();

	Object uniqueResult();
	
}
