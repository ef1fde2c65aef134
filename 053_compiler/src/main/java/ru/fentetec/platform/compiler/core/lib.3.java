package ru.fentetec.platform.compiler.core;
import static ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
import static ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
import static ru.fentetec.platform.core.runtime.type.Boolean.not;

import ru.fentetec.platform.compiler.util.IStaticDataCache;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NoDataFoundException;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * Класс содержит функции служебного назначения.
 */
public final class lib extends ru.fentetec.platform.core.packages.lib {

	private static final SqlCursor.Provider cursorProvider = (SqlCursor.Provider) ServiceUtils.lookup(SqlCursor.Provider.class);
	/**
	 * This is the code of '%', compared against the first character of an attribute name to detect
	 * service attributes.
	 */
	private static final Number proc = standard.ascii(new Varchar2("%"));
	private static final Varchar2 VARCHAR2_NULL = Null.toVarchar2();
	private static final Number NUMBER_NULL = Null.toNumber();
	// Методы спользуют статический кэш классов
	private IStaticDataCache staticDataCache;

	/**
	 * Процедура возвращает информация об атрибуте по наименованию.
	 *
	 * @param p_attr_id <Р>
	 *                  наименование искомого атрибута<Р/>
	 * @param p_class_id <Р>
	 *                   класс, в котором разыскивается атрибут.<Р/>
	 * @param p_attr <Р>
	 *               запись, которая возвращает все необходимые данные по атрибуту:<Р/>
	 *               <Р> p_attr.class_id &#151; id класса, к которому принадлежит
	 *                   атрибут;<Р/>
	 *                   <Р> p_attr.name &#151; базовое имя атрибута;<Р/>
	 *                   <Р> p_attr.attr_id &#151; идентификатор атрибута;<Р/>
	 *                   <Р> p_attr.position &#151; позиция атрибута в классе; при
	 *                   использовании метода &#39;%collection&#39; поле равно
	 *                   -3<Р/>
	 *                   <Р> p_attr.flags &#151; строка флагов атрибута<Р/>
	 *                   <Р> p_attr.method_id &#151; идентификатор метода.
	 *
	 * @param p_dbtype <Р>
	 *                 тип, к которому относится атрибут<Р/>
	 *
	 * @return <Р>
	 *         TRUE &#151; атрибут с заданным наименованием существует для
	 *         данного типа, в &#39;p_attr&#39; возвращены соответствующие
	 *         значения<Р/>
	 *
	 *         FALSE &#151; соответствующий атрибут отсутствует, значения
	 *         &#39;p_attr&#39; не определены<Р/>
	 */
	@Override
	public Boolean find_attr(Varchar2 p_attr_id, Varchar2 p_class_id, ATTR_INFO_T p_attr, CLASS_INFO_T p_dbtype) {

		Varchar2 idx = new Varchar2();
		Varchar2 cls = new Varchar2();
		Number attrIndex = new Number();

		try {
			if (not(class_exist(p_class_id, p_dbtype)).booleanValue()) {
				p_attr.assign(null);
				return FALSE;
			}

			// A blank attribute name refers to the type itself. For a structure p_attr is still
			// filled but the result is FALSE. Other types get the single pseudo-attribute with
			// ATTR_ID " ".
			if (standard.ltrim(p_attr_id).isNull().booleanValue()) {
				p_attr.CLASS_ID.assign(p_dbtype.CLASS_ID);
				p_attr.METHOD_ID.assign(VARCHAR2_NULL);
				p_attr.SELF_CLASS_ID.assign(p_dbtype.CLASS_ID);
				p_attr.NAME.assign(p_dbtype.NAME);
				p_attr.POSITION.assign(1L);
				p_attr.DISTANCE.assign(0L);
				p_attr.FLAGS.assign("0");
				if (p_dbtype.BASE_ID.eq(constant.structure).booleanValue()) {
					return FALSE;
				} else {
					p_attr.ATTR_ID.assign(" ");
				}
				return TRUE;
			}

			cls.assign(p_dbtype.CLASS_ID);
			idx.assign(cls.concat(".").concat(p_attr_id));

			// Производим проверку информации в кэше. Есть ли там данные об
			// искомом атрибуте
			if (staticDataCache.getAttributesDistances().exists(idx).booleanValue()) {
				// A cached null distance marks an attribute already known to be missing, so the
				// lookup returns FALSE without searching again.
				if (staticDataCache.getAttributesDistances().get(idx) == null
						|| staticDataCache.getAttributesDistances().get(idx).isNull().booleanValue()) {
					p_attr.assign(null);
					p_dbtype.assign(null);
					return FALSE;
				}
				attrIndex.assign(staticDataCache.getAttributesIndexes().get(idx));
			}

			// Получаем информацию об аттрибуте из кэша
			if (attrIndex.gt(0).booleanValue() && staticDataCache.getClassAttributeInfo(p_class_id).containsKey(attrIndex.getLongValue())
					&& staticDataCache.getClassAttributeInfo(p_class_id).get(attrIndex.getLongValue()).ATTR_ID.eq(p_attr_id).booleanValue()) {
				p_attr.assign(staticDataCache.getClassAttributeInfo(p_class_id).get(attrIndex.getLongValue()));
				p_attr.DISTANCE.assign(staticDataCache.getAttributesDistances().get(idx));
			} else {
				// A leading '%' marks a service attribute. Each service attribute has a fixed
				// negative position from -1 to -5, the same codes find_attr_by_pos accepts.
				if (standard.ascii(p_attr_id).eq(proc).booleanValue()) {
					// Служебные атрибуты сравниваются в нижнем регистре
					p_attr.ATTR_ID.assign(standard.lower(p_attr_id));

					if (p_attr.ATTR_ID.eq("%id").booleanValue()) {
						p_attr.POSITION.assign(Number.minus(1));
						p_attr.NAME.assign("ID");
						if (!p_dbtype.KERNEL.booleanValue() && !pk_is_rowid(p_dbtype.CLASS_ID).booleanValue()
								&& !not(p_dbtype.KEY_ATTR.isNull()).booleanValue()) {
							p_attr.SELF_CLASS_ID.assign(constant.generic_number);
						} else {
							p_attr.SELF_CLASS_ID.assign(constant.refstring);
						}
						p_attr.DISTANCE.assign(0);
					} else if (p_attr.ATTR_ID.eq("%class").booleanValue()) {
						p_attr.POSITION.assign(Number.minus(2));
						p_attr.NAME.assign("CLASS_ID");
						p_attr.SELF_CLASS_ID.assign(constant.refstring);
						p_attr.DISTANCE.assign(0);
					} else if (p_attr.ATTR_ID.eq("%collection").booleanValue()) {
						p_attr.POSITION.assign(Number.minus(3));
						p_attr.NAME.assign("%collection");
						// NAME is briefly set to the service name so field_exist can check whether
						// the class declares the column itself (distance 0) or inherits it
						// (distance 1). It is then replaced by the column name.
						if (field_exist(p_attr.NAME, cls, FALSE).booleanValue()) {
							p_attr.DISTANCE.assign(0);
						} else {
							p_attr.DISTANCE.assign(1);
						}
						p_attr.NAME.assign("COLLECTION_ID");
						p_attr.SELF_CLASS_ID.assign(constant.collection);
					} else if (p_attr.ATTR_ID.eq("%state").booleanValue()) {
						p_attr.POSITION.assign(Number.minus(4));
						p_attr.NAME.assign("%state");

						if (field_exist(p_attr.NAME, cls, FALSE).booleanValue()) {
							p_attr.DISTANCE.assign(0);
						} else {
							p_attr.DISTANCE.assign(1);
						}
						p_attr.NAME.assign("STATE_ID");
						p_attr.SELF_CLASS_ID.assign(constant.refstring);
					} else if (p_attr.ATTR_ID.eq("%key").booleanValue()) {
						p_attr.POSITION.assign(Number.minus(5));
						p_attr.NAME.assign("KEY");
						p_attr.SELF_CLASS_ID.assign(constant.refstring);
						p_attr.DISTANCE.assign(0);
					} else {
						// An unknown '%' name is reported as not found. The catch below records it
						// as missing in the cache.
						throw new NoDataFoundException();
					}
					p_attr.FLAGS.assign("0");
					p_attr.CLASS_ID.assign(cls);
					p_attr.METHOD_ID.assign(VARCHAR2_NULL);
					// A service attribute gets the next free index after the class's last one. It
					// is stored with its distance so later lookups of the same "class.attr" key
					// are served from the cache. putIfAbsent keeps any entry already under that
					// index.
					attrIndex.assign(new Number(staticDataCache.getLastClassAttributeIndex(cls)).add(1));
					staticDataCache.getClassAttributeInfo(cls).putIfAbsent(attrIndex.getLongValue(), new ATTR_INFO_T(p_attr));
					staticDataCache.getAttributesIndexes().get(idx, true).assign(attrIndex);
					staticDataCache.getAttributesDistances().get(idx, true).assign(p_attr.DISTANCE);
				} else {
					// Проверка на базовый тип
					if (p_dbtype.BASE_ID.ne(constant.structure).booleanValue()) {
						p_attr.assign(null);
						staticDataCache.getAttributesDistances().get(idx, true).assign(NUMBER_NULL);
						return FALSE;
					}
					// Пытаемся обнаружить инфо аттрибута в целом классе
					fill_class_attrs(cls, p_attr);
					if ((attrIndex.isNull_booleanValue() || attrIndex.eq(Number.ZERO()).booleanValue())
							&& staticDataCache.getAttributesIndexes().exists(idx).booleanValue()) {
						attrIndex.assign(staticDataCache.getAttributesIndexes().get(idx));
					}

					if (!attrIndex.isNull_booleanValue() && !attrIndex.eq(Number.ZERO()).booleanValue()
							&& staticDataCache.getClassAttributeInfo(cls).containsKey(attrIndex.getLongValue())
							&& staticDataCache.getClassAttributeInfo(p_class_id).get(attrIndex.getLongValue()).ATTR_ID.eq(p_attr_id).booleanValue()) {
						p_attr.assign(staticDataCache.getClassAttributeInfo(cls).get(attrIndex.getLongValue()));
						// Clearing cls skips the parent search below because the attribute was
						// found in this class.
						cls.assign(VARCHAR2_NULL);
					} else {
						// The attribute is not declared here, so the search moves to the parent. A
						// class with no parent ends in NoDataFoundException, which is caught and
						// returns FALSE.
						cls.assign(p_dbtype.PARENT_ID);
						if (cls.isNull().booleanValue()) {
							throw new NoDataFoundException();
						}
					}
					if (not(cls.isNull()).booleanValue()) {
						// Reaching the root object class means no ancestor declares the attribute.
						if (cls.eq(constant.object).booleanValue()) {
							throw new NoDataFoundException();
						}
						// p_dbtype is passed down to the recursive call, so after it returns it
						// may describe an ancestor class rather than p_class_id.
						if (find_attr(p_attr_id, cls, p_attr, p_dbtype).booleanValue()) {
							// Each inheritance level adds one, so an attribute declared two
							// classes up returns with distance 2.
							p_attr.DISTANCE.assign(p_attr.DISTANCE.add(1));
							if (staticDataCache.getAttributesIndexes().exists(cls.concat(".").concat(p_attr_id)).booleanValue()) {
								attrIndex.assign(staticDataCache.getAttributesIndexes().get(cls.concat(".").concat(p_attr_id)));
							}
							return TRUE;
						} else {
							return FALSE;
						}
					}
				}
			}
			// Проверка, существует ли описание класса
			if (class_exist(p_attr.SELF_CLASS_ID, p_dbtype).booleanValue()) {
				return TRUE;
			} else {
				p_attr.assign(null);
				staticDataCache.getAttributesDistances().get(idx, true).assign(NUMBER_NULL);
				return FALSE;
			}
		} catch (CoreRuntimeException _e) {
			// Only codes 100 and -6502 become FALSE with cleared outputs; every other error
			// propagates.
			if (_e.equalsTo(100) || _e.equalsTo(-6502)) {
				p_attr.assign(null);
				p_dbtype.assign(null);
				// idx is still empty if the failure came before the key was built, and then
				// nothing is cached.
				if (not(idx.isNull()).booleanValue()) {
					staticDataCache.getAttributesDistances().get(idx, true).assign(NUMBER_NULL);
				}
				return FALSE;
			} else {
				throw _e;
			}
		}
	}

