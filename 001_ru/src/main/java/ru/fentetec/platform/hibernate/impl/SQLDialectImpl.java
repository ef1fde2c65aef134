/*
 * Adapts a Hibernate Dialect to the platform's SQLDialect. It classifies the database by dialect
 * type and passes sequence and select-string requests straight through to the wrapped dialect.
 */
package ru.fentetec.platform.hibernate.impl;

import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.Oracle8iDialect;
import org.hibernate.dialect.PostgreSQL81Dialect;

import ru.fentetec.platform.hibernate.SQLDialect;

class SQLDialectImpl implements SQLDialect {

	private Dialect dialect;

	public SQLDialectImpl(Dialect dialect) {
		this.dialect = dialect;
	}

	@Override
	public Database getDatabase() {
		// Because instanceof is used, subclasses of these dialects also map to ORACLE or
		// POSTGRESQL, and any other dialect yields OTHER.
		if(dialect instanceof Oracle8iDialect)
			return Database.ORACLE;
		if(dialect instanceof PostgreSQL81Dialect)
			return Database.POSTGRESQL;
		return Database.OTHER;
	}

	@Override
	public String getSequenceNextValString(String sequenceName){
		return dialect.getSequenceNextValString(sequenceName);
	}

	@Override
	public String getSelectSequenceNextValString(String sequenceName){
		return dialect.getSelectSequenceNextValString(sequenceName);
	}

	@Override
	public String transformSelectString(String select) {
		return dialect.transformSelectString(select);
	}
}
