/*
 * Metamodel access covering classes, tables, attributes, views, methods, controls, print macros
 * and drivers, host sources and menu favorites. The abstract methods are served by the
 * implementation found through ServiceUtils.lookup. The default methods build on them.
 * getViewColumnsWithReferences walks every view of a class and picks reference columns, either by
 * qualifier path or by target class. getViewColumns and getViewAllColumns resolve a view by id,
 * getViewCalculatedColumns matches view columns against hidden negative-position columns, and
 * getSelfClassByAttr reads an attribute's self class.
 */
package ru.fentetec.platform.core.container.dao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.orm.Col2Obj;
import ru.fentetec.platform.core.container.orm.StateHistoryItem;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassAttribute;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassRelation;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassTabColumn;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassTable;
import ru.fentetec.platform.core.container.orm.metamodel.MetaEdocClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaFavorite;
import ru.fentetec.platform.core.container.orm.metamodel.MetaFavoriteFilter;
import ru.fentetec.platform.core.container.orm.metamodel.MetaGuideGroup;
import ru.fentetec.platform.core.container.orm.metamodel.MetaHostSource;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.core.container.orm.metamodel.MetaPrintDriver;
import ru.fentetec.platform.core.container.orm.metamodel.MetaPrintMacro;
import ru.fentetec.platform.core.container.orm.metamodel.MetaSource;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * Интерфейс доступа к таблицам метамодели.
 * <br/>Инстанцирование: ServiceUtils.lookup(MetamodelDataAccess.class)
 * <br/>Доступ: MetamodelDataAccess.getInstance()
 */
public interface MetamodelDataAccess {

	MetamodelDataAccess INSTANCE = ServiceUtils.lookup(MetamodelDataAccess.class);

	public static MetamodelDataAccess getInstance() {
		return INSTANCE;
	}

	public MetaClass getClassById(String classId);

	public Collection<MetaClass> getGuidesByIds(Collection<String> guideIds);

	public Collection<MetaClass> getTypesByIds(Collection<String> typeIds);

	public MetaClassTable getTableById(String tableId);

	public MetaClassAttribute getAttributeById(String attrId, String classId);

	public MetaClassAttribute getAttributeByPosition(int tabColumnId, String classId);

	public MetaClassTable getClassTableById(String classId);

	public MetaClassTable getIdByClassTable(String tableId);

	public MetaMethod getMethodById(String methodId);

	public MetaMethod getMethodByShortName(String className, String methodName);

	public MetaView getViewById(String viewId);

	public MetaMethodControl getControlById(String controlId);

	public MetaEdocClass getEdocClass(String classId);

	public List<MetaClassTabColumn> getAllClassColumns(String classId, String language);

	public Collection<MetaClassTabColumn> getReferenceColumns(MetaClass fromClass, MetaClass toclass);

	public Collection<MetaGuideGroup> getGuideGroups();

	public Collection<MetaClassTabColumn> getEditableColumns(MetaClass objClass, String language);

	// for initializing metamodel
	public String getRawItemById(String id);
	public Set<String> getChildrenClasses(String parentId);

	public MetaView getViewByShortName(String tableId);

/**
 * Выбор полей представления, вовлеченных в реляцию.
 * @param c тип объектов представления
 * @param qual путь к вовлеченному полю представления
 * @param targetClassId тип объекта, являющегося целью поиска по полям представления
 * @return список колонок представления с автоматическим вычислением значения для родительского объекта
 */
	public default ArrayList<MetaViewColumn> getViewColumnsWithReferences(MetaClass c, String qual, String targetClassId) {
		// Always returned, empty rather than null when the class or its views are missing.
		final ArrayList<MetaViewColumn> vcr = new ArrayList<MetaViewColumn>();

		if (c == null || c.getViews() == null) {
			return vcr;
		}

		// The value is upper-cased so that "yes" also selects the old back-link behaviour. A null
		// or empty value stays as it is and selects the new behaviour.
		String backLinkOldParam = GlobalSettings.get()
				.getSystemSettingsValue("NOVO.BACKLINK_OLD");
		if (backLinkOldParam != null && !backLinkOldParam.isEmpty()) {
			backLinkOldParam = backLinkOldParam.toUpperCase();
		}
		final Collection<MetaView> views = c.getAllViews();
		for (MetaView v : views) {
			final List<MetaViewColumn> vc = v.getColumns();
			if (vc == null) {
				continue;
			}

			for (MetaViewColumn cc : vc) {
				if (cc == null) {
					continue;
				}

				boolean ccAdd = false;

				// Qualifier mode wins over target-class mode. When both qual and targetClassId are
				// absent, ccAdd stays false and no column is added.
				if (qual != null) {

					// учитываются видимые ссылочные поля и поля типа REFERENCE
					if (!((cc.getReferenceId() != null && cc.getReferenceId().length() > 0
							&& (cc.getUnvisible() == null || "0".equals(cc.getUnvisible())))
							|| ("REFERENCE".equals(cc.getBaseClassId()) && !"1".equals(cc.getUnvisible())))) {
						// A column survives this filter when it has a non-empty referenceId and
						// unvisible is null or "0", or when its base class is REFERENCE and
						// unvisible is not "1". A reference column with unvisible "1" is skipped.
						continue;
					}

					// A null qualifier becomes empty so the matches calls below do not dereference
					// null.
					final String ccQual = cc.getQual() == null ? "" : cc.getQual();

					// Pattern.quote makes the dots in qual literal and matches must cover the
					// whole string, so only one level below qual fits. With qual "a.b", "a.b.c"
					// matches, "a.b.c.d" is rejected by the second test, and "a.bx.c" fails the
					// first.
					boolean matches = ccQual.matches("^" + Pattern.quote(qual) + "\\..*") &&
							!ccQual.matches("^" + Pattern.quote(qual) + "\\..*\\..*");

					// With BACKLINK_OLD set to YES, first-level columns of base class REFERENCE
					// are kept; otherwise they are dropped.
					boolean matchesAndLink = "YES".equals(backLinkOldParam) ?
							matches :
							(matches && !"REFERENCE".equals(cc.getBaseClassId()));

					// The last alternative also needs a whole-string match, so with qual "a.b"
					// only a qualifier exactly equal to ":a.b" passes.
					ccAdd = qual.equals(ccQual) || // тогда это передача типа в справочник обратный
							// сценарий выбора объектов по типу
							matchesAndLink || // или это вобще обратная ссылка первого уровня - тогда stereotype=REFERENCE
							// в любом случае не следует учитывать поля тип которых = REFERENCE
							// сценарий выбора объектов по значениям из справочника
							ccQual.matches(":" + Pattern.quote(qual)); // или поле вычисляемое от обратной ссылки

				} else if (targetClassId != null && targetClassId.length() > 0) {

					// In target-class mode, columns without a target class or with unvisible "1"
					// are skipped.
					if (cc.getTargetClass() == null || "1".equals(cc.getUnvisible())) {
						continue;
					}

					if (!("REFERENCE".equals(cc.getBaseClassId()) ||
						  (cc.getReferenceId() != null && cc.getReferenceId().length() > 0))) {
						continue;
					}

					// Looked up again for each column; an unknown target class means the column is
					// not added.
					final MetaClass targetClass = getClassById(targetClassId);

					// Added when getDistanceToParent on the target class returns 0 or more for the
					// column's target class.
					ccAdd = targetClass != null && targetClass.getDistanceToParent(cc.getTargetClass()) > -1;
				}

				if (ccAdd)
					vcr.add(cc);
			}
		}

		return vcr;
	}

