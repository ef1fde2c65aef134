/*
 * Maps records of the SC_GRID_SETS class, stored in table Z#SC_GRID_SETS, onto an Instance
 * subclass with five own fields and an embedded ScCpTune search component. It also moves that data
 * among several shapes: the live record, a flat Row, a columnar RowTable of parallel per-field
 * tables, and sparse or nested tables of records and rows. Conversions go through overloaded init
 * methods that share two kinds of optional argument. The first is a seq flag; when it is false,
 * the component's PARAMS value is left untouched. The second is a set of first, last and target
 * keys whose defaults come from the source's and destination's key bounds. RowTable.save and
 * ScGridSets.Table.save walk their keys and call save on each record under a given collection id,
 * and they report a collection id of zero. Setters call checkRefresh$ before changing state, and
 * they cap value and srcValue at 4000 characters.
 */
package ru.fentetec.platform.sat.player.orm;

import java.io.Serializable;
import java.math.BigDecimal;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.type.Instance;
import ru.fentetec.platform.business.runtime.type.Ref;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.LockMode;
import ru.fentetec.platform.sat.player.dao.JUnitDAO;

/**
 * Persistent record that holds num, parname, value, qual and srcValue itself, together with the
 * searchExp component. The id, class id, state id, collection id and sn are reached through
 * inherited accessors.
 */
public class ScGridSets extends Instance {

	private static final long serialVersionUID = 1L;


	/**
	 * Flat value copy of one record, with the searchExp component spread into the C_SEARCH_EXP$
	 * fields. This lets a Row be moved, compared and stored in tables without touching a live
	 * ScGridSets.
	 */
	public static class Row implements Serializable, Clonable<Row> {

		private static final long serialVersionUID = 1L;

		public Number ID = new Number();
		public Varchar2 CLASS_ID = new Varchar2();
		public Varchar2 STATE_ID = new Varchar2();
		public Number COLLECTION_ID = new Number();
		public Number C_NUM = new Number();
		public Varchar2 C_PARNAME = new Varchar2();
		public Varchar2 C_VALUE = new Varchar2();
		public Varchar2 C_QUAL = new Varchar2();
		public Varchar2 C_SRC_VALUE = new Varchar2();
		/**
		 * The C_SEARCH_EXP$ fields mirror the component's name, desc, params, plplus, plsql and
		 * ctrl level, read and written through getSearchExp().
		 */
		public Varchar2 C_SEARCH_EXP$NAME = new Varchar2();
		public Varchar2 C_SEARCH_EXP$DESC = new Varchar2();
		public Number C_SEARCH_EXP$PARAMS = new Number();
		public Varchar2 C_SEARCH_EXP$PLPLUS = new Varchar2();
		public Varchar2 C_SEARCH_EXP$PLSQL = new Varchar2();
		public Number C_SEARCH_EXP$CTRL_LEVEL = new Number();

		/**
		 * Sparse Row table keyed by Number; createValue supplies a new Row when an entry has to be
		 * made.
		 */
		public static final class Table extends IndexByTable<Number,Row> {

			private static final long serialVersionUID = 1L;

			public Table() {
				super(new TableTraits(Null.toNumber(), Row.class));
			}

			public Table(final Table tbl) {
				super(new TableTraits(Null.toNumber(), Row.class));
				assign(tbl);
			}

			protected Row createValue() {
				return new Row();
			}

			public Table copy() {
				return new Table(this);
			}

			/**
			 * The shorter overloads default seq to TRUE and the keys to null, and the
			 * five-argument form resolves those nulls.
			 */
			public void init(final RowTable rt_)
			{
				init(rt_,Boolean.TRUE,Null.toNumber(),Null.toNumber(), Null.toNumber());
			}

			public void init(final RowTable rt_,final Boolean seq_)
			{
				init(rt_,seq_,Null.toNumber(),Null.toNumber(), Null.toNumber());
			}

			public void init(final RowTable rt_,final Boolean seq_,final Number first_)
			{
				init(rt_,seq_,first_,Null.toNumber(), Null.toNumber());
			}

			public void init(final RowTable rt_,final Boolean seq_,final Number first_,final Number last_)
			{
				init(rt_,seq_,first_,last_, Null.toNumber());
			}

			/**
			 * Appends Rows copied from the columnar source. Each source key from firstKey to
			 * lastKey, both inclusive, becomes a Row at consecutive destination keys. The
			 * destination keys start at set_, or else one past this table's last key, or else 1.
			 * Example: with destination keys 1..2 and source IDs 5..7, the Rows land at keys 3, 4
			 * and 5.
			 */
			public void init(final RowTable rt_,final Boolean seq_,final Number first_,final Number last_,final Number set_)
			{
				Number index = set_;
				if(index==null)
					index = new Number();

				Number firstKey = first_;
				if(firstKey==null)
					firstKey = new Number();

				Number lastKey = last_;
				if(lastKey==null)
					lastKey = new Number();

				if(index.isNull_booleanValue()) {
					// One past the current highest key; the next check covers a sum that comes out
					// null.
					index.assign(last().add(1));
				}
				if(index.isNull_booleanValue()) {
					index.assign(Number.ONE());
				}
				if(firstKey.isNull_booleanValue()) {
					firstKey.assign(rt_.ID.first());
				}
				if(lastKey.isNull_booleanValue()) {
					lastKey.assign(rt_.ID.last());
				}
				// Both bounds must be present in the source ID column; otherwise nothing is copied
				// and the table keeps its content.
				if(!rt_.ID.exists(firstKey).booleanValue())
					return;
				if(!rt_.ID.exists(lastKey).booleanValue())
					return;
				// A key between the bounds that is absent from ID still takes a destination slot,
				// because Row.init returns early for it and leaves that Row as created.
				for(Long key = firstKey.getLongValue();key<= lastKey.getLongValue();key++) {
					Row rec = get(index,true);
					rec.init(rt_,seq_,new Number(key));
					index.assign(index.add(1));
				}
			}

			public void init(final ScGridSets.Table rt_)
			{
				init(rt_,Boolean.TRUE,Null.toNumber(),Null.toNumber(), Null.toNumber());
			}

			public void init(final ScGridSets.Table rt_,final Boolean seq_)
			{
				init(rt_,seq_,Null.toNumber(),Null.toNumber(), Null.toNumber());
			}

			public void init(final ScGridSets.Table rt_,final Boolean seq_,final Number first_)
			{
				init(rt_,seq_,first_,Null.toNumber(), Null.toNumber());
			}

			public void init(final ScGridSets.Table rt_,final Boolean seq_,final Number first_,final Number last_)
			{
				init(rt_,seq_,first_,last_, Null.toNumber());
			}

			/**
			 * Same append as the RowTable overload, but the source holds live records, and each
			 * one is flattened with Row.init(ScGridSets, seq).
			 */
			public void init(final ScGridSets.Table rt_,final Boolean seq_,final Number first_,final Number last_,final Number set_)
			{
				Number index = set_;
				if(index==null)
					index = new Number();

				Number firstKey = first_;
				if(firstKey==null)
					firstKey = new Number();

				Number lastKey = last_;
				if(lastKey==null)
					lastKey = new Number();

				if(index.isNull_booleanValue()) {
					index.assign(last().add(1));
				}
				if(index.isNull_booleanValue()) {
					index.assign(Number.ONE());
				}
				if(firstKey.isNull_booleanValue()) {
					firstKey.assign(rt_.first());
				}
				if(lastKey.isNull_booleanValue()) {
					lastKey.assign(rt_.last());
				}
				if(!rt_.exists(firstKey).booleanValue())
					return;
				if(!rt_.exists(lastKey).booleanValue())
					return;
				for(Long key = firstKey.getLongValue();key<= lastKey.getLongValue();key++) {
					final ScGridSets rec;
					rec = rt_.get(new Number(key),true);
					Row row = get(index,true);
					row.init(rec,seq_);
					index.assign(index.add(1));
				}
			}

		}

		/**
		 * Dense nested-table variant of Row.Table; each load adds a slot with extend() before
		 * writing into it.
		 */
		public static final class NestedTable extends  ru.fentetec.platform.core.runtime.type.Table<Row> {

			private static final long serialVersionUID = 1L;

			public NestedTable() {
				super(new Row());
			}

			public NestedTable(final NestedTable tbl) {
				this();
				assign(tbl);
			}

