package ru.fentetec.platform.business.runtime.type;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.type.Type;

import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.util.HibernateUtil;

/**
 * Коллекция строк.
 */
public class MemoTable extends StringTable {
	private static final long serialVersionUID = 1L;

	/**
	 * Hibernate user type for MemoTable. The overloads that take a session drop it and delegate to
	 * the base descriptor.
	 */
	public static class Descriptor extends NestedTableDescriptor {
		protected MemoTable newNestedTable() {
			return new MemoTable();
		}
		
		@Override
		public Class<MemoTable> returnedClass() {
			return MemoTable.class;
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

    public MemoTable() {}

	/**
	 * Fills the new, empty table through assign, so copy() gets the same contents as tbl.
	 */
	public MemoTable(MemoTable tbl) {
		assign(tbl);
	}

	/**
	 * Возвращает SQLTransformer.
	 * Используется при обработке именованных параметров в оболочке над Hibernate
	 * @param paramName Имя параметра
	 * @return SQLTransformer.
	 */
	@Override
	public ru.fentetec.platform.hibernate.SQLTransformer getSQLTransformer(String paramName) {
		// Each transform builds a fresh Descriptor, so the query is rewritten with this table's
		// SQL type name, TYPE_MEMO_TABLE.
		return new NestedTableDescriptor.SQLTransformer(paramName) {
			@Override
			protected NestedTableDescriptor newDescriptor() {
				return new Descriptor();
			}
		};
	}

	public String getSQLTypeName() {
		return "TYPE_MEMO_TABLE";
	}

   /**
    * Возвращает тип данных Hibernate, соответствующий текущей таблице.
    */
	public static Type bindType() {
		return HibernateUtil.custom(Descriptor.class);
	}

	@Override
	public Type getType() {
		return bindType();
	}

	@Override
	public MemoTable copy() {
		return new MemoTable(this);
	}

   /**
    * Инициализирует данную коллекцию предоставленными значениями.
    * @param elements Значения
    */
	@Override
	public MemoTable init(Varchar2... elements) {
		// Overridden only to narrow the return type to MemoTable, so calls can be chained.
		super.init(elements);
		return this;
	}

   /**
    * Копирует все содержимое предоставленной таблицы в текущую коллекцию, разрушая предыдущее состояние данной коллекции.
    * @param tbl Таблица
    */
	public MemoTable assign(MemoTable tbl) {
		// Clears the previous state before copying, as described above; returns this for chaining.
		super.assign(tbl);
		return this;
	}
}
