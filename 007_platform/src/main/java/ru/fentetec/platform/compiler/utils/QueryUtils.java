/*
 * Reads and writes view metadata (rows of criteria, criteria_columns, errors, cursors_view and the
 * dba_objects and dba_tab_columns tables) through SqlCursor statements, with one static helper per
 * task. Every method follows the same cycle: prepare the SQL, bind 1-based parameters, open (true
 * for a query that is then fetched, false for DML), then close, often re-preparing the same cursor
 * object for the next statement. The only shared state is the cursor provider and the VIEW object
 * type constant, and no method here commits. sortColumns is the central routine: it renumbers a
 * view's column positions and order-by positions against the view it is derived from.
 */
package ru.fentetec.platform.compiler.utils;

import java.util.ArrayList;
import java.util.Collection;

import ru.fentetec.platform.compiler.data.Criteria;
import ru.fentetec.platform.compiler.data.CriteriaColumn;
import ru.fentetec.platform.compiler.data.DbaTabColumn;
import ru.fentetec.platform.compiler.template.DbaDataGenerator;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.packages.lib;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public class QueryUtils {

	/**
	 * Resolved once through ServiceUtils when the class loads; every method asks it for the cursor
	 * it works with.
	 */
	protected static final SqlCursor.Provider cursorProvider = ServiceUtils.lookup(SqlCursor.Provider.class);

	/**
	 * Upserts the one VIEW-level error of a given class for a view, keyed by method_id, class and
	 * zero line, position and sequence: the text is replaced if such a row exists, otherwise a row
	 * is inserted.
	 */
	public static void addError(Varchar2 viewId, Varchar2 text, Varchar2 errorType) {
		SqlCursor cursor = cursorProvider.get();
		cursor.prepare("select count(*) cnt from errors where method_id = ? and class = ? and line = 0 and position = 0 and sequence = 0 and type = 'VIEW'");
		cursor.setVarchar2(1, viewId);
		cursor.setVarchar2(2, errorType);
		cursor.open(true);
		Number cnt = new Number(0);
		try {
			// count(*) without grouping always returns one row, so the single fetch is expected to
			// succeed.
			cursor.fetchExactlyOne();
			cursor.getNumber(1, cnt);
		} finally {
			cursor.close();
		}
		// The counting cursor is closed, so a new one is taken for the write.
		cursor = cursorProvider.get();
		// Any count of one or more takes the update branch, so all matching rows get the new text.
		if (cnt.ge(1).booleanValue()) {
			cursor.prepare("update errors set text = ? where method_id = ? and class = ? and line = 0 and position = 0 and sequence = 0 and type = 'VIEW'");
			cursor.setVarchar2(1, text);
			cursor.setVarchar2(2, viewId);
			cursor.setVarchar2(3, errorType);
		} else {
			cursor.prepare("insert into errors (method_id, type, class, sequence, line, position, text) values(?, 'VIEW', ?, 0, 0, 0, ?)");
			cursor.setVarchar2(1, viewId);
			cursor.setVarchar2(2, errorType);
			cursor.setVarchar2(3, text);
		}
		try {
			cursor.open(false);
		} finally {
			cursor.close();
		}
	}

	/**
	 * Loads one criteria row by id into a new Criteria, writing into the object's existing field
	 * values rather than assigning them. If fetchExactlyOne throws, for example NO_DATA_FOUND as
	 * handled in dbaObjectExists, the cursor is still closed and the exception propagates instead
	 * of null being returned.
	 */
	public static Criteria getCriteria(Varchar2 viewId) {
		Criteria criteria = null;
		SqlCursor cursor = cursorProvider.get();
		cursor.prepare("select id, class_id, name, short_name, flags, properties, nested_qual, hierarchy_attr, src_id, object_rights, hints from criteria where id = ?");
		cursor.setVarchar2(1, viewId);
		cursor.open(true);
		try {
			cursor.fetchExactlyOne();
			criteria = new Criteria();
			cursor.getVarchar2(1, criteria.id);
			cursor.getVarchar2(2, criteria.classId);
			cursor.getVarchar2(3, criteria.name);
			cursor.getVarchar2(4, criteria.shortName);
			cursor.getVarchar2(5, criteria.flags);
			cursor.getVarchar2(6, criteria.properties);
			cursor.getVarchar2(7, criteria.nestedQual);
			cursor.getVarchar2(8, criteria.hierarchyAttr);
			cursor.getVarchar2(9, criteria.srcId);
			cursor.getVarchar2(10, criteria.objectRights);
			cursor.getVarchar2(11, criteria.getHints());
		} finally {
			cursor.close();
		}
		return criteria;
	}

	/**
	 * Collects every column of a view together with its target class's kernel, key attribute and
	 * properties. The left join keeps columns with no matching classes row; for those, the last
	 * three values are read from null columns. The query has no order by, and an unknown view
	 * yields an empty list.
	 */
	public static Collection<CriteriaColumn> getCriteriaColumns(Varchar2 viewId) {
		Collection<CriteriaColumn> columns = new ArrayList<>();
		SqlCursor cursor = cursorProvider.get();
		cursor.prepare("select t.criteria_id, t.qual, t.position, t.data_source, t.unvisible, t.base_class_id, t.reference_id, t.data_precision, t.alias, t.target_class_id, cl.kernel, cl.key_attr, cl.properties from criteria_columns t left join classes cl on t.target_class_id = cl.id where t.criteria_id = ?");
		cursor.setVarchar2(1, viewId);
		cursor.open(true);
		try {
			while (cursor.fetch()) {
				CriteriaColumn column = new CriteriaColumn();
				cursor.getVarchar2(1, column.criteriaId);
				cursor.getVarchar2(2, column.qual);
				cursor.getNumber(3, column.position);
				cursor.getVarchar2(4, column.dataSource);
				cursor.getVarchar2(5, column.unvisible);
				cursor.getVarchar2(6, column.baseClassId);
				cursor.getVarchar2(7, column.referenceId);
				cursor.getNumber(8, column.dataPrecision);
				cursor.getVarchar2(9, column.alias);
				cursor.getVarchar2(10, column.targetClassId);
				cursor.getVarchar2(11, column.targetClassKernel);
				cursor.getVarchar2(12, column.targetClassKeyAttr);
				cursor.getVarchar2(13, column.targetClassProperties);
				columns.add(column);
			}
		} finally {
			cursor.close();
		}
		return columns;
	}

	/**
	 * Does nothing when srcId is null or when no column of the view has a src_alias. Otherwise,
	 * columns whose alias exists in the source take the source's position. Columns pointing at a
	 * source column through src_alias go right after it. '%ABS%' columns keep their position where
	 * it fits. Columns without a src_alias are appended. Order-by positions are renumbered after
	 * the source's maximum.
	 */
	public static void sortColumns(Varchar2 viewId, Varchar2 srcId, lib libPackage) {
		if (srcId.isNull_booleanValue())
			return;
		Number set_pos_present = new Number();
		SqlCursor cursor = cursorProvider.get();
		cursor.prepare("select count(1) from criteria_columns c where c.criteria_id= ? and c.src_alias is not null");
		cursor.setVarchar2(1, viewId);
		cursor.open(true);
		try {
			cursor.fetchExactlyOne();
			cursor.getNumber(1, set_pos_present);
		} finally {
			cursor.close();
		}

		if (set_pos_present.getIntValue() > 0) {
			SqlCursor sql = cursorProvider.get();
			// Binds 1 and 3 are the source id used by both subqueries, and bind 2 is the view id;
			// matched columns lose their src_alias and copy the source column's position.
			sql.prepare("update criteria_columns e set e.src_alias=null, e.position=(select position from criteria_columns c where c.criteria_id= ? and c.alias=e.alias)\r\n" //
					+ "      where e.criteria_id= ? and e.src_alias is not null and exists\r\n" //
					+ "        (select 1 from criteria_columns c where c.criteria_id= ? and c.alias=e.alias)");
			sql.setVarchar2(1, srcId);
			sql.setVarchar2(2, viewId);
			sql.setVarchar2(3, srcId);
			sql.open(false);
			sql.close();
			Number cnt = new Number();
			// cnt counts the view's columns tied to the source by alias, leaving out parameter
			// columns (negative position and unvisible=1, the rows deleteParamColumns removes). It
			// is the number of positions taken before the loaded columns are placed.
			cursor.prepare("select count(1) from criteria_columns e\r\n" //
					+ " where e.criteria_id= ? and not (position<0 and unvisible=1) and exists\r\n" //
					+ " (select 1 from criteria_columns c where c.criteria_id= ? and c.alias=e.alias)");
			cursor.setVarchar2(1, viewId);
			cursor.setVarchar2(2, srcId);
			cursor.open(true);
			try {
				cursor.fetchExactlyOne();
				cursor.getNumber(1, cnt);
			} finally {
				cursor.close();
			}
			Number p, nn, ii;
			// These are 1-based tables grown by get(index, true). t_pos, t_src, t_ord and t_alias
			// run in parallel by row number j, t_idx holds row numbers, and t_oidx is a scratch
			// list of row numbers reused by two later passes.
			constant.integer_table t_pos = new constant.integer_table();
			constant.refstring_table t_src = new constant.refstring_table();
			constant.integer_table t_ord = new constant.integer_table();
			constant.integer_table t_oidx = new constant.integer_table();
			constant.refstring_table t_alias = new constant.refstring_table();
			constant.integer_table t_idx = new constant.integer_table();
			// Loads only the view's own columns: positive position, no src_pos, and an alias
			// absent from the source.
			cursor.prepare("  select position, src_alias, order_by_pos, alias\r\n" //
					+ "    from criteria_columns e\r\n" //
					+ "   where criteria_id= ? and src_pos is null and position>0 and not exists\r\n" //
					+ "    (select 1 from criteria_columns c where c.criteria_id= ? and c.alias=e.alias)");
			cursor.setVarchar2(1, viewId);
			cursor.setVarchar2(2, srcId);
			cursor.open(true);
			Number j = new Number(1);
			try {
				while (cursor.fetch()) {
					Number v_pos = new Number();
					Varchar2 v_src = new Varchar2();
					Number v_ord = new Number();
					Varchar2 v_alias = new Varchar2();
					cursor.getNumber(1, v_pos);
					cursor.getVarchar2(2, v_src);
					cursor.getNumber(3, v_ord);
					cursor.getVarchar2(4, v_alias);

					t_pos.get(j, true).assign(v_pos);
					t_src.get(j, true).assign(v_src);
					t_ord.get(j, true).assign(v_ord);
					t_alias.get(j, true).assign(v_alias);
					j.inc();
				}
			} finally {
				cursor.close();
			}

			p = new Number();
			// n is the number of loaded rows; m counts the rows that have an order-by position and
			// lists them in t_oidx.
			Number n = t_pos.count();
			Number m = new Number(0);
			for (int i = 1; i <= n.castToInt(); i++) {
				if (!t_ord.get(new Number(i)).isNull_booleanValue()) {
					m.inc();
					t_oidx.get(m, true).assign(i);
				}
				t_idx.get(new Number(i), true).assign(new Number(i));
			}
			if (n.getIntValue() > 1) {
				// Orders t_idx by t_pos over 1..n; every later pass that reads through t_idx walks
				// the columns in this position order.
				libPackage.sorting(t_idx, t_pos, new Number(1), n);
			}
			if (m.getIntValue() > 0) {
				if (m.getIntValue() > 1) {
					libPackage.sorting(t_oidx, t_ord, new Number(1), m);
				}
				// get max(order_by_pos)
				cursor.prepare("select max(order_by_pos)\r\n" //
						+ "  from criteria_columns where criteria_id= ?");
				cursor.setVarchar2(1, srcId);
				cursor.open(true);
				try {
					cursor.fetchExactlyOne();
					cursor.getNumber(1, p);
				} finally {
					cursor.close();
				}
				// Example: with a source maximum of 3 and two ordered columns holding 5 and 2, the
				// 2 becomes 4 and the 5 becomes 5. A source without order-by positions yields
				// null, which nvl turns into 0, so numbering starts at 1.
				p.assign(standard.nvl(p, new Number(0)));
				for (int i = 1; i <= m.getIntValue(); i++) {
					t_ord.get(t_oidx.get(new Number(i))).assign(p.getIntValue() + i);
				}
			}
			// columns with src_alias get the negated position of their source column
			m = new Number(0);
			// Later rows with the same src_alias get the same negative value and then fail the
			// positive test, so each distinct src_alias is looked up once and only its first row
			// enters t_oidx.
			for (int i = 1; i <= n.castToInt(); i++) {
				if (!t_src.get(new Number(i)).isNull_booleanValue() && !t_src.get(new Number(i)).eq("%ABS%").booleanValue()
						&& t_pos.get(new Number(i)).getIntValue() > 0) {
					// get pos
					cursor.prepare("select position from criteria_columns\r\n" //
							+ " where criteria_id= ? and alias= ?");
					cursor.setVarchar2(1, srcId);
					cursor.setVarchar2(2, t_src.get(new Number(i)));
					cursor.open(true);
					try {
						cursor.fetchExactlyOne();
						cursor.getNumber(1, p);
					} finally {
						cursor.close();
					}

					t_pos.get(new Number(i)).assign(-p.getIntValue());
					for (int ii2 = i + 1; ii2 <= n.castToInt(); ii2++) {
						if (t_src.get(new Number(i)).equals(t_src.get(new Number(ii2)))) {
							t_pos.get(new Number(ii2)).assign(-p.getIntValue());
						}
					}
					m.inc();
					t_oidx.get(m, true).assign(i);
				}
			}
			// child columns with negative positions get consecutive positions appended to j
			if (m.getIntValue() > 0) {
				j = new Number(0);
				if (m.getIntValue() > 1) {
					libPackage.sorting(t_oidx, t_pos, new Number(1), m);
				}
				// Assuming t_oidx is sorted ascending by t_pos, walking it backwards handles
				// groups from the smallest source position up, and j counts the child positions
				// already inserted. Example: groups at source positions 2 (two columns) and 5 (one
				// column). Group -2 gets 3 and 4, and stored positions above 2 move up by 2. Group
				// -5 then gets 2+5+1 = 8, right after its source column, which is now at 7.
				for (int i = m.getIntValue(); i >= 1; i--) {
					p.assign(t_pos.get(t_oidx.get(new Number(i))));
					nn = new Number(0);
					for (int ii2 = 1; ii2 <= n.castToInt(); ii2++) {
						if (t_pos.get(t_idx.get(new Number(ii2))).eq(p).booleanValue()) {
							nn.inc();
							t_pos.get(t_idx.get(new Number(ii2))).assign(new Number(j.getIntValue() - p.getIntValue() + nn.getIntValue()));
						}
					}
					// p becomes the shifted position of the source column, the bound above which
					// stored positions move up by the group size nn.
					p.assign(j.getIntValue() - p.getIntValue());
					// shift the stored positions above the appended range up
					sql.prepare("update criteria_columns set position=position+?\r\n" //
							+ "             where criteria_id = ? and position > ?");
					sql.setNumber(1, nn);
					sql.setVarchar2(2, viewId);
					sql.setNumber(3, p);
					sql.open(false);
					sql.close();
					j.assign(j.getIntValue() + nn.getIntValue());
				}
			}
			j = new Number(0);
			// An '%ABS%' column keeps its position p only when p is at most cnt + 1, and it then
			// takes a slot in cnt. If p lies inside the taken range, stored positions from p up
			// shift by 1, and so do in-memory non-'%ABS%' positions when src_alias groups were
			// placed. Example: cnt 3, p 2 gives a shift; p 4 gives none; p 10 leaves cnt
			// unchanged.
			for (int i = 1; i <= n.castToInt(); i++) {
				if (t_src.get(t_idx.get(new Number(i))).eq("%ABS%").booleanValue()) {
					// p is the stored table element itself; the nvl test below skips '%ABS%' rows,
					// so this column's own position is not bumped.
					p = t_pos.get(t_idx.get(new Number(i)));
					if (p.getIntValue() <= cnt.getIntValue() + 1) {
						cnt.inc();
						if (p.getIntValue() < cnt.getIntValue()) {
							sql.prepare("update criteria_columns set position=position+1\r\n" //
									+ "             where criteria_id = ? and position >= ?");
							sql.setVarchar2(1, viewId);
							sql.setNumber(2, p);
							sql.open(false);
							sql.close();
							if (m.getIntValue() > 0) {
								for (ii = new Number(1); ii.le(n).booleanValue(); ii.inc()) {
									// nvl maps a null src_alias to '!', so columns without a
									// src_alias also count as non-'%ABS%'.
									if (!standard.nvl(t_src.get(ii), "!").eq("%ABS%").booleanValue()
											&& t_pos.get(ii).getIntValue() >= p.getIntValue()) {
										t_pos.get(ii).assign(t_pos.get(ii).getIntValue() + 1);
									}
								}
							}
						}
					}
				}
			}
			set_without_src_alias(n, t_src, t_idx, t_pos, cnt);
			// Writes every loaded row back by alias, with its position, src_alias and order-by
			// position, whether or not they changed.
			for (int i = 1; i <= n.castToInt(); i++) {
				sql.prepare("update criteria_columns\r\n" //
						+ "         set position = ?, src_alias = ?, order_by_pos = ?\r\n" //
						+ "       where criteria_id = ? and alias = ?");
				sql.setNumber(1, t_pos.get(new Number(i)));
				sql.setVarchar2(2, t_src.get(new Number(i)));
				sql.setNumber(3, t_ord.get(new Number(i)));
				sql.setVarchar2(4, viewId);
				sql.setVarchar2(5, t_alias.get(new Number(i)));
				sql.open(false);
				sql.close();
			} // for i
		}
	} // sort_columns

	/**
	 * Numbers each row with a null src_alias as cnt + 1, cnt + 2, and so on, in t_idx order; cnt
	 * is incremented in place, so the caller's value ends at the last position given.
	 */
	private static void set_without_src_alias(Number n, constant.refstring_table t_src, constant.integer_table t_idx, constant.integer_table t_pos, Number cnt) {
		for (int i = 1; i <= n.castToInt(); i++) {
			if (t_src.get(t_idx.get(new Number(i))).isNull_booleanValue()) {
				cnt.inc();
				t_pos.get(t_idx.get(new Number(i))).assign(cnt);
			}
		}
	}

	/**
	 * Adds or removes the HasClass, HasState and HasCollection markers in the '|'-separated
	 * properties, where null or empty properties start as '|'. A set flag is prepended even if
	 * already present, so any true flag changes the string and triggers the update; a cleared flag
	 * removes every occurrence of its marker. Example: '|Foo|' with only bHasClass true becomes
	 * '|HasClass|Foo|'.
	 */
	public static void refreshProperties(Criteria criteria, boolean bHasClass, boolean bHasState, boolean bHasCollection) {
		String properties = TextUtils.isNullOrEmpty(criteria.getProperties()) ? "|" : criteria.getProperties().toString();
		String propertiesBefore = properties;
		if (bHasClass) {
			properties = "|HasClass" + properties;
		} else {
			properties = properties.replace("|HasClass", "");
		}
		if (bHasState) {
			properties = "|HasState" + properties;
		} else {
			properties = properties.replace("|HasState", "");
		}
		if (bHasCollection) {
			properties = "|HasCollection" + properties;
		} else {
			properties = properties.replace("|HasCollection", "");
		}
		// The comparison uses the text before normalization.
		if (!propertiesBefore.equals(properties)) {
			properties = TextUtils.normalizePropertiesString(properties, "|");
			SqlCursor sql = cursorProvider.get();
			sql.prepare("update criteria set properties = ? where id = ?");
			sql.setVarchar2(1, new Varchar2(properties));
			sql.setVarchar2(2, criteria.getId());
			try {
				sql.open(false);
			} finally {
				sql.close();
			}
		}
	}

	/**
	 * Deletes the view's cursors_view rows first and then inserts one row, whose text
	 * TextUtils.getCursorText assembles from the with clause, text, both column lists, from,
	 * where, next and hints.
	 */
	public static void saveCursor(Varchar2 viewId, Varchar2 from, Varchar2 where, StringBuilder systemColumnsText, StringBuilder columnsText, Varchar2 withText,
			Varchar2 next, Varchar2 text, Varchar2 hints) {
		SqlCursor sql = cursorProvider.get();
		sql.prepare("delete from cursors_view where criteria_id = ?");
		sql.setVarchar2(1, viewId);
		sql.open(false);
		sql.close();

		CharSequence cursorText = TextUtils.getCursorText(withText.toString(), text.toString(), systemColumnsText, columnsText, from.toString(),
				where.toString(), next.toString(), hints.toString());
		sql.prepare("insert into cursors_view (criteria_id, text) values (?, ?)");
		sql.setVarchar2(1, viewId);
		sql.setVarchar2(2, new Varchar2(cursorText));
		sql.open(false);
		sql.close();
	}

	/**
	 * Removes the parameter columns (negative position and unvisible=1) that sortColumns leaves
	 * out of its count.
	 */
	public static void deleteParamColumns(Varchar2 viewId) {
		SqlCursor cursor = cursorProvider.get();
		cursor.prepare("delete criteria_columns where criteria_id=? and position<0 and unvisible=1");
		cursor.setVarchar2(1, viewId);
		try {
			cursor.open(false);
		} finally {
			cursor.close();
		}
	}

	/**
	 * Joins condition, order_by and group_by with no separator. Any exception, including a missing
	 * row, yields null, and the finally block still closes the cursor.
	 */
	public static Varchar2 getSource(Varchar2 viewId) {
		SqlCursor cursor = cursorProvider.get();
		cursor.prepare("select c.condition, c.order_by, c.group_by from criteria c where c.id = ?");
		cursor.setVarchar2(1, viewId);
		cursor.open(true);
		try {
			cursor.fetchExactlyOne();
			Varchar2 condition = new Varchar2();
			Varchar2 orderBy = new Varchar2();
			Varchar2 groupBy = new Varchar2();
			cursor.getVarchar2(1, condition);
			cursor.getVarchar2(2, orderBy);
			cursor.getVarchar2(3, groupBy);
			return condition.concat(orderBy).concat(groupBy);
		} catch (Exception e) {
			return null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Object type written to and matched in dba_objects for every view.
	 */
	private static Varchar2 critObjectType = new Varchar2("VIEW");

	/**
	 * Registers a VIEW object under the generator's short name when none exists, then replaces its
	 * column list. The delete matches the generator's owner and short name, while each inserted
	 * row takes its owner and table name from its DbaTabColumn.
	 */
	public static void fillDbaViews(DbaDataGenerator dbaDataGenerator) {
		SqlCursor cursor = cursorProvider.get();
		Varchar2 owner = dbaDataGenerator.getOwner();
		Varchar2 critShortName = dbaDataGenerator.getCritShortName();
		if (!dbaObjectExists(cursor, critObjectType, critShortName)) {
			Long newObjectId = getNewDbaObjectId(cursor, dbaDataGenerator);

			cursor.prepare("insert into dba_objects " //
					+ " (OBJECT_ID, OBJECT_TYPE, OBJECT_NAME, SUBOBJECT_NAME, OWNER) values" //
					+ " (?, ?, ?, ?, ?)");
			cursor.setVarchar2(1, new Varchar2(newObjectId));
			cursor.setVarchar2(2, critObjectType);
			cursor.setVarchar2(3, critShortName);
			cursor.setVarchar2(4, Varchar2.NULL);
			cursor.setVarchar2(5, owner);
			try {
				cursor.open(false);
			} finally {
				cursor.close();
			}
		}
		cursor.prepare("delete from dba_tab_columns where OWNER = ? and TABLE_NAME = ?");
		cursor.setVarchar2(1, owner);
		cursor.setVarchar2(2, critShortName);
		try {
			cursor.open(false);
		} finally {
			cursor.close();
		}
		for (DbaTabColumn column : dbaDataGenerator.getDbaTabColumns()) {
			cursor.prepare("insert into dba_tab_columns" //
					+ " (COLUMN_ID, OWNER, TABLE_NAME, COLUMN_NAME, DATA_TYPE) values" //
					+ " (?, ?, ?, ?, ?)");
			cursor.setVarchar2(1, column.getColumnId());
			cursor.setVarchar2(2, column.getOwner());
			cursor.setVarchar2(3, column.getTableName());
			cursor.setVarchar2(4, column.getColumnName());
			cursor.setVarchar2(5, column.getDataType());
			try {
				cursor.open(false);
			} finally {
				cursor.close();
			}
		}
	}

	/**
	 * Returns false on NO_DATA_FOUND and true when the fetch completes; any other
	 * CoreRuntimeException is rethrown, and the cursor is closed on every path.
	 */
	private static boolean dbaObjectExists(SqlCursor cursor, Varchar2 type, Varchar2 name) {
		cursor.prepare("select do.object_id from dba_objects do where do.object_name = ? and do.object_type = ?");
		cursor.setVarchar2(1, name);
		cursor.setVarchar2(2, type);
		cursor.open(true);
		try {
			cursor.fetchExactlyOne();
		} catch (CoreRuntimeException ex) {
			if (ex.equalsTo(CoreRuntimeException.NO_DATA_FOUND)) {
				return false;
			}
			throw ex;
		} finally {
			cursor.close();
		}
		return true;
	}

	/**
	 * Uses the criteria id itself when no other dba_objects row (other than this same view) holds
	 * it and it parses as a long. Otherwise the result is max(object_id) + 1, so a max of 41 gives
	 * 42.
	 */
	private static Long getNewDbaObjectId(SqlCursor cursor, DbaDataGenerator dbaDataGenerator) {
		Long newObjectId;
		Criteria criteria= dbaDataGenerator.getCriteria();
		cursor.prepare("select do.object_id from dba_objects do where do.object_id = ? and not (do.object_type = ? and do.object_name = ?)");
		cursor.setVarchar2(1, criteria.getId());
		cursor.setVarchar2(2, critObjectType);
		cursor.setVarchar2(3, dbaDataGenerator.getCritShortName());
		cursor.open(true);
		try {
			// A fetched row means the id is taken. That case, like any CoreRuntimeException other
			// than NO_DATA_FOUND (which the catch absorbs without rethrowing), falls through to
			// the max query.
			cursor.fetchExactlyOne();
		} catch (CoreRuntimeException ex) {
			// no other object uses the criteria id, so it can be taken as the object id
			if (ex.equalsTo(CoreRuntimeException.NO_DATA_FOUND)) {
				try {
					newObjectId = Long.parseLong(criteria.getId().getValue());
					return newObjectId;
				} catch (NumberFormatException e) {
					// fall back to max(object_id) + 1
				}
			}
		} finally {
			cursor.close();
		}
		cursor.prepare("select max(do.object_id) from dba_objects do");
		cursor.open(true);
		try {
			cursor.fetchExactlyOne();
			Number maxObjectId = new Number();
			cursor.getNumber(1, maxObjectId);
			// max over an empty table is null, so the first object gets id 1.
			if (maxObjectId.isNull_booleanValue()) {
				return 1L;
			}
			return maxObjectId.add(1).getLongValue();
		} finally {
			cursor.close();
		}
	}

}