			public void init(final RowTable rt_)
			{
				init(rt_,Boolean.TRUE,Null.toNumber(),Null.toNumber(),Null.toNumber());
			}

			public void init(final RowTable rt_,final Boolean seq_)
			{
				init(rt_,seq_,Null.toNumber(),Null.toNumber(),Null.toNumber());
			}

			public void init(final RowTable rt_,final Boolean seq_,final Number first_)
			{
				init(rt_,seq_,first_,Null.toNumber(),Null.toNumber());
			}

			public void init(final RowTable rt_,final Boolean seq_,final Number first_,final Number last_)
			{
				init(rt_,seq_,first_,last_,Null.toNumber());
			}

			/**
			 * Replaces the whole content. super.init with an empty array resets the table first,
			 * so earlier rows are dropped. Writing then starts at set_, or at last()+1 on the
			 * reset table, or at 1, and advances one key per source key.
			 */
			public void init(final RowTable rt_,final Boolean seq_,final Number first_,final Number last_,final Number set_)
			{
				super.init(new Row[0]);
				Number index = set_;
				if(index==null)
					index = new Number();

				Number firstKey = first_;
				if(firstKey==null)
					firstKey = new Number();

				Number lastKey = last_;
				if(lastKey==null)
					lastKey = new Number();

				if(index.isNull_booleanValue()) {
					index.assign(last().add(1));
				}
				if(index.isNull_booleanValue()) {
					index.assign(Number.ONE());
				}
				if(firstKey.isNull_booleanValue()) {
					firstKey.assign(rt_.ID.first());
				}
				if(lastKey.isNull_booleanValue()) {
					lastKey.assign(rt_.ID.last());
				}
				if(!rt_.ID.exists(firstKey).booleanValue())
					return;
				if(!rt_.ID.exists(lastKey).booleanValue())
					return;
				for(Long key = firstKey.getLongValue();key<= lastKey.getLongValue();key++) {
					// extend() adds the slot that get(index, true) fills next; with the default
					// start, the slot count and the index move together.
					extend();
					Row rec = get(index,true);
					rec.init(rt_,seq_,new Number(key));
					index.assign(index.add(1));
				}
			}

			public void init(final ScGridSets.Table rt_)
			{
				init(rt_,Boolean.TRUE,Null.toNumber(),Null.toNumber(),Null.toNumber());
			}

			public void init(final ScGridSets.Table rt_,final Boolean seq_)
			{
				init(rt_,seq_,Null.toNumber(),Null.toNumber(),Null.toNumber());
			}

			public void init(final ScGridSets.Table rt_,final Boolean seq_,final Number first_)
			{
				init(rt_,seq_,first_,Null.toNumber(),Null.toNumber());
			}

			public void init(final ScGridSets.Table rt_,final Boolean seq_,final Number first_,final Number last_)
			{
				init(rt_,seq_,first_,last_,Null.toNumber());
			}

			/**
			 * Same reset-and-load as the RowTable overload, but each source record is flattened
			 * with Row.init(ScGridSets, seq).
			 */
			public void init(final ScGridSets.Table rt_,final Boolean seq_,final Number first_,final Number last_,final Number set_)
			{
				super.init(new Row[0]);
				Number index = set_;
				if(index==null)
					index = new Number();

				Number firstKey = first_;
				if(firstKey==null)
					firstKey = new Number();

				Number lastKey = last_;
				if(lastKey==null)
					lastKey = new Number();

				if(index.isNull_booleanValue()) {
					index.assign(last().add(1));
				}
				if(index.isNull_booleanValue()) {
					index.assign(Number.ONE());
				}
				if(firstKey.isNull_booleanValue()) {
					firstKey.assign(rt_.first());
				}
				if(lastKey.isNull_booleanValue()) {
					lastKey.assign(rt_.last());
				}
				if(!rt_.exists(firstKey).booleanValue())
					return;
				if(!rt_.exists(lastKey).booleanValue())
					return;
				for(Long key = firstKey.getLongValue();key<= lastKey.getLongValue();key++) {
					final ScGridSets rec;
					rec = rt_.get(new Number(key),true);
					extend();
					Row row = get(index,true);
					row.init(rec,seq_);
					index.assign(index.add(1));
				}
			}

		}

		//init, assign and copy methods
		public void init(final RowTable rt_)
		{
			init(rt_,Boolean.TRUE,Null.toNumber());
		}

		public void init(final RowTable rt_,final Boolean seq_)
		{
			init(rt_,seq_,Null.toNumber());
		}

		/**
		 * Copies one row of the columnar table into this Row. The row is chosen by set_, which
		 * defaults to the last ID key, and a null or null-valued seq_ counts as true. Example:
		 * with ID keys 1..3 and set_ null, row 3 is copied.
		 */
		public void init(final RowTable rt_,final Boolean seq_, final Number set_)
		{
			Boolean  _tmpSeq_ = seq_;
			if(_tmpSeq_==null || _tmpSeq_.isNull_booleanValue()) {
				_tmpSeq_ = Boolean.TRUE;
			}
			Number index = set_;
			if(index==null)
				index = new Number();
			boolean seq=_tmpSeq_.booleanValue();

			if(index.isNull_booleanValue()) {
				index.assign(rt_.ID.last());
			}
			// With no ID entry at the key there is no row, so this Row keeps its current values.
			if(!rt_.ID.exists(index).booleanValue())
				return;
			ID.assign(rt_.ID.get(index));
			// Another column may lack the key; a missing entry becomes an empty wrapper, which
			// clears that field rather than keeping an old value.
			CLASS_ID.assign(rt_.CLASS_ID.exists(index).booleanValue() ? rt_.CLASS_ID.get(index) : new Varchar2());
			STATE_ID.assign(rt_.STATE_ID.exists(index).booleanValue() ? rt_.STATE_ID.get(index) : new Varchar2());
			COLLECTION_ID.assign(rt_.COLLECTION_ID.exists(index).booleanValue() ? rt_.COLLECTION_ID.get(index) : new Number());
			C_NUM.assign(rt_.C_NUM.exists(index).booleanValue() ? rt_.C_NUM.get(index) : new Number());
			C_PARNAME.assign(rt_.C_PARNAME.exists(index).booleanValue() ? rt_.C_PARNAME.get(index) : new Varchar2());
			C_VALUE.assign(rt_.C_VALUE.exists(index).booleanValue() ? rt_.C_VALUE.get(index) : new Varchar2());
			C_QUAL.assign(rt_.C_QUAL.exists(index).booleanValue() ? rt_.C_QUAL.get(index) : new Varchar2());
			C_SRC_VALUE.assign(rt_.C_SRC_VALUE.exists(index).booleanValue() ? rt_.C_SRC_VALUE.get(index) : new Varchar2());
			//init component SEARCH_EXP
			C_SEARCH_EXP$NAME.assign(rt_.C_SEARCH_EXP$NAME.exists(index).booleanValue() ? rt_.C_SEARCH_EXP$NAME.get(index) : new Varchar2());
			C_SEARCH_EXP$DESC.assign(rt_.C_SEARCH_EXP$DESC.exists(index).booleanValue() ? rt_.C_SEARCH_EXP$DESC.get(index) : new Varchar2());
			// With seq false PARAMS is not written at all, so the Row keeps its previous PARAMS,
			// while every other field is overwritten.
			if(seq)
				C_SEARCH_EXP$PARAMS.assign(rt_.C_SEARCH_EXP$PARAMS.exists(index).booleanValue() ? rt_.C_SEARCH_EXP$PARAMS.get(index) : new Number());
			C_SEARCH_EXP$PLPLUS.assign(rt_.C_SEARCH_EXP$PLPLUS.exists(index).booleanValue() ? rt_.C_SEARCH_EXP$PLPLUS.get(index) : new Varchar2());
			C_SEARCH_EXP$PLSQL.assign(rt_.C_SEARCH_EXP$PLSQL.exists(index).booleanValue() ? rt_.C_SEARCH_EXP$PLSQL.get(index) : new Varchar2());
			C_SEARCH_EXP$CTRL_LEVEL.assign(rt_.C_SEARCH_EXP$CTRL_LEVEL.exists(index).booleanValue() ? rt_.C_SEARCH_EXP$CTRL_LEVEL.get(index) : new Number());
		}

