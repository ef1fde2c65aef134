package ru.fentetec.platform.compiler.core;
import ru.fentetec.platform.compiler.util.IStaticDataCache;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.packages.constant2;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public final class lib extends ru.fentetec.platform.core.packages.lib {
    /**
     * Looked up once when the class loads and shared by every instance.
     */
    private static final SqlCursor.Provider cursorProvider = (SqlCursor.Provider) ServiceUtils.lookup(SqlCursor.Provider.class);
    private final Varchar2 ncharset = new Varchar2();

    /**
     * Matches primary_attr followed by a literal dot and one or more digits. It is placed into the
     * SQL text as a regexp_like literal.
     */
    private static final Varchar2 PATTERN_CKEY_ATTR_REQUIRED = new Varchar2(constant.primary_attr.concat("\\.(\\d+)"));

    private IStaticDataCache staticDataCache;

	// Marks a class without key attributes in the cache
	private static final Varchar2 DEFAULT_VALUE_CLASS_KEY_ATTR = new Varchar2("#DEFAULT_VALUE_CLASS_KEY_ATTR#");
    
    // процедура, сортирующая очередь таблицы
    public void sorting(final constant.integer_table p_idx,
            final constant.refstring_table p_vals,
            final ru.fentetec.platform.core.runtime.type.Number p_left,
            final ru.fentetec.platform.core.runtime.type.Number p_right) {
        ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Number j = new ru.fentetec.platform.core.runtime.type.Number();
        Varchar2 x = new Varchar2();
        ru.fentetec.platform.core.runtime.type.Number n = new ru.fentetec.platform.core.runtime.type.Number();

        i.assign(p_left);
        j.assign(p_right);

        // Quicksort that reorders only the index table p_idx so that p_vals read through it
        // ascends over positions p_left..p_right. p_vals itself is never moved, and every position
        // in that range must already exist in p_idx.
        n.assign(i.add(j).divide(2));
        // The pivot value is copied out before any swap, because later swaps can move a different
        // index into position n. After this line n is only a swap temporary.
        x.assign((Varchar2) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(n)));
        while (true) {
            while (x.lt((Varchar2) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j))).booleanValue()) {
                j.assign(j.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)));
            }
            while (((Varchar2) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i))).lt(x).booleanValue()) {
                i.assign(i.add(1));
            }

            // After a swap both cursors step past the swapped pair. Once i passes j, left..j holds
            // values not above the pivot and i..right values not below it.
            if (i.le(j).booleanValue()) {
                n.assign((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i));
                ((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i, true))
                        .assign((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j));
                ((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j, true)).assign(n);
                i.assign(i.add(1));
                j.assign(j.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)));
            }
            if (i.gt(j).booleanValue()) {
                break;
            }
        }
        // A side is sorted further only when it still spans two or more positions, which is what
        // ends the recursion.
        if (p_left.lt(j).booleanValue()) {
            sorting(p_idx, p_vals, p_left, j);
        }
        if (i.lt(p_right).booleanValue()) {
            sorting(p_idx, p_vals, i, p_right);
        }
    }

    public void sorting(final constant.integer_table p_idx,
            final constant.DefstringTable p_vals,
            final ru.fentetec.platform.core.runtime.type.Number p_left,
            final ru.fentetec.platform.core.runtime.type.Number p_right) {
        ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Number j = new ru.fentetec.platform.core.runtime.type.Number();
        Varchar2 x = new Varchar2();
        ru.fentetec.platform.core.runtime.type.Number n = new ru.fentetec.platform.core.runtime.type.Number();

        i.assign(p_left);
        j.assign(p_right);

        // Same index-only quicksort as the refstring_table overload, over DefstringTable values.
        n.assign(i.add(j).divide(2));
        x.assign((Varchar2) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(n)));
        while (true) {
            while (x.lt((Varchar2) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j))).booleanValue()) {
                j.assign(j.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)));
            }
            while (((Varchar2) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i))).lt(x).booleanValue()) {
                i.assign(i.add(1));
            }

            if (i.le(j).booleanValue()) {
                n.assign((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i));
                ((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i, true))
                        .assign((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j));
                ((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j, true)).assign(n);
                i.assign(i.add(1));
                j.assign(j.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)));
            }
            if (i.gt(j).booleanValue()) {
                break;
            }
        }
        if (p_left.lt(j).booleanValue()) {
            sorting(p_idx, p_vals, p_left, j);
        }
        if (i.lt(p_right).booleanValue()) {
            sorting(p_idx, p_vals, i, p_right);
        }
    }

    public void sorting(final constant.integer_table p_idx,
            final constant.StringTable p_vals,
            final ru.fentetec.platform.core.runtime.type.Number p_left,
            final ru.fentetec.platform.core.runtime.type.Number p_right) {
        ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Number j = new ru.fentetec.platform.core.runtime.type.Number();
        Varchar2 x = new Varchar2();
        ru.fentetec.platform.core.runtime.type.Number n = new ru.fentetec.platform.core.runtime.type.Number();

        i.assign(p_left);
        j.assign(p_right);

        // Same index-only quicksort as the refstring_table overload, over StringTable values.
        n.assign(i.add(j).divide(2));
        x.assign((Varchar2) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(n)));
        while (true) {
            while (x.lt((Varchar2) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j))).booleanValue()) {
                j.assign(j.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)));
            }
            while (((Varchar2) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i))).lt(x).booleanValue()) {
                i.assign(i.add(1));
            }

            if (i.le(j).booleanValue()) {
                n.assign((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i));
                ((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i, true))
                        .assign((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j));
                ((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j, true)).assign(n);
                i.assign(i.add(1));
                j.assign(j.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)));
            }
            if (i.gt(j).booleanValue()) {
                break;
            }
        }
        if (p_left.lt(j).booleanValue()) {
            sorting(p_idx, p_vals, p_left, j);
        }
        if (i.lt(p_right).booleanValue()) {
            sorting(p_idx, p_vals, i, p_right);
        }
    }

    public void sorting(final constant.integer_table p_idx,
            final constant.DateTable p_vals,
            final ru.fentetec.platform.core.runtime.type.Number p_left,
            final ru.fentetec.platform.core.runtime.type.Number p_right) {
        ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Number j = new ru.fentetec.platform.core.runtime.type.Number();
        Date x = new Date();
        ru.fentetec.platform.core.runtime.type.Number n = new ru.fentetec.platform.core.runtime.type.Number();

        i.assign(p_left);
        j.assign(p_right);

        // Same index-only quicksort, over dates, so earlier dates come first.
        n.assign(i.add(j).divide(2));
        x.assign((Date) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(n)));
        while (true) {
            while (x.lt((Date) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j))).booleanValue()) {
                j.assign(j.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)));
            }
            while (((Date) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i))).lt(x).booleanValue()) {
                i.assign(i.add(1));
            }

            if (i.le(j).booleanValue()) {
                n.assign((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i));
                ((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i, true))
                        .assign((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j));
                ((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j, true)).assign(n);
                i.assign(i.add(1));
                j.assign(j.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)));
            }
            if (i.gt(j).booleanValue()) {
                break;
            }
        }
        if (p_left.lt(j).booleanValue()) {
            sorting(p_idx, p_vals, p_left, j);
        }
        if (i.lt(p_right).booleanValue()) {
            sorting(p_idx, p_vals, i, p_right);
        }
    }

    /**
     * Compares the two tables as if each were one string made by joining its elements in index
     * order, so chunk borders do not matter. For example {"ab","c"} equals {"a","bc"}.
     */
    public ru.fentetec.platform.core.runtime.type.Boolean equal_buf(final constant.DefstringTable p_buf1,
            final constant.DefstringTable p_buf2) {
        ru.fentetec.platform.core.runtime.type.Number idx1 = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Number idx2 = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Number pos1 = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Number pos2 = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Number len1 = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Number len2 = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Number len = new ru.fentetec.platform.core.runtime.type.Number();

        class next_class {
            public void next(constant.DefstringTable p_buf,
                    ru.fentetec.platform.core.runtime.type.Number idx,
                    ru.fentetec.platform.core.runtime.type.Number pos,
                    ru.fentetec.platform.core.runtime.type.Number len) {
                // Moves to the next element once pos has run past len. On the first call idx, pos
                // and len are all null, so the loop starts from first(). Elements whose length
                // does not satisfy 1 <= len are skipped.
                while (!pos.le(len).booleanValue()) {
                    if (idx.isNull_booleanValue()) {
                        idx.assign((ru.fentetec.platform.core.runtime.type.Number) p_buf.first());
                    } else {
                        idx.assign((ru.fentetec.platform.core.runtime.type.Number) p_buf.next(idx));
                    }
                    if (idx.isNull_booleanValue()) {
                        break;
                    }
                    len.assign(standard.length((Varchar2) p_buf.get(idx)));
                    pos.assign(1);
                }
            }
        }

        final next_class next = new next_class();
        while (true) {
            next.next(p_buf1, idx1, pos1, len1);
            next.next(p_buf2, idx2, pos2, len2);
            // The buffers are equal only when both run out on the same step. If only one is
            // exhausted, the other has text left over.
            if (idx1.isNull().booleanValue() || idx2.isNull().booleanValue()) {
                return new ru.fentetec.platform.core.runtime.type.Boolean(idx1.isNull().booleanValue() && idx2.isNull().booleanValue());
            } else {
                // Compares the shorter of the two remaining tails. For example, with 3 chars left
                // in buffer 1 and 1 in buffer 2, len = 1, and buffer 2 then moves on to its next
                // element.
                len.assign(len1.subtract(pos1).add(1));
                if (len.gt(len2.subtract(pos2).add(1)).booleanValue()) {
                    len.assign(len2.subtract(pos2).add(1));
                }
                if (standard.substr((Varchar2) p_buf1.get(idx1), pos1, len)
                        .ne(standard.substr((Varchar2) p_buf2.get(idx2), pos2, len)).booleanValue()) {
                    return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
                }
                pos1.assign(pos1.add(len));
                pos2.assign(pos2.add(len));
            }
        }
    }

    /**
     * The national character set is queried once per instance and kept in ncharset. Later calls
     * return the stored value without a query.
     */
    public Varchar2 get_ncharset() {
        if (ncharset.isNull_booleanValue()) {
            SqlCursor _sql = cursorProvider.get();
            _sql.prepare("select value from nls_database_parameters where parameter = ?");
            _sql.setVarchar2(1, new Varchar2("NLS_NCHAR_CHARACTERSET"));
            _sql.open(true);
            try {
                // Exactly one row is expected. The cursor is closed in the finally block even when
                // fetching fails.
                _sql.fetchExactlyOne();
                _sql.getVarchar2(1, ncharset);
            } finally {
                _sql.close();
            }
        }
        return ncharset;
    }

    public ru.fentetec.platform.core.runtime.type.Boolean is_nvarchar_based(final Varchar2 base_class) {
        return new ru.fentetec.platform.core.runtime.type.Boolean(
                base_class.like(constant2.generic_nstring).booleanValue()
                        || base_class.like(constant2.nmemo).booleanValue()
        );
    }

    public ru.fentetec.platform.core.runtime.type.Boolean is_struture_based(final Varchar2 base_class) {
        return new ru.fentetec.platform.core.runtime.type.Boolean(base_class.like("STRUCTURE"));
    }

    public ru.fentetec.platform.core.runtime.type.Boolean is_reference_based(final Varchar2 base_class) {
        return new ru.fentetec.platform.core.runtime.type.Boolean(base_class.like("REFERENCE"));
    }

    @Override
    public ru.fentetec.platform.core.runtime.type.Boolean is_plp_ignore_read_only(final Varchar2 p_id,
            final ru.fentetec.platform.core.runtime.type.Boolean _p_class) {

        // A null p_class is treated as true.
        ru.fentetec.platform.core.runtime.type.Boolean p_class = (_p_class != null ? _p_class
                : new ru.fentetec.platform.core.runtime.type.Boolean(true));

        CLASS_INFO_T v_info = new CLASS_INFO_T();
        Varchar2 v_properties = new Varchar2();
        ru.fentetec.platform.core.runtime.type.Boolean v_result = new ru.fentetec.platform.core.runtime.type.Boolean(false);

        // When p_class is true the flag comes from the class info. Otherwise the properties column
        // of classes is read directly. A missing class or a null flag gives false.
        if (p_class.booleanValue()) {
            if (class_exist(p_id, v_info).booleanValue()) {
                v_result.assign(standard.nvl(v_info.PLP_IGNORE_READ_ONLY,
                        ru.fentetec.platform.core.runtime.type.Boolean.FALSE));
            }
        } else {
            SqlCursor _sql = cursorProvider.get();
            _sql.prepare("select properties from classes where id = ?");
            _sql.setVarchar2(1, p_id);
            _sql.open(true);
            try {
                if (_sql.fetch()) {
                    _sql.getVarchar2(1, v_properties);

                    v_info.PLP_IGNORE_READ_ONLY.assign(get_plp_ignore_read_only(v_properties));
                    v_result.assign(standard.nvl(v_info.PLP_IGNORE_READ_ONLY,
                            ru.fentetec.platform.core.runtime.type.Boolean.FALSE));
                }
            } finally {
                _sql.close();
            }
        }

        return v_result;
    }

    private void initialize_classtables() {
        staticDataCache.fill(() -> fillClassTables());
    }

    private void fillClassTables() {
        // The cache is filled at most once. A later call returns here without querying.
        if (staticDataCache.hasClassTables())
            return;

        SqlCursor _sql = cursorProvider.get();
        // With no cursor available the class tables stay unfilled.
        if (_sql == null)
            return;

        // Rows are ordered by distance, nearest ancestor first. Only the first table seen for each
        // child class is stored, so a class keeps the table of its closest ancestor.
        _sql.prepare("select cr.child_id, ct.class_id, ct.table_name, ct.param_group, ct.flags, ct.log_table, ct.owner" +
                ", ct.log_owner, ct.cached, cr.distance" +
                " from class_tables ct" +
                ", class_relations cr" +
                " where ct.class_id = cr.parent_id" +
                " order by 10 asc");

        _sql.open(true);
        try {
            while (_sql.fetch()) {
                Varchar2 childClass = new Varchar2();
                _sql.getVarchar2(1, childClass);
                TABLE_INFO_T ti = new TABLE_INFO_T();

                _sql.getVarchar2(2, ti.CLASS_ID);
                _sql.getVarchar2(3, ti.TABLE_NAME);
                _sql.getVarchar2(4, ti.PARAM_GROUP);
                _sql.getVarchar2(5, ti.FLAGS);
                _sql.getVarchar2(6, ti.LOG_TABLE);
                _sql.getVarchar2(7, ti.TABLE_OWNER);
                _sql.getVarchar2(8, ti.LOG_OWNER);
                _sql.getNumber(9, ti.CACHED);
                _sql.getNumber(10, ti.DISTANCE);

                if (!staticDataCache.containsClassTables(childClass)) {
                    staticDataCache.getClassTableInfo(childClass, true).assign(ti);
                }
            }
        } finally {
            _sql.close();
        }
    }

    @Override
    public void get_key_fields(final constant.varchar2_table p_quals,
            final constant.refstring_table p_types,
            final Varchar2 p_class) {
        CLASS_INFO_T cl = new CLASS_INFO_T();
        ATTR_INFO_T v_attr = new ATTR_INFO_T();
        CLASS_INFO_T v_type = new CLASS_INFO_T();
        COLUMN_INFO_T column = new COLUMN_INFO_T();
        ru.fentetec.platform.core.runtime.type.Number i;
        ru.fentetec.platform.core.runtime.type.Number n = new ru.fentetec.platform.core.runtime.type.Number(1);
        ru.fentetec.platform.core.runtime.type.Boolean b = new ru.fentetec.platform.core.runtime.type.Boolean();
        Varchar2 v = new Varchar2();
        // Both output tables are cleared first, so stale entries never survive a call.
        p_quals.delete();
        p_types.delete();

        if (class_exist(p_class, cl).booleanValue()) {
            i = new ru.fentetec.platform.core.runtime.type.Number((ru.fentetec.platform.core.runtime.type.Number) cl.KEY_ATTRS.first());
            while (i.le((ru.fentetec.platform.core.runtime.type.Number) cl.KEY_ATTRS.last()).booleanValue()) {
                // All or nothing: if any key attribute cannot be resolved, both outputs are
                // returned empty rather than partly filled.
                if (!find_attr((Varchar2) cl.KEY_ATTRS.get(i), p_class, v_attr, v_type).booleanValue()) {
                    p_quals.delete();
                    p_types.delete();
                    return;
                }
                ((Varchar2) p_quals.get(n, true)).assign(v_attr.ATTR_ID.concat(".").concat(v_attr.ATTR_ID));
                ((Varchar2) p_types.get(n, true)).assign(v_attr.SELF_CLASS_ID);
                n.inc();
                i.inc();
            }
        }
    }

    /**
	 * Получение полей, значения которых должны указывать на объект.
	 * Возвращает массив полей из таблицы class_attributes, у которых атрибут 
	 * REQUIRED имеет вид PRIMARY_ATTR.n
	 * 
	 * @param p_class_id Идентификатор класса
	 */
    @Override
	public constant.refstring_table get_ckey_attrs(Varchar2 p_class_id) {
		constant.refstring_table v_key_attrs = staticDataCache.getClassKeyAttribute(p_class_id);
		// A null class id is returned as the cache gives it, with no fill and no marker check.
		if (p_class_id.isNull_booleanValue()) {
			return v_key_attrs;
		}

		if (v_key_attrs.count().gt(0).booleanValue()) {
        	// В кэше значения, если дефолтное значение - возвращаем пустую коллекцию
        	if (DEFAULT_VALUE_CLASS_KEY_ATTR.eq((Varchar2) v_key_attrs.get(new ru.fentetec.platform.core.runtime.type.Number(1))).booleanValue()) {
        		return new constant.refstring_table();
        	} else {
        		return v_key_attrs;
        	}
        } else {
        	// After the fill, the cached table holds rows or the marker. If the cache returns that
        	// same table, the recursive call returns at once.
        	staticDataCache.fill(() ->	fillClassKeyAttributes(p_class_id));
        	return get_ckey_attrs(p_class_id);
        }
	}


	/**
	 * Fills the cache's table in place. Rows come from class_attributes whose required value
	 * matches PATTERN_CKEY_ATTR_REQUIRED, numbered from 1.
	 */
	private void fillClassKeyAttributes(Varchar2 p_class_id) {
		constant.refstring_table v_key_attrs = staticDataCache.getClassKeyAttribute(p_class_id);
		if (v_key_attrs.count().gt(0).booleanValue()) {
			return;
		}

		SqlCursor _sql = cursorProvider.get();
		// Sorting by lpad of the text from the third character onward puts shorter numbers first.
		// For example "2" becomes "    2" and sorts before "   10".
		_sql.prepare("select ca.attr_id " +
				"from class_attributes ca " +
				"where ca.class_id = ? and regexp_like(ca.required,'" + PATTERN_CKEY_ATTR_REQUIRED + "') " +
				"order by lpad(substr(ca.required,3),5)");
		
		_sql.setVarchar2(1, p_class_id);
		_sql.open(true);			
		try {
			ru.fentetec.platform.core.runtime.type.Number idx = new ru.fentetec.platform.core.runtime.type.Number(1);
			while (_sql.fetch()) {
				_sql.getVarchar2(1, (Varchar2) v_key_attrs.get(idx, true));
				idx.inc();
			}
			
			// Нет ключевых атрибутов - кэшируем дефолтное значение
			if (v_key_attrs.count().eq(0).booleanValue()) {
				((Varchar2) v_key_attrs.get(idx, true)).assign(DEFAULT_VALUE_CLASS_KEY_ATTR);
			}
		} finally {
			_sql.close();
		}
	}

	/**
	 * True only for a class other than USERS that exists, whose ENTITY_ID is KERNEL and whose
	 * PARENT_ID is not USERS.
	 */
	@Override
	public ru.fentetec.platform.core.runtime.type.Boolean is_metadata(Varchar2 p_id) {
		CLASS_INFO_T v_class_info = new CLASS_INFO_T();
		Varchar2 users = new Varchar2("USERS");
		Varchar2 kernel = new Varchar2("KERNEL");
		
		// классы, которые принадлежат KERNEL и не USERS
		return users.ne(p_id)
				.and(
					ru.fentetec.platform.core.runtime.type.Boolean.valueOf(class_exist(p_id, v_class_info).booleanValue())
				)
				.and(kernel.eq(v_class_info.ENTITY_ID))
				.and(
					users.ne(v_class_info.PARENT_ID)
				);
	}
	
    
}
