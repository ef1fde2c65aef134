package ru.fentetec.platform.business.orm;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import ru.fentetec.platform.business.hibernate.type.NestedTableDescriptor;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.archive.ArchiveCondition;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.type.IBaseInstance;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.StringLibrary;
import ru.fentetec.platform.hibernate.LockMode;

/**
 * Постоянная сущность USERS_U
 */
public class UsersU extends Users {
	private static final long serialVersionUID = 1L;
	private boolean fromRef;
	@Override
	public void setFromRef$(boolean value) {
		fromRef = value;
	}
	/**
	 * Static, so the trigger list is shared by every UsersU, and setBeforeTriggers replaces it for
	 * the whole class.
	 */
	private static Collection<Class<? extends BusinessPackage>> beforeTriggers;
	protected Collection<Class<? extends BusinessPackage>> getBeforeTriggers() {
		return beforeTriggers;
	}
	protected void setBeforeTriggers(final Collection<Class<? extends BusinessPackage>> triggers) {
		beforeTriggers = triggers;
	}
	public UsersU() {
		initConstructor$();
	}
	/**
	 * Every constructor runs this first. The copy and id constructors then overwrite parts of
	 * these defaults.
	 */
	private void initConstructor$() {
		table$name = get$$TableName();
		abstracted$ = false;
		initialStateId = null;
		stateId = null;
		// init() copies ownClassId into classId.
		ownClassId = "USERS_U";
		cached$ = 1;
		fromRef = false;
	}
	public UsersU(UsersU obj) {
		initConstructor$();
		// Copies obj into this.
		obj.copy(this);
	}
	public UsersU(ru.fentetec.platform.core.runtime.type.Number id){
		initConstructor$();
		// The number is stored as the collection id, not the record id.
		setCollectionId(id);
	}
	// Значение псевдоатрибута sn
	private Long sn;
	// Значение псевдоатрибута su
	private Long su;
	private static String get$$TableName(){
		return "USERS";
	}
	static List<String> get$$TableNames(){
		// Appends USERS to the list returned by Users.get$$TableNames().
		List<String> result = Users.get$$TableNames();
		result.add(get$$TableName());
		return result;
	}
	public List<String> get$TableNames(){
		return get$$TableNames();
	}
	public void isDirtyCheck$(){
		super.isDirtyCheck$();
	}
	public Long getSumSN$() {
		// A null sn counts as 0. The result adds the parent's sum, so sn 3 with a parent sum of 5
		// gives 8.
		Long result = ((sn == null) ? 0l : sn.longValue());
		return result + super.getSumSN$();
	}
	/**
	 * Заполнить запись из строки таблицы строк =userID.
	 * 
	 * @param rt_   Таблица строк
	 */
	public void init(final RowTable rt_) {
		// Defaults: seq TRUE and the last ID key.
		this.init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
	}
	/**
	 * Заполнить запись из строки таблицы строк =userID.
	 * 
	 * @param rt_   Таблица строк
	 * @param seq_   Порядок следования
	 */
	public void init(final RowTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
		// The row index defaults to the last ID key.
		this.init(rt_, seq_, Null.toNumber());
	}
	/**
	 * Заполнить запись из строки таблицы строк =userID.
	 * 
	 * @param rt_   Таблица строк
	 * @param seq_   Порядок следования
	 * @param set_   Индекс строки таблицы
	 */
	public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number set_) {
		// A null or NULL seq_ is treated as TRUE.
		if(seq_ == null || seq_.isNull_booleanValue()) {
			seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
		}
		ru.fentetec.platform.core.runtime.type.Number index = set_;
		if(index == null) {index = new ru.fentetec.platform.core.runtime.type.Number();}
		if(seq_.booleanValue()){
		}
		if(index.isNull_booleanValue()) {
			// Without set_, the last ID key is read. A missing key leaves this record untouched.
			index.assign(rt_.ID.last());
		}
		if(! rt_.ID.exists(index).booleanValue()) return;
		// ID is known to exist at index. Other columns may lack that key and then yield an empty
		// value.
		this.setId(rt_.ID.exists(index).booleanValue() ? rt_.ID.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
		this.setClassId(rt_.CLASS_ID.exists(index).booleanValue() ? rt_.CLASS_ID.get(index) : new Varchar2());
		this.setStateId(rt_.STATE_ID.exists(index).booleanValue() ? rt_.STATE_ID.get(index) : new Varchar2());
		this.setCollectionId(rt_.COLLECTION_ID.exists(index).booleanValue() ? rt_.COLLECTION_ID.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
		this.setName(rt_.C_NAME.exists(index).booleanValue() ? rt_.C_NAME.get(index) : new Varchar2());
		this.setUsername(rt_.C_USERNAME.exists(index).booleanValue() ? rt_.C_USERNAME.get(index) : new Varchar2());
		this.setType(rt_.C_TYPE.exists(index).booleanValue() ? rt_.C_TYPE.get(index) : new Varchar2());
		this.setProperties(rt_.C_PROPERTIES.exists(index).booleanValue() ? rt_.C_PROPERTIES.get(index) : new Varchar2());
	}
	/**
	 * Сохранить запись в строке таблицы строк =userID.
	 * 
	 * @param rt_   Таблица строк
	 */
	public void init(final Row rt_){
		this.init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
	}
	/**
	 * Сохранить запись в строке таблицы строк =userID.
	 * 
	 * @param rt_   Таблица строк
	 * @param seq_   Порядок следования
	 */
	public void init(final Row rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_){
		if(seq_ == null || seq_.isNull_booleanValue()) {
			seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
		}
		if(seq_.booleanValue()){
		}
		// Copies the eight columns field by field.
		this.setId(rt_.ID);
		this.setClassId(rt_.CLASS_ID);
		this.setStateId(rt_.STATE_ID);
		this.setCollectionId(rt_.COLLECTION_ID);
		this.setName(rt_.C_NAME);
		this.setUsername(rt_.C_USERNAME);
		this.setType(rt_.C_TYPE);
		this.setProperties(rt_.C_PROPERTIES);
	}
	@Override
	public void preModified() {
		super.preModified();
	}
	@Override
	public void preSave() {
		super.preSave();
	}
	@Override
	public boolean isEmptyComponent$() {
		return super.isEmptyComponent$();
	}
	/**
	 * Обновить все колонки с mappedBy.
	 */
	@Override
	public void updateMappedColumns() {
	}
	public String getJavaName(String qual){
		// Builds the member name with fixed flags, true and then false.
		return StringLibrary.makeMemberName(qual, true, false);
	}
	/**
	 * Получить класс для выполнения операций с записью таблицы USERS.
	 * @return  Класс для выполнения операций с записью таблицы USERS
	 */
	public BusinessDAO getDAO(){
		// The DAO is looked up by USERS_U on each call.
		return DataSourceService.getClassDAO("USERS_U");
	}
	public void lock$(LockMode lockMode){
		// Locks this record through the class DAO.
		getDAO().lock(this, lockMode);
	}
	public void lock$(LockMode lockMode, ru.fentetec.platform.core.runtime.type.Number wait){
		getDAO().lock(this, lockMode, wait);
	}
	public void lock$(LockMode lockMode, boolean force){
		getDAO().lock(this, lockMode, force);
	}
	public void lock$(LockMode lockMode, boolean force, ru.fentetec.platform.core.runtime.type.Number wait){
		getDAO().lock(this, lockMode, force, wait);
	}
	public void refresh$(){
		// Refreshes this record through the class DAO.
		getDAO().refresh(this);
	}
	public void lock$(){
		getDAO().lock(this);
	}
	/**
	 * Удаление записи по идентификатору.
	 */
	public void delete() {
		// A record with a null id has nothing stored to delete.
		if(this.getId().isNull_booleanValue()) {
			return;
		}
		final UsersU obj;
		// In structure form, the stored instance of the exact class is fetched through a Ref by
		// id, and that instance is what the DAO deletes.
		if(isStructure$()){
			Ref ref = new Ref(this.getId());
			obj = (UsersU)ref.get$ExactInstance();
		}
		else {
			obj = this;
		}
		// The DAO deletes either the stored instance or this record.
		getDAO().delete(obj);
	}
	public void init(final UsersU obj) {
		// A null obj leaves this record unchanged.
		if(obj == null) return;
		obj.copy(this);
	}
	public UsersU copy() {
		final UsersU cls = new UsersU();
		// The copy is made into a new record.
		return copy(cls);
	}
	public UsersU copy(final UsersU cls) {
		// Fields are copied through the parent's copy.
		super.copy(cls);
		return cls;
	}
	public ru.fentetec.platform.core.runtime.type.Number compareTo(final UsersU obj) {
		// Defaults: seq TRUE, cascade null (treated as TRUE).
		return compareTo(obj, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, null);
	}
	public ru.fentetec.platform.core.runtime.type.Number compareTo(final UsersU obj, final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
		return compareTo(obj, seq_, null);
	}
	/**
	 * Returns 1 for a null obj. With cascade on, it returns 1 when the parent comparison is
	 * non-zero. Otherwise it returns 0, so cascade FALSE always yields 0. A null seq_ or cascade_
	 * counts as TRUE.
	 */
	public ru.fentetec.platform.core.runtime.type.Number compareTo(final UsersU obj, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
		final  ru.fentetec.platform.core.runtime.type.Number result = new  ru.fentetec.platform.core.runtime.type.Number(1L);
		if(obj == null) {
			return result;
		}
		 ru.fentetec.platform.core.runtime.type.Boolean seq = new  ru.fentetec.platform.core.runtime.type.Boolean(true);
		if(seq_ != null) {
			seq.assign(seq_);
		}
		 ru.fentetec.platform.core.runtime.type.Boolean cascade = new  ru.fentetec.platform.core.runtime.type.Boolean(true);
		if(cascade_ != null) {
			cascade.assign(cascade_);
		}
		if(cascade.booleanValue() && (! super.compareTo(obj).eq(0).booleanValue())) return result;
		return new  ru.fentetec.platform.core.runtime.type.Number(0L);
	}
	public void assign(final UsersU obj) {
		// funcAttrs defaults to true.
		assign(obj, true);
	}
	public void assign(final UsersU obj, final boolean funcAttrs) {
		UsersU source = obj;
		// A null source is replaced by a fresh UsersU, so assigning null resets this record to
		// constructor defaults.
		if(source == null) {
			source = new UsersU();
		}
		super.assign(source, funcAttrs);
		if(funcAttrs) {
			// A non-structure target is switched to structure form only for the attribute step.
			// The finally block restores the flag even if that step throws.
			final boolean notStructure = ! isStructure$();
			try {
				if(notStructure) {
					setStructure$(true);
				}
				if(notStructure) {
					this.writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
				}
				else if(! source.isStructure$()) {
					this.readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
				}
			}
			finally {
				// The structure flag is restored only if this call set it.
				if(notStructure) {
					setStructure$(false);
				}
			}
		}
	}
	public void assign(final Ref obj) {
		// Resolves the stored instance of exactly UsersU before assigning.
		assign(obj.get$ExactInstance(UsersU.class));
	}
	/*****************************************************************************/
	/*           I.БИБЛИОТЕЧНЫЕ ПРОЦЕДУРЫ АРХИВНОГО ХРАНЕНИЯ ДАННЫХ              */
	/*****************************************************************************/
	public static void log_vals$(final UsersU.Ref obj, final Varchar2 qual, final Varchar2 base, final Varchar2 value, final Date time, final Varchar2 user) {
		// Archiving is not supported for this class. Every full-argument archive procedure reports
		// NO_ARCHIVING, and the shorter overloads fill empty dates and user before delegating.
		arch_error();
	}
	public static void log_vals$(final UsersU.Ref obj, final Varchar2 qual, final Varchar2 base, final Varchar2 value, final Date time) {
		// An empty user is supplied.
		log_vals$(obj, qual, base, value, time, new Varchar2());
	}
	public static void log_vals$(final UsersU.Ref obj, final Varchar2 qual, final Varchar2 base, final Varchar2 value) {
		// An empty date and an empty user are supplied.
		log_vals$(obj, qual, base, value, new Date(), new Varchar2());
	}
	public static void log_vals$(final constant.archive_rec_t rec) {
		arch_error();
	}
	public static void del_vals$(final UsersU.Ref obj, final Varchar2 qual, final Date time1, final Date time2) {
		arch_error();
	}
	public static void del_vals$(final UsersU.Ref obj, final Varchar2 qual, final Date time1) {
		arch_error();
	}
	public static void del_vals$(final UsersU.Ref obj, final Varchar2 qual) {
		// Empty dates are supplied for both bounds.
		del_vals$(obj, qual, new Date(), new Date());
	}
	public static void del_vals$(final UsersU.Ref obj) {
		// An empty qualifier and empty dates are supplied.
		del_vals$(obj, new Varchar2(), new Date(), new Date());
	}
	public static ru.fentetec.platform.core.runtime.type.Number get$vals(final UsersU.Ref obj, final Varchar2 qual, final constant.archive_rec_tbl_t vals, final Date time1, final Date time2) {
		// The null result is reached only if err returns normally.
		arch_error();
		return null;
	}
	public static ru.fentetec.platform.core.runtime.type.Number get$vals(final UsersU.Ref obj, final Varchar2 qual, final constant.archive_rec_tbl_t vals, final Date time1) {
		// An empty end date is supplied.
		return get$vals(obj, qual, vals, time1, new Date());
	}
	public static ru.fentetec.platform.core.runtime.type.Number get$vals(final UsersU.Ref obj, final Varchar2 qual, final constant.archive_rec_tbl_t vals) {
		// Empty dates are supplied for both bounds.
		return get$vals(obj, qual, vals, new Date(), new Date());
	}
	public static constant.archive_rec_t get$arch(final UsersU.Ref obj, final Varchar2 qual, final Date time) {
		arch_error();
		return null;
	}
	public static Varchar2 get_arch$(final UsersU.Ref obj, final Varchar2 qual, final Date time, final Varchar2 field) {
		arch_error();
		return null;
	}
	public static Varchar2 get_arch$(final UsersU.Ref obj, final Varchar2 qual, final Date time) {
		// A null field is supplied.
		return get_arch$(obj, qual, time, null);
	}
	// Архивное хранение для класса не поддерживается
	private static void arch_error() {
		// The error is reported with code -20999, naming the class USERS_U.
		Packages.message().err(-20999, "CLS", "NO_ARCHIVING", "USERS_U");
	}
	public static void write2log(final ru.fentetec.platform.business.runtime.type.Ref ref_) {
		// References of class USERS_U are never passed to rtl.write2log. Every other class id is.
		if(ref_.getClassId().ne("USERS_U").booleanValue()) {
			rtl.write2log(ref_);
		}
	}
	@Override
	public void init() {
		// Defaults: stat TRUE, seq FALSE.
		init(new ru.fentetec.platform.core.runtime.type.Boolean(true));
	}
	@Override
	public void init(final ru.fentetec.platform.core.runtime.type.Boolean stat_) {
		// seq defaults to FALSE.
		init(stat_, new ru.fentetec.platform.core.runtime.type.Boolean(false));
	}
	@Override
	public void init(final ru.fentetec.platform.core.runtime.type.Boolean stat_, final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
		// Defaults: no object id and no target.
		init(stat_, seq_, null, null);
	}
	@Override
	public void init(final ru.fentetec.platform.core.runtime.type.Boolean stat_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number objId_, Varchar2 target_) {
		// A null stat_ or seq_ counts as false here, unlike the record and table init methods,
		// which turn a null seq_ into TRUE.
		boolean seq = seq_ != null && seq_.booleanValue();
		boolean stat = stat_ != null && stat_.booleanValue();
		// A null target becomes an empty Varchar2.
		if(target_ == null) {
			target_ = new Varchar2("");
		}
		// Without objId_, a structure gets an empty id and a stored record uses its own
		// identifier.
		if(objId_ == null) {
			if(isStructure$()) {
				objId_ = new ru.fentetec.platform.core.runtime.type.Number();
			}
			else {
				objId_ = new ru.fentetec.platform.core.runtime.type.Number(getIdentifier());
			}
		}
		// Static attributes are allowed only when stat is true.
		setAllowStaticAttrs$(stat);
		// classId is reset to ownClassId before checkRefresh$ and the parent init run.
		classId = ownClassId;
		checkRefresh$();
		// The parent receives the original stat_ and seq_, not the defaulted booleans.
		super.init(stat_, seq_, objId_, target_);
	}
	public static class Row implements Serializable, Clonable<Row> {
		private static final long serialVersionUID = 1L;
		public static final class Table extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Row>{
			private static final long serialVersionUID = 1L;
			protected Row createValue() {
				// Elements are created as empty Rows.
				return new Row();
			}
			public Table(){
				super(new TableTraits(Null.toNumber(), Row.class));
			}
			public Table(final Table tbl) {
				super(new TableTraits(Null.toNumber(), Row.class));
				// Content is copied through assign after the traits are set.
				assign(tbl);
			}
			public Table copy() {
				// The copy goes through the copy constructor.
				return new Table(this);
			}
			/**
			 * Заполнить таблицу строкой таблицы.
			 * 
			 * @param rt_   Таблица строк
			 */
			public void init(final RowTable rt_){
				// Defaults: seq TRUE, the full source range, and appending.
				this.init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			/**
			 * Заполнить таблицу строкой таблицы.
			 * 
			 * @param rt_   Таблица строк
			 * @param seq_   Порядок следования
			 */
			public void init(final RowTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_){
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			/**
			 * Заполнить таблицу строкой таблицы.
			 * 
			 * @param rt_   Таблица строк
			 * @param seq_   Порядок следования
			 * @param first_   Индекс первой строки таблицы
			 */
			public void init(final RowTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_){
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}
			/**
			 * Заполнить таблицу строкой таблицы.
			 * 
			 * @param rt_   Таблица строк
			 * @param seq_   Порядок следования
			 * @param first_   Индекс первой строки таблицы
			 * @param last_   Индекс последней строки таблицы
			 */
			public void init(final RowTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_){
				init(rt_, seq_, first_, last_, Null.toNumber());
			}
			/**
			 * Заполнить таблицу строкой таблицы.
			 * 
			 * @param rt_   Таблица строк
			 * @param seq_   Порядок следования
			 * @param first_   Индекс первой строки таблицы
			 * @param last_   Индекс последней строки таблицы
			 * @param set_   Номер вставляемой строки
			 */
			public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_){
				ru.fentetec.platform.core.runtime.type.Number index = set_;
				if(index == null) {
					index = new ru.fentetec.platform.core.runtime.type.Number();
				}	
				ru.fentetec.platform.core.runtime.type.Number from = first_;
				if(from == null) {
					from = new ru.fentetec.platform.core.runtime.type.Number();
				}
				ru.fentetec.platform.core.runtime.type.Number to = last_;
				if(to == null) {
					to = new ru.fentetec.platform.core.runtime.type.Number();
				}
				if(index.isNull_booleanValue()){
					// Appends after the current last key. If the table is empty the sum is null
					// and the next check starts numbering at 1. For example, last key 7 gives a
					// first write at 8.
					index.assign(this.last().add((long)1));
				}
				if(index.isNull_booleanValue()){
					index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
				}
				if(from.isNull_booleanValue()){
					from.assign(rt_.ID.first());
				}
				if(to.isNull_booleanValue()){
					to.assign(rt_.ID.last());
				}
				// Both ends of the range must be keys in ID, or nothing is copied. Keys between
				// them need not exist.
				if(! rt_.ID.exists(from).booleanValue()) return;
				if(! rt_.ID.exists(to).booleanValue()) return;
				for(Long klass = from.getLongValue();
						klass <= to.getLongValue(); klass++){
					// The slot is created even when rt_.ID lacks key klass. Row.init then returns
					// early and leaves an empty Row, so gaps in the source become blank rows here.
					final Row rec = this.get(index, true);
					// Loads source row klass into the Row at index.
					rec.init(rt_, seq_, new ru.fentetec.platform.core.runtime.type.Number(klass));
					index.assign(index.add((long)1));
				}
			}
			/**
			 * Заполнить таблицу строками объектной таблицы.
			 * 
			 * @param rt_   Объектная таблица
			 */
			public void init(final UsersU.Table rt_){
				// Defaults: seq TRUE, the full source range, and appending.
				this.init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			/**
			 * Заполнить таблицу строками объектной таблицы.
			 * 
			 * @param rt_   Объектная таблица
			 * @param seq_   Порядок следования
			 */
			public void init(final UsersU.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_){
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			/**
			 * Заполнить таблицу строками объектной таблицы.
			 * 
			 * @param rt_   Объектная таблица
			 * @param seq_   Порядок следования
			 * @param first_   Индекс первого объекта объектной таблицы
			 */
			public void init(final UsersU.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_){
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}
			/**
			 * Заполнить таблицу строками объектной таблицы.
			 * 
			 * @param rt_   Объектная таблица
			 * @param seq_   Порядок следования
			 * @param first_   Индекс первого объекта объектной таблицы
			 * @param last_   Индекс последнего объекта объектной таблицы
			 */
			public void init(final UsersU.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_){
				init(rt_, seq_, first_, last_, Null.toNumber());
			}
			/**
			 * Заполнить таблицу строками объектной таблицы.
			 * 
			 * @param rt_   Объектная таблица
			 * @param seq_   Порядок следования
			 * @param first_   Индекс первого объекта объектной таблицы
			 * @param last_   Индекс последнего объекта объектной таблицы
			 * @param set_   Номер вставляемой строки
			 */
			public void init(final UsersU.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_){
				ru.fentetec.platform.core.runtime.type.Number index = set_;
				if(index == null) {
					index = new ru.fentetec.platform.core.runtime.type.Number();
				}	
				ru.fentetec.platform.core.runtime.type.Number from = first_;
				if(from == null) {
					from = new ru.fentetec.platform.core.runtime.type.Number();
				}
				ru.fentetec.platform.core.runtime.type.Number to = last_;
				if(to == null) {
					to = new ru.fentetec.platform.core.runtime.type.Number();
				}
				// Appends after the current last key, or starts at 1 when the table is empty.
				if(index.isNull_booleanValue()){
					index.assign(this.last().add((long)1));
				}
				if(index.isNull_booleanValue()){
					index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
				}
				if(from.isNull_booleanValue()){
					// Defaults the start of the range to the source's first key.
					from.assign(rt_.first());
				}
				if(to.isNull_booleanValue()){
					// Defaults the end of the range to the source's last key.
					to.assign(rt_.last());
				}
				// Both ends of the range must exist in the source, or nothing is copied.
				if(! rt_.exists(from).booleanValue()) return;
				if(! rt_.exists(to).booleanValue()) return;
				for(Long klass = from.getLongValue();
						klass <= to.getLongValue(); klass++){
					// Fetches the object at klass, creating it if absent.
					final UsersU rec = rt_.get(new ru.fentetec.platform.core.runtime.type.Number(klass), true);
					final Row row = this.get(index, true);
					// Copies object klass into the Row at index.
					row.init(rec, seq_);
					index.assign(index.add((long)1));
				}
			}
		}
		public static final class NestedTable extends ru.fentetec.platform.core.runtime.type.Table<Row> {
			private static final long serialVersionUID = 1L;
				public NestedTable() {
					// The table is built around a template Row.
					super(new Row());
				}
				public NestedTable(final NestedTable tbl) {
					// Sets up the template before the contents are copied.
					this();
					assign(tbl);
				}
				/**
				 * Заполнить таблицу строкой таблицы.
				 * 
				 * @param rt_   Таблица строк
				 */
				public void init(final RowTable rt_){
					// Defaults: seq TRUE, the full source range, and numbering from 1.
					this.init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
				}
				/**
				 * Заполнить таблицу строкой таблицы.
				 * 
				 * @param rt_   Таблица строк
				 * @param seq_   Порядок следования
				 */
				public void init(final RowTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_){
					init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
				}
				/**
				 * Заполнить таблицу строкой таблицы.
				 * 
				 * @param rt_   Таблица строк
				 * @param seq_   Порядок следования
				 * @param first_   Индекс первой строки таблицы
				 */
				public void init(final RowTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_){
					init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
				}
				/**
				 * Заполнить таблицу строкой таблицы.
				 * 
				 * @param rt_   Таблица строк
				 * @param seq_   Порядок следования
				 * @param first_   Индекс первой строки таблицы
				 * @param last_   Индекс последней строки таблицы
				 */
				public void init(final RowTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_){
					init(rt_, seq_, first_, last_, Null.toNumber());
				}
				/**
				 * Заполнить таблицу строкой таблицы.
				 * 
				 * @param rt_   Таблица строк
				 * @param seq_   Порядок следования
				 * @param first_   Индекс первой строки таблицы
				 * @param last_   Индекс последней строки таблицы
				 * @param set_   Номер вставляемой строки
				 */
				public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_){
					// Unlike the IndexByTable variants, this first resets the nested table to no
					// elements, so earlier rows are discarded. Without set_, numbering therefore
					// falls back to 1.
					super.init(new Row[0]);
					ru.fentetec.platform.core.runtime.type.Number index = set_;
					if(index == null) {
						index = new ru.fentetec.platform.core.runtime.type.Number();
					}	
					ru.fentetec.platform.core.runtime.type.Number from = first_;
					if(from == null) {
						from = new ru.fentetec.platform.core.runtime.type.Number();
					}
					ru.fentetec.platform.core.runtime.type.Number to = last_;
					if(to == null) {
						to = new ru.fentetec.platform.core.runtime.type.Number();
					}
					// Appends after the current last key, or starts at 1 when the table is empty.
					if(index.isNull_booleanValue()){
						index.assign(this.last().add((long)1));
					}
					if(index.isNull_booleanValue()){
						index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
					}
					if(from.isNull_booleanValue()){
						from.assign(rt_.ID.first());
					}
					if(to.isNull_booleanValue()){
						to.assign(rt_.ID.last());
					}
					// Both ends of the range must exist in the source ID, or nothing is copied.
					if(! rt_.ID.exists(from).booleanValue()) return;
					if(! rt_.ID.exists(to).booleanValue()) return;
					for(Long klass = from.getLongValue();
							klass <= to.getLongValue(); klass++){
						// Grows the nested table by one element before the slot at index is
						// fetched, keeping element count and written indexes in step.
						this.extend();
						final Row rec = this.get(index, true);
						rec.init(rt_, seq_, new ru.fentetec.platform.core.runtime.type.Number(klass));
						index.assign(index.add((long)1));
					}
				}
				/**
				 * Заполнить таблицу строками объектной таблицы.
				 * 
				 * @param rt_   Объектная таблица
				 */
				public void init(final UsersU.Table rt_){
					// Defaults: seq TRUE, the full source range, and numbering from 1.
					this.init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
				}
				/**
				 * Заполнить таблицу строками объектной таблицы.
				 * 
				 * @param rt_   Объектная таблица
				 * @param seq_   Порядок следования
				 */
				public void init(final UsersU.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_){
					init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
				}
				/**
				 * Заполнить таблицу строками объектной таблицы.
				 * 
				 * @param rt_   Объектная таблица
				 * @param seq_   Порядок следования
				 * @param first_   Индекс первого объекта объектной таблицы
				 */
				public void init(final UsersU.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_){
					init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
				}
				/**
				 * Заполнить таблицу строками объектной таблицы.
				 * 
				 * @param rt_   Объектная таблица
				 * @param seq_   Порядок следования
				 * @param first_   Индекс первого объекта объектной таблицы
				 * @param last_   Индекс последнего объекта объектной таблицы
				 */
				public void init(final UsersU.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_){
					init(rt_, seq_, first_, last_, Null.toNumber());
				}
				/**
				 * Заполнить таблицу строками объектной таблицы.
				 * 
				 * @param rt_   Объектная таблица
				 * @param seq_   Порядок следования
				 * @param first_   Индекс первого объекта объектной таблицы
				 * @param last_   Индекс последнего объекта объектной таблицы
				 * @param set_   Номер вставляемой строки
				 */
				public void init(final UsersU.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_){
					// Resets the nested table before filling, as in the RowTable variant. Existing
					// rows never survive this call.
					super.init(new Row[0]);
					ru.fentetec.platform.core.runtime.type.Number index = set_;
					if(index == null) {
						index = new ru.fentetec.platform.core.runtime.type.Number();
					}	
					ru.fentetec.platform.core.runtime.type.Number from = first_;
					if(from == null) {
						from = new ru.fentetec.platform.core.runtime.type.Number();
					}
					ru.fentetec.platform.core.runtime.type.Number to = last_;
					if(to == null) {
						to = new ru.fentetec.platform.core.runtime.type.Number();
					}
					// Appends after the current last key, or starts at 1 when the table is empty.
					if(index.isNull_booleanValue()){
						index.assign(this.last().add((long)1));
					}
					if(index.isNull_booleanValue()){
						index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
					}
					if(from.isNull_booleanValue()){
						from.assign(rt_.first());
					}
					if(to.isNull_booleanValue()){
						to.assign(rt_.last());
					}
					// Both ends of the range must exist in the source, or nothing is copied.
					if(! rt_.exists(from).booleanValue()) return;
					if(! rt_.exists(to).booleanValue()) return;
					for(Long klass = from.getLongValue();
							klass <= to.getLongValue(); klass++){
						final UsersU rec = rt_.get(new ru.fentetec.platform.core.runtime.type.Number(klass), true);
						// The element is added before the slot is fetched, as in the RowTable
						// variant above.
						this.extend();
						final Row row = this.get(index, true);
						row.init(rec, seq_);
						index.assign(index.add((long)1));
					}
				}
		}
		// Идентификатор
		public ru.fentetec.platform.core.runtime.type.Number ID = new ru.fentetec.platform.core.runtime.type.Number();
		// Идентификатор класса
		public Varchar2 CLASS_ID = new Varchar2();
		// Состояние объекта
		public Varchar2 STATE_ID = new Varchar2();
		// Коллекция (ссылка на коллекцию)
		public ru.fentetec.platform.core.runtime.type.Number COLLECTION_ID = new ru.fentetec.platform.core.runtime.type.Number();
		// Имя пользователя
		public Varchar2 C_NAME = new Varchar2();
		// Логин пользователя
		public Varchar2 C_USERNAME = new Varchar2();
		// Тип пользователя
		public Varchar2 C_TYPE = new Varchar2();
		// Свойства
		public Varchar2 C_PROPERTIES = new Varchar2();
		/**
		 * Заполнить запись таблицы значениями из строки таблицы строк =userID.
		 * 
		 * @param rt_   Таблица строк
		 */
		public void init(final RowTable rt_){
			// Defaults: seq TRUE and the last ID key.
			this.init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
		}
		/**
		 * Заполнить запись таблицы значениями из строки таблицы строк =userID.
		 * 
		 * @param rt_   Таблица строк
		 * @param seq_   Порядок следования
		 */
		public void init(final RowTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_){
			// The row index defaults to the last ID key.
			this.init(rt_, seq_, Null.toNumber());
		}
		/**
		 * Заполнить запись таблицы значениями из строки таблицы строк =userID.
		 * 
		 * @param rt_   Таблица строк
		 * @param seq_   Порядок следования
		 * @param set_   Индекс строки таблицы
		 */
		public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number set_){
			if(seq_ == null || seq_.isNull_booleanValue()) {
				seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			}
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if(index == null) {index = new ru.fentetec.platform.core.runtime.type.Number();}
			if(seq_.booleanValue()){
			}
			// Without set_, the last ID key is used. If that key is missing, this Row keeps its
			// current values.
			if(index.isNull_booleanValue()) {
				index.assign(rt_.ID.last());
			}
			if(! rt_.ID.exists(index).booleanValue()) return;
			this.ID.assign(rt_.ID.exists(index).booleanValue() ? rt_.ID.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
			this.CLASS_ID.assign(rt_.CLASS_ID.exists(index).booleanValue() ? rt_.CLASS_ID.get(index) : new Varchar2());
			this.STATE_ID.assign(rt_.STATE_ID.exists(index).booleanValue() ? rt_.STATE_ID.get(index) : new Varchar2());
			this.COLLECTION_ID.assign(rt_.COLLECTION_ID.exists(index).booleanValue() ? rt_.COLLECTION_ID.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
			this.C_NAME.assign(rt_.C_NAME.exists(index).booleanValue() ? rt_.C_NAME.get(index) : new Varchar2());
			this.C_USERNAME.assign(rt_.C_USERNAME.exists(index).booleanValue() ? rt_.C_USERNAME.get(index) : new Varchar2());
			this.C_TYPE.assign(rt_.C_TYPE.exists(index).booleanValue() ? rt_.C_TYPE.get(index) : new Varchar2());
			this.C_PROPERTIES.assign(rt_.C_PROPERTIES.exists(index).booleanValue() ? rt_.C_PROPERTIES.get(index) : new Varchar2());
		}
		/**
		 * Заполнить запись таблицы значениями из связной записи .
		 * 
		 * @param rec_   Связанная запись
		 */
		public void init(final UsersU rec_){
			this.init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}
		/**
		 * Заполнить запись таблицы значениями из связной записи .
		 * 
		 * @param rec_   Связанная запись
		 * @param seq_   Порядок следования
		 */
		public void init(final UsersU rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_){
			// A null or NULL seq_ is treated as TRUE.
			if(seq_ == null || seq_.isNull_booleanValue()) {
				seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			}
			if(seq_.booleanValue()){
			}
			// Copies the eight columns from the record's getters.
			this.ID.assign(rec_.getId());
			this.CLASS_ID.assign(rec_.getClassId());
			this.STATE_ID.assign(rec_.getStateId());
			this.COLLECTION_ID.assign(rec_.getCollectionId());
			this.C_NAME.assign(rec_.getName());
			this.C_USERNAME.assign(rec_.getUsername());
			this.C_TYPE.assign(rec_.getType());
			this.C_PROPERTIES.assign(rec_.getProperties());
		}
		/**
		 * Заполнить запись таблицы значениями из записи таблицы.
		 * 
		 * @param rt_   Запись таблицы
		 */
		public void assign(final Row rt_){
			// Uses TRUE as the seq_ default.
			this.init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}
		/**
		 * Заполнить запись таблицы значениями из записи таблицы.
		 * 
		 * @param rt_   Запись таблицы
		 * @param seq_   Порядок следования
		 */
		public void init(final Row rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_){
			// A null or NULL seq_ is treated as TRUE.
			if(seq_ == null || seq_.isNull_booleanValue()) {
				seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			}
			if(seq_.booleanValue()){
			}
			// Copies the eight columns field by field.
			this.ID.assign(rt_.ID);
			this.CLASS_ID.assign(rt_.CLASS_ID);
			this.STATE_ID.assign(rt_.STATE_ID);
			this.COLLECTION_ID.assign(rt_.COLLECTION_ID);
			this.C_NAME.assign(rt_.C_NAME);
			this.C_USERNAME.assign(rt_.C_USERNAME);
			this.C_TYPE.assign(rt_.C_TYPE);
			this.C_PROPERTIES.assign(rt_.C_PROPERTIES);
		}
		public Row copy() {
			// The copy is built field by field through assign.
			Row rt = new Row();
			rt.assign(this);
			return rt;
		}
		/**
		 * Проверить эквивалентность записей по значениям всех полей
		 */
		public boolean equals(final Object obj) {
			// Two Rows are equal only when all eight columns are equal and both are exactly Row.
			if(this == obj) return true;
			if(obj == null) return false;
			if(getClass() != obj.getClass()) return false;
			final Row other = (Row)obj;
			// ID
			if(!this.ID.equals(other.ID)) {
				return false;
			}
			// CLASS_ID
			if(!this.CLASS_ID.equals(other.CLASS_ID)) {
				return false;
			}
			// STATE_ID
			if(!this.STATE_ID.equals(other.STATE_ID)) {
				return false;
			}
			// COLLECTION_ID
			if(!this.COLLECTION_ID.equals(other.COLLECTION_ID)) {
				return false;
			}
			// C_NAME
			if(!this.C_NAME.equals(other.C_NAME)) {
				return false;
			}
			// C_USERNAME
			if(!this.C_USERNAME.equals(other.C_USERNAME)) {
				return false;
			}
			// C_TYPE
			if(!this.C_TYPE.equals(other.C_TYPE)) {
				return false;
			}
			// C_PROPERTIES
			if(!this.C_PROPERTIES.equals(other.C_PROPERTIES)) {
				return false;
			}
			return true;
		}
	}// Row
	public static class RowTable implements Serializable, Clonable<RowTable> {
		private static final long serialVersionUID = 1L;
		// Идентификатор
		public ru.fentetec.platform.business.runtime.core.constant.NumberTable ID;
		// Идентификатор класса
		public ru.fentetec.platform.business.runtime.core.constant.StringTable CLASS_ID;
		// Состояние объекта
		public ru.fentetec.platform.business.runtime.core.constant.StringTable STATE_ID;
		// Коллекция (ссылка на коллекцию)
		public ru.fentetec.platform.business.runtime.core.constant.NumberTable COLLECTION_ID;
		// Имя пользователя
		public ru.fentetec.platform.business.runtime.core.constant.StringTable C_NAME;
		// Логин пользователя
		public ru.fentetec.platform.business.runtime.core.constant.StringTable C_USERNAME;
		// Тип пользователя
		public ru.fentetec.platform.business.runtime.core.constant.StringTable C_TYPE;
		// Свойства
		public ru.fentetec.platform.business.runtime.core.constant.StringTable C_PROPERTIES;
		/**
		 * Заполнить строку таблицы строками записи.
		 * 
		 * @param rec_   Запись
		 */
		public void init(final Row rec_){
			// Defaults: seq TRUE, and the row index is defaulted later.
			this.init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
		}
		/**
		 * Заполнить строку таблицы строками записи.
		 * 
		 * @param rec_   Запись
		 * @param seq_   Порядок следования
		 */
		public void init(final Row rec_, final ru.fentetec.platform.core.runtime.type.Boolean seq_){
			this.init(rec_, seq_, Null.toNumber());
		}
		/**
		 * Заполнить строку таблицы строками записи.
		 * 
		 * @param rec_   Запись
		 * @param seq_   Порядок следования
		 * @param set_   Индекс строки таблицы
		 */
		public void init(final Row rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number set_){
			// A null or NULL seq_ is treated as TRUE.
			if(seq_ == null || seq_.isNull_booleanValue()) {
				seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			}
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if(index == null) {index = new ru.fentetec.platform.core.runtime.type.Number();}
			if(seq_.booleanValue()){
			}
			if(index.isNull_booleanValue()) {
				// With no set_, the row overwrites the last key already in ID rather than
				// appending. If ID holds 1..3, the row goes to 3. If ID is empty, last() is null
				// and the next step uses 0.
				index.assign(ID.last());
			}
			if(index.isNull_booleanValue()) {
				index.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
			}
			// Missing keys are created in each column before the assignment.
			ID.get(index, true).assign(rec_.ID);
			CLASS_ID.get(index, true).assign(rec_.CLASS_ID);
			STATE_ID.get(index, true).assign(rec_.STATE_ID);
			COLLECTION_ID.get(index, true).assign(rec_.COLLECTION_ID);
			C_NAME.get(index, true).assign(rec_.C_NAME);
			C_USERNAME.get(index, true).assign(rec_.C_USERNAME);
			C_TYPE.get(index, true).assign(rec_.C_TYPE);
			C_PROPERTIES.get(index, true).assign(rec_.C_PROPERTIES);
		}
		/**
		 * Заполнить строку таблицы строками записи .
		 * 
		 * @param rec_   Связанная запись
		 */
		public void init(final UsersU rec_){
			// Defaults: seq TRUE, and the row index is defaulted later.
			this.init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
		}
		/**
		 * Заполнить строку таблицы строками записи .
		 * 
		 * @param rec_   Связанная запись
		 * @param seq_   Порядок следования
		 */
		public void init(final UsersU rec_, final ru.fentetec.platform.core.runtime.type.Boolean seq_){
			this.init(rec_, seq_, Null.toNumber());
		}
		/**
		 * Заполнить строку таблицы строками записи .
		 * 
		 * @param rec_   Связанная запись
		 * @param seq_   Порядок следования
		 * @param set_   Индекс строки таблицы
		 */
		public void init(final UsersU rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number set_){
			// A null or NULL seq_ is treated as TRUE.
			if(seq_ == null || seq_.isNull_booleanValue()) {
				seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			}
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if(index == null) {index = new ru.fentetec.platform.core.runtime.type.Number();}
			if(seq_.booleanValue()){
			}
			// Without set_, the record overwrites the last ID key. An empty ID column makes it key
			// 0.
			if(index.isNull_booleanValue()) {
				index.assign(ID.last());
			}
			if(index.isNull_booleanValue()) {
				index.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
			}
			// Missing keys are created in each column before the assignment.
			ID.get(index, true).assign(rec_.getId());
			CLASS_ID.get(index, true).assign(rec_.getClassId());
			STATE_ID.get(index, true).assign(rec_.getStateId());
			COLLECTION_ID.get(index, true).assign(rec_.getCollectionId());
			C_NAME.get(index, true).assign(rec_.getName());
			C_USERNAME.get(index, true).assign(rec_.getUsername());
			C_TYPE.get(index, true).assign(rec_.getType());
			C_PROPERTIES.get(index, true).assign(rec_.getProperties());
		}
		/**
		 * Заполнить строку таблицы строками объектной таблицы.
		 * 
		 * @param rt_   Объектная таблица
		 */
		public void init(final UsersU.Table rt_){
			// Defaults: seq TRUE and the full source range.
			this.init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		/**
		 * Заполнить строку таблицы строками объектной таблицы.
		 * 
		 * @param rt_   Объектная таблица
		 * @param seq_   Порядок следования
		 */
		public void init(final UsersU.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_){
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		/**
		 * Заполнить строку таблицы строками объектной таблицы.
		 * 
		 * @param rt_   Объектная таблица
		 * @param seq_   Порядок следования
		 * @param first_   Индекс первого объекта объектной таблицы
		 */
		public void init(final UsersU.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_){
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}
		/**
		 * Заполнить строку таблицы строками объектной таблицы.
		 * 
		 * @param rt_   Объектная таблица
		 * @param seq_   Порядок следования
		 * @param first_   Индекс первого объекта объектной таблицы
		 * @param last_   Индекс последнего объекта объектной таблицы
		 */
		public void init(final UsersU.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_){
			init(rt_, seq_, first_, last_, Null.toNumber());
		}
		/**
		 * Заполнить строку таблицы строками объектной таблицы.
		 * 
		 * @param rt_   Объектная таблица
		 * @param seq_   Порядок следования
		 * @param first_   Индекс первого объекта объектной таблицы
		 * @param last_   Индекс последнего объекта объектной таблицы
		 * @param set_   Номер вставляемой строки
		 */
		public void init(final UsersU.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_){
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if(index == null) {
				index = new ru.fentetec.platform.core.runtime.type.Number();
			}	
			ru.fentetec.platform.core.runtime.type.Number from = first_;
			if(from == null) {
				from = new ru.fentetec.platform.core.runtime.type.Number();
			}
			ru.fentetec.platform.core.runtime.type.Number to = last_;
			if(to == null) {
				to = new ru.fentetec.platform.core.runtime.type.Number();
			}
			// Without set_, numbering starts from the last ID key, or from 0 when ID is empty.
			if(index.isNull_booleanValue()){
				index.assign(this.ID.last());
			}
			if(index.isNull_booleanValue()) {
				index.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
			}
			// The index defaults are applied before the null check, and a null rt_ then changes
			// nothing.
			if(rt_ == null) return;
			if(from.isNull_booleanValue()){
				from.assign(rt_.first());
			}
			if(to.isNull_booleanValue()){
				to.assign(rt_.last());
			}
			// Both ends of the range must exist in the source, or nothing is copied.
			if(! rt_.exists(from).booleanValue()) return;
			if(! rt_.exists(to).booleanValue()) return;
			for(Long klass = from.getLongValue();
					klass <= to.getLongValue(); klass++){
				// The index is advanced before each write, so rows go after the current last ID
				// key. If ID holds keys 1..3, objects land at 4, 5, and so on. If ID is empty,
				// index starts at 0 and the first object lands at 1.
				index.assign(index.add((long)1));
				// This init is handed the advanced index, so its own null-index defaulting never
				// applies here.
				this.init(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(klass), true), seq_, index);
			}
		}
		/**
		 * Заполнить строку таблицы значениями из таблицы строк.
		 * 
		 * @param other   Таблица
		 */
		public void assign(final RowTable other) {
			RowTable obj = other;
			// A null source is treated as an empty RowTable, so every column is cleared.
			if(obj == null) {
				obj = new RowTable();
			}
			// Each column is copied from the matching source column.
			this.ID.assign((IndexByTable)obj.ID);
			this.CLASS_ID.assign((IndexByTable)obj.CLASS_ID);
			this.STATE_ID.assign((IndexByTable)obj.STATE_ID);
			this.COLLECTION_ID.assign((IndexByTable)obj.COLLECTION_ID);
			this.C_NAME.assign((IndexByTable)obj.C_NAME);
			this.C_USERNAME.assign((IndexByTable)obj.C_USERNAME);
			this.C_TYPE.assign((IndexByTable)obj.C_TYPE);
			this.C_PROPERTIES.assign((IndexByTable)obj.C_PROPERTIES);
		}
		public RowTable copy() {
			RowTable rt = new RowTable();
			// The copy is built through assign.
			rt.assign(this);
			return rt;
		}
		/**
		 * Загрузка строк из коллекции; всегда возвращает 0.
		 */
		public ru.fentetec.platform.core.runtime.type.Number load(final ru.fentetec.platform.core.runtime.type.Number collectionId) {
			// Returns 0 whatever the collection id.
			return ru.fentetec.platform.core.runtime.type.Number.ZERO();
		}
		/**
		 * Сохранить строки таблицыы строк.
		 * 
		 * @param collectionId   Идентификатор коллекции
		 * @param stateId   Состояние записи
		 * @param seq   Порядок следования
		 */
		public ru.fentetec.platform.core.runtime.type.Number save(final ru.fentetec.platform.core.runtime.type.Number collectionId, final Varchar2 stateId, final ru.fentetec.platform.core.runtime.type.Boolean seq) {
			final ru.fentetec.platform.core.runtime.type.Number first = this.ID.first();
			// An empty ID column saves nothing and returns a null Number rather than 0.
			if(first.isNull_booleanValue()) {
				return new ru.fentetec.platform.core.runtime.type.Number();
			}
			final ru.fentetec.platform.core.runtime.type.Number last = this.ID.last();
			// The state is copied once and reused for every row.
			final Varchar2 stateId_ = new Varchar2(stateId);
			// A collection id of exactly 0 is reported as NO_STATIC. A null collection id passes
			// this check.
			if(((collectionId==null)?false:(collectionId.eq(0).booleanValue()?true:false))){
				((message)(Object)Context.getPackage(message.class)).err(-20999, "CLS", "NO_STATIC", "[USERS_U]");
			}
			int count = 0;
			// Walks every integer key from first to last of ID. A key missing from ID is skipped
			// and not counted.
			for(Long klass = first.getLongValue();
					klass <= last.getLongValue(); klass++){
				if(!this.ID.exists(new ru.fentetec.platform.core.runtime.type.Number(klass)).booleanValue()) continue;
				// Each row is saved through a fresh UsersU. The class id is forced to USERS_U and
				// the collection id is taken from the argument, whatever the row held.
				final UsersU rec = new UsersU();
				// Loads the row at key klass into the new record.
				rec.init(this, seq, new ru.fentetec.platform.core.runtime.type.Number(klass));
				// A null collection id is passed through unchanged.
				rec.setCollectionId(collectionId);
				rec.setClassId(new Varchar2("USERS_U"));
				// Saves with a null first argument, a null flag, the copied state and the caller's
				// seq.
				rec.save(Null.toVarchar2(), Null.toBoolean(), stateId_, seq);
				// The saved record is written back to the same key, so values set during save,
				// such as the id, reach the row table.
				this.init(rec, seq, new ru.fentetec.platform.core.runtime.type.Number(klass));
				count++;
			}
			return new ru.fentetec.platform.core.runtime.type.Number(count);
		}
		/**
		 * Сохранить строки таблицыы строк.
		 * 
		 * @param collectionId   Идентификатор коллекции
		 * @param stateId   Состояние записи
		 */
		public ru.fentetec.platform.core.runtime.type.Number save(final ru.fentetec.platform.core.runtime.type.Number collectionId, final Varchar2 stateId) {
			// seq defaults to TRUE.
			return save(collectionId, stateId, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}
		/**
		 * Сохранить строки таблицыы строк.
		 * 
		 * @param collectionId   Идентификатор коллекции
		 */
		public ru.fentetec.platform.core.runtime.type.Number save(final ru.fentetec.platform.core.runtime.type.Number collectionId) {
			// Saves with an empty state and seq TRUE.
			return save(collectionId, new Varchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}
		/**
		 * Сохранить строки таблицыы строк.
		 */
		public void save() {
			// Saves with an empty collection id and state.
			save(new ru.fentetec.platform.core.runtime.type.Number(), new Varchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}
		
		/**
		 * Columns exist only after clear, so every constructor path must call it before assign or
		 * init.
		 */
		public RowTable(){
			clear();
		}
		public RowTable(final RowTable other) {
			// The columns are created before they are assigned.
			this();
			assign(other);
		}
		/**
		 * Очистить таблицу строк.
		 */
		public void clear(){
			// clear creates new column tables. References taken to the old columns keep their
			// previous contents.
			this.ID = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
			this.CLASS_ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			this.STATE_ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			this.COLLECTION_ID = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
			this.C_NAME = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			this.C_USERNAME = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			this.C_TYPE = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			this.C_PROPERTIES = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
		}
	}
	public static final class Table extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, UsersU>{
		private static final long serialVersionUID = 1L;
		protected UsersU createValue() {
			// Elements are created as empty UsersU records.
			return new UsersU();
		}
		public Table(){
			super(new TableTraits(Null.toNumber(), UsersU.class));
		}
		public Table(final Table tbl) {
			super(new TableTraits(Null.toNumber(), UsersU.class));
			// Content is copied through assign after the traits are set.
			assign(tbl);
		}
		public Table copy() {
			// The copy goes through the copy constructor.
			return new Table(this);
		}
		/**
		 * Сохранить записи таблицы.
		 * 
		 * @param collectionId_   Идентификатор коллекции
		 */
		public void save(final ru.fentetec.platform.core.runtime.type.Number collectionId_){
			// Uses a null state and seq TRUE.
			save(collectionId_, Null.toVarchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}
		/**
		 * Сохранить записи таблицы.
		 * 
		 * @param collectionId_   Идентификатор коллекции
		 * @param stateId_   Состояние записи
		 */
		public void save(final ru.fentetec.platform.core.runtime.type.Number collectionId_, final Varchar2 stateId_){
			// seq defaults to TRUE.
			save(collectionId_, stateId_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}
		/**
		 * Сохранить записи таблицы.
		 * 
		 * @param collectionId_   Идентификатор коллекции
		 * @param stateId_   Состояние записи
		 * @param seq_   Порядок следования
		 */
		public void save(final ru.fentetec.platform.core.runtime.type.Number collectionId_, final Varchar2 stateId_, final ru.fentetec.platform.core.runtime.type.Boolean seq_){
			// An empty table saves nothing.
			final ru.fentetec.platform.core.runtime.type.Number from = new ru.fentetec.platform.core.runtime.type.Number();
			final ru.fentetec.platform.core.runtime.type.Number to = new ru.fentetec.platform.core.runtime.type.Number();
			from.assign(this.first());
			if(from.isNull_booleanValue()){
				return;
			}
			to.assign(this.last());
			// Same rule as RowTable.save: a collection id of 0 is reported and null is let
			// through.
			if(((collectionId_==null)?false:(collectionId_.eq(0).booleanValue()?true:false))){
				((message)(Object)Context.getPackage(message.class)).err(-20999, "CLS", "NO_STATIC", "[USERS_U]");
			}
			for(Long klass = from.getLongValue();
					klass <= to.getLongValue(); klass++){
				final ru.fentetec.platform.core.runtime.type.Number index;
				// Only existing keys are saved. Gaps between first and last are skipped.
				if(this.exists(index = new ru.fentetec.platform.core.runtime.type.Number(klass)).booleanValue()) {
					final UsersU rec = this.get(index, true);
					// Stores the fetched record back under its own key before its collection id is
					// changed and it is saved.
					this.set(index, rec);
					// Overrides each record's collection id before it is saved.
					rec.setCollectionId(collectionId_);
					// Saves with a null first argument, a null flag and the caller's state and
					// seq.
					rec.save(Null.toVarchar2(), Null.toBoolean(), stateId_, seq_);
				}
		   }
		}
		/**
		 * Заполнитть записи таблицы строками таблицы.
		 * 
		 * @param rt_   Таблица строк
		 */
		public void init(final RowTable rt_){
			// Defaults: seq TRUE, the full source range, and appending.
			this.init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		/**
		 * Заполнитть записи таблицы строками таблицы.
		 * 
		 * @param rt_   Таблица строк
		 * @param seq_   Порядок следования
		 */
		public void init(final RowTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_){
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		/**
		 * Заполнитть записи таблицы строками таблицы.
		 * 
		 * @param rt_   Таблица строк
		 * @param seq_   Порядок следования
		 * @param first_   Индекс первой строки таблицы
		 */
		public void init(final RowTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_){
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}
		/**
		 * Заполнитть записи таблицы строками таблицы.
		 * 
		 * @param rt_   Таблица строк
		 * @param seq_   Порядок следования
		 * @param first_   Индекс первой строки таблицы
		 * @param last_   Индекс последней строки таблицы
		 */
		public void init(final RowTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_){
			init(rt_, seq_, first_, last_, Null.toNumber());
		}
		/**
		 * Заполнитть записи таблицы строками таблицы.
		 * 
		 * @param rt_   Таблица строк
		 * @param seq_   Порядок следования
		 * @param first_   Индекс первой строки таблицы
		 * @param last_   Индекс последней строки таблицы
		 * @param set_   Номер вставляемой строки
		 */
		public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_){
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if(index == null) {
				index = new ru.fentetec.platform.core.runtime.type.Number();
			}	
			ru.fentetec.platform.core.runtime.type.Number from = first_;
			if(from == null) {
				from = new ru.fentetec.platform.core.runtime.type.Number();
			}
			ru.fentetec.platform.core.runtime.type.Number to = last_;
			if(to == null) {
				to = new ru.fentetec.platform.core.runtime.type.Number();
			}
			// Appends after the current last key, or starts at 1 when the table is empty.
			if(index.isNull_booleanValue()){
				index.assign(this.last().add((long)1));
			}
			if(index.isNull_booleanValue()){
				index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
			}
			if(from.isNull_booleanValue()){
				from.assign(rt_.ID.first());
			}
			if(to.isNull_booleanValue()){
				to.assign(rt_.ID.last());
			}
			// Both ends of the range must exist in the source ID, or nothing is copied.
			if(! rt_.ID.exists(from).booleanValue()) return;
			if(! rt_.ID.exists(to).booleanValue()) return;
			for(Long klass = from.getLongValue();
					klass <= to.getLongValue(); klass++){
				// A gap in rt_.ID still creates a UsersU at index. UsersU.init(RowTable) returns
				// before setting any field, so that slot keeps a freshly constructed record.
				final UsersU rec = this.get(index, true);
				// Loads row klass into the record at index.
				rec.init(rt_, seq_, new ru.fentetec.platform.core.runtime.type.Number(klass));
				index.assign(index.add((long)1));
			}
		}
		/**
		 * Заполнить записи таблицы значениями из таблицы.
		 * 
		 * @param rt_   Объектная таблица
		 */
		public void init(final Users.Table rt_){
			// Defaults: seq TRUE, the full source range, and appending.
			this.init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		/**
		 * Заполнить записи таблицы значениями из таблицы.
		 * 
		 * @param rt_   Объектная таблица
		 * @param seq_   Порядок следования
		 */
		public void init(final Users.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_){
			this.init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		/**
		 * Заполнить записи таблицы значениями из таблицы.
		 * 
		 * @param rt_   Объектная таблица
		 * @param seq_   Порядок следования
		 * @param first_   Индекс первого объекта объектной таблицы
		 */
		public void init(final Users.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_){
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}
		/**
		 * Заполнить записи таблицы значениями из таблицы.
		 * 
		 * @param rt_   Объектная таблица
		 * @param seq_   Порядок следования
		 * @param first_   Индекс первого объекта объектной таблицы
		 * @param last_   Индекс последнего объекта объектной таблицы
		 */
		public void init(final Users.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_){
			init(rt_, seq_, first_, last_, Null.toNumber());
		}
		/**
		 * Заполнить записи таблицы значениями из таблицы.
		 * 
		 * @param rt_   Объектная таблица
		 * @param seq_   Порядок следования
		 * @param first_   Индекс первого объекта объектной таблицы
		 * @param last_   Индекс последнего объекта объектной таблицы
		 * @param set_   Номер вставляемой строки
		 */
		public void init(final Users.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_){
			// A NULL source table leaves this table unchanged.
			if(rt_.isNull_booleanValue()) return;
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if(index == null) {
				index = new ru.fentetec.platform.core.runtime.type.Number();
			}	
			ru.fentetec.platform.core.runtime.type.Number from = first_;
			if(from == null) {
				from = new ru.fentetec.platform.core.runtime.type.Number();
			}
			ru.fentetec.platform.core.runtime.type.Number to = last_;
			if(to == null) {
				to = new ru.fentetec.platform.core.runtime.type.Number();
			}
			// Appends after the current last key, or starts at 1 when the table is empty.
			if(index.isNull_booleanValue()){
				index.assign(this.last().add((long)1));
			}
			if(index.isNull_booleanValue()){
				index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
			}
			if(from.isNull_booleanValue()){
				from.assign(rt_.first());
			}
			if(to.isNull_booleanValue()){
				to.assign(rt_.last());
			}
			// Both ends of the range must exist in the source, or nothing is copied.
			if(! rt_.exists(from).booleanValue()) return;
			if(! rt_.exists(to).booleanValue()) return;
			for(Long klass = from.getLongValue();
					klass <= to.getLongValue(); klass++){
				// Each destination slot is reset, initialised with stat TRUE and the caller's
				// seq_, and only then overwritten from the source record.
				final Users rec = (Users)this.set(index, null);
				// The record is initialised before the values are copied into it.
				rec.init(new ru.fentetec.platform.core.runtime.type.Boolean(true), seq_);
				// Copies the source record into the reset slot.
				rec.assign(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(klass)));
				index.assign(index.add((long)1));
			}
		}
		/**
		 * Заполнить записи таблицы значениями из таблицы строк.
		 * 
		 * @param rt_   Таблица строк
		 */
		public void init(final Row.Table rt_){
			// Defaults: seq TRUE, the full source range, and appending.
			this.init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		/**
		 * Заполнить записи таблицы значениями из таблицы строк.
		 * 
		 * @param rt_   Таблица строк
		 * @param seq_   Порядок следования
		 */
		public void init(final Row.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_){
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		/**
		 * Заполнить записи таблицы значениями из таблицы строк.
		 * 
		 * @param rt_   Таблица строк
		 * @param seq_   Порядок следования
		 * @param first_   Индекс первой строки таблицы
		 */
		public void init(final Row.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_){
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}
		/**
		 * Заполнить записи таблицы значениями из таблицы строк.
		 * 
		 * @param rt_   Таблица строк
		 * @param seq_   Порядок следования
		 * @param first_   Индекс первой строки таблицы
		 * @param last_   Индекс последней строки таблицы
		 */
		public void init(final Row.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_){
			init(rt_, seq_, first_, last_, Null.toNumber());
		}
		/**
		 * Заполнить записи таблицы значениями из таблицы строк.
		 * 
		 * @param rt_   Таблица строк
		 * @param seq_   Порядок следования
		 * @param first_   Индекс первой строки таблицы
		 * @param last_   Индекс последней строки таблицы
		 * @param set_   Номер вставляемой строки
		 */
		public void init(final Row.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_){
			// A NULL source table leaves this table unchanged.
			if(rt_.isNull_booleanValue()) return;
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if(index == null) {
				index = new ru.fentetec.platform.core.runtime.type.Number();
			}	
			ru.fentetec.platform.core.runtime.type.Number from = first_;
			if(from == null) {
				from = new ru.fentetec.platform.core.runtime.type.Number();
			}
			ru.fentetec.platform.core.runtime.type.Number to = last_;
			if(to == null) {
				to = new ru.fentetec.platform.core.runtime.type.Number();
			}
			// Appends after the current last key, or starts at 1 when the table is empty.
			if(index.isNull_booleanValue()){
				index.assign(this.last().add((long)1));
			}
			if(index.isNull_booleanValue()){
				index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
			}
			if(from.isNull_booleanValue()){
				from.assign(rt_.first());
			}
			if(to.isNull_booleanValue()){
				to.assign(rt_.last());
			}
			// Both ends of the range must exist in the source, or nothing is copied.
			if(! rt_.exists(from).booleanValue()) return;
			if(! rt_.exists(to).booleanValue()) return;
			for(Long klass = from.getLongValue();
					klass <= to.getLongValue(); klass++){
				// The slot at index is set before the source key is checked. Index advances only
				// when the key exists, so source gaps are packed and the next existing key reuses
				// the same slot.
				final UsersU rec = this.set(index, null);
				final ru.fentetec.platform.core.runtime.type.Number key = new ru.fentetec.platform.core.runtime.type.Number(klass);
				if(rt_.exists(key).booleanValue()) {
					// Copies the Row found at key into the reset record.
					rec.init(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(key)), seq_);
					index.assign(index.add((long)1));
				}
		   }
		}
		/**
		 * Заполнить записи таблицы значениями из таблицы строк.
		 * 
		 * @param rt_   Таблица строк
		 */
		public void init(final Row.NestedTable rt_){
			// Defaults: seq TRUE, the full source range, and appending.
			this.init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		/**
		 * Заполнить записи таблицы значениями из таблицы строк.
		 * 
		 * @param rt_   Таблица строк
		 * @param seq_   Порядок следования
		 */
		public void init(final Row.NestedTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_){
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		/**
		 * Заполнить записи таблицы значениями из таблицы строк.
		 * 
		 * @param rt_   Таблица строк
		 * @param seq_   Порядок следования
		 * @param first_   Индекс первой строки таблицы
		 */
		public void init(final Row.NestedTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_){
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}
		/**
		 * Заполнить записи таблицы значениями из таблицы строк.
		 * 
		 * @param rt_   Таблица строк
		 * @param seq_   Порядок следования
		 * @param first_   Индекс первой строки таблицы
		 * @param last_   Индекс последней строки таблицы
		 */
		public void init(final Row.NestedTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_){
			init(rt_, seq_, first_, last_, Null.toNumber());
		}
		/**
		 * Заполнить записи таблицы значениями из таблицы строк.
		 * 
		 * @param rt_   Таблица строк
		 * @param seq_   Порядок следования
		 * @param first_   Индекс первой строки таблицы
		 * @param last_   Индекс последней строки таблицы
		 * @param set_   Номер вставляемой строки
		 */
		public void init(final Row.NestedTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_){
			// A NULL source nested table leaves this table unchanged.
			if(rt_.isNull_booleanValue()) return;
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if(index == null) {
				index = new ru.fentetec.platform.core.runtime.type.Number();
			}	
			ru.fentetec.platform.core.runtime.type.Number from = first_;
			if(from == null) {
				from = new ru.fentetec.platform.core.runtime.type.Number();
			}
			ru.fentetec.platform.core.runtime.type.Number to = last_;
			if(to == null) {
				to = new ru.fentetec.platform.core.runtime.type.Number();
			}
			// Appends after the current last key, or starts at 1 when the table is empty.
			if(index.isNull_booleanValue()){
				index.assign(this.last().add((long)1));
			}
			if(index.isNull_booleanValue()){
				index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
			}
			if(from.isNull_booleanValue()){
				from.assign(rt_.first());
			}
			if(to.isNull_booleanValue()){
				to.assign(rt_.last());
			}
			// Both ends of the range must exist in the source, or nothing is copied.
			if(! rt_.exists(from).booleanValue()) return;
			if(! rt_.exists(to).booleanValue()) return;
			for(Long klass = from.getLongValue();
					klass <= to.getLongValue(); klass++){
				// Same packing as the Row.Table variant. A missing key in the nested table does
				// not consume a destination index.
				final UsersU rec = this.set(index, null);
				final ru.fentetec.platform.core.runtime.type.Number key = new ru.fentetec.platform.core.runtime.type.Number(klass);
				if(rt_.exists(key).booleanValue()) {
					// Copies the Row found at key into the reset record.
					rec.init(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(key)), seq_);
					index.assign(index.add((long)1));
				}
		   }
		}
		public void init(){
			// Defaults: stat TRUE, seq FALSE, and the full key range.
			init(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, Null.toNumber(), Null.toNumber());
		}
		public void init(final ru.fentetec.platform.core.runtime.type.Boolean stat_){
			// seq defaults to FALSE.
			init(stat_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, Null.toNumber(), Null.toNumber());
		}
		public void init(final ru.fentetec.platform.core.runtime.type.Boolean stat_, final ru.fentetec.platform.core.runtime.type.Boolean seq_){
			// Defaults to the full key range.
			init(stat_, seq_, Null.toNumber(), Null.toNumber());
		}
		public void init(final ru.fentetec.platform.core.runtime.type.Boolean stat_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_){
			// The range end defaults to the last key.
			init(stat_, seq_, first_, Null.toNumber());
		}
		public void init(final ru.fentetec.platform.core.runtime.type.Boolean stat_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_){
			ru.fentetec.platform.core.runtime.type.Number from = first_;
			if(from == null) {
				from = new ru.fentetec.platform.core.runtime.type.Number();
			}
			ru.fentetec.platform.core.runtime.type.Number to = last_;
			if(to == null) {
				to = new ru.fentetec.platform.core.runtime.type.Number();
			}
			if(from.isNull_booleanValue()){
				// Defaults the start of the range to this table's first key.
				from.assign(this.first());
			}
			if(to.isNull_booleanValue()){
				// Defaults the end of the range to this table's last key.
				to.assign(this.last());
			}
			// After defaulting, a null from means the table is empty, so there is nothing to
			// initialise.
			if(from.isNull_booleanValue()){
				return;
			}
			for(Long klass = from.getLongValue();
					klass <= to.getLongValue(); klass++){
				final ru.fentetec.platform.core.runtime.type.Number index;
				// Only keys present in the table are re-initialised. Each record gets the same
				// stat_ and seq_.
				if(this.exists(index = new ru.fentetec.platform.core.runtime.type.Number(klass)).booleanValue()) {
					this.get(index, true).init(stat_, seq_);
				}
		   }
		}
	}
	/**
	 * Сохранить в схеме ссылочность полей.
	 */
	public void writeAttrs() {
		// Defaults: cascade TRUE, ref FALSE, and an empty attribute list.
		writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}
	/**
	 * Сохранить в схеме ссылочность полей.
	 * 
	 * @param cascade_   Признак каскадных изменений
	 */
	public void writeAttrs(final ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
		// A null cascade_ is defaulted later to TRUE.
		writeAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}
	/**
	 * Сохранить в схеме ссылочность полей.
	 * 
	 * @param cascade_   Признак каскадных изменений
	 * @param ref_   Признак записи схемы
	 */
	public void writeAttrs(final ru.fentetec.platform.core.runtime.type.Boolean cascade_, final ru.fentetec.platform.core.runtime.type.Boolean ref_) {
		// An empty attribute list is supplied.
		writeAttrs$(cascade_, ref_, new Varchar2());
	}
	private void writeAttrs$() {
		// Defaults: cascade TRUE, ref FALSE.
		writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}
	private void writeAttrs$(final ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
		// ref_ defaults to FALSE.
		writeAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}
	private void writeAttrs$(final ru.fentetec.platform.core.runtime.type.Boolean cascade_, final ru.fentetec.platform.core.runtime.type.Boolean ref_) {
		// An empty attribute list is supplied.
		writeAttrs$(cascade_, ref_, new Varchar2());
	}
	/**
	 * Сохранить в схеме ссылочность полей.
	 * 
	 * @param cascade_   Признак каскадных изменений
	 * @param ref_   Признак записи схемы
	 * @param attrs_   Список имени ссылочных полей
	 */
	public void writeAttrs(final ru.fentetec.platform.core.runtime.type.Boolean cascade_, final ru.fentetec.platform.core.runtime.type.Boolean ref_, final Varchar2 attrs_) {
		// Delegates to the private implementation.
		writeAttrs$(cascade_, ref_, attrs_);
	}
	private void writeAttrs$(final ru.fentetec.platform.core.runtime.type.Boolean cascade_, final ru.fentetec.platform.core.runtime.type.Boolean ref_, final Varchar2 attrs_) {
		// A null cascade_ counts as TRUE, but super receives cascade_ exactly as passed, including
		// null.
		ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean(cascade_==null ? true : cascade_.getValue());
		// Only cascading writes reach the parent.
		if(cascade.getValue()){
			super.writeAttrs(cascade_, ref_, attrs_);
		}
	}
	public void readAttrs() {
		// The no-argument readAttrs defaults ref_ to TRUE, while the one-argument form and
		// writeAttrs default it to FALSE.
		readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, new Varchar2());
	}
	public void readAttrs(final ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
		// ref_ defaults to FALSE here.
		readAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}
	public void readAttrs(final ru.fentetec.platform.core.runtime.type.Boolean cascade_, final ru.fentetec.platform.core.runtime.type.Boolean ref_) {
		// An empty attribute list is supplied.
		readAttrs$(cascade_, ref_, new Varchar2());
	}
	private void readAttrs$() {
		// Defaults: cascade TRUE, ref TRUE.
		readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, new Varchar2());
	}
	private void readAttrs$(final ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
		// ref_ defaults to FALSE.
		readAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}
	private void readAttrs$(final ru.fentetec.platform.core.runtime.type.Boolean cascade_, final ru.fentetec.platform.core.runtime.type.Boolean ref_) {
		// An empty attribute list is supplied.
		readAttrs$(cascade_, ref_, new Varchar2());
	}
	public void readAttrs(final ru.fentetec.platform.core.runtime.type.Boolean cascade_, final ru.fentetec.platform.core.runtime.type.Boolean ref_, final Varchar2 attrs_) {
		// Delegates to the private implementation.
		readAttrs$(cascade_, ref_, attrs_);
	}
	private void readAttrs$(final ru.fentetec.platform.core.runtime.type.Boolean cascade_, final ru.fentetec.platform.core.runtime.type.Boolean ref_, final Varchar2 attrs_) {
		ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean(cascade_==null ? true : cascade_.getValue());
		final UsersU rec = this;
		// Only cascading reads reach the parent.
		if(cascade.getValue()){
			super.readAttrs(cascade_, ref_, attrs_);
		}
	}
	public static class Ref extends Users.Ref {
		private static final long serialVersionUID = 1L;
		public static final class Table extends Users.Ref.Table {
			private static final long serialVersionUID = 1L;
			protected Ref createValue() {
				// Elements are created as UsersU.Ref.
				return new Ref();
			}
			public Table() {
				// The table traits are declared for Users.Ref, while createValue supplies
				// UsersU.Ref elements.
				super(new IndexByTable.TableTraits<ru.fentetec.platform.core.runtime.type.Number, Users.Ref>(Null.toNumber(), Users.Ref.class));
			}
			public Table(final Table tbl) {
				super(new IndexByTable.TableTraits<ru.fentetec.platform.core.runtime.type.Number, Users.Ref>(Null.toNumber(), Users.Ref.class));
				// Content is copied through assign after the traits are set.
				assign(tbl);
			}
			public Table copy() {
				// The copy goes through the copy constructor.
				return new Table(this);
			}
			public Ref get(final ru.fentetec.platform.core.runtime.type.Number key) {
				// Reads without creating, unlike get(key, true).
				return (Ref)super.get(key, false);
			}
			public Ref get(final ru.fentetec.platform.core.runtime.type.Number key, final boolean create) {
				// Narrows the returned element to UsersU.Ref.
				return (Ref)super.get(key, create);
			}
		}
		public static final class NestedTable extends Users.Ref.NestedTable {
			private static final long serialVersionUID = 1L;
			public static class Descriptor extends NestedTableDescriptor {
				@Override
				protected NestedTable newNestedTable() {
					// Each call creates a new, empty nested table.
					return new NestedTable();
				}
				public Class<NestedTable> returnedClass() {
					return NestedTable.class;
				}
			}
			protected Ref createValue() {
				// Elements are created as UsersU.Ref.
				return new Ref();
			}
			public NestedTable(){}
			public NestedTable(final NestedTable tbl) {
				// Content is copied through assign.
				assign(tbl);
			}
			@Override
			public NestedTable copy() {
				// The copy goes through the copy constructor.
				return new NestedTable(this);
			}
			/*
			 * Получить тип коллекции
			 */
			public static Class<?> bindType() {
				// Reports the nested table class as the collection type.
				return NestedTable.class;
			}
			@Override
			public Ref get(final ru.fentetec.platform.core.runtime.type.Number key) {
				// Narrows the returned element to UsersU.Ref.
				return (Ref)super.get(key);
			}
		}
		/**
		 * Holds only UsersU, and is returned by both entity-class accessors.
		 */
		private static Class<?>[] entityClasses = new Class<?>[] {UsersU.class};
		/**
		 * The pending new object, present until the Ref is reassigned or cleared.
		 */
		private UsersU value$ = null;
		/**
		 * The cached loaded instance.
		 */
		private UsersU valueRef$ = null;
		/**
		 * The cached class hint, set through setClassId$.
		 */
		private String classId$ = null;
		/**
		 * The cached collection hint, used only while the Ref is unbound.
		 */
		private Long collectionId$ = null;
		/**
		 * The cached state hint, used only while the Ref is unbound.
		 */
		private String stateId$ = null;
		public Ref(){
			// Defaults to ArchiveCondition.ACTUAL.
			this(ArchiveCondition.ACTUAL);
		}
		public Ref(final ArchiveCondition archiveCondition) {
			super(archiveCondition);
		}
		public Ref(final UsersU inst){
			// Defaults to ArchiveCondition.ACTUAL.
			this(inst, ArchiveCondition.ACTUAL);
		}
		public Ref(final UsersU inst, final ArchiveCondition archiveCondition){
			super(archiveCondition);
			try{
				// A null instance or a null identifier leaves the Ref empty.
				if(inst == null || inst.getIdentifier() == null) return;
				setId((Object)inst.getIdentifier());
			}
			catch(BusinessObjectNotFoundException ex){
				// The exception's identifier is stored as a string.
				final String id = ex.getIdentifier().toString();
				setId((Object)id);
			}
		}
		public Ref(final UsersU.Ref ref){
			// Defaults to ArchiveCondition.ACTUAL.
			this(ref, ArchiveCondition.ACTUAL);
		}
		public Ref(final UsersU.Ref ref, final ArchiveCondition archiveCondition){
			super(archiveCondition);
			if(ref == null){
				// A null source leaves this Ref empty.
				return;
			}
			// The id is taken as the Varchar2 form of the source id.
			setId(ref.getId());
			// A pending new value is deep-copied, so the two Refs do not share an unsaved object.
			// The cached loaded instance is shared as is.
			if(ref.get$Value() != null){
				value$ = ref.get$Value().copy();
			}
			else {
				value$ = null;
			}
			// The cached loaded instance is shared, not copied.
			valueRef$ = ref.get$ValueRef();
			// The class, state and collection hints are copied as they are.
			classId$ = ref.classId$;
			stateId$ = ref.stateId$;
			collectionId$ = ref.collectionId$;
		}
		public Ref(final Varchar2 id){
			// Defaults to ArchiveCondition.ACTUAL.
			super(id, ArchiveCondition.ACTUAL);
		}
		public Ref(final Varchar2 id, final ArchiveCondition archiveCondition){
			super(id, archiveCondition);
		}
		public Ref(final String id){
			// Defaults to ArchiveCondition.ACTUAL.
			super(id, ArchiveCondition.ACTUAL);
		}
		public Ref(final String id, final ArchiveCondition archiveCondition){
			super(id, archiveCondition);
		}
		@Override
		public String getJavaName(String qual){
			// Builds the member name with the same flags as the enclosing class.
			return StringLibrary.makeMemberName(qual, true, false);
		}
		public void assign(final UsersU obj) {
			if(obj == null) {
				// Assigning null unbinds this Ref.
				setId(new Varchar2());
			}
			else {
				// Assignment goes to the stored object only when this Ref has an id or a pending
				// value. Otherwise the call does nothing, and a not-found object is ignored.
				if((id != null) || (value$ != null)){
					try{
						// Assigns into a freshly reloaded instance.
						this.get$ExactValueRef(false, true).assign(obj);
					}
					catch(BusinessObjectNotFoundException ex){}
				}
			}
		}
		public void assign(final UsersU.Ref obj) {
			if(obj == null) {
				// Assigning a null Ref unbinds this one.
				setId(Null.toVarchar2());
			}
			else {
				// The id is taken as the Varchar2 form of obj's id.
				setId(obj.getId());
				// A pending value is copied and the cached instance is dropped. Without one, the
				// cached instance and the class, state and collection hints are taken over from
				// obj.
				if(obj.get$Value() != null){
					// The pending value is copied and not shared.
					value$ = obj.get$Value().copy();
					// The cached instance is dropped so the pending value takes precedence.
					remove$ValueRef();
				}
				else {
					// No pending value means the cached state is taken from obj.
					value$ = null;
					// The cached instance is shared with obj.
					valueRef$ = obj.get$ValueRef();
					classId$ = obj.classId$;
					stateId$ = obj.stateId$;
					collectionId$ = obj.collectionId$;
				}
			}
		}
		public UsersU.Ref copy() {
			return new Ref(this);
		}
		protected UsersU get$Value() {
			return value$;
		}
		private UsersU get$ValueRef() {
			return valueRef$;
		}
		/**
		 * Reloads when force is set, when nothing is cached, or when the cached instance needs
		 * refresh. Every call in this class passes force true, so each one reloads.
		 */
		private UsersU get$ExactValueRef(final boolean exactly, final boolean force) {
			if(force || (valueRef$ == null || valueRef$.isNeedRefresh$())) {
				// exactly is passed through to the instance lookup.
				valueRef$ = get$ExactInstance(UsersU.class, exactly);
			}
			return valueRef$;
		}
		/**
		 * Moves the lookup on to the next candidate class after UsersU fails to resolve.
		 */
		private void shift$ValueClass(){
			shift$ValueClass(UsersU.class);
		}
		@SuppressWarnings("unchecked")
		public <T extends IBaseInstance<Varchar2>> Class<? extends T>[] get$EntityClasses(Class<T> targetClass){
			// For UsersU the entity list holds only UsersU. Other target classes are answered by
			// Users.Ref.
			if(UsersU.class == targetClass) return (Class<? extends T>[])entityClasses;
			else return super.get$EntityClasses(targetClass);
		}
		@SuppressWarnings("unchecked")
		@Override
		protected <T extends IBaseInstance<Varchar2>> Class<T> get$TargetClass(){
			// The target class is always UsersU.
			return (Class<T>)(Class)UsersU.class;
		}
		public static Class<?>[] get$$EntityClasses(){
			// Returns the shared static array itself.
			return entityClasses;
		}
		public UsersU get$Instance() {
			return get$Instance(false);
		}
		/**
		 * Returns a copy of the stored instance, so changes to it do not reach the Ref. With no
		 * instance, a fresh record with class id "" is returned.
		 */
		public UsersU get$Instance(boolean funcInit) {
			// Resolves the stored instance of UsersU.
			final UsersU obj = get$ExactInstance(UsersU.class);
			// A missing instance yields an empty record instead of null.
			if(obj == null) {
				UsersU obj1 = new UsersU();
				// Marks the empty record with class id "".
				obj1.setClassId("");
				return obj1;
			}
			else {
				// A copy is returned, not the cached instance.
				return new UsersU(obj);
			}
		}
		/**
		 * Clears the local pending value after the parent has dropped its own.
		 */
		protected void remove$Value(){
			super.remove$Value();
			// Also drops the local pending value.
			value$ = null;
		}
		/**
		 * Clears the local cached instance after the parent has dropped its own.
		 */
		public void remove$ValueRef(){
			super.remove$ValueRef();
			// Also drops the local cached instance.
			valueRef$ = null;
		}
		/**
		 * Создать новый экземпляр объекта и ссылку на него.
		 * @return  Ссылка на новый объект
		 */
		public Ref newInstance(Varchar2 classId){
			// Returns a Ref built for classId by childrenRef$. This Ref is left unchanged.
			Ref ref = ru.fentetec.platform.business.runtime.type.Ref.childrenRef$(classId, Ref.class);
			return ref.newInstance();
		}
		public Ref newInstance(){
			// A Ref already bound to an id cannot create an object. The new object starts in
			// initialStateId, is initialised, and replaces any cached instance.
			if(id != null) throw new CoreRuntimeException("Instance already initialized");
			// Replaces any earlier pending value.
			value$ = new UsersU();
			// initialStateId is null after construction.
			value$.setStateId(new Varchar2(value$.initialStateId));
			// init() is called with stat TRUE and seq FALSE.
			value$.init();
			// The cached instance is dropped in favour of the new value.
			remove$ValueRef();
			return this;
		}
		/**
		 * Получить класс для выполнения операций с записью таблицы USERS.
		 * @return  Класс для выполнения операций с записью таблицы USERS
		 */
		public BusinessDAO getDAO(){
			// The DAO is looked up by USERS_U on each call, as in the enclosing class.
			return DataSourceService.getClassDAO("USERS_U");
		}
		public void lock$(LockMode lockMode){
			// An id of "0" is treated as no object for locking. refresh$, lock$() and delete check
			// only for null.
			if(id == null || id.equals("0")) return;
			try{
				// Locks a freshly reloaded instance.
				getDAO().lock(get$ExactValueRef(false, true), lockMode);
			}
			catch(BusinessObjectNotFoundException ex$){
				shift$ValueClass();
				lock$(lockMode);
			}
		}
		public void lock$(LockMode lockMode, ru.fentetec.platform.core.runtime.type.Number wait){
			// An id of "0" is treated as no object here too.
			if(id == null || id.equals("0")) return;
			try{
				getDAO().lock(get$ExactValueRef(false, true), lockMode, wait);
			}
			catch(BusinessObjectNotFoundException ex$){
				shift$ValueClass();
				// The retry repeats the whole lock.
				lock$(lockMode, wait);
			}
		}
		public void lock$(LockMode lockMode, boolean force){
			// An id of "0" is treated as no object.
			if(id == null || id.equals("0")) return;
			try{
				getDAO().lock(get$ExactValueRef(false, true), lockMode, force);
			}
			catch(BusinessObjectNotFoundException ex$){
				shift$ValueClass();
				// The retry repeats the whole lock.
				lock$(lockMode, force);
			}
		}
		public void lock$(LockMode lockMode, boolean force, ru.fentetec.platform.core.runtime.type.Number wait){
			// An id of "0" is treated as no object.
			if(id == null || id.equals("0")) return;
			try{
				getDAO().lock(get$ExactValueRef(false, true), lockMode, force, wait);
			}
			catch(BusinessObjectNotFoundException ex$){
				shift$ValueClass();
				// The retry repeats the whole lock.
				lock$(lockMode, force, wait);
			}
		}
		public void refresh$(){
			// Only a null id is skipped here.
			if(id == null) return;
			try{
				// Only marks the freshly loaded instance for refresh. Nothing is reread here.
				get$ExactValueRef(false, true).setNeedRefresh$(true);
			}
			catch(BusinessObjectNotFoundException ex$){
				shift$ValueClass();
				// The retry repeats the whole refresh.
				refresh$();
			}
		}
		public void lock$(){
			// Only a null id is skipped here.
			if(id == null) return;
			try{
				// Locks a freshly reloaded instance.
				getDAO().lock(get$ExactValueRef(false, true));
			}
			catch(BusinessObjectNotFoundException ex$){
				shift$ValueClass();
				// The retry repeats the whole lock.
				lock$();
			}
		}
		public void delete(){
			// Only a null id is skipped here.
			if(id == null) return;
			try{
				// Deletes a freshly reloaded instance.
				getDAO().delete(get$ExactValueRef(false, true));
			}
			catch(BusinessObjectNotFoundException ex$){
				shift$ValueClass();
				// The retry repeats the whole delete.
				delete();
			}
			// Runs after a successful delete, including after a retry. The reference then points
			// at no object.
			remove$ValueRef();
			// The Ref is left unbound.
			id = null;
		}
		public ru.fentetec.platform.core.runtime.type.Number getSn(){
			// An unbound Ref reports an empty Number instead of loading anything.
			if(id == null) return new ru.fentetec.platform.core.runtime.type.Number();
			try{
				// The value is read from a freshly reloaded instance.
				return get$ExactValueRef(false, true).getSn();
			}
			catch(BusinessObjectNotFoundException ex$){
				shift$ValueClass();
				// The retry repeats the whole read.
				return getSn();
			}
		}
		public ru.fentetec.platform.core.runtime.type.Number getSu(){
			// An unbound Ref reports an empty Number.
			if(id == null) return new ru.fentetec.platform.core.runtime.type.Number();
			try{
				// The value is read from a freshly reloaded instance.
				return get$ExactValueRef(false, true).getSu();
			}
			catch(BusinessObjectNotFoundException ex$){
				shift$ValueClass();
				// The retry repeats the whole read.
				return getSu();
			}
		}
		/**
		 * Создать новый экземпляр объекта и ссылку на него в коллекции.
		 * @param collectionId   идентификатор коллекции
		 */
		public Ref newInstanceInCollection(final ru.fentetec.platform.core.runtime.type.Number collectionId){
			// newInstance throws if this Ref already has an id.
			newInstance();
			setCollectionId(collectionId);
			return this;
		}
		/**
		 * Создать новый экземпляр объекта и ссылку на него в коллекции.
		 * @param collectionId   идентификатор коллекции
		 * @param classId   идентификатор класса
		 */
		public Ref newInstanceInCollection(final ru.fentetec.platform.core.runtime.type.Number collectionId, Varchar2 classId){
			// The new object and its collection id belong to the returned Ref, not to this one.
			Ref ref = newInstance(classId);
			ref.setCollectionId(collectionId);
			return ref;
		}
		/**
		 * Сохранить.
		 */
		public void save(){
			// Only a never-saved pending value is stored. After save the id comes from the stored
			// record and value$ stays set, so hasNewInstance still returns true.
			if(id != null) return;
			if(value$ == null) return;
			value$.save$();
			// The id is taken from value$ after save$.
			setId(value$.getId());
		}
		/**
		 * Проверить наличие новой записи.
		 */
		public boolean hasNewInstance(){
			// True while a pending new value exists, even after it has been saved.
			return value$ != null;
		}
		/**
		 * Установить коллекцию.
		 * @param id   Коллекция
		 */
		public void setCollectionId(ru.fentetec.platform.core.runtime.type.Number id){
			// Neither an id nor a pending value means there is no object to update, so the call is
			// ignored.
			if(this.id == null && value$ == null) return;
			try{
				// The collection id is set on a freshly reloaded instance.
				get$ExactValueRef(false, true).setCollectionId(id);
			}
			catch(BusinessObjectNotFoundException ex$){
				shift$ValueClass();
				// The retry repeats the whole update.
				setCollectionId(id);
			}
		}
		/**
		 * Идентификатор класса.
		 * @param classId   Новый класс.
		 */
		public void setClassId(Varchar2 classId){
			// Unlike setCollectionId, this needs an id. A Ref holding only a pending value ignores
			// the call.
			if(id == null) return;
			try{
				// The class id is set on a freshly reloaded instance.
				get$ExactValueRef(false, true).setClassId(classId);
			}
			catch(BusinessObjectNotFoundException ex$){
				shift$ValueClass();
				// The retry repeats the whole update.
				setClassId(classId);
			}
		}
		// Установить поле без сохранения в базу
		public void setClassId$(Varchar2 classId){
			// Sets only the cached hint, with nothing written to the stored object. A null
			// argument clears it.
			classId$ = null;
			// getValue of a NULL Varchar2 leaves the hint as returned.
			if(classId != null) classId$ = classId.getValue();
		}
		public void setStateId$(Varchar2 stateId){
			// The hint is cleared before the new value is checked.
			stateId$ = null;
			// Sets only the cached state hint. A null argument clears it.
			if(stateId != null) stateId$ = stateId.getValue();
		}
		public void setCollectionId$(ru.fentetec.platform.core.runtime.type.Number collectionId){
			// The hint is cleared before the new value is checked.
			collectionId$ = null;
			// Only values that fit a long are cached. Anything else leaves the hint null.
			if(collectionId != null && collectionId.isLong()) collectionId$ = collectionId.getLongValue();
		}
		/**
		 * Коллекция.
		 */
		public ru.fentetec.platform.core.runtime.type.Number getCollectionId(){
			// An unbound Ref answers from the cached hint, or returns an empty Number when there
			// is none.
			if(id == null && value$ == null) {
				// Cached collection ids are stored as long values.
				if(collectionId$ != null) return new ru.fentetec.platform.core.runtime.type.Number(collectionId$);
				return new ru.fentetec.platform.core.runtime.type.Number();
			}
			try{
				// The collection id is read from a freshly reloaded instance.
				return get$ExactValueRef(false, true).getCollectionId();
			}
			catch(BusinessObjectNotFoundException ex$){
				shift$ValueClass();
				// The retry repeats the whole read.
				return getCollectionId();
			}
		}
		@Override
		public Varchar2 getClassId(){
			// Always USERS_U, whatever class the loaded instance reports.
			return new Varchar2("USERS_U");
		}
		/**
		 * Значение атрибута по имени атрибута (основновная схема).
		 * @param qual   имя атрибута
		 */
		public Varchar2 get$value(Varchar2 qual){
			// Refreshes first if a refresh is pending.
			checkRefresh$();
			// Looks up the exact class (exactly true). If nothing is found, the result is an empty
			// Varchar2.
			final UsersU obj = get$ExactValueRef(true, true);
			// A missing instance yields an empty Varchar2.
			if(obj == null) return new Varchar2();
			// The Ref's own class id, USERS_U, is passed to the value manager.
			return valmgr.get$value(obj, qual, this.getClassId());
		}
		/**
		 * Значение атрибута по имени атрибута (альтернативная схема).
		 * @param qual   имя атрибута
		 * @param cl   имя схемы
		 */
		public Varchar2 get$value(Varchar2 qual, Varchar2 cl){
			// A null or NULL schema name falls back to the main schema.
			if (((cl==null)?true:(cl.isNull_booleanValue()?true:false))) return get$value(qual);
			// Refreshes first if a refresh is pending.
			checkRefresh$();
			final UsersU obj = get$ExactValueRef(true, true);
			// A missing instance yields an empty Varchar2.
			if(obj == null) return new Varchar2();
			// The class and id of the loaded object are passed, along with USERS_U as the base
			// class.
			return valmgr.get$value(obj, qual, obj.getClassId(), obj.getId(), cl, "USERS_U");
		}
		/**
		 * Значение атрибута по имени атрибута (основновная схема).
		 * @param qual   имя атрибута
		 * @param value   новое значение
		 */
		public void set$value(Varchar2 qual, Varchar2 value){
			// Refreshes first if a refresh is pending.
			checkRefresh$();
			// Starts from an empty value.
			Varchar2 val = new Varchar2();
			// A null value is stored as an empty Varchar2.
			if(value != null) val.assign(value);
			final UsersU obj = get$ExactValueRef(true, true);
			// Nothing is set when no exact instance is found.
			if(obj == null) return;
			// The Ref's own class id, USERS_U, is passed to the value manager.
			valmgr.set$value(obj, qual, val, this.getClassId());
		}
		/**
		 * Значение атрибута по имени атрибута (альтернативная схема).
		 * @param qual   имя атрибута
		 * @param value   новое значение
		 * @param cl   имя схемы
		 */
		public void set$value(Varchar2 qual, Varchar2 value, Varchar2 cl){
			if (((cl==null)?true:(cl.isNull_booleanValue()?true:false))) {
				// The main-schema setter does the work.
				set$value(qual, value);
				return;
			}
			// Refreshes first if a refresh is pending.
			checkRefresh$();
			// Starts from an empty value.
			Varchar2 val = new Varchar2();
			if(value != null) val.assign(value);
			// Unlike the other value accessors, this lookup passes exactly false.
			final UsersU obj = get$ExactValueRef(false, true);
			// Nothing is set when no instance is found.
			if(obj == null) return;
			// The attribute name is first resolved against schema cl, and the value is then set on
			// the object returned for that result.
			Varchar2 res = new Varchar2(valmgr.check_qual(obj.getId(), obj.getClassId(), qual, cl, "USERS_U"));
			Object obj2 = valmgr.getObject(obj.getId(), res);
			// The Ref's own class id, USERS_U, is passed to the value manager.
			valmgr.set$value(obj2, qual, val, this.getClassId());
		}// set$value
		public Varchar2 getStateId(){
			if(id == null && value$ == null) {
				// An unbound Ref answers from the cached state hint, or returns an empty Varchar2
				// when there is none.
				if(stateId$ != null) return new Varchar2(stateId$);
				return new Varchar2();
			}
			try{
				// The state is read from a freshly reloaded instance.
				return get$ExactValueRef(false, true).getStateId();
			}
			catch(BusinessObjectNotFoundException ex$){
				shift$ValueClass();
				// The retry repeats the whole read.
				return getStateId();
			}
		}
		public void setStateId(Varchar2 id){
			// An unbound Ref with no pending value ignores the new state.
			if(this.id == null && value$ == null) return;
			try{
				// The state is set on a freshly reloaded instance.
				get$ExactValueRef(false, true).setStateId(id);
			}
			catch(BusinessObjectNotFoundException ex$){
				shift$ValueClass();
				// The retry repeats the whole update.
				setStateId(id);
			}
		}
		/**
		 * Сменить состояние.
		 * @param newState   новое состояние
		 */
		public ru.fentetec.platform.core.runtime.type.Boolean changeState(Varchar2 newState){
			// An unbound Ref with no pending value returns an empty Boolean.
			if(id == null && value$ == null) return new ru.fentetec.platform.core.runtime.type.Boolean();
			try{
				// A pending new object is saved first so that the state change applies to a stored
				// record.
				if(hasNewInstance()) save();
				return get$ExactValueRef(false, true).changeState(newState);
			}
			catch(BusinessObjectNotFoundException ex$){
				shift$ValueClass();
				// The retry repeats the whole state change.
				return changeState(newState);
			}
		}
		/**
		 * Сменить состояние.
		 * @param newState   новое состояние
		 * @param methodName   имя метода
		 */
		public ru.fentetec.platform.core.runtime.type.Boolean changeState(Varchar2 newState, Varchar2 methodName){
			// An unbound Ref with no pending value returns an empty Boolean.
			if(id == null && value$ == null) return new ru.fentetec.platform.core.runtime.type.Boolean();
			try{
				// A pending new object is saved before the state change.
				if(hasNewInstance()) save();
				return get$ExactValueRef(false, true).changeState(newState, methodName);
			}
			catch(BusinessObjectNotFoundException ex$){
				shift$ValueClass();
				// The retry repeats the whole state change.
				return changeState(newState, methodName);
			}
		}
		/**
		 * Сменить состояние.
		 * @param newState   новое состояние
		 * @param methodName   имя метода
		 * @param classId   идентификатор класса
		 */
		public ru.fentetec.platform.core.runtime.type.Boolean changeState(Varchar2 newState, Varchar2 methodName, Varchar2 classId){
			// An unbound Ref with no pending value returns an empty Boolean.
			if(id == null && value$ == null) return new ru.fentetec.platform.core.runtime.type.Boolean();
			try{
				// A pending new object is saved before the state change.
				if(hasNewInstance()) save();
				return get$ExactValueRef(false, true).changeState(newState, methodName, classId);
			}
			catch(BusinessObjectNotFoundException ex$){
				shift$ValueClass();
				// The retry repeats the whole state change.
				return changeState(newState, methodName, classId);
			}
		}
		/**
		 * Сменить состояние.
		 * @param newState   новое состояние
		 * @param methodName   имя метода
		 * @param classId   идентификатор класса
		 * @param checkAccess   нужно ли проверить права доступа
		 */
		public ru.fentetec.platform.core.runtime.type.Boolean changeState(Varchar2 newState, Varchar2 methodName, Varchar2 classId, ru.fentetec.platform.core.runtime.type.Boolean checkAccess){
			// An unbound Ref with no pending value returns an empty Boolean.
			if(id == null && value$ == null) return new ru.fentetec.platform.core.runtime.type.Boolean();
			try{
				// A pending new object is saved before the state change.
				if(hasNewInstance()) save();
				return get$ExactValueRef(false, true).changeState(newState, methodName, classId, checkAccess);
			}
			catch(BusinessObjectNotFoundException ex$){
				shift$ValueClass();
				// The retry repeats the whole state change.
				return changeState(newState, methodName, classId, checkAccess);
			}
		}
	}
}// UsersU
