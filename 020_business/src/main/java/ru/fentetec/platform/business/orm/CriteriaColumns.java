package ru.fentetec.platform.business.orm;

import java.io.Serializable;
import java.math.BigDecimal;

import ru.fentetec.platform.business.hibernate.type.NestedTableDescriptor;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.archive.ArchiveCondition;
import ru.fentetec.platform.business.runtime.core.constant.NumberTable;
import ru.fentetec.platform.business.runtime.core.constant.StringTable;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException;
import ru.fentetec.platform.business.runtime.type.IBaseInstance;
import ru.fentetec.platform.business.runtime.type.InstanceWithStringId;
import ru.fentetec.platform.business.runtime.type.NestedTableOfRefWithStringId;
import ru.fentetec.platform.business.runtime.type.RefWithStringId;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.StringLibrary;
import ru.fentetec.platform.hibernate.LockMode;

@SuppressWarnings("unchecked")
public class CriteriaColumns extends InstanceWithStringId {

	private final static long serialVersionUID = 1L;

	private boolean fromRef;

	public void setFromRef$(boolean f) {
		this.fromRef = f;
	}

	public CriteriaColumns() {
		initConstructor$();
	}

	private void initConstructor$() {
		this.ownClassId = "CRITERIA_COLUMNS";
		this.cached$ = 1;
		this.fromRef = false;
	}

	public CriteriaColumns(CriteriaColumns other) {
		initConstructor$();
		// Field values come from other after the constructor defaults are in place.
		other.copy(this);
	}



	// <editor-fold defaultstate="collapsed" desc="referenced columns">
	public String id_;
	public String criteriaId;
	public String criteriaSn;
	public BigDecimal position;
	public String name;
	public String baseClassId;
	public String alias;
	public String qual;
	public String referenceId;
	// </editor-fold>



	//<editor-fold defaultstate="collapsed" desc="get$$TableName, get$$TableNames, get$TableNames">
	private static String get$$TableName() {

		return "VW_COLUMNS";
	}

	/**
	 * Возвращает имена таблиц, которые задействованы в хранении данных класса.
	 * @return коллекция имен таблиц
	 */
	static java.util.List<String> get$$TableNames(){

		// A new list is built on every call and holds only VW_COLUMNS, so callers may change it
		// freely.
		java.util.List<String> tableNames = new java.util.ArrayList<String>();
		tableNames.add(get$$TableName());

		return tableNames;
	}

	public java.util.List<String> get$TableNames() {
		return get$$TableNames();
	}
	//</editor-fold>



	//<editor-fold defaultstate="collapsed" desc="isDirtyCheck$">
	@Override
	public void isDirtyCheck$() {
		super.isDirtyCheck$();
	}
	//</editor-fold>



	//<editor-fold defaultstate="collapsed" desc="getSumSN$">
	@Override
	public java.lang.Long getSumSN$() {
		return super.getSumSN$();
	}
	//</editor-fold>



