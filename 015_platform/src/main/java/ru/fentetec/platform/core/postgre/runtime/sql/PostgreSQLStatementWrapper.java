/*
 * Base wrapper holding the driver statement; subclasses keep their own typed references to the
 * same object.
 */
package ru.fentetec.platform.core.postgre.runtime.sql;

import java.sql.Statement;

import ru.fentetec.platform.core.dao.sql.AbstractStatementWrapper;

public class PostgreSQLStatementWrapper implements AbstractStatementWrapper {

	private Statement statement;

	public PostgreSQLStatementWrapper(Statement statement) {
		this.statement = statement;
	}

	@Override
	public Statement getWrappedStatement() {
		return statement;
	}

}
