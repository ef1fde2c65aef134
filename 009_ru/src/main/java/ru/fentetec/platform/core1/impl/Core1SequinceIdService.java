/*
 * Tells the generic sequence-ID service that Oracle is supported, and supplies the connection and
 * the SQL template for taking the next value from a sequence. The template is returned as it
 * stands, with its %s slot and $$$ marker not filled in here.
 */
package ru.fentetec.platform.core1.impl;

import java.sql.Connection;

import ru.fentetec.platform.core.container.SequinceIdService;
import ru.fentetec.platform.core1.dao.SystemDAO;
import ru.fentetec.platform.hibernate.SQLDialect;

public class Core1SequinceIdService implements SequinceIdService.SpecificDBService {
	
	private static final String SEQUINCE_ID_SQL = "SELECT $$$.%s.NEXTVAL AS value FROM DUAL";

	@Override
	public boolean isSuitableFor() {
		return SystemDAO.get().getCurrentSession().getSQLDialect().getDatabase() == SQLDialect.Database.ORACLE;
	}

	@Override
	public Connection getConnection() {
		return SystemDAO.get().getCurrentConnection();
	}

	@Override
	public String getSequinceIdSql() {
		return SEQUINCE_ID_SQL;
	}
}