	// <editor-fold defaultstate="collapsed" desc="init (rt)">
	public void init(RowTable rt_) {
		init(rt_, Boolean.TRUE, Null.toNumber());
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="init (rt, seq)">
	public void init(RowTable rt_, Boolean seq_) {
		init(rt_, seq_, Null.toNumber());
	}
	// </editor-fold>

	/**
	 * Инициализация экземпляра значениями из таблицы-столбцов
	 * @param rt_ таблица-источник
	 * @param seq_ признак последовательной обработки
	 * @param set_ индекс записи в rt_; если не задан, берётся последний
	 */
	// <editor-fold defaultstate="collapsed" desc="init (rt, seq, set_)">
	public void init(RowTable rt_, Boolean seq_, Number set_) {

		// вспомогательные переменные для обработки дополнительных параметров
		if (seq_  == null || seq_.isNull_booleanValue()){
			seq_ = Boolean.TRUE;
		}
		Number index = set_;
		if (index == null) {
			index = new Number();
		}

		seq_.booleanValue();

		// Without set_, the last key of ID is read.
		if (index.isNull_booleanValue()) {
			index.assign(rt_.ID.last());
		}

		// If ID has no entry at the index, the instance is left unchanged. Otherwise, any other
		// column lacking that index gives an empty value for its field.
		if (!rt_.ID.exists(index).booleanValue()){
			return;
		}

		// The ID column fills both the base id and id_.
		this.setId(rt_.ID.exists(index).booleanValue() ? rt_.ID.get(index) : new Varchar2());
		this.setClassId(rt_.CLASS_ID.exists(index).booleanValue() ? rt_.CLASS_ID.get(index) : new Varchar2());
		this.setStateId(rt_.STATE_ID.exists(index).booleanValue() ? rt_.STATE_ID.get(index) : new Varchar2());
		this.setCollectionId(rt_.COLLECTION_ID.exists(index).booleanValue() ? rt_.COLLECTION_ID.get(index) : new Number());
		this.setId_(rt_.ID.exists(index).booleanValue() ? rt_.ID.get(index) : new Varchar2());
		this.setCriteriaId(rt_.CRITERIA_ID.exists(index).booleanValue() ? rt_.CRITERIA_ID.get(index) : new Varchar2());
		this.setCriteriaSn(rt_.CRITERIA_SN.exists(index).booleanValue() ? rt_.CRITERIA_SN.get(index) : new Varchar2());
		this.setPosition(rt_.POSITION.exists(index).booleanValue() ? rt_.POSITION.get(index) : new Number());
		this.setName(rt_.NAME.exists(index).booleanValue() ? rt_.NAME.get(index) : new Varchar2());
		this.setBaseClassId(rt_.BASE_CLASS_ID.exists(index).booleanValue() ? rt_.BASE_CLASS_ID.get(index) : new Varchar2());
		this.setAlias(rt_.ALIAS.exists(index).booleanValue() ? rt_.ALIAS.get(index) : new Varchar2());
		this.setQual(rt_.QUAL.exists(index).booleanValue() ? rt_.QUAL.get(index) : new Varchar2());
		this.setReferenceId(rt_.REFERENCE_ID.exists(index).booleanValue() ? rt_.REFERENCE_ID.get(index) : new Varchar2());

	}
	// </editor-fold>

	/**
	 * Инициализация экземпляра значениями из записи
	 * @param rt_ запись, являющаяся источником данных
	 */
	// <editor-fold defaultstate="collapsed" desc="init (row)">
	public void init(Row rt_) {
		init(rt_, Boolean.TRUE);
	}
	// </editor-fold>

	/**
	 * Инициализация экземпляра значениями из записи
	 * @param rt_ запись, являющаяся источником данных
	 * @param seq_ признак последовательной обработки
	 */
	// <editor-fold defaultstate="collapsed" desc="init (row, seq)">
	public void init(Row rt_, Boolean seq_) {

		if (seq_ == null || seq_.isNull_booleanValue()){
			seq_ = Boolean.TRUE;
		}

		if (seq_.booleanValue()){
		}

		this.setId(rt_.ID);
		this.setId_(rt_.ID);
		this.setCriteriaId(rt_.CRITERIA_ID);
		this.setCriteriaSn(rt_.CRITERIA_SN);
		this.setPosition(rt_.POSITION);
		this.setName(rt_.NAME);
		this.setBaseClassId(rt_.BASE_CLASS_ID);
		this.setAlias(rt_.ALIAS);
		this.setQual(rt_.QUAL);
		this.setReferenceId(rt_.REFERENCE_ID);

	}
	// </editor-fold>



	//<editor-fold defaultstate="collapsed" desc="preModified, preSave">
	@Override
	public void preModified() {
		super.preModified();
	}

	@Override
	public void preSave() {
		super.preSave();
	}
	//</editor-fold>



	//<editor-fold defaultstate="collapsed" desc="isEmptyComponent$">
	@Override
	public boolean isEmptyComponent$() {

		// The instance counts as empty only when all nine own fields are null and the base class
		// also reports empty.
		if (this.id_ != null) {
			return false;
		}

		if (this.criteriaId != null) {
			return false;
		}

		if (this.criteriaSn != null) {
			return false;
		}

		if (this.position != null) {
			return false;
		}

		if (this.name != null) {
			return false;
		}

		if (this.baseClassId != null) {
			return false;
		}

		if (this.alias != null) {
			return false;
		}

		if (this.qual != null) {
			return false;
		}

		if (this.referenceId != null) {
			return false;
		}

		return super.isEmptyComponent$();
	}
	//</editor-fold>



	//<editor-fold defaultstate="collapsed" desc="updateMappedColumns()">
	public void updateMappedColumns() {

		//нет связанных полей
	}
	//</editor-fold>



	// <editor-fold defaultstate="collapsed" desc="get/set id_">
		public Varchar2 getId_()  {
			checkRefresh$();
			return new Varchar2(id_);
		}

		public void setId_(Varchar2 value)  {
			checkRefresh$();
			// A null argument, or a Varchar2 holding no value, stores Java null. A value longer
			// than 128 characters, counted by String.length, raises ValueErrorException and leaves
			// the field unchanged: 128 characters pass, 129 fail. The other string setters apply
			// the same limit.
			if(value != null && !value.isNull_booleanValue()) {
				int length$ = 128;

				if(!value.isNull_booleanValue() && value.getValue().length()>length$) {
					throw new ValueErrorException(
					"PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				}

				this.id_ = value.getValue();
			} else {
				this.id_ = null;
			}
		}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="get/set criteriaId">
		public Varchar2 getCriteriaId()  {
			checkRefresh$();
			return new Varchar2(criteriaId);
		}

		public void setCriteriaId(Varchar2 value)  {
			checkRefresh$();
			if(value != null && !value.isNull_booleanValue()) {
				int length$ = 128;

				if(!value.isNull_booleanValue() && value.getValue().length()>length$) {
					throw new ValueErrorException(
					"PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				}

				this.criteriaId = value.getValue();
			} else {
				this.criteriaId = null;
			}
		}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="get/set criteriaSn">
		public Varchar2 getCriteriaSn()  {
			checkRefresh$();
			return new Varchar2(criteriaSn);
		}

		public void setCriteriaSn(Varchar2 value)  {
			checkRefresh$();
			if(value != null && !value.isNull_booleanValue()) {
				int length$ = 128;

				if(!value.isNull_booleanValue() && value.getValue().length()>length$) {
					throw new ValueErrorException(
					"PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				}

				this.criteriaSn = value.getValue();
			} else {
				this.criteriaSn = null;
			}
		}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="get/set position">
		public Number getPosition()  {
			checkRefresh$();
			return new Number(position);
		}

		public void setPosition(Number value)  {
			checkRefresh$();
			// Numbers have no length limit; a null or empty value clears the field.
			if(value != null && !value.isNull_booleanValue()) {

				this.position = value.getValue();
			} else {
				this.position = null;
			}
		}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="get/set name">
		public Varchar2 getName()  {
			checkRefresh$();
			return new Varchar2(name);
		}

		public void setName(Varchar2 value)  {
			checkRefresh$();
			if(value != null && !value.isNull_booleanValue()) {
				int length$ = 128;

				if(!value.isNull_booleanValue() && value.getValue().length()>length$) {
					throw new ValueErrorException(
					"PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				}

				this.name = value.getValue();
			} else {
				this.name = null;
			}
		}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="get/set baseClassId">
		public Varchar2 getBaseClassId()  {
			checkRefresh$();
			return new Varchar2(baseClassId);
		}

		public void setBaseClassId(Varchar2 value)  {
			checkRefresh$();
			if(value != null && !value.isNull_booleanValue()) {
				int length$ = 128;

				if(!value.isNull_booleanValue() && value.getValue().length()>length$) {
					throw new ValueErrorException(
					"PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				}

				this.baseClassId = value.getValue();
			} else {
				this.baseClassId = null;
			}
		}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="get/set alias">
		public Varchar2 getAlias()  {
			checkRefresh$();
			return new Varchar2(alias);
		}

		public void setAlias(Varchar2 value)  {
			checkRefresh$();
			if(value != null && !value.isNull_booleanValue()) {
				int length$ = 128;

				if(!value.isNull_booleanValue() && value.getValue().length()>length$) {
					throw new ValueErrorException(
					"PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				}

				this.alias = value.getValue();
			} else {
				this.alias = null;
			}
		}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="get/set qual">
		public Varchar2 getQual()  {
			checkRefresh$();
			return new Varchar2(qual);
		}

		public void setQual(Varchar2 value)  {
			checkRefresh$();
			if(value != null && !value.isNull_booleanValue()) {
				int length$ = 128;

				if(!value.isNull_booleanValue() && value.getValue().length()>length$) {
					throw new ValueErrorException(
					"PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				}

				this.qual = value.getValue();
			} else {
				this.qual = null;
			}
		}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="get/set referenceId">
		public Varchar2 getReferenceId()  {
			checkRefresh$();
			return new Varchar2(referenceId);
		}

		public void setReferenceId(Varchar2 value)  {
			checkRefresh$();
			if(value != null && !value.isNull_booleanValue()) {
				int length$ = 128;

				if(!value.isNull_booleanValue() && value.getValue().length()>length$) {
					throw new ValueErrorException(
					"PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				}

				this.referenceId = value.getValue();
			} else {
				this.referenceId = null;
			}
		}
	// </editor-fold>



	//<editor-fold defaultstate="collapsed" desc="getJavaName">
	public String getJavaName(String qual)  {

		return StringLibrary.makeMemberName(qual, true, false);
	}
	//</editor-fold>



	//<editor-fold defaultstate="collapsed" desc="getDAO">
	public BusinessDAO getDAO() {
		// The DAO is looked up by class id on every call.
		return DataSourceService.getClassDAO("CRITERIA_COLUMNS");
	}
	//</editor-fold>



	//<editor-fold defaultstate="collapsed" desc="lock$">
	public void lock$(LockMode lockMode) {
		getDAO().lock(this, lockMode);
	}

	public void lock$(LockMode lockMode, Number wait) {
		getDAO().lock(this, lockMode, wait);
	}

	public void lock$(LockMode lockMode, boolean force) {
		getDAO().lock(this, lockMode, force);
	}

	public void lock$(LockMode lockMode, boolean force, Number wait) {
		getDAO().lock(this, lockMode, force, wait);
	}
	//</editor-fold>



	//<editor-fold defaultstate="collapsed" desc="refresh$()">
	public void refresh$() {
		getDAO().refresh(this);
	}
	//</editor-fold>



	//<editor-fold defaultstate="collapsed" desc="lock$">
	public void lock$() {
		getDAO().lock(this);
	}
	//</editor-fold>



	//<editor-fold defaultstate="collapsed" desc="delete()">
	public void delete() {

		// Without an id the call does nothing.
		if (this.getId().isNull_booleanValue()){
			return;
		}

		CriteriaColumns obj = this;

		// A structure instance is not handed to the DAO itself. The instance loaded through Ref
		// with the same id is deleted instead.
		if (this.isStructure$()){
			Ref ref = new Ref(this.getId());
			obj = (CriteriaColumns) ref.get$ExactInstance();
		}
		getDAO().delete(obj);
	}
	//</editor-fold>



	//<editor-fold defaultstate="collapsed" desc="init (objInst)">
	public void init(CriteriaColumns other) {

		if (other == null){
			return;
		}

		other.copy(this);
	}
	//</editor-fold>



	//<editor-fold defaultstate="collapsed" desc="copy ()">
	@Override
	public CriteriaColumns copy() {
		CriteriaColumns cls = new CriteriaColumns();
		return copy(cls);
	}

	public CriteriaColumns copy(CriteriaColumns cls) {

		// Own fields go through the getters and setters, so the 128-character checks run again on
		// the target. The base copy comes after them.
		cls.setId_(this.getId_());
		cls.setCriteriaId(this.getCriteriaId());
		cls.setCriteriaSn(this.getCriteriaSn());
		cls.setPosition(this.getPosition());
		cls.setName(this.getName());
		cls.setBaseClassId(this.getBaseClassId());
		cls.setAlias(this.getAlias());
		cls.setQual(this.getQual());
		cls.setReferenceId(this.getReferenceId());
		super.copy(cls);
		return cls;
	}
	//</editor-fold>



	//<editor-fold defaultstate="collapsed" desc="compareTo (objInst1, objInst2)">
	public Number compareTo(CriteriaColumns other) {
		return compareTo(other, Boolean.TRUE, null);
	}

	public Number compareTo(CriteriaColumns other, Boolean seq_) {
		return compareTo(other, seq_, null);
	}

	public Number compareTo(CriteriaColumns other, Boolean seq_, Boolean cascade_){

		// Returns 1 for any difference, including a null other, and 0 when everything matches. It
		// never gives a negative result, so it tests equality rather than ordering. Fields are
		// compared in declaration order, and the first mismatch ends the check.
		Number diff = new Number(1L);
		if (other == null){
			return diff;
		}

		Boolean seq = new Boolean(true);
		if(seq_ != null) {
			seq.assign(seq_);
		}

		Boolean cascade = new Boolean(true);
		if (cascade_ != null) {
			cascade.assign(cascade_);
		}

		if (this.getId_().compareTo(other.getId_()) != 0) {
			return diff;
		}

		if (this.getCriteriaId().compareTo(other.getCriteriaId()) != 0) {
			return diff;
		}

		if (this.getCriteriaSn().compareTo(other.getCriteriaSn()) != 0) {
			return diff;
		}

		if (this.getPosition().compareTo(other.getPosition()) != 0) {
			return diff;
		}

		if (this.getName().compareTo(other.getName()) != 0) {
			return diff;
		}

		if (this.getBaseClassId().compareTo(other.getBaseClassId()) != 0) {
			return diff;
		}

		if (this.getAlias().compareTo(other.getAlias()) != 0) {
			return diff;
		}

		if (this.getQual().compareTo(other.getQual()) != 0) {
			return diff;
		}

		if (this.getReferenceId().compareTo(other.getReferenceId()) != 0) {
			return diff;
		}

		// Base fields take part only when cascade_ is TRUE or null.
		if (cascade.booleanValue()) {
			if (!super.compareTo(other).eq(0).booleanValue()) {
				return diff;
			}
		}

		return new Number(0L);
	}
	//</editor-fold>



	//<editor-fold defaultstate="collapsed" desc="assign">
	/**
	 * Присваивает значения из заданного объекта текущему объекту.
	 * @param other присваиваемый объект
	 */
	public void assign(final CriteriaColumns other) {

		assign(other, true);
	}

	/**
	 * Присваивает значения из заданного объекта текущему объекту.
	 * @param other присваиваемый объект
	 * @param funcAttrs признак присваивания функциональных атрибутов объекта
	 */
	public void assign(final CriteriaColumns other, boolean funcAttrs) {

		// A null source is replaced by a blank instance. Every own field is then cleared, and the
		// base assign receives a blank object as well.
		CriteriaColumns obj = other;
		if (obj == null) obj = new CriteriaColumns();

		this.setId_(obj.getId_());
		this.setCriteriaId(obj.getCriteriaId());
		this.setCriteriaSn(obj.getCriteriaSn());
		this.setPosition(obj.getPosition());
		this.setName(obj.getName());
		this.setBaseClassId(obj.getBaseClassId());
		this.setAlias(obj.getAlias());
		this.setQual(obj.getQual());
		this.setReferenceId(obj.getReferenceId());

		// Own fields are copied before the base assign, and attribute handling comes last.
		super.assign(obj, funcAttrs);

		if (funcAttrs) {
			boolean notStructure = !this.isStructure$();

			// For a non-structure target, the structure flag is set only for the duration of
			// writeAttrs$. The finally block clears it again even if that call throws.
			try {
				if (notStructure) {
					this.setStructure$(true);
				}

				if (notStructure) {
					this.writeAttrs$(Boolean.FALSE);
				} else {
					// A structure target reads attributes only when the source is not a structure.
					if (!obj.isStructure$()) {
						this.readAttrs$(Boolean.FALSE);
					}
				}
			} finally {
				if (notStructure) {
					this.setStructure$(false);
				}
			}
		}
	}

	public void assign(Ref other) {
		this.assign(other.<CriteriaColumns>get$ExactInstance(CriteriaColumns.class));
	}
	//</editor-fold>



	//<editor-fold defaultstate="collapsed" desc="Вспомогательные функции архивирования">
	public static void log_vals$(final Ref obj, final Varchar2 qual, final Varchar2 val, final Varchar2 cl, final Date d, final Varchar2 chid) {
		arch_error();
	}

	public static void log_vals$(final Ref obj, final Varchar2 qual, final Varchar2 val, final Varchar2 cl, final Date d) {
		log_vals$(obj, qual, val, cl, d, new Varchar2());
	}

	public static void log_vals$(final Ref obj, final Varchar2 qual, final Varchar2 val, final Varchar2 cl) {
		// Shorter overloads fill the missing dates with empty Date values and the change id with
		// an empty Varchar2.
		log_vals$(obj, qual, val, cl, new Date(), new Varchar2());
	}

	public static void log_vals$(constant.archive_rec_t val){
		arch_error();
	}

	public static void del_vals$(final Ref obj, final Varchar2 qual, final Date from, final Date to) {
		arch_error();
	}

	public static void del_vals$(final Ref obj, final Varchar2 qual, final Date from){
		arch_error();
	}

	public static void del_vals$(final Ref obj, final Varchar2 qual) {
		del_vals$(obj, qual, new Date(), new Date());
	}

	public static void del_vals$(final Ref obj) {
		del_vals$(obj, new Varchar2(), new Date(), new Date());
	}

	public static Number get$vals(final Ref obj, final Varchar2 qual, constant.archive_rec_tbl_t valtbl, final Date from, final Date to) {
		arch_error();
		return null;
	}

	public static Number get$vals(final Ref obj, final Varchar2 qual, constant.archive_rec_tbl_t valtbl, final Date from) {
		return get$vals(obj, qual, valtbl, from, (new Date()));
	}

	public static Number get$vals(final Ref obj, final Varchar2 qual, constant.archive_rec_tbl_t valtbl) {
		return get$vals(obj, qual, valtbl, (new Date()), (new Date()));
	}

	public static constant.archive_rec_t get$arch(final Ref obj, final Varchar2 qual, final Date d) {
		arch_error();
		return null;
	}

	public static Varchar2 get_arch$(final Ref obj, final Varchar2 qual, final Date d, final Varchar2 cl) {
		arch_error();
		return null;
	}

	public static Varchar2 get_arch$(final Ref obj, final Varchar2 qual, final Date d) {
		return get_arch$(obj, qual, d, null);
	}

	/**
	 * Every archive method ends here. Requests for this class are reported through message.err
	 * with code -20999 and NO_ARCHIVING. Methods with a return value return null if err returns.
	 */
	private static void arch_error() {
		Packages.message().err(
				-20999,
				"CLS",
				"NO_ARCHIVING",
				"CRITERIA_COLUMNS"
		);
	}
	//</editor-fold>



	//<editor-fold defaultstate="collapsed" desc="write2log">
	public static void write2log(RefWithStringId ref_){

		// References whose class id is CRITERIA_COLUMNS are never passed to rtl.write2log;
		// references of any other class are.
		if (ref_.getClassId().ne("CRITERIA_COLUMNS").booleanValue()){
			rtl.write2log(ref_);
		}
	}
	//</editor-fold>



	//<editor-fold defaultstate="collapsed" desc="init ()">
	public void init() {
		// Default: static attributes allowed, sequential processing off.
		this.init(new Boolean(true));
	}
	//</editor-fold>



	//<editor-fold defaultstate="collapsed" desc="init (stat)">
	public void init(Boolean stat_) {
		init(stat_, new Boolean(false));
	}
	//</editor-fold>



	//<editor-fold defaultstate="collapsed" desc="init (stat, seq)">
	public void init(Boolean stat_, Boolean seq_) {
		init(stat_, seq_, null, null);
	}
	//</editor-fold>



	@Override
	//<editor-fold defaultstate="collapsed" desc="init (stat, seq, objId_, target_)">
	public void init(Boolean stat_, Boolean seq_, Number objId_, Varchar2 target_) {

		// A null stat_ or seq_ counts as false here. The original objects, possibly null, are
		// still passed on to the base init.
		boolean seq = (seq_ != null && seq_.booleanValue());
		boolean stat = (stat_ != null && stat_.booleanValue());

		if (target_ == null) {
			// A null target_ becomes an empty string and a null objId_ an empty Number, so the
			// base init never receives Java null for these two.
			target_ = new Varchar2("");
		}

		if (objId_ == null) {
			objId_ = new Number();
		}

		this.setAllowStaticAttrs$(stat);

		// The class id is reset to this class's own id before the refresh check and the base init.
		this.classId = this.ownClassId;

		this.checkRefresh$();

		super.init(stat_, seq_, objId_, target_);
	}
	//</editor-fold>



	// <editor-fold defaultstate="collapsed" desc="Row">
	public static class Row implements Serializable, Clonable<Row> {

		private static final long serialVersionUID = 1L;

		public Varchar2 ID;
		public Varchar2 CLASS_ID;
		public Varchar2 STATE_ID;
		public Number COLLECTION_ID;
		public Varchar2 CRITERIA_ID;
		public Varchar2 CRITERIA_SN;
		public Number POSITION;
		public Varchar2 NAME;
		public Varchar2 BASE_CLASS_ID;
		public Varchar2 ALIAS;
		public Varchar2 QUAL;
		public Varchar2 REFERENCE_ID;



		/**
		 * Список записей, цилиндр
		 */
		// <editor-fold defaultstate="collapsed" desc="Table">
		public final static class Table extends IndexByTable<Number, Row> {

			private static final long serialVersionUID = 1L;
			public Table() {
				super(new TableTraits<Number, Row>(Null.toNumber(), Row.class));
			}

			@Override
			protected Row createValue(){
				return new Row();
			}

			public Table(Table tbl) {
				super(new TableTraits<Number, Row>(Null.toNumber(), Row.class));
				this.assign(tbl);
			}

			@Override
			public Table copy() {
				return new Table(this);
			}

			// <editor-fold defaultstate="collapsed" desc="init (rt_)">
			public void init(RowTable rt_) {
				init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			// </editor-fold>

			// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_)">
			public void init(RowTable rt_, Boolean seq_) {
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			// </editor-fold>

			// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_, first_)">
			public void init(RowTable rt_, Boolean seq_, Number first_) {
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}
			// </editor-fold>

			// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_, first_, last_)">
			public void init(RowTable rt_, Boolean seq_, Number first_, Number last_) {
				init(rt_, seq_, first_, last_, Null.toNumber());
			}
			// </editor-fold>

			/**
			 * Заполнение таблицы записями из таблицы-столбцов в диапазоне индексов first_..last_
			 * @param rt_ таблица-источник
			 * @param seq_ признак последовательной обработки
			 * @param first_ первый индекс в rt_ (по умолчанию - первый)
			 * @param last_ последний индекс в rt_, включительно (по умолчанию - последний)
			 * @param set_ стартовый индекс в таблице (по умолчанию - следующий за последним)
			 */
			// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_, first_, last_, set_)">
			public void init(RowTable rt_, Boolean seq_, Number first_, Number last_, Number set_){

				Number index = set_;
				if (index == null) {
					index = new Number();
				}
				Number firstKey = first_;
				if (firstKey == null) {
					firstKey = new Number();
				}
				Number lastKey = last_;
				if (lastKey == null) {
					lastKey = new Number();
				}

				// Without set_, rows are appended after the last key. On an empty table the next
				// check starts numbering at 1.
				if (index.isNull_booleanValue()){
					index.assign(this.last().add(1L));
				}

				if (index.isNull_booleanValue()){
					index.assign(Number.ONE());
				}

				if (firstKey.isNull_booleanValue()) {
					firstKey.assign(rt_.ID.first());
				}

				if (lastKey.isNull_booleanValue()) {
					lastKey.assign(rt_.ID.last());
				}

				// Both ends of the range must exist in ID, or nothing is copied.
				if (!rt_.ID.exists(firstKey).booleanValue()) {
					return;
				}

				if (!rt_.ID.exists(lastKey).booleanValue()) {
					return;
				}

				// Every integer key between the ends takes a target slot and advances the index,
				// even when ID lacks that key. In that case Row.init returns early and leaves the
				// row as it was created. Target numbering therefore follows the source range, not
				// the count of present rows.
				for (long current = firstKey.getLongValue(); current <= lastKey.getLongValue(); current++) {
					Row rec = this.get(index, true);
					rec.init(rt_, seq_, new Number(current));
					index.assign(index.add(1L));
				}
			}
			// </editor-fold>

			// <editor-fold defaultstate="collapsed" desc="init (rt_)">
			public void init(CriteriaColumns.Table rt_) {
				init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			// </editor-fold>

			// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_)">
			public void init(CriteriaColumns.Table rt_, Boolean seq_) {
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			// </editor-fold>

			// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_, first_)">
			public void init(CriteriaColumns.Table rt_, Boolean seq_, Number first_) {
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}
			// </editor-fold>

			// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_, first_, last_)">
			public void init(CriteriaColumns.Table rt_, Boolean seq_, Number first_, Number last_) {
				init(rt_, seq_, first_, last_, Null.toNumber());
			}
			// </editor-fold>

			/**
			 * Заполнение таблицы записями из таблицы экземпляров в диапазоне индексов first_..last_
			 * @param rt_ таблица-источник
			 * @param seq_ признак последовательной обработки
			 * @param first_ первый индекс в rt_ (по умолчанию - первый)
			 * @param last_ последний индекс в rt_, включительно (по умолчанию - последний)
			 * @param set_ стартовый индекс в таблице (по умолчанию - следующий за последним)
			 */
			// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_, first_, last_, set_)">
			public void init(CriteriaColumns.Table rt_, Boolean seq_, Number first_, Number last_, Number set_){

				Number index = set_;
				if (index == null) {
					index = new Number();
				}
				Number firstKey = first_;
				if (firstKey == null) {
					firstKey = new Number();
				}
				Number lastKey = last_;
				if (lastKey == null) {
					lastKey = new Number();
				}

				if (index.isNull_booleanValue()){
					index.assign(this.last().add(1L));
				}

				if (index.isNull_booleanValue()){
					index.assign(Number.ONE());
				}

				if (firstKey.isNull_booleanValue()) {
					firstKey.assign(rt_.first());
				}

				if (lastKey.isNull_booleanValue()) {
					lastKey.assign(rt_.last());
				}

				if (!rt_.exists(firstKey).booleanValue()) {
					return;
				}

				if (!rt_.exists(lastKey).booleanValue()) {
					return;
				}

				// Same range rule as the column-table overload: both ends must exist in rt_, and
				// every integer key between them is read.
				for (long current = firstKey.getLongValue(); current <= lastKey.getLongValue(); current++) {
					CriteriaColumns rec = rt_.get(new Number(current), true);
					Row row = this.get(index, true);
					row.init(rec, seq_);
					index.assign(index.add(1L));
				}
			}
			// </editor-fold>
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="NestedTable">
		public final static class NestedTable extends ru.fentetec.platform.core.runtime.type.Table<Row> {

			private static final long serialVersionUID = 1L;

			public NestedTable() {
				super(new Row());
			}

			public NestedTable(NestedTable tbl) {
				this();
				this.assign(tbl);
			}

			// <editor-fold defaultstate="collapsed" desc="init (rt_)">
			public void init(RowTable rt_) {
				init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			// </editor-fold>

			// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_)">
			public void init(RowTable rt_, Boolean seq_) {
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			// </editor-fold>

			// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_, first_)">
			public void init(RowTable rt_, Boolean seq_, Number first_) {
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}
			// </editor-fold>

			// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_, first_, last_)">
			public void init(RowTable rt_, Boolean seq_, Number first_, Number last_) {
				init(rt_, seq_, first_, last_, Null.toNumber());
			}
			// </editor-fold>

			/**
			 * Очистка и заполнение таблицы записями из таблицы-столбцов в диапазоне индексов first_..last_
			 * @param rt_ таблица-источник
			 * @param seq_ признак последовательной обработки
			 * @param first_ первый индекс в rt_ (по умолчанию - первый)
			 * @param last_ последний индекс в rt_, включительно (по умолчанию - последний)
			 * @param set_ стартовый индекс в таблице
			 */
			// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_, first_, last_, set_)">
			public void init(RowTable rt_, Boolean seq_, Number first_, Number last_, Number set_){

				// The nested table is cleared first, so earlier rows are dropped. With no set_,
				// numbering then starts at 1, not after old rows.
				super.init(new Row[0]);

				Number index = set_;
				if (index == null) {
					index = new Number();
				}
				Number firstKey = first_;
				if (firstKey == null) {
					firstKey = new Number();
				}
				Number lastKey = last_;
				if (lastKey == null) {
					lastKey = new Number();
				}

				if (index.isNull_booleanValue()){
					index.assign(this.last().add(1L));
				}

				if (index.isNull_booleanValue()){
					index.assign(Number.ONE());
				}

				if (firstKey.isNull_booleanValue()) {
					firstKey.assign(rt_.ID.first());
				}

				if (lastKey.isNull_booleanValue()) {
					lastKey.assign(rt_.ID.last());
				}

				if (!rt_.ID.exists(firstKey).booleanValue()) {
					return;
				}

				if (!rt_.ID.exists(lastKey).booleanValue()) {
					return;
				}

				for (long current = firstKey.getLongValue(); current <= lastKey.getLongValue(); current++) {
					// extend comes before get, so the table grows by one slot for each source key.
					this.extend();
					Row rec = this.get(index, true);
					rec.init(rt_, seq_, new Number(current));
					index.assign(index.add(1L));
				}
			}
			// </editor-fold>

			// <editor-fold defaultstate="collapsed" desc="init (rt_)">
			public void init(CriteriaColumns.Table rt_) {
				init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			// </editor-fold>

			// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_)">
			public void init(CriteriaColumns.Table rt_, Boolean seq_) {
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			// </editor-fold>

			// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_, first_)">
			public void init(CriteriaColumns.Table rt_, Boolean seq_, Number first_) {
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}
			// </editor-fold>

			// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_, first_, last_)">
			public void init(CriteriaColumns.Table rt_, Boolean seq_, Number first_, Number last_) {
				init(rt_, seq_, first_, last_, Null.toNumber());
			}
			// </editor-fold>

			/**
			 * Очистка и заполнение таблицы записями из таблицы экземпляров в диапазоне индексов first_..last_
			 * @param rt_ таблица-источник
			 * @param seq_ признак последовательной обработки
			 * @param first_ первый индекс в rt_ (по умолчанию - первый)
			 * @param last_ последний индекс в rt_, включительно (по умолчанию - последний)
			 * @param set_ стартовый индекс в таблице
			 */
			// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_, first_, last_, set_)">
			public void init(CriteriaColumns.Table rt_, Boolean seq_, Number first_, Number last_, Number set_){

				super.init(new Row[0]);

				Number index = set_;
				if (index == null) {
					index = new Number();
				}
				Number firstKey = first_;
				if (firstKey == null) {
					firstKey = new Number();
				}
				Number lastKey = last_;
				if (lastKey == null) {
					lastKey = new Number();
				}

				if (index.isNull_booleanValue()){
					index.assign(this.last().add(1L));
				}

				if (index.isNull_booleanValue()){
					index.assign(Number.ONE());
				}

				if (firstKey.isNull_booleanValue()) {
					firstKey.assign(rt_.first());
				}

				if (lastKey.isNull_booleanValue()) {
					lastKey.assign(rt_.last());
				}

				if (!rt_.exists(firstKey).booleanValue()) {
					return;
				}

				if (!rt_.exists(lastKey).booleanValue()) {
					return;
				}

				for (long current = firstKey.getLongValue(); current <= lastKey.getLongValue(); current++) {
					CriteriaColumns rec = rt_.get(new Number(current), true);
					// As in the column-table overload, each source key adds one slot before the
					// row is filled.
					this.extend();
					Row row = this.get(index, true);
					row.init(rec, seq_);
					index.assign(index.add(1L));
				}
			}
			// </editor-fold>
		}
		// </editor-fold>



		/**
		 * Инициализация записи значениями экземпляра класса
		 * @param rec_ экземпляр класса CriteriaColumns
		 */
		// <editor-fold defaultstate="collapsed" desc="init (rec)">
		public void init(CriteriaColumns rec_) {
			init(rec_, Boolean.TRUE);
		}
		// </editor-fold>

		/**
		 * Инициализация записи значениями экземпляра класса CriteriaColumns
		 * @param rec_ экземпляр класса CriteriaColumns
		 * @param seq_ признак последовательной обработки
		 */
		// <editor-fold defaultstate="collapsed" desc="init (rec, seq)">
		public void init(CriteriaColumns rec_, Boolean seq_) {

			// вспомогательные переменные для обработки дополнительных параметров
			if (seq_ == null || seq_.isNull_booleanValue()){
				seq_ = Boolean.TRUE;
			}

			if (seq_.booleanValue()){
			}

			// CLASS_ID, STATE_ID and COLLECTION_ID of this record are left as they are; only ID
			// and the class fields are taken from the instance.
			this.ID.assign(rec_.getId());

			this.ID.assign(rec_.getId_());
			this.CRITERIA_ID.assign(rec_.getCriteriaId());
			this.CRITERIA_SN.assign(rec_.getCriteriaSn());
			this.POSITION.assign(rec_.getPosition());
			this.NAME.assign(rec_.getName());
			this.BASE_CLASS_ID.assign(rec_.getBaseClassId());
			this.ALIAS.assign(rec_.getAlias());
			this.QUAL.assign(rec_.getQual());
			this.REFERENCE_ID.assign(rec_.getReferenceId());
		}
		// </editor-fold>

		/**
		 * Присвоение записи rt_ текущей записи
		 * @param rt_ Экземпляр класса Row
		 */
		// <editor-fold defaultstate="collapsed" desc="assign (rt_)">
		public void assign(Row rt_) {
			init(rt_, Boolean.TRUE);
		}
		// </editor-fold>

		/**
		 * Инициализация записи значениями другой записи
		 * @param rt_ запись-источник
		 * @param seq_ признак последовательной обработки
		 */
		// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_)">
		public void init(Row rt_, Boolean seq_) {

			// вспомогательные переменные для обработки дополнительных параметров
			if (seq_ == null || seq_.isNull_booleanValue()){
				seq_ = Boolean.TRUE;
			}

			if (seq_.booleanValue()){
			}

			this.ID.assign(rt_.ID);
			this.CLASS_ID.assign(rt_.CLASS_ID);
			this.STATE_ID.assign(rt_.STATE_ID);
			this.COLLECTION_ID.assign(rt_.COLLECTION_ID);
			this.ID.assign(rt_.ID);
			this.CRITERIA_ID.assign(rt_.CRITERIA_ID);
			this.CRITERIA_SN.assign(rt_.CRITERIA_SN);
			this.POSITION.assign(rt_.POSITION);
			this.NAME.assign(rt_.NAME);
			this.BASE_CLASS_ID.assign(rt_.BASE_CLASS_ID);
			this.ALIAS.assign(rt_.ALIAS);
			this.QUAL.assign(rt_.QUAL);
			this.REFERENCE_ID.assign(rt_.REFERENCE_ID);
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="init (rt_)">
		public void init(RowTable rt_) {
			init(rt_, Boolean.TRUE, Null.toNumber());
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_)">
		public void init(RowTable rt_, Boolean seq_) {
			init(rt_, seq_, Null.toNumber());
		}
		// </editor-fold>

		/**
		 * Инициализация записи значениями из таблицы-столбцов
		 * @param rt_ таблица-источник
		 * @param seq_ признак последовательной обработки
		 * @param set_ индекс записи в rt_; если не задан, берётся последний
		 */
		// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_, set_)">
		public void init(RowTable rt_, Boolean seq_, Number set_) {

			if (seq_ == null || seq_.isNull_booleanValue()){
				seq_ = Boolean.TRUE;
			}

			Number index = set_;
			if (index == null) {
				index = new Number();
			}

			seq_.booleanValue();

			if (index.isNull_booleanValue()){
				index.assign(rt_.ID.last());
			}

			// If ID has no entry at the index, the record keeps its previous values. For any other
			// column missing at that index, an empty value is assigned.
			if (!rt_.ID.exists(index).booleanValue()){
				return;
			}

			this.ID.assign((rt_.ID.get(index)));
			this.CLASS_ID.assign(rt_.CLASS_ID.exists(index).booleanValue() ? rt_.CLASS_ID.get(index) : new Varchar2());
			this.STATE_ID.assign(rt_.STATE_ID.exists(index).booleanValue() ? rt_.STATE_ID.get(index) : new Varchar2());
			this.COLLECTION_ID.assign(rt_.COLLECTION_ID.exists(index).booleanValue() ? rt_.COLLECTION_ID.get(index) : new Number());
			this.ID.assign(rt_.ID.exists(index).booleanValue() ? rt_.ID.get(index) : new Varchar2());
			this.CRITERIA_ID.assign(rt_.CRITERIA_ID.exists(index).booleanValue() ? rt_.CRITERIA_ID.get(index) : new Varchar2());
			this.CRITERIA_SN.assign(rt_.CRITERIA_SN.exists(index).booleanValue() ? rt_.CRITERIA_SN.get(index) : new Varchar2());
			this.POSITION.assign(rt_.POSITION.exists(index).booleanValue() ? rt_.POSITION.get(index) : new Number());
			this.NAME.assign(rt_.NAME.exists(index).booleanValue() ? rt_.NAME.get(index) : new Varchar2());
			this.BASE_CLASS_ID.assign(rt_.BASE_CLASS_ID.exists(index).booleanValue() ? rt_.BASE_CLASS_ID.get(index) : new Varchar2());
			this.ALIAS.assign(rt_.ALIAS.exists(index).booleanValue() ? rt_.ALIAS.get(index) : new Varchar2());
			this.QUAL.assign(rt_.QUAL.exists(index).booleanValue() ? rt_.QUAL.get(index) : new Varchar2());
			this.REFERENCE_ID.assign(rt_.REFERENCE_ID.exists(index).booleanValue() ? rt_.REFERENCE_ID.get(index) : new Varchar2());
		}
		// </editor-fold>

		/**
		 * Создание новой записи - копии текущей
		 * @return новый экземпляр this
		 */
		// <editor-fold defaultstate="collapsed" desc="copy ()">
		public Row copy() {
			Row rt = new Row();
			rt.assign(this);
			return rt;
		}
		// </editor-fold>



		/**
		 *  Информация об полях записи
		 */
		// <editor-fold defaultstate="collapsed" desc="Row">
		public Row() {

			// Every field starts as an empty value, not Java null, so the assign calls in the init
			// methods can always be applied.
			this.ID = new Varchar2();
			this.CLASS_ID = new Varchar2();
			this.STATE_ID = new Varchar2();
			this.COLLECTION_ID = new Number();
			this.CRITERIA_ID = new Varchar2();
			this.CRITERIA_SN = new Varchar2();
			this.POSITION = new Number();
			this.NAME = new Varchar2();
			this.BASE_CLASS_ID = new Varchar2();
			this.ALIAS = new Varchar2();
			this.QUAL = new Varchar2();
			this.REFERENCE_ID = new Varchar2();
		}
		// </editor-fold>



		/**
		 * Сравнение объектов
		 * @param obj объект для сравнения
		 * @return true - если объекты равны, иначе false
		 */
		@Override
		//<editor-fold defaultstate="collapsed" desc="equals(Object)">
		public boolean equals(Object obj) {

			if (this == obj) {
				return true;
			}

			if (obj == null) {
				return false;
			}

			if (getClass() != obj.getClass()) {
				return false;
			}

			final Row other = (Row) obj;

			// CLASS_ID, STATE_ID and COLLECTION_ID take no part in equality.
			if (! this.ID.equals(other.ID)) {
				return false;
			}

			if (! this.ID.equals(other.ID)) {
				return false;
			}

			if (! this.CRITERIA_ID.equals(other.CRITERIA_ID)) {
				return false;
			}

			if (! this.CRITERIA_SN.equals(other.CRITERIA_SN)) {
				return false;
			}

			if (! this.POSITION.equals(other.POSITION)) {
				return false;
			}

			if (! this.NAME.equals(other.NAME)) {
				return false;
			}

			if (! this.BASE_CLASS_ID.equals(other.BASE_CLASS_ID)) {
				return false;
			}

			if (! this.ALIAS.equals(other.ALIAS)) {
				return false;
			}

			if (! this.QUAL.equals(other.QUAL)) {
				return false;
			}

			if (! this.REFERENCE_ID.equals(other.REFERENCE_ID)) {
				return false;
			}

			return true;
		}
		//</editor-fold>
	}
	// </editor-fold>



	/**
	 *
	 * <p>Информация о составе полей колонки</p>
	 *
	 */
	// <editor-fold defaultstate="collapsed" desc="RowTable">
	public static class RowTable implements Serializable,Clonable<RowTable> {

		private static final long serialVersionUID = 1L;

		public StringTable ID;
		public StringTable CLASS_ID;
		public StringTable STATE_ID;
		public NumberTable COLLECTION_ID;
		public StringTable CRITERIA_ID;
		public StringTable CRITERIA_SN;
		public NumberTable POSITION;
		public StringTable NAME;
		public StringTable BASE_CLASS_ID;
		public StringTable ALIAS;
		public StringTable QUAL;
		public StringTable REFERENCE_ID;



		// <editor-fold defaultstate="collapsed" desc="init (rec_)">
		public void init(Row rec_) {
			init(rec_, Boolean.TRUE, Null.toNumber());
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="init (rec_, seq_)">
		public void init(Row rec_, Boolean seq_) {
			init(rec_, seq_, Null.toNumber());
		}
		// </editor-fold>

		/**
		 * Запись значений записи в столбцы таблицы.
		 * @param rec_ запись-источник
		 * @param seq_ признак последовательной обработки
		 * @param set_ индекс в столбцах (по умолчанию - последний, для пустой таблицы - 0)
		 */
		// <editor-fold defaultstate="collapsed" desc="init (rec_, seq_, set_)">
		public void init(Row rec_, Boolean seq_, Number set_) {

			if (seq_  == null || seq_.isNull_booleanValue()){
				seq_ = Boolean.TRUE;
			}

			Number index = set_;
			if (index == null) {
				index = new Number();
			}

			seq_.booleanValue();

			// Without set_, the record goes to the last existing key of ID and overwrites it; it
			// is not appended. Only an empty table falls back to key 0. With ID keys 1..3, the
			// record replaces key 3.
			if (index.isNull_booleanValue()){
				index.assign(this.ID.last());
			}

			if (index.isNull_booleanValue()){
				index.assign(Number.ZERO());
			}

			this.ID.get(index, true).assign(rec_.ID);
			this.CLASS_ID.get(index, true).assign(rec_.CLASS_ID);
			this.STATE_ID.get(index, true).assign(rec_.STATE_ID);
			this.COLLECTION_ID.get(index, true).assign(rec_.COLLECTION_ID);
			this.ID.get(index, true).assign(rec_.ID);
			this.CRITERIA_ID.get(index, true).assign(rec_.CRITERIA_ID);
			this.CRITERIA_SN.get(index, true).assign(rec_.CRITERIA_SN);
			this.POSITION.get(index, true).assign(rec_.POSITION);
			this.NAME.get(index, true).assign(rec_.NAME);
			this.BASE_CLASS_ID.get(index, true).assign(rec_.BASE_CLASS_ID);
			this.ALIAS.get(index, true).assign(rec_.ALIAS);
			this.QUAL.get(index, true).assign(rec_.QUAL);
			this.REFERENCE_ID.get(index, true).assign(rec_.REFERENCE_ID);
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="init (rec_)">
		public void init(CriteriaColumns rec_) {
			init(rec_, Boolean.TRUE, Null.toNumber());
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="init (rec_, seq_)">
		public void init(CriteriaColumns rec_, Boolean seq_) {
			init(rec_, seq_, Null.toNumber());
		}
		// </editor-fold>

		/**
		 * Запись значений экземпляра в столбцы таблицы.
		 * @param rec_ экземпляр-источник
		 * @param seq_ признак последовательной обработки
		 * @param set_ индекс в столбцах (по умолчанию - последний, для пустой таблицы - 0)
		 */
		// <editor-fold defaultstate="collapsed" desc="init (rec_, seq_, set_)">
		public void init(CriteriaColumns rec_, Boolean seq_, Number set_) {

			if (seq_  == null || seq_.isNull_booleanValue()){
				seq_ = Boolean.TRUE;
			}

			Number index = set_;
			if (index == null) {
				index = new Number();
			}

			seq_.booleanValue();

			if (index.isNull_booleanValue()){
				index.assign(this.ID.last());
			}

			if (index.isNull_booleanValue()){
				index.assign(Number.ZERO());
			}

			// CLASS_ID, STATE_ID and COLLECTION_ID are not written here, so at this index they
			// keep whatever they held before.
			this.ID.get(index, true).assign(rec_.getId());
			this.ID.get(index, true).assign(rec_.getId_());
			this.CRITERIA_ID.get(index, true).assign(rec_.getCriteriaId());
			this.CRITERIA_SN.get(index, true).assign(rec_.getCriteriaSn());
			this.POSITION.get(index, true).assign(rec_.getPosition());
			this.NAME.get(index, true).assign(rec_.getName());
			this.BASE_CLASS_ID.get(index, true).assign(rec_.getBaseClassId());
			this.ALIAS.get(index, true).assign(rec_.getAlias());
			this.QUAL.get(index, true).assign(rec_.getQual());
			this.REFERENCE_ID.get(index, true).assign(rec_.getReferenceId());
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="init (rt_)">
		public void init(Table rt_) {
			init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_)">
		public void init(Table rt_, Boolean seq_) {
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_, first_)">
		public void init(Table rt_, Boolean seq_, Number first_) {
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_, first_, last_)">
		public void init(Table rt_, Boolean seq_, Number first_, Number last_) {
			init(rt_, seq_, first_, last_, Null.toNumber());
		}
		// </editor-fold>

		/**
		 * Дописывание в столбцы экземпляров из таблицы в диапазоне индексов first_..last_.
		 * @param rt_ таблица экземпляров
		 * @param seq_ признак последовательной обработки
		 * @param first_ первый индекс в rt_ (по умолчанию - первый)
		 * @param last_ последний индекс в rt_, включительно (по умолчанию - последний)
		 * @param set_ индекс, после которого начинается запись (по умолчанию - последний)
		 */
		// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_, first_, last_, set_)">
		public void init(Table rt_, Boolean seq_, Number first_, Number last_, Number set_) {

			Number index = set_;
			if (index == null) {
				index = new Number();
			}
			Number firstKey = first_;
			if (firstKey == null) {
				firstKey = new Number();
			}
			Number lastKey = last_;
			if (lastKey == null) {
				lastKey = new Number();
			}

			if (index.isNull_booleanValue()){
				index.assign(this.ID.last());
			}

			if (index.isNull_booleanValue()){
				index.assign(Number.ZERO());
			}

			// A null source returns here, after the defaults above are worked out, and leaves the
			// columns untouched.
			if (rt_ == null){
				return;
			}

			if (firstKey.isNull_booleanValue()) {
				firstKey.assign(rt_.first());
			}

			if (lastKey.isNull_booleanValue()) {
				lastKey.assign(rt_.last());
			}

			// Both ends of the range must exist in the source, or nothing is written.
			if (!rt_.exists(firstKey).booleanValue()) {
				return;
			}

			if (!rt_.exists(lastKey).booleanValue()) {
				return;
			}

			// The index is advanced before each write, so rows land after set_. By default that is
			// after the last existing key, or from 1 on an empty table. Columns holding keys 1..3
			// and a source range 5..6 give new keys 4 and 5.
			for (long current = firstKey.getLongValue(); current <= lastKey.getLongValue(); current++){
				index.assign(index.add(1L));
				init(rt_.get(new Number(current), true), seq_, index);
			}
		}
		// </editor-fold>

		/**
		 * Присвоение столбцов другой таблицы текущей.
		 * @param rt_ таблица-источник
		 */
		// <editor-fold defaultstate="collapsed" desc="assign (rt_)">
		public void assign(RowTable rt_) {

			RowTable obj = rt_;
			// A null source is replaced by a blank table, which clears every column.
			if (obj == null) obj = new RowTable();

			this.ID.assign((IndexByTable)(obj.ID));
			this.CLASS_ID.assign((IndexByTable)(obj.CLASS_ID));
			this.STATE_ID.assign((IndexByTable)(obj.STATE_ID));
			this.COLLECTION_ID.assign((IndexByTable)(obj.COLLECTION_ID));
			this.ID.assign((IndexByTable)(obj.ID));
			this.CRITERIA_ID.assign((IndexByTable)(obj.CRITERIA_ID));
			this.CRITERIA_SN.assign((IndexByTable)(obj.CRITERIA_SN));
			this.POSITION.assign((IndexByTable)(obj.POSITION));
			this.NAME.assign((IndexByTable)(obj.NAME));
			this.BASE_CLASS_ID.assign((IndexByTable)(obj.BASE_CLASS_ID));
			this.ALIAS.assign((IndexByTable)(obj.ALIAS));
			this.QUAL.assign((IndexByTable)(obj.QUAL));
			this.REFERENCE_ID.assign((IndexByTable)(obj.REFERENCE_ID));
		}
		// </editor-fold>

		/**
		 * Make a copy of me.
		 */
		// <editor-fold defaultstate="collapsed" desc="copy">
		public RowTable copy() {

			RowTable  rt = new RowTable();
			rt.assign(this);
			return rt;
		}
		// </editor-fold>

		/**
		 * Загрузка не выполняется, всегда возвращается 0.
		 * @param id_ идентификатор коллекции
		 */
		// <editor-fold defaultstate="collapsed" desc="load">
		public Number load(Number id_) {
			return Number.ZERO();
		}
		// </editor-fold>

		/**
		 * Сохранение записей таблицы как экземпляров класса.
		 * @param id_ идентификатор коллекции
		 * @param state_ состояние новых экземпляров
		 * @param seq_ признак последовательной обработки
		 * @return количество сохранённых записей или пустое значение, если таблица пуста
		 */
		// <editor-fold defaultstate="collapsed" desc="Save (id_, state_, seq_)">
		public Number save(Number id_, Varchar2 state_, Boolean seq_) {

			Number first = this.ID.first();
			// An empty ID column means there is nothing to save. The result is then an empty
			// Number, not 0.
			if (first.isNull_booleanValue()) {
				return new Number();
			}

			Number last = this.ID.last();

			// state_ is wrapped once and the same state is passed to every saved instance.
			Varchar2 stateId_ = new Varchar2(state_);

			// A collection id of exactly 0 is reported as NO_STATIC through message.err. A null
			// id_ skips this check.
			if (id_!= null && id_.eq(0).booleanValue()) {
				Context.getPackage(message.class).err(
								-20999,
								"CLS",
								"NO_STATIC",
								"[CRITERIA_COLUMNS]"
				);
			}

			int count = 0;

			// Every integer key from first to last is visited; keys missing from ID are skipped
			// and not counted. Each row is loaded into a fresh instance, bound to id_, forced to
			// class CRITERIA_COLUMNS and saved. The saved instance is then written back at the
			// same key, so the columns reflect the instance as it stands after save. With keys
			// 1..3, three instances are saved and 3 is returned.
			for (long current = first.getLongValue(); current <= last.getLongValue(); current++){
				if (!this.ID.exists(new Number(current)).booleanValue()) continue;

				CriteriaColumns rec = new CriteriaColumns();

				rec.init(this, seq_, new Number(current));

				rec.setCollectionId(id_);
				rec.setClassId(new Varchar2("CRITERIA_COLUMNS"));

				rec.save(Null.toVarchar2(), Null.toBoolean(), stateId_, seq_);

				init(rec, seq_, new Number(current));
				count++;
			}

			return new Number(count);
		}
		//</editor-fold>

		// <editor-fold defaultstate="collapsed" desc="Save (id_, state_)">
		public Number save(Number id_, Varchar2 state_) {

			return save(id_, state_, Boolean.TRUE);
		}
		//</editor-fold>

		// <editor-fold defaultstate="collapsed" desc="Save (id_)">
		public Number save(Number id_) {

			return save(id_, new Varchar2(), Boolean.TRUE);
		}
		//</editor-fold>

		// <editor-fold defaultstate="collapsed" desc="Save">
		public void save() {

			save(new Number(), new Varchar2(), Boolean.TRUE);
		}
		//</editor-fold>



		/**
		 * Default constructor.
		 */
		// <editor-fold defaultstate="collapsed" desc="RowTable">
		public RowTable() {

			// Creates every column empty, so the init and assign methods never meet a Java null
			// column.
			clear();
		}
		// </editor-fold>

		/**
		 * Copy constructor.
		 * @param rt_ source table
		 */
		// <editor-fold defaultstate="collapsed" desc="RowTable">
		public RowTable(RowTable rt_) {
			this();
			this.assign(rt_);
		}
		// </editor-fold>

		/**
		 * This method clears this table.
		 */
		// <editor-fold defaultstate="collapsed" desc="Clear">
		public void clear() {

			this.ID = new StringTable();
			this.CLASS_ID = new StringTable();
			this.STATE_ID = new StringTable();
			this.COLLECTION_ID = new NumberTable();
			this.CRITERIA_ID = new StringTable();
			this.CRITERIA_SN = new StringTable();
			this.POSITION = new NumberTable();
			this.NAME = new StringTable();
			this.BASE_CLASS_ID = new StringTable();
			this.ALIAS = new StringTable();
			this.QUAL = new StringTable();
			this.REFERENCE_ID = new StringTable();

		}
		// </editor-fold>

	}
	// </editor-fold>



	// <editor-fold defaultstate="collapsed" desc="Table">
	public final static class Table extends IndexByTable<Number, CriteriaColumns> {

		private static final long serialVersionUID = 1L;

		public Table() {
			super(new TableTraits<Number, CriteriaColumns>(Null.toNumber(), CriteriaColumns.class));
		}

		@Override
		protected CriteriaColumns createValue(){
			// New slots in the table start as blank instances.
			return new CriteriaColumns();
		}

		public Table(Table tbl) {
			super(new TableTraits<Number, CriteriaColumns>(Null.toNumber(), CriteriaColumns.class));
			this.assign(tbl);
		}

		@Override
		public Table copy() {
			return new Table(this);
		}

		// <editor-fold defaultstate="collapsed" desc="init (rt_)">
		public void init(RowTable rt_) {
			init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_)">
		public void init(RowTable rt_, Boolean seq_) {
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_, first_)">
		public void init(RowTable rt_, Boolean seq_, Number first_) {
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_, first_, last_)">
		public void init(RowTable rt_, Boolean seq_, Number first_, Number last_) {
			init(rt_, seq_, first_, last_, Null.toNumber());
		}
		// </editor-fold>

		/**
		 * Заполнение таблицы экземплярами из таблицы-столбцов в диапазоне индексов first_..last_
		 * @param rt_ таблица-источник
		 * @param seq_ признак последовательной обработки
		 * @param first_ первый индекс в rt_ (по умолчанию - первый)
		 * @param last_ последний индекс в rt_, включительно (по умолчанию - последний)
		 * @param set_ стартовый индекс в таблице (по умолчанию - следующий за последним)
		 */
		// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_, first_, last_, set_)">
		public void init(RowTable rt_, Boolean seq_, Number first_, Number last_, Number set_){

			Number index = set_;
			if (index == null) {
				index = new Number();
			}
			Number firstKey = first_;
			if (firstKey == null) {
				firstKey = new Number();
			}
			Number lastKey = last_;
			if (lastKey == null) {
				lastKey = new Number();
			}

			if (index.isNull_booleanValue()){
				index.assign(this.last().add(1L));
			}

			if (index.isNull_booleanValue()){
				index.assign(Number.ONE());
			}

			if (firstKey.isNull_booleanValue()) {
				firstKey.assign(rt_.ID.first());
			}

			if (lastKey.isNull_booleanValue()) {
				lastKey.assign(rt_.ID.last());
			}

			if (!rt_.ID.exists(firstKey).booleanValue()) {
				return;
			}

			if (!rt_.ID.exists(lastKey).booleanValue()) {
				return;
			}

			// Every key in the range is handed to init. A key missing from ID leaves that instance
			// unchanged, but it still takes a slot.
			for (long current = firstKey.getLongValue(); current <= lastKey.getLongValue(); current++) {
				CriteriaColumns rec = this.get(index, true);
				rec.init(rt_, seq_, new Number(current));
				index.assign(index.add(1L));
			}
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="init (rt_)">
		public void init(Row.Table rt_) {
			init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_)">
		public void init(Row.Table rt_, Boolean seq_) {
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_, first_)">
		public void init(Row.Table rt_, Boolean seq_, Number first_) {
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_, first_, last_)">
		public void init(Row.Table rt_, Boolean seq_, Number first_, Number last_) {
			init(rt_, seq_, first_, last_, Null.toNumber());
		}
		// </editor-fold>

		/**
		 * Инициализация таблицы-экземпляра объектами из таблицы - цилиндра
		 * @param rt_ таблица-источник
		 * @param seq_ признак последовательной обработки
		 * @param first_ первый индекс в rt_ (по умолчанию - первый)
		 * @param last_ последний индекс в rt_, включительно (по умолчанию - последний)
		 * @param set_ стартовый индекс в таблице (по умолчанию - следующий за последним)
		 */
		// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_, first_, last_, set_)">
		public void init(Row.Table rt_, Boolean seq_, Number first_, Number last_, Number set_){

			// This checks the table's own null state. rt_ itself must not be a Java null, because
			// that would fail on this call.
			if (rt_.isNull_booleanValue()){
				return;
			}

			Number index = set_;
			if (index == null) {
				index = new Number();
			}
			Number firstKey = first_;
			if (firstKey == null) {
				firstKey = new Number();
			}
			Number lastKey = last_;
			if (lastKey == null) {
				lastKey = new Number();
			}

			if (index.isNull_booleanValue()){
				index.assign(this.last().add(1L));
			}

			if (index.isNull_booleanValue()){
				index.assign(Number.ONE());
			}

			if (firstKey.isNull_booleanValue()) {
				firstKey.assign(rt_.first());
			}

			if (lastKey.isNull_booleanValue()) {
				lastKey.assign(rt_.last());
			}

			if (!rt_.exists(firstKey).booleanValue()) {
				return;
			}

			if (!rt_.exists(lastKey).booleanValue()) {
				return;
			}

			// The target index moves only for keys present in rt_, so gaps in the source range are
			// packed together. set still runs on every pass; on a gap, the slot it touches is
			// reused on the next pass because the index did not move.
			for (long current = firstKey.getLongValue(); current <= lastKey.getLongValue(); current++) {
				CriteriaColumns rec = this.set(index, null);
				Number key = new Number(current);
				if (rt_.exists(key).booleanValue()) {
					rec.init(rt_.get(new Number(key)), seq_);
					index.assign(index.add(1L));
				}
			}
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="init (rt_)">
		public void init(Row.NestedTable rt_) {
			init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_)">
		public void init(Row.NestedTable rt_, Boolean seq_) {
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_, first_)">
		public void init(Row.NestedTable rt_, Boolean seq_, Number first_) {
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_, first_, last_)">
		public void init(Row.NestedTable rt_, Boolean seq_, Number first_, Number last_) {
			init(rt_, seq_, first_, last_, Null.toNumber());
		}
		// </editor-fold>

		/**
		 * Инициализация таблицы-экземпляра объектами из вложенной таблицы записей
		 * @param rt_ таблица-источник
		 * @param seq_ признак последовательной обработки
		 * @param first_ первый индекс в rt_ (по умолчанию - первый)
		 * @param last_ последний индекс в rt_, включительно (по умолчанию - последний)
		 * @param set_ стартовый индекс в таблице (по умолчанию - следующий за последним)
		 */
		// <editor-fold defaultstate="collapsed" desc="init (rt_, seq_, first_, last_, set_)">
		public void init(Row.NestedTable rt_, Boolean seq_, Number first_, Number last_, Number set_){

			if (rt_.isNull_booleanValue()){
				return;
			}

			Number index = set_;
			if (index == null) {
				index = new Number();
			}
			Number firstKey = first_;
			if (firstKey == null) {
				firstKey = new Number();
			}
			Number lastKey = last_;
			if (lastKey == null) {
				lastKey = new Number();
			}

			if (index.isNull_booleanValue()){
				index.assign(this.last().add(1L));
			}

			if (index.isNull_booleanValue()){
				index.assign(Number.ONE());
			}

			if (firstKey.isNull_booleanValue()) {
				firstKey.assign(rt_.first());
			}

			if (lastKey.isNull_booleanValue()) {
				lastKey.assign(rt_.last());
			}

			if (!rt_.exists(firstKey).booleanValue()) {
				return;
			}

			if (!rt_.exists(lastKey).booleanValue()) {
				return;
			}

			// The same packing as the Row.Table overload: gaps in rt_ do not leave gaps in this
			// table.
			for (long current = firstKey.getLongValue(); current <= lastKey.getLongValue(); current++) {
				CriteriaColumns rec = this.set(index, null);
				Number key = new Number(current);
				if (rt_.exists(key).booleanValue()) {
					rec.init(rt_.get(new Number(key)), seq_);
					index.assign(index.add(1L));
				}
			}
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="init ()">
		public void init() {
			// Default for a whole table: static attributes allowed, sequential processing off.
			init(Boolean.TRUE, Boolean.FALSE, Null.toNumber(), Null.toNumber());
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="init (stat_)">
		public void init(Boolean stat_) {
			init(stat_, Boolean.FALSE, Null.toNumber(), Null.toNumber());
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="init (stat_, seq_)">
		public void init(Boolean stat_, Boolean seq_) {
			init(stat_, seq_, Null.toNumber(), Null.toNumber());
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="init (stat_, seq_, first_)">
		public void init(Boolean stat_, Boolean seq_, Number first_) {
			init(stat_, seq_, first_, Null.toNumber());
		}
		// </editor-fold>



		/**
		 * Инициализация экземпляров таблицы в диапазоне индексов first_..last_
		 * @param stat_ признак разрешения статических атрибутов
		 * @param seq_ признак последовательной обработки
		 * @param first_ первый индекс (по умолчанию - первый)
		 * @param last_ последний индекс, включительно (по умолчанию - последний)
		 */
		// <editor-fold defaultstate="collapsed" desc="init (stat_, seq_, first_, last_)">
		public void init(Boolean stat_, Boolean seq_, Number first_, Number last_) {

			Number firstKey = first_;
			if (firstKey == null) {
				firstKey = new Number();
			}
			Number lastKey = last_;
			if (lastKey == null) {
				lastKey = new Number();
			}

			if (firstKey.isNull_booleanValue()) {
				firstKey.assign(this.first());
			}

			if (lastKey.isNull_booleanValue()) {
				lastKey.assign(this.last());
			}

			// An empty table has no first key and returns here. Keys missing inside the range are
			// skipped.
			if (firstKey.isNull_booleanValue()){
				return;
			}

			for (long current = firstKey.getLongValue(); current <= lastKey.getLongValue(); current++){

				Number keyNumber;
				if (this.exists(keyNumber = new Number(current)).booleanValue()){
					this.get(keyNumber, true).init(stat_, seq_);
				}
			}
		}
		// </editor-fold>
	}
	// </editor-fold>



	//<editor-fold defaultstate="collapsed" desc="writeAttrs">
	public void writeAttrs() {
		writeAttrs$(Boolean.TRUE, Boolean.FALSE, new Varchar2());
	}

	public void writeAttrs(Boolean cascade_) {
		writeAttrs$(cascade_, Boolean.FALSE, new Varchar2());
	}

	public void writeAttrs(Boolean cascade_, Boolean ref_) {
		writeAttrs$(cascade_, ref_, new Varchar2());
	}

	private void writeAttrs$() {
		writeAttrs$(Boolean.TRUE, Boolean.FALSE, new Varchar2());
	}

	private void writeAttrs$(Boolean cascade_) {
		writeAttrs$(cascade_, Boolean.FALSE, new Varchar2());
	}

	private void writeAttrs$(Boolean cascade_, Boolean ref_) {
		writeAttrs$(cascade_, ref_, new Varchar2());
	}

	@Override
	public void writeAttrs(Boolean cascade_, Boolean ref_, Varchar2 attrs_) {
		writeAttrs$(cascade_, ref_, attrs_);
	}

	private void writeAttrs$(Boolean cascade_, Boolean ref_, Varchar2 attrs_) {

		// при cascade_ == null каскад включён
		Boolean cascade = new Boolean(cascade_ == null ? true : cascade_.getValue().booleanValue());
		// Base attribute writing runs only when cascade is on. A null cascade_ counts as on, and
		// an explicit FALSE makes this method do nothing.
		if (cascade.getValue()) {
			super.writeAttrs(cascade_, ref_, attrs_);
		}
	}
	//</editor-fold>



	//<editor-fold defaultstate="collapsed" desc="readAttrs">
	public void readAttrs() {
		// Unlike writeAttrs(), the no-argument form passes ref_ as TRUE.
		readAttrs$(Boolean.TRUE, Boolean.TRUE, new Varchar2());
	}

	public void readAttrs(Boolean cascade_) {
		readAttrs$(cascade_, Boolean.FALSE, new Varchar2());
	}

	public void readAttrs(Boolean cascade_, Boolean ref_) {
		readAttrs$(cascade_, ref_, new Varchar2());
	}

	private void readAttrs$() {
		readAttrs$(Boolean.TRUE, Boolean.TRUE, new Varchar2());
	}

	private void readAttrs$(Boolean cascade_) {
		readAttrs$(cascade_, Boolean.FALSE, new Varchar2());
	}

	private void readAttrs$(Boolean cascade_, Boolean ref_) {
		readAttrs$(cascade_, ref_, new Varchar2());
	}

	@Override
	public void readAttrs(Boolean cascade_, Boolean ref_, Varchar2 attrs_) {
		readAttrs$(cascade_, ref_, attrs_);
	}

	private void readAttrs$(Boolean cascade_, Boolean ref_, Varchar2 attrs_) {

		// при cascade_ == null каскад включён
		Boolean cascade = new Boolean(cascade_ == null ? true : cascade_.getValue().booleanValue());
		CriteriaColumns rec = this;
		// As in writeAttrs$, the base read is skipped when cascade_ is FALSE.
		if (cascade.getValue()) {
			super.readAttrs(cascade_, ref_, attrs_);
		}
	}
	//</editor-fold>



	public static class Ref extends RefWithStringId {

		private final static long serialVersionUID = 1L;

		private static Class<?>[] entityClasses = new Class<?>[] {CriteriaColumns.class};


		//<editor-fold defaultstate="collapsed" desc="cache data from entity">
		private CriteriaColumns value$ = null;
		private CriteriaColumns valueRef$ = null;
		private String classId$ = null;
		private Long collectionId$ = null;
		private String stateId$ = null;
		//</editor-fold>

		// <editor-fold defaultstate="collapsed" desc="constructors">
		public Ref() {
			this(ArchiveCondition.ACTUAL);
		}

		public Ref(ArchiveCondition archiveCondition) {
			super(archiveCondition);
		}


		public Ref(CriteriaColumns inst) {
			this(inst, ArchiveCondition.ACTUAL);
		}

		public Ref(CriteriaColumns inst, ArchiveCondition archiveCondition) {
			super(archiveCondition);
			try{
				// A null instance, or one without an identifier, leaves this reference with no id.
				if (inst == null || inst.getIdentifier() == null)
					return;
				super.setId((Object)inst.getIdentifier());
			} catch (BusinessObjectNotFoundException e) {
				// When the instance cannot be found, the reference still takes the identifier
				// carried by the exception. This means it can point to an id that does not
				// resolve.
				String id = e.getIdentifier().toString();
				super.setId((Object)id);
			}
		}

		public Ref(Ref ref) {
			this(ref, ArchiveCondition.ACTUAL);
		}

		public Ref(Ref ref, ArchiveCondition archiveCondition) {
			super(archiveCondition);
			if (ref != null){
				super.setId(ref.getId());

				// A new unsaved value is copied. The loaded instance in valueRef$ is taken over by
				// reference, so both references point to the same object until one of them
				// reloads.
				if (ref.get$Value() != null) {
					this.value$ = ref.get$Value().copy();
				} else {
					this.value$ = null;
				}

				this.valueRef$ = ref.get$ValueRef();

				this.classId$  = ref.classId$;
				this.stateId$  = ref.stateId$;
				this.collectionId$  = ref.collectionId$;
			}
		}


		public Ref(Varchar2 id) {
			super(id, ArchiveCondition.ACTUAL);
		}

		public Ref(Varchar2 id, ArchiveCondition archiveCondition) {
			super(id, archiveCondition);
		}

		public Ref(String id) {
			super(id, ArchiveCondition.ACTUAL);
		}

		public Ref(String id, ArchiveCondition archiveCondition) {
			super(id, archiveCondition);
		}
		// </editor-fold>



		// <editor-fold defaultstate="collapsed" desc="get/set id_">
		public Varchar2 getId_()  {

			// A reference with neither id nor new unsaved value has nothing behind it. In that
			// case the getters return an empty value and the setters return without effect.
			if (this.id == null && this.get$Value() == null) {
				return new Varchar2();
			}

			try{
				return this.get$ExactValueRef(false, false).getId_();
			} catch (BusinessObjectNotFoundException e$) {
				// The retry is recursive. After shift$ValueClass the whole getter runs again, so
				// it ends only when a lookup succeeds or shift$ValueClass itself throws. The other
				// getters, setters, lock$, refresh$, delete and collection methods of Ref use the
				// same catch-shift-retry pattern, and in each of them shift$ValueClass must stay
				// before the retry.
				this.shift$ValueClass();
				return this.getId_();
			}
		}

		public void setId_(Varchar2 id_)  {

			if (this.id == null && this.get$Value() == null) {
				return;
			}

			try{
				this.get$ExactValueRef(false, false).setId_(id_);
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				this.setId_(id_);
			}
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="get/set criteriaId">
		public Varchar2 getCriteriaId()  {

			if (this.id == null && this.get$Value() == null) {
				return new Varchar2();
			}

			try{
				return this.get$ExactValueRef(false, false).getCriteriaId();
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				return this.getCriteriaId();
			}
		}

		public void setCriteriaId(Varchar2 criteriaId)  {

			if (this.id == null && this.get$Value() == null) {
				return;
			}

			try{
				this.get$ExactValueRef(false, false).setCriteriaId(criteriaId);
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				this.setCriteriaId(criteriaId);
			}
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="get/set criteriaSn">
		public Varchar2 getCriteriaSn()  {

			if (this.id == null && this.get$Value() == null) {
				return new Varchar2();
			}

			try{
				return this.get$ExactValueRef(false, false).getCriteriaSn();
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				return this.getCriteriaSn();
			}
		}

		public void setCriteriaSn(Varchar2 criteriaSn)  {

			if (this.id == null && this.get$Value() == null) {
				return;
			}

			try{
				this.get$ExactValueRef(false, false).setCriteriaSn(criteriaSn);
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				this.setCriteriaSn(criteriaSn);
			}
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="get/set position">
		public Number getPosition()  {

			if (this.id == null && this.get$Value() == null) {
				return new Number();
			}

			try{
				return this.get$ExactValueRef(false, false).getPosition();
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				return this.getPosition();
			}
		}

		public void setPosition(Number position)  {

			if (this.id == null && this.get$Value() == null) {
				return;
			}

			try{
				this.get$ExactValueRef(false, false).setPosition(position);
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				this.setPosition(position);
			}
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="get/set name">
		public Varchar2 getName()  {

			if (this.id == null && this.get$Value() == null) {
				return new Varchar2();
			}

			try{
				return this.get$ExactValueRef(false, false).getName();
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				return this.getName();
			}
		}

		public void setName(Varchar2 name)  {

			if (this.id == null && this.get$Value() == null) {
				return;
			}

			try{
				this.get$ExactValueRef(false, false).setName(name);
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				this.setName(name);
			}
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="get/set baseClassId">
		public Varchar2 getBaseClassId()  {

			if (this.id == null && this.get$Value() == null) {
				return new Varchar2();
			}

			try{
				return this.get$ExactValueRef(false, false).getBaseClassId();
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				return this.getBaseClassId();
			}
		}

		public void setBaseClassId(Varchar2 baseClassId)  {

			if (this.id == null && this.get$Value() == null) {
				return;
			}

			try{
				this.get$ExactValueRef(false, false).setBaseClassId(baseClassId);
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				this.setBaseClassId(baseClassId);
			}
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="get/set alias">
		public Varchar2 getAlias()  {

			if (this.id == null && this.get$Value() == null) {
				return new Varchar2();
			}

			try{
				return this.get$ExactValueRef(false, false).getAlias();
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				return this.getAlias();
			}
		}

		public void setAlias(Varchar2 alias)  {

			if (this.id == null && this.get$Value() == null) {
				return;
			}

			try{
				this.get$ExactValueRef(false, false).setAlias(alias);
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				this.setAlias(alias);
			}
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="get/set qual">
		public Varchar2 getQual()  {

			if (this.id == null && this.get$Value() == null) {
				return new Varchar2();
			}

			try{
				return this.get$ExactValueRef(false, false).getQual();
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				return this.getQual();
			}
		}

		public void setQual(Varchar2 qual)  {

			if (this.id == null && this.get$Value() == null) {
				return;
			}

			try{
				this.get$ExactValueRef(false, false).setQual(qual);
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				this.setQual(qual);
			}
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="get/set referenceId">
		public Varchar2 getReferenceId()  {

			if (this.id == null && this.get$Value() == null) {
				return new Varchar2();
			}

			try{
				return this.get$ExactValueRef(false, false).getReferenceId();
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				return this.getReferenceId();
			}
		}

		public void setReferenceId(Varchar2 referenceId)  {

			if (this.id == null && this.get$Value() == null) {
				return;
			}

			try{
				this.get$ExactValueRef(false, false).setReferenceId(referenceId);
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				this.setReferenceId(referenceId);
			}
		}
		// </editor-fold>



		//<editor-fold defaultstate="collapsed" desc="getJavaName">
		public String getJavaName(String qualName)  {

			return StringLibrary.makeMemberName(qualName, true, false);
		}
		//</editor-fold>



		//<editor-fold defaultstate="collapsed" desc="assign">
		public void assign(CriteriaColumns other) {

			if (other == null) {
				// A null source clears the id and keeps the rest of the reference as it is.
				this.setId(new Varchar2());
			} else {
				// With neither id nor new value there is nothing to assign into. If the target
				// instance is missing, the exception is swallowed and the call has no effect.
				if (this.id != null || this.value$ != null) {
					try{
						this.get$ExactValueRef(false, true).assign(other);
					} catch (BusinessObjectNotFoundException e) {
					}
				}
			}
		}


		public void assign(Ref other) {

			if (other == null) {
				this.setId(Null.toVarchar2());
			} else {

				super.setId(other.getId());

				// If the source holds a new unsaved value, only a copy of that value is kept and
				// any cached loaded instance is dropped. Otherwise the loaded instance object is
				// shared with the source, and so are its cached class, state and collection data.
				if (other.get$Value() != null) {
					this.value$ = other.get$Value().copy();
					this.remove$ValueRef();
				} else {
					this.value$ = null;
					this.valueRef$ = other.get$ValueRef();

					this.classId$  = other.classId$;
					this.stateId$  = other.stateId$;
					this.collectionId$  = other.collectionId$;
				}

			}
		}
		//</editor-fold>



		@SuppressWarnings("unchecked")
		//<editor-fold defaultstate="collapsed" desc="copy">
		public Ref copy() {
			return new Ref(this);
		}
		//</editor-fold>



		@Override
		//<editor-fold defaultstate="collapsed" desc="get$Value">
		protected CriteriaColumns get$Value() {
			return this.value$;
		}
		//</editor-fold>



		//<editor-fold defaultstate="collapsed" desc="get$ValueRef">
		private CriteriaColumns get$ValueRef() {
			return this.valueRef$;
		}
		//</editor-fold>



		//<editor-fold defaultstate="collapsed" desc="get$ExactValueRef">
		private CriteriaColumns get$ExactValueRef(boolean exactly, boolean force) {

			// The cached instance is reloaded when force is set, when nothing is cached yet, or
			// when the cached one is flagged for refresh. Otherwise the same object is returned,
			// so callers that pass force=false may see values loaded earlier.
			if (force || this.valueRef$ == null || this.valueRef$.isNeedRefresh$()) {
				this.valueRef$ = this.<CriteriaColumns>get$ExactInstance(CriteriaColumns.class, exactly);
			}
			return this.valueRef$;
		}
		//</editor-fold>



		//<editor-fold defaultstate="collapsed" desc="shift$ValueClass">
		private void shift$ValueClass() {
			super.shift$ValueClass(CriteriaColumns.class);
		}
		//</editor-fold>



		@SuppressWarnings("unchecked")
		//<editor-fold defaultstate="collapsed" desc="get$EntityClasses">
		public <T extends IBaseInstance<Varchar2>> Class<? extends T>[] get$EntityClasses(Class<T> targetClass) {
			return (Class<? extends T>[])entityClasses;
		}
		//</editor-fold>



		@SuppressWarnings("unchecked")
		//<editor-fold defaultstate="collapsed" desc="get$TargetClass">
		protected <T extends IBaseInstance<Varchar2>> Class<T> get$TargetClass() {
			return (Class<T>) (Class) CriteriaColumns.class;
		}
		//</editor-fold>



		//<editor-fold defaultstate="collapsed" desc="get$$EntityClasses">
		public static Class<?>[] get$$EntityClasses() {
			return entityClasses;
		}
		//</editor-fold>



		//<editor-fold defaultstate="collapsed" desc="get$Instance ()">
		public CriteriaColumns get$Instance() {
			return get$Instance(false);
		}
		//</editor-fold>



		//<editor-fold defaultstate="collapsed" desc="get$Instance (refreshed)">
		public CriteriaColumns get$Instance(boolean funcInit) {

			CriteriaColumns obj = this.<CriteriaColumns>get$ExactInstance(CriteriaColumns.class);
			if (obj == null) {
				obj = new CriteriaColumns();
				// When no instance is found, a blank instance with an empty class id is returned
				// instead of null.
				obj.setClassId("");
				return obj;
			}

			// The caller gets a new instance filled from the loaded one, so changes to its own
			// fields do not reach the cached instance.
			CriteriaColumns copied = new CriteriaColumns(obj);

			return copied;
		}
		//</editor-fold>



		@Override
		//<editor-fold defaultstate="collapsed" desc="remove$Value ()">
		protected void remove$Value() {
			super.remove$Value();
			this.value$ = null;
		}
		//</editor-fold>



		@Override
		//<editor-fold defaultstate="collapsed" desc="remove$ValueRef ()">
		public void remove$ValueRef() {
			super.remove$ValueRef();
			this.valueRef$ = null;
		}
		//</editor-fold>



		//<editor-fold defaultstate="collapsed" desc="newInstance(classId)">
		public Ref newInstance(Varchar2 classId) {

			Ref ref = ru.fentetec.platform.business.runtime.type.Ref.childrenRef$(classId, Ref.class);

			return ref.newInstance();
		}
		//</editor-fold>



		@SuppressWarnings("unchecked")
		//<editor-fold defaultstate="collapsed" desc="newInstance ()">
		public Ref newInstance() {

			// Only a reference without an id can start a new instance. Calling this on a bound
			// reference throws CoreRuntimeException.
			if (this.id != null){
				throw new CoreRuntimeException("Instance already initialized");
			}

			this.value$ = new CriteriaColumns();
			// The state is set to initialStateId before init runs, so init already sees the
			// initial state.
			this.value$.setStateId(new Varchar2(this.value$.initialStateId));
			this.value$.init();

			// Any instance loaded earlier is dropped, so it is not kept next to the new value.
			this.remove$ValueRef();

			return this;
		}
		//</editor-fold>



		//<editor-fold defaultstate="collapsed" desc="getDAO">
		public BusinessDAO getDAO() {
			return DataSourceService.getClassDAO("CRITERIA_COLUMNS");
		}
		//</editor-fold>



		//<editor-fold defaultstate="collapsed" desc="lock$">
		public void lock$(LockMode lockMode) {


			// An id of "0" is treated like no id, and no lock is taken. The no-argument lock$ and
			// delete below check only for null.
			if (this.id == null || this.id.equals("0")){
				return;
			}

			try{
				this.getDAO().lock(this.get$ExactValueRef(false, true), lockMode);
			} catch (BusinessObjectNotFoundException e$){
				this.shift$ValueClass();
				this.lock$(lockMode);
			}
		}

		public void lock$(LockMode lockMode, Number wait) {


			if (this.id == null || this.id.equals("0")){
				return;
			}

			try{
				this.getDAO().lock(this.get$ExactValueRef(false, true), lockMode, wait);
			} catch (BusinessObjectNotFoundException e$){
				this.shift$ValueClass();
				this.lock$(lockMode, wait);
			}
		}

		public void lock$(LockMode lockMode, boolean force) {


			if (this.id == null || this.id.equals("0")){
				return;
			}

			try{
				this.getDAO().lock(this.get$ExactValueRef(false, true), lockMode, force);
			} catch (BusinessObjectNotFoundException e$){
				this.shift$ValueClass();
				this.lock$(lockMode, force);
			}
		}

		public void lock$(LockMode lockMode, boolean force, Number wait) {


			if (this.id == null || this.id.equals("0")){
				return;
			}

			try{
				this.getDAO().lock(this.get$ExactValueRef(false, true), lockMode, force, wait);
			} catch (BusinessObjectNotFoundException e$){
				this.shift$ValueClass();
				this.lock$(lockMode, force, wait);
			}
		}

		public void refresh$() {

			if (this.id == null){
				return;
			}

			try{
				// The instance is force-loaded first and then flagged, so the next getter call
				// through get$ExactValueRef reloads it once more.
				this.get$ExactValueRef(false, true).setNeedRefresh$(true);
			} catch (BusinessObjectNotFoundException e$){
				this.shift$ValueClass();
				this.refresh$();
			}
		}
		//</editor-fold>



		//<editor-fold defaultstate="collapsed" desc="lock$">
		public void lock$() {


			if (this.id == null){
				return;
			}

			try{
				this.getDAO().lock(this.get$ExactValueRef(false, true));
			} catch (BusinessObjectNotFoundException e$){
				this.shift$ValueClass();
				this.lock$();
			}
		}
		//</editor-fold>



		//<editor-fold defaultstate="collapsed" desc="delete()">
		public void delete() {


			if (this.id == null){
				return;
			}

			try{
				this.getDAO().delete(this.get$ExactValueRef(false, true));
			} catch (BusinessObjectNotFoundException e$){
				this.shift$ValueClass();
				this.delete();
			}
			// After a delete, including one reached through the retry, the cached instance and the
			// id are both cleared.
			this.remove$ValueRef();
			this.id = null;
		}
		//</editor-fold>



		//<editor-fold defaultstate="collapsed" desc="newInstance">
		public Ref newInstanceInCollection(Number collectionId) {
			// The new value is created in this reference first and only then bound to the
			// collection, because setCollectionId needs a value or an id.
			this.newInstance();
			this.setCollectionId(collectionId);
			return this;
		}

		public Ref newInstanceInCollection(Number collectionId, Varchar2 classId) {
			// This returns the reference created for classId, not this reference.
			Ref ref = this.newInstance(classId);
			ref.setCollectionId(collectionId);
			return ref;
		}
		//</editor-fold>



		//<editor-fold defaultstate="collapsed" desc="Save">
		public void save() {

			// Only a new unsaved value is saved. A reference that already has an id, or has no new
			// value, is left alone. After save$ the reference takes the instance's id, so a second
			// call returns at once.
			if (this.id != null){
				return;
			}

			if (this.value$ == null){
				return;
			}

			this.value$.save$();
			super.setId(this.value$.getId());
		}
		//</editor-fold>



		//<editor-fold defaultstate="collapsed" desc="hasNewInstance">
		public boolean hasNewInstance() {
			return (this.value$ != null);
		}
		//</editor-fold>



		//<editor-fold defaultstate="collapsed" desc="setCollectionId">
		public void setCollectionId(Number id) {
			// A brand new unsaved value is enough here. This differs from setClassId below, which
			// needs an id.
			if (this.id == null && this.value$ == null){
				return;
			}
			try{
				this.get$ExactValueRef(false, true).setCollectionId(id);
			} catch (BusinessObjectNotFoundException e$){
				this.shift$ValueClass();
				this.setCollectionId(id);
			}
		}
		//</editor-fold>



		//<editor-fold defaultstate="collapsed" desc="setClassId">
		public void setClassId(Varchar2 classId) {
			// Only a reference with an id is updated; a new unsaved value alone is not.
			if (this.id == null){
				return;
			}

			try{
				this.get$ExactValueRef(false, true).setClassId(classId);
			} catch (BusinessObjectNotFoundException e$){
				this.shift$ValueClass();
				this.setClassId(classId);
			}
		}
		//</editor-fold>



		//<editor-fold defaultstate="collapsed" desc="setClassId$">
		public void setClassId$(Varchar2 classId) {

			this.classId$ = null;
			if (classId == null){
				return;
			}
			this.classId$ = classId.getValue();
		}
		//</editor-fold>



		//<editor-fold defaultstate="collapsed" desc="setStateId$">
		public void setStateId$(Varchar2 stateId) {

			this.stateId$ = null;
			if (stateId == null){
				return;
			}
			this.stateId$ = stateId.getValue();
		}
		//</editor-fold>



		//<editor-fold defaultstate="collapsed" desc="setCollectionId$">
		public void setCollectionId$(Number collectionId) {

			this.collectionId$ = null;
			if (collectionId == null){
				return;
			}

			// collectionId$ is filled only when isLong is true. Any other value leaves it null,
			// and getCollectionId then returns an empty Number for an unbound reference.
			if(collectionId.isLong()) {
				this.collectionId$ = collectionId.getLongValue();
			}
		}
		//</editor-fold>



		//<editor-fold defaultstate="collapsed" desc="getCollectionId">
		public Number getCollectionId() {

			// An unbound reference answers from the cached collectionId$, or with an empty Number
			// if nothing was cached.
			if (this.id == null && value$ == null){
				if(this.collectionId$ != null) {
					return new Number(this.collectionId$);
				} else {
					return new Number();
				}
			}

			try{
				return this.get$ExactValueRef(false, true).getCollectionId();
			} catch (BusinessObjectNotFoundException e$){
				this.shift$ValueClass();
				return this.getCollectionId();
			}
		}
		//</editor-fold>



		@Override
		//<editor-fold defaultstate="collapsed" desc="getClassId">
		public Varchar2 getClassId() {
			// This always returns this class's id, without loading the instance.
			return new Varchar2("CRITERIA_COLUMNS");
		}
		//</editor-fold>



		/**
		 * Функция возвращает значение любого поля объекта в виде <code>Varchar2</code>.
		 * @param qual_ квалифицированное имя поля
		 * @return значение указанного поля или пустое значение, если объект не найден
		 */
		//<editor-fold defaultstate="collapsed" desc="get$value">
		public Varchar2 get$value(Varchar2 qual_) {

			this.checkRefresh$();

			// Every call forces a reload, with the exactly flag set. A null result gives an empty
			// value instead of an error.
			CriteriaColumns obj = this.get$ExactValueRef(true, true);
			if (obj == null){
				return new Varchar2();
			}
			return valmgr.get$value(obj, qual_, this.getClassId());
		}

		public Varchar2 get$value(Varchar2 qual_, Varchar2 cl_) {

			return this.get$value(qual_);
		}
		//</editor-fold>



		/**
		 * Функция позволяет изменить значение любого поля объекта. Основное назначение - параметрически устанавливать значение поля объекта.
		 * @param qual_ Квалифицированное имя поля объекта
		 * @param value_ Новое значение поля
		 */
		//<editor-fold defaultstate="collapsed" desc="set$value">
		public void set$value(Varchar2 qual_, Varchar2 value_) {

			this.checkRefresh$();

			Varchar2 val = new Varchar2();
			// A null value_ is written as an empty Varchar2.
			if (value_ != null) {
				val.assign(value_);
			}

			CriteriaColumns obj = this.get$ExactValueRef(true, true);
			if (obj == null){
				return;
			}
			valmgr.set$value(obj, qual_, val, this.getClassId());
		}

		public void set$value(Varchar2 qual_, Varchar2 value_, Varchar2 cl_) {

			this.set$value(qual_, value_);
		}
		//</editor-fold>



		//<editor-fold defaultstate="collapsed" desc="Table">
		public static class Table extends RefWithStringId.Table<Ref> {

			private static final long serialVersionUID = 1L;

			public Table() {
				super(new TableTraits<Number, Ref>(Null.toNumber(), Ref.class));
			}

			public Table(TableTraits<Number, Ref> traits) {
				super(traits);
			}

			@Override
			protected Ref createValue(){
				// New slots start as references with no id.
				return new Ref();
			}

			public Table(Table tbl) {
				super(new TableTraits<Number, Ref>(Null.toNumber(), Ref.class));
				this.assign(tbl);
			}

			@Override
			public Table copy() {
				return new Table(this);
			}

		}
		//</editor-fold>



		//<editor-fold defaultstate="collapsed" desc="NestedTable">
		public static class NestedTable extends NestedTableOfRefWithStringId<Ref> {

			private static final long serialVersionUID = 1L;

			@SuppressWarnings("serial")
			public static class Descriptor extends NestedTableDescriptor {

				@Override
				protected NestedTable newNestedTable() {
					return new NestedTable();
				}

				@SuppressWarnings({"unchecked", "rawtypes"})
				public Class<NestedTable> returnedClass() {
					return NestedTable.class;
				}
			}

			public NestedTable() {
				super();
			}

			public NestedTable(final NestedTable tbl) {
				super();
				this.assign(tbl);
			}

			@Override
			protected Ref createValue(){
				return new Ref();
			}

			@Override
			public NestedTable copy() {

				return new NestedTable(this);
			}

			public static Class<?> bindType() {
				return NestedTable.class;
			}

			@Override
			public Ref get(Number i) {
				// The result is cast back to this Ref type, so callers need no cast.
				return super.get(i);
			}
		}
		//</editor-fold>
	}
}