	/**
	 * Ищет атрибут по позиции, просматривая классы-родители.
	 *
	 * @param p_attr_pos Позиция или один из флагов: <Р> • -1 - &#39;%id&#39;
	 *                   <Р/> <Р> • -2 - &#39;%class&#39;<Р/> <Р> • -3 -
	 *                   &#39;%collection&#39;<Р/> <Р> • -4 - &#39;%state&#39;<Р/>
	 *                   <Р> • -5 - &#39;%key&#39;<Р/>
	 *
	 * @param p_class_id Идентификатор искомого класса
	 * @param p_attr   <Р> возвращает все необходимые данные по атрибуту<Р/> <Р>
	 *                 p_attr.class_id &#151; id класса, к которому принадлежит
	 *                 атрибут<Р/> <Р> p_attr.name &#151; базовое имя атрибута<Р/>
	 *                 <Р> p_attr.attr_id &#151; идентификатор атрибута<Р/> <Р>
	 *                 p_attr.position &#151; позиция атрибута в классе; при
	 *                 использовании метода &#39;%collection&#39; поле равно -3<Р/>
	 *                 <Р> p_attr.flags &#151; строка флагов атрибута<Р/>
	 *                 <Р> p_attr.method_id &#151; идентификатор метода.
	 *
	 * @param p_dbtype   информация о классе, к которому принадлежит атрибут
	 * @return TRUE - операция прошла успешно, FALSE если не существует поля с
	 *         данной позицией
	 */
	public Boolean find_attr_by_pos(Number p_attr_pos, Varchar2 p_class_id,
									ATTR_INFO_T p_attr, CLASS_INFO_T p_dbtype) {
		Number pos = new Number();
		Varchar2 str = new Varchar2();
		Varchar2 cls = new Varchar2();

		try {
			if (not(class_exist(p_class_id, p_dbtype)).booleanValue()) {
				p_attr.assign(null);
				return FALSE;
			}
			// Non-structure types expose only position 1, which describes the type itself.
			if (p_dbtype.BASE_ID.ne(constant.structure).booleanValue()) {
				// Записи и таблицы фиктивно поддерживают единственнное свойство
				if (p_attr_pos.ne(1).booleanValue()) {
					p_dbtype.assign(null);
					return FALSE;
				}

				p_attr.CLASS_ID.assign(p_dbtype.CLASS_ID);
				p_attr.METHOD_ID.assign(VARCHAR2_NULL);
				p_attr.SELF_CLASS_ID.assign(p_dbtype.CLASS_ID);
				p_attr.NAME.assign(p_dbtype.NAME);
				p_attr.POSITION.assign(1);
				p_attr.DISTANCE.assign(0);
				p_attr.ATTR_ID.assign(" ");
				p_attr.FLAGS.assign("0");
				return TRUE;
			}

			cls.assign(p_dbtype.CLASS_ID);
			if (p_attr_pos.lt(0).booleanValue()) {
				if (p_attr_pos.eq(Number.minus(1)).booleanValue()) {
					p_attr.ATTR_ID.assign("%id");
					p_attr.NAME.assign("ID");
					if (!p_dbtype.KERNEL.booleanValue() && !pk_is_rowid(p_dbtype.CLASS_ID).booleanValue()
							&& !not(p_dbtype.KEY_ATTR.isNull()).booleanValue()) {
						p_attr.SELF_CLASS_ID.assign(constant.generic_number);
					} else {
						p_attr.SELF_CLASS_ID.assign(constant.refstring);
					}
					p_attr.DISTANCE.assign(0);
				} else if (p_attr_pos.eq(Number.minus(2)).booleanValue()) {
					p_attr.ATTR_ID.assign("%class");
					p_attr.NAME.assign("CLASS_ID");
					p_attr.SELF_CLASS_ID.assign(constant.refstring);
					p_attr.DISTANCE.assign(0);
				} else if (p_attr_pos.eq(Number.minus(3)).booleanValue()) {
					p_attr.ATTR_ID.assign("%collection");
					p_attr.NAME.assign("%collection");
					if (field_exist(p_attr.NAME, cls, FALSE).booleanValue()) {
						p_attr.DISTANCE.assign(0);
					} else {
						p_attr.DISTANCE.assign(1);
					}
					p_attr.NAME.assign("COLLECTION_ID");
					p_attr.SELF_CLASS_ID.assign(constant.collection);
				} else if (p_attr_pos.eq(Number.minus(4)).booleanValue()) {
					p_attr.ATTR_ID.assign("%state");
					p_attr.NAME.assign("%state");
					if (field_exist(p_attr.NAME, cls, FALSE).booleanValue()) {
						p_attr.DISTANCE.assign(0);
					} else {
						p_attr.DISTANCE.assign(1);
					}
					p_attr.NAME.assign("STATE_ID");
					p_attr.SELF_CLASS_ID.assign(constant.refstring);
				} else if (p_attr_pos.eq(Number.minus(5)).booleanValue()) {
					p_attr.ATTR_ID.assign("%key");
					p_attr.NAME.assign("KEY");
					p_attr.SELF_CLASS_ID.assign(constant.refstring);
					p_attr.DISTANCE.assign(0);
				} else {
					throw new NoDataFoundException();
				}
				p_attr.FLAGS.assign("0");
				p_attr.CLASS_ID.assign(cls);
				// For service attributes the position stays the negative code that was passed in.
				p_attr.POSITION.assign(p_attr_pos);
				p_attr.METHOD_ID.assign(VARCHAR2_NULL);
				str.assign(cls.concat(".").concat(p_attr.ATTR_ID));

				// Проверка на наличие информации в кэше
				if (not(staticDataCache.getAttributesDistances().exists(str)).booleanValue()) {
					pos.assign(new Number(staticDataCache.getLastClassAttributeIndex(cls)).add(1));
					staticDataCache.getClassAttributeInfo(cls).putIfAbsent(pos.getLongValue(), new ATTR_INFO_T(p_attr));
					staticDataCache.getAttributesIndexes().get(str, true).assign(pos);
					staticDataCache.getAttributesDistances().get(str, true).assign(p_attr.DISTANCE);
				}
			} else {
				if (not(staticDataCache.getClassesAttributes().exists(cls)).booleanValue()) {
					fill_class_attrs(cls, p_attr);
				}
				// The class attribute list is read as ";<position>:<index>;" pairs, and the
				// leading ';' keeps position 3 from matching ";13:". For example, with ";3:17;"
				// and position 3, the key ";3:" is found at 1, so the index starts at 1 + 3 = 4
				// and runs to the next ';' at 6, giving "17".
				str.assign(new Varchar2(";").concat(p_attr_pos.toVarchar2()).concat(":"));
				pos.assign(standard.instr(staticDataCache.getClassesAttributes().get(cls), str));
				// The position is not in this class, so the search moves to the parent. A missing
				// parent or the root object class means not found.
				if (!pos.gt(0).booleanValue()) {
					str.assign(p_dbtype.PARENT_ID);
					if (!str.isNull().booleanValue() && !str.eq(constant.object).booleanValue()) {
						if (find_attr_by_pos(p_attr_pos, str, p_attr, p_dbtype).booleanValue()) {
							p_attr.DISTANCE.assign(p_attr.DISTANCE.add(1));
							// The parent's cached index and the accumulated distance are copied
							// under this class's key, so a later lookup by name in this class hits
							// the cache.
							pos.assign(staticDataCache.getAttributesIndexes().get(str.concat(".").concat(p_attr.ATTR_ID)));
							str.assign(cls.concat(".").concat(p_attr.ATTR_ID));
							staticDataCache.getAttributesIndexes().get(str, true).assign(pos);
							staticDataCache.getAttributesDistances().get(str, true).assign(p_attr.DISTANCE);
							return TRUE;
						}
						return FALSE;
					} else {
						throw new NoDataFoundException();
					}
				} else {
					pos.assign(pos.add(standard.length(str)));
					pos.assign(standard.substr(staticDataCache.getClassesAttributes().get(cls), pos, standard.instr(staticDataCache.getClassesAttributes().get(cls),
							new Varchar2(";"), pos).subtract(pos)).toNumber());
					// The index from the list has no stored attribute info, so the result is
					// FALSE.
					if (!staticDataCache.getClassAttributeInfo(cls).containsKey(pos.getLongValue())) {
						p_attr.assign(null);
						p_dbtype.assign(null);
						return FALSE;
					}
					p_attr.assign(staticDataCache.getClassAttributeInfo(cls).get(pos.getLongValue()));
					str.assign(cls.concat(".").concat(p_attr.ATTR_ID));
				}
			}
			if (class_exist(p_attr.SELF_CLASS_ID, p_dbtype).booleanValue()) {
				return TRUE;
			} else {
				p_attr.assign(null);
				staticDataCache.getAttributesDistances().get(str, true).assign(NUMBER_NULL);
				return FALSE;
			}
		} catch (CoreRuntimeException _e) {
			if (_e.equalsTo(100) || _e.equalsTo(-6502)) {
				p_attr.assign(null);
				p_dbtype.assign(null);
				return FALSE;
			} else {
				throw _e;
			}
		}
	}

