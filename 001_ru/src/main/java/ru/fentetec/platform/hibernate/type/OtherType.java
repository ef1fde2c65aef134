package ru.fentetec.platform.hibernate.type;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.type.ObjectType;

/**
 * Специальный hibernate тип данных, с помощью которого можно отображать поля любых типов, которые у нас используются
 */
public class OtherType extends ObjectType {

	private static final long serialVersionUID = -6154031585473897155L;

	@Override
	public Object nullSafeGet(ResultSet rs, String name, SessionImplementor session, Object owner) throws HibernateException, SQLException
	{
		Object o = rs.getObject(name);
		if (o != null && !rs.wasNull()) {
			return o;
		}
		return null;
	}

}
