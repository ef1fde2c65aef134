/*
 * Reference that holds its id internally as BigDecimal and exposes it as Number, with an archive
 * condition passed to InstanceRef. The deprecated constructors default to ArchiveCondition.ACTUAL.
 * Instances are resolved through the DAO by id. The nested Table keeps references keyed by Number
 * and converts them to and from constant number and string tables.
 */
package ru.fentetec.platform.business.runtime.type;

import java.math.BigDecimal;

import ru.fentetec.platform.business.runtime.archive.ArchiveCondition;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.TableKey;
import ru.fentetec.platform.hibernate.SpecialEntity;

@SuppressWarnings("serial")
public abstract class Ref extends InstanceRef<Number, BigDecimal> {

	/**
	 * Each call returns a new anonymous Ref whose entity classes, target class, value and copy are
	 * all null.
	 */
	public static Ref NULL(){
		return new Ref() {
			
			@Override
			public <T extends IBaseInstance<Number>> Class<? extends T>[] get$EntityClasses(Class<T> targetClass) {return null;}
			
			@Override
			protected <T extends IBaseInstance<Number>> Class<T> get$TargetClass() {return null;}
			
			@Override
			protected <T extends IBaseInstance<Number>> T get$Value() {return null;}

			@Override
			public BaseRef<Number, BigDecimal> copy() {return null;}
		};
	}

	/**
	 * @deprecated use Ref(ArchiveCondition archiveCondition)
	 * @see #Ref(ArchiveCondition)
	 */
	@Deprecated
	protected Ref() {
		this(ArchiveCondition.ACTUAL);
	}

	protected Ref(ArchiveCondition archiveCondition) {
		super(archiveCondition);
	}

	/**
	 * @deprecated use Ref(Number id, ArchiveCondition archiveCondition)
	 * @see #Ref(Number, ArchiveCondition)
	 */
	@Deprecated
	protected Ref(Number id) {
		this(id, ArchiveCondition.ACTUAL);
	}

	protected Ref(Number id, ArchiveCondition archiveCondition) {
		super(id, archiveCondition);
	}

	/**
	 * @deprecated use Ref(BigDecimal id, ArchiveCondition archiveCondition)
	 * @see #Ref(BigDecimal, ArchiveCondition)
	 */
	@Deprecated
	protected Ref(BigDecimal id) {
		this(id, ArchiveCondition.ACTUAL);
	}

	protected Ref(BigDecimal id, ArchiveCondition archiveCondition) {
		super(id, archiveCondition);
	}
	
	/**
	 * @deprecated use Ref(Long id, ArchiveCondition archiveCondition)
	 * @see #Ref(Long, ArchiveCondition)
	 */
	@Deprecated
	protected Ref(Long id) {
		this(id, ArchiveCondition.ACTUAL);
	}

	protected Ref(Long id, ArchiveCondition archiveCondition) {
		// A null Long becomes a null BigDecimal id instead of failing on unboxing.
		super(id == null ? null : new BigDecimal(id), archiveCondition);
	}
	
	public Boolean eq(Long id) {
		// The argument is unboxed here, so a null id throws NullPointerException.
		return getId().eq(id.longValue());
	}
	
	public Boolean ne(long id) {
		return getId().ne(id);
	}
	
	public Boolean eq(int id) {
		return getId().eq(id);
	}
	
	public Boolean ne(int id) {
		return getId().ne(id);
	}
		
	public void setId(Long id) {
		// Unlike the Long constructor, this throws on a null id, because the value is unboxed for
		// BigDecimal.
		setId(new BigDecimal(id));
	}

	@Override
	protected Number toExtId(BigDecimal id) {
		// A null internal id maps to Null.toNumber() instead of a Number wrapping null.
		return id == null ? Null.toNumber() : new Number(id);
	}

	@Override
	protected BigDecimal toIntId(Number id) {
		return id.getValue();
	}

	@Override
	protected <I extends SpecialEntity> I get$Instance(Class<I> clasz, Class<? extends I> entityClass, boolean exactly) {
		// Looks up the instance by the internal BigDecimal id and passes exactly to the DAO
		// unchanged.
		return getDAO().getInstance(clasz, entityClass, id, exactly);
	}
	

	public static abstract class Table <V extends Ref> extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, V> implements ConverterRef {

		private static final long serialVersionUID = 1L;

		protected Table(TableTraits<ru.fentetec.platform.core.runtime.type.Number, V> ts) {
			super(ts);
		}
		
		/**
		 * A plain lookup never adds a missing key, because it calls get with add set to false.
		 */
		@Override
		public V get(ru.fentetec.platform.core.runtime.type.Number k) {
			return super.get(k, false);
		}

		@Override
		public V get(ru.fentetec.platform.core.runtime.type.Number k, boolean add) {
			return super.get(k, add);
		}
		
		/**
		 * Copies each element's id under the same key the element has in this table.
		 */
		@Override
		public constant.NumberTable toNumberTable() {
			constant.NumberTable cst = new constant.NumberTable();
			for (ru.fentetec.platform.core.runtime.type.Number tr = first(); !tr.isNull_booleanValue(); tr = next(tr))
				cst.set(tr, get(tr).getId());
			return cst;
		}

		@Override
		public constant.StringTable toStringTable() {
			// Follows the same walk as toNumberTable, but converts each id to Varchar2.
			constant.StringTable cst = new constant.StringTable();
			for (ru.fentetec.platform.core.runtime.type.Number tr = first(); !tr.isNull_booleanValue(); tr = next(tr))
				cst.set(tr, get(tr).getId().toVarchar2());
			return cst;
		}

		/**
		 * Deletes all current entries first, then builds one new element per source key with that
		 * number as its id. Source keys 3 and 7 yield elements at keys 3 and 7 only.
		 */
		@SuppressWarnings("unchecked")
		public void assign(constant.NumberTable table) {
			delete();
			for (ru.fentetec.platform.core.runtime.type.Number tr = table.first(); !tr.isNull_booleanValue(); tr = table.next(tr)) {
				V v = createValue();
				v.setId(table.get(tr));
				set(tr, v);
			}
		}
		@SuppressWarnings("unchecked")
		public void assign(constant.StringTable table) {
			delete();			
			for (ru.fentetec.platform.core.runtime.type.Number tr = table.first(); !tr.isNull_booleanValue(); tr = table.next(tr)) {
				V v = createValue();
				// Each string is converted with toNumber before it becomes the id.
				v.setId(table.get(tr).toNumber());
				set(tr, v);
			}
		}
	}
}