		public void init(final ScGridSets rec_)
		{
			init(rec_, Boolean.TRUE);
		}

		/**
		 * Flattens a live record through its getters. getSearchExp() creates an empty component
		 * when the record has none, so no component read meets null.
		 */
		public void init(final ScGridSets rec_, final Boolean seq_)
		{
			Boolean _tmpSeq_=seq_;
			if(_tmpSeq_==null || _tmpSeq_.isNull_booleanValue()) {
				_tmpSeq_ = Boolean.TRUE;
			}
			boolean seq=_tmpSeq_.booleanValue();

			ID.assign(rec_.getId());
			CLASS_ID.assign(rec_.getClassId());
			STATE_ID.assign(rec_.getStateId());
			COLLECTION_ID.assign(rec_.getCollectionId());
			C_NUM.assign(rec_.getNum());
			C_PARNAME.assign(rec_.getParname());
			C_VALUE.assign(rec_.getValue());
			C_QUAL.assign(rec_.getQual());
			C_SRC_VALUE.assign(rec_.getSrcValue());
			//init component SEARCH_EXP
			C_SEARCH_EXP$NAME.assign(rec_.getSearchExp().getName());
			C_SEARCH_EXP$DESC.assign(rec_.getSearchExp().getDesc());
			if(seq)
				C_SEARCH_EXP$PARAMS.assign(rec_.getSearchExp().getParams());
			C_SEARCH_EXP$PLPLUS.assign(rec_.getSearchExp().getPlplus());
			C_SEARCH_EXP$PLSQL.assign(rec_.getSearchExp().getPlsql());
			C_SEARCH_EXP$CTRL_LEVEL.assign(rec_.getSearchExp().getCtrlLevel());
		}

		/**
		 * Passes seq TRUE, so PARAMS is copied too; copy() relies on this to produce a full
		 * duplicate.
		 */
		public void assign(final Row rt_)
		{
			init(rt_, Boolean.TRUE);
		}

		/**
		 * Field-by-field copy from another Row through each wrapper's assign; seq false leaves
		 * PARAMS as it was.
		 */
		public void init(final Row rt_, final Boolean seq_)
		{
			Boolean _tmpSeq_=seq_;
			if(_tmpSeq_==null || _tmpSeq_.isNull_booleanValue()) {
				_tmpSeq_ = Boolean.TRUE;
			}
			boolean seq=_tmpSeq_.booleanValue();

			ID.assign(rt_.ID);
			CLASS_ID.assign(rt_.CLASS_ID);
			STATE_ID.assign(rt_.STATE_ID);
			COLLECTION_ID.assign(rt_.COLLECTION_ID);
			C_NUM.assign(rt_.C_NUM);
			C_PARNAME.assign(rt_.C_PARNAME);
			C_VALUE.assign(rt_.C_VALUE);
			C_QUAL.assign(rt_.C_QUAL);
			C_SRC_VALUE.assign(rt_.C_SRC_VALUE);
			//init component SEARCH_EXP
			C_SEARCH_EXP$NAME.assign(rt_.C_SEARCH_EXP$NAME);
			C_SEARCH_EXP$DESC.assign(rt_.C_SEARCH_EXP$DESC);
			if(seq)
				C_SEARCH_EXP$PARAMS.assign(rt_.C_SEARCH_EXP$PARAMS);
			C_SEARCH_EXP$PLPLUS.assign(rt_.C_SEARCH_EXP$PLPLUS);
			C_SEARCH_EXP$PLSQL.assign(rt_.C_SEARCH_EXP$PLSQL);
			C_SEARCH_EXP$CTRL_LEVEL.assign(rt_.C_SEARCH_EXP$CTRL_LEVEL);
		}

		public Row copy() {
			Row rt = new Row();
			rt.assign(this);
			return rt;
		}

		/**
		 * Value equality over all fifteen fields in declaration order, using each wrapper's
		 * equals. PARAMS is compared even though seq false can skip copying it.
		 */
		@Override
		public boolean equals(Object obj) {
			if(this == obj)
				return true;
			if(obj == null)
				return false;
			// Classes must match exactly, so an instance of any subclass never equals a Row.
			if(getClass() != obj.getClass())
				return false;
			final Row other = (Row) obj;
			if(!ID.equals(other.ID)) {
				return false;
			}
			if(!CLASS_ID.equals(other.CLASS_ID)) {
				return false;
			}
			if(!STATE_ID.equals(other.STATE_ID)) {
				return false;
			}
			if(!COLLECTION_ID.equals(other.COLLECTION_ID)) {
				return false;
			}
			if(!C_NUM.equals(other.C_NUM)) {
				return false;
			}
			if(!C_PARNAME.equals(other.C_PARNAME)) {
				return false;
			}
			if(!C_VALUE.equals(other.C_VALUE)) {
				return false;
			}
			if(!C_QUAL.equals(other.C_QUAL)) {
				return false;
			}
			if(!C_SRC_VALUE.equals(other.C_SRC_VALUE)) {
				return false;
			}
			if(!C_SEARCH_EXP$NAME.equals(other.C_SEARCH_EXP$NAME)) {
				return false;
			}
			if(!C_SEARCH_EXP$DESC.equals(other.C_SEARCH_EXP$DESC)) {
				return false;
			}
			if(!C_SEARCH_EXP$PARAMS.equals(other.C_SEARCH_EXP$PARAMS)) {
				return false;
			}
			if(!C_SEARCH_EXP$PLPLUS.equals(other.C_SEARCH_EXP$PLPLUS)) {
				return false;
			}
			if(!C_SEARCH_EXP$PLSQL.equals(other.C_SEARCH_EXP$PLSQL)) {
				return false;
			}
			if(!C_SEARCH_EXP$CTRL_LEVEL.equals(other.C_SEARCH_EXP$CTRL_LEVEL)) {
				return false;
			}
			return true;
		}

	}

	/**
	 * Columnar store with one constant table per field, all addressed by the same Number key, so
	 * row k is entry k of every column. ID is the driving column: bounds and row presence are read
	 * from it.
	 */
	public static class RowTable implements Serializable, Clonable<RowTable> {

		private static final long serialVersionUID = 1L;

		public constant.NumberTable ID;
		public constant.StringTable CLASS_ID;
		public constant.StringTable STATE_ID;
		public constant.NumberTable COLLECTION_ID;
		public constant.NumberTable C_NUM;
		public constant.StringTable C_PARNAME;
		public constant.StringTable C_VALUE;
		public constant.StringTable C_QUAL;
		public constant.StringTable C_SRC_VALUE;
		public constant.StringTable C_SEARCH_EXP$NAME;
		public constant.StringTable C_SEARCH_EXP$DESC;
		public constant.NumberTable C_SEARCH_EXP$PARAMS;
		public constant.StringTable C_SEARCH_EXP$PLPLUS;
		public constant.StringTable C_SEARCH_EXP$PLSQL;
		public constant.NumberTable C_SEARCH_EXP$CTRL_LEVEL;

		public RowTable() {
			clear();
		}

		/**
		 * Replaces every column with a new empty table, dropping all rows; the constructor calls
		 * this, so no column starts null.
		 */
		public void clear() {
			//FIELD ID defined as Number
			ID = new constant.NumberTable();
			//FIELD CLASS_ID defined as Varchar2
			CLASS_ID = new constant.StringTable();
			//FIELD STATE_ID defined as Varchar2
			STATE_ID = new constant.StringTable();
			//FIELD COLLECTION_ID defined as Number
			COLLECTION_ID = new constant.NumberTable();
			//FIELD C_NUM defined as Number
			C_NUM = new constant.NumberTable();
			//FIELD C_PARNAME defined as Varchar2
			C_PARNAME = new constant.StringTable();
			//FIELD C_VALUE defined as Varchar2
			C_VALUE = new constant.StringTable();
			//FIELD C_QUAL defined as Varchar2
			C_QUAL = new constant.StringTable();
			//FIELD C_SRC_VALUE defined as Varchar2
			C_SRC_VALUE = new constant.StringTable();
			//COMPONENT SEARCH_EXP defined as ScCpTune
			//FIELD C_SEARCH_EXP$NAME defined as Varchar2
			C_SEARCH_EXP$NAME = new constant.StringTable();
			//FIELD C_SEARCH_EXP$DESC defined as Varchar2
			C_SEARCH_EXP$DESC = new constant.StringTable();
			//FIELD C_SEARCH_EXP$PARAMS defined as Number
			C_SEARCH_EXP$PARAMS = new constant.NumberTable();
			//FIELD C_SEARCH_EXP$PLPLUS defined as Varchar2
			C_SEARCH_EXP$PLPLUS = new constant.StringTable();
			//FIELD C_SEARCH_EXP$PLSQL defined as Varchar2
			C_SEARCH_EXP$PLSQL = new constant.StringTable();
			//FIELD C_SEARCH_EXP$CTRL_LEVEL defined as Number
			C_SEARCH_EXP$CTRL_LEVEL = new constant.NumberTable();
		}