	/**
	 * Returns null, not an empty list, when the view id is unknown.
	 */
	public default List<MetaViewColumn> getViewColumns(String viewId) {
		MetaView view = getViewById(viewId);
		if (view == null) {
			return null;
		}
		return view.getColumns();
	}

	public default List<MetaViewColumn> getViewAllColumns(String viewId) {
		MetaView view = getViewById(viewId);
		if (view == null) {
			return null;
		}
		return view.getAllColumns();
	}

	/**
	 * The argument is used as the view id in both lookups. An unknown id makes getViewAllColumns
	 * return null, and the stream call then throws NullPointerException.
	 */
	public default List<MetaViewColumn> getViewCalculatedColumns(String className) {
		List<MetaViewColumn> result = new ArrayList<>();
		// Calculated-source columns are those with unvisible "1" and a negative position, taken
		// from all columns of the view.
		List<MetaViewColumn> calcColumns = getViewAllColumns(className)
				.stream()
				.filter(c -> "1".equals(c.getUnvisible()) && c.getPosition() < 0)
				.collect(Collectors.toList());

		// Goes through the shared instance rather than this to get the view's columns.
		List<MetaViewColumn> columns = getInstance().getViewColumns(className);
		for (MetaViewColumn m : columns) {
			// A column is kept when isCalculatedColumn reports true against the hidden columns
			// collected above.
			if (m.isCalculatedColumn(calcColumns)) {
				result.add(m);
			}
		}
		return result;
	}

	public Collection<MetaMethodControl> getMethodAliases(MetaMethod m);

	public Collection<MetaPrintMacro> getPrintMacros();

	public Collection<MetaPrintDriver> getPrintDrivers();

	public default MetaClass getSelfClassByAttr(String tabColumnId, String classId) {
		// по идентификатору столбца ContainerAttr класса предка
		// выбираем destClassRef подкласса
		// Идентификатор recId=(-tabColumnId, -classId) либо обычный больше 0
		MetaClassAttribute attr = getAttributeById(tabColumnId, classId);
		// Null when no attribute matches the column and class pair.
		if (attr != null) {
			return attr.getSelfClass();
		}
		return null;
	}

	public MetaClass getCollectionMetaClass(Long abobjRecId);
	public MetaClass getInstanceMetaClass(Long abobjRecId);
	public MetaClass getInstanceWithStringIdMetaClass(String recId);

	public Col2Obj getCol2Obj(Long recId);

	public Collection<MetaClassRelation> getClassCollectionParent(MetaClass metaClass);

	public Collection<StateHistoryItem> getObjectStateHistory(String refId, MetaClass metaClass);

	public Collection<MetaSource> getMethodSources(String className, String methodName);

	public MetaHostSource getHostSource(String hostId, String registry);
	public MetaHostSource getHostSource(String hostId);

	public void lock(Object lockable);
	public void refresh(MetaMethod method);

	public boolean sn2props(String objId, String classId,
			StringBuilder propertiesValue, StringBuilder brEntry, StringBuilder attrProps);

	public String sn2id(String longName, String extenssionLang);

	public Collection<MetaMethod> getBeforeTriggers(String className);

	/**
	 * Returns the menu item (favorite) with this id, or null.
	 */
	public MetaFavorite getFavoriteById(String fvrId);

	/**
	 * A new, not yet saved menu item.
	 */
	public MetaFavorite createFavorite();

	public void save(MetaFavorite f);

	public void delete(MetaFavorite f);

	/**
	 * A new, not yet saved view filter of a menu item.
	 */
	public MetaFavoriteFilter createFavoriteFilter();

	public void save(MetaFavoriteFilter ff);

}
