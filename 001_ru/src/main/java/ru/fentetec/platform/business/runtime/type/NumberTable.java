/*
 * Table of Number values bound to Hibernate through its Descriptor as SQL type TYPE_NUMBER_TABLE.
 * fill loads it from a BigDecimal array and toArray turns it back into one. copy and the copy
 * constructor both go through assign.
 */
package ru.fentetec.platform.business.runtime.type;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.type.Type;

import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.hibernate.util.HibernateUtil;

public class NumberTable extends NestedTable<Number, NumberTable> {
	private static final long serialVersionUID = 1L;

	/**
	 * Hibernate user type for NumberTable. Its nullSafeGet and nullSafeSet take a session but
	 * ignore it and delegate to the base three-argument versions.
	 */
	public static class Descriptor extends NestedTableDescriptor {
		
		@Override
		protected NumberTable newNestedTable() {
			return new NumberTable();
		}

		@Override
		public Class<NumberTable> returnedClass() {
			return NumberTable.class;
		}
		
		@Override
		public Object nullSafeGet(ResultSet rs, String[] names,
			SessionImplementor session, Object owner)
			throws HibernateException, SQLException {
			return super.nullSafeGet(rs, names, owner);
		}
		
		@Override
		public void nullSafeSet(PreparedStatement st, Object value, int index,
			SessionImplementor session) throws HibernateException, SQLException {
			super.nullSafeSet(st, value, index);
		}
	}

	public NumberTable() {
	}

	public NumberTable(NumberTable tbl) {
		assign(tbl);
	}

	/**
	 * Each newDescriptor call creates a new Descriptor, which ties the named parameter to the
	 * NumberTable type.
	 */
	public ru.fentetec.platform.hibernate.SQLTransformer getSQLTransformer(final String paramName) {
		return new NestedTableDescriptor.SQLTransformer(paramName) {
			protected NestedTableDescriptor newDescriptor() {
				return new Descriptor();
			}
		};
	}

	@Override
	protected BigDecimal[] createArray(int size) {
		return new BigDecimal[size];
	}

	@Override
	protected Number createValue() {
		return new Number();
	}

	@Override
	public String getSQLTypeName() {
		return "TYPE_NUMBER_TABLE";
	}
	
	public static Type bindType() {
		return HibernateUtil.custom(NumberTable.Descriptor.class);
	}

	@Override
	public Type getType() {
		return bindType();
	}

	@Override
	public NumberTable copy() {
		return new NumberTable(this);
	}

	@Override
	public void fill(Object[] array) {
		// Resets the table before loading it. For a two-value array, the table is extended by 2
		// and keys 1 and 2 receive the wrapped BigDecimals.
		init();
		
		Number n = new Number();
		if(array.length > 0)
			extend(n.assign(array.length));
		for(int i=0; i<array.length; i++)
			set(n.assign(i+1), new Number((BigDecimal)array[i]));
	}

	@Override
	public Object[] toArray() {
		// A null table yields null, not an empty array. Otherwise values are copied in
		// first()/next() order.
		if(isNull_booleanValue())
			return null;
		
		BigDecimal[] array = createArray(count().getIntValue());
		int i = 0;
		for(Number n = first(); !n.isNull_booleanValue(); n = next(n), i++)
			array[i] = get(n).getValue();
		return array;
	}
}