		public void init(final Row rec_)
		{
			init(rec_,Boolean.TRUE,Null.toNumber());
		}

		public void init(final Row rec_,final Boolean seq_)
		{
			init(rec_,seq_,Null.toNumber());
		}

		/**
		 * Writes one Row into every column at set_. Without set_ the key is the last ID key, so
		 * the last row is overwritten rather than a new one added, and when ID is empty the key is
		 * 0. Example: ID keys 1..2 lead to writing at 2.
		 */
		public void init(final Row rec_,final Boolean seq_,final Number set_)
		{
			Boolean _tmpSeq_ = seq_;
			if(_tmpSeq_==null || _tmpSeq_.isNull_booleanValue()) {
				_tmpSeq_ = Boolean.TRUE;
			}
			Number index = set_;
			if(index==null)
				index = new Number();
			boolean seq=_tmpSeq_.booleanValue();

			if(index.isNull_booleanValue()) {
				index.assign(ID.last());
			}
			if(index.isNull_booleanValue()) {
				index.assign(Number.ZERO());
			}
			ID.get(index,true).assign(rec_.ID);
			CLASS_ID.get(index,true).assign(rec_.CLASS_ID);
			STATE_ID.get(index,true).assign(rec_.STATE_ID);
			COLLECTION_ID.get(index,true).assign(rec_.COLLECTION_ID);
			C_NUM.get(index,true).assign(rec_.C_NUM);
			C_PARNAME.get(index,true).assign(rec_.C_PARNAME);
			C_VALUE.get(index,true).assign(rec_.C_VALUE);
			C_QUAL.get(index,true).assign(rec_.C_QUAL);
			C_SRC_VALUE.get(index,true).assign(rec_.C_SRC_VALUE);
			//init component SEARCH_EXP
			C_SEARCH_EXP$NAME.get(index,true).assign(rec_.C_SEARCH_EXP$NAME);
			C_SEARCH_EXP$DESC.get(index,true).assign(rec_.C_SEARCH_EXP$DESC);
			if(seq)
				C_SEARCH_EXP$PARAMS.get(index,true).assign(rec_.C_SEARCH_EXP$PARAMS);
			C_SEARCH_EXP$PLPLUS.get(index,true).assign(rec_.C_SEARCH_EXP$PLPLUS);
			C_SEARCH_EXP$PLSQL.get(index,true).assign(rec_.C_SEARCH_EXP$PLSQL);
			C_SEARCH_EXP$CTRL_LEVEL.get(index,true).assign(rec_.C_SEARCH_EXP$CTRL_LEVEL);
		}

		public void init(final ScGridSets rec_)
		{
			init(rec_,Boolean.TRUE,Null.toNumber());
		}

		public void init(final ScGridSets rec_,final Boolean seq_)
		{
			init(rec_,seq_,Null.toNumber());
		}

		/**
		 * Same placement rules as the Row overload, reading the live record's getters;
		 * getSearchExp() supplies an empty component when the record has none.
		 */
		public void init(final ScGridSets rec_,final Boolean seq_,final Number set_)
		{
			Boolean _tmpSeq_ = seq_;
			if(_tmpSeq_==null || _tmpSeq_.isNull_booleanValue()) {
				_tmpSeq_ = Boolean.TRUE;
			}
			Number index = set_;
			if(index==null)
				index = new Number();
			boolean seq=_tmpSeq_.booleanValue();

			if(index.isNull_booleanValue()) {
				index.assign(ID.last());
			}
			if(index.isNull_booleanValue()) {
				index.assign(Number.ZERO());
			}
			ID.get(index,true).assign(rec_.getId());
			CLASS_ID.get(index,true).assign(rec_.getClassId());
			STATE_ID.get(index,true).assign(rec_.getStateId());
			COLLECTION_ID.get(index,true).assign(rec_.getCollectionId());
			C_NUM.get(index,true).assign(rec_.getNum());
			C_PARNAME.get(index,true).assign(rec_.getParname());
			C_VALUE.get(index,true).assign(rec_.getValue());
			C_QUAL.get(index,true).assign(rec_.getQual());
			C_SRC_VALUE.get(index,true).assign(rec_.getSrcValue());
			//init component SEARCH_EXP
			C_SEARCH_EXP$NAME.get(index,true).assign(rec_.getSearchExp().getName());
			C_SEARCH_EXP$DESC.get(index,true).assign(rec_.getSearchExp().getDesc());
			if(seq)
				C_SEARCH_EXP$PARAMS.get(index,true).assign(rec_.getSearchExp().getParams());
			C_SEARCH_EXP$PLPLUS.get(index,true).assign(rec_.getSearchExp().getPlplus());
			C_SEARCH_EXP$PLSQL.get(index,true).assign(rec_.getSearchExp().getPlsql());
			C_SEARCH_EXP$CTRL_LEVEL.get(index,true).assign(rec_.getSearchExp().getCtrlLevel());
		}

		public void init(final Table rt_)
		{
			init(rt_,Boolean.TRUE,Null.toNumber(),Null.toNumber(), Null.toNumber());
		}

		public void init(final Table rt_,final Boolean seq_)
		{
			init(rt_,seq_,Null.toNumber(),Null.toNumber(), Null.toNumber());
		}

		public void init(final Table rt_,final Boolean seq_,final Number first_)
		{
			init(rt_,seq_,first_,Null.toNumber(), Null.toNumber());
		}

		public void init(final Table rt_,final Boolean seq_,final Number first_,final Number last_)
		{
			init(rt_,seq_,first_,last_, Null.toNumber());
		}

		/**
		 * Appends records from a table of live records after this table's last ID key. The loop
		 * raises index before each write, so with last ID 4 the copies land at 5, 6 and onward.
		 * With no IDs the index starts from 0, and the first copy goes to 1.
		 */
		public void init(final Table rt_,final Boolean seq_,final Number first_,final Number last_,final Number set_)
		{
			Number index = set_;
			if(index==null)
				index = new Number();

			Number firstKey = first_;
			if(firstKey==null)
				firstKey = new Number();

			Number lastKey = last_;
			if(lastKey==null)
				lastKey = new Number();

			if(index.isNull_booleanValue()) {
				index.assign(ID.last());
			}
			if(index.isNull_booleanValue()) {
				index.assign(Number.ZERO());
			}
			// A null source leaves the table unchanged; this check comes after the index setup.
			if(rt_==null)
				return;
			if(firstKey.isNull_booleanValue()) {
				firstKey.assign(rt_.first());
			}
			if(lastKey.isNull_booleanValue()) {
				lastKey.assign(rt_.last());
			}
			if(!rt_.exists(firstKey).booleanValue())
				return;
			if(!rt_.exists(lastKey).booleanValue())
				return;
			for(Long key = firstKey.getLongValue();key<= lastKey.getLongValue();key++) {
				index.assign(index.add(1));
				// Flattens each record through init(ScGridSets, seq, index), which writes all
				// columns at the already advanced key.
				init(rt_.get(new Number(key),true),seq_,index);
			}
		}

