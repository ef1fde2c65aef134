/*
 * Holds a table of Varchar2 values keyed by Number and converts it to and from Java String arrays.
 * The nested Descriptor is the Hibernate type used to read and bind it, and its transformer
 * supplies a new Descriptor. fill rebuilds the table from keys 1 upward, and toArray walks the
 * keys from first to next, so an array goes in and comes out in key order.
 */
package ru.fentetec.platform.business.runtime.type;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.type.Type;

import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.util.HibernateUtil;

public class StringTable extends NestedTable<Varchar2, StringTable> {
	public static class Descriptor extends NestedTableDescriptor {
		@Override
		protected StringTable newNestedTable() {
			return new StringTable();
		}

		@Override
		public Class<StringTable> returnedClass() {
			return StringTable.class;
		}

		@Override
		public Object nullSafeGet(final ResultSet rs, final String[] names, final SessionImplementor session,
				final Object owner) throws HibernateException, SQLException {
			return super.nullSafeGet(rs, names, owner);
		}

		@Override
		public void nullSafeSet(final PreparedStatement statement, final Object value, final int index,
				final SessionImplementor session) throws HibernateException, SQLException {
			super.nullSafeSet(statement, value, index);
		}
	}

	private static final long serialVersionUID = 1L;

	public StringTable() {
	}

	public StringTable(final StringTable tbl) {
		assign(tbl);
	}

	public ru.fentetec.platform.hibernate.SQLTransformer getSQLTransformer(final String paramName) {
		return new NestedTableDescriptor.SQLTransformer(paramName) {
			@Override
			protected NestedTableDescriptor newDescriptor() {
				return new Descriptor();
			}
		};
	}

	@Override
	protected String[] createArray(final int size) {
		return new String[size];
	}

	@Override
	protected Varchar2 createValue() {
		return new Varchar2();
	}

	@Override
	public String getSQLTypeName() {
		return "TYPE_STRING_TABLE";
	}

	public static Type bindType() {
		return HibernateUtil.custom(Descriptor.class);
	}

	@Override
	public Type getType() {
		return bindType();
	}

	@Override
	public StringTable copy() {
		return new StringTable(this);
	}

	@Override
	public void fill(Object[] array) {
		// Empties the table first, so no earlier contents survive a fill; an empty array skips
		// extend and leaves the table empty.
		init(new Varchar2[] {});
		ru.fentetec.platform.core.runtime.type.Number n = new ru.fentetec.platform.core.runtime.type.Number();
		if (array.length > 0) {
			extend(n.assign(array.length));
		}
		// Keys start at 1, so a two-element array fills keys 1 and 2 after extend(2); an element
		// that is not a String fails the cast.
		for (int i = 0; i < array.length; i++) {
			set(n.assign(i + 1), new Varchar2((String) array[i]));
		}
	}

	@Override
	public Object[] toArray() {
		// A null table gives null rather than an empty array.
		if (this.isNull_booleanValue()) {
			return null;
		} else {
			// The array is sized by count and filled by walking keys from first until next returns
			// a null key.
			String[] result = createArray(this.count().getIntValue());
			int i = 0;
			ru.fentetec.platform.core.runtime.type.Number n = this.first();
			while (!n.isNull_booleanValue()) {
				result[i] = this.get(n).getValue();
				n = this.next(n);
				i++;
			}
			return result;
		}
	}

}
