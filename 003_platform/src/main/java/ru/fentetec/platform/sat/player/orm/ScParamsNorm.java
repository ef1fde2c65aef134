/*
 * Holds one parameter line of a normal-reporting position: a row number, a parameter name, a data
 * type, typed string, date, boolean and number values, external ids and a nested ScCpTune search
 * condition. The values are kept as plain Java fields and exposed through platform wrapper types;
 * most accessors call checkRefresh$ before touching a field. Row is a flat snapshot of one record,
 * with searchExp spread over C_SEARCH_EXP$ columns and the booleans held as text, and RowTable
 * keeps the same columns as parallel keyed tables. Table, Row.Table and Row.NestedTable are keyed
 * collections, and the many init overloads convert between all these shapes. A seq flag decides
 * whether the gridSets and search-exp params columns take part in a copy.
 */
package ru.fentetec.platform.sat.player.orm;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.type.Instance;
import ru.fentetec.platform.business.runtime.type.Ref;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.LockMode;
import ru.fentetec.platform.sat.player.dao.JUnitDAO;

/** Параметры позиции нормальной отчётности */
public class ScParamsNorm extends Instance  {
	private static final long serialVersionUID = 1L;
	
	/* Номер строки */
	public BigDecimal num;
	
	/* Имя параметра */
	public String qual;
	
	/* Тип данных */
	public String btype;
	
	/* Строковое значение */
	public String s;
	
	/* Временное значение */
	public Date d;
	
	/* Логическое значение */
	public Boolean b;
	
	/* Числовое значение */
	public BigDecimal n;
	
	/* Идентификатор набора коллекций */
	public Long gridSets;
	
	/* Получить идентификатор */
	public Boolean getId;
	
	/* Исходное текстовое значение */
	public String srcValue;
	
	/* Идентификатор значения во внешней системе */
	public String extId;
	
	/* Способ контроля выбранной записи на внешней системе */
	public String extControl;
	
	/* Условие поиска свойства */
	public ScCpTune searchExp;
	
	/* Исключить */
	public Boolean exclude;
	
	public Boolean equal_rec;
	
	/**
	 * Every public constructor runs initConstructor$ first, so the table names, the class id and a
	 * non-null searchExp are in place before any accessor or copy touches the object.
	 */
	public ScParamsNorm() {
		initConstructor$();
	}
	
	/**
	 * These base-class fields are set per instance rather than statically, so a new constructor
	 * must also call this method, or the record will lack its table and class identity.
	 */
	private void initConstructor$()  {
		super.version$table = "Z#SC_PARAMS_NORM";
		super.version$name = "sn";
		super.table$name = "Z#SC_PARAMS_NORM";
		// searchExp starts as an empty ScCpTune, not null, so init(RowTable) and init(Row) can
		// write the search-condition columns straight into it. isDirtyCheck$ and getSearchExp_
		// later treat an empty component as absent.
		searchExp = new ScCpTune();
		initialStateId = null;
		stateId = null;
		// ownClassId is what init(stat_, seq_) later copies into classId. initialStateId and
		// stateId start out null for a fresh record.
		ownClassId = "SC_PARAMS_NORM";
		cached$ = 1;
	}
	
	/**
	 * other.copy(this) pushes every own field of other into this object through the setters, and
	 * then runs the base-class copy. A null other fails with a NullPointerException, because copy
	 * is called on it.
	 */
	public ScParamsNorm (ScParamsNorm other) {
		initConstructor$();
		other.copy(this);
	}

	/**
	 * Only the collection id is set on top of the default state. All other fields stay null, and
	 * searchExp stays an empty component.
	 */
	public ScParamsNorm(ru.fentetec.platform.core.runtime.type.Number collectionId) {
		initConstructor$();
		setCollectionId(collectionId);
	}

	/**
	 * Runs before the base dirty check. It replaces a searchExp that carries no values with null,
	 * so the base check runs without an untouched search condition.
	 */
	@Override
	public void isDirtyCheck$() {
		if ( (searchExp != null) && searchExp.isEmptyComponent$()) {
			searchExp = null;
		}
		super.isDirtyCheck$();
	}



	/**
	 * Adds this record's own sn value to the base sum, and counts an SQL-null sn as 0. Example: sn
	 * 5 and a base sum of 12 give 17; a null sn and a base sum of 12 give 12.
	 */
	@Override
	public Long getSumSN$() {
		return ((getSn().isNull_booleanValue())?0l:getSn().getLongValue())+((super.getSumSN$()));
	}

	/**
	 * Shortcut for init(rt_, seq_, set_) with seq TRUE and an SQL-null set_, so the columns are
	 * read at the last key of rt_.ID.
	 */
	public void init(RowTable rt_) {
		init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
	}