		/**
		 * Copies every column from other, PARAMS included whatever seq was used elsewhere. A null
		 * other is replaced by a fresh RowTable, so the columns are assigned from empty tables.
		 */
		public void assign(final RowTable other)
		{
			RowTable obj = other;
			if(obj==null)
				obj = new RowTable();

			ID.assign(obj.ID);
			CLASS_ID.assign(obj.CLASS_ID);
			STATE_ID.assign(obj.STATE_ID);
			COLLECTION_ID.assign(obj.COLLECTION_ID);
			C_NUM.assign(obj.C_NUM);
			C_PARNAME.assign(obj.C_PARNAME);
			C_VALUE.assign(obj.C_VALUE);
			C_QUAL.assign(obj.C_QUAL);
			C_SRC_VALUE.assign(obj.C_SRC_VALUE);
			C_SEARCH_EXP$NAME.assign(obj.C_SEARCH_EXP$NAME);
			C_SEARCH_EXP$DESC.assign(obj.C_SEARCH_EXP$DESC);
			C_SEARCH_EXP$PARAMS.assign(obj.C_SEARCH_EXP$PARAMS);
			C_SEARCH_EXP$PLPLUS.assign(obj.C_SEARCH_EXP$PLPLUS);
			C_SEARCH_EXP$PLSQL.assign(obj.C_SEARCH_EXP$PLSQL);
			C_SEARCH_EXP$CTRL_LEVEL.assign(obj.C_SEARCH_EXP$CTRL_LEVEL);
		}

		public RowTable copy()
		{
			RowTable rt = new RowTable();
			rt.assign(this);
			return rt;
		}

		/**
		 * Saves each row as a new record under collectionId and stateId and returns how many were
		 * saved, or a null Number when there are no IDs. A collectionId equal to 0 is reported
		 * through the message package with NO_STATIC before the loop runs.
		 */
		public Number save(final Number collectionId,final Varchar2 stateId,final Boolean seq)
		{
			int i=0;
			Number first = ID.first();
			if(first.isNull_booleanValue()) return new Number();
			Number last = ID.last();
			Varchar2 stateId_=new Varchar2(stateId);
			if((collectionId != null && collectionId.eq(0).booleanValue())) {
				Context.getPackage(message.class).err(-20999,"CLS","NO_STATIC","[SC_GRID_SETS]");
			}

			// Walks every ID key between the first and last, skipping gaps. The class id is always
			// forced to SC_GRID_SETS, whatever the row held.
			for(Long key = first.getLongValue();key<= last.getLongValue();key++) {
				if(!ID.exists(new Number(key)).booleanValue()) continue;
				ScGridSets rec = new ScGridSets();
				rec.init(this,seq,new Number(key));
				rec.setCollectionId(collectionId);
				rec.setClassId(new Varchar2("SC_GRID_SETS"));
				rec.save(Null.toNumber(),Null.toBoolean(),stateId_,seq);
				// Writes the saved record back at the same key, so values the save put on the
				// record also reach this table.
				this.init(rec,seq,new Number(key));
				i++;
			}
			return new Number(i);
		}

		public Number save(final Number collectionId,final Varchar2 stateId)
		{
			return save(collectionId,stateId,Boolean.TRUE);
		}

		public Number save(final Number collectionId)
		{
			return save(collectionId,new Varchar2(),Boolean.TRUE);
		}

		public void save()
		{
			save(new Number(),new Varchar2(),Boolean.TRUE);
		}

	}

	/**
	 * Each constructor runs initConstructor$ first, so table names, the own class id and the empty
	 * component are set before any copy or setter.
	 */
	public ScGridSets() {
		initConstructor$();
	}

	/**
	 * Sets the mapped table and version column names and clears both state ids. It also fixes the
	 * own class id to SC_GRID_SETS and sets cached$ to 1, and searchExp starts as an empty
	 * ScCpTune.
	 */
	private void initConstructor$() {
		version$table = "Z#SC_GRID_SETS";
		version$name = "sn";
		table$name = "Z#SC_GRID_SETS";
		searchExp = new ScCpTune();
		this.initialStateId = null;
		this.stateId = null;
		this.ownClassId = "SC_GRID_SETS";
		this.cached$=1;
	}

	public ScGridSets(final ScGridSets other) {
		initConstructor$();
		// other must be non-null; its copy(ScGridSets) fills this new object.
		other.copy(this);
	}

	public ScGridSets(final Number collectionId) {
		initConstructor$();
		this.setCollectionId(collectionId);
	}

	/**
	 * An empty search component is dropped to null first, so the base dirty check sees no
	 * component rather than an empty one.
	 */
	public void isDirtyCheck$() {
		//Check empty components
		if(this.searchExp != null && this.searchExp.isEmptyComponent$())
			this.searchExp = null;
		super.isDirtyCheck$();
	}

	/**
	 * Adds this record's sn, counting a null sn as 0, to the base class total. Example: sn 3 and a
	 * base total of 5 give 8.
	 */
	public java.lang.Long getSumSN$() {
		return (this.getSn().isNull_booleanValue()?0:this.getSn().getLongValue())+super.getSumSN$();
	}

	public void init(final RowTable rt_)
	{
		init(rt_, Boolean.TRUE, Null.toNumber());
	}

	public void init(final RowTable rt_,final Boolean seq_)
	{
		init(rt_, seq_, Null.toNumber());
	}

	/**
	 * Loads one columnar row into this record through its setters, so the 4000-character checks on
	 * value and srcValue apply. The key defaults to the last ID key. If ID has no entry there the
	 * record is left untouched, and a missing entry in another column clears that field.
	 */
	public void init(final RowTable rt_,final Boolean seq_,final Number set_)
	{
		Boolean _seq_ = seq_;
		if(_seq_==null || _seq_.isNull_booleanValue()) {
			_seq_ = Boolean.TRUE;
		}

		Number index = set_;
		if(index==null)
			index = new Number();

		boolean seq=_seq_.booleanValue();

		if(index.isNull_booleanValue()) {
			index.assign(rt_.ID.last());
		}
		if(!rt_.ID.exists(index).booleanValue())
			return;
		setId(rt_.ID.exists(index).booleanValue() ? rt_.ID.get(index) : new Number());
		setClassId(rt_.CLASS_ID.exists(index).booleanValue() ? rt_.CLASS_ID.get(index) : new Varchar2());
		setStateId(rt_.STATE_ID.exists(index).booleanValue() ? rt_.STATE_ID.get(index) : new Varchar2());
		setCollectionId(rt_.COLLECTION_ID.exists(index).booleanValue() ? rt_.COLLECTION_ID.get(index) : new Number());
		setNum(rt_.C_NUM.exists(index).booleanValue() ? rt_.C_NUM.get(index) : new Number());
		setParname(rt_.C_PARNAME.exists(index).booleanValue() ? rt_.C_PARNAME.get(index) : new Varchar2());
		setValue(rt_.C_VALUE.exists(index).booleanValue() ? rt_.C_VALUE.get(index) : new Varchar2());
		setQual(rt_.C_QUAL.exists(index).booleanValue() ? rt_.C_QUAL.get(index) : new Varchar2());
		setSrcValue(rt_.C_SRC_VALUE.exists(index).booleanValue() ? rt_.C_SRC_VALUE.get(index) : new Varchar2());
		getSearchExp().setName(rt_.C_SEARCH_EXP$NAME.exists(index).booleanValue() ? rt_.C_SEARCH_EXP$NAME.get(index) : new Varchar2());
		getSearchExp().setDesc(rt_.C_SEARCH_EXP$DESC.exists(index).booleanValue() ? rt_.C_SEARCH_EXP$DESC.get(index) : new Varchar2());
		// seq false skips setParams, keeping the component's current params.
		if(seq)
			getSearchExp().setParams(rt_.C_SEARCH_EXP$PARAMS.exists(index).booleanValue() ? rt_.C_SEARCH_EXP$PARAMS.get(index) : new Number());
		getSearchExp().setPlplus(rt_.C_SEARCH_EXP$PLPLUS.exists(index).booleanValue() ? rt_.C_SEARCH_EXP$PLPLUS.get(index) : new Varchar2());
		getSearchExp().setPlsql(rt_.C_SEARCH_EXP$PLSQL.exists(index).booleanValue() ? rt_.C_SEARCH_EXP$PLSQL.get(index) : new Varchar2());
		getSearchExp().setCtrlLevel(rt_.C_SEARCH_EXP$CTRL_LEVEL.exists(index).booleanValue() ? rt_.C_SEARCH_EXP$CTRL_LEVEL.get(index) : new Number());
	}

	public void init(final Row rt_)
	{
		init(rt_, Boolean.TRUE);
	}

