/*
 * Hibernate user type that stores a NestedTable value in an SQL ARRAY column, handing the JDBC
 * reading and writing to NestedTableService implementations found through ServiceLoader when the
 * class loads. For each read or write, the first service whose test accepts the ResultSet or
 * PreparedStatement does the work. Subclasses supply newNestedTable, which gives both the
 * container filled from the fetched array and the SQL type name used on writes. Values are
 * mutable, and Hibernate copies them through NestedTable.copy.
 */
package ru.fentetec.platform.business.hibernate.type;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.usertype.UserType;

import ru.fentetec.platform.business.runtime.type.NestedTable;
import ru.fentetec.platform.business.runtime.type.NestedTableService;

public abstract class NestedTableDescriptor implements UserType {

	protected abstract NestedTable<?, ?> newNestedTable();
	
	/**
	 * Filled once by the static initializer in ServiceLoader discovery order, and that order
	 * decides which accepting service wins in nullSafeGet and nullSafeSet.
	 */
	private static final Collection<NestedTableService> services = new ArrayList<>();
	
	static{
		ServiceLoader.load(NestedTableService.class).forEach(services::add);
	}
	
	@Override
	public Object assemble(Serializable cached, Object owner) throws HibernateException {
		return cached;
	}

	@Override
	public Serializable disassemble(Object value) throws HibernateException {
		return (Serializable) value;
	}

	@Override
	public Object deepCopy(Object value) throws HibernateException {
		if(value == null)
			return null;
		return NestedTable.class.cast(value).copy();
	}

	@Override
	public Object replace(Object original, Object target, Object owner) throws HibernateException {
		return deepCopy(original);
	}

	@Override
	public boolean equals(Object x, Object y) throws HibernateException {
		// A null reference and a table whose isNull_booleanValue is true both count as empty. Two
		// empties are equal if either is a null reference, and otherwise only if they have the
		// same class. If only x is empty, y.equals(x) lets the non-empty side decide.
		if(x == null || NestedTable.class.cast(x).isNull_booleanValue()){
			if(y == null || NestedTable.class.cast(y).isNull_booleanValue()){
				if(x == null || y == null)
					return true;
				else
					return x.getClass().equals(y.getClass());
			} else
				return y.equals(x);
		} else
			return x.equals(y);
	}

	@Override
	public int hashCode(Object x) throws HibernateException {
		// Unlike equals, this needs a non-null x, or it throws NullPointerException.
		return x.hashCode();
	}

	@Override
	public boolean isMutable() {
		return true;
	}

	@Override
	public Object nullSafeGet(ResultSet rs, String[] names, SessionImplementor session, Object owner)
			throws HibernateException, SQLException {
		return nullSafeGet(rs, names, owner);
	}

	@Override
	public void nullSafeSet(PreparedStatement st, Object value, int index, SessionImplementor session)
			throws HibernateException, SQLException {
		nullSafeSet(st, value, index);	
	}

	public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws HibernateException, SQLException {
		
		for(NestedTableService service : services){	
			if(service.test(rs)){
				NestedTable<?, ?> result = null;
				// When the service returns null, result stays null, so the property reads as null
				// rather than as an empty table.
				Object[] array = service.<Object[]>nullSafeGet(rs, names, owner);
				if(array != null){
					result = newNestedTable();
					result.fill(array);
				}
				return result;
			}
		}
		
		// Reached when no service was loaded or none accepts this ResultSet.
		throw new ServiceConfigurationError("No one service found");
	}

	public void nullSafeSet(PreparedStatement st, Object value, int index) throws HibernateException, SQLException {
		// Class.cast lets null through, so the service may receive a null table.
		NestedTable<?, ?> table = NestedTable.class.cast(value);
		for(NestedTableService service : services){
			if(service.test(st)){
				// A fresh instance is built only to supply the SQL type name for the array.
				String typeName = newNestedTable().getSQLTypeName();
				service.nullSafeSet(st, table, index, typeName);
				return;
			}
		}
		
		throw new ServiceConfigurationError("No one service found");
	}

	@Override
	public int[] sqlTypes() {
		return new int[] {java.sql.Types.ARRAY};
	}

}