	/**
	 * Процедура проверки доступности элемента с заданными флагами.
	 *
	 * @param p_flag <Р>
	 *               значение флага<Р/>
	 *
	 * @param p_self <Р>
	 *               режим проверки флагов.<Р/> <Р>
	 *               &#39;TRUE&#39;&#151;самоссылка, т.е. передается точное
	 *               значение флага;<Р/> <Р>
	 *               &#39;FALSE&#39;&#151;проверяется возможность создания
	 *               нового (или ссылки).<Р/>
	 *
	 * @return TRUE&#151; Разрешено<Р/> <Р> FALSE&#151; В противном случае<Р/>
	 */
	@Override
	public Boolean check_class_flags(Varchar2 p_flag, Boolean p_self) {

		// A null p_self is treated as the unknown value. That falls through to the last branch,
		// which accepts "1" or "3".
		Boolean selfFlag = p_self == null ? Boolean.NULL : p_self;

		if (selfFlag.booleanValue()) {
			// In self-reference mode only flag "1" passes. When p_self is FALSE, "1" or "2"
			// passes.
			return p_flag.eq("1");
		} else {
			if (not(selfFlag).booleanValue()) {
				return p_flag.in("1", "2");
			} else {
				return p_flag.in("1", "3");
			}
		}
	}