	/**
	 * Loads a flat Row through the setters; the component fields go to getSearchExp(), which
	 * creates the component if it is null.
	 */
	public void init(final Row rt_,final Boolean seq_)
	{
		Boolean _seq_ = seq_;
		if(_seq_==null || _seq_.isNull_booleanValue()) {
			_seq_ = Boolean.TRUE;
		}

		boolean seq=_seq_.booleanValue();
		setId(rt_.ID);
		setClassId(rt_.CLASS_ID);
		setStateId(rt_.STATE_ID);
		setCollectionId(rt_.COLLECTION_ID);
		setNum(rt_.C_NUM);
		setParname(rt_.C_PARNAME);
		setValue(rt_.C_VALUE);
		setQual(rt_.C_QUAL);
		setSrcValue(rt_.C_SRC_VALUE);
		getSearchExp().setName(rt_.C_SEARCH_EXP$NAME);
		getSearchExp().setDesc(rt_.C_SEARCH_EXP$DESC);
		if(seq)
			getSearchExp().setParams(rt_.C_SEARCH_EXP$PARAMS);
		getSearchExp().setPlplus(rt_.C_SEARCH_EXP$PLPLUS);
		getSearchExp().setPlsql(rt_.C_SEARCH_EXP$PLSQL);
		getSearchExp().setCtrlLevel(rt_.C_SEARCH_EXP$CTRL_LEVEL);
	}

	/**
	 * The component hook runs before the base one and only when a component exists, so no empty
	 * component is created just to notify it.
	 */
	public void preModified() {
		if(this.searchExp != null) {
			this.getSearchExp().preModified();
		}
		super.preModified();
	}

	/**
	 * Same order as preModified: component first when present, then the base.
	 */
	public void preSave() {
		if(this.searchExp != null) {
			this.getSearchExp().preSave();
		}
		super.preSave();
	}

	/**
	 * A record counts as empty only when the component is absent or empty, all five own fields are
	 * null and the base also reports empty. Any set field returns false at once.
	 */
	@Override
	public boolean isEmptyComponent$() {
		if(this.searchExp != null) {
			if(!this.searchExp.isEmptyComponent$())
				return false;
		}
		if(this.num != null) {
			return false;
		}
		if(this.parname != null) {
			return false;
		}
		if(this.value != null) {
			return false;
		}
		if(this.qual != null) {
			return false;
		}
		if(this.srcValue != null) {
			return false;
		}
		return super.isEmptyComponent$();
	}

	public void updateMappedColumns() {
	}

	/**
	 * Getter used for table field
	 */
	public BigDecimal num;
	/**
	 * Getters call checkRefresh$ before reading and return a new wrapper built from the stored
	 * field.
	 */
	public Number getNum() {
		checkRefresh$();
		return new Number(num);
	}

	/**
	 * Setter used for table field
	 */
	public void setNum(final Number num) {
		// A null argument or a null-valued wrapper stores null; otherwise the wrapper's BigDecimal
		// value is kept.
		checkRefresh$();
		if(num != null && !num.isNull_booleanValue()) {
			this.num = num.getValue();
		} else {
			this.num = null;
		}
	}

	/**
	 * Getter used for table field
	 */
	public String parname;
	public Varchar2 getParname() {
		checkRefresh$();
		return new Varchar2(parname);
	}

	/**
	 * Setter used for table field
	 */
	public void setParname(final Varchar2 parname) {
		checkRefresh$();
		if(parname != null && !parname.isNull_booleanValue()) {
			this.parname = parname.getValue();
		} else {
			this.parname = null;
		}
	}

	/**
	 * Getter used for table field
	 */
	public String value;
	public Varchar2 getValue() {
		checkRefresh$();
		return new Varchar2(value);
	}

	/**
	 * Setter used for table field
	 */
	public void setValue(final Varchar2 value) {
		// A value longer than 4000 characters is rejected with ValueErrorException before anything
		// is stored, while exactly 4000 is accepted. A null or null-valued wrapper clears the
		// field.
		checkRefresh$();
		if(value != null && !value.isNull_booleanValue()) {
			int maxLength = 4000;
			if(!value.isNull_booleanValue() && value.getValue().length()>maxLength)
				throw new ru.fentetec.platform.core.runtime.exception.ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
			this.value = value.getValue();
		} else {
			this.value = null;
		}
	}

	/**
	 * Getter used for table field
	 */
	public String qual;
	public Varchar2 getQual() {
		checkRefresh$();
		return new Varchar2(qual);
	}

	/**
	 * Setter used for table field
	 */
	public void setQual(final Varchar2 qual) {
		checkRefresh$();
		if(qual != null && !qual.isNull_booleanValue()) {
			this.qual = qual.getValue();
		} else {
			this.qual = null;
		}
	}

	/**
	 * Getter used for table field
	 */
	public String srcValue;
	public Varchar2 getSrcValue() {
		checkRefresh$();
		return new Varchar2(srcValue);
	}

	/**
	 * Setter used for table field
	 */
	public void setSrcValue(final Varchar2 srcValue) {
		// Same 4000-character limit and null handling as setValue.
		checkRefresh$();
		if(srcValue != null && !srcValue.isNull_booleanValue()) {
			int maxLength = 4000;
			if(!srcValue.isNull_booleanValue() && srcValue.getValue().length()>maxLength)
				throw new ru.fentetec.platform.core.runtime.exception.ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
			this.srcValue = srcValue.getValue();
		} else {
			this.srcValue = null;
		}
	}

	public ScCpTune searchExp;
	public java.lang.Boolean exclude;
	public java.lang.Boolean equal_rec;
	/**
	 * Raw access without checkRefresh$. It returns null for a missing or empty component and never
	 * creates one, unlike getSearchExp.
	 */
	public ScCpTune getSearchExp_() {
		if(searchExp != null && searchExp.isEmptyComponent$()) {
			return null;
		}else {
			return searchExp;
		}
	}
	/**
	 * Calls checkRefresh$, then creates an empty component on first use, so callers always get a
	 * non-null ScCpTune to write into.
	 */
	public ScCpTune getSearchExp() {
		checkRefresh$();
		if(searchExp == null) {
			searchExp = new ScCpTune();
		}
		return this.searchExp;
	}

	/**
	 * Stores searchExp.copy() rather than the argument itself; a null argument installs a fresh
	 * empty component.
	 */
	public void setSearchExp(final ScCpTune searchExp) {
		checkRefresh$();
		if(searchExp == null) {
			this.searchExp = new ScCpTune();
		} else {
			this.searchExp = searchExp.copy();
		}
	}

	/**
	 * Stores the given reference as it is, null included, with no checkRefresh$ and no copy.
	 */
	public void setSearchExp_(final ScCpTune searchExp) {
		this.searchExp = searchExp;
	}

	/**
	 * Locking and refreshing go through JUnitDAO.get().
	 */
	public void lock$(final LockMode lockMode) {
		JUnitDAO.get().lock(this,lockMode);
	}

	public void lock$(final LockMode lockMode, final boolean force) {
		JUnitDAO.get().lock(this,lockMode);
	}

	public void refresh$() {
		JUnitDAO.get().refresh(this);
	}

	public void lock$() {
		JUnitDAO.get().lock(this);
	}

	/**
	 * A null other is ignored; otherwise other.copy(this) overwrites this record.
	 */
	public void init(final ScGridSets other) {
		if(other==null) {
			return;
		}
		other.copy(this);
	}

	public ScGridSets copy() {
		final ScGridSets cls = new ScGridSets();
		return copy(cls);
	}

	/**
	 * Writes this record's own fields and component into cls through its setters, then lets the
	 * base copy the inherited fields. It returns cls.
	 */
	public ScGridSets copy(final ScGridSets cls) {
		cls.setNum(getNum());
		cls.setParname(getParname());
		cls.setValue(getValue());
		cls.setQual(getQual());
		cls.setSrcValue(getSrcValue());
		cls.setSearchExp(getSearchExp());
		super.copy(cls);
		return cls;
	}

	public Number compareTo(final ScGridSets other) {
		return compareTo(other, Boolean.TRUE, null);
	}

	public Number compareTo(final ScGridSets other, final Boolean seq_) {
		return compareTo(other,seq_,null);
	}