	/**
	 * Same as the three-argument form with an SQL-null set_, which selects the last ID key.
	 */
	public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
		init(rt_, seq_, Null.toNumber());
	}

	/**
	 * Loads this record from one key of a column-oriented RowTable. A null or SQL-null seq_ counts
	 * as TRUE, and a missing or SQL-null set_ selects rt_.ID.last(). If ID has no entry at that
	 * key, the method returns and changes nothing. Any other column that lacks the key yields an
	 * empty wrapper, which the setter turns into a null field. Example: ID keys 1..3 with set_
	 * null load row 3.
	 */
	public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number set_) {
		if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
		ru.fentetec.platform.core.runtime.type.Number index = set_;
		if (index == null) {
			index = new ru.fentetec.platform.core.runtime.type.Number();
		}
		boolean seq = seq_.booleanValue();
		// A set_ passed in by the caller is overwritten here when it is SQL-null, so the caller's
		// Number object ends up holding the last ID key.
		if (index.isNull_booleanValue()) index.assign(rt_.ID.last());
		// This early return happens before any setter runs, so a key missing from ID leaves the
		// record exactly as it was.
		if (!rt_.ID.exists(index).booleanValue()) return;
		setId(rt_.ID.exists(index).booleanValue()?rt_.ID.get(index):new ru.fentetec.platform.core.runtime.type.Number());
		setClassId(rt_.CLASS_ID.exists(index).booleanValue()?rt_.CLASS_ID.get(index):new Varchar2());
		setStateId(rt_.STATE_ID.exists(index).booleanValue()?rt_.STATE_ID.get(index):new Varchar2());
		setCollectionId(rt_.COLLECTION_ID.exists(index).booleanValue()?rt_.COLLECTION_ID.get(index):new ru.fentetec.platform.core.runtime.type.Number());
		setNum(rt_.C_NUM.exists(index).booleanValue()?rt_.C_NUM.get(index):new ru.fentetec.platform.core.runtime.type.Number());
		setQual(rt_.C_QUAL.exists(index).booleanValue()?rt_.C_QUAL.get(index):new Varchar2());
		setBtype(rt_.C_BTYPE.exists(index).booleanValue()?rt_.C_BTYPE.get(index):new Varchar2());
		setS(rt_.C_S.exists(index).booleanValue()?rt_.C_S.get(index):new Varchar2());
		setD(rt_.C_D.exists(index).booleanValue()?rt_.C_D.get(index):new ru.fentetec.platform.core.runtime.type.Date());
		// RowTable keeps the boolean columns as text, and rtl.char_bool turns that text back into
		// a Boolean. A missing key gives an SQL-null Boolean, which setB stores as null.
		setB(rt_.C_B.exists(index).booleanValue()?rtl.char_bool(rt_.C_B.get(index)) :new ru.fentetec.platform.core.runtime.type.Boolean());
		setN(rt_.C_N.exists(index).booleanValue()?rt_.C_N.get(index):new ru.fentetec.platform.core.runtime.type.Number());
		// When seq is false, gridSets keeps its current value instead of being overwritten or
		// cleared. The same rule applies to the search-exp params column below.
		if (seq) setGridSets(rt_.C_GRID_SETS.exists(index).booleanValue()?rt_.C_GRID_SETS.get(index):new ru.fentetec.platform.core.runtime.type.Number());
		setGetId(rt_.C_GET_ID.exists(index).booleanValue()?rtl.char_bool(rt_.C_GET_ID.get(index)) :new ru.fentetec.platform.core.runtime.type.Boolean());
		setSrcValue(rt_.C_SRC_VALUE.exists(index).booleanValue()?rt_.C_SRC_VALUE.get(index):new Varchar2());
		setExtId(rt_.C_EXT_ID.exists(index).booleanValue()?rt_.C_EXT_ID.get(index):new Varchar2());
		setExtControl(rt_.C_EXT_CONTROL.exists(index).booleanValue()?rt_.C_EXT_CONTROL.get(index):new Varchar2());
		// The search-condition columns are written through getSearchExp, which creates the
		// component if it is null. The nested object is filled in place rather than replaced.
		getSearchExp().setName(rt_.C_SEARCH_EXP$NAME.exists(index).booleanValue()?rt_.C_SEARCH_EXP$NAME.get(index):new Varchar2());
		getSearchExp().setDesc(rt_.C_SEARCH_EXP$DESC.exists(index).booleanValue()?rt_.C_SEARCH_EXP$DESC.get(index):new Varchar2());
		// The params part of the search condition follows seq in the same way as gridSets. With
		// seq false, the component keeps its current params value.
		if (seq) getSearchExp().setParams(rt_.C_SEARCH_EXP$PARAMS.exists(index).booleanValue()?rt_.C_SEARCH_EXP$PARAMS.get(index):new ru.fentetec.platform.core.runtime.type.Number());
		getSearchExp().setPlplus(rt_.C_SEARCH_EXP$PLPLUS.exists(index).booleanValue()?rt_.C_SEARCH_EXP$PLPLUS.get(index):new Varchar2());
		getSearchExp().setPlsql(rt_.C_SEARCH_EXP$PLSQL.exists(index).booleanValue()?rt_.C_SEARCH_EXP$PLSQL.get(index):new Varchar2());
		getSearchExp().setCtrlLevel(rt_.C_SEARCH_EXP$CTRL_LEVEL.exists(index).booleanValue()?rt_.C_SEARCH_EXP$CTRL_LEVEL.get(index):new ru.fentetec.platform.core.runtime.type.Number());
	}

	/**
	 * Shortcut that copies every column, including gridSets and the search-exp params.
	 */
	public void init(Row rt_) {
		init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
	}

	/**
	 * Loads this record from a flat Row. Row holds one scalar per column, so no existence checks
	 * are needed, and an empty column wrapper turns into a null field through the setter. A null
	 * or SQL-null seq_ counts as TRUE.
	 */
	public void init(Row rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
		if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
		boolean seq = seq_.booleanValue();
		setId(rt_.ID);
		setClassId(rt_.CLASS_ID);
		setStateId(rt_.STATE_ID);
		setCollectionId(rt_.COLLECTION_ID);
		setNum(rt_.C_NUM);
		setQual(rt_.C_QUAL);
		setBtype(rt_.C_BTYPE);
		setS(rt_.C_S);
		setD(rt_.C_D);
		// C_B holds the boolean as text. rtl.char_bool converts it back before setB unwraps it.
		// C_GET_ID on the next lines is handled the same way.
		setB(rtl.char_bool(rt_.C_B));
		setN(rt_.C_N);
		// With seq false, gridSets keeps its current value. The search-exp params on the line
		// further down follow the same rule.
		if (seq) setGridSets(rt_.C_GRID_SETS);
		setGetId(rtl.char_bool(rt_.C_GET_ID));
		setSrcValue(rt_.C_SRC_VALUE);
		setExtId(rt_.C_EXT_ID);
		setExtControl(rt_.C_EXT_CONTROL);
		getSearchExp().setName(rt_.C_SEARCH_EXP$NAME);
		getSearchExp().setDesc(rt_.C_SEARCH_EXP$DESC);
		if (seq) getSearchExp().setParams(rt_.C_SEARCH_EXP$PARAMS);
		getSearchExp().setPlplus(rt_.C_SEARCH_EXP$PLPLUS);
		getSearchExp().setPlsql(rt_.C_SEARCH_EXP$PLSQL);
		getSearchExp().setCtrlLevel(rt_.C_SEARCH_EXP$CTRL_LEVEL);
	}

	/**
	 * The nested search condition gets its preModified hook before the base class does. A null
	 * searchExp is skipped, so no empty component is created just to be notified.
	 */
	@Override
	public void preModified() {
		if (searchExp != null) getSearchExp().preModified();
		super.preModified();
	}

	/**
	 * Same order as preModified: the nested component is prepared for saving first, then the base
	 * record.
	 */
	@Override
	public void preSave() {
		if (searchExp != null) getSearchExp().preSave();
		super.preSave();
	}


	/**
	 * Returns false as soon as any own value field, or a searchExp that is not empty, holds data.
	 * Only when all these are null does the base class decide. A searchExp that exists but is
	 * empty does not count as data.
	 */
	@Override
	public boolean isEmptyComponent$() {
		if (searchExp != null && !searchExp.isEmptyComponent$()) return false;
		if (num != null) return false;
		if (qual != null) return false;
		if (btype != null) return false;
		if (s != null) return false;
		if (d != null) return false;
		if (b != null) return false;
		if (n != null) return false;
		if (gridSets != null) return false;
		if (getId != null) return false;
		if (srcValue != null) return false;
		if (extId != null) return false;
		if (extControl != null) return false;
		return super.isEmptyComponent$();
	}

	public void updateMappedColumns() {
	}

	/**
	 * Each call builds a new Number around the stored BigDecimal after checkRefresh$, so a caller
	 * works with a wrapper and not with the field itself. The other typed getters below follow the
	 * same pattern.
	 */
	public ru.fentetec.platform.core.runtime.type.Number getNum() {
		checkRefresh$();
		return new ru.fentetec.platform.core.runtime.type.Number(num);
	}

	/**
	 * Both a Java null and an SQL-null Number store null. Otherwise the unwrapped BigDecimal is
	 * kept. checkRefresh$ runs first, as in every typed setter here.
	 */
	public void setNum(ru.fentetec.platform.core.runtime.type.Number num){
		checkRefresh$();
		if(num != null && !num.isNull_booleanValue()){
			this.num = num.getValue();
		}else this.num = null;
	}

	/**
	 * Wraps the stored name in a new Varchar2 after checkRefresh$.
	 */
	public Varchar2 getQual() {
		checkRefresh$();
		return new Varchar2(qual);
	}

	/**
	 * A Java null and an SQL-null Varchar2 both clear the field. No length limit is checked here,
	 * unlike s and srcValue.
	 */
	public void setQual(Varchar2 qual){
		checkRefresh$();
		if(qual != null && !qual.isNull_booleanValue()){
			this.qual = qual.getValue();
		}else this.qual = null;
	}

	/**
	 * Wraps the stored data-type text in a new Varchar2 after checkRefresh$.
	 */
	public Varchar2 getBtype() {
		checkRefresh$();
		return new Varchar2(btype);
	}

	/**
	 * Same null mapping as setQual, with no length check.
	 */
	public void setBtype(Varchar2 btype){
		checkRefresh$();
		if(btype != null && !btype.isNull_booleanValue()){
			this.btype = btype.getValue();
		}else this.btype = null;
	}

	/**
	 * Wraps the string value in a new Varchar2 after checkRefresh$.
	 */
	public Varchar2 getS() {
		checkRefresh$();
		return new Varchar2(s);
	}

	/**
	 * Values longer than 4000 characters raise ValueErrorException before the field is touched, so
	 * the old value stays in place. Example: a 4000-character string is stored, while one of 4001
	 * characters throws. A null or SQL-null argument clears the field without the check.
	 */
	public void setS(Varchar2 s){
		checkRefresh$();
		if(s != null && !s.isNull_booleanValue()){
			int maxLength = 4000;
			if(!s.isNull_booleanValue()
			   && s.getValue().length()>maxLength) throw new ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
			this.s = s.getValue();
		}else this.s = null;
	}

	/**
	 * Wraps the stored java.util.Date in a new platform Date after checkRefresh$.
	 */
	public ru.fentetec.platform.core.runtime.type.Date getD() {
		checkRefresh$();
		return new ru.fentetec.platform.core.runtime.type.Date(d);
	}

	/**
	 * A null or SQL-null Date clears the field. Otherwise the unwrapped java.util.Date is kept.
	 */
	public void setD(ru.fentetec.platform.core.runtime.type.Date d){
		checkRefresh$();
		if(d != null && !d.isNull_booleanValue()){
			this.d = d.getValue();
		}else this.d = null;
	}

	/**
	 * Primary reader for b. getB delegates here, so both forms go through checkRefresh$ once.
	 */
	public ru.fentetec.platform.core.runtime.type.Boolean isB() {
		checkRefresh$();
		return new ru.fentetec.platform.core.runtime.type.Boolean(b);
	}

	/**
	 * Bean-style alias of isB, used by nothing different: the result is the same new wrapper.
	 */
	public ru.fentetec.platform.core.runtime.type.Boolean getB() {
		return isB();
	}

	/**
	 * Stores the unwrapped Boolean. A null or SQL-null argument leaves b null, which
	 * isEmptyComponent$ treats as no value.
	 */
	public void setB(ru.fentetec.platform.core.runtime.type.Boolean b){
		checkRefresh$();
		if(b != null && !b.isNull_booleanValue()){
			this.b = b.getValue();
		}else this.b = null;
	}

	/**
	 * Wraps the numeric value in a new Number after checkRefresh$.
	 */
	public ru.fentetec.platform.core.runtime.type.Number getN() {
		checkRefresh$();
		return new ru.fentetec.platform.core.runtime.type.Number(n);
	}

	/**
	 * Same null mapping as setNum. The BigDecimal is kept as it is, with no conversion to Long.
	 */
	public void setN(ru.fentetec.platform.core.runtime.type.Number n){
		checkRefresh$();
		if(n != null && !n.isNull_booleanValue()){
			this.n = n.getValue();
		}else this.n = null;
	}

	/**
	 * gridSets is held as a Long and returned wrapped in a new Number.
	 */
	public ru.fentetec.platform.core.runtime.type.Number getGridSets() {
		checkRefresh$();
		return new ru.fentetec.platform.core.runtime.type.Number(gridSets);
	}

	/**
	 * Unlike num and n, the value is stored through getLongValue as a Long. A null or SQL-null
	 * argument clears it.
	 */
	public void setGridSets(ru.fentetec.platform.core.runtime.type.Number gridSets){
		checkRefresh$();
		if(gridSets != null && !gridSets.isNull_booleanValue()){
			this.gridSets = gridSets.getLongValue();
		}else this.gridSets = null;
	}

	/**
	 * Primary reader for getId. getGetId delegates here.
	 */
	public ru.fentetec.platform.core.runtime.type.Boolean isGetId() {
		checkRefresh$();
		return new ru.fentetec.platform.core.runtime.type.Boolean(getId);
	}

	/**
	 * Alias of isGetId; the result is the same new wrapper.
	 */
	public ru.fentetec.platform.core.runtime.type.Boolean getGetId() {
		return isGetId();
	}

	/**
	 * The parameter shadows the field name, so the assignment uses this.getId. A null or SQL-null
	 * argument clears it.
	 */
	public void setGetId(ru.fentetec.platform.core.runtime.type.Boolean getId){
		checkRefresh$();
		if(getId != null && !getId.isNull_booleanValue()){
			this.getId = getId.getValue();
		}else this.getId = null;
	}

	/**
	 * Wraps the source text in a new Varchar2 after checkRefresh$.
	 */
	public Varchar2 getSrcValue() {
		checkRefresh$();
		return new Varchar2(srcValue);
	}

	/**
	 * Has the same 4000-character limit as setS. A longer value throws ValueErrorException and
	 * leaves the previous text in place.
	 */
	public void setSrcValue(Varchar2 srcValue){
		checkRefresh$();
		if(srcValue != null && !srcValue.isNull_booleanValue()){
			int maxLength = 4000;
			if(!srcValue.isNull_booleanValue()
			   && srcValue.getValue().length()>maxLength) throw new ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
			this.srcValue = srcValue.getValue();
		}else this.srcValue = null;
	}

	/**
	 * Wraps the external id in a new Varchar2 after checkRefresh$.
	 */
	public Varchar2 getExtId() {
		checkRefresh$();
		return new Varchar2(extId);
	}

	/**
	 * No length check; a null or SQL-null argument clears the field.
	 */
	public void setExtId(Varchar2 extId){
		checkRefresh$();
		if(extId != null && !extId.isNull_booleanValue()){
			this.extId = extId.getValue();
		}else this.extId = null;
	}

	/**
	 * Wraps the control-mode text in a new Varchar2 after checkRefresh$.
	 */
	public Varchar2 getExtControl() {
		checkRefresh$();
		return new Varchar2(extControl);
	}

	/**
	 * No length check; a null or SQL-null argument clears the field.
	 */
	public void setExtControl(Varchar2 extControl){
		checkRefresh$();
		if(extControl != null && !extControl.isNull_booleanValue()){
			this.extControl = extControl.getValue();
		}else this.extControl = null;
	}


	/**
	 * Raw access without checkRefresh$ and without creating anything. It returns null both when
	 * searchExp is null and when it is an empty component, so callers can tell "no condition"
	 * apart from a filled one.
	 */
	public ScCpTune getSearchExp_() {
		if( (searchExp != null) && searchExp.isEmptyComponent$()) {
			return null;
		}
		return searchExp;
	}

	/**
	 * Условие поиска свойства<br/>
	 */
	public ScCpTune getSearchExp() {
		// Never returns null: a missing component is created on demand. Callers that read through
		// it, such as compareTo and Row.init, may therefore leave a new empty component on the
		// record.
		checkRefresh$();
		if (searchExp == null) searchExp = new ScCpTune();
		return searchExp;
	}

	/**
	 * Stores a copy of the argument, so later changes to the caller's object do not reach this
	 * record. A null argument installs a fresh empty component rather than null.
	 */
	public void setSearchExp(ScCpTune searchExp) {
		checkRefresh$();
		if (searchExp == null) this.searchExp = new ScCpTune();
		else this.searchExp = searchExp.copy();
	}

	/**
	 * Stores the reference as given, without a copy and without checkRefresh$. Null is accepted,
	 * and the record then shares the caller's object.
	 */
	public void setSearchExp_(ScCpTune searchExp) {
		this.searchExp = searchExp;
	}


	/** Захват объекта с заданным режимом блокировки. */
	public void lock$(LockMode lockMode) {
		// Delegates to the JUnitDAO singleton, which performs the lock for this record in the
		// given mode.
		JUnitDAO.get().lock(this, lockMode);
	}

	/** Захват объекта с заданным режимом блокировки; признак force не используется. */
	public void lock$(LockMode lockMode, boolean force) {
		JUnitDAO.get().lock(this, lockMode);
	}

	/** Обновление данных объекта. */
	public void refresh$() {
		// Delegates to the JUnitDAO singleton to reload this record's data.
		JUnitDAO.get().refresh(this);
	}

	/** Захват объекта. */
	public void lock$() {
		// Delegates to the JUnitDAO singleton's lock without a mode argument.
		JUnitDAO.get().lock(this);
	}

	/**
	 * A null other is a no-op. Otherwise all of other's fields, including the base part, are
	 * pushed into this object through other.copy.
	 */
	public void init(ScParamsNorm other) {
		if (other == null) return;
		other.copy(this);
	}

	/**
	 * Builds a default-constructed instance and fills it through copy(cls), so the result starts
	 * from the same table and class identity as any new record.
	 */
	@Override
	public ScParamsNorm copy() {
		ScParamsNorm cls = new ScParamsNorm();
		return copy(cls);
	}

	/**
	 * Copies each own field through its getter and setter pair, so length limits and null mapping
	 * apply again, and then runs the base copy. searchExp goes through setSearchExp, which copies
	 * it, so the two records never share the nested component. Returns cls so the call can be
	 * chained.
	 */
	public ScParamsNorm copy(ScParamsNorm cls) {
		cls.setNum(getNum());
		cls.setQual(getQual());
		cls.setBtype(getBtype());
		cls.setS(getS());
		cls.setD(getD());
		cls.setB(isB());
		cls.setN(getN());
		cls.setGridSets(getGridSets());
		cls.setGetId(isGetId());
		cls.setSrcValue(getSrcValue());
		cls.setExtId(getExtId());
		cls.setExtControl(getExtControl());
		cls.setSearchExp(getSearchExp());
		super.copy(cls);
		return cls;
	}

	/** Сравнение двух записей. В случае различия возвращает 1, при совпадении - 0. */

	public ru.fentetec.platform.core.runtime.type.Number compareTo(ScParamsNorm other) {
		// Compares with seq TRUE and a null cascade_, which the three-argument form treats as
		// true.
		return compareTo(other, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, null);
	}

	/** Сравнение двух записей. В случае различия возвращает 1, при совпадении - 0.
	  * seq_: выполнять сравнение полей-последовательностей, по умолчанию выполняется.
	  */

	public ru.fentetec.platform.core.runtime.type.Number compareTo(ScParamsNorm other, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
		// Passes a null cascade_, so base-class attributes are compared as well.
		return compareTo(other, seq_, null);
	}

	/** Сравнение двух записей. В случае различия возвращает 1, при совпадении - 0.
	  * seq_: выполнять сравнение полей-последовательностей, по умолчанию выполняется.
	  * cascade_: выполнять сравнение атрибутов родительского класса, по умолчанию выполняется.
	  */

	public ru.fentetec.platform.core.runtime.type.Number compareTo(ScParamsNorm other, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
		// Stops at the first field that differs and returns 1; an all-equal walk returns 0, and a
		// null other returns 1 at once. Example: two records that match except qual "A" against
		// "B" return 1 at the qual check, and later fields are not read. gridSets is compared only
		// when seq is true, and base attributes only when cascade is true.
		ru.fentetec.platform.core.runtime.type.Number different = new ru.fentetec.platform.core.runtime.type.Number(1L);
		if (other == null) return different;
		// A null seq_ or cascade_ keeps the default true. A non-null argument is copied into the
		// local flag with assign.
		ru.fentetec.platform.core.runtime.type.Boolean seq = new ru.fentetec.platform.core.runtime.type.Boolean(true);
		if (seq_ != null) seq.assign(seq_);
		ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean(true);
		if (cascade_ != null) cascade.assign(cascade_);
		if (getNum().compareTo(other.getNum()) != 0) return different;
		if (getQual().compareTo(other.getQual()) != 0) return different;
		if (getBtype().compareTo(other.getBtype()) != 0) return different;
		if (getS().compareTo(other.getS()) != 0) return different;
		if (getD().compareTo(other.getD()) != 0) return different;
		if (isB().compareTo(other.isB()) != 0) return different;
		if (getN().compareTo(other.getN()) != 0) return different;
		if (seq.booleanValue() && getGridSets().compareTo(other.getGridSets()) != 0) return different;
		if (isGetId().compareTo(other.isGetId()) != 0) return different;
		if (getSrcValue().compareTo(other.getSrcValue()) != 0) return different;
		if (getExtId().compareTo(other.getExtId()) != 0) return different;
		if (getExtControl().compareTo(other.getExtControl()) != 0) return different;
		// The search condition is compared through its own compareTo. Both sides are read through
		// getSearchExp, which creates an empty component on either record if it was missing.
		if (!getSearchExp().compareTo(other.getSearchExp()).eq(0).booleanValue()) return different;
		// Base-class attributes are compared last and only when cascade is true.
		if (cascade.booleanValue() && (!super.compareTo(other).eq(0).booleanValue())) return different;
		return new ru.fentetec.platform.core.runtime.type.Number(0L);
	}

	/**
	 * Присваивает объекту значение другого объекта
	 *@param other - присваиваемый объект
	 */
	public void assign(ScParamsNorm other){
		// Copies all attributes and then synchronises attributes through writeAttrs$ or
		// readAttrs$, as funcAttrs true selects.
		assign(other, true);
	}

	/**
	 * Присваивает объекту значение другого объекта
	 *@param other - присваиваемый объект
	 *@param funcAttrs - синхронизировать атрибуты через writeAttrs$/readAttrs$
	 */
	public void assign(ScParamsNorm other, Boolean funcAttrs){
		// A null other is replaced by a fresh default record, so assigning null resets every own
		// field to null and searchExp to an empty component.
		ScParamsNorm obj = other;
		if (obj == null) obj = new ScParamsNorm();

		setNum(obj.getNum());
		setQual(obj.getQual());
		setBtype(obj.getBtype());
		setS(obj.getS());
		setD(obj.getD());
		setB(obj.isB());
		setN(obj.getN());
		// Unlike the init overloads, assign copies gridSets unconditionally; there is no seq flag
		// here.
		setGridSets(obj.getGridSets());
		setGetId(obj.isGetId());
		setSrcValue(obj.getSrcValue());
		setExtId(obj.getExtId());
		setExtControl(obj.getExtControl());
		// setSearchExp stores a copy of other's component, so the two records do not share it
		// afterwards.
		setSearchExp(obj.getSearchExp());
		super.assign(obj, funcAttrs);
		// Trace when this record is not a structure: the flag is set true, writeAttrs$ runs with
		// cascade FALSE, and the flag is restored in finally. When it already is one and obj is
		// not, readAttrs$ runs with cascade FALSE, which reads only searchExp's attributes.
		if (funcAttrs) {
			boolean structure = isStructure$();
			try {
				// setStructure$(!structure) here always sets true, because this branch runs only
				// when structure is false.
				if (!structure) setStructure$(!structure);
				if (funcAttrs && !structure) writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
				else if (funcAttrs && !obj.isStructure$()) readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
			} finally {
				// Runs even if the attribute call throws, and resets only a flag this method
				// changed, so a record that was already a structure keeps its flag.
				if (!structure) setStructure$(structure);
			}
		}
	}

	private static void arch_error() {
		Packages.message().err(-20999, "CLS", "NO_ARCHIVING", "SC_PARAMS_NORM");
	}

	/**
	 * Forwards the reference to rtl.write2log only when its class id is not SC_PARAMS_NORM.
	 * References of this exact class are not logged here.
	 */
	public static void write2log(Ref ref_) {
		if (ref_.getClassId().ne("SC_PARAMS_NORM").booleanValue()) rtl.write2log(ref_);
	}

	/**
	 * Default initialisation: static attributes allowed and seq FALSE.
	 */
	public void init() {
		init(new ru.fentetec.platform.core.runtime.type.Boolean(true));
	}

	/**
	 * seq defaults to FALSE, so gridSets is filled only if it is still null.
	 */
	public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_) {
		init(stat_, new ru.fentetec.platform.core.runtime.type.Boolean(false));
	}

	@Override
	public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
		boolean seq = (seq_ != null) && seq_.booleanValue();
		boolean stat = (stat_ != null) && stat_.booleanValue();
		setAllowStaticAttrs$(stat);
		checkRefresh$();
		super.init(stat_, seq_);
		initCollections();
		int index = 1;
		// Requests one "seq_id" value only when gridSets is still empty or seq is true. Example:
		// gridSets already holding 42 with seq false requests nothing and keeps 42; a null
		// gridSets requests slot 1.
		if (getGridSets().isNull_booleanValue() || seq) {
			putInCollections("seq_id", index);
			index ++;
		}
		// The nested component is initialised between the request pass and fillCollections, with
		// the same stat and seq flags.
		getSearchExp().init(stat_, seq_);
		// classId is reset to this class's own id after the base init.
		classId = ownClassId;
		fillCollections();
		index = 1;
		// Repeats the exact condition of the request pass. gridSets is not changed between the two
		// passes, so slot 1 read here is the slot requested above.
		if (getGridSets().isNull_booleanValue() || seq) {
			// Writes the raw field directly, bypassing setGridSets and its checkRefresh$.
			gridSets = collectionValue(index);
			index ++;
		}
		// Releases the collected values so a later init starts from an empty slot list.
		clearCollections();
	}

	/**
	 * Flat, serialisable snapshot of one record: one wrapper per column, each starting empty. The
	 * boolean columns C_B and C_GET_ID are Varchar2 text produced by rtl.bool_char. The search
	 * condition is spread over the C_SEARCH_EXP$ columns instead of being held as an object.
	 */
	public static class Row implements Serializable, Clonable<Row> {
		private static final long serialVersionUID = 1L;

		/**
		 * Уникальный идентификатор объекта.<br/>
		 */
		public ru.fentetec.platform.core.runtime.type.Number ID = new ru.fentetec.platform.core.runtime.type.Number();
		
		/**
		 * Идентификатор класса объектов. Идентифицирует класс/таблицу.<br/>
		 */
		public Varchar2 CLASS_ID = new Varchar2();
		
		/**
		 * Внешний код состояния. Фиксирует текущее состояние объекта.<br/>
		 */
		public Varchar2 STATE_ID = new Varchar2();
		
		/**
		 * Идентификатор агрегата.<br/>
		 */
		public ru.fentetec.platform.core.runtime.type.Number COLLECTION_ID = new ru.fentetec.platform.core.runtime.type.Number();
		
		/**
		 * Номер строки<br/>
		 */
		public ru.fentetec.platform.core.runtime.type.Number C_NUM = new ru.fentetec.platform.core.runtime.type.Number();
		
		/**
		 * Имя параметра<br/>
		 */
		public Varchar2 C_QUAL = new Varchar2();
		
		/**
		 * Тип данных<br/>
		 */
		public Varchar2 C_BTYPE = new Varchar2();
		
		/**
		 * Строковое значение<br/>
		 */
		public Varchar2 C_S = new Varchar2();
		
		/**
		 * Временное значение<br/>
		 */
		public ru.fentetec.platform.core.runtime.type.Date C_D = new ru.fentetec.platform.core.runtime.type.Date();
		
		/**
		 * Логическое значение<br/>
		 */
		public Varchar2 C_B = new Varchar2();
		
		/**
		 * Числовое значение<br/>
		 */
		public ru.fentetec.platform.core.runtime.type.Number C_N = new ru.fentetec.platform.core.runtime.type.Number();
		
		/**
		 * Идентификатор набора коллекций<br/>
		 */
		public ru.fentetec.platform.core.runtime.type.Number C_GRID_SETS = new ru.fentetec.platform.core.runtime.type.Number();
		
		/**
		 * Получить идентификатор<br/>
		 */
		public Varchar2 C_GET_ID = new Varchar2();
		
		/**
		 * Исходное текстовое значение<br/>
		 */
		public Varchar2 C_SRC_VALUE = new Varchar2();
		
		/**
		 * Идентификатор значения во внешней системе<br/>
		 */
		public Varchar2 C_EXT_ID = new Varchar2();
		
		/**
		 * Способ контроля выбранной записи на внешней системе<br/>
		 */
		public Varchar2 C_EXT_CONTROL = new Varchar2();
		
		/**
		 * The C_SEARCH_EXP$ columns hold the nested ScCpTune's name, description, params, plplus,
		 * plsql and control level. Only PARAMS is subject to the seq flag when rows are loaded.
		 */
		public Varchar2 C_SEARCH_EXP$NAME = new Varchar2();
		
		public Varchar2 C_SEARCH_EXP$DESC = new Varchar2();
		
		public ru.fentetec.platform.core.runtime.type.Number C_SEARCH_EXP$PARAMS = new ru.fentetec.platform.core.runtime.type.Number();
		
		public Varchar2 C_SEARCH_EXP$PLPLUS = new Varchar2();
		
		public Varchar2 C_SEARCH_EXP$PLSQL = new Varchar2();
		
		public ru.fentetec.platform.core.runtime.type.Number C_SEARCH_EXP$CTRL_LEVEL = new ru.fentetec.platform.core.runtime.type.Number();

		/**
		 * Keyed collection of Row snapshots. createValue supplies a new empty Row whenever an
		 * entry has to be made, as in get(index, true).
		 */
		public static final class Table extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Row> {
			private static final long serialVersionUID = 1L;
			public Table() {
				super(new IndexByTable.TableTraits(Null.toNumber(), Row.class));
			}

			/**
			 * Builds an empty table with the same traits and copies tbl's entries into it through
			 * assign.
			 */
			public Table(Table tbl) {
				super(new IndexByTable.TableTraits(Null.toNumber(), Row.class));
				assign(tbl);
			}

			@Override
			protected Row createValue() {
				return new Row();
			}

			/**
			 * Returns a new table filled from this one through the copy constructor.
			 */
			@Override
			public Table copy() {
				return new Table(this);
			}

			/**
			 * Defaults: seq TRUE, all of rt_'s ID range, appended after this table's last key.
			 */
			public void init(RowTable rt_) {
				init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			/**
			 * Same as the five-argument form with range and start index left to their defaults.
			 */
			public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			/**
			 * Only the first source key is given; the range ends at the last ID key of rt_.
			 */
			public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_) {
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}

			/**
			 * The range is explicit, and the target still starts after this table's last key.
			 */
			public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
				init(rt_, seq_, first_, last_, Null.toNumber());
			}

			/**
			 * Appends rows built from the RowTable keys first_..last_ (defaulting to the whole ID
			 * range), starting at set_ or just after this table's last key. Returns without change
			 * when either end is not an ID key. Every integer between the ends is visited, and a
			 * gap yields an empty Row, because Row.init returns early. Example: this table has
			 * keys 1..2 and rt_ has ID keys 5, 6 and 8. Rows 3..6 are created, and row 5 (key 7)
			 * stays empty.
			 */
			public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_) {
				ru.fentetec.platform.core.runtime.type.Number index = set_;
				if (index == null) {
					index = new ru.fentetec.platform.core.runtime.type.Number();
				}
				ru.fentetec.platform.core.runtime.type.Number from = first_;
				if (from == null) {
					from = new ru.fentetec.platform.core.runtime.type.Number();
				}
				ru.fentetec.platform.core.runtime.type.Number to = last_;
				if (to == null) {
					to = new ru.fentetec.platform.core.runtime.type.Number();
				}
				// On an empty table last() is SQL-null, so the sum stays null and the next line
				// falls back to index 1.
				if (index.isNull_booleanValue()) index.assign(last().add(1l));
				if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
				if (from.isNull_booleanValue()) from.assign(rt_.ID.first());
				if (to.isNull_booleanValue()) to.assign(rt_.ID.last());
				if (!rt_.ID.exists(from).booleanValue()) return;
				if (!rt_.ID.exists(to).booleanValue()) return;
				// The loop bound is re-read from to on each pass. Keys are plain Long steps of 1,
				// so sparse ID keys produce empty rows for the gaps.
				for (Long key=from.getLongValue(); key<=to.getLongValue(); key++) {
					Row rec = get(index, true);
					rec.init(rt_, seq_, new ru.fentetec.platform.core.runtime.type.Number(key));
					index.assign(index.add(1l));
				}
			}

			/**
			 * Defaults: seq TRUE, the whole key range of rt_, appended after this table's last
			 * key.
			 */
			public void init(ScParamsNorm.Table rt_) {
				init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			/**
			 * Same as the five-argument form with range and start index left to their defaults.
			 */
			public void init(ScParamsNorm.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			/**
			 * Only the first source key is given; the range ends at rt_.last().
			 */
			public void init(ScParamsNorm.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_) {
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}

			/**
			 * The range is explicit, and the start index is left to its default.
			 */
			public void init(ScParamsNorm.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
				init(rt_, seq_, first_, last_, Null.toNumber());
			}

			/**
			 * Same append logic as the RowTable form, but the source is a keyed table of records.
			 * Each record is flattened through Row.init(ScParamsNorm, seq_). The source is read
			 * with get(key, true) for every integer key in the range, gaps included.
			 */
			public void init(ScParamsNorm.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_) {
				ru.fentetec.platform.core.runtime.type.Number index = set_;
				if (index == null) {
					index = new ru.fentetec.platform.core.runtime.type.Number();
				}
				ru.fentetec.platform.core.runtime.type.Number from = first_;
				if (from == null) {
					from = new ru.fentetec.platform.core.runtime.type.Number();
				}
				ru.fentetec.platform.core.runtime.type.Number to = last_;
				if (to == null) {
					to = new ru.fentetec.platform.core.runtime.type.Number();
				}
				if (index.isNull_booleanValue()) index.assign(last().add(1l));
				if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
				if (from.isNull_booleanValue()) from.assign(rt_.first());
				if (to.isNull_booleanValue()) to.assign(rt_.last());
				if (!rt_.exists(from).booleanValue()) return;
				if (!rt_.exists(to).booleanValue()) return;
				for (Long key=from.getLongValue(); key<=to.getLongValue(); key++) {
					ScParamsNorm rec = rt_.get(new ru.fentetec.platform.core.runtime.type.Number(key), true);
					Row row = get(index, true);
					row.init(rec, seq_);
					index.assign(index.add(1l));
				}
			}
		}

		/**
		 * Variant backed by the platform Table type. Every init first empties it with
		 * super.init(new Row[]{}) and calls extend() before each row, so the result replaces the
		 * earlier content instead of appending to it.
		 */
		public static final class NestedTable extends ru.fentetec.platform.core.runtime.type.Table<Row> {
			private static final long serialVersionUID = 1L;

			/**
			 * The Row passed to super seeds the nested table with the element type it holds.
			 */
			public NestedTable() {
				super(new Row());
			}

			/**
			 * Runs the default constructor and then copies tbl's rows through assign.
			 */
			public NestedTable(NestedTable tbl) {
				this();
				assign(tbl);
			}

			/**
			 * Defaults: seq TRUE and the whole ID range of rt_.
			 */
			public void init(RowTable rt_) {
				init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			/**
			 * Same as the five-argument form with range and start index left to their defaults.
			 */
			public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			/**
			 * Only the first source key is given; the range ends at the last ID key.
			 */
			public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_) {
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}

			/**
			 * The range is explicit, and the start index is left to its default.
			 */
			public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
				init(rt_, seq_, first_, last_, Null.toNumber());
			}

			/**
			 * Rebuilds the table from the RowTable keys first_..last_. Because the table is
			 * emptied first, a default start index becomes 1. Example: ID keys 3..5 give rows
			 * 1..3, whatever was there before. Missing ends return early with the table already
			 * emptied.
			 */
			public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_) {
				// Emptying happens before the range checks, so even a call that finds no matching
				// keys leaves the table empty.
				super.init(new Row[]{});
				ru.fentetec.platform.core.runtime.type.Number index = set_;
				if (index == null) {
					index = new ru.fentetec.platform.core.runtime.type.Number();
				}
				ru.fentetec.platform.core.runtime.type.Number from = first_;
				if (from == null) {
					from = new ru.fentetec.platform.core.runtime.type.Number();
				}
				ru.fentetec.platform.core.runtime.type.Number to = last_;
				if (to == null) {
					to = new ru.fentetec.platform.core.runtime.type.Number();
				}
				if (index.isNull_booleanValue()) index.assign(last().add(1l));
				if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
				if (from.isNull_booleanValue()) from.assign(rt_.ID.first());
				if (to.isNull_booleanValue()) to.assign(rt_.ID.last());
				if (!rt_.ID.exists(from).booleanValue()) return;
				if (!rt_.ID.exists(to).booleanValue()) return;
				for (Long key=from.getLongValue(); key<=to.getLongValue(); key++) {
					// extend() adds one slot, so that get(index, true) writes into a slot that
					// exists. Each pass extends once and advances the index once.
					extend();
					Row rec = get(index, true);
					rec.init(rt_, seq_, new ru.fentetec.platform.core.runtime.type.Number(key));
					index.assign(index.add(1l));
				}
			}

			/**
			 * Defaults: seq TRUE and the whole key range of rt_.
			 */
			public void init(ScParamsNorm.Table rt_) {
				init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			/**
			 * Same as the five-argument form with range and start index left to their defaults.
			 */
			public void init(ScParamsNorm.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			/**
			 * Only the first source key is given; the range ends at rt_.last().
			 */
			public void init(ScParamsNorm.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_) {
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}

			/**
			 * The range is explicit, and the start index is left to its default.
			 */
			public void init(ScParamsNorm.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
				init(rt_, seq_, first_, last_, Null.toNumber());
			}

			/**
			 * Same rebuild as the RowTable form, reading each source record with get(key, true)
			 * and flattening it through Row.init(ScParamsNorm, seq_).
			 */
			public void init(ScParamsNorm.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_) {
				super.init(new Row[]{});
				ru.fentetec.platform.core.runtime.type.Number index = set_;
				if (index == null) {
					index = new ru.fentetec.platform.core.runtime.type.Number();
				}
				ru.fentetec.platform.core.runtime.type.Number from = first_;
				if (from == null) {
					from = new ru.fentetec.platform.core.runtime.type.Number();
				}
				ru.fentetec.platform.core.runtime.type.Number to = last_;
				if (to == null) {
					to = new ru.fentetec.platform.core.runtime.type.Number();
				}
				if (index.isNull_booleanValue()) index.assign(last().add(1l));
				if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
				if (from.isNull_booleanValue()) from.assign(rt_.first());
				if (to.isNull_booleanValue()) to.assign(rt_.last());
				if (!rt_.exists(from).booleanValue()) return;
				if (!rt_.exists(to).booleanValue()) return;
				for (Long key=from.getLongValue(); key<=to.getLongValue(); key++) {
					// The source record is fetched before extend(), so only this table grows on
					// each pass.
					ScParamsNorm rec = rt_.get(new ru.fentetec.platform.core.runtime.type.Number(key), true);
					extend();
					Row row = get(index, true);
					row.init(rec, seq_);
					index.assign(index.add(1l));
				}
			}
		}

		/**
		 * Loads the last ID key of rt_, with seq TRUE.
		 */
		public void init(RowTable rt_) {
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
		}

		/**
		 * Loads the last ID key of rt_ with the given seq flag.
		 */
		public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rt_, seq_, Null.toNumber());
		}

		/**
		 * Fills this Row from one key of rt_; a missing set_ selects the last ID key. A key absent
		 * from ID returns without touching any column, which is how gaps produce empty rows in the
		 * table loaders. Other columns lacking the key are set to empty wrappers.
		 */
		public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number set_) {
			if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) {
				index = new ru.fentetec.platform.core.runtime.type.Number();
			}
			boolean seq = seq_.booleanValue();
			if (index.isNull_booleanValue()) index.assign(rt_.ID.last());
			if (!rt_.ID.exists(index).booleanValue()) return;
			// No existence check is needed for ID, because the line above has just returned for a
			// missing key.
			ID.assign(rt_.ID.get(index));
			CLASS_ID.assign(rt_.CLASS_ID.exists(index).booleanValue()?rt_.CLASS_ID.get(index):new Varchar2());
			STATE_ID.assign(rt_.STATE_ID.exists(index).booleanValue()?rt_.STATE_ID.get(index):new Varchar2());
			COLLECTION_ID.assign(rt_.COLLECTION_ID.exists(index).booleanValue()?rt_.COLLECTION_ID.get(index):new ru.fentetec.platform.core.runtime.type.Number());
			C_NUM.assign(rt_.C_NUM.exists(index).booleanValue()?rt_.C_NUM.get(index):new ru.fentetec.platform.core.runtime.type.Number());
			C_QUAL.assign(rt_.C_QUAL.exists(index).booleanValue()?rt_.C_QUAL.get(index):new Varchar2());
			C_BTYPE.assign(rt_.C_BTYPE.exists(index).booleanValue()?rt_.C_BTYPE.get(index):new Varchar2());
			C_S.assign(rt_.C_S.exists(index).booleanValue()?rt_.C_S.get(index):new Varchar2());
			C_D.assign(rt_.C_D.exists(index).booleanValue()?rt_.C_D.get(index):new ru.fentetec.platform.core.runtime.type.Date());
			// Casting both branches to Object gives the conditional one type, so either the stored
			// text or an empty Boolean can be passed to assign. C_GET_ID below uses the same cast.
			C_B.assign(rt_.C_B.exists(index).booleanValue()?(Object)rt_.C_B.get(index) :(Object)new ru.fentetec.platform.core.runtime.type.Boolean());
			C_N.assign(rt_.C_N.exists(index).booleanValue()?rt_.C_N.get(index):new ru.fentetec.platform.core.runtime.type.Number());
			// With seq false, C_GRID_SETS keeps whatever this Row held before.
			if (seq) C_GRID_SETS.assign(rt_.C_GRID_SETS.exists(index).booleanValue()?rt_.C_GRID_SETS.get(index):new ru.fentetec.platform.core.runtime.type.Number());
			C_GET_ID.assign(rt_.C_GET_ID.exists(index).booleanValue()?(Object)rt_.C_GET_ID.get(index) :(Object)new ru.fentetec.platform.core.runtime.type.Boolean());
			C_SRC_VALUE.assign(rt_.C_SRC_VALUE.exists(index).booleanValue()?rt_.C_SRC_VALUE.get(index):new Varchar2());
			C_EXT_ID.assign(rt_.C_EXT_ID.exists(index).booleanValue()?rt_.C_EXT_ID.get(index):new Varchar2());
			C_EXT_CONTROL.assign(rt_.C_EXT_CONTROL.exists(index).booleanValue()?rt_.C_EXT_CONTROL.get(index):new Varchar2());
			C_SEARCH_EXP$NAME.assign(rt_.C_SEARCH_EXP$NAME.exists(index).booleanValue()?rt_.C_SEARCH_EXP$NAME.get(index):new Varchar2());
			C_SEARCH_EXP$DESC.assign(rt_.C_SEARCH_EXP$DESC.exists(index).booleanValue()?rt_.C_SEARCH_EXP$DESC.get(index):new Varchar2());
			if (seq) C_SEARCH_EXP$PARAMS.assign(rt_.C_SEARCH_EXP$PARAMS.exists(index).booleanValue()?rt_.C_SEARCH_EXP$PARAMS.get(index):new ru.fentetec.platform.core.runtime.type.Number());
			C_SEARCH_EXP$PLPLUS.assign(rt_.C_SEARCH_EXP$PLPLUS.exists(index).booleanValue()?rt_.C_SEARCH_EXP$PLPLUS.get(index):new Varchar2());
			C_SEARCH_EXP$PLSQL.assign(rt_.C_SEARCH_EXP$PLSQL.exists(index).booleanValue()?rt_.C_SEARCH_EXP$PLSQL.get(index):new Varchar2());
			C_SEARCH_EXP$CTRL_LEVEL.assign(rt_.C_SEARCH_EXP$CTRL_LEVEL.exists(index).booleanValue()?rt_.C_SEARCH_EXP$CTRL_LEVEL.get(index):new ru.fentetec.platform.core.runtime.type.Number());
		}

		/**
		 * Flattens a full record with seq TRUE, so every column is copied.
		 */
		public void init(ScParamsNorm rec_) {
			init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		/**
		 * Reads the record through its getters, so each read calls checkRefresh$ on rec_, and
		 * converts the booleans to text with rtl.bool_char. The search-condition columns come from
		 * getSearchExp, which creates an empty component on rec_ if it had none. A null rec_ fails
		 * with a NullPointerException.
		 */
		public void init(ScParamsNorm rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			boolean seq = seq_.booleanValue();
			ID.assign(rec_.getId());
			CLASS_ID.assign(rec_.getClassId());
			STATE_ID.assign(rec_.getStateId());
			COLLECTION_ID.assign(rec_.getCollectionId());
			C_NUM.assign(rec_.getNum());
			C_QUAL.assign(rec_.getQual());
			C_BTYPE.assign(rec_.getBtype());
			C_S.assign(rec_.getS());
			C_D.assign(rec_.getD());
			C_B.assign(rtl.bool_char(rec_.isB()));
			C_N.assign(rec_.getN());
			if (seq) C_GRID_SETS.assign(rec_.getGridSets());
			C_GET_ID.assign(rtl.bool_char(rec_.isGetId()));
			C_SRC_VALUE.assign(rec_.getSrcValue());
			C_EXT_ID.assign(rec_.getExtId());
			C_EXT_CONTROL.assign(rec_.getExtControl());
			C_SEARCH_EXP$NAME.assign(rec_.getSearchExp().getName());
			C_SEARCH_EXP$DESC.assign(rec_.getSearchExp().getDesc());
			if (seq) C_SEARCH_EXP$PARAMS.assign(rec_.getSearchExp().getParams());
			C_SEARCH_EXP$PLPLUS.assign(rec_.getSearchExp().getPlplus());
			C_SEARCH_EXP$PLSQL.assign(rec_.getSearchExp().getPlsql());
			C_SEARCH_EXP$CTRL_LEVEL.assign(rec_.getSearchExp().getCtrlLevel());
		}

		/**
		 * Copies every column, including the seq-dependent ones, by calling init with seq TRUE.
		 */
		public void assign(Row rt_) {
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		/**
		 * Column-by-column copy from another Row. With seq false, C_GRID_SETS and
		 * C_SEARCH_EXP$PARAMS keep their current values.
		 */
		public void init(Row rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			boolean seq = seq_.booleanValue();
			ID.assign(rt_.ID);
			CLASS_ID.assign(rt_.CLASS_ID);
			STATE_ID.assign(rt_.STATE_ID);
			COLLECTION_ID.assign(rt_.COLLECTION_ID);
			C_NUM.assign(rt_.C_NUM);
			C_QUAL.assign(rt_.C_QUAL);
			C_BTYPE.assign(rt_.C_BTYPE);
			C_S.assign(rt_.C_S);
			C_D.assign(rt_.C_D);
			C_B.assign(rt_.C_B);
			C_N.assign(rt_.C_N);
			if (seq) C_GRID_SETS.assign(rt_.C_GRID_SETS);
			C_GET_ID.assign(rt_.C_GET_ID);
			C_SRC_VALUE.assign(rt_.C_SRC_VALUE);
			C_EXT_ID.assign(rt_.C_EXT_ID);
			C_EXT_CONTROL.assign(rt_.C_EXT_CONTROL);
			C_SEARCH_EXP$NAME.assign(rt_.C_SEARCH_EXP$NAME);
			C_SEARCH_EXP$DESC.assign(rt_.C_SEARCH_EXP$DESC);
			if (seq) C_SEARCH_EXP$PARAMS.assign(rt_.C_SEARCH_EXP$PARAMS);
			C_SEARCH_EXP$PLPLUS.assign(rt_.C_SEARCH_EXP$PLPLUS);
			C_SEARCH_EXP$PLSQL.assign(rt_.C_SEARCH_EXP$PLSQL);
			C_SEARCH_EXP$CTRL_LEVEL.assign(rt_.C_SEARCH_EXP$CTRL_LEVEL);
		}

		/**
		 * Builds a new Row and fills it through assign, so all columns, seq-dependent ones
		 * included, are copied.
		 */
		@Override
		public Row copy() {
			Row copied = new Row();
			copied.assign(this);
			return copied;
		}

		/**
		 * Two Rows are equal only if every column wrapper is equal, C_GRID_SETS and
		 * C_SEARCH_EXP$PARAMS included, whatever seq was used to fill them.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if ((obj == null)||(getClass()!=obj.getClass())) {
				return false;
			}
			Row other = (Row)obj;
			if (!ID.equals(other.ID)) return false;
			if (!CLASS_ID.equals(other.CLASS_ID)) return false;
			if (!STATE_ID.equals(other.STATE_ID)) return false;
			if (!COLLECTION_ID.equals(other.COLLECTION_ID)) return false;
			if (!C_NUM.equals(other.C_NUM)) return false;
			if (!C_QUAL.equals(other.C_QUAL)) return false;
			if (!C_BTYPE.equals(other.C_BTYPE)) return false;
			if (!C_S.equals(other.C_S)) return false;
			if (!C_D.equals(other.C_D)) return false;
			if (!C_B.equals(other.C_B)) return false;
			if (!C_N.equals(other.C_N)) return false;
			if (!C_GRID_SETS.equals(other.C_GRID_SETS)) return false;
			if (!C_GET_ID.equals(other.C_GET_ID)) return false;
			if (!C_SRC_VALUE.equals(other.C_SRC_VALUE)) return false;
			if (!C_EXT_ID.equals(other.C_EXT_ID)) return false;
			if (!C_EXT_CONTROL.equals(other.C_EXT_CONTROL)) return false;
			if (!C_SEARCH_EXP$NAME.equals(other.C_SEARCH_EXP$NAME)) return false;
			if (!C_SEARCH_EXP$DESC.equals(other.C_SEARCH_EXP$DESC)) return false;
			if (!C_SEARCH_EXP$PARAMS.equals(other.C_SEARCH_EXP$PARAMS)) return false;
			if (!C_SEARCH_EXP$PLPLUS.equals(other.C_SEARCH_EXP$PLPLUS)) return false;
			if (!C_SEARCH_EXP$PLSQL.equals(other.C_SEARCH_EXP$PLSQL)) return false;
			if (!C_SEARCH_EXP$CTRL_LEVEL.equals(other.C_SEARCH_EXP$CTRL_LEVEL)) return false;
			return true;
		}
	}

	/**
	 * Column-oriented store: each field is a keyed table, and one record occupies the same key in
	 * every column. The constructor calls clear(), so no column is ever null after construction.
	 */
	public static class RowTable implements Serializable, Clonable<RowTable> {
		private static final long serialVersionUID = 1L;
		public constant.NumberTable ID;
		public constant.StringTable CLASS_ID;
		public constant.StringTable STATE_ID;
		public constant.NumberTable COLLECTION_ID;
		public constant.NumberTable C_NUM;
		public constant.StringTable C_QUAL;
		public constant.StringTable C_BTYPE;
		public constant.StringTable C_S;
		public ru.fentetec.platform.core.packages.constant.DateTable C_D;
		public constant.StringTable C_B;
		public constant.NumberTable C_N;
		public constant.NumberTable C_GRID_SETS;
		public constant.StringTable C_GET_ID;
		public constant.StringTable C_SRC_VALUE;
		public constant.StringTable C_EXT_ID;
		public constant.StringTable C_EXT_CONTROL;
		public constant.StringTable C_SEARCH_EXP$NAME;
		public constant.StringTable C_SEARCH_EXP$DESC;
		public constant.NumberTable C_SEARCH_EXP$PARAMS;
		public constant.StringTable C_SEARCH_EXP$PLPLUS;
		public constant.StringTable C_SEARCH_EXP$PLSQL;
		public constant.NumberTable C_SEARCH_EXP$CTRL_LEVEL;

		/**
		 * Writes the Row with seq TRUE at the default key, the last ID key.
		 */
		public void init(Row rec_) {
			init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
		}

		/**
		 * Writes the Row with the given seq flag at the default key.
		 */
		public void init(Row rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rec_, seq_, Null.toNumber());
		}

		/**
		 * Writes a Row into every column at one key. Without set_, the key is the last ID key, so
		 * the last record is overwritten rather than a new one appended; an empty table uses key
		 * 0. Example: ID keys 1..3 with set_ null overwrite key 3.
		 */
		public void init(Row rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number set_) {
			if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) {
				index = new ru.fentetec.platform.core.runtime.type.Number();
			}
			boolean seq = seq_.booleanValue();
			if (index.isNull_booleanValue()) index.assign(ID.last());
			if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
			// get(index, true) makes the entry if it is missing, so after this call every column
			// has the key. With seq false the two seq columns are not touched.
			ID.get(index, true).assign(rec_.ID);
			CLASS_ID.get(index, true).assign(rec_.CLASS_ID);
			STATE_ID.get(index, true).assign(rec_.STATE_ID);
			COLLECTION_ID.get(index, true).assign(rec_.COLLECTION_ID);
			C_NUM.get(index, true).assign(rec_.C_NUM);
			C_QUAL.get(index, true).assign(rec_.C_QUAL);
			C_BTYPE.get(index, true).assign(rec_.C_BTYPE);
			C_S.get(index, true).assign(rec_.C_S);
			C_D.get(index, true).assign(rec_.C_D);
			C_B.get(index, true).assign(rec_.C_B);
			C_N.get(index, true).assign(rec_.C_N);
			if (seq) C_GRID_SETS.get(index, true).assign(rec_.C_GRID_SETS);
			C_GET_ID.get(index, true).assign(rec_.C_GET_ID);
			C_SRC_VALUE.get(index, true).assign(rec_.C_SRC_VALUE);
			C_EXT_ID.get(index, true).assign(rec_.C_EXT_ID);
			C_EXT_CONTROL.get(index, true).assign(rec_.C_EXT_CONTROL);
			C_SEARCH_EXP$NAME.get(index, true).assign(rec_.C_SEARCH_EXP$NAME);
			C_SEARCH_EXP$DESC.get(index, true).assign(rec_.C_SEARCH_EXP$DESC);
			if (seq) C_SEARCH_EXP$PARAMS.get(index, true).assign(rec_.C_SEARCH_EXP$PARAMS);
			C_SEARCH_EXP$PLPLUS.get(index, true).assign(rec_.C_SEARCH_EXP$PLPLUS);
			C_SEARCH_EXP$PLSQL.get(index, true).assign(rec_.C_SEARCH_EXP$PLSQL);
			C_SEARCH_EXP$CTRL_LEVEL.get(index, true).assign(rec_.C_SEARCH_EXP$CTRL_LEVEL);
		}

		/**
		 * Writes the record with seq TRUE at the last ID key, or at 0 when empty.
		 */
		public void init(ScParamsNorm rec_) {
			init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
		}

		/**
		 * Writes the record with the given seq flag at the default key.
		 */
		public void init(ScParamsNorm rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rec_, seq_, Null.toNumber());
		}

		/**
		 * Same key rule as the Row form, but the record is read through its getters and its
		 * booleans are turned into text with rtl.bool_char.
		 */
		public void init(ScParamsNorm rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number set_) {
			if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) {
				index = new ru.fentetec.platform.core.runtime.type.Number();
			}
			boolean seq = seq_.booleanValue();
			if (index.isNull_booleanValue()) index.assign(ID.last());
			if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
			ID.get(index, true).assign(rec_.getId());
			CLASS_ID.get(index, true).assign(rec_.getClassId());
			STATE_ID.get(index, true).assign(rec_.getStateId());
			COLLECTION_ID.get(index, true).assign(rec_.getCollectionId());
			C_NUM.get(index, true).assign(rec_.getNum());
			C_QUAL.get(index, true).assign(rec_.getQual());
			C_BTYPE.get(index, true).assign(rec_.getBtype());
			C_S.get(index, true).assign(rec_.getS());
			C_D.get(index, true).assign(rec_.getD());
			C_B.get(index, true).assign(rtl.bool_char(rec_.isB()));
			C_N.get(index, true).assign(rec_.getN());
			if (seq) C_GRID_SETS.get(index, true).assign(rec_.getGridSets());
			C_GET_ID.get(index, true).assign(rtl.bool_char(rec_.isGetId()));
			C_SRC_VALUE.get(index, true).assign(rec_.getSrcValue());
			C_EXT_ID.get(index, true).assign(rec_.getExtId());
			C_EXT_CONTROL.get(index, true).assign(rec_.getExtControl());
			// getSearchExp creates an empty component on rec_ when it has none, so these columns
			// are filled with empty values in that case.
			C_SEARCH_EXP$NAME.get(index, true).assign(rec_.getSearchExp().getName());
			C_SEARCH_EXP$DESC.get(index, true).assign(rec_.getSearchExp().getDesc());
			if (seq) C_SEARCH_EXP$PARAMS.get(index, true).assign(rec_.getSearchExp().getParams());
			C_SEARCH_EXP$PLPLUS.get(index, true).assign(rec_.getSearchExp().getPlplus());
			C_SEARCH_EXP$PLSQL.get(index, true).assign(rec_.getSearchExp().getPlsql());
			C_SEARCH_EXP$CTRL_LEVEL.get(index, true).assign(rec_.getSearchExp().getCtrlLevel());
		}

		/**
		 * Appends all of rt_'s keys after the current last ID key, with seq TRUE.
		 */
		public void init(Table rt_) {
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		/**
		 * Same as the five-argument form with range and start index left to their defaults.
		 */
		public void init(Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		/**
		 * Only the first source key is given; the range ends at rt_.last().
		 */
		public void init(Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_) {
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		/**
		 * The range is explicit, and the start index is left to its default.
		 */
		public void init(Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
			init(rt_, seq_, first_, last_, Null.toNumber());
		}

		/**
		 * Appends records from rt_ after the current last ID key (or after set_). The index is
		 * incremented before each write, so new rows go after it. Example: an empty RowTable and
		 * source keys 1..3 are written at 1, 2 and 3; existing keys 1..2 put them at 3, 4 and 5. A
		 * null rt_ returns after the index has been worked out, with nothing written.
		 */
		public void init(Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_) {
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) {
				index = new ru.fentetec.platform.core.runtime.type.Number();
			}
			ru.fentetec.platform.core.runtime.type.Number from = first_;
			if (from == null) {
				from = new ru.fentetec.platform.core.runtime.type.Number();
			}
			ru.fentetec.platform.core.runtime.type.Number to = last_;
			if (to == null) {
				to = new ru.fentetec.platform.core.runtime.type.Number();
			}
			if (index.isNull_booleanValue()) index.assign(ID.last());
			if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
			if (rt_ == null) return;
			if (from.isNull_booleanValue()) from.assign(rt_.first());
			if (to.isNull_booleanValue()) to.assign(rt_.last());
			if (!rt_.exists(from).booleanValue()) return;
			if (!rt_.exists(to).booleanValue()) return;
			for (Long key=from.getLongValue(); key<=to.getLongValue(); key++) {
				// Incrementing before the write is what makes the append start one past the
				// current last key; the init call it feeds would otherwise overwrite that last
				// row.
				index.assign(index.add(1l));
				init(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(key), true), seq_, index);
			}
		}

		/**
		 * Replaces every column with the matching column of other; a null other copies from a
		 * fresh empty RowTable, which clears all columns. The casts to raw IndexByTable make the
		 * table-to-table assign overload be used.
		 */
		public void assign(RowTable other) {
			RowTable obj = other;
			if (obj == null) obj = new RowTable();
			ID.assign((IndexByTable)obj.ID);
			CLASS_ID.assign((IndexByTable)obj.CLASS_ID);
			STATE_ID.assign((IndexByTable)obj.STATE_ID);
			COLLECTION_ID.assign((IndexByTable)obj.COLLECTION_ID);
			C_NUM.assign((IndexByTable)obj.C_NUM);
			C_QUAL.assign((IndexByTable)obj.C_QUAL);
			C_BTYPE.assign((IndexByTable)obj.C_BTYPE);
			C_S.assign((IndexByTable)obj.C_S);
			C_D.assign((IndexByTable)obj.C_D);
			C_B.assign((IndexByTable)obj.C_B);
			C_N.assign((IndexByTable)obj.C_N);
			C_GRID_SETS.assign((IndexByTable)obj.C_GRID_SETS);
			C_GET_ID.assign((IndexByTable)obj.C_GET_ID);
			C_SRC_VALUE.assign((IndexByTable)obj.C_SRC_VALUE);
			C_EXT_ID.assign((IndexByTable)obj.C_EXT_ID);
			C_EXT_CONTROL.assign((IndexByTable)obj.C_EXT_CONTROL);
			C_SEARCH_EXP$NAME.assign((IndexByTable)obj.C_SEARCH_EXP$NAME);
			C_SEARCH_EXP$DESC.assign((IndexByTable)obj.C_SEARCH_EXP$DESC);
			C_SEARCH_EXP$PARAMS.assign((IndexByTable)obj.C_SEARCH_EXP$PARAMS);
			C_SEARCH_EXP$PLPLUS.assign((IndexByTable)obj.C_SEARCH_EXP$PLPLUS);
			C_SEARCH_EXP$PLSQL.assign((IndexByTable)obj.C_SEARCH_EXP$PLSQL);
			C_SEARCH_EXP$CTRL_LEVEL.assign((IndexByTable)obj.C_SEARCH_EXP$CTRL_LEVEL);
		}

		/**
		 * Builds an empty RowTable and copies all columns into it through assign.
		 */
		@Override
		public RowTable copy() {
			RowTable copied = new RowTable();
			copied.assign(this);
			return copied;
		}

		/**
		 * Saves every key from the first to the last ID key as a new record, forcing the class id
		 * to SC_PARAMS_NORM; keys missing from ID are skipped. It returns the number of keys saved,
		 * e.g. keys 1..3 → 3. An empty
		 * table returns an SQL-null Number, not 0.
		 */
		public ru.fentetec.platform.core.runtime.type.Number save(ru.fentetec.platform.core.runtime.type.Number collectionId, Varchar2 stateId, ru.fentetec.platform.core.runtime.type.Boolean seq) {
			ru.fentetec.platform.core.runtime.type.Number first = ID.first();
			if (first.isNull_booleanValue()) {
				return new ru.fentetec.platform.core.runtime.type.Number();
			}
			ru.fentetec.platform.core.runtime.type.Number last = ID.last();
			// The state id is wrapped once and the same wrapper is passed to every record's save.
			Varchar2 stateId_ = new Varchar2(stateId);
			// A collection id of 0 is reported with NO_STATIC before any record is built.
			if (collectionId!=null&&collectionId.eq(0).booleanValue())
			Context.getPackage(message.class).err(-20999, "CLS", "NO_STATIC", "[SC_PARAMS_NORM]");
			ru.fentetec.platform.core.runtime.type.Number r = new ru.fentetec.platform.core.runtime.type.Number(0);
			// For each key, a fresh record is built from the columns and saved, and is then
			// written back to the same key. The columns therefore hold the record as it stands
			// after save, not as it was before.
			for (Long key=first.getLongValue(); key<=last.getLongValue(); key++) {
				if (!ID.exists(new ru.fentetec.platform.core.runtime.type.Number(key)).booleanValue()) continue;
				ScParamsNorm rec = new ScParamsNorm();
				rec.init(this, seq, new ru.fentetec.platform.core.runtime.type.Number(key));
				rec.setCollectionId(collectionId);
				// The class id is forced here whatever the CLASS_ID column held for that key.
				rec.setClassId(new Varchar2("SC_PARAMS_NORM"));
				rec.save(Null.toNumber(), Null.toBoolean(), stateId_, seq);
				init(rec, seq, new ru.fentetec.platform.core.runtime.type.Number(key));
				r.assign(r.add(1));
			}
			return r;
		}

		/**
		 * Saves with seq TRUE.
		 */
		public ru.fentetec.platform.core.runtime.type.Number save(ru.fentetec.platform.core.runtime.type.Number collectionId, Varchar2 stateId) {
			return save(collectionId, stateId, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		/**
		 * Saves with an empty state id and seq TRUE.
		 */
		public ru.fentetec.platform.core.runtime.type.Number save(ru.fentetec.platform.core.runtime.type.Number collectionId) {
			return save(collectionId, new Varchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		/**
		 * Saves with an SQL-null collection id, an empty state id and seq TRUE. The count returned
		 * by the full form is dropped.
		 */
		public void save() {
			save(new ru.fentetec.platform.core.runtime.type.Number(), new Varchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}
		 public RowTable() { clear(); }
		  /**
		   * Replaces every column with a new empty table, so references held elsewhere to the old
		   * columns are left unchanged.
		   */
		  public void clear() {
			ID = new constant.NumberTable();
			CLASS_ID = new constant.StringTable();
			STATE_ID = new constant.StringTable();
			COLLECTION_ID = new constant.NumberTable();
			C_NUM = new constant.NumberTable();
			C_QUAL = new constant.StringTable();
			C_BTYPE = new constant.StringTable();
			C_S = new constant.StringTable();
			C_D = new ru.fentetec.platform.core.packages.constant.DateTable();
			C_B = new constant.StringTable();
			C_N = new constant.NumberTable();
			C_GRID_SETS = new constant.NumberTable();
			C_GET_ID = new constant.StringTable();
			C_SRC_VALUE = new constant.StringTable();
			C_EXT_ID = new constant.StringTable();
			C_EXT_CONTROL = new constant.StringTable();
			C_SEARCH_EXP$NAME = new constant.StringTable();
			C_SEARCH_EXP$DESC = new constant.StringTable();
			C_SEARCH_EXP$PARAMS = new constant.NumberTable();
			C_SEARCH_EXP$PLPLUS = new constant.StringTable();
			C_SEARCH_EXP$PLSQL = new constant.StringTable();
			C_SEARCH_EXP$CTRL_LEVEL = new constant.NumberTable();
		}
	}
	/**
	 * Keyed collection of full records. createValue supplies a default-constructed record whenever
	 * an entry has to be made.
	 */
	public static final class Table extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, ScParamsNorm> {
		private static final long serialVersionUID = 1L;
		public Table() {
			super(new IndexByTable.TableTraits(Null.toNumber(), ScParamsNorm.class));
		}

		@Override
		protected ScParamsNorm createValue() {
			return new ScParamsNorm();
		}

		/**
		 * Builds an empty collection with the same traits and copies tbl's entries through assign.
		 */
		public Table(Table tbl) {
			super(new IndexByTable.TableTraits(Null.toNumber(), ScParamsNorm.class));
			assign(tbl);
		}

		/**
		 * Returns a new collection filled from this one through the copy constructor.
		 */
		@Override
		public Table copy() {
			return new Table(this);
		}

		/**
		 * Saves every record with an SQL-null state id and seq TRUE.
		 */
		public void save(ru.fentetec.platform.core.runtime.type.Number collectionId_) {
			save(collectionId_, Null.toVarchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		/**
		 * Saves every record with the given state id and seq TRUE.
		 */
		public void save(ru.fentetec.platform.core.runtime.type.Number collectionId_, Varchar2 stateId_) {
			save(collectionId_, stateId_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		/**
		 * Every existing element from first() to last() is given collectionId_ and saved in place;
		 * gaps between keys are skipped. A collection id of 0 is reported with NO_STATIC
		 * before the loop.
		 */
		public void save(ru.fentetec.platform.core.runtime.type.Number collectionId_, Varchar2 stateId_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			ru.fentetec.platform.core.runtime.type.Number from = new ru.fentetec.platform.core.runtime.type.Number();
			ru.fentetec.platform.core.runtime.type.Number to = new ru.fentetec.platform.core.runtime.type.Number();
			from.assign(first());
			to.assign(last());
			// The NO_STATIC check comes before the empty-table return, so a collection id of 0 is
			// reported even for an empty table.
			if (collectionId_!=null&&collectionId_.eq(0).booleanValue())
			Context.getPackage(message.class).err(-20999, "CLS", "NO_STATIC", "[SC_PARAMS_NORM]");
			if (from.isNull_booleanValue()) return;
			for (Long key=from.getLongValue(); key<=to.getLongValue(); key++) {
				if (!exists(new ru.fentetec.platform.core.runtime.type.Number(key)).booleanValue()) continue;
				// The stored record instance is changed and saved in place, so the new collection
				// id stays on the element in this table.
				ScParamsNorm rec = get(new ru.fentetec.platform.core.runtime.type.Number(key), true);
				rec.setCollectionId(collectionId_);
				rec.save(Null.toNumber(), Null.toBoolean(), stateId_, seq_);
			}
		}

		/**
		 * Appends all of rt_'s ID keys after this collection's last key, with seq TRUE.
		 */
		public void init(RowTable rt_) {
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		/**
		 * Same as the five-argument form with range and start index left to their defaults.
		 */
		public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		/**
		 * Only the first source key is given; the range ends at the last ID key.
		 */
		public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_) {
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		/**
		 * The range is explicit, and the start index is left to its default.
		 */
		public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
			init(rt_, seq_, first_, last_, Null.toNumber());
		}

		/**
		 * Same append rules as Row.Table.init(RowTable...): start at set_, or after the last key,
		 * or at 1. Stop if either end of the range is not an ID key. Each record is loaded through
		 * ScParamsNorm.init(RowTable, seq_, key), which leaves a gap key's record in its default
		 * state.
		 */
		public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_) {
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) {
				index = new ru.fentetec.platform.core.runtime.type.Number();
			}
			ru.fentetec.platform.core.runtime.type.Number from = first_;
			if (from == null) {
				from = new ru.fentetec.platform.core.runtime.type.Number();
			}
			ru.fentetec.platform.core.runtime.type.Number to = last_;
			if (to == null) {
				to = new ru.fentetec.platform.core.runtime.type.Number();
			}
			if (index.isNull_booleanValue()) index.assign(last().add(1l));
			if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
			if (from.isNull_booleanValue()) from.assign(rt_.ID.first());
			if (to.isNull_booleanValue()) to.assign(rt_.ID.last());
			if (!rt_.ID.exists(from).booleanValue()) return;
			if (!rt_.ID.exists(to).booleanValue()) return;
			for (Long key=from.getLongValue(); key<=to.getLongValue(); key++) {
				ScParamsNorm rec = get(index, true);
				rec.init(rt_, seq_, new ru.fentetec.platform.core.runtime.type.Number(key));
				index.assign(index.add(1l));
			}
		}

		/**
		 * Appends all of rt_'s rows after this collection's last key, with seq TRUE.
		 */
		public void init(Row.Table rt_) {
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		/**
		 * Same as the five-argument form with range and start index left to their defaults.
		 */
		public void init(Row.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		/**
		 * Only the first source key is given; the range ends at rt_.last().
		 */
		public void init(Row.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_) {
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		/**
		 * The range is explicit, and the start index is left to its default.
		 */
		public void init(Row.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
			init(rt_, seq_, first_, last_, Null.toNumber());
		}

		/**
		 * Builds records from flat Rows. An SQL-null source table returns at once. Each target
		 * slot is obtained through set(index, null) and filled with init(Row, seq_), reading the
		 * source with plain get(key), so every integer key in the range must hold a Row.
		 */
		public void init(Row.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_) {
			if (rt_.isNull_booleanValue()) return;
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) {
				index = new ru.fentetec.platform.core.runtime.type.Number();
			}
			ru.fentetec.platform.core.runtime.type.Number from = first_;
			if (from == null) {
				from = new ru.fentetec.platform.core.runtime.type.Number();
			}
			ru.fentetec.platform.core.runtime.type.Number to = last_;
			if (to == null) {
				to = new ru.fentetec.platform.core.runtime.type.Number();
			}
			if (index.isNull_booleanValue()) index.assign(last().add(1l));
			if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
			if (from.isNull_booleanValue()) from.assign(rt_.first());
			if (to.isNull_booleanValue()) to.assign(rt_.last());
			if (!rt_.exists(from).booleanValue()) return;
			if (!rt_.exists(to).booleanValue()) return;
			for (Long key=from.getLongValue(); key<=to.getLongValue(); key++) {
				ScParamsNorm rec = set(index, null);
				rec.init(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(key)), seq_);
				index.assign(index.add(1l));
			}
		}

		/**
		 * Appends all of rt_'s rows after this collection's last key, with seq TRUE.
		 */
		public void init(Row.NestedTable rt_) {
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		/**
		 * Same as the five-argument form with range and start index left to their defaults.
		 */
		public void init(Row.NestedTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		/**
		 * Only the first source key is given; the range ends at rt_.last().
		 */
		public void init(Row.NestedTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_) {
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		/**
		 * The range is explicit, and the start index is left to its default.
		 */
		public void init(Row.NestedTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
			init(rt_, seq_, first_, last_, Null.toNumber());
		}

		/**
		 * Same logic as the Row.Table form, applied to the nested-table variant. An SQL-null
		 * source returns at once, and rows are appended from set_ or after this collection's last
		 * key.
		 */
		public void init(Row.NestedTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_) {
			if (rt_.isNull_booleanValue()) return;
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) {
				index = new ru.fentetec.platform.core.runtime.type.Number();
			}
			ru.fentetec.platform.core.runtime.type.Number from = first_;
			if (from == null) {
				from = new ru.fentetec.platform.core.runtime.type.Number();
			}
			ru.fentetec.platform.core.runtime.type.Number to = last_;
			if (to == null) {
				to = new ru.fentetec.platform.core.runtime.type.Number();
			}
			if (index.isNull_booleanValue()) index.assign(last().add(1l));
			if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
			if (from.isNull_booleanValue()) from.assign(rt_.first());
			if (to.isNull_booleanValue()) to.assign(rt_.last());
			if (!rt_.exists(from).booleanValue()) return;
			if (!rt_.exists(to).booleanValue()) return;
			for (Long key=from.getLongValue(); key<=to.getLongValue(); key++) {
				ScParamsNorm rec = set(index, null);
				rec.init(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(key)), seq_);
				index.assign(index.add(1l));
			}
		}

		/**
		 * Re-initialises every record with static attributes allowed and seq FALSE.
		 */
		public void init() {
			init(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, Null.toNumber(), Null.toNumber());
		}

		/**
		 * Same as the four-argument form with seq FALSE and the whole key range.
		 */
		public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_) {
			init(stat_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, Null.toNumber(), Null.toNumber());
		}

		/**
		 * Same as the four-argument form over the whole key range.
		 */
		public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(stat_, seq_, Null.toNumber(), Null.toNumber());
		}

		/**
		 * Only the first key is given; the range ends at last().
		 */
		public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_) {
			init(stat_, seq_, first_, Null.toNumber());
		}

		/**
		 * Re-initialises records of this collection in place over first_..last_, which default to
		 * this collection's own first and last keys. An empty collection returns. Each integer key
		 * in the range, gaps included, gets a record through set(key, null), which is then run
		 * through init(stat_, seq_).
		 */
		public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
			ru.fentetec.platform.core.runtime.type.Number from = first_;
			if (from == null) {
				from = new ru.fentetec.platform.core.runtime.type.Number();
			}
			ru.fentetec.platform.core.runtime.type.Number to = last_;
			if (to == null) {
				to = new ru.fentetec.platform.core.runtime.type.Number();
			}
			if (from.isNull_booleanValue()) from.assign(first());
			if (to.isNull_booleanValue()) to.assign(last());
			if (from.isNull_booleanValue()) return;
			for (Long key=from.getLongValue(); key<=to.getLongValue(); key++) {
				ScParamsNorm rec = set(new ru.fentetec.platform.core.runtime.type.Number(key), null);
				rec.init(stat_, seq_);
			}
		}
	}
	
	/**
	 * Writes with cascade TRUE, ref FALSE and an empty attribute list.
	 */
	public void writeAttrs() {
		writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}
	
	
	/**
	 * Writes with ref FALSE and an empty attribute list.
	 */
	public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
		writeAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}
	
	
	/**
	 * Writes with an empty attribute list.
	 */
	public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_) {
		writeAttrs$(cascade_, ref_, new Varchar2());
	}
	
	
	private void writeAttrs$() {
		writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}
	
	
	private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
		writeAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}
	
	
	private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_) {
		writeAttrs$(cascade_, ref_, new Varchar2());
	}
	
	
	/**
	 * Public entry point of the framework override; it goes straight to the private writeAttrs$
	 * that does the work.
	 */
	@Override
	public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_, Varchar2 attrs_) {
		writeAttrs$(cascade_, ref_, attrs_);
	}
	
	
	/**
	 * This class has no attributes of its own to write. A null cascade_ counts as true, and only
	 * then is the base class asked to write; cascade false makes the whole call a no-op at this
	 * level.
	 */
	private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_, Varchar2 attrs_) {
		ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean(cascade_ == null ? true : cascade_.getValue());
		if (cascade.getValue()) {
			super.writeAttrs(cascade_, ref_, attrs_);
		}
	}
	
	
	/**
	 * Reads with cascade TRUE and ref TRUE; the one-argument form below passes ref FALSE.
	 */
	public void readAttrs() {
		readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, new Varchar2());
	}
	
	
	/**
	 * Reads with ref FALSE and an empty attribute list.
	 */
	public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
		readAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}
	
	
	/**
	 * Reads with an empty attribute list.
	 */
	public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_) {
		readAttrs$(cascade_, ref_, new Varchar2());
	}
	
	
	private void readAttrs$() {
		readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, new Varchar2());
	}
	
	
	private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
		readAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}
	
	
	private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_) {
		readAttrs$(cascade_, ref_, new Varchar2());
	}
	
	
	/**
	 * Public entry point of the framework override, which forwards to the private readAttrs$.
	 */
	@Override
	public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_, Varchar2 attrs_) {
		readAttrs$(cascade_, ref_, attrs_);
	}
	
	
	/**
	 * searchExp is read first and regardless of cascade. It is taken through getSearchExp, which
	 * creates it when absent. The base class reads its attributes only when cascade is true.
	 */
	private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_, Varchar2 attrs_) {
		ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean(cascade_ == null ? true : cascade_.getValue());
		ScParamsNorm rec = this;
		// cascade_ is passed on unchanged, possibly null, so the nested component applies its own
		// default for a null flag.
		getSearchExp().readAttrs(cascade_, ref_, attrs_);
		if (cascade.getValue()) {
			super.readAttrs(cascade_, ref_, attrs_);
		}
	}
	
}
