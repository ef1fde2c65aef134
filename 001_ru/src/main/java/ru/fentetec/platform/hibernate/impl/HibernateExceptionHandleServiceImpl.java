/*
 * Answers questions about Hibernate runtime exceptions for platform code that only sees them as
 * RuntimeException. The extractor methods accept only the exception types they test for. For
 * anything else they throw IllegalArgumentException with the class name. match compares an
 * exception against a platform enum constant with instanceof.
 */
package ru.fentetec.platform.hibernate.impl;

import java.sql.SQLException;

import org.hibernate.JDBCException;
import org.hibernate.LazyInitializationException;
import org.hibernate.NonUniqueObjectException;
import org.hibernate.ObjectNotFoundException;
import org.hibernate.StaleObjectStateException;
import org.hibernate.StaleStateException;
import org.hibernate.UnresolvableObjectException;
import org.hibernate.exception.LockAcquisitionException;
import org.hibernate.exception.SQLGrammarException;

import ru.fentetec.platform.hibernate.exception.HibernateException;
import ru.fentetec.platform.hibernate.exception.HibernateExceptionHandleService;

public class HibernateExceptionHandleServiceImpl implements HibernateExceptionHandleService {
	
	/**
	 * Prefix for every IllegalArgumentException thrown here; it is followed by a class name or an
	 * enum constant.
	 */
	private static final String ERR_WET = "Wrong exception type: ";

	@Override
	public SQLException getSQLException(RuntimeException e) {
		// Only JDBCException and its subclasses carry the underlying SQLException. A
		// SQLGrammarException passes, while an ObjectNotFoundException is rejected.
		if (e instanceof JDBCException) {
			return ((JDBCException)e).getSQLException();
		} else {
	        throw new IllegalArgumentException(ERR_WET + e.getClass().getName());
	    }
	}

	@Override
	public String getEntityName(RuntimeException e) {
		// Only these two exception types are read for an entity name; getEntityIdentifier below
		// accepts the same pair in the same order.
		if (e instanceof ObjectNotFoundException) {
			return ((ObjectNotFoundException)e).getEntityName();
		} else if (e instanceof StaleObjectStateException) {
			return ((StaleObjectStateException)e).getEntityName();
		} else {
	        throw new IllegalArgumentException(ERR_WET + e.getClass().getName());
	    }
	}

	@Override
	public Object getEntityIdentifier(RuntimeException e) {
		if (e instanceof ObjectNotFoundException) {
			return ((ObjectNotFoundException)e).getIdentifier();
		} else if (e instanceof StaleObjectStateException) {
			return ((StaleObjectStateException)e).getIdentifier();
		} else {
	        throw new IllegalArgumentException(ERR_WET + e.getClass().getName());
	    }
	}

	@SuppressWarnings("RedundantCast")
	@Override
	public boolean match(RuntimeException e, HibernateException required) {
		// instanceof also matches subclasses, so one exception can satisfy several constants. For
		// example, a StaleObjectStateException matches StaleObjectStateException,
		// StaleStateException and HibernateException.
		switch (required) {
			case HibernateException: return e instanceof org.hibernate.HibernateException;
			case JDBCException: return e instanceof JDBCException;
			case NonUniqueObjectException: return e instanceof NonUniqueObjectException;
			case ObjectNotFoundException: return e instanceof ObjectNotFoundException;
			case UnresolvableObjectException: return e instanceof UnresolvableObjectException;
			case StaleObjectStateException: return e instanceof StaleObjectStateException;
			case StaleStateException: return e instanceof StaleStateException;
			case LazyInitializationException: return e instanceof LazyInitializationException;
			case LockAcquisitionException: return e instanceof LockAcquisitionException;
			case SQLGrammarException: return e instanceof SQLGrammarException;
			// A constant without a case above is rejected with an exception instead of answered
			// with false.
			default: throw new IllegalArgumentException(ERR_WET + required.toString());
		}
	}

}