	/**
	 * Returns 1 at the first differing field and 0 when all of them match; a null other gives 1. A
	 * null cascade_ means true, and false skips the base comparison, so only the own fields and
	 * the component are checked.
	 */
	public Number compareTo(final ScGridSets other, final Boolean seq_, final Boolean cascade_) {
		Number differs = new Number(1);
		if(other==null) {
			return differs;
		}
		final Boolean seq = new Boolean(true);
		if(seq_!=null) {
			seq.assign(seq_);
		}
		final Boolean cascade = new Boolean(true);
		if(cascade_!=null) {
			cascade.assign(cascade_);
		}
		if(getNum().compareTo(other.getNum())!=0) {
			return differs;
		}
		if(getParname().compareTo(other.getParname())!=0) {
			return differs;
		}
		if(getValue().compareTo(other.getValue())!=0) {
			return differs;
		}
		if(getQual().compareTo(other.getQual())!=0) {
			return differs;
		}
		if(getSrcValue().compareTo(other.getSrcValue())!=0) {
			return differs;
		}
		// The component counts as equal only when its own compareTo returns 0.
		if(!getSearchExp().compareTo(other.getSearchExp()).eq(0).booleanValue()) {
			return differs;
		}
		if(cascade.booleanValue() && !super.compareTo(other).eq(0).booleanValue()) {
			return differs;
		}
		return new Number(0);
	}

	public void assign(final ScGridSets other) {
		assign(other, true);
	}

	/**
	 * Copies the own fields, the component and, through super.assign, the base fields from other.
	 * A null other is replaced by a fresh record, so the values come from a new empty instance.
	 */
	public void assign(final ScGridSets other, final java.lang.Boolean funcAttrs) {
		ScGridSets obj = other;
		if(obj==null) {
			obj = new ScGridSets();
		}
		setNum(obj.getNum());
		setParname(obj.getParname());
		setValue(obj.getValue());
		setQual(obj.getQual());
		setSrcValue(obj.getSrcValue());
		setSearchExp(obj.getSearchExp());
		super.assign(obj, funcAttrs);

		// When funcAttrs is true, the structure flag is switched on for the attribute step and
		// restored in finally, even if that step throws. If this record was not a structure,
		// writeAttrs$ runs with cascade FALSE; otherwise readAttrs$ runs when the source is not a
		// structure.
		if(funcAttrs) {
			final boolean memo = isStructure$();
			try {
				if(!memo) {
					setStructure$(!memo);
				}
				if(funcAttrs && !memo) {
					writeAttrs$(Boolean.FALSE);
				} else
				if(funcAttrs && !obj.isStructure$()) {
					readAttrs$(Boolean.FALSE);
				}
			} finally {
				if(!memo) {
					setStructure$(memo);
				}
			}
		}
	}

	/**
	 * Reports NO_ARCHIVING for SC_GRID_SETS through the message package.
	 */
	private static void arch_error() {
		Packages.message().err(-20999, "CLS", "NO_ARCHIVING", "SC_GRID_SETS");
	}

	/**
	 * Forwards the reference to rtl.write2log only when its class id is not SC_GRID_SETS, so refs
	 * of this class are not logged here.
	 */
	public static void write2log(final Ref ref_) {
		if( ref_.getClassId().ne("SC_GRID_SETS").booleanValue() ) {
			rtl.write2log(ref_);
		}
	}

	/**
	 * Инициализировать компоненты класса и себя с разрешёнными статическими атрибутами
	 */
	public void init() {
		// The no-argument form allows static attributes; init(stat_) then defaults seq to false.
		init(new Boolean(true));
	}

	public void init(final Boolean stat_) {
		init(stat_,new Boolean(false));
	}

	/**
	 * Null flags count as false, and static attributes are allowed according to stat before the
	 * refresh check. The component is initialised before the base. Afterwards classId is reset to
	 * SC_GRID_SETS, so the base init cannot leave another value.
	 */
	public void init(final Boolean stat_,final Boolean seq_) {
		boolean seq = seq_!=null && seq_.booleanValue();
		boolean stat = stat_!=null && stat_.booleanValue();
		setAllowStaticAttrs$(stat);
		checkRefresh$();
		//init SEARCH_EXP
		getSearchExp().init(stat_, seq_);
		super.init(stat_, seq_);
		this.classId = ownClassId;
	}

	public void writeAttrs() {
		writeAttrs$(Boolean.TRUE,Boolean.FALSE,new Varchar2());
	}

	public void writeAttrs(final Boolean cascade_) {
		writeAttrs$(cascade_,Boolean.FALSE,new Varchar2());
	}

	public void writeAttrs(final Boolean cascade_,final Boolean ref_) {
		writeAttrs$(cascade_,ref_,new Varchar2());
	}

	private void writeAttrs$() {
		writeAttrs$(Boolean.TRUE,Boolean.FALSE,new Varchar2());
	}

	private void writeAttrs$(final Boolean cascade_) {
		writeAttrs$(cascade_,Boolean.FALSE,new Varchar2());
	}

	private void writeAttrs$(final Boolean cascade_,final Boolean ref_) {
		writeAttrs$(cascade_,ref_,new Varchar2());
	}

	public void writeAttrs(final Boolean cascade_,final Boolean ref_, final Varchar2 attrs_) {
		writeAttrs$(cascade_,ref_,attrs_);
	}

	/**
	 * A null cascade counts as true; only then is the base write called, with the original,
	 * possibly null, arguments.
	 */
	private void writeAttrs$(final Boolean cascade_,final Boolean ref_, final Varchar2 attrs_) {
		final Boolean cascade = new Boolean( (cascade_==null)?true:cascade_.getValue().booleanValue() );
		if(cascade.getValue()) {
			super.writeAttrs(cascade_,ref_,attrs_);
		}
	}

	/**
	 * The no-argument form passes ref TRUE, while the one-argument form passes ref FALSE.
	 */
	public void readAttrs() {
		readAttrs$(Boolean.TRUE,Boolean.TRUE,new Varchar2());
	}

	public void readAttrs(final Boolean cascade_) {
		readAttrs$(cascade_,Boolean.FALSE,new Varchar2());
	}

	public void readAttrs(final Boolean cascade_,final Boolean ref_) {
		readAttrs$(cascade_,ref_,new Varchar2());
	}

	private void readAttrs$() {
		readAttrs$(Boolean.TRUE,Boolean.TRUE,new Varchar2());
	}

	private void readAttrs$(final Boolean cascade_) {
		readAttrs$(cascade_,Boolean.FALSE,new Varchar2());
	}

	private void readAttrs$(final Boolean cascade_,final Boolean ref_) {
		readAttrs$(cascade_,ref_,new Varchar2());
	}

	public void readAttrs(final Boolean cascade_,final Boolean ref_, final Varchar2 attrs_) {
		readAttrs$(cascade_,ref_,attrs_);
	}

	/**
	 * searchExp, when present, is read even with cascade false; only the base read depends on cascade.
	 */
	private void readAttrs$(final Boolean cascade_,final Boolean ref_, final Varchar2 attrs_) {
		// ref_ and attrs_ pass unchanged to the component and to the base.
		final Boolean cascade = new Boolean( (cascade_==null)?true:cascade_.getValue().booleanValue() );
		ScGridSets rec = this;
		//read SEARCH_EXP
		if(this.searchExp != null)
			searchExp.readAttrs(cascade_,ref_,attrs_);
		if(cascade.getValue()) {
			super.readAttrs(cascade_,ref_,attrs_);
		}
	}

	/**
	 * Sparse table of live records keyed by Number; createValue supplies a new ScGridSets when an
	 * entry has to be made.
	 */
	public static final class Table extends IndexByTable<Number,ScGridSets> {

		private static final long serialVersionUID = 1L;

		public Table() {
			super(new TableTraits(Null.toNumber(), ScGridSets.class));
		}

		protected ScGridSets createValue() {
			return new ScGridSets();
		}

		public Table(final Table tbl) {
			super(new TableTraits(Null.toNumber(), ScGridSets.class));
			assign(tbl);
		}

		public Table copy() {
			return new Table(this);
		}

		public void save(final Number collectionId_)
		{
			save(collectionId_,Null.toVarchar2(),Boolean.TRUE);
		}

		public void save(final Number collectionId_,final Varchar2 stateId_)
		{
			save(collectionId_,stateId_,Boolean.TRUE);
		}