	public Boolean has_collection_id(Varchar2 p_class) {
		return has_collection_id(p_class, TRUE);
	}

	/**
	 * Функция проверяет по 24-му флагу класса наличие у него ссылки на
	 * коллекцию.
	 *
	 * @param p_class <Р>
	 *                проверяемый класс<Р/>
	 *
	 * @param p_self <Р>
	 *               режим проверки флага, см. check_class_flags.<Р/>
	 *               Значение по умолчанию &#151; TRUE.
	 *
	 * @return результат check_class_flags для флага класса<Р/> <Р> FALSE
	 *         &#151; класс не определен<Р/>
	 */
	@Override
	public Boolean has_collection_id(Varchar2 p_class, Boolean p_self) {
		CLASS_INFO_T v_info = new CLASS_INFO_T();
		if (class_exist(p_class, v_info).booleanValue()) {
			// Character 24 of the class flag string (1-based) holds the collection flag.
			return check_class_flags(standard.substr(v_info.FLAGS, new Number(24), new Number(1)), p_self);
		} else {
			return FALSE;
		}
	}

	public Varchar2 state_name(Varchar2 p_state_id, Varchar2 p_class_id) {

		Varchar2 v_name = new Varchar2();
		SqlCursor _sql = cursorProvider.get();

		{
			_sql.prepare("select name from states where class_id = ? and id = ?");
			// Both ids are uppercased before matching, so lookups ignore case.
			_sql.setVarchar2(1, p_class_id.upper());
			_sql.setVarchar2(2, p_state_id.upper());
			_sql.open(true);
			try {
				// Only the first row is used. If there is no row, the result is null.
				if (_sql.fetch()) {
					_sql.getVarchar2(1, v_name);
					return v_name;
				}
			} catch (CoreRuntimeException e) {
				// An error while fetching yields null instead of propagating.
				return Null.toVarchar2();
			} finally {
				// The cursor is closed whether or not a row was fetched.
				_sql.close();
			}
		}

		return Null.toVarchar2();
	}

	public Varchar2 class_name(Varchar2 p_class_id) {
		CLASS_INFO_T v_class = new CLASS_INFO_T();
		// An unknown class yields null rather than an error.
		if (class_exist(p_class_id, v_class).booleanValue()) {
			return v_class.NAME;
		} else {
			return Null.toVarchar2();
		}
	}

}
