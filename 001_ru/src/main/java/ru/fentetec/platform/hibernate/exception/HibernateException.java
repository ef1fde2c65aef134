package ru.fentetec.platform.hibernate.exception;

/**
 * Hibernate exception kinds that platform code can test for without depending on Hibernate. A
 * kind also matches its subclasses, see {@link HibernateExceptionHandleService#match}.
 */
public enum HibernateException {
	HibernateException,
	JDBCException,
	NonUniqueObjectException,
	ObjectNotFoundException,
	UnresolvableObjectException,
	StaleObjectStateException,
	StaleStateException,
	LazyInitializationException,
	LockAcquisitionException,
	SQLGrammarException
}