		/**
		 * Sets the collection id on each existing record between the first and last keys, skipping
		 * gaps, then calls save on it. A collectionId of 0 is reported with NO_STATIC even for an
		 * empty table, since that check comes before the empty test. Unlike RowTable.save, it
		 * keeps each record's class id and returns no count.
		 */
		public void save(final Number collectionId_,final Varchar2 stateId_,final Boolean seq_)
		{
			Number firstKey=new Number();
			Number lastKey=new Number();
			firstKey.assign(first());
			lastKey.assign(last());
			if((collectionId_ != null && collectionId_.eq(0).booleanValue())) {
				Context.getPackage(message.class).err(-20999,"CLS","NO_STATIC","[SC_GRID_SETS]");
			}
			if(firstKey.isNull_booleanValue())
				return;
			for(Long key = firstKey.getLongValue();key<= lastKey.getLongValue();key++) {
				if(!exists(new Number(key)).booleanValue())
					continue;
				final ScGridSets rec;
				rec = get(new Number(key),true);
				rec.setCollectionId(collectionId_);
				rec.save(Null.toNumber(),Null.toBoolean(),stateId_,seq_);
			}
		}

		public void init(final RowTable rt_)
		{
			init(rt_,Boolean.TRUE,Null.toNumber(),Null.toNumber(), Null.toNumber());
		}

		public void init(final RowTable rt_,final Boolean seq_)
		{
			init(rt_,seq_,Null.toNumber(),Null.toNumber(), Null.toNumber());
		}

		public void init(final RowTable rt_,final Boolean seq_,final Number first_)
		{
			init(rt_,seq_,first_,Null.toNumber(), Null.toNumber());
		}

		public void init(final RowTable rt_,final Boolean seq_,final Number first_,final Number last_)
		{
			init(rt_,seq_,first_,last_, Null.toNumber());
		}

		/**
		 * Appends records built from the columnar source, starting at set_, or last()+1, or 1;
		 * both source bounds must exist in ID or nothing happens. A gap key still takes a slot,
		 * because init(RowTable, ...) returns early and leaves that record as created.
		 */
		public void init(final RowTable rt_,final Boolean seq_,final Number first_,final Number last_,final Number set_)
		{
			Number index = set_;
			if(index==null)
				index = new Number();

			Number firstKey = first_;
			if(firstKey==null)
				firstKey = new Number();

			Number lastKey = last_;
			if(lastKey==null)
				lastKey = new Number();

			if(index.isNull_booleanValue()) {
				index.assign(last().add(1));
			}
			if(index.isNull_booleanValue()) {
				index.assign(Number.ONE());
			}
			if(firstKey.isNull_booleanValue()) {
				firstKey.assign(rt_.ID.first());
			}
			if(lastKey.isNull_booleanValue()) {
				lastKey.assign(rt_.ID.last());
			}
			if(!rt_.ID.exists(firstKey).booleanValue())
				return;
			if(!rt_.ID.exists(lastKey).booleanValue())
				return;
			for(Long key = firstKey.getLongValue();key<= lastKey.getLongValue();key++) {
				ScGridSets rec = get(index,true);
				rec.init(rt_,seq_,new Number(key));
				index.assign(index.add(1));
			}
		}

		public void init(final Row.Table rt_)
		{
			init(rt_,Boolean.TRUE,Null.toNumber(),Null.toNumber(), Null.toNumber());
		}

		public void init(final Row.Table rt_,final Boolean seq_)
		{
			init(rt_,seq_,Null.toNumber(),Null.toNumber(), Null.toNumber());
		}

		public void init(final Row.Table rt_,final Boolean seq_,final Number first_)
		{
			init(rt_,seq_,first_,Null.toNumber(), Null.toNumber());
		}

		public void init(final Row.Table rt_,final Boolean seq_,final Number first_,final Number last_)
		{
			init(rt_,seq_,first_,last_, Null.toNumber());
		}

		/**
		 * A null-valued source returns at once. For each source key, set(index, null) yields the
		 * destination record that the source Row is then loaded into.
		 */
		public void init(final Row.Table rt_,final Boolean seq_,final Number first_,final Number last_,final Number set_)
		{
			if(rt_.isNull_booleanValue())
				return;

			Number index = set_;
			if(index==null)
				index = new Number();

			Number firstKey = first_;
			if(firstKey==null)
				firstKey = new Number();

			Number lastKey = last_;
			if(lastKey==null)
				lastKey = new Number();

			if(index.isNull_booleanValue()) {
				index.assign(last().add(1));
			}
			if(index.isNull_booleanValue()) {
				index.assign(Number.ONE());
			}
			if(firstKey.isNull_booleanValue()) {
				firstKey.assign(rt_.first());
			}
			if(lastKey.isNull_booleanValue()) {
				lastKey.assign(rt_.last());
			}
			if(!rt_.exists(firstKey).booleanValue())
				return;
			if(!rt_.exists(lastKey).booleanValue())
				return;
			for(Long key = firstKey.getLongValue();key<= lastKey.getLongValue();key++) {
				final ScGridSets rec;
				rec = set(index,null);
				Row row = rt_.get(new Number(key));
				rec.init(row,seq_);
				index.assign(index.add(1));
			}
		}

		public void init(final Row.NestedTable rt_)
		{
			init(rt_,Boolean.TRUE,Null.toNumber(),Null.toNumber(), Null.toNumber());
		}

		public void init(final Row.NestedTable rt_,final Boolean seq_)
		{
			init(rt_,seq_,Null.toNumber(),Null.toNumber(), Null.toNumber());
		}

		public void init(final Row.NestedTable rt_,final Boolean seq_,final Number first_)
		{
			init(rt_,seq_,first_,Null.toNumber(), Null.toNumber());
		}

		public void init(final Row.NestedTable rt_,final Boolean seq_,final Number first_,final Number last_)
		{
			init(rt_,seq_,first_,last_, Null.toNumber());
		}

		/**
		 * Same as the Row.Table overload, but reading from a dense nested table.
		 */
		public void init(final Row.NestedTable rt_,final Boolean seq_,final Number first_,final Number last_,final Number set_)
		{
			if(rt_.isNull_booleanValue())
				return;

			Number index = set_;
			if(index==null)
				index = new Number();

			Number firstKey = first_;
			if(firstKey==null)
				firstKey = new Number();

			Number lastKey = last_;
			if(lastKey==null)
				lastKey = new Number();

			if(index.isNull_booleanValue()) {
				index.assign(last().add(1));
			}
			if(index.isNull_booleanValue()) {
				index.assign(Number.ONE());
			}
			if(firstKey.isNull_booleanValue()) {
				firstKey.assign(rt_.first());
			}
			if(lastKey.isNull_booleanValue()) {
				lastKey.assign(rt_.last());
			}
			if(!rt_.exists(firstKey).booleanValue())
				return;
			if(!rt_.exists(lastKey).booleanValue())
				return;
			for(Long key = firstKey.getLongValue();key<= lastKey.getLongValue();key++) {
				final ScGridSets rec;
				rec = set(index,null);
				Row row = rt_.get(new Number(key));
				rec.init(row,seq_);
				index.assign(index.add(1));
			}
		}

		public void init()
		{
			init(Boolean.TRUE, Boolean.FALSE, Null.toNumber(), Null.toNumber());
		}

		public void init(final Boolean stat_)
		{
			init(stat_, Boolean.FALSE, Null.toNumber(), Null.toNumber());
		}

		public void init(final Boolean stat_, final Boolean seq_)
		{
			init(stat_, seq_, Null.toNumber(), Null.toNumber());
		}

		public void init(final Boolean stat_, final Boolean seq_, final Number first_)
		{
			init(stat_, seq_, first_, Null.toNumber());
		}

		/**
		 * Re-runs init(stat, seq) on each record from first_ to last_, both defaulting to this
		 * table's bounds, and returns if the table is empty. The shorter forms use stat TRUE and
		 * seq FALSE.
		 */
		public void init(final Boolean stat_, final Boolean seq_, final Number first_, final Number last_)
		{
			Number firstKey = first_;
			if(firstKey==null)
				firstKey = new Number();

			Number lastKey = last_;
			if(lastKey==null)
				lastKey = new Number();

			if(firstKey.isNull_booleanValue()) {
				firstKey.assign(first());
			}
			if(lastKey.isNull_booleanValue()) {
				lastKey.assign(last());
			}
			if(firstKey.isNull_booleanValue())
				return;
			for(Long key = firstKey.getLongValue();key<= lastKey.getLongValue();key++) {
				final ScGridSets rec;
				rec = set(new Number(key),null);
				rec.init(stat_, seq_);
			}
		}

	}

}
